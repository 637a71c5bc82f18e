/*
 * Turns vertical drags over an email list into a selection of several rows, then runs one bulk
 * action on them. On ACTION_DOWN it records the touched row's bounds and adds two zero-height
 * strips, aligned to the bottom, to the two overlay layouts. ACTION_MOVE fixes a direction once
 * the finger is more than 100 px from the down point, selects or unselects the rows between the
 * down row and the finger, and resizes the strips. ACTION_UP hides one overlay and runs the action
 * for that direction: archive or delete-with-undo for upward drags, a read toggle for downward
 * drags, each optionally behind a yes/no dialog. All gesture state lives in fields that
 * refreshAnimationLayout resets once an action finishes or is cancelled.
 */
package com.ralsalio.email.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.support.design.widget.Snackbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.ui.adapter.AbstractEmailListAdapter;
import com.ralsalio.exception.IllegalFragmentInstantiationException;
import com.ralsalio.log.Logger;
import com.ralsalio.preferences.PreferenceService;
import com.ralsalio.ui.dialog.AbstractDeleteYesOrNoDialog;
import com.ralsalio.ui.list.ScrollToBottomPositionAwareSwipeListView;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

class UnreadDeleteEmailListActionOnTouchListener implements View.OnTouchListener {
    private static final String TAG = UnreadDeleteEmailListActionOnTouchListener.class.getName();
    /**
     * NO_DIRECTION holds until the first threshold crossing. DIRECTION_DOWN is chosen when the
     * finger's y has grown past the down point, and DIRECTION_UP when it has shrunk.
     */
    private static final int NO_DIRECTION = 0;
    private static final int DIRECTION_UP = 1;
    private static final int DIRECTION_DOWN = -1;
    /**
     * Raw event pixels the finger must travel from the down y before a direction is fixed. For
     * example, with a down at y 600, a move to 480 or 720 starts the gesture, but 550 does not.
     */
    private static final int INITIAL_ALLOWED_OVERSCROLL_CONSTANT = 100;
    public final static int ACTION_MOVE_THRESHOLD = 30;
    /**
     * animationLayout receives the action strip, which carries the icon. animationLayoutPosiv
     * receives the full-width strip and is shown on every down and hidden on every up.
     */
    private final ListView emailListView;
    private final Context context;
    private final RelativeLayout animationLayout;
    private final RelativeLayout animationLayoutPosiv;
    private final Typeface font;
    /**
     * Read once in the constructor and used in pairs: the action strip gets RED_COLOR, BLUE_COLOR
     * or BROWN_COLOR, and the full-width strip gets the matching *_POSIVE value.
     */
    private final int RED_COLOR;
    private final int BLUE_COLOR;
    private final int RED_COLOR_POSIVE;
    private final int BLUE_COLOR_POSIVE;
    private final int BROWN_COLOR_POSIVE;
    private final int BROWN_COLOR;
    /**
     * Filled by RoboGuice.injectMembers in the constructor, together with preferenceService.
     */
    @Inject
    private EmailService emailService;
    /**
     * Maps adapter positions to row views. Most callers skip a row when it returns null.
     */
    private ScrollToBottomPositionAwareSwipeListView loadMoreAction;
    private AbstractEmailListAdapter emailListAdapter;

    private final AbstractEmailListFragment emailListFragment;
    /**
     * The touched row's top and bottom in the list's coordinates, plus the raw down y.
     * clearVariables resets all three to -1.
     */
    private int initialTouchYTopCoordinate;
    private int initialTouchYBottomCoordinate;
    private int initialTouchYCoordinate;
    /**
     * Null until the threshold is first crossed. Once it is set, the one-time setup (direction,
     * margins, icon) is skipped for the rest of the gesture.
     */
    private Point initialMovePoint;
    private int initialMoveDirection;
    /**
     * Kept from the previous handled move so the next move can notice a reversal or a change of
     * row.
     */
    private int lastYCoordinate;
    private int lastMoveDirection;
    /**
     * NO_SELECTION is -2 so it differs from the -1 that ListView.pointToPosition returns off any
     * row. This keeps "not set yet" and "no row under the finger" apart.
     */
    private int lastSelectedOrUnselectedItemPosition = NO_SELECTION;
    private final static int NO_SELECTION = -2;
    /**
     * Row under the first down of the gesture. onTouchDown sets it only while it is still
     * NO_SELECTION, so a later down before a reset keeps the first row.
     */
    private int initialSelectionPosition = NO_SELECTION;
    /**
     * The latest undo bar. The snackbar manager holds a bar waiting in line only weakly, so
     * without this a collected bar never shows or times out, and its e-mails are never deleted.
     */
    private Snackbar undoSnackbar;
    /**
     * Adapter positions in the order they were selected. The last element serves as the far end of
     * the range when a drag shrinks back. Positions are turned into emails only when an action
     * runs.
     */
    private ArrayList<Integer> selectedItemsPositions = new ArrayList<>();
    /**
     * Created together in onTouchDown and dropped together in clearVariables, so both are null or
     * both are set.
     */
    private RelativeLayout actionButtonColoredBackground;
    private RelativeLayout fullWidthViewColoredBackground;
    private AbstractDeleteYesOrNoDialog abstractDeleteYesOrNoDialog;
    /**
     * Raw y of the last down, used on every move as the anchor row of the range selection.
     */
    private int touchDownY;

