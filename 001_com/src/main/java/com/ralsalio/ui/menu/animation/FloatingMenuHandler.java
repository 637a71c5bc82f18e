/*
 * Drives a floating three-button menu through chained view animations and reports the final choice
 * to a subclass. The first button toggles a chooser: opening slides the second and third layouts
 * down and fades the background in. Closing minimizes the first layout, fades the background out
 * and plays the current pair held in lastSecondAnimation and lastThirdAnimation. In that pair, one
 * animation's end listener relabels the first button and starts slideUpFirstButton. That
 * animation's end starts slideDownFirstButtonMini, whose end calls onClickMail or onClickContact.
 */
package com.ralsalio.ui.menu.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralsalio.ui.common.textview.CccIconTextView;
import com.tordetra.cc.R;

public abstract class FloatingMenuHandler {

    private CccIconTextView firstButton;
    private CccIconTextView secondButton;
    private CccIconTextView thirdButton;
    private LinearLayout firstLayout;
    private LinearLayout secondLayout;
    private LinearLayout thirdLayout;
    private FrameLayout backgroundLayout;
    private Context context;


    /**
     * True between openMenuButtonChooser and closeMenuButtonChooser; the first button's click
     * handler reads it to choose between opening and closing.
     */
    private boolean isOpenMenuButtonChooser = false;
    /**
     * Starts true and is not changed in this class, so the constructor always loads the animations
     * and wires the click listeners.
     */
    private boolean isClickableMenuButtons = true;

    private Animation visibleMenuBackground;
    private Animation invisibleMenuBackground;
    private Animation slideDownFirstButtonMini;
    private Animation slideDownSecondButton;
    private Animation slideDownThirdButton;
    private Animation minimizeFirstButton;
    private Animation slideUpFirstButton;
    /**
     * The pair played on the second and third layouts when the chooser closes. It is set by
     * defaultAnimation or the third button's handler, and compared by reference at the end of the
     * chain to pick the callback.
     */
    private Animation lastSecondAnimation;
    private Animation lastThirdAnimation;

    private Animation slideUpSecondButton;
    private Animation slideUpThirdButton;
    private Animation slideUpAndMinimizeSecondButton;
    private Animation slideUpAndMinimizeThirdButton;

