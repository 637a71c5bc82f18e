package com.ralsalio.ui.menu;

/**
 * Attachments screen hosted by QuickProfeliAttachmentActivity. It is the attachments menu screen
 * of the quick profile.
 */
public class QuickProfileAttachmentFragment extends MenuFilesJointFragment {
}
