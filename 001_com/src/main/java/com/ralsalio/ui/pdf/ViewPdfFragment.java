/*
 * Shows a PDF read from the app's assets under a toolbar title, with a done button that closes the
 * host activity. The asset name arrives as a fragment argument set by newInstance.
 * getFileNameToLoad reads it lazily and caches it in urlToLoad, and onViewCreated uses it both to
 * pick the title and to load the document.
 */
package com.ralsalio.ui.pdf;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.log.Logger;
import com.ralsalio.print.CustomPrinting;
import com.ralsalio.ui.CccFragment;
import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;
import com.joanzapata.pdfview.PDFView;

import roboguice.inject.InjectView;

public class ViewPdfFragment extends CccFragment {

    private static final String TAG = ViewPdfFragment.class.getName();

    @InjectView(R.id.title_text)
    private ProximaNovaLightTextView title;

    @InjectView(R.id.done_text)
    private ProximaNovaLightButton doneText;

    @InjectView(R.id.toolbar)
    public Toolbar toolbar;

    @InjectView(R.id.view_pdf_pdfview)
    private PDFView pdfView;

    /**
     * The activity reads its intent extra under this key, and the fragment stores its argument
     * under the same key.
     */
    public static final String EXTRA_ASSET_FILE_TO_LOAD = "EXTRA_ASSET_FILE_TO_LOAD";

    /**
     * Holds an asset file name, not a URL, and stays null until getFileNameToLoad first finds it
     * in the arguments.
     */
    private String urlToLoad;

    private CustomPrinting customPrinting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_pdf, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        title.setTypeface(getActivity());
        doneText.setTypeface(getActivity());

        customPrinting = CustomPrinting.newInstance();

        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(Color.parseColor("#384268"));

        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing and then overriding the transition plays slide_down as the exit
                // animation, mirroring the slide_up used on entry.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.no_slide, R.anim.slide_down);
            }
        });

        // The title follows the two known asset names; any other name gets an empty title but is
        // still loaded below.
        if (getFileNameToLoad().equals("privacy_policy.pdf")) {
            title.setText(R.string.privacy_policy);
        } else if (getFileNameToLoad().equals("terms_of_service.pdf")) {
            title.setText(R.string.terms_of_service);
        } else {
            title.setText("");
        }

        // Loads the document by the same name straight from the app's assets, so the name must
        // match a bundled file.
        pdfView.fromAsset(getFileNameToLoad())
                .defaultPage(1)
                .showMinimap(false)
                .enableSwipe(true)
                .load();
    }

    public static Fragment newInstance(String urlToLoad) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(EXTRA_ASSET_FILE_TO_LOAD, urlToLoad);
        ViewPdfFragment viewPdfFragment = new ViewPdfFragment();
        viewPdfFragment.setArguments(arguments);

        return viewPdfFragment;
    }

    /**
     * Reads the argument only while the cache is empty, so later calls return the stored name;
     * with no arguments it returns null.
     */
    public String getFileNameToLoad() {
        if (urlToLoad == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                urlToLoad = arguments.getString(EXTRA_ASSET_FILE_TO_LOAD);
            }
        }

        Logger.i(TAG, "getFileNameToLoad = " + urlToLoad);
        return urlToLoad;
    }
}
