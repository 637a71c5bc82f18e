/*
 * AdapterView item-click listener built from a ContactsAutocompleteAdapter and a
 * ContactBubbleHandler rather than a fragment. On each click it passes both objects, plus the
 * AdapterView, the clicked View, the position and the id, to the static
 * AbstractComposeEmailFragment._lambda$initContactAutocomplete$205. Because no fragment is held,
 * the listener depends only on the adapter and handler it was given.
 */
package com.ralsalio.ui.message;

import android.view.View;
import android.widget.AdapterView;

import com.ralsalio.contacts.ui.ContactsAutocompleteAdapter;
import com.ralsalio.email.ui.contactbubble.ContactBubbleHandler;

final class AbstractComposeEmailFragment$$Lambda$29 implements AdapterView.OnItemClickListener {
    private final ContactsAutocompleteAdapter arg$1;
    /**
     * Both references are fixed at construction, so a listener stays tied to the adapter and
     * handler it was built with; a different pairing needs a new listener.
     */
    private final ContactBubbleHandler arg$2;

    private AbstractComposeEmailFragment$$Lambda$29(ContactsAutocompleteAdapter contactsAutocompleteAdapter, ContactBubbleHandler contactBubbleHandler) {
        this.arg$1 = contactsAutocompleteAdapter;
        this.arg$2 = contactBubbleHandler;
    }

    private static AdapterView.OnItemClickListener get$Lambda(ContactsAutocompleteAdapter contactsAutocompleteAdapter, ContactBubbleHandler contactBubbleHandler) {
        return new AbstractComposeEmailFragment$$Lambda$29(contactsAutocompleteAdapter, contactBubbleHandler);
    }

    public static AdapterView.OnItemClickListener lambdaFactory$(ContactsAutocompleteAdapter contactsAutocompleteAdapter, ContactBubbleHandler contactBubbleHandler) {
        return new AbstractComposeEmailFragment$$Lambda$29(contactsAutocompleteAdapter, contactBubbleHandler);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Arguments go in the order adapter, handler, then the four values Android supplies for
        // the click.
        AbstractComposeEmailFragment._lambda$initContactAutocomplete$205(this.arg$1, this.arg$2, adapterView, view, position, id);
    }
}
