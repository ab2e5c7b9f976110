/*
 * Reads the track once into category and fills a pager with three fixed slides. It then hands that
 * same category to whichever next screen the student picks. Get Started opens
 * AccountDetailsVerifysActivity. Sign in opens LoginActivity with an extra that marks the
 * introduction as its origin.
 */
package com.app.learncab.Student

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.app.learncab.Student.adapters.IntroViewPagerAdapter
import com.app.learncab.Student.datamodels.SliderItem
import com.app.learncab.Student.utilities.CustomFontTextView

/**
 * Introduction slides for the chosen track ("category" extra), then the course-level picker or sign-in.
 */
class IntroductionNewActivity : AppCompatActivity() {
    private lateinit var mViewPager: ViewPager
    private lateinit var mGetStartedButton: Button
    private lateinit var mSignIn: CustomFontTextView
    private var category: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_introduction_new)
        // getStringExtra gives null when the extra is absent, and toString turns that into the
        // text "null", which is then forwarded to both screens.
        category = intent.getStringExtra("category").toString()
        mViewPager = findViewById(R.id.intro_view_pager)
        mGetStartedButton = findViewById(R.id.intro_get_started)
        mSignIn = findViewById(R.id.intro_sign_in)

        // The pages appear in list order: papers, then lecture, then quiz.
        val slides = listOf(SliderItem(R.drawable.ic_papers), SliderItem(R.drawable.ic_lecture_icon), SliderItem(R.drawable.ic_quiz_new))
        mViewPager.adapter = IntroViewPagerAdapter(this, slides)

        mGetStartedButton.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                // The screen starts on press-down. Because the listener returns true, the button
                // never receives a click, and every press-down starts another activity.
                if (event!!.action == MotionEvent.ACTION_DOWN) {
                    val intent = Intent(this@IntroductionNewActivity, AccountDetailsVerifysActivity::class.java)
                    intent.putExtra("category", category)
                    startActivity(intent)
                }
                return true
            }
        })
        mSignIn.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_DOWN) {
                    val intent = Intent(this@IntroductionNewActivity, LoginActivity::class.java)
                    // Tells LoginActivity that it was opened from the introduction screens.
                    intent.putExtra("messageFrom", "introductionScreens")
                    intent.putExtra("category", category)
                    startActivity(intent)
                }
                return true
            }
        })
    }
}
