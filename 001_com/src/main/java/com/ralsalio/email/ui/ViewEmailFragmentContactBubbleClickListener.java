/*
 * Click listener that binds one EmailContact to one ViewEmailFragment. lambdaFactory$ builds a new
 * instance on every call, so each contact bubble carries its own contact. onClick passes that
 * contact, together with the clicked view, to _lambda$addContactBubbleViewToFlowLayout$233.
 */
package com.ralsalio.email.ui;

import android.view.View;

import com.ralsalio.db.email.entity.EmailContact;

final class ViewEmailFragmentContactBubbleClickListener implements View.OnClickListener {

    private final ViewEmailFragment fragment;
    /**
     * Set when the listener is made and final afterwards, so a click always reports the contact
     * the bubble was built with.
     */
    private final EmailContact contact;

    private ViewEmailFragmentContactBubbleClickListener(ViewEmailFragment fragment,
                                                        EmailContact contact) {
        this.fragment = fragment;
        this.contact = contact;
    }

    private static View.OnClickListener get$Lambda(ViewEmailFragment fragment, EmailContact contact) {
        return new ViewEmailFragmentContactBubbleClickListener(fragment, contact);
    }

    public static View.OnClickListener lambdaFactory$(ViewEmailFragment fragment, EmailContact contact) {
        return new ViewEmailFragmentContactBubbleClickListener(fragment, contact);
    }

    @Override
    public void onClick(View v) {
        fragment._lambda$addContactBubbleViewToFlowLayout$233(contact, v);
    }
}
