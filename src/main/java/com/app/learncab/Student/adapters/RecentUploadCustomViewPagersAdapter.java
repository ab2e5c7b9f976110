/*
 * Supplies one page to a ViewPager: a RecentUploadOneFragment built through newInstance from the
 * recent-upload list given to the constructor.
 */
package com.app.learncab.Student.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.app.learncab.Student.datamodels.RecentUploadDataModel;
import com.app.learncab.Student.fragments.RecentUploadOneFragment;

import java.util.ArrayList;

public class RecentUploadCustomViewPagersAdapter extends FragmentStatePagerAdapter {


    private ArrayList<RecentUploadDataModel> dashboardData = new ArrayList<>();

    public RecentUploadCustomViewPagersAdapter(FragmentManager fm, ArrayList<RecentUploadDataModel> recent_uploads) {
        super(fm);
        dashboardData = recent_uploads;
    }

    @Override
    public Fragment getItem(int pos) {

        RecentUploadOneFragment fragtwo = new RecentUploadOneFragment();
        return fragtwo.newInstance(dashboardData);
    }

    @Override
    public int getCount() {
        return 1;

    }
}
