/*
 * Tab listener whose three callbacks are all empty, so selecting, unselecting or reselecting a tab
 * has no effect here.
 */
package com.app.learncab.Student.fragments

import com.google.android.material.tabs.TabLayout

class PlanTabSelectedListener:TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    override fun onTabSelected(tab: TabLayout.Tab) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }
}
