/*
 * Shows a four-page welcome carousel in a ViewPager, with a TabHost whose tabs act as page
 * indicators and a sign-in button that opens LoginActivity. Two listeners keep the tabs and the
 * pager in step: onTabChanged moves the pager to the selected tab, and onPageScrolled moves the
 * tab to the pager's current item. Four stacked background images fade in one after another as the
 * pages scroll. Two slide animations restart each other so the backgrounds keep swaying back and
 * forth. The back key is ignored.
 */
package com.ralsalio.ui.welcome;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.ralsalio.db.CccDbHelper;
import com.ralsalio.gcm.GcmRegistrar;
import com.ralsalio.log.Logger;
import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.ralsalio.ui.LoginActivity;
import com.ralsalio.ui.common.button.ProximaNovaRegularButton;
import com.ralsalio.user.login.LoginService;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class CarouselActivity extends CustomRoboFragmentActivity
        implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {


    private static final String TAG = CarouselActivity.class.getName();

    private TabHost mTabHost;
    private ViewPager mViewPager;
    private ImageView backgroundImage;
    private ImageView backgroundImage2;
    private ImageView backgroundImage3;
    private ImageView backgroundImage4;

    private Animation slideLeft;
    private Animation slideRight;

    @InjectView(R.id.welcome_view_pager_sign_in_button)
    private ProximaNovaRegularButton signInButton;

    private LoadingProgressBarDialog dialogProgressBar;

    private TabWidget tabWidget;

    @Inject
    private CccDbHelper cccDbHelper;

    @Inject
    private GcmRegistrar gcmRegistrar;

    @Inject
    private LoginService loginService;

    private CaruselFirstFragment firstPage;
    private CaruselSecondFragment secondPage;
    private CaruselThirdFragment thirdPage;
    private CaruselFourFragment fourthPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_view_pager_layout);
        setStatusBarColor(Color.parseColor("#384268"));
        Logger.e(TAG, "onCreate start");

        dialogProgressBar = new LoadingProgressBarDialog(this);


        // Initialise ViewPager
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        backgroundImage2 = (ImageView) findViewById(R.id.background2_image);
        backgroundImage3 = (ImageView) findViewById(R.id.background3_image);
        backgroundImage4 = (ImageView) findViewById(R.id.background4_image);

        // Above API level 17 the images keep their aspect ratio through adjustViewBounds; on 17
        // and below they are center-cropped instead.
        if (Build.VERSION.SDK_INT > 17) {
            backgroundImage.setAdjustViewBounds(true);
            backgroundImage2.setAdjustViewBounds(true);
            backgroundImage3.setAdjustViewBounds(true);
            backgroundImage4.setAdjustViewBounds(true);
        } else {
            backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backgroundImage2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backgroundImage3.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backgroundImage4.setScaleType(ImageView.ScaleType.CENTER_CROP);

        }

        //Initialise the TabHost
        this.initialiseTabHost();

        //Fragment Adapter
        List<Fragment> fragments = getFragments();
        // The fragment list is built again here, so the pager shows the instances left in
        // firstPage to fourthPage; initialiseTabHost must run before the page listener is
        // registered, because onPageScrolled uses mTabHost.
        WelcomeViewPagerAdapter pageAdapter
                = new WelcomeViewPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pageAdapter);
        mViewPager.setOnPageChangeListener(this);
        // With four pages, an offscreen limit of 4 keeps every page alive, so swiping back and
        // forth never re-creates a fragment.
        mViewPager.setOffscreenPageLimit(4);

        signInButton.setTypeface(this);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens login without finishing this activity, so the carousel stays underneath it
                // on the back stack.
                Intent intent = new Intent(CarouselActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_right_100, R.anim.slide_out_to_left_20);
            }
        });

        Logger.e(TAG, "onCreate end");

        // The two animations form an endless loop: when slideLeft ends, its listener starts
        // slideRight on all four images, and the end of slideRight starts slideLeft again;
        // slideRight is still null when this listener is attached, but it is only read when the
        // animation ends, after it has been loaded below.
        slideLeft = AnimationUtils.loadAnimation(this, R.anim.slide_to_left_carusel_bg);
        slideLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                backgroundImage.startAnimation(slideRight);
                backgroundImage2.startAnimation(slideRight);
                backgroundImage3.startAnimation(slideRight);
                backgroundImage4.startAnimation(slideRight);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        slideRight = AnimationUtils.loadAnimation(this, R.anim.slide_to_right_carusel_bg);
        slideRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                backgroundImage.startAnimation(slideLeft);
                backgroundImage2.startAnimation(slideLeft);
                backgroundImage3.startAnimation(slideLeft);
                backgroundImage4.startAnimation(slideLeft);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Starting slideLeft on all four images sets the loop going.
        backgroundImage.startAnimation(slideLeft);
        backgroundImage2.startAnimation(slideLeft);
        backgroundImage3.startAnimation(slideLeft);
        backgroundImage4.startAnimation(slideLeft);
    }

    /**
     * Dismisses only a dialog that exists and is showing, so it can be called at any point in the
     * lifecycle.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void dismissDialogs() {
        dismissDialog(dialogProgressBar);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissDialogs();
    }


    /**
     * Each tab's content comes from a WelcomeTabFactory; the pages themselves live in the
     * ViewPager.
     */
    private static void AddTab(CarouselActivity activity, TabHost tabHost, TabHost.TabSpec tabSpec) {
        tabSpec.setContent(new WelcomeTabFactory(activity));
        tabHost.addTab(tabSpec);
    }

    // Manages the Tab changes, synchronizing it with Pages
    @Override
    public void onTabChanged(String tag) {
        // Tab index and page index match one to one, so selecting tab 2 shows the third page.
        int pos = this.mTabHost.getCurrentTab();
        this.mViewPager.setCurrentItem(pos);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // position is the page on the left and positionOffset runs from 0 to 1 as the next page
        // slides in, so the next page's background fades in over the current one; halfway from
        // page 0 to page 1, backgroundImage2 gets alpha 0.5, and position 3 has no next image to
        // fade.
        int pos = this.mViewPager.getCurrentItem();
        this.mTabHost.setCurrentTab(pos);

        if (position == 0) {
            backgroundImage2.setAlpha(positionOffset);
        } else if (position == 1) {
            backgroundImage3.setAlpha(positionOffset);
        } else if (position == 2) {
            backgroundImage4.setAlpha(positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onBackPressed() {
        // disabled button back in this activity
    }

    /**
     * Each call builds four new fragment instances and stores them in firstPage to fourthPage.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<Fragment>();

        firstPage = CaruselFirstFragment.newInstance();
        secondPage = CaruselSecondFragment.newInstance();
        thirdPage = CaruselThirdFragment.newInstance();
        fourthPage = CaruselFourFragment.newInstance();

        fList.add(firstPage);
        fList.add(secondPage);
        fList.add(thirdPage);
        fList.add(fourthPage);

        return fList;
    }

    /**
     * setup() is required before tabs are added to a TabHost found by id; the loop adds one
     * inflated indicator for each of the four pages that getFragments returns, and the change
     * listener is attached only after the tabs are added, so building the tabs does not move the
     * pager.
     */
    private void initialiseTabHost() {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        mTabHost.setup();
        for (int i = 0; i < getFragments().size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.custom_tab_welcome, null);
            CarouselActivity.AddTab(this, this.mTabHost, this.mTabHost.newTabSpec("Tab" + 1).setIndicator(view));
        }

        mTabHost.setOnTabChangedListener(this);
    }

    /**
     * Sets both the tab indicators and the sign-in button to VISIBLE.
     */
    public void showAllView() {
        tabWidget.setVisibility(View.VISIBLE);
        signInButton.setVisibility(View.VISIBLE);

    }
}
