package com.app.learncab.Student.fragments

import android.content.Context
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.adapters.LearnPaperAdapter
import com.app.learncab.Student.adapters.LearnPapersAdapter
import com.app.learncab.Student.adapters.RecentUploadAdapter
import com.app.learncab.Student.datamodels.AddCourseDataModel
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.SessionManager
import org.json.JSONException
import org.json.JSONObject

/**
 * Shows the student's subscribed courses and receives item clicks from the paper and recent-upload
 * adapters and the add-course bottom dialog. The current course is held in selectedCourse and
 * selectedPlanId.
 */
class LearnFragment : Fragment(), LearnPaperAdapter.OnItemClickListener,
    LearnPapersAdapter.OnNewItemClickListener, RecentUploadAdapter.OnItemClickListener,
    AddCourseBottomDialogFragment.ItemClickListener {


    lateinit var mContext: Context
    private var courseArray: ArrayList<String>? = null
    private var courseIdList: ArrayList<String>? = null
    private lateinit var mSessionManager: SessionManager
    var userBoolean: Boolean = false
    private lateinit var courseUrl: String
    lateinit var message: String
    private lateinit var selectedCourse: String
    private lateinit var selectedPlanId: String
    lateinit var userData: HashMap<String, String>



    // Loads the subscribed courses and selects the first one as the current course.
    private fun courseWebServiceCall() {

        // Session details are read fresh on each call, so a changed category or student id is used
        // on the next load.
        mSessionManager = SessionManager(mContext)
        userData = mSessionManager.userDetails

        // equals with ignoreCase also matches "School" or "SCHOOL", and a null category matches
        // neither branch. courseUrl is read right after this, so the category must be one of the
        // two values or courseUrl must already be set, else the lateinit read throws.
        if (userData[SessionManager.KEY_CATEGORY].equals("school", true)) {
            // A missing student id is templated into the path as the text "null". Only school
            // requests carry the category query parameter; professional requests use the bare
            // path.
            courseUrl = "${ApiUtils.COURSE_BASE_URL}course/subscribed_courses/${userData[SessionManager.KEY_STUDENT_ID]}/?category=school"
        } else if (userData[SessionManager.KEY_CATEGORY].equals("professional", true)) {
            courseUrl = "${ApiUtils.COURSE_BASE_URL}course/subscribed_courses/${userData[SessionManager.KEY_STUDENT_ID]}"
        }

        // A new request queue is created on every call rather than shared between calls.
        val queue = Volley.newRequestQueue(mContext)
        val loginUrl = courseUrl
        Log.e("loginUrl", loginUrl + "")

        val courseWebServiceCallStringRequest1 =
            object : StringRequest(Method.GET, loginUrl,
                Response.Listener { response ->

                    Log.e(
                        "subscribeCourse",
                        "onResponse: response $response"
                    )

                    // The response can arrive after the fragment is detached, when its views are
                    // not usable, so the response is dropped then.
                    if (activity != null && isAdded) {
                        if (response != null) {
                            try {
                                val jsonData = JSONObject(response)
                                // A missing "message" throws here, before the shimmer is stopped,
                                // so the loading placeholder stays visible.
                                message = jsonData.getString("message")


                                // Any message other than "success" (case-insensitive) leaves the
                                // screen unchanged and the shimmer running.
                                if (message.equals("success", true)) {

                                    // Both lists are replaced on every successful response but are
                                    // not filled in this method.
                                    courseArray = ArrayList()
                                    courseIdList = ArrayList()

                                    shimmerContainer.stopShimmer()
                                    shimmerContainer.visibility = View.GONE


                                    val plansListData =
                                        jsonData.getJSONArray("data")
                                    // Every field is read with getString or getBoolean, which
                                    // throw JSONException when a key is missing. The loop then
                                    // stops, entries already added stay in the list, and no course
                                    // is selected.
                                    for (i in 0 until plansListData.length()) {
                                        val jsonObject1 =
                                            plansListData.getJSONObject(
                                                i
                                            )
                                        val courseName =
                                            jsonObject1.getString("course_level")
                                        val courseId =
                                            jsonObject1.getString("course_level_id")
                                        val courseFirstTitle =
                                            jsonObject1.getString("first_subtitle")
                                        val courseLastTitle =
                                            jsonObject1.getString("last_title")
                                        val courseImage =
                                            jsonObject1.getString("image")
                                        val mainCourse =
                                            jsonObject1.getString("main_course")
                                        val planId =
                                            jsonObject1.getString("plan_id")
                                        val planName =
                                            jsonObject1.getString("plan_name")
                                        // getBoolean also accepts the strings "true" and "false";
                                        // any other value throws and ends the loop.
                                        val qaStatus =
                                            jsonObject1.getBoolean("qanda")

                                        val addCourseDataModel =
                                            AddCourseDataModel(
                                                courseName,
                                                courseId,
                                                courseFirstTitle,
                                                courseLastTitle,
                                                courseImage,
                                                "0",
                                                mainCourse,
                                                planId,
                                                planName,
                                                qaStatus
                                            )
                                        // addCourseDataArrayList is appended to but never cleared
                                        // here, so it must be non-null before the response
                                        // arrives. A repeated call adds after the earlier entries,
                                        // and index 0 stays the first course ever loaded.
                                        addCourseDataArrayList!!.add(
                                            addCourseDataModel
                                        )
                                    }


                                    // With an empty data array nothing is selected and none of the
                                    // follow-up calls run; only the shimmer has been hidden.
                                    if (addCourseDataArrayList!!.isNotEmpty()) {
                                        val courseLevel =
                                            addCourseDataArrayList!!.get(0).courseLastTitle
                                        // Courses without a last title are shown on a single line
                                        if (courseLevel.isEmpty()) {

                                            if (userData[SessionManager.KEY_CATEGORY].equals(
                                                    "school",
                                                    true
                                                )
                                            ) {
                                                singleCourseLevelIcon.visibility =
                                                    View.INVISIBLE
                                                doubleCourseLevelIcon.visibility =
                                                    View.INVISIBLE
                                                singleCourseLinearLayout.visibility =
                                                    View.VISIBLE
                                                doubleCourseLinearLayout.visibility =
                                                    View.GONE
                                                singleCourseLevelFirstName.text =
                                                    addCourseDataArrayList!!.get(0).courseFirstTitle
                                                selectedCourse =
                                                    addCourseDataArrayList!!.get(0).courseId
                                                selectedPlanId =
                                                    addCourseDataArrayList!!.get(0).planId
                                                // userBoolean is set to true in every branch that
                                                // selects the course at index 0.
                                                userBoolean = true

                                                // The selection is stored in the session before the
                                                // paper, recent-upload and view calls are issued.
                                                // The fifth argument is always "0", the same value
                                                // put into every AddCourseDataModel above.
                                                mSessionManager.selectedCourseId(
                                                    selectedCourse!!,
                                                    addCourseDataArrayList!!.get(0).courseName,
                                                    addCourseDataArrayList!!.get(0).courseFirstTitle,
                                                    addCourseDataArrayList!!.get(0).courseLastTitle,
                                                    "0",
                                                    addCourseDataArrayList!!.get(0).mainCourseId,
                                                    addCourseDataArrayList!!.get(0).planId,
                                                    addCourseDataArrayList!!.get(0).planName,
                                                    addCourseDataArrayList!!.get(0).qaStatus.toString()
                                                )

                                                paperWebServiceCall()
                                                recentUploadWebServiceCall()
                                                viewWebServiceCall(
                                                    selectedCourse!!,
                                                    selectedPlanId!!
                                                )

                                            } else if (userData[SessionManager.KEY_CATEGORY].equals(
                                                    "professional",
                                                    true
                                                )
                                            ) {
                                                // Unlike the school branch, professional single-line
                                                // courses keep singleCourseLevelIcon visible.
                                                singleCourseLevelIcon.visibility =
                                                    View.VISIBLE
                                                doubleCourseLevelIcon.visibility =
                                                    View.INVISIBLE
                                                singleCourseLinearLayout.visibility =
                                                    View.VISIBLE
                                                doubleCourseLinearLayout.visibility =
                                                    View.GONE
                                                singleCourseLevelFirstName.text =
                                                    addCourseDataArrayList!!.get(0).courseFirstTitle
                                                selectedCourse =
                                                    addCourseDataArrayList!!.get(0).courseId
                                                selectedPlanId =
                                                    addCourseDataArrayList!!.get(0).planId
                                                userBoolean = true

                                                mSessionManager.selectedCourseId(
                                                    selectedCourse!!,
                                                    addCourseDataArrayList!!.get(0).courseName,
                                                    addCourseDataArrayList!!.get(0).courseFirstTitle,
                                                    addCourseDataArrayList!!.get(0).courseLastTitle,
                                                    "0",
                                                    addCourseDataArrayList!!.get(0).mainCourseId,
                                                    selectedPlanId!!,
                                                    addCourseDataArrayList!!.get(0).planName,
                                                    addCourseDataArrayList!!.get(0).qaStatus.toString()
                                                )
                                                // getString never returns null, so this is an
                                                // empty-string test. With no plan id, search is
                                                // shown and papers load without a plan; otherwise
                                                // papers load for that plan and search is hidden.
                                                if (addCourseDataArrayList!!.get(0).planId.isNullOrEmpty()) {
                                                    search.visibility = View.VISIBLE
                                                    paperWebServiceCall()
                                                } else {
                                                    search.visibility = View.GONE
                                                    paperWebServicesCall(
                                                        addCourseDataArrayList!!.get(
                                                            0
                                                        ).planId
                                                    )

                                                }
                                                recentUploadWebServiceCall()
                                                viewWebServiceCall(
                                                    selectedCourse!!,
                                                    selectedPlanId!!
                                                )

                                            }
                                        } else {
                                            if (userData[SessionManager.KEY_CATEGORY].equals(
                                                    "school",
                                                    true
                                                )
                                            ) {
                                                // School courses with two title lines hide the
                                                // recent-upload heading, pager, dots and search, yet
                                                // recentUploadWebServiceCall still runs.
                                                recentUploadChapterHeading.visibility =
                                                    View.GONE
                                                recentUploadChapterViewPager.visibility =
                                                    View.GONE
                                                ll_dots.visibility = View.GONE
                                                search.visibility = View.GONE
                                                singleCourseLevelIcon.visibility =
                                                    View.INVISIBLE
                                                doubleCourseLevelIcon.visibility =
                                                    View.INVISIBLE
                                                singleCourseLinearLayout.visibility =
                                                    View.GONE
                                                doubleCourseLinearLayout.visibility =
                                                    View.VISIBLE
                                                doubleCourseLevelFirstName.text =
                                                    addCourseDataArrayList!!.get(0).courseFirstTitle
                                                doubleCourseLevelLastName.text =
                                                    addCourseDataArrayList!!.get(0).courseLastTitle
                                                selectedCourse =
                                                    addCourseDataArrayList!!.get(0).courseId
                                                selectedPlanId =
                                                    addCourseDataArrayList!!.get(0).planId
                                                userBoolean = true


                                                mSessionManager.selectedCourseId(
                                                    selectedCourse!!,
                                                    addCourseDataArrayList!!.get(0).courseName,
                                                    addCourseDataArrayList!!.get(0).courseFirstTitle,
                                                    addCourseDataArrayList!!.get(0).courseLastTitle,
                                                    "0",
                                                    addCourseDataArrayList!!.get(0).mainCourseId,
                                                    selectedPlanId!!,
                                                    addCourseDataArrayList!!.get(0).planName,
                                                    addCourseDataArrayList!!.get(0).qaStatus.toString()
                                                )

                                                paperWebServiceCall()
                                                recentUploadWebServiceCall()
                                                viewWebServiceCall(
                                                    selectedCourse!!,
                                                    selectedPlanId!!
                                                )

                                            } else if (userData[SessionManager.KEY_CATEGORY].equals(
                                                    "professional",
                                                    true
                                                )
                                            ) {
                                                // These views are set back to visible here because
                                                // the school two-line branch sets the same views to
                                                // GONE.
                                                recentUploadChapterHeading.visibility =
                                                    View.VISIBLE
                                                recentUploadChapterViewPager.visibility =
                                                    View.VISIBLE
                                                ll_dots.visibility = View.VISIBLE
                                                singleCourseLevelIcon.visibility =
                                                    View.INVISIBLE
                                                doubleCourseLevelIcon.visibility =
                                                    View.VISIBLE
                                                singleCourseLinearLayout.visibility =
                                                    View.GONE
                                                doubleCourseLinearLayout.visibility =
                                                    View.VISIBLE
                                                doubleCourseLevelFirstName.text =
                                                    addCourseDataArrayList!!.get(0).courseFirstTitle
                                                doubleCourseLevelLastName.text =
                                                    addCourseDataArrayList!!.get(0).courseLastTitle
                                                selectedCourse =
                                                    addCourseDataArrayList!!.get(0).courseId
                                                selectedPlanId =
                                                    addCourseDataArrayList!!.get(0).planId
                                                userBoolean = true


                                                mSessionManager.selectedCourseId(
                                                    selectedCourse!!,
                                                    addCourseDataArrayList!!.get(0).courseName,
                                                    addCourseDataArrayList!!.get(0).courseFirstTitle,
                                                    addCourseDataArrayList!!.get(0).courseLastTitle,
                                                    "0",
                                                    addCourseDataArrayList!!.get(0).mainCourseId,
                                                    selectedPlanId!!,
                                                    addCourseDataArrayList!!.get(0).planName,
                                                    addCourseDataArrayList!!.get(0).qaStatus.toString()
                                                )
                                                if (addCourseDataArrayList!!.get(0).planId.isNullOrEmpty()) {
                                                    paperWebServiceCall()

                                                } else {
                                                    paperWebServicesCall(
                                                        addCourseDataArrayList!!.get(
                                                            0
                                                        ).planId
                                                    )
                                                }
                                                // This repeats the test above to set search: it is
                                                // visible only when there is no plan id, the same
                                                // rule as the professional single-line branch.
                                                if (addCourseDataArrayList!!.get(0).planId.isNullOrEmpty()) {

                                                    search.visibility = View.VISIBLE
                                                } else {
                                                    search.visibility = View.GONE
                                                }

                                                recentUploadWebServiceCall()
                                                viewWebServiceCall(
                                                    selectedCourse!!,
                                                    selectedPlanId!!
                                                )

                                            }
                                        }
                                    }

                                }
                            } catch (ex: JSONException) {
                                ex.printStackTrace()
                            }
                        }
                    }

                }, Response.ErrorListener { error -> error.printStackTrace() })
            {
                override fun getHeaders(): Map<String, String> {
                    val headers = HashMap<String, String>()
                    // Volley calls getHeaders for each attempt, so the retry carries the
                    // subscription key too.
                    headers["Ocp-Apim-Subscription-Key"] = ApiUtils.SUBSCRIPTION_KEY
                    // Only the header names are logged, not the key value.
                    Log.e("login", "getHeaderParams: Data ${headers.keys}")
                    return headers
                }
            }
        // Volley timeouts are in milliseconds, so 600000 gives the first attempt 10 minutes. With
        // one retry and a backoff multiplier of 1f, the retry's timeout grows by 600000 × 1 to
        // 1,200,000 ms. A stalled request can therefore take about 30 minutes before the error
        // listener runs.
        val socketTimeout = 600000
        val policy = DefaultRetryPolicy(
            socketTimeout, 1,
            1f
        )
        courseWebServiceCallStringRequest1.retryPolicy = policy
        queue.add(courseWebServiceCallStringRequest1)
    }
}