    public FloatingMenuHandler(final CccIconTextView firstButton, final CccIconTextView secondButton,
                               final CccIconTextView thirdButton, LinearLayout firstLayout, LinearLayout secondLayout,
                               LinearLayout thirdLayout, FrameLayout backgroundLayout, Context context) {
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.backgroundLayout = backgroundLayout;
        this.context = context;

        // animationTopButtons must run before defaultAnimation, which copies references to the
        // loaded animations; in the other order the default pair would hold null.
        if (isClickableMenuButtons) {
            animationTopButtons();
            defaultAnimation();

            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When open, closing plays the current pair, so the chain ends in the callback
                    // of the last choice: before any choice it ends in onClickMail, and after the
                    // third button was used it ends in onClickContact.
                    if (!isOpenMenuButtonChooser()) {
                        openMenuButtonChooser();
                    } else {
                        closeMenuButtonChooser();
                        startAnimationButtons();
                    }
                }
            });
            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeMenuButtonChooser();
                    // Resetting to the default pair makes the third layout play
                    // slideUpAndMinimizeThirdButton, whose end sets the later icon and leads to
                    // onClickMail.
                    defaultAnimation();
                    startAnimationButtons();
                }
            });
            if (thirdButton != null) {
                thirdButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeMenuButtonChooser();
                        // Swaps the roles: the second layout now runs the minimizing animation,
                        // which sets the contact icon. Because lastSecondAnimation is no longer
                        // slideUpSecondButton, the chain ends in onClickContact.
                        lastSecondAnimation = slideUpAndMinimizeSecondButton;
                        lastThirdAnimation = slideUpThirdButton;
                        startAnimationButtons();
                    }
                });
            }
        }
    }

    /**
     * Loads the animations for the buttons, the sliding and the backgroundLayout and sets their listeners.
     */
    private void animationTopButtons() {
        slideUpSecondButton = AnimationUtils.loadAnimation(context, R.anim.slide_up_menu_second_button);
        slideUpSecondButton.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the second button when its slide ends; openMenuButtonChooser sets it
                // visible again before the next slide down.
                secondButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        slideUpThirdButton = AnimationUtils.loadAnimation(context, R.anim.slide_up_menu_third_button);
        slideUpThirdButton.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Played only after the third button's own click, so thirdButton is set here.
                thirdButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        minimizeFirstButton = AnimationUtils.loadAnimation(context, R.anim.minimize_first_layout);
        minimizeFirstButton.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        slideUpAndMinimizeSecondButton = AnimationUtils.loadAnimation(context, R.anim.slide_up_menu_second_button_minimize);
        slideUpAndMinimizeSecondButton.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                secondButton.setVisibility(View.INVISIBLE);

                // Clears the first button's open state and gives it the contact icon, then starts
                // the first layout's slide up, the next link of the chain.
                firstButton.setSelected(false);
                firstButton.setText(context.getString(R.string.contact_icon));
                firstLayout.startAnimation(slideUpFirstButton);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        slideUpAndMinimizeThirdButton = AnimationUtils.loadAnimation(context, R.anim.slide_up_menu_third_button_minimize);
        slideUpAndMinimizeThirdButton.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // thirdButton may be null here, because this animation is the default pair's third
                // one and plays on the third layout even without a third button.
                if (thirdButton != null) {
                    thirdButton.setVisibility(View.INVISIBLE);
                }
                firstButton.setSelected(false);
                firstButton.setText(context.getString(R.string.later_icon));
                firstLayout.startAnimation(slideUpFirstButton);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Fading in needs no listener: openMenuButtonChooser makes the background visible before
        // starting it.
        visibleMenuBackground = AnimationUtils.loadAnimation(context, R.anim.alpha_menu_background_visible);
        invisibleMenuBackground = AnimationUtils.loadAnimation(context, R.anim.alpha_menu_background);
        invisibleMenuBackground.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The background is hidden only when the fade out ends, so it stays visible while
                // fading.
                backgroundLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        slideUpFirstButton = AnimationUtils.loadAnimation(context, R.anim.slide_up_menu_first_button);
        slideUpFirstButton.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // slideDownFirstButtonMini is loaded later in this method, but it is read only
                // when this animation ends, after loading has finished.
                firstLayout.startAnimation(slideDownFirstButtonMini);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        slideDownFirstButtonMini = AnimationUtils.loadAnimation(context, R.anim.slide_down_menu_first_button_mini);
        slideDownFirstButtonMini.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Reference comparison: only defaultAnimation sets lastSecondAnimation to
                // slideUpSecondButton. The default pair therefore leads to mail, and the third
                // button's pair leads to contact.
                if (lastSecondAnimation == slideUpSecondButton) {
                    onClickMail();
                } else {
                    onClickContact();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The slide-down animations have no listeners; openMenuButtonChooser sets the buttons
        // visible before starting them.
        slideDownSecondButton = AnimationUtils.loadAnimation(context, R.anim.slide_down_menu_second_button);
        slideDownThirdButton = AnimationUtils.loadAnimation(context, R.anim.slide_down_menu_third_button);
    }

    /**
     * Each pair holds exactly one minimizing animation, either on the second or the third layout,
     * and its end listener continues the chain.
     */
    private void startAnimationButtons() {
        secondLayout.startAnimation(lastSecondAnimation);
        // The third layout is animated even without a third button: the default pair's third
        // animation carries the chain that ends in onClickMail.
        thirdLayout.startAnimation(lastThirdAnimation);
    }

    /**
     * Pair used after the second button: plain slide up for the second layout and the minimizing
     * slide for the third.
     */
    private void defaultAnimation() {
        lastSecondAnimation = slideUpSecondButton;
        lastThirdAnimation = slideUpAndMinimizeThirdButton;
    }

    /**
     * When the chooser for the contact icon or later icon is closed, the button is minimized
     * and the backgroundLayout is set now to invisible.
     */
    private void closeMenuButtonChooser() {
        setOpenMenuButtonChooser(false);
        firstLayout.startAnimation(minimizeFirstButton);
        backgroundLayout.startAnimation(invisibleMenuBackground);
    }

    /**
     * When the chooser for the contact icon or later icon is opened, the sliding animations for the two
     * buttons are started and the backgroundLayout is set now to visible.
     */
    private void openMenuButtonChooser() {
        // Visibility is restored before the animations start, because the end listeners of the
        // closing animations leave these views invisible.
        setOpenMenuButtonChooser(true);

        secondButton.setVisibility(View.VISIBLE);
        if (thirdButton != null) {
            thirdButton.setVisibility(View.VISIBLE);
        }
        backgroundLayout.setVisibility(View.VISIBLE);

        secondLayout.startAnimation(slideDownSecondButton);
        thirdLayout.startAnimation(slideDownThirdButton);

        backgroundLayout.startAnimation(visibleMenuBackground);

        // The selected state and close icon mark the open chooser; the minimizing end listeners
        // clear the selection and replace the icon.
        firstButton.setSelected(true);
        firstButton.setText(context.getString(R.string.close_icon));
    }

    public boolean isOpenMenuButtonChooser() {
        return isOpenMenuButtonChooser;
    }

    /**
     * Changing the flag here starts no animation; it only decides whether the next first-button
     * click opens or closes the chooser.
     */
    public void setOpenMenuButtonChooser(boolean isOpenMenuButtonChooser) {
        this.isOpenMenuButtonChooser = isOpenMenuButtonChooser;
    }

    /**
     * Called at the end of the chain when the third button's pair was played.
     */
    protected abstract void onClickContact();

    /**
     * Called at the end of the chain when the default pair was played.
     */
    protected abstract void onClickMail();
}
