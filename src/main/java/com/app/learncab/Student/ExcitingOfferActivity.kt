/*
 * Shows a fixed layout whose only behaviour is the back row: pressing it returns as the system
 * back would.
 */
package com.app.learncab.Student

import android.os.Bundle
import android.view.MotionEvent
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity

/**
 * The offers behind Refer and Earn's "Know more", opened from ReferAndEarnActivity.
 */
class ExcitingOfferActivity : AppCompatActivity() {

    private lateinit var mBackButton: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exciting_offer)

        mBackButton = findViewById(R.id.chapter_back_button)
        mBackButton.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                onBackPressed()
            }
            // Returning true consumes every touch, so the row reacts on press-down, before any
            // click.
            true
        }
    }
}
