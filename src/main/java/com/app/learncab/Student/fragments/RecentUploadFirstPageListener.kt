/*
 * ViewPager listener that passes each newly selected page to the fragment's addBottomDots as the
 * first argument, with 2 as the fixed second; the scroll callbacks are empty.
 */
package com.app.learncab.Student.fragments

import androidx.viewpager.widget.ViewPager

class RecentUploadFirstPageListener internal constructor(private val owner: RecentUploadResponseListener) :
    ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        // For example, selecting page 1 calls addBottomDots(1, 2).
        owner.fragment.addBottomDots(position, 2)
    }

    override fun onPageScrollStateChanged(state: Int) {}

}