    @Inject
    private PreferenceService preferenceService;


    /**
     * Injection comes first so both services are set before any touch arrives. The fragment must
     * be attached, because getActivity supplies the context used for assets and resources. The
     * icon font is loaded once here.
     */
    public UnreadDeleteEmailListActionOnTouchListener(final AbstractEmailListFragment emailListFragment, RelativeLayout animationLayout, ListView emailListView, RelativeLayout animationLayoutPosiv, ScrollToBottomPositionAwareSwipeListView loadMoreAction, AbstractEmailListAdapter emailListAdapter) {
        this.loadMoreAction = loadMoreAction;
        this.emailListAdapter = emailListAdapter;
        RoboGuice.injectMembers(emailListFragment.getActivity(), this);
        this.emailListFragment = emailListFragment;
        this.context = emailListFragment.getActivity();
        this.emailListView = emailListView;
        this.animationLayout = animationLayout;
        this.animationLayoutPosiv = animationLayoutPosiv;
        // Icon glyphs from the *_icon strings are drawn in this font on the action strip.
        this.font = Typeface.createFromAsset(context.getAssets(), "cccicons.ttf");
        final Resources resources = context.getResources();
        RED_COLOR = resources.getColor(R.color.unread_email_list_color);
        BLUE_COLOR = resources.getColor(R.color.delet_email_list_color);
        RED_COLOR_POSIVE = resources.getColor(R.color.delet_email_list_color_big);
        BLUE_COLOR_POSIVE = resources.getColor(R.color.unread_email_list_color_big);
        BROWN_COLOR_POSIVE = resources.getColor(R.color.quick_scroll_archive_big_layout_color);
        BROWN_COLOR = resources.getColor(R.color.quick_scroll_archive_color);
    }

    /**
     * Resets every gesture field and detaches the strips, which onTouchDown rebuilds. Row
     * backgrounds are not restored here, so unselectAllSelectedItems has to run first while the
     * positions are still in the list.
     */
    private void clearVariables() {
        initialMovePoint = null;
        initialMoveDirection = NO_DIRECTION;
        initialTouchYTopCoordinate = -1;
        initialTouchYBottomCoordinate = -1;
        initialTouchYCoordinate = -1;
        lastMoveDirection = NO_DIRECTION;
        lastYCoordinate = 0;
        lastSelectedOrUnselectedItemPosition = NO_SELECTION;
        initialSelectionPosition = NO_SELECTION;
        selectedItemsPositions.clear();
        // Checking one strip is enough, because both are created and cleared together.
        if (actionButtonColoredBackground != null) {
            animationLayout.removeView(actionButtonColoredBackground);
            animationLayoutPosiv.removeView(fullWidthViewColoredBackground);
            actionButtonColoredBackground = null;
            fullWidthViewColoredBackground = null;
        }
    }

