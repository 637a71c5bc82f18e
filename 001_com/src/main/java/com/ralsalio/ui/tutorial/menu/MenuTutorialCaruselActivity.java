/*
 * Runs a three-page tutorial carousel over a static mock of the mail drawer. onCreate gives every
 * mock view the activity's typeface and hands the three page fragments, with the tabs, orange
 * button, point text and close button, to the base class's carousel setup. It then records the
 * tutorial as seen on a background thread. The public uncover methods, one per page, share one
 * blurred snapshot of mainLayout that is taken on first use. Each of them sizes a set of cropped
 * overlays around one target view. The getters expose the message layouts and the three target
 * views.
 */
package com.ralsalio.ui.tutorial.menu;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralsalio.db.users.entity.Tutorial;
import com.ralsalio.effects.blur.BlurLibUtil;
import com.ralsalio.preferences.PreferenceService;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.button.ProximaNovaRegularButton;
import com.ralsalio.ui.common.imageview.ImageViewBottomCrop;
import com.ralsalio.ui.common.imageview.ImageViewRightCrop;
import com.ralsalio.ui.common.imageview.ImageViewTopCrop;
import com.ralsalio.ui.common.textview.AnimationCccIconTextView;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.tutorial.AbstractTutorialCaruselActivity;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.util.Arrays;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Three-page tutorial of the mail menu (add a mailbox, the attachments folder, the menu tabs),
 * drawn over a mock of the drawer. Each page points at one element; the rest of the mock is
 * covered by blurred snapshots cropped around that element.
 */
@ContentView(R.layout.menu_tutorial)
public class MenuTutorialCaruselActivity extends AbstractTutorialCaruselActivity {

    /**
     * Used here only to record that the menu tutorial has been seen.
     */
    @Inject
    private PreferenceService preferenceService;

