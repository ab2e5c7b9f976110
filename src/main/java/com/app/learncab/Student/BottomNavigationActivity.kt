/*
 * Switches the home screen's tabs by menu item id, and the id doubles as the fragment's tag.
 * showTab either finds the tab's fragment or creates and adds it, then hides the tab shown before
 * and records the new one, all in one transaction. mActiveFragment is the only state the calls
 * share.
 */
package com.app.learncab.Student

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.app.learncab.Student.fragments.LearnFragment
import com.app.learncab.Student.fragments.MenuFragment
import com.app.learncab.Student.fragments.NewPlanFragment
import com.app.learncab.Student.fragments.RecentFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Home: the Learn, Recent, Plans and Menu tabs over a bottom navigation bar. Each tab's fragment is
 * added once and then shown or hidden, so a tab keeps its state and hears onHiddenChanged.
 */
class BottomNavigationActivity : AppCompatActivity() {
    /**
     * Set in onCreate before any tab is shown.
     */
    private lateinit var mBottomNavigation: BottomNavigationView
    /**
     * The tab currently visible, or null before the first showTab; it is the one hidden when the
     * next tab is shown.
     */
    private var mActiveFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bottom_navigation)
        mBottomNavigation = findViewById(R.id.bottom_navigation)
        mBottomNavigation.setOnItemSelectedListener { item -> showTab(item.itemId) }
        // The selection listener does not fire for the item that is selected at start, so the
        // first tab is shown by this direct call.
        showTab(mBottomNavigation.selectedItemId)
    }

    private fun showTab(itemId: Int): Boolean {
        val tag = itemId.toString()
        // Looking the fragment up by tag finds one already added, including one the fragment
        // manager restored, so a tab is never added twice.
        var fragment = supportFragmentManager.findFragmentByTag(tag)
        val transaction = supportFragmentManager.beginTransaction()
        if (fragment == null) {
            fragment = when (itemId) {
                R.id.navigation_learn -> LearnFragment()
                R.id.navigation_recent -> RecentFragment()
                R.id.navigation_plans -> NewPlanFragment()
                R.id.navigation_menu -> MenuFragment()
                else -> return false
            }
            transaction.add(R.id.nav_host_container, fragment, tag)
        } else {
            transaction.show(fragment)
        }
        // The identity check keeps the tab visible when the same id is shown again.
        mActiveFragment?.let { if (it !== fragment) transaction.hide(it) }
        transaction.commit()
        mActiveFragment = fragment
        return true
    }
}
