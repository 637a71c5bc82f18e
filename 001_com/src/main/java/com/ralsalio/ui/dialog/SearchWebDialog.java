/*
 * Shows a title-less dialog with a transparent window. Its title reads the search label, a colon
 * and the search text, and its web view renders the HTML body and highlights every match of that
 * text. onCreate sets the layout, and onAttachedToWindow then finds the views, loads the body and
 * wires the close button. Highlighting starts from onPageFinished, so the search runs over the
 * loaded page.
 */
package com.ralsalio.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsalio.log.Logger;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import roboguice.RoboGuice;

/**
 * Dialog showing an HTML body with all occurrences of the search text highlighted.
 */
public abstract class SearchWebDialog extends AbstractNoAnimationDialog {
    private static final String TAG = SearchWebDialog.class.getName();

    @Inject
    private LayoutInflater layoutInflater;

    private String text;

    private String body;

    /**
     * Stores the search text and HTML body that onAttachedToWindow reads later, then fills the
     * injected layoutInflater field.
     */
    public SearchWebDialog(Context context, String text, String body) {
        super(context);
        this.text = text;
        this.body = body;
        RoboGuice.injectMembers(context, this);
    }

    /**
     * Leaves text and body null, so onAttachedToWindow loads no page for dialogs built this way.
     */
    protected SearchWebDialog(Context context, int theme) {
        super(context, theme);
        RoboGuice.injectMembers(context, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, because requesting it
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawing visible, in place
        // of the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(com.tordetra.cc.R.layout.search_web_dialog);

        setStatusBarColor(Color.parseColor("#edac5f"));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        CccIconButton cancel = (CccIconButton) findViewById(R.id.close_button);
        ProximaNovaLightTextView title = (ProximaNovaLightTextView) findViewById(R.id.title_text);
        title.setText(getContext().getString(com.tordetra.cc.R.string.search) + " : " + text);
        final WebView webView = (WebView) findViewById(R.id.search_web_dialog_body_web_view);
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        toolBar.setBackgroundColor(Color.parseColor("#fef5be"));
        // A null or empty body skips the load and leaves the web view blank.
        if (!TextUtils.isEmpty(body)) {
            String mimeType = "text/html; charset=utf-8";
            String encoding = "UTF-8";
            webView.loadDataWithBaseURL(null, body, mimeType, encoding, null);
        }
        Logger.i(TAG, "body=" + body);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                // findAllAsync and setFindListener exist only from Jelly Bean on, so older
                // releases fall back to the blocking findAll.
                if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    Logger.i(TAG, "text=" + text + "-" + currentapiVersion);
                    webView.findAllAsync(text);
                    // The listener only logs the match count, and the highlighting itself comes
                    // from the find call.
                    webView.setFindListener(new WebView.FindListener() {
                        @Override
                        public void onFindResultReceived(int activeMatchOrdinal,
                                                         int numberOfMatches, boolean isDoneCounting) {
                            Logger.i(TAG, "Matches: " + numberOfMatches);
                        }
                    });
                }
                else
                {
                    Logger.i(TAG, "text=" + text + "-" + currentapiVersion);
                    webView.findAll(text);
                }
            }
        });


        cancel.setTypeface(getContext());
        title.setTypeface(getContext());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickedCancel();
            }
        });
    }

    /**
     * Dismisses before calling onClickedClose, so the subclass hook runs with the dialog already
     * dismissed.
     */
    protected void onClickedCancel() {
        dismiss();
        onClickedClose();
    }

    protected abstract void onClickedClose();
}