    /**
     * Sizes the two strips so they span from the touched row to the finger. It does nothing before
     * onTouchDown has created them.
     */
    private void changeColoredBackground(int y) {

        if (actionButtonColoredBackground != null) {
            RelativeLayout.LayoutParams actionButtonLayoutParams = (RelativeLayout.LayoutParams) actionButtonColoredBackground.getLayoutParams();
            RelativeLayout.LayoutParams fullWidthViewLayoutParams = (RelativeLayout.LayoutParams) fullWidthViewColoredBackground.getLayoutParams();
            // When the finger has come back past the down point, both strips collapse to zero
            // height.
            if (didOverswipeInitialTouchPoint(y)) {
                actionButtonLayoutParams.height = 0;
                fullWidthViewLayoutParams.height = 0;
            } else {
                if (initialMoveDirection == DIRECTION_UP) {
                    if (preferenceService.isArchiveEnabled()) {
                        actionButtonColoredBackground.setBackgroundColor(BROWN_COLOR);
                        fullWidthViewColoredBackground.setBackgroundColor(BROWN_COLOR_POSIVE);
                    } else {
                        actionButtonColoredBackground.setBackgroundColor(RED_COLOR);
                        fullWidthViewColoredBackground.setBackgroundColor(RED_COLOR_POSIVE);
                    }
                    Logger.d(TAG, "changeColoredBackground moving up");
                    // Reduces to initialTouchYCoordinate - y + 50. The bottom margin set when the
                    // direction was fixed keeps the bottom edge at the row's bottom, so the strip
                    // grows upward. For example, down at 600 and finger at 400 gives a strip 250
                    // px tall.
                    actionButtonLayoutParams.height = animationLayout.getHeight() - y - (animationLayout.getHeight() - initialTouchYCoordinate) + 50;
                    fullWidthViewLayoutParams.height = animationLayout.getHeight() - y - (animationLayout.getHeight() - initialTouchYCoordinate) + 50;
                    fullWidthViewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                } else {
                    actionButtonColoredBackground.setBackgroundColor(BLUE_COLOR);
                    fullWidthViewColoredBackground.setBackgroundColor(BLUE_COLOR_POSIVE);
                    // The strip's bottom edge follows the finger and its height reaches back to
                    // the row top. For example, with layout height 1000, row top 300 and y 550,
                    // the height is 250 and the bottomMargin is 450, so the strip covers 300 to
                    // 550.
                    actionButtonLayoutParams.height = y - initialTouchYTopCoordinate;
                    actionButtonLayoutParams.bottomMargin = animationLayout.getHeight() - y;
                    fullWidthViewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    fullWidthViewLayoutParams.height = y - initialTouchYTopCoordinate;
                    fullWidthViewLayoutParams.bottomMargin = animationLayout.getHeight() - y;

                    Logger.d(TAG, "changeColoredBackground moving down actionButtonLayoutParams.height = " + actionButtonLayoutParams.height + " actionButtonLayoutParams.bottomMargin = " + actionButtonLayoutParams.bottomMargin);
                }
            }
            // The edited params are assigned back so the new sizes take effect in the next layout.
            actionButtonColoredBackground.setLayoutParams(actionButtonLayoutParams);
            fullWidthViewColoredBackground.setLayoutParams(fullWidthViewLayoutParams);
        }
    }

    /**
     * True once the finger has moved back past the down y, against the fixed direction. Always
     * false while the direction is NO_DIRECTION.
     */
    private boolean didOverswipeInitialTouchPoint(int y) {
        return ((initialMoveDirection == DIRECTION_UP && y > initialTouchYCoordinate) ||
                (initialMoveDirection == DIRECTION_DOWN && y < initialTouchYCoordinate));
    }

    /**
     * Down and up return false, so the list still receives them. A handled move returns true,
     * which consumes it and keeps the list from scrolling while a selection is dragged.
     */
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        Logger.d(TAG, "AbstractEmailListAdapter 123");
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // While the adapter holds its own selection, every event is passed through and no
                // gesture starts.
                if (emailListAdapter.getSelectedItems().size() > 0) {
                    return false;
                }
                onTouchUp();
                return false;
            case MotionEvent.ACTION_DOWN:
                if (emailListAdapter.getSelectedItems().size() > 0) {
                    return false;
                }
                // Stored in a field because every later move uses it as the anchor row.
                touchDownY = (int) event.getY();

                onTouchDown(touchDownY);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (emailListAdapter.getSelectedItems().size() > 0) {
                    return false;
                }
                final int x = (int) event.getX();
                final int y = (int) event.getY();