    @InjectView(R.id.view_pager)
    private ViewPager mViewPager;
    @InjectView(android.R.id.tabhost)
    private TabHost mTabHost;
    @InjectView(R.id.menu_tutorial_main_layout)
    private RelativeLayout mainLayout;
    @InjectView(R.id.menu_tutorial_orange_button)
    private AnimationCccIconTextView orangeButton;
    @InjectView(R.id.menu_tutorial_point_text)
    private TextView pointText;
    @InjectView(R.id.menu_tutorial_close_button)
    private ProximaNovaRegularButton closeButton;
    @InjectView(R.id.menu_tutorial_message_first_layout)
    private RelativeLayout textFirstLayout;
    @InjectView(R.id.menu_tutorial_message_second_layout)
    private RelativeLayout textSecondLayout;
    @InjectView(R.id.menu_tutorial_message_third_layout)
    private RelativeLayout textThirdLayout;
    /**
     * The first page's overlay pair; the pair that follows is shared by the second and third
     * pages.
     */
    @InjectView(R.id.top_blurred_overlay)
    private ImageViewTopCrop topBlurredOverlay;
    @InjectView(R.id.bottom_blurred_overlay)
    private ImageViewBottomCrop bottomBlurredOverlay;
    @InjectView(R.id.menu_tutorial_top_blurred_overlay2)
    private ImageViewTopCrop topBlurredOverlay2;
    @InjectView(R.id.menu_tutorial_bottom_blurred_overlay2)
    private ImageViewBottomCrop bottomBlurredOverlay2;
    /**
     * Shown only on the third page, where it also blurs the part of the tab icon's row to the
     * right of the icon.
     */
    @InjectView(R.id.menu_tutorial_right_crop_overlay)
    private ImageViewRightCrop rightCropOverlay;
    @InjectView(R.id.menu_tutorial_add_mail_button)
    private CccIconTextView addMailButton;
    @InjectView(R.id.menu_tutorial_all_mail_button)
    private CccIconTextView allMailButton;
    @InjectView(R.id.menu_tutorial_simple_mail_button)
    private CccIconTextView simpleMailButton;
    @InjectView(R.id.menu_tutorial_mail_text)
    private ProximaNovaLightTextView mailText;
    @InjectView(R.id.menu_tutorial_new_email_icon)
    private CccIconTextView newEmailIcon;
    @InjectView(R.id.menu_tutorial_new_email_text)
    private ProximaNovaLightTextView newEmailText;
    @InjectView(R.id.menu_tutorial_settings_button)
    private CccIconButton settingsButton;
    /**
     * The mail tab of the floating menu tabs, pointed at by the third page.
     */
    @InjectView(R.id.menu_tutorial_tab_icon)
    private CccIconTextView icon;
    @InjectView(R.id.menu_tutorial_folder_icon1)
    private CccIconTextView folderIcon1;
    @InjectView(R.id.menu_tutorial_folder_text1)
    private ProximaNovaLightTextView folderText1;
    @InjectView(R.id.menu_tutorial_folder_icon2)
    private CccIconTextView folderIcon2;
    @InjectView(R.id.menu_tutorial_folder_text2)
    private ProximaNovaLightTextView folderText2;
    @InjectView(R.id.menu_tutorial_folder_icon3)
    private CccIconTextView folderIcon3;
    @InjectView(R.id.menu_tutorial_folder_text3)
    private ProximaNovaLightTextView folderText3;
    @InjectView(R.id.menu_tutorial_folder_icon4)
    private CccIconTextView folderIcon4;
    @InjectView(R.id.menu_tutorial_folder_text4)
    private ProximaNovaLightTextView folderText4;
    @InjectView(R.id.menu_tutorial_folder_icon5)
    private CccIconTextView folderIcon5;
    @InjectView(R.id.menu_tutorial_folder_text5)
    private ProximaNovaLightTextView folderText5;
    @InjectView(R.id.menu_tutorial_folder_icon6)
    private CccIconTextView folderIcon6;
    @InjectView(R.id.menu_tutorial_folder_text6)
    private ProximaNovaLightTextView folderText6;
    @InjectView(R.id.menu_tutorial_folder_icon7)
    private CccIconTextView folderIcon7;
    @InjectView(R.id.menu_tutorial_folder_text7)
    private ProximaNovaLightTextView folderText7;
    @InjectView(R.id.menu_tutorial_folder_icon8)
    private CccIconTextView folderIcon8;
    @InjectView(R.id.menu_tutorial_folder_text8)
    private ProximaNovaLightTextView folderText8;
    @InjectView(R.id.menu_tutorial_folder_icon9)
    private CccIconTextView folderIcon9;
    @InjectView(R.id.menu_tutorial_folder_text9)
    private ProximaNovaLightTextView folderText9;
    @InjectView(R.id.menu_tutorial_folder_icon10)
    private CccIconTextView folderIcon10;
    @InjectView(R.id.menu_tutorial_folder_text10)
    private ProximaNovaLightTextView folderText10;
    @InjectView(R.id.menu_tutorial_folder_icon11)
    private CccIconTextView folderIcon11;
    @InjectView(R.id.menu_tutorial_folder_text11)
    private ProximaNovaLightTextView folderText11;

    /**
     * Blurred snapshot of mainLayout, null until createBitmapMainLayout first runs; every visible
     * overlay is given this same bitmap.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(Color.parseColor("#384268"));

        // Every icon view of the mock must appear in this array, or it never receives the
        // activity's typeface; the text array below plays the same role for the ProximaNova views.
        for (CccIconTextView iconView : new CccIconTextView[]{addMailButton, allMailButton, simpleMailButton,
                newEmailIcon, icon, folderIcon1, folderIcon2, folderIcon3, folderIcon4, folderIcon5, folderIcon6, folderIcon7, folderIcon8, folderIcon9, folderIcon10, folderIcon11}) {
            iconView.setTypeface(this);
        }
        for (ProximaNovaLightTextView text : new ProximaNovaLightTextView[]{mailText, newEmailText, folderText1, folderText2, folderText3, folderText4, folderText5, folderText6, folderText7, folderText8, folderText9, folderText10, folderText11}) {
            text.setTypeface(this);
        }
        settingsButton.setTypeface(this);
        closeButton.setTypeface(this);
        orangeButton.setTypeface(this);

        // The list order is the page order of the carousel.
        setUpCarusel(mTabHost, mViewPager, orangeButton, pointText, closeButton, Arrays.asList(
                TutorialMenuFirstPage.newInstance(), TutorialMenuSecondPage.newInstance(), TutorialMenuThirdPage.newInstance()));

        // Recorded as seen as soon as it is shown, off the UI thread, as the sibling tutorials do.
        new Thread() {
            @Override
            public void run() {
                preferenceService.setTutorialHasBeenSeen(Tutorial.MENU_TUTORIAL);
            }
        }.start();
    }

    /**
     * Takes the blurred snapshot of the mock menu once; the overlays all show this one bitmap.
     */
    public void createBitmapMainLayout() {
        if (bitmap == null) {
            // Because of the null check, changes made to the mock after the first call never reach
            // the overlays.
            bitmap = new BlurLibUtil(this, this).drawViewToBitmapBlurUtil(null, mainLayout, 10);
        }
    }

