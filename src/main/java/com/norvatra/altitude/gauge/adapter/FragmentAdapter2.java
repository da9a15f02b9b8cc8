/*
 * ViewPager2 adapter that serves fragments from a list given at construction; the constructor is
 * protected.
 */
package com.norvatra.altitude.gauge.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.norvatra.altitude.gauge.base.BaseFragment;

import java.util.ArrayList;

public class FragmentAdapter2 extends FragmentStateAdapter {
    private ArrayList<BaseFragment> fragments;


    protected FragmentAdapter2(@NonNull FragmentActivity activity, ArrayList<BaseFragment> fragments) {
        super(activity);
        // The list must not be null, because getItemCount reads its size.
        this.fragments = fragments;
    }




    @NonNull
    @Override
    public Fragment createFragment(int position) {

        // Hands back the existing instance at that index.
        return this.fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return this.fragments.size();
    }


}
