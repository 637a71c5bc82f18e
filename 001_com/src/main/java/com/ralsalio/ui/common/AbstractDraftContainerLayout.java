/*
 * Hosts compose-email fragments in floating draft windows that can be opened full screen, shrunk
 * into a corner, dragged onto remove or save targets, or spread out in an overview grid. Each new
 * draft gets a DraftLayout holding a frame for the fragment and a transparent full-size button.
 * While the draft is minimized, that button catches touches and drives drag, drop, tap-to-open and
 * overview selection. The lists draftLayouts, fragmentFrameIds and fragmentList are index-aligned
 * and edited together, and toolbarArrayList and the pivot snapshot lists use the same indices.
 * Scaling always goes through mHeaderView and smoothSlideTo, so mHeaderView must be non-null
 * before the first layout pass; setDefaultHeaderView or an added draft ensures this.
 */
package com.ralsalio.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.db.email.entity.EmailFolder;
import com.ralsalio.email.EmailFolderService;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.sending.SendEmailService;
import com.ralsalio.email.sending.db.entity.EmailToSend;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.message.ComposeEmailFragment;
import com.ralsalio.ui.message.DraftLayout;
import com.ralsalio.util.Collections;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import roboguice.RoboGuice;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Declared abstract, so it is created through subclasses, which can also fill toolbarArrayList and
 * change appBackground through the protected fields.
 */
public abstract class AbstractDraftContainerLayout extends RelativeLayout {
    public static final String TAG = AbstractDraftContainerLayout.class.getSimpleName();

    /**
     * Half the side, in raw screen pixels, of the square hit zones for the remove and save
     * targets.
     */
    private static final int HALF_DRAFT_ICON_SIZE = 120;
    /**
     * Number of move events allowed before a touch on a minimized draft counts as a drag.
     */
    private static final int MAXIMUM_ACTION_MOVE = 6;

    /**
     * Draft counts that pick the corner padding in minimizeAllDraft.
     */
    private static final int FIRST_POSITION_DRAFT_ELEMENT = 1;
    private static final int SECOND_POSITION_DRAFT_ELEMENT = 2;
    private static final int THIRDS_POSITION_DRAFT_ELEMENT = 3;

    /**
     * Grows with every new draft and never shrinks; the ids of the next draft are built from it.
     */
    private int count = 0;
    /**
     * Touch state shared by every draft's handler: the last raw finger position, the moves seen in
     * this gesture, and the pivot held at touch-down.
     */
    private int x = 0, y = 0, countMove = 0, startPositionX = 0, startPositionY = 0;

    @Inject
    private LayoutInflater inflater;
    @Inject
    private FragmentManager fragmentManager;
    @Inject
    private EmailService emailService;
    @Inject
    private EmailFolderService emailFolderService;
    @Inject
    private SendEmailService sendEmailService;

    private DraftLayout newDraftLayout;
    private RelativeLayout allDraftView;
    private RelativeLayout allDraftLayout;
    private LinearLayout saveOrRemoveLayout;
    private CccIconTextView removeIcon;
    private CccIconTextView saveIcon;
    private View blackBottomLine;

    /**
     * Corner padding set by minimize and read by smoothSlideTo.
     */
    private int DRAFT_RIGHT_PADDING = 10;
    private int DRAFT_BOTTOM_PADDING = 10;

    private int mTop;
    private int mDragRange;

    /**
     * The draft that smoothSlideTo scales and onLayout positions; it is reassigned before each
     * minimize or maximize.
     */
    private View mHeaderView;

    private Animation minimizeComposeEmialAnimation;
    private Animation maximizeComposeEmialAnimation;

    /**
     * Toolbars shown when a draft opens full size; closeDraft removes the one at the draft's
     * index.
     */
    protected ArrayList<Toolbar> toolbarArrayList = new ArrayList<Toolbar>();
    protected int appBackground = R.drawable.white;
    private MainStartActivity activity;

    /**
     * Parallel with fragmentFrameIds and fragmentList: index i holds one draft's view, frame id
     * and fragment, so entries are added and removed together.
     */
    private volatile List<DraftLayout> draftLayouts = new ArrayList<>();
    private List<Integer> fragmentFrameIds = new ArrayList<>();
    private List<ComposeEmailFragment> fragmentList = new ArrayList<>();
    /**
     * Pivot snapshot taken on touch-down while the overview is hidden, using the same indices as
     * draftLayouts.
     */
    private List<Integer> draftPivotX = new ArrayList<>();
    private List<Integer> draftPivotY = new ArrayList<>();

    /**
     * Size used to place drafts in the overview grid, set by setMainLayoutWidthAndHeight.
     */
    private int width;
    private int height = 0;
    /**
     * Set when the maximize animation ends and cleared after a minimize animation.
     */
    private boolean isOpenDraft = false;
    private int openedFragmentTag = 0;

    /**
     * The activity field is assigned only after the chained constructor returns, so the
     * constructor body cannot read it; the click listeners read it later, at tap time.
     */
    public AbstractDraftContainerLayout(MainStartActivity activity, ViewGroup viewGroup) {
        this(activity, null, viewGroup);
        this.activity = activity;

    }

    public AbstractDraftContainerLayout(Context context, AttributeSet attrs, ViewGroup viewGroup) {
        this(context, attrs, 0, viewGroup);
    }

