/*
 * Fragment whose layout holds a toolbar and a close button; it reports R.string.parametres as its
 * title through TitleFragment. onViewCreated tints the toolbar, sets the button's font and makes
 * the button finish the host activity.
 */
package com.ralsalio.ui.message.mail;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.button.CccIconButton;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class ViewEmailSearchFragment extends RoboFragment implements TitleFragment {
    public static final String TAG = ViewEmailSearchFragment.class.getSimpleName();

    public static ViewEmailSearchFragment newInstance() {
        return new ViewEmailSearchFragment();
    }

    @InjectView(R.id.toolbar)
    public Toolbar toolbar;

    @InjectView(R.id.close_button)
    private CccIconButton closeButton;

    @Override
    public int getTitleResource() {
        return R.string.parametres;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_email_webview_search, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Declares that this fragment contributes menu items, so the host calls its options-menu
        // callbacks.
        setHasOptionsMenu(true);
        toolbar.setBackgroundColor(Color.parseColor("#fef5be"));
        closeButton.setTypeface(getActivity());
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is finished first; the status bar change below then applies to that
                // same finishing activity's window.
                getActivity().finish();
                // API 21 and later only. Setting a status bar color needs the window to draw
                // system bar backgrounds and not use a translucent status bar, so both flags
                // change before setStatusBarColor.
                if (Build.VERSION.SDK_INT >= 21) {
                    Window window = getActivity().getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(Color.parseColor("#384268"));
                }
            }
        });
    }

}
