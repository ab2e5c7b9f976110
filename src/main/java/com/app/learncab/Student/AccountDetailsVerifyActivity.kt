/*
 * Fetches the course levels for one category from the server, shows them as grouped sections, and
 * passes the chosen level on to mobile number verification. onCreate reads the "category" extra,
 * prepares the list and starts the GET request. The response listener parses each course into a
 * section for the adapter, and it also copies every level into one flat list. onItemClick is the
 * card callback that this activity implements. It sets up the continue button with the chosen id
 * and looks up that level's name in the flat list.
 */
package com.app.learncab.Student

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.adapters.ItemRecyclerViewNewAdapter
import com.app.learncab.Student.adapters.SectionRecyclerViewAdapter
import com.app.learncab.Student.datamodels.SectionArraryModel
import com.app.learncab.Student.datamodels.SectionModel
import com.app.learncab.Student.enums.TypeFaceEnum
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.UiHelper
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the card click listener so that picking a level can set up the continue button.
 */
class AccountDetailsVerifyActivity : AppCompatActivity(), ItemRecyclerViewNewAdapter.OnCardClickListenser {

    private lateinit var sectionRecylerView: RecyclerView
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Holds one SectionModel per element of the response's "data" array, each with its own levels,
     * and is handed to SectionRecyclerViewAdapter.
     */
    private lateinit var sectionArraList: ArrayList<SectionModel>
    /**
     * Holds every level from every section in one flat list, so onItemClick can find a name by id
     * without walking the sections.
     */
    private lateinit var itemArrayList: ArrayList<SectionArraryModel>
    private var itenAdapter: ItemRecyclerViewNewAdapter? = null
    private lateinit var continueButton: Button
    /**
     * Filled from the "category" extra in onCreate, and it must be set before
     * coursesWebServiceCall reads it, since reading a lateinit before assignment throws.
     */
    private lateinit var category: String
    /**
     * Assigned only for "school" or "professional", in any case, so any other category leaves it
     * unset when it is read for the request.
     */
    private lateinit var url: String
    private lateinit var message: String
    private val uiHelper = UiHelper()
    /**
     * Kept so that onDestroy can stop the queue created for the request.
     */
    private var requestQueue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_details_verify)

        sectionRecylerView = findViewById(R.id.sectionRecyclerView)
        continueButton = findViewById(R.id.continue_button)

        sectionArraList = ArrayList()
        itemArrayList = ArrayList()
        sectionRecylerView.setHasFixedSize(true)
        linearLayoutManager = LinearLayoutManager(this)
        sectionRecylerView.layoutManager = linearLayoutManager

        val bundle = intent.extras
        if (bundle != null) {
            // The !! throws if extras exist but have no "category" key.
            category = bundle.getString("category")!!
        }

        // Runs after the layout manager is set, so the response can attach an adapter to a ready
        // RecyclerView.
        coursesWebServiceCall()

        continueButton.setTypeface(uiHelper.getTypeFace(TypeFaceEnum.BUTTON_TEXT, this))
    }

    /**
     * Builds the URL from the category, creates a Volley queue, and sends a GET request whose
     * listener fills both lists and attaches the section adapter.
     */
    private fun coursesWebServiceCall() {

        // For example, "School" matches here and gives BASE_URL + "courses/?category=school".
        if (category.equals("school", ignoreCase = true)) {
            url = ApiUtils.BASE_URL + "courses/?category=school"
        } else if (category.equals("professional", ignoreCase = true)) {
            url = ApiUtils.BASE_URL + "courses/?category=professional"
        }

        // A new queue is made on each call, and it is stored so onDestroy can stop it.
        val queue = Volley.newRequestQueue(this)
        requestQueue = queue
        Log.e("loginUrl", "" + url)
        // url goes in twice, once as loginUrl and once as the request URL.
        // RecentActiveStringRequest adds no overrides, so this is a plain GET StringRequest.
        val stringRequest: StringRequest = RecentActiveStringRequest(this@AccountDetailsVerifyActivity, url, Request.Method.GET, url, { response ->
            Log.e("login", "onResponse: response $response")
            if (response != null) {
                try {
                    val jsonObject = JSONObject(response)
                    // If "message" is missing, getString throws a JSONException, which the catch
                    // below handles, and no adapter is set.
                    message = jsonObject.getString("message")
                    // Only a "success" message, in any case, builds the list, so any other message
                    // leaves the screen without an adapter.
                    if (message.equals("success", ignoreCase = true)) {
                        var itemSectionModel: SectionArraryModel
                        val sectionArrayLists = ArrayList<SectionArraryModel>()
                        val dataJsonArray = jsonObject.getJSONArray("data")
                        // Each element of "data" becomes one section. For example, two courses
                        // with three levels each give 2 SectionModels and 6 entries in
                        // itemArrayList.
                        for (i in 0 until dataJsonArray.length()) {
                            val sectionObject = dataJsonArray.getJSONObject(i)
                            val courseName = sectionObject.getString("course_name")
                            val courseFullName = sectionObject.getString("fullname")
                            val dataArray = sectionObject.getJSONArray("course_levels")
                            val list = ArrayList<SectionArraryModel>()
                            for (j in 0 until dataArray.length()) {
                                val dataObject = dataArray.getJSONObject(j)
                                val id = dataObject.getString("_id")
                                val courseLevel = dataObject.getString("course_level")
                                val firstSubTitle = dataObject.getString("first_subtitle")
                                val lastSubTitle = dataObject.getString("last_subtitle")
                                val icon = dataObject.getString("icon")
                                itemSectionModel = SectionArraryModel(id, courseLevel, firstSubTitle, lastSubTitle, icon)
                                list.add(itemSectionModel)
                                // Each level is added to both lists: the section's own list for
                                // display, and the flat list for the name lookup in onItemClick.
                                itemArrayList.add(itemSectionModel)
                            }
                            val section = SectionModel(courseName, courseFullName, list)
                            sectionArraList.add(section)
                        }
                        // The adapter is created only after every section has parsed, so a
                        // JSONException partway through means nothing is shown, even though
                        // earlier entries stay in both lists.
                        val adapter = SectionRecyclerViewAdapter(this@AccountDetailsVerifyActivity, sectionArraList)
                        sectionRecylerView.adapter = adapter
                    }
                } catch (e: JSONException) {
                    // Parse failures only print the stack trace, and the user sees no message.
                    e.printStackTrace()
                }
            }
        }, RecentActiveErrorListener)
        // The initial timeout is 600000 ms with one retry. With a backoff multiplier of 1, Volley
        // adds 600000 × 1 to the timeout, so the retry waits 1200000 ms.
        stringRequest.setRetryPolicy(DefaultRetryPolicy(600000, 1, 1f))
        queue.add(stringRequest)
    }

    override fun onDestroy() {
        // Stops the queue's dispatchers, so no request still queued is sent after the activity is
        // gone.
        requestQueue?.stop()
        super.onDestroy()
    }

    /**
     * Only selectedCourseId is used. Each click replaces the button's listener, so the last level
     * picked is the one passed on.
     */
    override fun onItemClick(view: View?, position: Int, status: String, viewPosition: Int, selectedCourseId: String) {

        continueButton.setBackgroundColor(resources.getColor(R.color.blue_new))
        continueButton.setTextColor(resources.getColor(R.color.white))
        continueButton.isClickable = true

        continueButton.setOnClickListener {
            val intent = Intent(this, MobileNumberVerifyActivity::class.java)
            val bundle = Bundle()
            bundle.putString("selectedCourseId", selectedCourseId)
            // Uses the courseName of the first level whose courseId equals the selection, or null
            // if none matches.
            bundle.putString("selectedCourseName", itemArrayList.firstOrNull { it.courseId == selectedCourseId }?.courseName)
            bundle.putString("category", category)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }
}
