/*
 * Declares two callbacks: one for a contact being added, and one for all contacts being removed.
 */
package com.ralsalio.email.ui.contactbubble;

public interface ContactBubbleListener {
    void onContactAdded();

    void onAllContactsRemoved();
}
