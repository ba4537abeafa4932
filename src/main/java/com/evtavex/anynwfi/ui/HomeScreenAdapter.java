/*
 * Supplies the two home pages, FORMS and PROFILES, to a ViewPager, each as a HomeScreenFragment
 * told its position through arguments. It also remembers which fragment is attached at each
 * position so callers can reach it.
 */
package com.evtavex.anynwfi.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.DB.android.anywhere.EvtavexDatabase.HomeScreenFragment;

/**
 * Home Activity page adapter to keep track of fragments on different pages
 */
public class HomeScreenAdapter extends FragmentStatePagerAdapter {

    private final String[] TITLES = { "FORMS", "PROFILES" };
    private Context context;

    /**
     * Sized to match TITLES and indexed by page position; an entry is null while that page's
     * fragment is not attached.
     */
    private HomeScreenFragment[] weakReference = new HomeScreenFragment[2];

    public HomeScreenAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public int getCount() { return TITLES.length; }

    @Override
    public Fragment getItem(int position) {
        HomeScreenFragment homeScreenFragment = new HomeScreenFragment();
        Bundle bdl = new Bundle();
        bdl.putInt("position", position);
        homeScreenFragment.setArguments(bdl);
        return homeScreenFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)  {
        // The fragment may be one restored by the FragmentManager rather than a new one from
        // getItem, so it is recorded here, where both cases pass.
        HomeScreenFragment fragment = (HomeScreenFragment) super.instantiateItem(container, position);
        weakReference[position] = fragment;
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Cleared first so getRegisteredFragment returns null once the page is gone.
        weakReference[position] = null;
        super.destroyItem(container, position, object);
    }


    /**
     * Gets the Fragment instance for the specific position
     * @param position Index of fragment to get
     * @return Fragment instance associated with the specified index
     */
    public HomeScreenFragment getRegisteredFragment(int position) {
        return weakReference[position];
    }
}
