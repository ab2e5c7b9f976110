/*
 * Loads the courses and course levels for a category from a server and shows them in a two-column
 * list, then passes the chosen level on to MobileNumberVerifyActivity. onCreate reads the
 * "category" extra, starts a shimmer placeholder and calls getCourseData. That method's Volley
 * listener turns the JSON into header rows and level rows for CourseAdapter. The adapter reports
 * taps back through userChoice, which stores the selection and sets the continue button's look
 * through updateView; the click handler moves on only once userBoolean is true.
 * courseRequestPending is shared by the network callbacks and the onResume and onPause hooks, so
 * the shimmer comes back only while the request is still waiting, and onDestroy stops the queue.
 */
package com.app.learncab.Student

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.adapters.CourseAdapter
import com.app.learncab.Student.datamodels.CourseLevelModel
import com.app.learncab.Student.datamodels.CourseModel
import com.app.learncab.Student.datamodels.CourseTypeModel
import com.app.learncab.Student.enums.TypeFaceEnum
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.UiHelper
import com.facebook.shimmer.ShimmerFrameLayout
import java.util.ArrayList
import org.json.JSONObject

/**
 * Implementing CourseItemInterface lets CourseAdapter send each selection back to this activity
 * through userChoice.
 */
class AccountDetailsVerifysActivity : AppCompatActivity(),CourseAdapter.CourseItemInterface {

