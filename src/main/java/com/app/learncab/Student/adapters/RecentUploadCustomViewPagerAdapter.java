/*
 * Supplies two pages to a ViewPager. Position 0 gets a RecentUploadOneFragment and position 1 a
 * RecentUploadTwoFragment, each made through newInstance with the recent-upload list given to the
 * constructor.
 */
package com.app.learncab.Student.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.app.learncab.Student.datamodels.RecentUploadDataModel;
import com.app.learncab.Student.fragments.RecentUploadOneFragment;
import com.app.learncab.Student.fragments.RecentUploadTwoFragment;

import java.util.ArrayList;

public class RecentUploadCustomViewPagerAdapter extends FragmentStatePagerAdapter{

    private ArrayList<RecentUploadDataModel> dashboardData = new ArrayList<>();
    public RecentUploadCustomViewPagerAdapter(FragmentManager fm, ArrayList<RecentUploadDataModel> recent_uploads) {
        super(fm);
        // The list is kept by reference and handed to each page as it is built.
        dashboardData = recent_uploads;
    }
    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        // getCount returns 2, so the else branch serves only position 1.
        if (position==0) {
            RecentUploadOneFragment sub_courses_fragment = new RecentUploadOneFragment();
            fragment = sub_courses_fragment.newInstance(dashboardData);
        }
        else {
            RecentUploadTwoFragment recent_upload_two_fragment = new RecentUploadTwoFragment();
            fragment = recent_upload_two_fragment.newInstance(dashboardData);
        }
        return fragment;
    }
    @Override
    public int getCount() {
        return 2;
    }
}
