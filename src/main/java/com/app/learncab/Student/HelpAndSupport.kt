package com.app.learncab.Student

import android.os.Bundle
import android.view.MotionEvent
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity

/**
 * Help and support for the professional track, opened from the Menu tab and from
 * MembershipActivity's contact button.
 */
class HelpAndSupport : AppCompatActivity() {

    private lateinit var mBackButton: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_and_support)

        mBackButton = findViewById(R.id.chapter_back_button)
        mBackButton.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                onBackPressed()
            }
            true
        }
    }
}
