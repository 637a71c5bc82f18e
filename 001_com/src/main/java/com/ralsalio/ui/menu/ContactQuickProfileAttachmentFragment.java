package com.ralsalio.ui.menu;

/**
 * Attachments screen opened from the contact quick sheet (MenuQuickSheetContactFragment). It is
 * the attachments menu screen shown in the sheet's content frame.
 */
public class ContactQuickProfileAttachmentFragment extends MenuFilesJointFragment {
}
