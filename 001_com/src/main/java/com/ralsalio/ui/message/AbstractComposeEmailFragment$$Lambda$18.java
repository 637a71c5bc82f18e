/*
 * Action1 that fixes a FileType and an AttachmentDetails when it is created and, for each Tup2 it
 * receives, calls the fragment's _lambda$addAttachmentWithAttachmentDetails$192 with the FileType,
 * the AttachmentDetails and that Tup2, in that order. It mirrors the Attachment-based wrapper, but
 * carries AttachmentDetails instead.
 */
package com.ralsalio.ui.message;

import com.ralsalio.data.Tup2;
import com.ralsalio.db.email.entity.AttachmentDetails;
import com.ralsalio.email.ui.attachments.FileType;

import rx.functions.Action1;

final class AbstractComposeEmailFragment$$Lambda$18 implements Action1 {
    private final AbstractComposeEmailFragment arg$1;
    private final FileType arg$2;
    /**
     * Fixed with arg$2 at construction, so every Tup2 handled by this object is paired with the
     * same details and file type.
     */
    private final AttachmentDetails arg$3;

    private AbstractComposeEmailFragment$$Lambda$18(AbstractComposeEmailFragment abstractComposeEmailFragment, FileType fileType, AttachmentDetails attachmentDetails) {
        this.arg$1 = abstractComposeEmailFragment;
        this.arg$2 = fileType;
        this.arg$3 = attachmentDetails;
    }

    private static Action1 get$Lambda(AbstractComposeEmailFragment abstractComposeEmailFragment, FileType fileType, AttachmentDetails attachmentDetails) {
        return new AbstractComposeEmailFragment$$Lambda$18(abstractComposeEmailFragment, fileType, attachmentDetails);
    }

    public static Action1 lambdaFactory$(AbstractComposeEmailFragment abstractComposeEmailFragment, FileType fileType, AttachmentDetails attachmentDetails) {
        return new AbstractComposeEmailFragment$$Lambda$18(abstractComposeEmailFragment, fileType, attachmentDetails);
    }

    @Override
    public void call(Object obj) {
        // The Tup2 is the only per-call value; an input of another type throws ClassCastException
        // at the cast.
        this.arg$1._lambda$addAttachmentWithAttachmentDetails$192(this.arg$2, this.arg$3, (Tup2) obj);
    }
}
