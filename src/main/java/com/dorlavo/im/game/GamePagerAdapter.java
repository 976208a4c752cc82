/*
 * Feeds a ViewPager a fixed list of fragments with matching titles through
 * FragmentStatePagerAdapter. A position indexes both the list and the titles array, so titles
 * needs at least as many entries as there are fragments.
 */
package com.dorlavo.im.game;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GamePagerAdapter extends FragmentStatePagerAdapter {
    private String[] titles;
    private List<Fragment> fragments;

    public GamePagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, String[] titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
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
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = null;
        try {
            // Any exception from the superclass is printed and null is returned for that page.
            fragment = (Fragment) super.instantiateItem(container, position);
        }catch (Exception e){
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        super.destroyItem(container,position,object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
