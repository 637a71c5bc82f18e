package com.ralsalio.ui.welcome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of page fragments, shared by the welcome carousel and the
 * tutorial carousels. Position i shows fragments.get(i), so the activities can keep references to
 * the very instances the pager shows.
 */
public class WelcomeViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;

    public WelcomeViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
