/*
 * A full-screen Holo-themed dialog with no title bar and a transparent window background. It shows
 * a text field and cancel and create buttons drawn in a font loaded from assets. Cancel dismisses
 * the dialog. Create runs whatever listener the caller supplied, and the caller reads the typed
 * name through getFolderName.
 */
package com.ralsalio.ui.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.tordetra.cc.R;

import roboguice.RoboGuice;

public class AddNewDirectoryDialog extends Dialog {

    private EditText folderEditText;
    private Button createBtn;
    private View.OnClickListener onCreateFolderClickListener;
    private Context context;

    public AddNewDirectoryDialog(Context context, LayoutInflater inflater) {
        super(context, android.R.style.Theme_Holo);
        RoboGuice.injectMembers(context, this);
        // Kept so onCreate can load the font from this context's assets.
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_directory);
        // A colour of 0 is fully transparent, so only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
        createBtn = (Button) findViewById(R.id.create_btn);
        // May be null here if no listener has been set yet; setOnCreateFolderClickListener applies
        // a later one directly.
        createBtn.setOnClickListener(onCreateFolderClickListener);

        folderEditText = (EditText) findViewById(R.id.folder_edit_text);

        // Loaded again on every onCreate; createFromAsset throws a RuntimeException if the asset
        // file is missing.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "proximanovalight.otf");

        cancelBtn.setTypeface(tf);
        createBtn.setTypeface(tf);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Valid only after onCreate has run, because folderEditText is assigned there.
     */
    public String getFolderName() {
        return folderEditText.getText().toString();
    }

    /**
     * May be called before or after the dialog is shown; onCreate hands a listener set before it
     * to the create button. The dialog does not dismiss itself on create, so the listener must.
     */
    public void setOnCreateFolderClickListener(View.OnClickListener onCreateFolderClickListener) {
        this.onCreateFolderClickListener = onCreateFolderClickListener;
        if (createBtn != null) {
            createBtn.setOnClickListener(onCreateFolderClickListener);
        }
    }
}
