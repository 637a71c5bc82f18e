package com.ralsalio.ui.message.chat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of MessageChatCameraActivity. Page 0 is the bare camera view (an empty page over the
 * preview); pages 1 to 4 are the tools selected by the activity's four buttons: accessories,
 * drawing, three circles and text.
 */
public class CameraSectionsPagerAdapter extends FragmentPagerAdapter {

    private static final int PAGE_COUNT = 5;

    public CameraSectionsPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return MessageChatAccessoriesFragment.newInstance();
            case 2:
                return MessageChatDessinFragment.newInstance();
            case 3:
                return MessageChatTreeCircleFragment.newInstance();
            case 4:
                return MessageChatTextFragment.newInstance();
            default:
                return new Fragment();
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
