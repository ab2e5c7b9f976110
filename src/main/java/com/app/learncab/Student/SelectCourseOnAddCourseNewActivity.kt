/*
 * Shows the student's courses and their levels as a two-column grid and lets the student pick one
 * level to add. onCreate reads the already-subscribed courses from the intent. getCourseData then
 * fetches the courses for the session category with Volley and flattens the JSON into header and
 * level items for CourseAdapter. The adapter reports each pick through userChoice, which refuses a
 * level whose id matches a subscribed course and otherwise enables the continue button, which
 * opens AddCoursePlanActivity. courseRequestPending, set around each request, lets onResume bring
 * back the loading shimmer that onPause hides.
 */
package com.app.learncab.Student

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.adapters.CourseAdapter
import com.app.learncab.Student.datamodels.AddCourseDataModel
import com.app.learncab.Student.datamodels.CourseLevelModel
import com.app.learncab.Student.datamodels.CourseModel
import com.app.learncab.Student.datamodels.CourseTypeModel
import com.app.learncab.Student.enums.TypeFaceEnum
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.SessionManager
import com.app.learncab.Student.utilities.UiHelper
import com.facebook.shimmer.ShimmerFrameLayout
import kotlinx.android.synthetic.main.activity_course.*
import org.json.JSONObject

/**
 * Implements CourseAdapter.CourseItemInterface so the adapter can report a selection through
 * userChoice.
 */
