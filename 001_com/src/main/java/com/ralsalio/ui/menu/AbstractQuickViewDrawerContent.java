package com.ralsalio.ui.menu;

import android.graphics.Point;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralsalio.log.Logger;

import roboguice.fragment.RoboFragment;

/**
 * Base of the quick-view drawers of MainStartActivity (quick contact, view e-mail, compose e-mail).
 * Each is a full-width drawer that slides in from the end edge and pushes the given content frame
 * to the left, the mirror image of MenuDrawerContent.
 */
public abstract class AbstractQuickViewDrawerContent extends RoboFragment {

    private static final String TAG = AbstractQuickViewDrawerContent.class.getName();

    private DrawerLayout drawerLayout;
    private View fragmentContainerView;

    /**
     * Must be called before openDrawer/closeDrawer, each time the drawer is reused for another
     * content frame.
     *
     * @param fragmentId   the android:id of this fragment in the activity layout
     * @param frame        the content frame moved while the drawer slides
     * @param drawerLayout the DrawerLayout that has this fragment as an end drawer
     */
    public void setUp(int fragmentId, final FrameLayout frame, DrawerLayout drawerLayout) {
        fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        this.drawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            frame.setTranslationZ(30);
        }

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final int width = size.x;
        fragmentContainerView.setLayoutParams(new DrawerLayout.LayoutParams(width,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));

        // One listener per DrawerLayout: this replaces the previous one, as MenuDrawerContent does
        // when it sets itself up again before opening.
        this.drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (drawerView == fragmentContainerView) {
                    // Same ratio as QuickProfileFragment.restoredFromBackStack uses when fully open.
                    frame.setTranslationX(-(width / 1.22f) * slideOffset);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (drawerView == fragmentContainerView && getActivity() instanceof MainStartActivity) {
                    // The quick profile shows this overlay over the pushed frame while open.
                    ((MainStartActivity) getActivity()).getLeftTiltedFragmentOverlayView().setVisibility(View.GONE);
                }
            }
        });
    }

    public void openDrawer() {
        if (drawerLayout == null) {
            Logger.e(TAG, "openDrawer", new IllegalStateException("setUp was not called"));
            return;
        }
        drawerLayout.openDrawer(fragmentContainerView);
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
    }
}