    public AbstractDraftContainerLayout(Context context, AttributeSet attrs, int defStyleAttr, ViewGroup viewGroup) {
        super(context, attrs, defStyleAttr);
        // Injection comes first because the inflater used just below is injected.
        RoboGuice.injectMembers(context, this);

        initAnimation();

        // Inflated with no parent, so the root's layout attributes in the XML are not applied;
        // viewGroup's default params are used when the view is added.
        allDraftView = (RelativeLayout) inflater.inflate(R.layout.all_draft_layout, null);
        allDraftLayout = (RelativeLayout) allDraftView.findViewById(R.id.all_drafts_layout);
        ProximaNovaLightButton allDraftButton = (ProximaNovaLightButton) allDraftView.findViewById(R.id.all_draft_button);
        viewGroup.addView(allDraftView);
        allDraftButton.setTypeface(getContext());
        allDraftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allDraftView.setVisibility(GONE);
                activity.showLoadingDialog();
                // Saves every open draft. The loading dialog is dismissed when the loop reaches
                // the last list index, right after that save is dispatched, but saveEmailDraft is
                // asynchronous, so saves may still be running.
                for (ComposeEmailFragment fragment : fragmentList) {
                    if (fragment != null) {
                        Logger.d(TAG, "allDraftButton fragmentTag fragment = " + fragment.getClass().getName());
                        saveEmailDraft(fragment.getEmailToSend());
                        if (fragmentList.size() - 1 == fragmentList.indexOf(fragment)) {
                            activity.dismissLoadingDialog();
                        }
                    }
                }
                // Removal happens after the loop above, so fragmentList is not changed while it is
                // being iterated.
                for (DraftLayout draftLayout : draftLayouts) {
                    removeView(draftLayout);
                }
                draftLayouts.clear();
                fragmentFrameIds.clear();
                fragmentList.clear();
            }
        });
        // Tapping the overview background leaves the overview and shrinks every draft back.
        allDraftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAllDraftLayout();
            }
        });

        // The save and remove targets are shown by the touch handler once a drag passes the move
        // threshold, and hidden again on release.
        saveOrRemoveLayout = (LinearLayout) inflater.inflate(R.layout.remove_or_save_draft_layout, null);

        removeIcon = (CccIconTextView) saveOrRemoveLayout.findViewById(R.id.remove_icon);
        saveIcon = (CccIconTextView) saveOrRemoveLayout.findViewById(R.id.save_draft_icon);
        viewGroup.addView(saveOrRemoveLayout);
        removeIcon.setTypeface(getContext());
        saveIcon.setTypeface(getContext());

        // Added after the overview and the drop targets, so by default the drafts draw above both;
        // the bottom line added next draws above the drafts.
        viewGroup.addView(this);

        // A one-pixel black line that asks to align to the parent bottom; maximize shows it and
        // minimize hides it.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.addRule(ALIGN_PARENT_BOTTOM);
        blackBottomLine = new View(context);
        blackBottomLine.setLayoutParams(params);
        blackBottomLine.setBackgroundColor(Color.BLACK);
        blackBottomLine.setVisibility(GONE);
        viewGroup.addView(blackBottomLine);
    }

    /**
     * Hides the overview, puts every draft back on the pivot snapshotted at the last touch-down
     * taken while the overview was hidden, then minimizes all. The snapshot lists are read by
     * index, so they must hold at least as many entries as draftLayouts.
     */
    private void closeAllDraftLayout() {
        allDraftView.setVisibility(GONE);
        for (DraftLayout draftLayout : draftLayouts) {
            int index = draftLayouts.indexOf(draftLayout);
            draftLayout.setPivotX(draftPivotX.get(index));
            draftLayout.setPivotY(draftPivotY.get(index));
        }
        minimizeAllDraft();
    }

    /**
     * Same as closeAllDraftLayout without the final minimize; used when a draft picked from the
     * overview is about to be brought to the front and opened.
     */
    private void closeAllDraftLayoutNoMinimize() {
        allDraftView.setVisibility(GONE);
        for (DraftLayout draftLayout : draftLayouts) {
            int index = draftLayouts.indexOf(draftLayout);
            draftLayout.setPivotX(draftPivotX.get(index));
            draftLayout.setPivotY(draftPivotY.get(index));
        }
    }

    /**
     * draftCount tracks open drafts, while count only grows and seeds the next draft's ids, so ids
     * from closed drafts are not reused.
     */
    public void setDraftCountPlus() {
        draftCount++;
        count++;
    }

    /**
     * Keeps draftCount from going below zero, so extra calls are ignored.
     */
    public void setDraftCountMinus() {
        if (draftCount > 0) {
            draftCount--;
        }
    }

    /**
     * Open-draft counter, kept at zero or above; count is the separate id seed.
     */
    private int draftCount = 0;

    /**
     * Gives mHeaderView a hidden placeholder so onLayout and smoothSlideTo have a view to work on
     * before any draft is added.
     */
    public void setDefaultHeaderView() {
        DraftLayout draftLayout = new DraftLayout(getContext());
        draftLayout.setVisibility(GONE);
        mHeaderView = draftLayout;
    }

    /**
     * Shrinks every draft into the corner and shows its maximize button. The padding depends on
     * how many drafts exist, not on each draft's position: one draft uses 30, two use 20, three or
     * more use 10, so every draft in one call gets the same pivot. Ends by marking no draft open;
     * with no drafts it only does that.
     */
    private void minimizeAllDraft() {
        for (DraftLayout draftLayout : draftLayouts) {
            int draftId = draftLayout.getId();
            // A draft's final id is 1452443 + count and its button's id is 1342443 + count, so
            // subtracting 110000 finds the button: for count 5, 1452448 - 110000 = 1342448.
            int maxButtonId = draftId - 110000;
            Logger.e(TAG, "minimizeAllDraftdraftId---" + draftId);
            Logger.e(TAG, "minimizeAllDraftmaxButtonId---" + maxButtonId);
            Button maxButton = (Button) draftLayout.findViewById(maxButtonId);
            maxButton.setVisibility(VISIBLE);
            // mHeaderView is pointed at each draft in turn because minimize scales whatever
            // mHeaderView holds.
            mHeaderView = draftLayout;
            if (FIRST_POSITION_DRAFT_ELEMENT == draftLayouts.size()) {
                minimize(30);
            } else if (SECOND_POSITION_DRAFT_ELEMENT == draftLayouts.size()) {
                minimize(20);
            } else if (THIRDS_POSITION_DRAFT_ELEMENT <= draftLayouts.size()) {
                minimize(10);
            }
        }
        setOpenedFragmentTag(0);
    }

    /**
     * Hides every maximize button so touches reach the compose screens beneath instead of the drag
     * handler.
     */
    public void maximizeAllDraft() {
        for (DraftLayout draftLayout : draftLayouts) {
            int draftId = draftLayout.getId();
            int maxButtonId = draftId - 110000;
            Logger.e(TAG, "minimizeAllDraftdraftId---" + draftId);
            Logger.e(TAG, "minimizeAllDraftmaxButtonId---" + maxButtonId);
            Button maxButton = (Button) draftLayout.findViewById(maxButtonId);
            maxButton.setVisibility(GONE);
        }
    }

    /**
     * smoothSlideTo first restores full size to the current mHeaderView, which is the previously
     * added draft or the placeholder; the new draft is then added full screen on top.
     */
    public void openNewDraftFullScreen(ComposeEmailFragment fragment) {
        Logger.d(TAG, "ComposeEmailFragment = addNewFullDraftLayout1");

        maximizeAllDraft();
        smoothSlideTo(0f);
        addNewFullDraftLayout(fragment);
        setBackgroundColor(Color.parseColor("#00000000"));
    }

    @Deprecated
    public void addNewFullDraftLayout(final ComposeEmailFragment fragment) {
        Logger.d(TAG, "ComposeEmailFragment = addNewFullDraftLayout2");
        setDraftCountPlus();
        startPositionX = 0;
        startPositionY = 0;
        // Ids are offsets from count: the frame is 1432443 + count, the button 1342443 + count
        // and, after the second setId below, the draft 1452443 + count. The draft id minus 20000
        // gives back the frame id, which addOldDraftLayout and closeDraftLayout rely on.
        final int fragmentTag = 1432443 + count;

        final FrameLayout mainLayout = new FrameLayout(getContext());
        mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final DraftLayout draftLayout = new DraftLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        draftLayout.setLayoutParams(params);
        // Replaced later by the second setId; the id lookups use only that later value.
        draftLayout.setId(1472443 + count);
        // Read once here, h and w bound the remove and save hit zones for the whole life of this
        // draft's touch handler.
        final int h = draftLayout.getH();
        final int w = draftLayout.getW();

        saveOrRemoveLayout.setMinimumHeight(h);
        saveOrRemoveLayout.setMinimumWidth(w);

        // The button fills the draft and is added after the frame, so when visible it covers the
        // compose screen and gets every touch; it starts hidden because the draft opens full size.
        final Button buttonForMaximize = new Button(getContext());
        buttonForMaximize.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        buttonForMaximize.setBackgroundColor(Color.parseColor("#00000000"));
        buttonForMaximize.setText("");
        buttonForMaximize.setId(1342443 + count);
        buttonForMaximize.setVisibility(GONE);

        buttonForMaximize.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch makes this draft the header, so later minimize or maximize calls act
                // on it.
                mHeaderView = draftLayout;
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Raw coordinates are relative to the screen, matching the hit zones built
                    // from w and h.
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    countMove++;
                    // The first six move events are ignored as jitter; from the seventh on, the
                    // touch is handled as a drag.
                    if (countMove > MAXIMUM_ACTION_MOVE) {
                        // Moves the pivot ahead of the finger so the scaled draft follows it. With
                        // getH() 1200 and y 600, 400 * (0.5 * 1.4) + 600 - 200 gives 680; getH() /
                        // 3 and / 6 are integer divisions.
                        float setPivotY = draftLayout.getH() / 3 * ((float) y / draftLayout.getH() * 1.4f) + y - draftLayout.getH() / 6;
                        float setPivotX = draftLayout.getW() / 3 * ((float) x / draftLayout.getW() * 1.4f) + x - draftLayout.getW() / 6;
                        draftLayout.setPivotY(setPivotY);
                        draftLayout.setPivotX(setPivotX);
                        Logger.d(TAG, "setPivotY() = " + setPivotY + "setPivotX() = " + setPivotX + "-" + (float) y / draftLayout.getH() + "-" + (float) x / draftLayout.getW());
                        draftLayout.invalidate();
                        if (saveOrRemoveLayout.getVisibility() != VISIBLE) {
                            saveOrRemoveLayout.setVisibility(VISIBLE);
                        }
                        // The remove target is a 240-pixel square centred at (w / 2, h / 4), and
                        // the save target is the same square at (w / 2, h - h / 4). With w 1080
                        // and h 1920, remove spans x 420 to 660 and y 360 to 600, while save spans
                        // y 1320 to 1560; the matching icon is highlighted while the finger is
                        // inside.
                        if (x >= w / 2 - HALF_DRAFT_ICON_SIZE && x <= w / 2 + HALF_DRAFT_ICON_SIZE &&
                                y >= h / 4 - HALF_DRAFT_ICON_SIZE && y <= h / 4 + HALF_DRAFT_ICON_SIZE) {
                            removeIcon.setSelected(true);
                        } else if (x >= w / 2 - HALF_DRAFT_ICON_SIZE && x <= w / 2 + HALF_DRAFT_ICON_SIZE &&
                                y >= h - h / 4 - HALF_DRAFT_ICON_SIZE && y <= h - h / 4 + HALF_DRAFT_ICON_SIZE) {
                            saveIcon.setSelected(true);
                        } else {
                            removeIcon.setSelected(false);
                            saveIcon.setSelected(false);
                        }
                    }
                    // Move events are consumed here instead of reaching the button's own handling.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Drafts hidden on touch-down while the overview was open are shown again
                    // before any branch below runs.
                    showDraftLayout();
                    // x and y hold the last move position; a tap with no move events leaves them
                    // at 0, which misses both zones whenever w / 2 is above 120.
                    if (x >= w / 2 - HALF_DRAFT_ICON_SIZE && x <= w / 2 + HALF_DRAFT_ICON_SIZE &&
                            y >= h / 4 - HALF_DRAFT_ICON_SIZE && y <= h / 4 + HALF_DRAFT_ICON_SIZE) {


                        closeDraft(draftLayout, fragment);
                    } else if (x >= w / 2 - HALF_DRAFT_ICON_SIZE && x <= w / 2 + HALF_DRAFT_ICON_SIZE &&
                            y >= h - h / 4 - HALF_DRAFT_ICON_SIZE && y <= h - h / 4 + HALF_DRAFT_ICON_SIZE) {
                        // Dropped on save: the draft is saved, its view and list entries are
                        // removed, and the rest are minimized, the same steps as onlyRemoveDraft
                        // after the save.
                        onEmailDraftSaved(fragment);
                        removeView(draftLayout);
                        setDraftCountMinus();
                        final int positionDraftLayout = draftLayouts.indexOf(draftLayout);

                        if (draftLayouts.size() == 1) {
                            draftLayouts.clear();
                            fragmentFrameIds.clear();
                            fragmentList.clear();
                        } else {
                            draftLayouts.remove(positionDraftLayout);
                            fragmentFrameIds.remove(positionDraftLayout);
                            fragmentList.remove(positionDraftLayout);
                        }
                        minimizeAllDraft();
                    } else {
                        // Fewer than six moves counts as a tap; six or more without reaching a
                        // zone restores the pivot held at touch-down. Exactly six moves shows no
                        // drag yet still takes the restore branch.
                        if (countMove < MAXIMUM_ACTION_MOVE) {
                            if (allDraftLayout.getVisibility() == GONE) {
                                // With at most one draft, a tap opens it directly; with two or
                                // more, it opens the overview grid instead.
                                if (draftLayouts.size() < 2) {
                                    draftLayout.setPadding(0, 0, 0, 0);
                                    closeAllDraftLayout();
                                    mHeaderView = draftLayout;
                                    maximizeAllDraft();
                                    setOpenedFragmentTag(fragmentTag);
                                    maximize();
                                    maximizeAnimation(mHeaderView);
                                    buttonForMaximize.setVisibility(GONE);
                                    ViewGroup.LayoutParams params = draftLayout.getLayoutParams();
                                    // Undoes the halving done by minimizeAnimation: a stored 900
                                    // becomes 1801, while MATCH_PARENT (-1) stays -1 since 2 * -1
                                    // + 1 = -1.
                                    params.height = 2 * params.height + 1;
                                    draftLayout.setLayoutParams(params);
                                    for (Toolbar toolbar : toolbarArrayList) {
                                        toolbar.setVisibility(VISIBLE);
                                    }
                                } else {
                                    allDraftLayout.setVisibility(View.VISIBLE);
                                    // Places the first six drafts in a two-column, three-row grid
                                    // by setting their pivots. With width 1080 and height 1920,
                                    // the columns sit at x 180 and 900 and the rows at y 128, 768
                                    // and 1408. Drafts past the sixth keep their pivot, and if
                                    // width and height were never set, every pivot is 0.
                                    int i = 0;
                                    for (DraftLayout draftLayoutAllDraft : draftLayouts) {
                                        if (i == 0) {
                                            draftLayoutAllDraft.setPivotX(width / 2 - width / 3);
                                            draftLayoutAllDraft.setPivotY((height / 2) - (height / 3) - height / 10);
                                        } else if (i == 1) {
                                            draftLayoutAllDraft.setPivotX((width / 2) + (width / 3));
                                            draftLayoutAllDraft.setPivotY((height / 2) - (height / 3) - height / 10);
                                        } else if (i == 2) {
                                            draftLayoutAllDraft.setPivotX((width / 2) - (width / 3));
                                            draftLayoutAllDraft.setPivotY((height / 2) - height / 10);
                                        } else if (i == 3) {
                                            draftLayoutAllDraft.setPivotX((width / 2) + (width / 3));
                                            draftLayoutAllDraft.setPivotY((height / 2) - height / 10);
                                        } else if (i == 4) {
                                            draftLayoutAllDraft.setPivotX((width / 2) - (width / 3));
                                            draftLayoutAllDraft.setPivotY(((height / 3) + (height / 2)) - height / 10);
                                        } else if (i == 5) {
                                            draftLayoutAllDraft.setPivotX((width / 2) + width / 3);
                                            draftLayoutAllDraft.setPivotY(((height / 3) + (height / 2)) - height / 10);
                                        }
                                        i++;
                                    }
                                }
                            } else {
                                // Tap on a draft in the overview: the draft is removed and
                                // appended again so it ends last in the lists and on top of the
                                // others. It is minimized after 10 ms, then moved again and opened
                                // full size after 20 ms.
                                draftLayout.setPadding(0, 0, 0, 0);
                                setOpenedFragmentTag(fragmentTag);

                                closeAllDraftLayoutNoMinimize();
                                onlyRemoveDraft(draftLayout);
                                // The frame id is recovered from the draft id by subtracting
                                // 20000.
                                addOldDraftLayout(draftLayout, draftLayout.getId() - 20000, fragment);
                                mHeaderView = draftLayout;
                                maximizeAllDraft();

                                // Both runnables go to a handler on the thread running this touch
                                // callback, so they run later on that looper in the order of their
                                // delays.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onClickMinimizeButton(draftLayout);
                                    }
                                }, 10);


                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onlyRemoveDraft(draftLayout);
                                        addOldDraftLayout(draftLayout, draftLayout.getId() - 20000, fragment);
                                        mHeaderView = draftLayout;
                                        maximizeAllDraft();
                                        maximize();
                                        maximizeAnimation(mHeaderView);

                                        ViewGroup.LayoutParams params = draftLayout.getLayoutParams();
                                        params.height = 2 * params.height + 1;
                                        draftLayout.setLayoutParams(params);
                                        for (Toolbar toolbar : toolbarArrayList) {
                                            toolbar.setVisibility(VISIBLE);
                                        }
                                    }
                                }, 20);

                                buttonForMaximize.setVisibility(GONE);
                            }
                        } else {
                            // A drag released away from both targets snaps the draft back to the
                            // pivot captured at touch-down.
                            draftLayout.setPivotX(startPositionX);
                            draftLayout.setPivotY(startPositionY);
                            Logger.e(TAG, "minimizeAllDraft" + startPositionX + "/" + startPositionY);
                        }
                    }
                    // The targets are hidden after every release, whichever branch ran.
                    saveOrRemoveLayout.setVisibility(GONE);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // Captured so a drag released away from the targets can be undone.
                    startPositionX = (int) draftLayout.getPivotX();
                    startPositionY = (int) draftLayout.getPivotY();

                    // Remember the current pivots so the draft overview can restore them
                    if (allDraftLayout.getVisibility() == GONE) {
                        draftPivotX.clear();
                        draftPivotY.clear();
                        for (DraftLayout draftLayout1 : draftLayouts) {
                            draftPivotX.add((int) draftLayout1.getPivotX());
                            draftPivotY.add((int) draftLayout1.getPivotY());
                        }
                    }

                    // While the overview is open, every draft but the touched one is hidden, so
                    // only it is dragged; release shows the others again.
                    if (allDraftLayout.getVisibility() == View.VISIBLE) {
                        hideDraftLayout();
                        draftLayout.setVisibility(VISIBLE);
                    }
                    Logger.e(TAG, "removeOrSaveLayout= " + saveOrRemoveLayout);
                    // Counters and coordinates are reset so each gesture starts fresh; x and y
                    // stay 0 until the first move.
                    countMove = 0;
                    x = 0;
                    y = 0;
                    // Returning false lets the button's own touch handling take the down event; a
                    // clickable view claims it, so move and up events still arrive here.
                    return false;
                }
                return false;
            }
        });

        // Frame first, button second, so the button draws above the frame.
        draftLayout.addView(mainLayout);
        draftLayout.addView(buttonForMaximize);

        // The frame gets the tag id so the transaction can place the fragment into it; the draft
        // is added to this layout before the commit so the frame can be found by id when the
        // transaction runs.
        mainLayout.setId(fragmentTag);
        draftLayout.setId(1452443 + count);
        addView(draftLayout);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(fragmentTag, fragment);
        // On the back stack, so a back press pops this fragment from the frame.
        transaction.addToBackStack(null);
        transaction.commit();
        mHeaderView = draftLayout;
        // Each of the parallel lists gets one entry here, at the same index.
        draftLayouts.add(draftLayout);
        newDraftLayout = draftLayout;
        fragmentFrameIds.add(fragmentTag);
        fragmentList.add(fragment);
        Logger.d(TAG, "fragmentTag openedFragmentTag = " + fragmentTag);
        Logger.d(TAG, "fragmentTag = " + fragment.getTag());
        Logger.e(TAG, "size" + draftLayouts.size());

        blackBottomLine.setVisibility(VISIBLE);
        setOpenedFragmentTag(fragmentTag);
    }

    /**
     * Removes a draft's view and its entries at one index in the parallel lists, then minimizes
     * whatever remains. The fragment and the toolbar list are not touched, so the draft can be
     * added back with addOldDraftLayout.
     */
    private void onlyRemoveDraft(DraftLayout draftLayout) {
        removeView(draftLayout);
        setDraftCountMinus();
        int positionDraftLayout = draftLayouts.indexOf(draftLayout);

        if (draftLayouts.size() == 1) {
            draftLayouts.clear();
            fragmentFrameIds.clear();
            fragmentList.clear();
        } else {
            draftLayouts.remove(positionDraftLayout);
            fragmentFrameIds.remove(positionDraftLayout);
            fragmentList.remove(positionDraftLayout);
        }
        minimizeAllDraft();
    }

    /**
     * Detaches and re-adds the view so it becomes the last child and draws on top, then appends
     * its entries to the ends of the parallel lists without checking whether the draft is already
     * listed.
     */
    private void addOldDraftLayout(DraftLayout draftLayout, int fragmentTag, ComposeEmailFragment fragment) {
        removeView(draftLayout);
        addView(draftLayout);
        draftLayouts.add(draftLayout);
        fragmentFrameIds.add(fragmentTag);
        fragmentList.add(fragment);
    }

    /**
     * INVISIBLE keeps each draft's layout space, so showDraftLayout brings them back in place.
     */
    private void hideDraftLayout() {
        for (DraftLayout draftLayout : draftLayouts) {
            draftLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void showDraftLayout() {
        for (DraftLayout draftLayout : draftLayouts) {
            draftLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Detaches every draft and re-attaches only the given one; addAllView puts the rest back after
     * it, so the given draft ends up beneath the others.
     */
    private void removeAllView(DraftLayout draftLayoutNotRemoved) {
        for (DraftLayout draftLayout : draftLayouts) {
            removeView(draftLayout);
        }
        addView(draftLayoutNotRemoved);
    }

    private void addAllView(DraftLayout draftLayoutNotRemoved) {
        for (DraftLayout draftLayout : draftLayouts) {
            if (draftLayoutNotRemoved != draftLayout) {
                addView(draftLayout);
            }
        }
    }

    /**
     * Removes a draft for good: drops its view, its list entries and the toolbar at the same index
     * when one exists, then minimizes the rest and marks nothing open. Closing the last draft
     * clears all lists, toolbars included; the stored email draft is neither saved nor deleted
     * here.
     */
    private void closeDraft(DraftLayout draftLayout, ComposeEmailFragment fragment) {

        Logger.e(TAG, "Remove Icon. x: " + x + " y: " + y + " HALF_DRAFT_ICON_SIZE: " + HALF_DRAFT_ICON_SIZE + " actionBarHeight: ");

        Logger.e(TAG, "1draftLayouts size=" + draftLayouts.size());
        Logger.e(TAG, "1fragmentsTag size=" + fragmentFrameIds.size());
        removeView(draftLayout);
        setDraftCountMinus();
        // The index is looked up after removeView, which changes only the child views, not the
        // list.
        final int positionDraftLayout = draftLayouts.indexOf(draftLayout);
        if (draftLayouts.size() == 1) {
            draftLayouts.clear();
            fragmentFrameIds.clear();
            toolbarArrayList.clear();
            fragmentList.clear();
            Logger.e(TAG, "draftLayouts.size() == 1");
        } else {
            draftLayouts.remove(positionDraftLayout);
            fragmentFrameIds.remove(positionDraftLayout);
            fragmentList.remove(positionDraftLayout);
            if (toolbarArrayList.size() > positionDraftLayout
                    && toolbarArrayList.get(positionDraftLayout) != null) {
                toolbarArrayList.remove(positionDraftLayout);
            }
            Logger.e(TAG, "draftLayouts.size() else");
        }

        Logger.e(TAG, "2draftLayouts size=" + draftLayouts.size());
        Logger.e(TAG, "2fragmentsTag size=" + fragmentFrameIds.size());

        minimizeAllDraft();
        setOpenedFragmentTag(0);
    }

    /**
     * Minimizes all drafts at once; 100 ms later it appends this draft again on top and closes it,
     * and closeDraft removes the entries at the first index where the draft is listed.
     */
    public void onClickCloseDraft(final DraftLayout draftLayout, final ComposeEmailFragment fragment) {
        onClickMinimizeButton(draftLayout);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addOldDraftLayout(draftLayout, draftLayout.getId() - 20000, fragment);
                closeDraft(draftLayout, fragment);
            }
        }, 100);
    }

    /**
     * Gives the draft a 3-pixel padding with the minimized border, minimizes all drafts and shows
     * this draft's maximize button so a tap can reopen it.
     */
    public void onClickMinimizeButton(DraftLayout draftLayout) {
        draftLayout.setPadding(3, 3, 3, 3);
        // setBackground exists from API 16 on; older versions use setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            draftLayout.setBackground(getContext().getResources().getDrawable(R.drawable.border_minimize_custom));
            Logger.e(TAG, "currentapiVersion1= " + draftLayout.getBackground());
        } else{
            draftLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.border_minimize_custom));
            Logger.e(TAG, "currentapiVersion2= " + Build.VERSION.SDK_INT);
        }

        minimizeAllDraft();
        int draftId = draftLayout.getId();
        int maxButtonId = draftId - 110000;
        Logger.e(TAG, "draftId---" + draftId);
        Logger.e(TAG, "maxButtonId---" + maxButtonId);
        Button maxButton = (Button) draftLayout.findViewById(maxButtonId);
        // Shown here too, which covers a draft that is not in draftLayouts and so is skipped by
        // minimizeAllDraft.
        maxButton.setVisibility(VISIBLE);
    }

    /**
     * Returns before the save finishes, since saveEmailDraft only starts an asynchronous folder
     * lookup.
     */
    public void onEmailDraftSaved(ComposeEmailFragment fragment) {
        Logger.e(TAG, "onEmailDraftSaved");
        saveEmailDraft(fragment.getEmailToSend());

    }

    private void saveEmailDraft(final EmailToSend emailToSend) {
        // The mailbox id selects which mailbox's drafts folder is requested.
        String mailboxIdccaa = emailToSend.getMailboxIdccaa();
        // The drafts folder is set on the draft in the subscriber callback, which runs on the main
        // thread, and the draft is saved there, once it is marked as one; errors go to LogErrorAction.
        emailFolderService.getDraftsFolder(mailboxIdccaa)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmailFolder>() {
                    @Override
                    public void call(EmailFolder emailFolder) {
                        emailToSend.getEmailDraft().setFolder(emailFolder.getFolderId());
                        sendEmailService.saveEmailDraft(emailToSend, null);
                    }
                }, new LogErrorAction(TAG));
    }


    public void onEmailDraftDeleted(ComposeEmailFragment fragment) {
        Logger.e(TAG, "onEmailDraftDeleted");
        deleteEmail(fragment.getEmailToSend());
    }

    /**
     * Delegates straight to the send service; no view or list is changed here.
     */
    private void deleteEmail(EmailToSend emailToSend) {
        sendEmailService.deleteEmailDraft(emailToSend);
    }

    /**
     * Counts from draftLayouts, not from draftCount.
     */
    public int getSizeDraftList() {
        return draftLayouts.size();
    }

    /**
     * Removes the draft whose frame id, the draft id minus 20000, equals fragmentTag, along with
     * its list entries, then marks nothing open. It walks a copy so removing from draftLayouts
     * does not disturb the loop. The other two lists are trimmed only when fragmentFrameIds is
     * long enough for the index, and a tag with no match changes only the open tag.
     */
    public void closeDraftLayout(final int fragmentTag) {
        Logger.i(TAG, "fragmentTag1= " + fragmentTag);
        final List<DraftLayout> draftLayoutsConcurrent = Collections.copyList(draftLayouts);
        Iterator<DraftLayout> iter = draftLayoutsConcurrent.iterator();
        while (iter.hasNext()) {
            final DraftLayout draftLayout = iter.next();
            final int idDraftLayout = draftLayout.getId() - 20000;
            final int position = draftLayoutsConcurrent.indexOf(draftLayout);
            Logger.d(TAG, "draftLayout.getId()= " + draftLayout.getId());
            if (idDraftLayout == fragmentTag) {
                Logger.i(TAG, "TRUE");
                removeView(draftLayout);
                draftLayouts.remove(position);
                if (fragmentFrameIds.size() > position) {
                    fragmentFrameIds.remove(position);
                    fragmentList.remove(position);
                }
            }
        }
        setOpenedFragmentTag(0);
    }

    /**
     * Slides the draft for fragmentTag out to the right, then hides it and makes this layout's
     * background fully transparent; other drafts are left alone.
     */
    public void animationRightSideDraftLayout(final int fragmentTag) {
        Logger.e(TAG, "fragmentTag1= " + fragmentTag);
        for (final DraftLayout draftLayout : draftLayouts) {
            int idDraftLayout = draftLayout.getId() - 20000;
            Logger.e(TAG, "draftLayout.getId()= " + draftLayout.getId());
            if (idDraftLayout == fragmentTag) {
                Logger.e(TAG, "TRUE");
                Animation slide = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_right_100);
                slide.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        draftLayout.setVisibility(View.GONE);
                        setBackgroundColor(Color.parseColor("#00000000"));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                draftLayout.startAnimation(slide);

            }
        }
    }

    /**
     * Slides the draft for fragmentTag back in; it is made visible when the slide starts so it is
     * drawn while moving, and the layout background turns black when the slide ends.
     */
    public void animationLeftSideDraftLayout(final int fragmentTag) {
        Logger.e(TAG, "fragmentTag1= " + fragmentTag);
        for (final DraftLayout draftLayout : draftLayouts) {
            int idDraftLayout = draftLayout.getId() - 20000;
            Logger.e(TAG, "draftLayout.getId()= " + draftLayout.getId());
            if (idDraftLayout == fragmentTag) {
                Logger.e(TAG, "TRUE");
                Animation slide = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_right_100);
                slide.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        draftLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setBackgroundColor(Color.BLACK);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                draftLayout.startAnimation(slide);

            }
        }
    }

    /**
     * The same slide-in for the most recently added draft; nothing happens until a draft has been
     * added.
     */
    public void animationLeftSideDraftLayoutNewComposeEmail() {
        Animation slide = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_right_100);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (newDraftLayout != null) {
                    newDraftLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (newDraftLayout != null) {
            newDraftLayout.startAnimation(slide);
        }
    }

    /**
     * Shows mHeaderView at full size, shows the bottom line and sets the window background to
     * appBackground, which subclasses can change. It needs activity, which only the first
     * constructor sets.
     */
    public void maximize() {
        smoothSlideTo(0f);
        blackBottomLine.setVisibility(View.VISIBLE);
        activity.getWindow().setBackgroundDrawableResource(appBackground);
    }

    /**
     * Stores the corner padding for smoothSlideTo to read, then shrinks mHeaderView.
     */
    public void minimize(final int draftPadding) {
        blackBottomLine.setVisibility(View.GONE);
        DRAFT_RIGHT_PADDING = draftPadding;
        DRAFT_BOTTOM_PADDING = draftPadding;
        smoothSlideTo(1f);
    }

    /**
     * Applies the scale at once, without animation: 0 gives mHeaderView full size around its
     * top-left corner, and any other value scales it to 0.34 around a point near its right edge
     * and well below its bottom. With width 1080, height 960 and padding 10, the pivot is (1070,
     * 2390); it returns false on every path.
     */
    public boolean smoothSlideTo(float slideOffset) {

        if (slideOffset == 0f) {
            mHeaderView.setPivotX(0);
            mHeaderView.setPivotY(0);
            mHeaderView.setScaleX(1);
            mHeaderView.setScaleY(1);
            requestLayout();
            invalidate();
        } else {
            mHeaderView.setPivotX(mHeaderView.getWidth() - DRAFT_RIGHT_PADDING);
            mHeaderView.setPivotY(mHeaderView.getHeight() * 2 + mHeaderView.getHeight() / 2 - DRAFT_BOTTOM_PADDING);
            Logger.d(TAG, "mHeaderView.getWidth() = " + mHeaderView.getWidth() + " - " + mHeaderView.getHeight());
            mHeaderView.setScaleX(0.34f);
            mHeaderView.setScaleY(0.34f);
            Logger.d(TAG, "mHeaderView.setScaleX() = " + mHeaderView.getScaleX() + " - " + mHeaderView.getScaleY());
            requestLayout();
            invalidate();
        }
        return false;
    }

    /**
     * Feeds the overview grid in the touch handler; until this is called, both values are 0.
     */
    public void setMainLayoutWidthAndHeight(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured with this layout's own specs, and the layout takes the full size
        // those specs give, whatever the children's sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        final int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, 0),
                resolveSizeAndState(maxHeight, heightMeasureSpec, 0));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only mHeaderView is positioned, at mTop with its measured height across the full width;
        // other children keep the bounds from when they were last laid out. mTop is private and
        // never assigned, so it stays 0.
        mDragRange = getHeight() - mHeaderView.getHeight();
        mHeaderView.layout(0, mTop, r, mTop + mHeaderView.getMeasuredHeight());
    }

    /**
     * Plays the shared minimize animation. When it ends, the draft's height is set to half its
     * current height, and 10 ms later the draft is styled as minimized and isOpenDraft is cleared.
     * The shared Animation holds one listener, so a new call replaces the pending one.
     */
    protected void minimizeAnimation(final DraftLayout draftLayout) {
        minimizeComposeEmialAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.d(TAG, "minimizeComposeEmialAnimation onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                ViewGroup.LayoutParams params = draftLayout.getLayoutParams();
                // A draft 1800 pixels high gets a height of 900, which the maximize paths double
                // back to 1801.
                params.height = draftLayout.getHeight() / 2;
                draftLayout.setLayoutParams(params);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onClickMinimizeButton(draftLayout);
                        isOpenDraft = false;
                    }
                }, 10);

                Logger.d(TAG, "minimizeComposeEmialAnimation onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        draftLayout.startAnimation(minimizeComposeEmialAnimation);
    }

    /**
     * Loaded once from the constructor; every draft reuses both instances.
     */
    private void initAnimation() {
        minimizeComposeEmialAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.minimize_compose_email_layout);
        maximizeComposeEmialAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.maximize_compose_email_layout);
    }

    /**
     * Sets isOpenDraft only when the grow animation ends, replacing any listener left by a
     * previous call.
     */
    private void maximizeAnimation(View draftLayout) {
        maximizeComposeEmialAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.d(TAG, "maximizeComposeEmialAnimation onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.d(TAG, "maximizeComposeEmialAnimation");
                isOpenDraft = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        draftLayout.startAnimation(maximizeComposeEmialAnimation);
    }

    /**
     * 0 means no draft is open; otherwise it is the frame id of the opened draft.
     */
    public int getOpenedFragmentTag() {
        return openedFragmentTag;
    }

    public void setOpenedFragmentTag(int openedFragmentTag) {
        this.openedFragmentTag = openedFragmentTag;
    }

}