    /**
     * First page: everything above and below the add-mailbox button is blurred.
     */
    public void uncoverAddMailboxButton() {
        uncover(addMailButton, topBlurredOverlay, bottomBlurredOverlay, null);
    }

    /**
     * Second page: everything above and below the attachments folder row is blurred.
     */
    public void uncoverAttachmentsFolder() {
        uncover(folderText3, topBlurredOverlay2, bottomBlurredOverlay2, null);
    }

    /**
     * Third page: everything but the tab icon is blurred.
     */
    public void uncoverTabIcon() {
        uncover(icon, topBlurredOverlay2, bottomBlurredOverlay2, rightCropOverlay);
    }

    /**
     * Shows the given overlays cut to the edges of the highlighted view: the top one ends at its
     * top, the bottom one starts at its bottom, and the right one (if any) starts at its right edge
     * within its row. The overlays lie over mainLayout, so they use its coordinates.
     */
    private void uncover(View highlighted, ImageView top, ImageView bottom, ImageView right) {
        // The snapshot is made before any overlay is sized, so setSize never sets a null bitmap.
        createBitmapMainLayout();
        // Hides every overlay not passed in, so no overlay from the previous page stays up when
        // the page changes; a null right argument matches none of them.
        for (ImageView overlay : new ImageView[]{topBlurredOverlay, bottomBlurredOverlay, topBlurredOverlay2,
                bottomBlurredOverlay2, rightCropOverlay}) {
            overlay.setVisibility(overlay == top || overlay == bottom || overlay == right ? View.VISIBLE : View.INVISIBLE);
        }
        // Both locations are on-screen coordinates, so their difference is the highlighted view's
        // position inside mainLayout, whatever lies between them.
        int[] mainLocation = new int[2];
        int[] location = new int[2];
        mainLayout.getLocationOnScreen(mainLocation);
        highlighted.getLocationOnScreen(location);
        // Example: mainLayout at screen y 80 and the view at y 380 give top 300; a height of 60
        // gives bottom 360, so on a 1000-pixel-tall mainLayout the bottom overlay is 640 tall.
        // These reads need a finished layout, because before it widths and heights are 0.
        int highlightedTop = location[1] - mainLocation[1];
        int highlightedBottom = highlightedTop + highlighted.getHeight();
        int highlightedRight = location[0] - mainLocation[0] + highlighted.getWidth();

        setSize(top, ViewGroup.LayoutParams.MATCH_PARENT, highlightedTop);
        setSize(bottom, ViewGroup.LayoutParams.MATCH_PARENT, mainLayout.getHeight() - highlightedBottom);
        if (right != null) {
            // Example: view left 40 pixels into mainLayout, 100 wide, gives right edge 140; on a
            // 720-wide mainLayout the right overlay is 580 wide.
            setSize(right, mainLayout.getWidth() - highlightedRight, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void setSize(ImageView overlay, int width, int height) {
        ViewGroup.LayoutParams params = overlay.getLayoutParams();
        params.width = width;
        // MATCH_PARENT is negative, so it passes through unchanged. Any other negative height,
        // from a view lying outside mainLayout, becomes 0 rather than being read as a special
        // layout value.
        params.height = height == ViewGroup.LayoutParams.MATCH_PARENT ? height : Math.max(height, 0);
        overlay.setLayoutParams(params);
        overlay.setImageBitmap(bitmap);
    }

    /**
     * The three message layouts and the three target views below are exposed for callers outside
     * the activity.
     */
    public RelativeLayout getTextFirstLayout() {
        return textFirstLayout;
    }

    public RelativeLayout getTextSecondLayout() {
        return textSecondLayout;
    }

    public RelativeLayout getTextThirdLayout() {
        return textThirdLayout;
    }

    public CccIconTextView getAddMailButton() {
        return addMailButton;
    }

    /**
     * The third folder row of the mock menu is the attachments folder.
     */
    public ProximaNovaLightTextView getAttachmentText() {
        return folderText3;
    }

    public CccIconTextView getTabIcon() {
        return icon;
    }
}
