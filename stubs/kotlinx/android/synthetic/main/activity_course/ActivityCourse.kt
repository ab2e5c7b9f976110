/*
 * Replacement for the Kotlin Android Extensions synthetic views of layout activity_course (the
 * compiler plugin is gone): the three views SelectCourseOnAddCourseNewActivity uses, looked up with
 * findViewById. Called members only.
 */
package kotlinx.android.synthetic.main.activity_course

import android.app.Activity
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.app.learncab.Student.R
import com.facebook.shimmer.ShimmerFrameLayout

val Activity.ll_continue: Button
    get() = findViewById(R.id.ll_continue)

val Activity.recycleView: RecyclerView
    get() = findViewById(R.id.recycleView)

val Activity.select_course_shimmer: ShimmerFrameLayout
    get() = findViewById(R.id.select_course_shimmer)