                // selection starts only once the finger has moved far enough from the initial touch point
                if ((initialMoveDirection == NO_DIRECTION && (initialTouchYCoordinate > y + INITIAL_ALLOWED_OVERSCROLL_CONSTANT || initialTouchYCoordinate < y - INITIAL_ALLOWED_OVERSCROLL_CONSTANT)) || (initialTouchYCoordinate > y + INITIAL_ALLOWED_OVERSCROLL_CONSTANT && initialMoveDirection == DIRECTION_UP) || (initialTouchYCoordinate < y - INITIAL_ALLOWED_OVERSCROLL_CONSTANT && initialMoveDirection == DIRECTION_DOWN)) {
                    // First crossing of the threshold: fix the direction, place the strips and add
                    // the icon.
                    if (initialMovePoint == null) {
                        initialMovePoint = new Point(x, y);

                        // y cannot equal the down y here, since the threshold was crossed. A
                        // larger y, meaning the finger moved down, gives DIRECTION_DOWN.
                        initialMoveDirection = initialTouchYCoordinate < y ? DIRECTION_DOWN : DIRECTION_UP;
                        // The strips come from onTouchDown, so a down must precede the move.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionButtonColoredBackground.getLayoutParams();
                        RelativeLayout.LayoutParams paramsPosiv = (RelativeLayout.LayoutParams) fullWidthViewColoredBackground.getLayoutParams();
                        TextView actionIconTextView = new TextView(context);
                        actionIconTextView.setTextColor(Color.WHITE);
                        actionIconTextView.setTypeface(font);
                        actionIconTextView.setTextSize(24f);
                        if (initialMoveDirection == DIRECTION_UP) {
                            // The margin is the distance from the layout's bottom to the row's
                            // bottom, which anchors both strips at the row bottom. For example,
                            // layout height 1000 and row bottom 650 give 350.
                            params.setMargins(0, 0, 0, animationLayout.getHeight() - initialTouchYBottomCoordinate);
                            paramsPosiv.setMargins(0, 0, 0, animationLayout.getHeight() - initialTouchYBottomCoordinate);
                            if (preferenceService.isArchiveEnabled()) {
                                actionIconTextView.setText(context.getString(R.string.archive_icon));
                            } else {
                                actionIconTextView.setText(context.getString(R.string.suprimer_icon));
                            }
                        } else if (initialMoveDirection == DIRECTION_DOWN) {
                            params.setMargins(0, 0, 0, animationLayout.getHeight() - initialTouchYBottomCoordinate);
                            paramsPosiv.setMargins(0, 0, 0, animationLayout.getHeight() - initialTouchYBottomCoordinate);
                            // Off any row (-1), or on a row the fragment reports as read, the
                            // unread icon is shown. Otherwise the read icon is shown.
                            int currentListItemPosition = emailListView.pointToPosition((int) event.getX(), (int) event.getY());
                            if (currentListItemPosition == -1 || emailListFragment.isRead(currentListItemPosition)) {
                                actionIconTextView.setText(context.getString(R.string.unread_icon));
                            } else {
                                actionIconTextView.setText(context.getString(R.string.read_icon));
                            }
                        }
                        actionButtonColoredBackground.setLayoutParams(params);
                        fullWidthViewColoredBackground.setLayoutParams(paramsPosiv);
                        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // The icon is centered inside the action strip only.
                        imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                        actionButtonColoredBackground.addView(actionIconTextView, imageViewParams);
                        Logger.d(EmailListFragment.TAG, "initialMovePoint y = " + initialMovePoint.y);
                    } else {
                        if ((initialMoveDirection == DIRECTION_UP && (y - initialTouchYCoordinate) > ACTION_MOVE_THRESHOLD)
                                || (initialMoveDirection == DIRECTION_DOWN && (initialTouchYCoordinate - y) > ACTION_MOVE_THRESHOLD)) {
                            View initialItemView = loadMoreAction.getViewForPositionIfVisible(initialSelectionPosition);
                            if (initialItemView != null) {
                                setListItemSelected(initialSelectionPosition, initialItemView);
                            } else {
                                Logger.e(EmailListFragment.TAG, "initialItemView null");
                            }
                        } else {
                            // This value is compared only with lastMoveDirection, so only a change
                            // between two successive moves matters, not which way the label
                            // points.
                            int moveDirection = (lastYCoordinate > y ? DIRECTION_DOWN : DIRECTION_UP);

                            // x 0 samples the list's left edge. A -1 result falls back to the view
                            // of position 0.
                            int currentListItemPosition = emailListView.pointToPosition(0, (int) event.getY());
                            Logger.d(TAG, "currentListItemPosition = " + currentListItemPosition + " event.getY() = " + event.getY());
                            View view = null;
                            if (currentListItemPosition < 0) {
                                view = loadMoreAction.getViewForPositionIfVisible(0);
                            } else {
                                view = loadMoreAction.getViewForPositionIfVisible(currentListItemPosition);
                            }
                            if (view != null) {
                                // Moving back past the down point clears the whole selection
                                // instead of changing the range.
                                if (didOverswipeInitialTouchPoint(y)) {
                                    unselectAllSelectedItems();
                                } else {
                                    // The range is updated when the finger is on a row other than
                                    // the initial one and has either reversed or reached a row
                                    // that was not the last one touched. It is also updated when
                                    // the finger is on the initial row and that row is not yet
                                    // selected. In every other case the current row is unselected.
                                    if ((initialSelectionPosition != currentListItemPosition && ((lastMoveDirection != moveDirection) || (lastSelectedOrUnselectedItemPosition != currentListItemPosition))) || (!selectedItemsPositions.contains(initialSelectionPosition) && currentListItemPosition == initialSelectionPosition)) {
                                        // The anchor row is looked up again on each move from the
                                        // current list layout at the stored down y.
                                        int firstCurrentListItemPosition = emailListView.pointToPosition(0, touchDownY);
                                        int size = selectedItemsPositions.size();
                                        // lastPosition is 0 when nothing is selected, and the
                                        // shrink loops below skip in that case. A last selected
                                        // position of 0 therefore also skips shrinking.
                                        int lastPosition = 0;
                                        if (size > 0) {
                                            lastPosition = selectedItemsPositions.get(size - 1);
                                        }
                                        // Trace of a drag down the list: down on row 2, finger on
                                        // row 5, nothing selected. The loop selects 2, 3 and 4,
                                        // and shrinking is skipped. Finger back on row 4: rows 2
                                        // and 3 are already present, lastPosition is 4, so the
                                        // shrink loop unselects 4 and leaves 2 and 3.
                                        if (firstCurrentListItemPosition < currentListItemPosition) {
                                            for (int i = firstCurrentListItemPosition; i < currentListItemPosition; i++) {
                                                // Rows already in the list are skipped, so the
                                                // toggle here only ever selects.
                                                if (!(selectedItemsPositions.indexOf(i) >= 0)) {
                                                    View viewSelected = loadMoreAction.getViewForPositionIfVisible(i);
                                                    if (viewSelected != null) {
                                                        toggleListItemSelection(i, viewSelected);
                                                    }
                                                }
                                            }


                                            // Rows were appended in ascending order, so
                                            // lastPosition is the far end. Everything from it back
                                            // to the finger's row, inclusive, is unselected.
                                            if (lastPosition != 0) {
                                                for (int i = lastPosition; i >= currentListItemPosition; i--) {
                                                    View viewSelected = loadMoreAction.getViewForPositionIfVisible(i);
                                                    if (currentListItemPosition >= 0) {
                                                        setListItemUnselected(i, viewSelected);
                                                    }
                                                }

                                            }
                                        } else {

                                            // Mirror case for a drag up the list, or one staying
                                            // on the anchor row: rows from the anchor down to one
                                            // past the finger's row are selected.
                                            for (int i = firstCurrentListItemPosition; i > currentListItemPosition; i--) {
                                                if (!(selectedItemsPositions.indexOf(i) >= 0)) {
                                                    View viewSelected = loadMoreAction.getViewForPositionIfVisible(i);
                                                    toggleListItemSelection(i, viewSelected);
                                                }
                                            }
                                            // Here rows were appended in descending order, so the
                                            // shrink walks upward from the lowest selected
                                            // position to the finger's row.
                                            if (lastPosition != 0) {
                                                for (int i = lastPosition; i <= currentListItemPosition; i++) {
                                                    View viewSelected = loadMoreAction.getViewForPositionIfVisible(i);
                                                    if (currentListItemPosition >= 0) {
                                                        setListItemUnselected(i, viewSelected);
                                                    }
                                                }

                                            }

                                        }
                                    } else {
                                        // The finger is on the last touched row with no reversal,
                                        // or on an initial row that is already selected, so that
                                        // row is cleared.
                                        setListItemUnselected(currentListItemPosition, view);

                                    }
                                }

                                // Strips are resized and the move state is saved only when a row
                                // view was found. Otherwise the next move compares against older
                                // values.
                                changeColoredBackground(y);
                                lastYCoordinate = y;
                                lastMoveDirection = moveDirection;
                            } else {
                                Logger.e(TAG, "onTouch ACTION_MOVE view = " + view);
                            }
                        }
                    }
                } else {
                    // The finger is back within 100 px of the down point, so the selection is
                    // dropped. The down y lies inside the touched row, so passing the row's bottom
                    // (UP) counts as crossing back, and passing the row's top (DOWN) gives a
                    // height of at most zero. Either way the strips collapse.
                    unselectAllSelectedItems();
                    switch (initialMoveDirection) {
                        case NO_DIRECTION:
                            break;
                        case DIRECTION_UP:
                            changeColoredBackground(initialTouchYBottomCoordinate);
                            break;
                        case DIRECTION_DOWN:
                            changeColoredBackground(initialTouchYTopCoordinate);
                            break;
                        default:
                            break;
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Hides the full-width overlay before the action, including when a dialog is about to show.
     */
    private void onTouchUp() {
        animationLayoutPosiv.setVisibility(View.GONE);
        executeAction();
    }

    /**
     * Coordinates and the initial position are recorded only when a visible row lies under y.
     * Otherwise the previous values remain.
     */
    private void onTouchDown(final int y) {
        animationLayoutPosiv.setVisibility(View.VISIBLE);
        final int currentListItemPosition = emailListView.pointToPosition(0, y);
        View listItemView = loadMoreAction.getViewForPositionIfVisible(currentListItemPosition);
        if (listItemView != null) {
            initialTouchYCoordinate = y;
            initialTouchYTopCoordinate = (int) listItemView.getY();
            initialTouchYBottomCoordinate = initialTouchYTopCoordinate + listItemView.getHeight();
            if (initialSelectionPosition == NO_SELECTION) {
                initialSelectionPosition = currentListItemPosition;
            }
        }
        // Strips are built once per gesture with zero height, aligned to the parent bottom.
        // changeColoredBackground grows them later.
        if (actionButtonColoredBackground == null) {
            actionButtonColoredBackground = new RelativeLayout(context);
            fullWidthViewColoredBackground = new RelativeLayout(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            actionButtonColoredBackground.setLayoutParams(params);


            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            fullWidthViewColoredBackground.setLayoutParams(params1);
            animationLayout.addView(actionButtonColoredBackground);
            animationLayoutPosiv.addView(fullWidthViewColoredBackground);
        }
    }

    /**
     * Flips one row based on whether its position is already in the list.
     */
    private void toggleListItemSelection(Integer position, View view) {
        if (selectedItemsPositions.contains(position)) {
            setListItemUnselected(position, view);
        } else {
            setListItemSelected(position, view);
        }
    }

    /**
     * Appends without checking for duplicates and records the row as last touched. The row's
     * background_color_layout is colored by direction and archive setting, and is left as is under
     * NO_DIRECTION.
     */
    private void setListItemSelected(Integer position, View view) {
        selectedItemsPositions.add(position);
        lastSelectedOrUnselectedItemPosition = position;
        final LinearLayout front = (LinearLayout) view.findViewById(R.id.background_color_layout);
        if (initialMoveDirection == DIRECTION_UP) {
            if (preferenceService.isArchiveEnabled()) {
                front.setBackgroundResource(R.color.quick_scroll_archive_background_color);
            } else {
                front.setBackgroundResource(R.color.delet_email_list_color_big_bg);
            }
        } else if (initialMoveDirection == DIRECTION_DOWN) {
            front.setBackgroundResource(R.color.unread_email_list_color_big_bg);
        }
    }


    /**
     * The parameter is an Integer, so remove takes the value-matching overload. Removing position
     * 3 from [5, 3] leaves [5], where an int would have meant index 3.
     */
    private void setListItemUnselected(Integer position, View view) {
        lastSelectedOrUnselectedItemPosition = position;
        selectedItemsPositions.remove(position);
        final LinearLayout front = (LinearLayout) view.findViewById(R.id.background_color_layout);
        front.setBackgroundResource(R.drawable.email_list_bacground_selector);
    }

    /**
     * The positions stay in the list until refreshAnimationLayout runs, so the dialog callbacks,
     * which fire after the finger is lifted, still see them. Each branch that completes or cancels
     * an action resets afterwards.
     */
    private void executeAction() {
        if (selectedItemsPositions.size() > 0) {
            switch (initialMoveDirection) {
                case NO_DIRECTION:
                    break;
                case DIRECTION_UP:
                    if (preferenceService.isArchiveEnabled()) {
                        if (preferenceService.shouldAskBeforeQuickScrollDelete()) {
                            abstractDeleteYesOrNoDialog = new AbstractDeleteYesOrNoDialog(context, R.string.quick_scroll_allows_you_to_quickly_archive) {
                                @Override
                                protected void onClickYes() {
                                    Logger.d(TAG, "selectedItemsPositions = " + selectedItemsPositions);
                                    emailListFragment.getEmailsByPosition(selectedItemsPositions);
                                    // Emails are resolved from the positions before the service
                                    // call. The fragment then archives by position, and the reset
                                    // comes last because it empties the positions.
                                    ArrayList<Email> selectedEmails = new ArrayList<>(emailListFragment.getEmailsByPosition(selectedItemsPositions));
                                    emailService.archiveEmail(selectedEmails);
                                    emailListFragment.archiveEmails(selectedItemsPositions);
                                    refreshAnimationLayout();
                                }

                                @Override
                                protected void onClickNo() {
                                    refreshAnimationLayout();
                                }

                                @Override
                                protected void onCheckedChangedCheckBox(boolean isChecked) {
                                    // A checked box saves false, so later upward drags skip the
                                    // dialog.
                                    preferenceService.saveAskBeforeQuickScrollDelete(!isChecked);
                                }

                                @Override
                                protected void onClickBackPressed() {
                                    refreshAnimationLayout();
                                }
                            };
                            abstractDeleteYesOrNoDialog.show();
                        } else {
                            // Without the dialog, only the fragment's archiveEmails runs.
                            emailListFragment.archiveEmails(selectedItemsPositions);
                            refreshAnimationLayout();
                        }
                    } else {
                        // Deletion always goes through undoDeleteEmails, either straight away or
                        // after a yes.
                        if (preferenceService.shouldAskBeforeQuickScrollDelete()) {
                            abstractDeleteYesOrNoDialog = new AbstractDeleteYesOrNoDialog(context, R.string.quick_scroll_allows_you_to_quickly) {
                                @Override
                                protected void onClickYes() {
                                    undoDeleteEmails();
                                }

                                @Override
                                protected void onClickNo() {
                                    refreshAnimationLayout();
                                }

                                @Override
                                protected void onCheckedChangedCheckBox(boolean isChecked) {
                                    preferenceService.saveAskBeforeQuickScrollDelete(!isChecked);
                                }

                                @Override
                                protected void onClickBackPressed() {
                                    refreshAnimationLayout();
                                }
                            };
                            abstractDeleteYesOrNoDialog.show();
                        } else {
                            undoDeleteEmails();
                        }
                    }
                    break;
                case DIRECTION_DOWN:
                    if (preferenceService.shouldAskBeforeQuickScrollUnread()) {
                        abstractDeleteYesOrNoDialog = new AbstractDeleteYesOrNoDialog(context, R.string.quick_scroll_allows_you_to_quickly_unread) {
                            @Override
                            protected void onClickYes() {
                                // Toggles the read state of every selected row, then resets the
                                // gesture.
                                emailListFragment.toggleReadOnEmails(selectedItemsPositions);
                                refreshAnimationLayout();
                            }

                            @Override
                            protected void onClickNo() {
                                refreshAnimationLayout();
                            }

                            @Override
                            protected void onCheckedChangedCheckBox(boolean isChecked) {
                                // A checked box saves false, so later downward drags skip this
                                // dialog.
                                preferenceService.saveAskBeforeQuickScrollUnread(!isChecked);
                            }

                            @Override
                            protected void onClickBackPressed() {
                                refreshAnimationLayout();
                            }
                        };
                        abstractDeleteYesOrNoDialog.show();
                    } else {
                        emailListFragment.toggleReadOnEmails(selectedItemsPositions);
                        refreshAnimationLayout();
                    }
                    break;
                default:
                    break;
            }
        } else {
            // A drag that selected nothing just resets the gesture and strips.
            refreshAnimationLayout();
        }
    }

    /**
     * Emails are resolved from positions before refreshAnimationLayout clears them. Their ids are
     * written to the load data and the adapter is refiltered, and the real deletion happens when
     * the snackbar times out, is swiped away or is replaced by another one.
     */
    private void undoDeleteEmails() {
        String deleteEmailText;
        // One row gives "1 " plus the singular string, and three give "3 " plus the plural string.
        if (selectedItemsPositions.size() == 1) {
            deleteEmailText = selectedItemsPositions.size() + " " + context.getString(R.string.email_deleted);
        } else {
            deleteEmailText = selectedItemsPositions.size() + " " + context.getString(R.string.emails_deleted);
        }
        // Captured by the dismiss callback, so the same emails are deleted later even if new
        // gestures have changed the positions by then.
        final List<Email> emailList = emailListFragment.getEmailsByPosition(selectedItemsPositions);
        updateEmailIdList(emailList);
        refreshAnimationLayout();
        emailListFragment.getEmailListAdapter().filter();
        // LENGTH_LONG sets how long the undo window stays open before a timeout dismissal.
        Snackbar snackbar = Snackbar.make(emailListFragment.getCoordinatorLayout(), deleteEmailText, Snackbar.LENGTH_LONG)
                .setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        switch (event) {
                            // A timeout, swipe or replacement commits the deletion. Other
                            // dismissals leave the emails undeleted.
                            case Snackbar.Callback.DISMISS_EVENT_TIMEOUT:
                            case Snackbar.Callback.DISMISS_EVENT_SWIPE:
                                emailListFragment.deleteEmails(emailList);
                                // After the commit, the load data's id list is emptied.
                                updateEmailIdList(new ArrayList<Email>());
                                break;
                            case Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE:
                                // The next snackbar's ids are already in the load data, so
                                // they are kept.
                                emailListFragment.deleteEmails(emailList);
                                break;
                        }
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                    }
                })
                .setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Undo empties the id list and refilters. The action's own dismissal
                        // matches none of the handled events, so no deletion follows.
                        updateEmailIdList(new ArrayList<Email>());
                        emailListFragment.getEmailListAdapter().filter();
                    }
                })
                .setActionTextColor(context.getResources().getColor(R.color.undo_text));
        // The casts rely on the support library's snackbar layout: a LinearLayout holding a
        // TextView and a Button under these ids.
        LinearLayout snackbarView = (LinearLayout) snackbar.getView();
        snackbarView.setPadding(dpToPx(2), dpToPx(0), dpToPx(2), dpToPx(0));
        snackbarView.setBackgroundColor(context.getResources().getColor(R.color.undo));
        TextView mMessageView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        Button mActionView = (Button) snackbarView.findViewById(android.support.design.R.id.snackbar_action);
        mActionView.setTextColor(context.getResources().getColor(R.color.undo_text));


        // The action button is fixed at 100 by 30 dp with a 50 dp right margin, and the message
        // gets a 50 dp left margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(100), dpToPx(30));
        layoutParams.setMargins(dpToPx(0), dpToPx(0), dpToPx(50), dpToPx(0));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mActionView.setMinHeight(dpToPx(10));
        mActionView.setMinWidth(dpToPx(10));
        mActionView.setPadding(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2));
        mActionView.setLayoutParams(layoutParams);


        LinearLayout.LayoutParams layoutParamsText = (LinearLayout.LayoutParams) mMessageView.getLayoutParams();
        layoutParamsText.setMargins(dpToPx(50), dpToPx(0), dpToPx(0), dpToPx(0));
        mMessageView.setGravity(Gravity.CENTER_VERTICAL);
        mMessageView.setLayoutParams(layoutParamsText);
        // The font is loaded from assets on every call, not cached like the icon font.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "proximanovalight.otf");
        mActionView.setBackgroundResource(R.drawable.circle_dark_blue_line_only_bacgraund);
        mMessageView.setTextColor(context.getResources().getColor(R.color.undo_text));
        mActionView.setTypeface(font);
        mMessageView.setTypeface(font);
        mActionView.setAllCaps(false);
        mMessageView.setTextSize(16);
        mActionView.setText(context.getString(R.string.undo));
        undoSnackbar = snackbar;
        snackbar.show();
    }

    /**
     * Emails are mapped to ids in list order, and an empty list clears the ids. If the load data
     * can't be obtained, the exception is printed and the ids stay as they were.
     */
    private void updateEmailIdList(List<Email> emailList) {
        try {
            emailListFragment.getEmailLoadData().setEmailsId(Stream.of(emailList).map(email -> email.getEmailId()).collect(Collectors.toList()));
        } catch (IllegalFragmentInstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Multiplies by the screen density and truncates. For example, at density 2.0, dpToPx(50)
     * returns 100, and at 1.5, dpToPx(3) gives 4.5, which becomes 4.
     */
    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The order matters: rows are unselected while the positions still exist, then clearVariables
     * empties the list and removes the strips.
     */
    public void refreshAnimationLayout() {
        unselectAllSelectedItems();
        clearVariables();
    }

    /**
     * Iterates over a clone because setListItemUnselected removes from the list, which would break
     * iteration over the original. Rows that are off screen stay in the list until clearVariables
     * clears it.
     */
    private void unselectAllSelectedItems() {
        ArrayList<Integer> clonedPositionList = (ArrayList<Integer>) selectedItemsPositions.clone();
        for (Integer selectedItemPosition : clonedPositionList) {
            View view = loadMoreAction.getViewForPositionIfVisible(selectedItemPosition);
            if (view != null) {
                setListItemUnselected(selectedItemPosition, view);
            }
        }
    }
}
