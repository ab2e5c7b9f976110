package com.app.learncab.Student

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Home: the Learn, Recent, Plans and Menu tabs over a bottom navigation bar.
 */
class BottomNavigationActivity : AppCompatActivity() {
    private lateinit var mBottomNavigation: BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bottom_navigation)
        mBottomNavigation = findViewById(R.id.bottom_navigation)
    }
}
