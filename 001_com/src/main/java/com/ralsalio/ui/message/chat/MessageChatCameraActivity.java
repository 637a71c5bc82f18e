/*
 * Hosts a chat camera screen built around a ViewPager whose pages come from a sections adapter.
 * Four tool buttons jump to pages 1 to 4 and swap icons so the chosen tool shows its selected
 * image. The page-scroll callback repaints the same icons from the pager's current item, so
 * swiping keeps them in step. A close button finishes the activity, a refresh button relaunches it
 * with its own intent, and the keyboard is hidden whenever the pager settles on any page other
 * than 4.
 */
package com.ralsalio.ui.message.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.tordetra.cc.R;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.message_chat_camera)
public class MessageChatCameraActivity extends RoboFragmentActivity  implements ViewPager.OnPageChangeListener {
    /**
     * Filled from the adapter's count at the end of onCreate.
     */
    private int pageCount;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    /**
     * Each field below is looked up by id in the message_chat_camera layout when RoboGuice injects
     * views during super.onCreate.
     */
    @InjectView(R.id.layout)
    private RelativeLayout layout;

    @InjectView(R.id.accessories_btn)
    private ImageButton accessoriesBtn;
    @InjectView(R.id.dessin_btn)
    private ImageButton dessinBtn;
    @InjectView(R.id.tree_circle_btn)
    private ImageButton treeCircleBtn;
    @InjectView(R.id.text_btn)
    private ImageButton textBtn;

    @InjectView(R.id.close_btn)
    private ImageButton closeBtn;
    @InjectView(R.id.refresh_btn)
    private ImageButton refreshBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before the listeners below are attached, since it sets the content view and
        // triggers the view injection they depend on.
        super.onCreate(savedInstanceState);

        // Create the adapter that will return a fragment for each of the sections
        // of the activity.
        CameraSectionsPagerAdapter mCameraSectionsPagerAdapter = new CameraSectionsPagerAdapter(this, getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.navgigation_drawer_menu_view_pager);
        mViewPager.setAdapter(mCameraSectionsPagerAdapter);
        // Registers this activity for all three page callbacks; onPageScrolled keeps the icons in
        // step and onPageScrollStateChanged handles the keyboard.
        mViewPager.setOnPageChangeListener(this);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                mViewPager.setCurrentItem(0);
            }
        });

        accessoriesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accessories is page 1; this marks only its icon as selected and resets the other
                // three.
                mViewPager.setCurrentItem(1);
                accessoriesBtn.setImageResource(R.drawable.selected_accessories_icon);
                dessinBtn.setImageResource(R.drawable.dessin_icon);
                treeCircleBtn.setImageResource(R.drawable.tree_circle_icon);
                textBtn.setImageResource(R.drawable.text_icon);
            }
        });

        dessinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(2);
                accessoriesBtn.setImageResource(R.drawable.accessories_icon);
                dessinBtn.setImageResource(R.drawable.selected_dessin_icon);
                treeCircleBtn.setImageResource(R.drawable.tree_circle_icon);
                textBtn.setImageResource(R.drawable.text_icon);

            }
        });

        treeCircleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(3);
                accessoriesBtn.setImageResource(R.drawable.accessories_icon);
                dessinBtn.setImageResource(R.drawable.dessin_icon);
                treeCircleBtn.setImageResource(R.drawable.tree_circle_icon);
                textBtn.setImageResource(R.drawable.text_icon);
            }
        });

        textBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(4);
                accessoriesBtn.setImageResource(R.drawable.accessories_icon);
                dessinBtn.setImageResource(R.drawable.dessin_icon);
                treeCircleBtn.setImageResource(R.drawable.tree_circle_icon);
                textBtn.setImageResource(R.drawable.selected_text_icon);
            }
        });

        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The launching intent is read before finish so the same activity, with the same
                // extras, can be started again as a fresh instance.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });

        pageCount = mCameraSectionsPagerAdapter.getCount();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings item is consumed here, returning true without further action; any
        // other item goes to the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Uses the pager's current item rather than the position argument, which during a swipe
        // names the leftmost visible page, so the icons follow the selected page even while two
        // pages are showing.
        int pos = mViewPager.getCurrentItem();

        // This runs on every scroll frame, so each branch sets all four icons outright and the
        // result never depends on the previous state; page 0 shows every icon unselected.
        if(pos==1) {
            accessoriesBtn.setImageResource(R.drawable.selected_accessories_icon);
            dessinBtn.setImageResource(R.drawable.dessin_icon);
            treeCircleBtn.setImageResource(R.drawable.tree_circle_icon);
            textBtn.setImageResource(R.drawable.text_icon);
        }else if(pos==2) {
            accessoriesBtn.setImageResource(R.drawable.accessories_icon);
            dessinBtn.setImageResource(R.drawable.selected_dessin_icon);
            treeCircleBtn.setImageResource(R.drawable.tree_circle_icon);
            textBtn.setImageResource(R.drawable.text_icon);
        }else if(pos==3) {
            accessoriesBtn.setImageResource(R.drawable.accessories_icon);
            dessinBtn.setImageResource(R.drawable.dessin_icon);
            treeCircleBtn.setImageResource(R.drawable.tree_circle_icon);
            textBtn.setImageResource(R.drawable.text_icon);
        }else if(pos==4) {
            accessoriesBtn.setImageResource(R.drawable.accessories_icon);
            dessinBtn.setImageResource(R.drawable.dessin_icon);
            treeCircleBtn.setImageResource(R.drawable.tree_circle_icon);
            textBtn.setImageResource(R.drawable.selected_text_icon);
        }else if(pos==0) {
            accessoriesBtn.setImageResource(R.drawable.accessories_icon);
            dessinBtn.setImageResource(R.drawable.dessin_icon);
            treeCircleBtn.setImageResource(R.drawable.tree_circle_icon);
            textBtn.setImageResource(R.drawable.text_icon);
        }
    }

    @Override
    public void onPageSelected(int position) {
    //Don't delete this (need for PageListener)
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is ViewPager's idle state, reached when a swipe or jump settles. If the settled
        // page is not 4, the text page opened by textBtn, the soft keyboard is closed so it does
        // not stay over the other tools.
        if(state==0 && mViewPager.getCurrentItem()!=4) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 requests no special hide behaviour, and the pager's window token identifies
            // the window whose input is hidden.
            imm.hideSoftInputFromWindow(mViewPager.getWindowToken(), 0);
        }
    }
}
