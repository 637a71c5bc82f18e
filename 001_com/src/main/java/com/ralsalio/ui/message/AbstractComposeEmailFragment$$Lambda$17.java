/*
 * Action1 that fixes a FileType and an Attachment when it is created and, for each Tup2 it
 * receives, calls the fragment's _lambda$addAttachmentsWithAttachments$191 with the FileType, the
 * Attachment and that Tup2, in that order. One listener therefore keeps the same FileType and
 * Attachment across any number of Tup2 values.
 */
package com.ralsalio.ui.message;

import com.ralsalio.data.Tup2;
import com.ralsalio.db.email.entity.Attachment;
import com.ralsalio.email.ui.attachments.FileType;

import rx.functions.Action1;

final class AbstractComposeEmailFragment$$Lambda$17 implements Action1 {
    private final AbstractComposeEmailFragment arg$1;
    /**
     * Captured together with arg$3 in the constructor and never reassigned, so repeated emissions
     * reuse both values.
     */
    private final FileType arg$2;
    private final Attachment arg$3;

    private AbstractComposeEmailFragment$$Lambda$17(AbstractComposeEmailFragment abstractComposeEmailFragment, FileType fileType, Attachment attachment) {
        this.arg$1 = abstractComposeEmailFragment;
        this.arg$2 = fileType;
        this.arg$3 = attachment;
    }

    private static Action1 get$Lambda(AbstractComposeEmailFragment abstractComposeEmailFragment, FileType fileType, Attachment attachment) {
        return new AbstractComposeEmailFragment$$Lambda$17(abstractComposeEmailFragment, fileType, attachment);
    }

    public static Action1 lambdaFactory$(AbstractComposeEmailFragment abstractComposeEmailFragment, FileType fileType, Attachment attachment) {
        return new AbstractComposeEmailFragment$$Lambda$17(abstractComposeEmailFragment, fileType, attachment);
    }

    @Override
    public void call(Object obj) {
        // Only the Tup2 changes between calls; a non-Tup2 input makes the cast throw
        // ClassCastException.
        this.arg$1._lambda$addAttachmentsWithAttachments$191(this.arg$2, this.arg$3, (Tup2) obj);
    }
}
