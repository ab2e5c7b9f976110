/*
 * Shows the logged-in student's course levels in a two-column grid and passes the chosen level on
 * to AddCoursePlanActivity. onCreate binds the views, reads the session map and starts one Volley
 * GET whose URL depends on the stored category. The success listener flattens every course's
 * course_levels array into itemArrayList, then attaches the adapter with this activity as the
 * click listener. A click stores the entry's fields, restyles the continue button and installs its
 * listener, so the button opens the next screen only after a selection. onDestroy stops the queue
 * that the request created.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.adapters.ItemRecyclerViewAdapter
import com.app.learncab.Student.datamodels.SectionArraryModel
import com.app.learncab.Student.datamodels.SectionModel
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.SessionManager

import org.json.JSONException
import org.json.JSONObject

class SelectCourseOnAddCourseActivity : AppCompatActivity(), ItemRecyclerViewAdapter.OnCardClickListenser {

    private lateinit var sectionRecylerView: RecyclerView
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Flat list of every course level from every course, in response order; onItemClick indexes it
     * by adapter position, so it must stay the same list the adapter was given.
     */
    private lateinit var itemArrayList: ArrayList<SectionArraryModel>
    private lateinit var sectionArraList: ArrayList<SectionModel>
    private lateinit var mSessionManager: SessionManager
    /**
     * Assigned only when the stored category matches school or professional.
     */
    private lateinit var url: String
    private lateinit var message: String
    private lateinit var selectedCourseIdValue: String
    private lateinit var selectedCourseLevel: String
    private lateinit var progressBar: ProgressBar
    private lateinit var selectedCourseLevelId: String
    private lateinit var continueButton: Button
    private lateinit var userData: HashMap<String, String>
    /**
     * Kept so onDestroy can stop it; it stays null until coursesWebServiceCall creates the queue.
     */
    private var requestQueue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_course_on_select_course)

        sectionRecylerView = findViewById(R.id.sectionRecyclerView)
        progressBar = findViewById(R.id.progressBar)
        continueButton = findViewById(R.id.continue_button)

        //get Session
        mSessionManager = SessionManager(this)
        userData = mSessionManager.userDetails
        sectionArraList = ArrayList()
        itemArrayList = ArrayList()

        sectionRecylerView.setHasFixedSize(true)
        // GridLayoutManager extends LinearLayoutManager, which is why it fits this field; two
        // columns per row.
        linearLayoutManager = GridLayoutManager(this, 2)
        sectionRecylerView.layoutManager = linearLayoutManager

        coursesWebServiceCall()

    }

    private fun coursesWebServiceCall() {

        // The comparison ignores case, so "School" also matches; a missing category gives a null
        // receiver, which compares false here.
        if (userData.get(SessionManager.KEY_CATEGORY).equals("school",true)){

            // The student id is appended to the query as stored, without URL encoding.
            url = ApiUtils.BASE_URL + "courses/?category=school&student_id="+userData.get(SessionManager.KEY_STUDENT_ID)

        }else if (userData.get(SessionManager.KEY_CATEGORY).equals("professional",true)){

            url = ApiUtils.BASE_URL + "courses/?category=professional&student_id="+userData.get(SessionManager.KEY_STUDENT_ID)

        }

        //....request queue
        val queue = Volley.newRequestQueue(this)
        requestQueue = queue


        //........Api Controller....
        Log.e("loginUrl", "" + url)
        val stringRequest =
            object : StringRequest(Method.GET, url, Response.Listener<String> {


                Log.e("login", "onResponse: response ${it}")

                try {
                    if (it != null) {
                        val jsonResponse = JSONObject(it)
                        // getString throws JSONException when the key is absent, which the catch
                        // below handles.
                        message = jsonResponse.getString("message")

                        // Only a "success" message, in any letter case, builds the list; any other
                        // message leaves the grid as it was, with no feedback.
                        if (message.equals("success", true)) {

                            var sectionModel =
                                ArrayList<SectionArraryModel>()

                            var dataArray = jsonResponse.getJSONArray("data")
                            var listSize = dataArray?.length()!!

                            // Example: two courses with 3 and 2 levels give 5 grid entries, and
                            // the first level of the second course lands at index 3.
                            for (i in 0 until (listSize)) {

                                // Every key read below must exist in every object; one missing key
                                // throws and skips setting the adapter, even for entries already
                                // added.
                                var dataObject = dataArray.getJSONObject(i)

                                var courseName = dataObject.getString("course_name")
                                var fullname = dataObject.getString("fullname")

                                var courseLevelsArray = dataObject.getJSONArray("course_levels")
                                var courseListSize = courseLevelsArray?.length()!!

                                for (i in 0 until (courseListSize)) {

                                    var courseObject = courseLevelsArray.getJSONObject(i)

                                    var id = courseObject.getString("_id")
                                    var courseLevel = courseObject.getString("course_level")
                                    var firstSubtitle = courseObject.getString("first_subtitle")
                                    var courseId = courseObject.getString("course_level_id")
                                    var last_subtitle = courseObject.getString("last_subtitle")
                                    var icon = courseObject.getString("icon")


                                    // Arguments follow the model's constructor order:
                                    // course_level_id, course_level, first_subtitle,
                                    // last_subtitle, icon.
                                    itemArrayList.add(
                                        SectionArraryModel(
                                            courseId,
                                            courseLevel,
                                            firstSubtitle,
                                            last_subtitle,
                                            icon
                                        )
                                    )

                                }

                            }



                            //..... set Adapter...

                            var adapter = ItemRecyclerViewAdapter(this@SelectCourseOnAddCourseActivity, itemArrayList)
                            // The adapter is built only after the whole response has parsed, so
                            // the grid appears at once.
                            sectionRecylerView.setAdapter(adapter)

                            adapter.SetOnItemClickListener(this@SelectCourseOnAddCourseActivity)

                        }

                    }
                } catch (e: JSONException) {
                    // Parse errors are only printed, so a parse failure leaves the grid empty
                    // with no message.
                    e.printStackTrace()
                }

            }, Response.ErrorListener {
                Log.e("login", "onErrorResponse: ${it}")
                // Network failures and timeouts end here with a short toast; the grid stays empty.
                Toast.makeText(this@SelectCourseOnAddCourseActivity, "Unable to load courses", Toast.LENGTH_SHORT).show()
            }) {
            }

        // Volley takes this value in milliseconds, so each attempt may wait ten minutes, with the
        // default retry count and backoff multiplier.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            600000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        queue.add(stringRequest)

    }

    /**
     * The entry is looked up by viewPosition; position and selectedCourseId are not read. The !!
     * calls throw if the stored entry or its field is null.
     */
    override fun onItemClick(view: View, position: Int, status: String, viewPosition: Int, selectedCourseId: String) {

        selectedCourseIdValue =  itemArrayList[viewPosition]?.courseId!!
        selectedCourseLevel = itemArrayList[viewPosition]?.courseName!!
        // This field gets the same courseId as selectedCourseIdValue, so both extras carry one
        // value.
        selectedCourseLevelId = itemArrayList[viewPosition]?.courseId!!

        continueButton.setBackgroundColor(resources.getColor(R.color.blue_new))
        continueButton.setTextColor(resources.getColor(R.color.white))
        // A new listener is installed on every click, but it reads the fields only when tapped, so
        // the latest selection is the one sent.
        continueButton.isClickable = true

        // A full progress bar marks that a selection has been made.
        progressBar.setProgress(100)

        continueButton.setOnClickListener(View.OnClickListener {

            val intent = Intent(this@SelectCourseOnAddCourseActivity, AddCoursePlanActivity::class.java)

            //.........Passing Data.....
            val bundle = Bundle()


            // These three keys are the extras that AddCoursePlanActivity receives.
            bundle.putString("selectedCourseId",selectedCourseIdValue)
            bundle.putString("selectedCourseLevel",selectedCourseLevel)
            bundle.putString("selectedCourseLevelId",selectedCourseLevelId)

            intent.putExtras(bundle)
            startActivity(intent)
        })



        Log.e("SELECTEDCOURSEIDVALUE","====>"+selectedCourseIdValue)
        Log.e("SELECTEDCOURSELEVEL","====>"+selectedCourseLevel)
        Log.e("selectedCourseLevelId","====>"+selectedCourseLevelId)

    }

    /**
     * The touch listener runs for every MotionEvent, such as down, move and up, so one gesture can
     * start AddCoursePlanActivity more than once. Returning true consumes the events. It sends
     * only selectedCourseIdValue, which onItemClick must have set first, or reading the lateinit
     * field throws.
     */
    fun buttonClick() {

         continueButton.setOnTouchListener(View.OnTouchListener { view, motionEvent ->

             val intent = Intent(this@SelectCourseOnAddCourseActivity, AddCoursePlanActivity::class.java)

             //.........Passing Data.....
             val bundle = Bundle()


             bundle.putString("selectedCourseId",selectedCourseIdValue)

             intent.putExtras(bundle)
             startActivity(intent)
        true
         })
    }

    override fun onDestroy() {
        // Stops the queue's dispatcher threads before the activity is torn down.
        requestQueue?.stop()
        super.onDestroy()
    }
}
