/*
 * ViewPager listener whose scroll callbacks are empty; on selection it calls the fragment's
 * addBottomDots with 0 first and the selected page second.
 */
package com.app.learncab.Student.fragments

import androidx.viewpager.widget.ViewPager

class RecentUploadSecondPageListener internal constructor(private val owner: RecentUploadResponseListener) :
    ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        // For example, selecting page 1 calls addBottomDots(0, 1).
        owner.fragment.addBottomDots(0, position)
    }

    override fun onPageScrollStateChanged(state: Int) {}

}
