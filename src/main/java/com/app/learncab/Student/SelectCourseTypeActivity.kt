/*
 * Start screen where the student chooses professional or school courses, or goes to sign in. Each
 * of the three views reacts on ACTION_DOWN. The two level panels open IntroductionNewActivity with
 * a category extra of professional or school, and the sign-in text opens LoginActivity.
 * setStatusBarGradiant then makes the system bars transparent over a gradient window background.
 */
package com.app.learncab.Student

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.app.learncab.Student.utilities.CustomFontTextView

class SelectCourseTypeActivity : AppCompatActivity() {
    private lateinit var mProfessionalLevel: LinearLayout
    private lateinit var mSchoolLevel: LinearLayout
    private lateinit var mCourseLevelSignIn: CustomFontTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_course_type)
        mProfessionalLevel = findViewById(R.id.ic_professional_level)
        mSchoolLevel = findViewById(R.id.ic_school_level)
        mCourseLevelSignIn = findViewById(R.id.ic_course_level_sign_in)

        // The listener returns true for every event and so consumes the whole gesture; navigation
        // happens when the finger goes down, not on release, and each new press starts another
        // activity.
        mProfessionalLevel.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_DOWN){
                    val intent = Intent(this@SelectCourseTypeActivity,IntroductionNewActivity::class.java)
                    val bundle = Bundle()
                    // Only this category value differs from the school panel below.
                    bundle.putString("category","professional")
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                return true
            }
        })
        mSchoolLevel.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_DOWN){
                    val intent = Intent(this@SelectCourseTypeActivity, IntroductionNewActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("category","school")
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
                return true
            }
        })
        // Opens LoginActivity without extras, using the same press-down handling as the two
        // panels.
        mCourseLevelSignIn.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_DOWN){
                    val intent = Intent(this@SelectCourseTypeActivity,LoginActivity::class.java)
                    startActivity(intent)
                }
                return true
            }
        })
        setStatusBarGradiant(this@SelectCourseTypeActivity)
    }

    /**
     * Runs only on API 21 and above. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint
     * behind the status and navigation bars, and with both bars transparent the
     * select_course_level_back_ground drawable shows through them. On older versions the window is
     * left unchanged.
     */
    fun setStatusBarGradiant(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            val background = activity.resources.getDrawable(R.drawable.select_course_level_back_ground)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = activity.resources.getColor(R.color.transparent)
            window.navigationBarColor = activity.resources.getColor(android.R.color.transparent)
            window.setBackgroundDrawable(background)
        }
    }
}
