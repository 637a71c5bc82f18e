/*
 * Builds, shows and hides an animated pop-up menu for starting a new email, anchored on either a
 * floating action button or a plain compose button. createNewEmailMenu works out how many contact
 * rows fit below the button and builds an Observable of (bind, click) pairs: two fixed compose
 * entries followed by ranked contacts for the selected mailbox. createMenu puts a click listener
 * on whichever button is present; on click it positions the menu, hides the button, sets the
 * blurred backdrop and calls createAndShowMenu. That method inserts a close row first, then
 * inflates one row per emitted pair on the main thread with staggered slide animations. Clicking
 * any row runs hideMenu and then the row's own action.
 */
package com.ralsalio.ui.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralsalio.contacts.ContactsService;
import com.ralsalio.contacts.db.entity.Contact;
import com.ralsalio.contacts.db.entity.ContactEmailAddress;
import com.ralsalio.contacts.db.entity.ContactEmailAddressRank;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.Tup2;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.common.FloatingActionButton;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.message.AbstractComposeEmailFragment;
import com.ralsalio.ui.message.ComposeEmailFragment;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * One injected instance holds the three preloaded animations, so every menu built through it
 * shares them. Each call to the fade helpers overwrites their listeners, and the most recent
 * backdrop passed in is the one they act on.
 */
@Singleton
public class MenuHelper {

    /**
     * Tag for Logger calls and for the LogErrorAction that handles errors from the menu item
     * stream.
     */
    public static final String TAG = MenuHelper.class.getName();
    private CccDbHelper cccDbHelper;

    /**
     * Height of one menu row in dp, used only by getLimitContact to turn the free screen height
     * into a row count.
     */
    private static int rowHeight = 60;
    private ContactsService contactsService;

    /**
     * Loaded once in the constructor and reused; getFadeOutAnimation replaces its end listener on
     * every call.
     */
    private Animation fadeOutAnimation;
    private Animation slideDownButtonAnimation;
    private Animation fadeInAnimation;

    /**
     * Overwritten on each createNewEmailMenu call; the row-binding lambdas there use the method
     * parameter of the same name.
     */
    private ImageLoaderProvider imageLoaderProvider;

    /**
     * The context is used only to load the three animation resources; the other dependencies are
     * kept for database access.
     */
    @Inject
    public MenuHelper(Context ctx, CccDbHelper cccDbHelper, ContactsService contactsService) {
        this.cccDbHelper = cccDbHelper;
        this.contactsService = contactsService;
        fadeOutAnimation = AnimationUtils.loadAnimation(ctx, R.anim.alpha_menu_background);
        slideDownButtonAnimation = AnimationUtils.loadAnimation(ctx, R.anim.slide_down_menu_second_button);
        fadeInAnimation = AnimationUtils.loadAnimation(ctx, R.anim.alpha_menu_background_visible);
    }

