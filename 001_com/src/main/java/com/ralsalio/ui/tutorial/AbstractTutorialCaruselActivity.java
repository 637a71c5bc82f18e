package com.ralsalio.ui.tutorial;

import android.animation.ObjectAnimator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v8.renderscript.RenderScript;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TabHost;

import com.ralsalio.effects.blur.BlurLibUtil;
import com.ralsalio.log.Logger;
import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.ralsalio.ui.common.textview.AnimationCccIconTextView;
import com.ralsalio.ui.welcome.WelcomeTabFactory;
import com.ralsalio.ui.welcome.WelcomeViewPagerAdapter;
import com.tordetra.cc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * What the inbox and menu tutorial carousels share: the pager and the tab host kept in step, the
 * pulsing orange button (each tap moves one page forward, a tap on the last page closes), the
 * shown page started and the others stopped, and the measured sizes the pages read. The views
 * stay injected into the carousels themselves, which hand them over in setUpCarusel.
 */
public abstract class AbstractTutorialCaruselActivity extends CustomRoboFragmentActivity implements
        TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, BlurLibUtil.RenderScriptContainer {

    private static final String TAG = AbstractTutorialCaruselActivity.class.getName();

    private static final int REPEAT_COUNT_ANIMATION = 1000;
    private static final int SPEED_ANIMATION = 2000;
    private static final int SCALE_POSITION = 1000;

    private TabHost tabHost;
    private ViewPager viewPager;
    private AnimationCccIconTextView orangeButton;
    private final List<AbstractTutorialCaruselPage> pages = new ArrayList<>();

    private RenderScript renderScript;
    private ObjectAnimator animator;

    private int pagePosition = 0;
    private int radius;
    private int orangeButtonWidth;
    /**
     * Sizes stay 0 until the matching layout listener has run.
     */
    private int orangeButtonHeight = 0;
    private int pointTextHeight = 0;
    private boolean firstStart = true;

    /**
     * Called when a page is selected, after the others are stopped and before it starts.
     */
    protected void onPageShown(int position) {
    }

    /**
     * One indicator tab per page, told apart by index. The first page starts once the orange
     * button has a size, since it paints from it.
     */
    protected void setUpCarusel(TabHost tabHost, ViewPager viewPager, AnimationCccIconTextView orangeButton,
                                View pointText, View closeButton, List<AbstractTutorialCaruselPage> pages) {
        this.tabHost = tabHost;
        this.viewPager = viewPager;
        this.orangeButton = orangeButton;
        this.pages.addAll(pages);

        tabHost.setup();
        for (int i = 0; i < pages.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.custom_tab_welcome, null);
            TabHost.TabSpec tabSpec = tabHost.newTabSpec("Tab" + i).setIndicator(view);
            tabSpec.setContent(new WelcomeTabFactory(this));
            tabHost.addTab(tabSpec);
        }
        tabHost.setOnTabChangedListener(this);

        viewPager.setAdapter(new WelcomeViewPagerAdapter(getSupportFragmentManager(), new ArrayList<Fragment>(pages)));
        viewPager.setOnPageChangeListener(this);
        // Keeps all pages alive, so this activity can start and stop any of them.
        viewPager.setOffscreenPageLimit(pages.size() - 1);

        closeButton.setOnClickListener(v -> closeTutorial());
        orangeButton.setOnClickListener(v -> {
            if (pagePosition < pages.size() - 1) {
                viewPager.setCurrentItem(pagePosition + 1);
            } else {
                closeTutorial();
            }
        });

        pointText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                pointTextHeight = pointText.getHeight();
            }
        });
        orangeButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                orangeButtonHeight = orangeButton.getHeight();
                orangeButtonWidth = orangeButton.getWidth();
                if (orangeButtonHeight != 0 && orangeButtonWidth != 0 && firstStart) {
                    firstStart = false;
                    animationOrangeButton();
                    pages.get(0).startAnimation();
                }
            }
        });
    }

    @Override
    public void onTabChanged(String tag) {
        viewPager.setCurrentItem(tabHost.getCurrentTab());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabHost.setCurrentTab(viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        Logger.d(TAG, "page number " + position);
        pagePosition = position;
        stopPages();
        onPageShown(position);
        pages.get(position).startAnimation();
    }

    private void stopPages() {
        for (AbstractTutorialCaruselPage page : pages) {
            page.stopAnimation();
        }
    }

    private void closeTutorial() {
        finish();
        stopAnimation();
        stopPages();
    }

    /**
     * Pulses the orange button: each frame sets its inner radius between 3/4 and 7/8 of half its
     * width, as in the other tutorial carousels.
     */
    private void animationOrangeButton() {
        animator = ObjectAnimator.ofFloat(this, "phase", 1.0f, 0.0f);
        animator.setInterpolator(v -> {
            int halfWidth = orangeButtonWidth / 2;
            float shrinkDraft = (halfWidth / (float) SCALE_POSITION) * (int) ((1.0f - v) * SCALE_POSITION) / 4;
            float shrinkInput = (halfWidth / (float) SCALE_POSITION) * (int) (v * SCALE_POSITION) / 4;
            if (v < 0.5f) {
                radius = halfWidth - (int) shrinkDraft;
            } else if (v > 0.5f) {
                radius = halfWidth - (int) shrinkInput;
            }
            orangeButton.setPathMove(orangeButtonHeight, orangeButtonWidth, radius);
            orangeButton.invalidate();
            return v;
        });
        animator.setDuration(SPEED_ANIMATION);
        animator.setRepeatCount(REPEAT_COUNT_ANIMATION);
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.setDuration(0);
            animator.setRepeatCount(0);
        }
    }

    @Override
    public RenderScript getRenderScript() {
        if (renderScript == null) {
            renderScript = RenderScript.create(this);
        }
        return renderScript;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animator != null) {
            animator.cancel();
        }
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
    }

    public AnimationCccIconTextView getOrangeButton() {
        return orangeButton;
    }

    public int getOrangeButtonHeight() {
        return orangeButtonHeight;
    }

    public int getPointTextHeight() {
        return pointTextHeight;
    }
}
