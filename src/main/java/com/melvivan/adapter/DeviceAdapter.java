package com.melvivan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * One page per fragment of the list it is given; the owner adds and removes pages in that list
 * and then notifies, so every page is looked up again.
 */
public class DeviceAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<Fragment> fragments;

    public DeviceAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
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

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