class SelectCourseOnAddCourseNewActivity : AppCompatActivity(), CourseAdapter.CourseItemInterface {
    private lateinit var mSessionManager: SessionManager
    private lateinit var userData: HashMap<String, String>
    private lateinit var url: String
    private var category: String? = null
    /**
     * Courses the student already has, filled only when the launching intent carries extras;
     * userChoice compares each courseId with the chosen level id.
     */
    private lateinit var addCourseDataArrayList: ArrayList<AddCourseDataModel>
    /**
     * True only while a level that is not already owned is selected; the continue click does
     * nothing while it is false.
     */
    private var userBoolean = false
    private var titleUser: String = ""
    private var subtitleUser: String = ""
    private var selectedCourseLevel: String = ""
    private var selectedCourseLevelId: String = ""
    private val uiHelper: UiHelper = UiHelper()
    /**
     * Created on first use in getCourseData and stopped in onDestroy, so no further queued
     * requests are dispatched after the screen is gone.
     */
    private val requestQueue by lazy { Volley.newRequestQueue(this) }
    /**
     * True from the moment a request is queued until its success or error callback runs; onResume
     * reads it to tell whether loading is still under way.
     */
    private var courseRequestPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course)
        mSessionManager = SessionManager(this)
        userData = mSessionManager.userDetails

        select_course_shimmer.startShimmer()
        val bundle = intent.extras
        if (bundle != null) {
            // The cast is unchecked, so the extra must really hold an ArrayList of
            // AddCourseDataModel.
            addCourseDataArrayList =
                bundle.getSerializable("subscribedCourseArray") as ArrayList<AddCourseDataModel>
        }
        // The grid stays hidden until a "success" response has been parsed; the shimmer runs until
        // then or until the request fails.
        recycleView.visibility = View.GONE

        getCourseData()

        ll_continue.typeface = uiHelper.getTypeFace(TypeFaceEnum.BUTTON_TEXT, this)

        ll_continue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Clicks are ignored until userChoice has accepted a level.
                if (userBoolean) {
                    val intent =
                        Intent(this@SelectCourseOnAddCourseNewActivity, AddCoursePlanActivity::class.java)
                    val bundle = Bundle()
                    // The level id is sent both as selectedCourseId and as selectedCourseLevelId.
                    bundle.putString("selectedCourseId", selectedCourseLevelId)
                    bundle.putString("selectedCourseLevel", selectedCourseLevel)
                    bundle.putString("selectedCourseLevelId", selectedCourseLevelId)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        })
    }

    /* Obtener datos de levles de cursos */
    private fun getCourseData() {
        // The category match ignores case. url is set only for "school" and "professional", with
        // the student id as a parameter of its own.
        if (userData[SessionManager.KEY_CATEGORY].equals("school", true)) {
            url = "${ApiUtils.BASE_URL}courses/?category=school&student_id=${userData[SessionManager.KEY_STUDENT_ID]}"
        } else if (userData[SessionManager.KEY_CATEGORY].equals("professional", true)) {
            url = "${ApiUtils.BASE_URL}courses/?category=professional&student_id=${userData[SessionManager.KEY_STUDENT_ID]}"
        }
        // Despite its name this is a JsonObjectRequest with no body; Volley parses the reply into
        // a JSONObject and calls the listeners on the main thread.
        val stringRequest = JsonObjectRequest(Request.Method.GET, url, null,
            object : Response.Listener<JSONObject> {
                override fun onResponse(response: JSONObject?) {
                    // Cleared before the message is checked, so onResume stops restarting the
                    // shimmer whatever the reply says.
                    courseRequestPending = false
                    val jsonObj = JSONObject(response.toString())
                    jsonObj.getString("message")
                    // Any other message leaves the shimmer running and the grid hidden, and no
                    // retry is offered.
                    if (jsonObj.getString("message") == "success") {
                        select_course_shimmer.stopShimmer()
                        select_course_shimmer.visibility = View.GONE
                        recycleView.visibility = View.VISIBLE
                        val arrayCourseLevelObject = ArrayList<CourseLevelModel>()
                        val arrayCourseList = ArrayList<CourseModel>()
                        val arrayTypeModel = ArrayList<CourseTypeModel>()
                        val arrayObject = jsonObj.getJSONArray("data")
                        /* Each course becomes a header item (type 1) */
                        for (i in 0 until arrayObject.length()) {
                            val childObject = arrayObject.getJSONObject(i)
                            val courseName = childObject.getString("course_name")
                            val fullName = childObject.getString("fullname")

                            val courseList = CourseModel(courseName, fullName)
                            arrayCourseList.add(courseList)

                            // typeModel is reassigned for each level below, so the header object
                            // added here is not touched again.
                            var typeModel = CourseTypeModel()
                            typeModel.type = 1
                            typeModel.courseList = courseList
                            arrayTypeModel.add(typeModel)

                            /* Each level of the course becomes a cell item (type 2) */
                            val arrayCourseLevels = childObject.getJSONArray("course_levels")
                            for (j in 0 until arrayCourseLevels.length()) {
                                val childObjectLevels = arrayCourseLevels.getJSONObject(j)
                                val firstTitle = childObjectLevels.getString("first_subtitle")
                                val lastTitle = childObjectLevels.getString("last_subtitle")
                                childObjectLevels.getString("_id")
                                val courseLevels = childObjectLevels.getString("course_level")
                                val courseLevelsId = childObjectLevels.getString("course_level_id")
                                val icon = childObjectLevels.getString("icon")

                                val courseLevelList = CourseLevelModel(firstTitle, lastTitle, courseLevels, courseLevelsId, icon)
                                arrayCourseLevelObject.add(courseLevelList)
                                typeModel = CourseTypeModel()
                                typeModel.type = 2
                                typeModel.courseLevelList = courseLevelList
                                arrayTypeModel.add(typeModel)
                            }
                            /* End second for loop */
                        }
                        /* End first for loop */
                        val mManager = GridLayoutManager(this@SelectCourseOnAddCourseNewActivity, 2)
                        // toString turns a missing category into the text "null" rather than
                        // failing.
                        val category = userData[SessionManager.KEY_CATEGORY].toString()
                        val courseAdapter = CourseAdapter(category, this@SelectCourseOnAddCourseNewActivity, arrayTypeModel, this@SelectCourseOnAddCourseNewActivity)
                        recycleView.layoutManager = mManager
                        recycleView.adapter = courseAdapter
                        recycleView.visibility = View.VISIBLE

                        /* Level cells take one column, course headers span the full row */
                        mManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                            override fun getSpanSize(position: Int): Int {
                                return if (courseAdapter.getItemViewType(position) == 2) 1 else 2
                            }
                        }
                    }
                }
            },
            object : Response.ErrorListener {
                // A failed request stops the shimmer and offers a retry.
                override fun onErrorResponse(volleyError: VolleyError?) {
                    courseRequestPending = false
                    // Skips all UI work once the activity is closing, where the dialog could no
                    // longer be shown.
                    if (isFinishing || isDestroyed) return
                    select_course_shimmer.stopShimmer()
                    select_course_shimmer.visibility = View.GONE
                    AlertDialog.Builder(this@SelectCourseOnAddCourseNewActivity)
                        .setMessage("Unable to load courses")
                        .setPositiveButton("Retry") { _, _ ->
                            select_course_shimmer.visibility = View.VISIBLE
                            select_course_shimmer.startShimmer()
                            // Retry reruns the whole fetch, which sets courseRequestPending again.
                            getCourseData()
                        }
                        .show()
                }
            }
        )
        // The arguments are the socket timeout in milliseconds, the retry count and the backoff
        // multiplier, so one attempt may wait that long before Volley retries.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            600000, // 600000= 10 min
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        courseRequestPending = true
        requestQueue.add(stringRequest)
    }

    /**
     * Walks the subscribed list. Each entry that does not match sets the button to clicked, and a
     * matching entry disables it, shows the dialog and ends the loop. For owned ids A and B,
     * choosing B first enables and then disables the button, while choosing C leaves it at
     * clicked. With an empty list the button keeps its previous state. The chosen values are
     * stored in every case, and a null argument throws at the non-null assertions.
     */
    override fun userChoice(title: String?, subtitle: String?, courseLevel: String?, courseLevelId: String?, clicked: Boolean) {
        for (i in 0 until addCourseDataArrayList.size) {
            if (addCourseDataArrayList[i].courseId == courseLevelId) {
                userBoolean = false
                updateView(false)
                val build = AlertDialog.Builder(this)
                build.setTitle("Alert")
                build.setMessage("You Already bought this course")
                build.setPositiveButton("Okay", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog!!.dismiss()
                    }
                })
                val alertDialog = build.create()
                alertDialog.show()
                break

            } else if (addCourseDataArrayList[i].courseId != courseLevelId) {
                userBoolean = clicked
                updateView(clicked)
            }
        }
        titleUser = title!!
        subtitleUser = subtitle!!
        selectedCourseLevel = courseLevel!!
        selectedCourseLevelId = courseLevelId!!
    }

    /**
     * Enabled means a blue background with white text; disabled means the shadow drawable with
     * muted text. The click handler also checks userBoolean, so isClickable is not the only gate.
     */
    private fun updateView(clicked: Boolean) {
        if (clicked) {
            ll_continue.setBackgroundColor(resources.getColor(R.color.blue_new))
            ll_continue.setTextColor(resources.getColor(R.color.white))
            ll_continue.isClickable = true
        } else {
            ll_continue.background = resources.getDrawable(R.drawable.btn_shadow_background)
            ll_continue.setTextColor(resources.getColor(R.color.hide_text_color))
            ll_continue.isClickable = false
        }
    }

    override fun onResume() {
        super.onResume()
        // On the first resume after onCreate the flag is already true, so the shimmer shows while
        // the first fetch runs.
        if (courseRequestPending) {
            select_course_shimmer.visibility = View.VISIBLE
            select_course_shimmer.startShimmer()
        }
    }

    override fun onPause() {
        super.onPause()
        // The shimmer is hidden on pause; onResume restarts it while the courses are still loading.
        select_course_shimmer.stopShimmer()
        select_course_shimmer.visibility = View.GONE
    }

    override fun onDestroy() {
        // The lazy queue was already created by the getCourseData call in onCreate, so this stops
        // that queue rather than building a new one.
        requestQueue.stop()
        super.onDestroy()
    }
}