    /**
     * Set from the "category" extra in onCreate and read by getCourseData, the adapter and the
     * continue click; as a lateinit it must be set before getCourseData runs.
     */
    private lateinit var category:String
    /**
     * Built in getCourseData from ApiUtils.BASE_URL. Only the categories "school" and
     * "professional" assign it, and case is ignored.
     */
    private lateinit var url: String
    /**
     * Holds the clicked flag from the latest userChoice call; the continue click navigates only
     * while it is true.
     */
    private var userBoolean:Boolean = false
    private var titleUser = ""
    private var subtitle_user = ""
    private var course_level_user = ""
    /**
     * The level id from the latest selection, sent on as "selectedCourseId"; course_level_user is
     * sent as "selectedCourseName".
     */
    private var course_id_user = ""
    private val uiHelpers: UiHelper = UiHelper()
    /**
     * Stores the queue made in getCourseData so onDestroy can stop it.
     */
    private var requestQueue: RequestQueue? = null
    /**
     * True from the moment the request is queued until either Volley listener runs; onResume reads
     * it to decide whether to restart the shimmer.
     */
    private var courseRequestPending = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course)
        val ll_continue = findViewById<Button>(R.id.ll_continue)

        val shimmerFrameLayout = findViewById<ShimmerFrameLayout>(R.id.select_course_shimmer)
        // The shimmer stands in for the list, which stays GONE until a success response makes it
        // visible.
        shimmerFrameLayout.startShimmer()

        val intent = intent
        val extra = intent.extras
        if (extra != null) {
            category = extra.getString("category")!!
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recycleView)
        recyclerView.visibility = View.GONE
        // Runs after the extras are read, because getCourseData needs category.
        getCourseData()
        ll_continue.setTypeface(uiHelpers.getTypeFace(TypeFaceEnum.BUTTON_TEXT,this))
        findViewById<Button>(R.id.ll_continue).setOnClickListener {
            // Tapping does nothing until a selection with clicked true has come in through
            // userChoice.
            if (userBoolean){
                val progressBar : ProgressBar = findViewById(R.id.progressBar)
                progressBar.progress = 30
                val intent = Intent(this@AccountDetailsVerifysActivity,MobileNumberVerifyActivity::class.java)
                val intentBundle = Bundle()

                // These three keys carry the selection and category to the next activity.
                intentBundle.putString("selectedCourseId",course_id_user)
                intentBundle.putString("selectedCourseName",course_level_user)
                intentBundle.putString("category",category)

                intent.putExtras(intentBundle)
                startActivity(intent)
            }
        }
    }

    private fun getCourseData(){
        // equals with ignoreCase true, so "School" and "SCHOOL" both pick the school URL.
        if (category.equals("school",true)){
            url = ApiUtils.BASE_URL+"courses/?category=school"
        }else if (category.equals("professional",true)){
            url = ApiUtils.BASE_URL+"courses/?category=professional"
        }
        // Each call makes a new queue. requestQueue keeps it so onDestroy can stop it.
        val queue = Volley.newRequestQueue(this)
        requestQueue = queue
        courseRequestPending = true
        val stringRequest = JsonObjectRequest(
            Request.Method.GET,
            url,
            null,
            Response.Listener { response ->
                courseRequestPending = false
                String.format("Response: %s", response.toString())
                Log.e("CourseApi", "======>$response")
                val responseData = response.toString()
                val result = JSONObject(responseData)
                val status = result.getString("message")
                // The list is filled only when "message" is exactly "success". Any other value
                // leaves the shimmer running and the list hidden.
                if (result.getString("message").equals("success")) {

                    val shimmerFrameLayout = findViewById<ShimmerFrameLayout>(R.id.select_course_shimmer)
                    val recyclerView = findViewById<RecyclerView>(R.id.recycleView)
                    shimmerFrameLayout.stopShimmer()
                    shimmerFrameLayout.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE


                    // The response is flattened into courseTypes: one type-1 header row per
                    // course, followed by one type-2 row per level of that course. For example,
                    // two courses with 3 and 1 levels give 6 rows: header, 3 levels, header, 1
                    // level. courses and courseLevels are filled at the same time, but only
                    // courseTypes is handed to the adapter.
                    val courseLevels: ArrayList<CourseLevelModel> = ArrayList<CourseLevelModel>()
                    val courses: ArrayList<CourseModel> = ArrayList<CourseModel>()
                    val courseTypes : ArrayList<CourseTypeModel> = ArrayList<CourseTypeModel>()
                    var courselevel: CourseLevelModel
                    var courseType: CourseTypeModel
                    var course: CourseModel
                    val data = result.getJSONArray("data")
                    val countOfCategoryDataArray = data.length()
                    for (i in 0 until countOfCategoryDataArray) {
                        val categoryDataArrayJsonObject = data.getJSONObject(i)
                        val courseName = categoryDataArrayJsonObject.getString("course_name")
                        val fullName = categoryDataArrayJsonObject.getString("fullname")
                        course = CourseModel(courseName, fullName)
                        courses.add(course)
                        courseType = CourseTypeModel()
                        courseType.type = 1
                        // The header row gets its own CourseModel built from the same two strings,
                        // not the instance added to courses.
                        courseType.courseList = CourseModel(courseName, fullName)
                        courseTypes.add(courseType)
                        val courseLevel = categoryDataArrayJsonObject.getJSONArray("course_levels")
                        val countOfCategoryDataInnerArray = courseLevel.length()
                        for (j in 0 until countOfCategoryDataInnerArray) {
                            val courseLevelObject = courseLevel.getJSONObject(j)
                            val first_subtitle = courseLevelObject.getString("first_subtitle")
                            val last_subtitle = courseLevelObject.getString("last_subtitle")
                            val id = courseLevelObject.getString("_id")
                            val course_level = courseLevelObject.getString("course_level")
                            val course_level_id = courseLevelObject.getString("course_level_id")
                            val icon = courseLevelObject.getString("icon")

                            courselevel = CourseLevelModel(
                                first_subtitle,
                                last_subtitle,
                                course_level,
                                course_level_id,
                                icon
                            )
                            courseLevels.add(courselevel)
                            courseType = CourseTypeModel()
                            courseType.type = 2
                            // The level row likewise gets a fresh CourseLevelModel with the same
                            // five values as the one added to courseLevels.
                            courseType.courseLevelList = (
                                CourseLevelModel(
                                    first_subtitle,
                                    last_subtitle,
                                    course_level,
                                    course_level_id,
                                    icon
                                )
                            )
                            courseTypes.add(courseType)
                        }
                    }


                    // Two columns. The span lookup below lets level rows sit side by side while
                    // every other row fills the whole width.
                    val layoutManager = GridLayoutManager(this, 2)
                    val recyclerViewAdapter = CourseAdapter(category,this, courseTypes,this)
                    recyclerView.layoutManager = layoutManager
                    recyclerView.adapter = recyclerViewAdapter
                    recyclerView.visibility = View.VISIBLE
                    layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        // Course level items take one column, headings span both
                        override fun getSpanSize(position: Int): Int {
                            // A view type of 2 (a level) takes 1 of the 2 spans, so two levels
                            // share a line. Any other type, such as a header, takes both spans.
                            return if (recyclerViewAdapter.getItemViewType(position) == 2) 1 else 2
                        }
                    }

                }
            }, Response.ErrorListener { error ->
                courseRequestPending = false
                // Clearing the pending flag here means onResume will not bring the shimmer back
                // after a failure. The list stays hidden and only the toast tells the user.
                Log.e("CourseApi", "======>$error")
                val shimmerFrameLayout = findViewById<ShimmerFrameLayout>(R.id.select_course_shimmer)
                shimmerFrameLayout.stopShimmer()
                shimmerFrameLayout.visibility = View.GONE
                Toast.makeText(this, "Could not load courses. Please try again.", Toast.LENGTH_LONG).show()
            })

        // 600000 ms is the initial socket timeout. With Volley's default retry count and backoff
        // multiplier, each retry extends the timeout by that multiplier.
        val socketTimeout = 600000 // 10 minutes
        val policy = DefaultRetryPolicy(
            socketTimeout,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        stringRequest.retryPolicy = policy
        // Add the request to the RequestQueue.
        queue.add(stringRequest)

    }

    /**
     * Called by CourseAdapter when an item is tapped. Every string argument must be non-null
     * because of the !! operators. The colours set here are applied again by updateView when
     * clicked is true, or replaced by it when clicked is false.
     */
    override fun userChoice(title: String?, subtitle: String?, courseLevel: String?, courseLevelId: String?, clicked: Boolean) {
        findViewById<Button>(R.id.ll_continue).setBackgroundColor(resources.getColor(R.color.blue_new))
        findViewById<Button>(R.id.ll_continue).setTextColor(resources.getColor(R.color.white))
        findViewById<Button>(R.id.ll_continue).isClickable = true
        this.titleUser = title!!
        this.subtitle_user = subtitle!!
        this.course_level_user = courseLevel!!
        this.course_id_user = courseLevelId!!
        this.userBoolean = clicked
        updateView(clicked)
    }

    /**
     * Shows the continue button as active (blue background, white text, clickable) or inactive
     * (shadow drawable, hidden-text colour, not clickable).
     */
    private fun updateView(isChecked: Boolean) {
        if (isChecked) {
            findViewById<Button>(R.id.ll_continue).setBackgroundColor(resources.getColor(R.color.blue_new))
            findViewById<Button>(R.id.ll_continue).setTextColor(resources.getColor(R.color.white))
            findViewById<Button>(R.id.ll_continue).isClickable = true
        } else {
            findViewById<Button>(R.id.ll_continue).background = resources.getDrawable(R.drawable.btn_shadow_background)
            findViewById<Button>(R.id.ll_continue).setTextColor(resources.getColor(R.color.hide_text_color))
            findViewById<Button>(R.id.ll_continue).isClickable = false
        }
    }

    override fun onResume() {
        super.onResume()
        // onPause always hides the shimmer, so it is restored only while the response is still
        // awaited. This keeps it from covering a list that has already loaded.
        if (courseRequestPending) {
            val shimmerFrameLayout = findViewById<ShimmerFrameLayout>(R.id.select_course_shimmer)
            shimmerFrameLayout.visibility = View.VISIBLE
            shimmerFrameLayout.startShimmer()
        }
    }

    override fun onPause() {
        super.onPause()
        // onResume shows and restarts the shimmer if the course response has not arrived yet.
        findViewById<ShimmerFrameLayout>(R.id.select_course_shimmer).stopShimmer()
        // Hiding the shimmer on every pause is why onResume has to check courseRequestPending
        // before showing it again.
        findViewById<ShimmerFrameLayout>(R.id.select_course_shimmer).visibility = View.GONE
    }

    override fun onDestroy() {
        // Stops the queue's dispatchers, and clearing the field drops the reference.
        requestQueue?.stop()
        requestQueue = null
        super.onDestroy()
    }


}
