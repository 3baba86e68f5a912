/*
 * Supplies a pager with one MyFragment per entry of the titles array, so the page count always
 * equals titles.length.
 */
package com.torrenor.dedicate.servers.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrenor.dedicate.servers.fragment.MyFragment;

public class MyFragmentAdapter extends FragmentPagerAdapter {
    Context context;
    String[] titles;
    int position;

    public MyFragmentAdapter(FragmentManager fm, Context context, String[] titles) {
        super(fm);
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        MyFragment myFragment = new MyFragment(titles[position]);
        return myFragment;
    }

    @Override
    public int getItemPosition(Object object) {

        // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged and
        // instantiate it again.
        return POSITION_NONE;
    }

    /**
     * Swaps the array only; callers must call notifyDataSetChanged for the pager to use it.
     */
    public void setData(String[] titles) {
        this.titles = titles;
    }
}
