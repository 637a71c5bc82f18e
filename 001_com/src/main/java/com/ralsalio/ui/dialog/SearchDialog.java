/*
 * Provides a free-text search dialog in which subclasses decide what a search does. onCreate sets
 * up the untitled window and its layout. onAttachedToWindow then finds the close button, the
 * search button and the text field, and wires them together. A search click passes the typed text
 * to onClickedSearch, dismisses the dialog and empties the field.
 */
package com.ralsalio.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.edittext.ProximaNovaLightEditText;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import roboguice.RoboGuice;

/**
 * Simple {@code search dialog} that allows user to perform free text search.
 *
 */
public abstract class SearchDialog extends AbstractDialog {

    @Inject
    private LayoutInflater layoutInflater;

    public SearchDialog(Context context) {
        super(context);
        RoboGuice.injectMembers(context, this);
    }

    protected SearchDialog(Context context, int theme) {
        super(context, theme);
        RoboGuice.injectMembers(context, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setBackgroundDrawableResource(R.color.dialog_backgraund_singletransparent);

        setContentView(R.layout.dialog_search);
    }

    /**
     * Views are looked up here, once the content view set in onCreate is attached; each attach
     * adds new listeners to the same views.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        CccIconButton close = (CccIconButton) findViewById(R.id.close_dialog_button);
        CccIconButton searchButton = (CccIconButton) findViewById(R.id.search_button);
        final ProximaNovaLightEditText searchEditText = (ProximaNovaLightEditText) findViewById(R.id.dialog_search_edit_text);

        close.setTypeface(getContext());
        searchButton.setTypeface(getContext());
        searchEditText.setTypeface(getContext());

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickedClose();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // String.valueOf turns the editable text into a String; even empty input is sent.
                onSearchClicked(String.valueOf(searchEditText.getText()));
                searchEditText.setText("");
            }
        });
    }

    protected void onClickedClose() {
        dismiss();
    }


    /**
     * The default searches first and then dismisses; subclasses can override it to change that
     * order or keep the dialog open.
     */
    protected void onSearchClicked(String keyword) {
        onClickedSearch(keyword);
        dismiss();
    }

    protected abstract void onClickedSearch (String query);

}