    /**
     * @param iconTextActions       Used to add items to the menu. Maps an observable of action and text to a layout.
     *                              First action is used to add the correct name and icon to the menu.
     *                              The second action is used to set an onclick listener on the menu item.
     * @param menuLayoutLL          Linear layout to add menu items
     * @param menuLayoutFL          this layout will be toggled when the menu is expanded or collapsed. It is used as a backdrop.
     * @param showMenuButton        The button the user clicks to open the menu
     * @param floatingActionButton The floating button the user clicks to open the menu
     */
    private void createMenu(MainStartActivity context,
                            Observable<Tup2<Action1<ItemViewholder>, Action0>> iconTextActions,
                            LinearLayout menuLayoutLL, FrameLayout menuLayoutFL,
                            View showMenuButton, FloatingActionButton floatingActionButton) {

        // Both animations are obtained once per createMenu call and captured by the click
        // listener, so every later open of this menu reuses the same shared instances.
        final Animation fadeOutMenu = getFadeOutAnimation(context, menuLayoutFL);
        final Animation visibleMenuBackground = fadeInMenuAnimation(menuLayoutFL);

        // When a floating action button is given, only it gets a listener and only it is hidden
        // and restored; showMenuButton then gets no listener.
        if (floatingActionButton != null) {
            floatingActionButton.setOnClickListener(v -> {

                // Place the menu over the floating button.
                int[] location = getLocation(floatingActionButton, showMenuButton, context);
                // The position is recomputed on every click, so it follows wherever the button is
                // at that moment rather than where it was when the menu was built.
                setMenuOnShowButtonPosition(menuLayoutLL, location);
                // hideMenu sets this view back to VISIBLE when any row, including the close row,
                // is clicked.
                floatingActionButton.setVisibility(View.INVISIBLE);

                // Set the blurred background when the menu is opened.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    menuLayoutFL.setBackground(context.getBlurDrawable());
                } else {
                    menuLayoutFL.setBackgroundDrawable(context.getBlurDrawable());
                }
                // The floating button is passed as the view to restore, so hideMenu brings back
                // the button that was actually hidden.
                createAndShowMenu(context, iconTextActions, menuLayoutLL, menuLayoutFL,
                        fadeOutMenu, visibleMenuBackground, slideDownButtonAnimation, floatingActionButton);
            });
        } else {
            // Same steps as the floating-button branch, but anchored on showMenuButton with a
            // different vertical offset in getLocation.
            showMenuButton.setOnClickListener(v -> {

                // Place the menu over the show button.
                int[] location = getLocation(null, showMenuButton, context);
                setMenuOnShowButtonPosition(menuLayoutLL, location);
                showMenuButton.setVisibility(View.INVISIBLE);

                // Set the blurred background when the menu is opened.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    menuLayoutFL.setBackground(context.getBlurDrawable());
                } else {
                    menuLayoutFL.setBackgroundDrawable(context.getBlurDrawable());
                }
                createAndShowMenu(context, iconTextActions, menuLayoutLL, menuLayoutFL,
                        fadeOutMenu, visibleMenuBackground, slideDownButtonAnimation, showMenuButton);
            });
        }
        // Requests a redraw of the backdrop layout after the listeners have been installed.
        menuLayoutFL.invalidate();
    }


    /**
     * Each open rebuilds the menu from scratch by subscribing to the item stream again; the
     * previous rows are removed first so repeated opens do not pile up rows.
     */
    private void createAndShowMenu(Activity context, Observable<Tup2<Action1<ItemViewholder>, Action0>> iconTextActions, LinearLayout menuLayoutLL, FrameLayout menuLayoutFL, Animation hideMenuAnimation, Animation visibleMenuBackground, Animation slideDownSecondButton, View showMenuButton) {

        // Remove previous menu elements.
        menuLayoutLL.removeAllViews();

        // Start animation set up menu.
        menuLayoutFL.startAnimation(visibleMenuBackground);

        // Insert first close item.
        List<Tup2<Action1<ItemViewholder>, Action0>> tup2s = Arrays.asList(new Tup2<>(itemViewholder -> {
            // Fixed first row: close icon on a white circle with no text. Its click action is
            // empty, so clicking it only runs hideMenu.
            itemViewholder.icon.setText(R.string.close_icon);
            itemViewholder.icon.setBackgroundResource(R.drawable.circle_small_white);
            itemViewholder.icon.setTextColor(context.getResources().getColor(R.color.black));
            itemViewholder.textView.setText("");
        }, () -> {
        }));

        // concat subscribes to the caller's items only after the close row has been emitted, so
        // the close row always gets index 0 and the caller's items keep their emission order.
        Observable<Tup2<Action1<ItemViewholder>, Action0>> iconTextActionsObservable =
                Observable.concat(Observable.from(tup2s), iconTextActions);

        // Rows are inflated and added to views, so emissions are moved to the main thread whatever
        // thread the database-backed items arrive on. An error is logged through LogErrorAction,
        // and rows already added stay in place.
        iconTextActionsObservable
                .observeOn(DataLoader.mainThreadScheduler())
                .subscribe(t -> {

                    // A fresh row is inflated for every emission; t.obj1 fills in its text and
                    // icon before it is added.
                    ItemViewholder itemViewholder = new MenuHelper.ItemViewholder(context, menuLayoutLL);
                    t.obj1.call(itemViewholder);
                    // hideMenu runs before the item's action, so the button is visible again and
                    // the backdrop is fading out before, for example, a compose fragment opens.
                    itemViewholder.row.setOnClickListener(v1 -> {
                        hideMenu(menuLayoutFL, menuLayoutLL, context, showMenuButton);
                        t.obj2.call();
                    });

                    // Add to layout subviews.
                    menuLayoutLL.addView(itemViewholder.row);

                    // Animate position of the subview.
                    int position = menuLayoutLL.indexOfChild(itemViewholder.row);

                    // The row at index i starts i of its own heights above its place, hidden
                    // behind the rows above it, and ends 0.05*i heights below it. For example,
                    // index 3 moves from -3 to +0.15, and the end listener then brings it from
                    // +0.15 back to 0. Index 0 does not move in either phase.
                    TranslateAnimation slideDown = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, -position,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.05f * position);

                    // Each phase lasts 250 ms, so a row takes 500 ms to settle, started together
                    // with the backdrop fade-in.
                    slideDown.setDuration(250);
                    slideDown.setRepeatCount(0);
                    slideDown.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        // Without this second phase the row would snap from its overshoot back to
                        // its layout position when the first animation ends, because neither
                        // animation keeps its final transform.
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Set menu item position to the original position.
                            TranslateAnimation slideAnimation = new TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.05f * position,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                            slideAnimation.setDuration(250);
                            slideAnimation.setRepeatCount(0);

                            itemViewholder.row.startAnimation(slideAnimation);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });


                    itemViewholder.row.startAnimation(slideDown);
                }, new LogErrorAction(TAG));
    }

    // Method hides menu and button.
    private void hideMenu(FrameLayout menuLayoutFL, LinearLayout menuLayoutLL, Context context, View showMenuButton) {

        // After menu closes, the button shows again.
        showMenuButton.setVisibility(View.VISIBLE);

        // Returns the shared fade-out animation with its end listener rebound to make this
        // backdrop INVISIBLE once the fade ends.
        Animation hideMenuAnimation = getFadeOutAnimation(context, menuLayoutFL);

        // Slide the menu items up.
        int rows = menuLayoutLL.getChildCount();
        // Reverses the opening motion. Row i slides up by i of its own heights to the top row's
        // place; for example, row 2 ends two heights up and row 0 stays put.
        for (int i = 0; i < rows; i++) {

            TranslateAnimation slideUp = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -i);
            slideUp.setDuration(250);
            slideUp.setRepeatCount(0);

            menuLayoutLL.getChildAt(i).startAnimation(slideUp);
        }

        // Fade out the menu background.
        menuLayoutFL.startAnimation(hideMenuAnimation);

        // Slide up animaton on a button.
        TranslateAnimation slideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -0.1f);

        // The button bounces up by a tenth of its height for 250 ms, and the listener below brings
        // it back down in another 250 ms.
        slideAnimation.setDuration(250);
        slideAnimation.setRepeatCount(0);

        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Slide down animation back to the original position.
                TranslateAnimation slideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -0.1f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

                slideAnimation.setDuration(250);
                slideAnimation.setRepeatCount(0);

                showMenuButton.startAnimation(slideAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });

        // Starts the bounce; the button was already made visible at the top of this method.
        showMenuButton.startAnimation(slideAnimation);
    }

    /**
     * Method sets menuLayout on previous show button position.
     *
     * @param location x and y of the show button
     */
    private void setMenuOnShowButtonPosition(LinearLayout menuLayoutLL, int[] location) {
        // Padding moves the start of the row column to the computed x and y. It replaces any
        // existing padding, with right and bottom set to 0.
        if (location != null) {
            menuLayoutLL.setPadding(location[0], location[1], 0, 0);
        }
    }

    /**
     * Returns window coordinates minus the status bar height, plus small dp nudges. For example, a
     * floating button at window (900, 1600) on a 420 dpi screen with a 63 px status bar gives 8 dp
     * = 21 px and 3 dp = 7.875 px. The result is (921, (int)1544.875 = 1544). The plain-button
     * branch leaves x unchanged and subtracts 5 dp from y instead.
     */
    private int[] getLocation(FloatingActionButton floatingActionButton, View showMenuButton, Activity context) {
        int[] location = new int[2];

        if (floatingActionButton != null) {
            floatingActionButton.getLocationInWindow(location);
            //correct Location, to lie it exactly over the floatingactionbutton
            location[0] = (int) (location[0] + convertDpToPixel(8, context));
            int statusBarHeight = getStatusBarHeight(context);
            location[1] = (int) (location[1] - statusBarHeight + convertDpToPixel(3, context));

        } else {
            showMenuButton.getLocationInWindow(location);
            //correct Location, to lie it exactly over the button
            int statusBarHeight = getStatusBarHeight(context);
            location[1] = (int) (location[1] - statusBarHeight - convertDpToPixel(5, context));
        }
        Logger.d(TAG, "location[0] = " + location[0] + " location[1] = " + location[1]);
        Logger.d(TAG, String.valueOf(location));
        return location;
    }

    /**
     * Scales by densityDpi / 160 without rounding; for example, 8 dp at 480 dpi gives 24.0 px, and
     * callers truncate when casting to int.
     */
    private float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when it
     * is not found, and then this returns 0, so no status-bar correction is applied.
     */
    private int getStatusBarHeight(Activity context) {
        int result = 0;

        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Rebinds the shared fade-in animation's listener to this backdrop. The backdrop is set
     * VISIBLE only when the fade-in ends, not when it starts.
     */
    private Animation fadeInMenuAnimation(FrameLayout menuLayoutFL) {
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Make the menu background visible once the fade-in has finished.
                menuLayoutFL.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return fadeInAnimation;
    }

    /**
     * The listener hides the backdrop when the fade ends; the caller starts the animation, and the
     * listener is replaced on every call.
     */
    @NonNull
    private Animation getFadeOutAnimation(Context context, FrameLayout menuLayoutFL) {
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuLayoutFL.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        return fadeOutAnimation;
    }

    /**
     * Computes the anchor position once here, only to size the contact list; the menu's on-screen
     * position is recomputed on each click in createMenu. Nothing is shown until a button is
     * clicked.
     */
    public void createNewEmailMenu(View createEmailButton, FloatingActionButton floatingActionButton, @Nullable String selectedMailboxIdccaa, MainStartActivity mainStartActivity, ImageLoaderProvider imageLoaderProvider) {
        this.imageLoaderProvider = imageLoaderProvider;
        Logger.d(TAG, "createNewEmailMenu newInstance idccaa =" + selectedMailboxIdccaa);

        int[] location = getLocation(floatingActionButton, createEmailButton, mainStartActivity);

        LinearLayout menuLayoutLL = mainStartActivity.menuLayoutLL;
        FrameLayout menuLayoutFL = mainStartActivity.menuLayoutFL;

        // A null mailbox id becomes "_ALL_" for the rank query. Each rank is mapped to its email
        // address, and that address's first stored entry is looked up. concatMap finishes one
        // lookup before starting the next, so the rank order is kept.
        Observable<ContactEmailAddress> contactEmailAddresses = cccDbHelper.getContactEmailAddressRankDao()
                .getOrderedObservable(getLimitContact(mainStartActivity, location), selectedMailboxIdccaa == null ? "_ALL_" : selectedMailboxIdccaa)
                .doOnNext(contactEmailAddressRank-> Logger.d(TAG, "createNewEmailMenu contactEmailAddressRank {}", contactEmailAddressRank))
                .map(ContactEmailAddressRank::getContactEmailAddress)
                .concatMap(emailAddress -> cccDbHelper.getContactEmailAddressDao().findFirstForEmail(emailAddress.getEmail()))
                .doOnNext(contactEmailAddress -> Logger.d(TAG, "createNewEmailMenu contactEmailAddress {}", contactEmailAddress));

        // The two fixed compose entries always come before the contacts. Each entry's click action
        // opens the compose fragment with the selected mailbox id, which may be null.
        Observable<Tup2<Action1<ItemViewholder>, Action0>> createEmailMenuButtonsObservable = Observable.concat(Observable.from(Arrays.asList(

                new Tup2<>(itemViewholder -> {
                    itemViewholder.textView.setText("New Email");
                    itemViewholder.icon.setText(R.string.edit_icon);

                }, () -> mainStartActivity.openComposeEmailFragment(ComposeEmailFragment.newInstance(selectedMailboxIdccaa)))
                , new Tup2<>(itemViewholder -> {
                    itemViewholder.textView.setText("New CCC Email");
                    itemViewholder.icon.setText(R.string.wave_icon);
                    itemViewholder.icon.setBackgroundResource(R.drawable.circle_small_ccc_color);

                }, () -> mainStartActivity.openComposeEmailFragment(ComposeEmailFragment.newInstance(selectedMailboxIdccaa, AbstractComposeEmailFragment.ComposeEmailMod.CCC)))))
                , contactEmailAddresses
                .map(contactEmailAddress -> new Tup2<Action1<ItemViewholder>, Action0>(itemViewholder -> {

                    // Runs when the row is bound on the main thread, so the contact is read as the
                    // row is created, not when the address is emitted.
                    Contact contact = contactEmailAddress.getContact();
                    Logger.d(TAG, "createNewEmailMenu contact {}", contact);
                    String displayName = contact.getDisplayName();
                    itemViewholder.textView.setText(displayName);
                    itemViewholder.icon.setText(R.string.edit_icon);
                    // Shows the contact's avatar in the image view, or the first letter of the
                    // name in the icon view.
                    ContactsService.ShowAvatarOrNameFirstLetter showAvatarOrNameFirstLetter = new ContactsService.ShowAvatarOrNameFirstLetter(mainStartActivity, itemViewholder.image, itemViewholder.icon, imageLoaderProvider);
                    showAvatarOrNameFirstLetter.onNext(contactEmailAddress);
                }, () -> mainStartActivity.openComposeEmailFragment(ComposeEmailFragment.newInstance(selectedMailboxIdccaa, contactEmailAddress)))));

        // Only wires the click listener; the item Observable is subscribed anew in
        // createAndShowMenu on every click.
        createMenu(mainStartActivity, createEmailMenuButtonsObservable, menuLayoutLL, menuLayoutFL, createEmailButton, floatingActionButton);
    }

    /**
     * Free height is the screen height minus the anchor's y minus four row heights, divided by one
     * row height. For example, 1920 px high, y = 200 and a 60 dp row at 420 dpi = 157 px give
     * (1920 - 200 - 628) / 157 = 6. An anchor within four rows of the bottom gives zero or a
     * negative limit, which is passed to the DAO unchanged.
     */
    private int getLimitContact(MainStartActivity mainStartActivity, int[] location) {
        DisplayMetrics displayMetrics = mainStartActivity.getResources().getDisplayMetrics();

        int height = displayMetrics.heightPixels;
        int rowHeidhtPx = (int) convertDpToPixel(rowHeight, mainStartActivity);

        int freeHeightForContact = height - location[1] - rowHeidhtPx * 4;
        int limit = freeHeightForContact / rowHeidhtPx;
        Logger.d(TAG, "freeHeightForContact = " + freeHeightForContact + " limit = " + limit + " location[0] = " + location[0] + " location[1] = " + location[1]);

        return limit;
    }

    /**
     * Each menu item is a row with an icon (can be changed to image at runtime)
     * and the menuTitle text.
     *
     * This delegate is used to hold a reference to those views. It is also responsible for setting the font.
     */
    public static class ItemViewholder {
        /**
         * Public final views so the (bind, click) pairs can fill in a row directly through this
         * holder.
         */
        public final View row;
        public final CccIconTextView icon;
        public final CircleImageView image;
        public final ProximaNovaLightTextView textView;

        /**
         * Inflates with attachToRoot false, so the row is sized for menuLayoutLL but added only by
         * createAndShowMenu. Both text views get their typeface set here, so binders only set
         * text, icons and backgrounds.
         */
        public ItemViewholder(Activity context, LinearLayout menuLayoutLL) {
            row = context.getLayoutInflater().inflate(R.layout.menu_item_small_icon_text, menuLayoutLL, false);
            icon = (CccIconTextView) row.findViewById(R.id.menu_item_icon);
            image = (CircleImageView) row.findViewById(R.id.menu_item_image);
            textView = (ProximaNovaLightTextView) row.findViewById(R.id.menu_item_text);
            textView.setTypeface(context);
            icon.setTypeface(context);
        }
    }
}
