/*
 * ViewPager adapter over a caller-supplied list of fragments; a null list becomes empty, giving
 * zero pages.
 */
package com.norvatra.altitude.gauge.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;

    public FragmentAdapter( @NonNull FragmentManager fm,ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        if( this.fragments ==null ){
            this.fragments = new ArrayList<>();
        }

    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance rather than creating a new fragment.
        return this.fragments.get(position);
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are used only when present and matching the fragment count one for one; otherwise
        // the superclass title is returned.
        if( this.titles==null ||
                this.titles.size() != this.fragments.size()){
            return super.getPageTitle(position);
        }

        return this.titles.get(position);
    }


}
