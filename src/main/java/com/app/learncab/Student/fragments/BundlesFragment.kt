/*
 * Shows purchasable study plans for a chosen course level in a sticky-header list, and opens a
 * checkout sheet for a plan that has not been bought. Once the view exists, a shimmer placeholder
 * runs while courseWebServiceCall loads course levels into a spinner. Each spinner selection calls
 * planWebServiceCall with that level's id, which fetches the level's full-course, group 1 and
 * group 2 plan arrays. The arrays that are present are copied into titled section objects, written
 * out as one JSON string and passed to loadData, which parses it back into one flat list of plan
 * models in section order, numbers their headers and sets the list adapter. Card taps index that
 * same flat list, and a single lazily created request queue serves both requests until onDestroy
 * stops it.
 */
package com.app.learncab.Student.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.R
import com.app.learncab.Student.adapters.MainNewPlanAdapter
import com.app.learncab.Student.datamodels.MainPlanDataModel
import com.app.learncab.Student.datamodels.NewPlanCourseDataModels
import com.app.learncab.Student.datamodels.PlanFeatureModel
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.SessionManager
import com.facebook.shimmer.ShimmerFrameLayout
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView

/**
 * The fragment is both the spinner's selection listener and the plan adapter's click listener, so
 * level changes and card taps both land here and act on the fragment's shared lists.
 */
class BundlesFragment : Fragment(), AdapterView.OnItemSelectedListener, MainNewPlanAdapter.OnItemClickListener {

    /**
     * Set in onAttach and used by every dialog, adapter and queue below. Because it is lateinit,
     * any use before the fragment is attached throws.
     */
    private lateinit var mContext: Context
    private var mNewPlanCourseSpinner: Spinner? = null
    /**
     * Found in onCreateView. loadData dereferences it with !!, so loadData can only run once the
     * view has been inflated.
     */
    private var stickyList: ExpandableStickyListHeadersListView? = null
    /**
     * Course levels in the same order the spinner shows them. onItemSelected reads it by spinner
     * position, so the spinner adapter must always be built from this exact list.
     */
    private lateinit var paperDataArrayList: ArrayList<NewPlanCourseDataModels>
    private lateinit var mSessionManager: SessionManager
    /**
     * Session values read again before each request. Of these, only the student id is used, as the
     * last path segment of the plans URL.
     */
    private lateinit var userData: HashMap<String, String>
    /**
     * Holds one entry per section from the latest result. loadData rebuilds it from scratch on
     * each successful call.
     */
    private lateinit var mainChapterDataArrayList: ArrayList<MainPlanDataModel>
    /**
     * A flat list of every plan in every section, in section order. The adapter is built from it
     * and clickFeatureCard indexes it by tap position, so both must see the same contents.
     */
    private lateinit var chapterFeatureArrayList: ArrayList<PlanFeatureModel>
    /**
     * Holds the message field of whichever response was parsed last. Both request listeners
     * overwrite it.
     */
    private lateinit var message: String
    /**
     * Holds the section JSON rebuilt from the plans response. It is reset to an empty string at
     * the start of each plan request.
     */
    private lateinit var jsonResponse: String
    /**
     * Subtitles for the group sections, chosen per level id in planWebServiceCall. These are
     * lateinit, so they are set to empty strings before the when block; a level id with no match
     * then still leaves them initialised.
     */
    private lateinit var groupOneSubTitle: String
    private lateinit var groupTwoSubTitle: String
    /**
     * Fixed titles for the three possible sections. The full-course subtitle is also fixed, while
     * the two group subtitles depend on the selected level.
     */
    private var fullCourseTitle: String? = "Full Course Plans"
    private var fullCourseSubTitle: String? = "Choose your favourite plan from the list"
    private var groupOneTitle: String? = "Group 1 Plans"
    private var groupTwoTitle: String? = "Group 2 Plans"
    /**
     * Created by whichever request runs first and reused by all later ones. onDestroy nulls it, so
     * any call after that builds a new queue.
     */
    private var planRequestQueue: RequestQueue? = null


    /**
     * The context is kept here so the network callbacks and dialogs can reach it without calling
     * requireContext.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    //Initialise your layout view
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_bundles, container, false)
        stickyList = view.findViewById(R.id.plan_sticky_list_new)
        return view
    }

    //After initialise your layout view now you have to set values
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The placeholder starts animating here and keeps running until a successful course
        // response, or onPause, hides it.
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ShimmerFrameLayout>(R.id.new_bundle_shimmer_layout)
            .startShimmer()
        // Both lists must exist before any request. The spinner callback leads to
        // planWebServiceCall, which clears them, and clearing an unassigned lateinit list would
        // throw.
        mainChapterDataArrayList = ArrayList()
        chapterFeatureArrayList = ArrayList()
        courseWebServiceCall()
    }

    /**
     * Sends a GET for the course levels. On a success message it swaps the placeholder for the
     * content and fills the spinner. On a network error it shows a dialog whose Retry button calls
     * this method again.
     */
    private fun courseWebServiceCall() {
        mSessionManager = SessionManager(mContext)
        userData = mSessionManager.userDetails
        val loginUrl: String = ApiUtils.MARKET_BASE_URL + "marketplace/getCourses"
        // Reuses the cached queue if there is one. Otherwise it creates a queue and stores it, so
        // the later plan requests share it.
        val requestQueue = planRequestQueue ?: Volley.newRequestQueue(mContext).also { planRequestQueue = it }
        Log.e("loginUrl", "" + loginUrl)
        // An anonymous subclass is needed so that getHeaders can be overridden for this request.
        val stringRequest: StringRequest = object : StringRequest(
            Method.GET,
            loginUrl,
            Response.Listener<String> { response ->
                Log.e("subscribeCourse", "onResponse: response $response")
                try {
                    // Responses can arrive after the fragment has left its activity. Returning
                    // early keeps the code below from touching the view or showing UI for a
                    // fragment that is gone.
                    if (activity == null || !isAdded) return@Listener
                    if (response == null) return@Listener


                    // Malformed text makes JSONObject throw a JSONException, which the catch below
                    // only prints. Any message other than a success also leaves the shimmer
                    // running and the spinner empty.
                    val jsonObject = JSONObject(response)
                    message = jsonObject.getString("message")
                    // The comparison ignores case, so "Success", "success" and "SUCCESS" all take
                    // this branch.
                    if (message.equals("Success", ignoreCase = true)) {
                        // The placeholder is stopped and hidden, and the content shown, only after
                        // a payload has been accepted.
                        requireView().findViewById<ShimmerFrameLayout>(R.id.new_bundle_shimmer_layout)
                            .stopShimmer()
                        requireView().findViewById<ShimmerFrameLayout>(R.id.new_bundle_shimmer_layout)
                            .setVisibility(View.GONE)
                        requireView().findViewById<LinearLayout>(R.id.new_bundle_view)
                            .setVisibility(View.VISIBLE)

                        // A fresh list is made on every successful response, so after a retry the
                        // spinner is rebuilt from the new data rather than added to.
                        paperDataArrayList = ArrayList()
                        paperDataArrayList.clear()

                        // Each element must have _id, course_level_id and course_level. getString
                        // throws on a missing key, which abandons the loop before the spinner
                        // adapter is set.
                        val jsonArray = jsonObject.getJSONArray("data")
                        for (i in 0 until jsonArray.length()) {
                            val `object` = jsonArray.getJSONObject(i)
                            val id = `object`.getString("_id")
                            val course_level_id = `object`.getString("course_level_id")
                            val course_level = `object`.getString("course_level")

                            // Constructor argument order is id, then display name, then level id.
                            // onItemSelected later reads the level id as courseLevelId.
                            val planList = NewPlanCourseDataModels(
                                id, course_level, course_level_id
                            )
                            paperDataArrayList.add(planList)
                        }

                        // ArrayAdapter draws each item by calling its toString(). What the spinner
                        // shows therefore depends on how NewPlanCourseDataModels formats itself.
                        val spinner: ArrayAdapter<NewPlanCourseDataModels> = ArrayAdapter(
                            mContext,
                            R.layout.custom_spinner_drop_down_item,
                            paperDataArrayList
                        )
                        spinner.setDropDownViewResource(R.layout.custom_spinner_drop_down_item)
                        // The adapter is set before the listener. Android's Spinner reports its
                        // initial selection after layout, so the first level's plans load without
                        // a tap. An empty data array produces no selection and no plan request.
                        requireView().findViewById<Spinner>(R.id.new_plan_spinner)
                            .setAdapter(spinner)
                        requireView().findViewById<Spinner>(R.id.new_plan_spinner)
                            .setOnItemSelectedListener(this@BundlesFragment)

                    }
                } catch (e: JSONException) {
                    // JSON errors are only printed. The placeholder stays visible and no retry is
                    // offered on this path.
                    e.printStackTrace()
                }
            }, Response.ErrorListener {
                // The same guard as in the success listener, so the dialog is never built for a
                // detached fragment.
                if (activity == null || !isAdded) return@ErrorListener
                // Retry runs the whole course request again through the same cached queue. Cancel
                // only closes the dialog and leaves the placeholder running.
                AlertDialog.Builder(mContext)
                    .setTitle("LearnCab")
                    .setMessage("Unable to load courses. Please check your connection and try again.")
                    .setPositiveButton("Retry") { dialog, _ ->
                        dialog.dismiss()
                        courseWebServiceCall()
                    }
                    .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
                    .show()
            }) {
            // Volley calls this for each attempt. The subscription key from ApiUtils goes into a
            // header, and the log prints only the header names, not the value.
            override fun getHeaders(): MutableMap<String, String> {
                val getHeaderParams: MutableMap<String, String> = HashMap()
                getHeaderParams["Ocp-Apim-Subscription-Key"] = ApiUtils.SUBSCRIPTION_KEY
                Log.e("login", "getHeaderParams: Data ${getHeaderParams.keys}")
                return getHeaderParams
            }
        }
        // The first argument is the per-attempt timeout in milliseconds, so 600000 gives ten
        // minutes. Together with Volley's default retry count and backoff, an unreachable server
        // can take a long time to reach the error dialog.
        stringRequest.setRetryPolicy(
            DefaultRetryPolicy(
                600000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread. That is why they can touch views directly.
        requestQueue.add(stringRequest)
    }

    /**
     * The position i matches paperDataArrayList because the spinner adapter was built from that
     * list. The level id, not the display name, is sent to the plans request. Picking the
     * already-selected item again does not fire this callback.
     */
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
        val selectedItem: String = paperDataArrayList.get(i).courseLevelId
        planWebServiceCall(selectedItem)
    }

    /**
     * Nothing happens here, so whatever plans are already shown stay on screen.
     */
    override fun onNothingSelected(adapterView: AdapterView<*>?) {
    }

    /**
     * Resets the plan state, picks subtitles for the level, then fetches that level's plans for
     * the logged-in student. A success response becomes section JSON for loadData; a network error
     * offers a Retry that repeats the call with the same level id.
     */
    private fun planWebServiceCall(selectedItem: String) {

        // Clearing first means the previous level's plans do not stay visible while the new
        // request runs, or after it fails.
        mainChapterDataArrayList.clear()
        chapterFeatureArrayList.clear()
        (stickyList?.adapter as? BaseAdapter)?.notifyDataSetChanged()
        // Reset for each request, so the string never carries over sections from an earlier level.
        jsonResponse = ""
        // The subtitles are reset before the when block. For a level id not listed there, both
        // group headers then show an empty subtitle instead of reading an uninitialised lateinit.
        groupOneSubTitle = ""
        groupTwoSubTitle = ""

        // Maps each known level id to the string resources for its group 1 and group 2 subtitles.
        // The resources property needs an attached fragment, which holds when this runs from the
        // spinner or the retry dialog.
        when (selectedItem) {
            "cs_foundation" -> {
                groupOneSubTitle = resources.getString(R.string.cs_foundation_group_1_papers)
                groupTwoSubTitle = resources.getString(R.string.cs_foundation_group_2_papers)
            }

            "cma_intermediate" -> {
                groupOneSubTitle = resources.getString(R.string.cma_intermediate_group_1_papers)
                groupTwoSubTitle = resources.getString(R.string.cma_intermediate_group_2_papers)
            }

            "cma_final" -> {
                groupOneSubTitle = resources.getString(R.string.cma_final_group_1_papers)
                groupTwoSubTitle = resources.getString(R.string.cma_final_group_2_papers)
            }

            "cs_professional___new_syllabus" -> {
                groupOneSubTitle =
                    resources.getString(R.string.cs_professional___new_syllabus_group_1_papers)
                groupTwoSubTitle =
                    resources.getString(R.string.cs_professional___new_syllabus_group_2_papers)
            }

            "cs_professional___old_syllabus" -> {
                groupOneSubTitle =
                    resources.getString(R.string.cs_professional___old_syllabus_group_1_papers)
                groupTwoSubTitle =
                    resources.getString(R.string.cs_professional___old_syllabus_group_2_papers)
            }

            "ca_ipcc___old_syllabus" -> {
                groupOneSubTitle =
                    resources.getString(R.string.ca_ipcc___old_syllabus_group_1_papers)
                groupTwoSubTitle =
                    resources.getString(R.string.ca_ipcc___old_syllabus_group_2_papers)
            }

            "cseet" -> {
                groupOneSubTitle = resources.getString(R.string.cseet_group_1_papers)
                groupTwoSubTitle = resources.getString(R.string.cseet_group_2_papers)
            }

            "ca_foundation" -> {
                groupOneSubTitle = resources.getString(R.string.ca_foundation_group_1_papers)
                groupTwoSubTitle = resources.getString(R.string.ca_foundation_group_2_papers)
            }

            "ca_final___new_syllabus" -> {
                groupOneSubTitle =
                    resources.getString(R.string.ca_final___new_syllabus_group_1_papers)
                groupTwoSubTitle =
                    resources.getString(R.string.ca_final___new_syllabus_group_2_papers)
            }

            "ca_final___old_syllabus" -> {
                groupOneSubTitle =
                    resources.getString(R.string.ca_final___old_syllabus_group_1_papers)
                groupTwoSubTitle =
                    resources.getString(R.string.ca_final___old_syllabus_group_2_papers)
            }

            "cs_executive___new_syllabus" -> {
                groupOneSubTitle =
                    resources.getString(R.string.cs_executive___new_syllabus_group_1_papers)
                groupTwoSubTitle =
                    resources.getString(R.string.cs_executive___new_syllabus_group_2_papers)
            }

            "cs_executive___old_syllabus" -> {
                groupOneSubTitle =
                    resources.getString(R.string.cs_executive___old_syllabus_group_1_papers)
                groupTwoSubTitle =
                    resources.getString(R.string.cs_executive___old_syllabus_group_2_papers)
            }

            "ca_intermediate" -> {
                groupOneSubTitle =
                    resources.getString(R.string.ca_intermediate_group_1_papers)
                groupTwoSubTitle =
                    resources.getString(R.string.ca_intermediate_group_2_papers)
            }

            "cma_foundation" -> {
                groupOneSubTitle =
                    resources.getString(R.string.cma_foundation_group_1_papers)
                groupTwoSubTitle =
                    resources.getString(R.string.cma_foundation_group_2_papers)
            }
        }

        // The session is read again here so the URL uses the student id stored at the moment of
        // the call.
        mSessionManager = SessionManager(mContext)
        userData = mSessionManager.userDetails
        // The level id and the student id are added as the last two path segments. For example,
        // level cseet and student id S1 give MARKET_BASE_URL + marketplace/get_plans/cseet/S1.
        val loginUrl: String =
            ApiUtils.MARKET_BASE_URL + "marketplace/get_plans/" + selectedItem + "/" + userData.get(
                SessionManager.KEY_STUDENT_ID
            )
        // Shares the queue created by the course request, or creates one if this call comes first.
        val requestQueue = planRequestQueue ?: Volley.newRequestQueue(mContext).also { planRequestQueue = it }
        Log.e("newPlanUrl", "" + loginUrl)
        val stringRequest: StringRequest = object : StringRequest(
            Method.GET,
            loginUrl,
            Response.Listener<String> { response ->
                Log.e("newPlanUrlResponse", "onResponse: response $response")
                try {
                    // Skips the response if the fragment left its activity while the request was
                    // in flight.
                    if (activity == null || !isAdded) return@Listener
                    if (response == null) return@Listener

                    val jsonObject = JSONObject(response)
                    // This overwrites the shared message field that the course listener also
                    // writes.
                    message = jsonObject.getString("message")
                    if (message.equals("success", ignoreCase = true)) {
                        // The result object must contain all three arrays. If any one is missing,
                        // a JSONException stops processing and the list stays cleared.
                        val jsonResult: JSONObject = jsonObject.getJSONObject("result")
                        val fullCourse: JSONArray = jsonResult.getJSONArray("full_course")
                        val groupOne: JSONArray = jsonResult.getJSONArray("group_1")
                        val groupTwo: JSONArray = jsonResult.getJSONArray("group_2")

                        // Rebuild the non-empty plan groups into one list of sections for loadData
                        if (fullCourse.isNull(0) && groupOne.isNull(0) && groupTwo.isNull(0)) {
                            // Each branch tests isNull(0), which is true both for an empty array
                            // and for one whose first element is JSON null. In this branch nothing
                            // is loaded, and the list stays as cleared at the start of the call.
                            Log.e("plan", "All are empty")

                        } else if (fullCourse.isNull(0) && groupOne.isNull(0) && !groupTwo.isNull(0)) {
                            // One section is built, using the group 2 title and the subtitle
                            // chosen for this level.
                            Log.e("plan", "Only group 2 is not empty")

                            // Each section object has the keys title, sub_title and plans, which
                            // are exactly the keys loadData reads back.
                            val groupTwoMainObject = JSONObject()
                            groupTwoMainObject.put("title", groupTwoTitle)
                            groupTwoMainObject.put("sub_title", groupTwoSubTitle)
                            val jsonObjectArrGroupTwo = JSONArray()

                            // Each plan is copied field by field, with exammonth renamed to
                            // exam_month and _id to plan_id. The typed getters throw on a missing
                            // key, so one incomplete plan abandons the whole response.
                            for (i in 0 until groupTwo.length()) {
                                val paperDataSetGroupTwo = JSONObject()
                                val `object` = groupTwo.getJSONObject(i)
                                paperDataSetGroupTwo.put(
                                    "exam_month",
                                    `object`.getString("exammonth")
                                )
                                // org.json's getInt also accepts numbers sent as strings and drops
                                // any fraction. For example, 499.9 is stored as 499.
                                paperDataSetGroupTwo.put("price", `object`.getInt("price"))
                                paperDataSetGroupTwo.put(
                                    "start_date",
                                    `object`.getString("start_date")
                                )
                                // org.json's getBoolean accepts true or false, or the strings
                                // "true" and "false" in any letter case.
                                paperDataSetGroupTwo.put(
                                    "purchaseStatus",
                                    `object`.getBoolean("purchaseStatus")
                                )
                                paperDataSetGroupTwo.put(
                                    "plan_id", `object`.getString("_id")
                                )
                                paperDataSetGroupTwo.put(
                                    "discount", `object`.getInt("discount")
                                )
                                paperDataSetGroupTwo.put(
                                    "plan_code", `object`.getString("plan_code")
                                )
                                paperDataSetGroupTwo.put(
                                    "plan_type", `object`.getString("plan_type")
                                )
                                paperDataSetGroupTwo.put(
                                    "plan_name", `object`.getString("plan_name")
                                )
                                paperDataSetGroupTwo.put(
                                    "credits", `object`.getInt("credits")
                                )
                                // A days value that is empty or only whitespace, such as "  ", is
                                // stored as an empty string. Any other value is copied as it is.
                                if (`object`.getString("days") == null || `object`.getString(
                                        "days"
                                    ).isBlank()
                                ) paperDataSetGroupTwo.put("days", "") else paperDataSetGroupTwo.put(
                                    "days", `object`.getString("days")
                                )
                                // level_3 is copied as a string without checks, so a missing key
                                // throws here like the others.
                                paperDataSetGroupTwo.put(
                                    "level_3", `object`.getString("level_3")
                                )
                                jsonObjectArrGroupTwo.put(paperDataSetGroupTwo)
                            }
                            // This plans array is what loadData walks to build one row per plan.
                            groupTwoMainObject.put("plans", jsonObjectArrGroupTwo)
                            // The section is written through JSONObject.toString(), which escapes
                            // its content, so loadData can parse the string back. The result array
                            // holds only this one section.
                            jsonResponse = "{\"message\":\"success\",\"result\":[$groupTwoMainObject]}"
                            Log.e("CUSTOMJSON", "=====>$jsonResponse")
                            // loadData parses this text again and rebuilds the lists and the
                            // adapter from it.
                            loadData(jsonResponse)
                        } else if (fullCourse.isNull(0) && !groupOne.isNull(0) && groupTwo.isNull(
                                0
                            )
                        ) {
                            // One section is built, using the group 1 title and this level's group
                            // 1 subtitle.
                            Log.e("plan", "Only group 1 is not empty")

                            val groupOneMainObject = JSONObject()
                            groupOneMainObject.put("title", groupOneTitle)
                            groupOneMainObject.put("sub_title", groupOneSubTitle)
                            val jsonObjectArrGroupOne = JSONArray()
                            // The same field copy as the other branches: exammonth becomes
                            // exam_month and _id becomes plan_id.
                            for (i in 0 until groupOne.length()) {
                                val paperDataSetGroupOne = JSONObject()
                                val `object` = groupOne.getJSONObject(i)
                                paperDataSetGroupOne.put(
                                    "exam_month",
                                    `object`.getString("exammonth")
                                )
                                paperDataSetGroupOne.put("price", `object`.getInt("price"))
                                paperDataSetGroupOne.put(
                                    "start_date",
                                    `object`.getString("start_date")
                                )
                                paperDataSetGroupOne.put(
                                    "purchaseStatus",
                                    `object`.getBoolean("purchaseStatus")
                                )
                                paperDataSetGroupOne.put(
                                    "plan_id", `object`.getString("_id")
                                )
                                paperDataSetGroupOne.put(
                                    "discount", `object`.getInt("discount")
                                )
                                paperDataSetGroupOne.put(
                                    "plan_code", `object`.getString("plan_code")
                                )
                                paperDataSetGroupOne.put(
                                    "plan_type", `object`.getString("plan_type")
                                )
                                paperDataSetGroupOne.put(
                                    "plan_name", `object`.getString("plan_name")
                                )
                                paperDataSetGroupOne.put(
                                    "credits", `object`.getInt("credits")
                                )
                                // In this loop only a zero-length days value is replaced with an
                                // empty string. A value made only of spaces is copied unchanged.
                                if (`object`.getString("days") == null || `object`.getString(
                                        "days"
                                    ).length == 0
                                ) paperDataSetGroupOne.put("days", "") else paperDataSetGroupOne.put(
                                    "days", `object`.getString("days")
                                )
                                paperDataSetGroupOne.put(
                                    "level_3", `object`.getString("level_3")
                                )
                                jsonObjectArrGroupOne.put(paperDataSetGroupOne)
                            }
                            groupOneMainObject.put("plans", jsonObjectArrGroupOne)
                            // The result holds the single group 1 section, which loadData will
                            // give section index 0.
                            jsonResponse = "{\"message\":\"success\",\"result\":[$groupOneMainObject]}"
                            Log.e("CUSTOMJSON", "=====>$jsonResponse")
                            loadData(jsonResponse)
                        } else if (fullCourse.isNull(0) && !groupOne.isNull(0) && !groupTwo.isNull(
                                0
                            )
                        ) {
                            // Both groups are present and no full-course plans exist. Group 1 is
                            // placed first, so its plans get header id 1 and group 2's plans get
                            // header id 2.
                            Log.e("plan", "group 1 & 2 is not empty")

                            val groupOneMainObject = JSONObject()
                            groupOneMainObject.put("title", groupOneTitle)
                            groupOneMainObject.put("sub_title", groupOneSubTitle)
                            val jsonObjectArrGroupOne = JSONArray()
                            for (i in 0 until groupOne.length()) {
                                val paperDataSetGroupOne = JSONObject()
                                val `object` = groupOne.getJSONObject(i)
                                paperDataSetGroupOne.put(
                                    "exam_month",
                                    `object`.getString("exammonth")
                                )
                                paperDataSetGroupOne.put("price", `object`.getInt("price"))
                                paperDataSetGroupOne.put(
                                    "start_date",
                                    `object`.getString("start_date")
                                )
                                paperDataSetGroupOne.put(
                                    "purchaseStatus",
                                    `object`.getBoolean("purchaseStatus")
                                )
                                paperDataSetGroupOne.put(
                                    "plan_id", `object`.getString("_id")
                                )
                                paperDataSetGroupOne.put(
                                    "discount", `object`.getInt("discount")
                                )
                                paperDataSetGroupOne.put(
                                    "plan_code", `object`.getString("plan_code")
                                )
                                paperDataSetGroupOne.put(
                                    "plan_type", `object`.getString("plan_type")
                                )
                                paperDataSetGroupOne.put(
                                    "plan_name", `object`.getString("plan_name")
                                )
                                paperDataSetGroupOne.put(
                                    "credits", `object`.getInt("credits")
                                )
                                if (`object`.getString("days") == null || `object`.getString(
                                        "days"
                                    ).length == 0
                                ) paperDataSetGroupOne.put("days", "") else paperDataSetGroupOne.put(
                                    "days", `object`.getString("days")
                                )
                                paperDataSetGroupOne.put(
                                    "level_3", `object`.getString("level_3")
                                )
                                jsonObjectArrGroupOne.put(paperDataSetGroupOne)
                            }
                            // The group 1 section is complete here. Group 2 is built the same way
                            // before both are written out together.
                            groupOneMainObject.put("plans", jsonObjectArrGroupOne)

                            val groupTwoMainObject = JSONObject()
                            groupTwoMainObject.put("title", groupTwoTitle)
                            groupTwoMainObject.put("sub_title", groupTwoSubTitle)
                            val jsonObjectArrGroupTwo = JSONArray()

                            for (i in 0 until groupTwo.length()) {
                                val paperDataSetGroupTwo = JSONObject()
                                val `object` = groupTwo.getJSONObject(i)
                                paperDataSetGroupTwo.put(
                                    "exam_month",
                                    `object`.getString("exammonth")
                                )
                                paperDataSetGroupTwo.put("price", `object`.getInt("price"))
                                paperDataSetGroupTwo.put(
                                    "start_date",
                                    `object`.getString("start_date")
                                )
                                paperDataSetGroupTwo.put(
                                    "purchaseStatus",
                                    `object`.getBoolean("purchaseStatus")
                                )
                                paperDataSetGroupTwo.put(
                                    "plan_id", `object`.getString("_id")
                                )
                                paperDataSetGroupTwo.put(
                                    "discount", `object`.getInt("discount")
                                )
                                paperDataSetGroupTwo.put(
                                    "plan_code", `object`.getString("plan_code")
                                )
                                paperDataSetGroupTwo.put(
                                    "plan_type", `object`.getString("plan_type")
                                )
                                paperDataSetGroupTwo.put(
                                    "plan_name", `object`.getString("plan_name")
                                )
                                paperDataSetGroupTwo.put(
                                    "credits", `object`.getInt("credits")
                                )
                                if (`object`.getString("days") == null || `object`.getString(
                                        "days"
                                    ).isBlank()
                                ) paperDataSetGroupTwo.put("days", "") else paperDataSetGroupTwo.put(
                                    "days", `object`.getString("days")
                                )
                                paperDataSetGroupTwo.put(
                                    "level_3", `object`.getString("level_3")
                                )
                                jsonObjectArrGroupTwo.put(paperDataSetGroupTwo)
                            }
                            groupTwoMainObject.put("plans", jsonObjectArrGroupTwo)
                            // The order of the two objects in the template sets the order of the
                            // sections in the list.
                            jsonResponse =
                                "{\"message\":\"success\",\"result\":[$groupOneMainObject,$groupTwoMainObject]}"
                            Log.e("CUSTOMJSON", "=====>$jsonResponse")
                            loadData(jsonResponse)
                        } else if (!fullCourse.isNull(0) && groupOne.isNull(0) && groupTwo.isNull(
                                0
                            )
                        ) {
                            // One section is built, using the fixed full-course title and subtitle
                            // rather than the level-specific group subtitles.
                            Log.e("plan", "Only Full course is not empty")

                            val fullCourseMainObject = JSONObject()
                            fullCourseMainObject.put("title", fullCourseTitle)
                            fullCourseMainObject.put("sub_title", fullCourseSubTitle)
                            val jsonObjectArrFullCourse = JSONArray()
                            for (i in 0 until fullCourse.length()) {
                                val paperDataSetFullCourse = JSONObject()
                                val `object` = fullCourse.getJSONObject(i)
                                paperDataSetFullCourse.put(
                                    "exam_month",
                                    `object`.getString("exammonth")
                                )
                                paperDataSetFullCourse.put("price", `object`.getInt("price"))
                                paperDataSetFullCourse.put(
                                    "start_date",
                                    `object`.getString("start_date")
                                )
                                paperDataSetFullCourse.put(
                                    "purchaseStatus",
                                    `object`.getBoolean("purchaseStatus")
                                )
                                paperDataSetFullCourse.put(
                                    "plan_id", `object`.getString("_id")
                                )
                                paperDataSetFullCourse.put(
                                    "discount", `object`.getInt("discount")
                                )
                                paperDataSetFullCourse.put(
                                    "plan_code", `object`.getString("plan_code")
                                )
                                paperDataSetFullCourse.put(
                                    "plan_type", `object`.getString("plan_type")
                                )
                                paperDataSetFullCourse.put(
                                    "plan_name", `object`.getString("plan_name")
                                )
                                paperDataSetFullCourse.put(
                                    "credits", `object`.getInt("credits")
                                )
                                if (`object`.getString("days") == null || `object`.getString(
                                        "days"
                                    ).isBlank()
                                ) paperDataSetFullCourse.put("days", "") else paperDataSetFullCourse.put(
                                    "days", `object`.getString("days")
                                )
                                paperDataSetFullCourse.put(
                                    "level_3", `object`.getString("level_3")
                                )
                                jsonObjectArrFullCourse.put(paperDataSetFullCourse)
                            }
                            fullCourseMainObject.put("plans", jsonObjectArrFullCourse)
                            // This log prints a variant with a status key. Only the jsonResponse
                            // built below is passed to loadData.
                            Log.e(
                                "CUSTOMSSJSON",
                                "====>{\"status\":200,\"result\":[$fullCourseMainObject]}"
                            )
                            // The single full-course section becomes index 0 in loadData.
                            jsonResponse = "{\"message\":\"success\",\"result\":[$fullCourseMainObject]}"
                            Log.e("CUSTOMJSON", "=====>$jsonResponse")
                            loadData(jsonResponse)
                        } else if (!fullCourse.isNull(0) && !groupOne.isNull(0) && groupTwo.isNull(
                                0
                            )
                        ) {
                            // Full-course plans come first and group 1 second, giving section
                            // indexes 0 and 1.
                            Log.e("plan", "Full course & group 1 is not empty")

                            val fullCourseMainObject = JSONObject()
                            fullCourseMainObject.put("title", fullCourseTitle)
                            fullCourseMainObject.put("sub_title", fullCourseSubTitle)
                            val jsonObjectArrFullCourse = JSONArray()
                            for (i in 0 until fullCourse.length()) {
                                val paperDataSetFullCourse = JSONObject()
                                val `object` = fullCourse.getJSONObject(i)
                                paperDataSetFullCourse.put(
                                    "exam_month",
                                    `object`.getString("exammonth")
                                )
                                paperDataSetFullCourse.put("price", `object`.getInt("price"))
                                paperDataSetFullCourse.put(
                                    "start_date",
                                    `object`.getString("start_date")
                                )
                                paperDataSetFullCourse.put(
                                    "purchaseStatus",
                                    `object`.getBoolean("purchaseStatus")
                                )
                                paperDataSetFullCourse.put(
                                    "plan_id", `object`.getString("_id")
                                )
                                paperDataSetFullCourse.put(
                                    "discount", `object`.getInt("discount")
                                )
                                paperDataSetFullCourse.put(
                                    "plan_code", `object`.getString("plan_code")
                                )
                                paperDataSetFullCourse.put(
                                    "plan_type", `object`.getString("plan_type")
                                )
                                paperDataSetFullCourse.put(
                                    "plan_name", `object`.getString("plan_name")
                                )
                                paperDataSetFullCourse.put(
                                    "credits", `object`.getInt("credits")
                                )
                                if (`object`.getString("days") == null || `object`.getString(
                                        "days"
                                    ).isBlank()
                                ) paperDataSetFullCourse.put("days", "") else paperDataSetFullCourse.put(
                                    "days", `object`.getString("days")
                                )
                                paperDataSetFullCourse.put(
                                    "level_3", `object`.getString("level_3")
                                )
                                jsonObjectArrFullCourse.put(paperDataSetFullCourse)
                            }
                            // The full-course section is complete here. Group 1 is built next and
                            // appended after it.
                            fullCourseMainObject.put("plans", jsonObjectArrFullCourse)

                            val groupOneMainObject = JSONObject()
                            groupOneMainObject.put("title", groupOneTitle)
                            groupOneMainObject.put("sub_title", groupOneSubTitle)
                            val jsonObjectArrGroupOne = JSONArray()
                            for (i in 0 until groupOne.length()) {
                                val paperDataSetGroupOne = JSONObject()
                                val `object` = groupOne.getJSONObject(i)
                                paperDataSetGroupOne.put(
                                    "exam_month",
                                    `object`.getString("exammonth")
                                )
                                paperDataSetGroupOne.put("price", `object`.getInt("price"))
                                paperDataSetGroupOne.put(
                                    "start_date",
                                    `object`.getString("start_date")
                                )
                                paperDataSetGroupOne.put(
                                    "purchaseStatus",
                                    `object`.getString("purchaseStatus")
                                )
                                paperDataSetGroupOne.put(
                                    "plan_id", `object`.getString("_id")
                                )
                                paperDataSetGroupOne.put(
                                    "discount", `object`.getInt("discount")
                                )
                                paperDataSetGroupOne.put(
                                    "plan_code", `object`.getString("plan_code")
                                )
                                paperDataSetGroupOne.put(
                                    "plan_type", `object`.getString("plan_type")
                                )
                                paperDataSetGroupOne.put(
                                    "plan_name", `object`.getString("plan_name")
                                )
                                paperDataSetGroupOne.put(
                                    "credits", `object`.getInt("credits")
                                )
                                if (`object`.getString("days") == null || `object`.getString(
                                        "days"
                                    ).length == 0
                                ) paperDataSetGroupOne.put("days", "") else paperDataSetGroupOne.put(
                                    "days", `object`.getString("days")
                                )
                                paperDataSetGroupOne.put(
                                    "level_3", `object`.getString("level_3")
                                )
                                jsonObjectArrGroupOne.put(paperDataSetGroupOne)
                            }
                            groupOneMainObject.put("plans", jsonObjectArrGroupOne)
                            // Two sections are written, with the full course first so it gets the
                            // first header.
                            jsonResponse =
                                "{\"message\":\"success\",\"result\":[$fullCourseMainObject,$groupOneMainObject]}"
                            Log.e("CUSTOMJSON", "=====>$jsonResponse")
                            loadData(jsonResponse)
                        } else if (!fullCourse.isNull(0) && !groupOne.isNull(0) && !groupTwo.isNull(
                                0
                            )
                        ) {
                            // All three arrays have plans. The sections are always placed in the
                            // order full course, group 1, group 2, so they get indexes 0, 1 and 2.
                            Log.e("plan", "All are not empty")

                            val fullCourseMainObject = JSONObject()
                            fullCourseMainObject.put("title", fullCourseTitle)
                            fullCourseMainObject.put("sub_title", fullCourseSubTitle)
                            val jsonObjectArrFullCourse = JSONArray()
                            for (i in 0 until fullCourse.length()) {
                                val paperDataSetFullCourse = JSONObject()
                                val `object` = fullCourse.getJSONObject(i)
                                paperDataSetFullCourse.put(
                                    "exam_month",
                                    `object`.getString("exammonth")
                                )
                                paperDataSetFullCourse.put("price", `object`.getInt("price"))
                                paperDataSetFullCourse.put(
                                    "start_date",
                                    `object`.getString("start_date")
                                )
                                paperDataSetFullCourse.put(
                                    "purchaseStatus",
                                    `object`.getBoolean("purchaseStatus")
                                )
                                paperDataSetFullCourse.put(
                                    "plan_id", `object`.getString("_id")
                                )
                                paperDataSetFullCourse.put(
                                    "discount", `object`.getInt("discount")
                                )
                                paperDataSetFullCourse.put(
                                    "plan_code", `object`.getString("plan_code")
                                )
                                paperDataSetFullCourse.put(
                                    "plan_type", `object`.getString("plan_type")
                                )
                                paperDataSetFullCourse.put(
                                    "plan_name", `object`.getString("plan_name")
                                )
                                paperDataSetFullCourse.put(
                                    "credits", `object`.getInt("credits")
                                )
                                if (`object`.getString("days") == null || `object`.getString(
                                        "days"
                                    ).isBlank()
                                ) paperDataSetFullCourse.put("days", "") else paperDataSetFullCourse.put(
                                    "days", `object`.getString("days")
                                )
                                paperDataSetFullCourse.put(
                                    "level_3", `object`.getString("level_3")
                                )
                                jsonObjectArrFullCourse.put(paperDataSetFullCourse)
                            }
                            // The first of the three sections is complete here.
                            fullCourseMainObject.put("plans", jsonObjectArrFullCourse)

                            val groupOneMainObject = JSONObject()
                            groupOneMainObject.put("title", groupOneTitle)
                            groupOneMainObject.put("sub_title", groupOneSubTitle)
                            val jsonObjectArrGroupOne = JSONArray()
                            for (i in 0 until groupOne.length()) {
                                val paperDataSetGroupOne = JSONObject()
                                val `object` = groupOne.getJSONObject(i)
                                paperDataSetGroupOne.put(
                                    "exam_month",
                                    `object`.getString("exammonth")
                                )
                                paperDataSetGroupOne.put("price", `object`.getInt("price"))
                                paperDataSetGroupOne.put(
                                    "start_date",
                                    `object`.getString("start_date")
                                )
                                paperDataSetGroupOne.put(
                                    "purchaseStatus",
                                    `object`.getBoolean("purchaseStatus")
                                )
                                paperDataSetGroupOne.put(
                                    "plan_id", `object`.getString("_id")
                                )
                                paperDataSetGroupOne.put(
                                    "discount", `object`.getInt("discount")
                                )
                                paperDataSetGroupOne.put(
                                    "plan_code", `object`.getString("plan_code")
                                )
                                paperDataSetGroupOne.put(
                                    "plan_type", `object`.getString("plan_type")
                                )
                                paperDataSetGroupOne.put(
                                    "plan_name", `object`.getString("plan_name")
                                )
                                paperDataSetGroupOne.put(
                                    "credits", `object`.getInt("credits")
                                )
                                if (`object`.getString("days") == null || `object`.getString(
                                        "days"
                                    ).length == 0
                                ) paperDataSetGroupOne.put("days", "") else paperDataSetGroupOne.put(
                                    "days", `object`.getString("days")
                                )
                                paperDataSetGroupOne.put(
                                    "level_3", `object`.getString("level_3")
                                )
                                jsonObjectArrGroupOne.put(paperDataSetGroupOne)
                            }
                            // The second section, for group 1, is complete here.
                            groupOneMainObject.put("plans", jsonObjectArrGroupOne)

                            val groupTwoMainObject = JSONObject()
                            groupTwoMainObject.put("title", groupTwoTitle)
                            groupTwoMainObject.put("sub_title", groupTwoSubTitle)
                            val jsonObjectArrGroupTwo = JSONArray()
                            for (i in 0 until groupTwo.length()) {
                                val paperDataSetGroupTwo = JSONObject()
                                val `object` = groupTwo.getJSONObject(i)
                                paperDataSetGroupTwo.put(
                                    "exam_month",
                                    `object`.getString("exammonth")
                                )
                                paperDataSetGroupTwo.put("price", `object`.getInt("price"))
                                paperDataSetGroupTwo.put(
                                    "start_date",
                                    `object`.getString("start_date")
                                )
                                paperDataSetGroupTwo.put(
                                    "purchaseStatus",
                                    `object`.getBoolean("purchaseStatus")
                                )
                                paperDataSetGroupTwo.put(
                                    "plan_id", `object`.getString("_id")
                                )
                                paperDataSetGroupTwo.put(
                                    "discount", `object`.getInt("discount")
                                )
                                paperDataSetGroupTwo.put(
                                    "plan_code", `object`.getString("plan_code")
                                )
                                paperDataSetGroupTwo.put(
                                    "plan_type", `object`.getString("plan_type")
                                )
                                paperDataSetGroupTwo.put(
                                    "plan_name", `object`.getString("plan_name")
                                )
                                paperDataSetGroupTwo.put(
                                    "credits", `object`.getInt("credits")
                                )
                                if (`object`.getString("days") == null || `object`.getString(
                                        "days"
                                    ).isBlank()
                                ) paperDataSetGroupTwo.put("days", "") else paperDataSetGroupTwo.put(
                                    "days", `object`.getString("days")
                                )
                                paperDataSetGroupTwo.put(
                                    "level_3", `object`.getString("level_3")
                                )
                                jsonObjectArrGroupTwo.put(paperDataSetGroupTwo)
                            }
                            groupTwoMainObject.put("plans", jsonObjectArrGroupTwo)
                            // The result holds all three sections. For example, with 2, 3 and 1
                            // plans the flat list ends with 6 rows under headers 1, 1, 2, 2, 2, 3.
                            jsonResponse =
                                "{\"message\":\"success\",\"result\":[$fullCourseMainObject,$groupOneMainObject,$groupTwoMainObject]}"
                            Log.e("CUSTOMJSON", "=====>$jsonResponse")
                            loadData(jsonResponse)
                        }
                    }
                } catch (e: JSONException) {
                    // Parse errors are only printed. The list stays empty because it was cleared
                    // before the request was sent.
                    e.printStackTrace()
                }
            }, Response.ErrorListener {
                // The same detached-fragment guard as in the success listener.
                if (activity == null || !isAdded) return@ErrorListener
                AlertDialog.Builder(mContext)
                    .setTitle("LearnCab")
                    .setMessage("Unable to load plans. Please check your connection and try again.")
                    .setPositiveButton("Retry") { dialog, _ ->
                        dialog.dismiss()
                        // Retry calls this method again with the same level id. That clears the
                        // lists again and picks the subtitles again before sending a new request.
                        planWebServiceCall(selectedItem)
                    }
                    .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
                    .show()
            }) {
            // Adds the same subscription-key header as the course request on each attempt.
            override fun getHeaders(): MutableMap<String, String> {
                val getHeaderParams: MutableMap<String, String> = HashMap()
                getHeaderParams["Ocp-Apim-Subscription-Key"] = ApiUtils.SUBSCRIPTION_KEY
                Log.e("login", "getHeaderParams: Data ${getHeaderParams.keys}")
                return getHeaderParams
            }
        }
        // Same ten-minute per-attempt timeout and default retry settings as the course request.
        stringRequest.setRetryPolicy(
            DefaultRetryPolicy(
                600000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        // Sends the plan request on the shared queue. Both listeners run later on the main thread.
        requestQueue.add(stringRequest)
    }

    /**
     * Parses the section JSON built above into plan models, assigns header ids and installs a new
     * sticky-list adapter. Nothing happens if the string is empty, if the message is not success,
     * or if parsing throws.
     */
    private fun loadData(response: String) {
        if (response.isNotEmpty()) {
            try {
                val jsonObject = JSONObject(response)
                Log.e("JsonObject", jsonObject.toString())
                // The success check ignores case, matching the lowercase message written into
                // every string built in planWebServiceCall.
                val status = jsonObject.getString("message")
                if (status.equals("success", ignoreCase = true)) {
                    // Both lists are cleared again here, so each call replaces the displayed plans
                    // rather than adding to them.
                    mainChapterDataArrayList.clear()
                    chapterFeatureArrayList.clear()
                    val jsonArray = jsonObject.getJSONArray("result")
                    // Each result entry becomes one section. Its index i is what each of its plans
                    // carries as sl_no and what generateHeaderId groups by.
                    for (i in 0 until jsonArray.length()) {
                        val `object` = jsonArray.getJSONObject(i)
                        // Title and subtitle are copied into every plan of the section, so a
                        // header can be drawn from any one of its rows.
                        val title = `object`.getString("title")
                        val subTitle = `object`.getString("sub_title")
                        val plansArray = `object`.getJSONArray("plans")
                        val chapterFeatureArrayList: ArrayList<PlanFeatureModel> = ArrayList()

                        for (j in 0 until plansArray.length()) {
                            val plans = plansArray.getJSONObject(j)
                            val examMonth = plans.getString("exam_month")
                            val price = plans.getInt("price")
                            val startDate = plans.getString("start_date")
                            val purchaseStatus = plans.getBoolean("purchaseStatus")
                            val planId = plans.getString("plan_id")
                            val discount = plans.getInt("discount")
                            val planCode = plans.getString("plan_code")
                            val planType = plans.getString("plan_type")
                            val planName = plans.getString("plan_name")
                            // days is read as a string and may be empty, because
                            // planWebServiceCall replaces blank values with an empty string.
                            val planDays = plans.getString("days")
                            val planLevelThree = plans.getString("level_3")
                            val planCredits = plans.getInt("credits")
                            // Arguments are positional, and i.toString() is in the sixth slot.
                            // Changing the constructor's parameter order would silently move
                            // values between fields.
                            val featureModel = PlanFeatureModel(
                                title,
                                subTitle,
                                examMonth,
                                startDate,
                                price,
                                i.toString(),
                                purchaseStatus,
                                planId,
                                planCode,
                                planType,
                                planDays,
                                planLevelThree,
                                discount,
                                planCredits,
                                planName
                            )
                            // The this. prefix picks the fragment's field, so every plan from
                            // every section goes into one flat list in section order. For sections
                            // holding 2 and 3 plans, the field ends with 5 entries, the first two
                            // with sl_no 0 and the rest with sl_no 1.
                            this.chapterFeatureArrayList.add(featureModel)
                        }

                        // The section is keyed by the same index string as its plans.
                        val headerTitles = MainPlanDataModel(i.toString(), chapterFeatureArrayList)
                        // One section model is added per result entry, in the same order as the
                        // sections.
                        mainChapterDataArrayList.add(headerTitles)
                    }
                    // This runs on the field list after every section has been added. The ids are
                    // written into the models themselves, so the returned list is not needed.
                    generateHeaderId(chapterFeatureArrayList)
                    // The adapter gets the flat list, the header and row layouts, and this
                    // fragment as its click listener, so taps come back to clickFeatureCard.
                    val planExpandableAdapter = MainNewPlanAdapter(
                        mContext,
                        chapterFeatureArrayList,
                        R.layout.bundle_plan_header,
                        R.layout.bundle_plan_sub_list,
                        this
                    )
                    // A new adapter is set on every load. The !! holds because this only runs from
                    // a response handled after the attached-fragment check.
                    stickyList!!.setAdapter(planExpandableAdapter)
                    // Headers scroll away with their rows instead of pinning to the top.
                    stickyList!!.setAreHeadersSticky(false)
                    // A transparent drawable is used as the divider, so no visible line is drawn
                    // between rows.
                    stickyList!!.setDivider(mContext.resources.getDrawable(R.color.transparent))
                }
            } catch (e: JSONException) {
                // A malformed section string leaves the lists cleared and the old adapter in
                // place.
                e.printStackTrace()
            }
        }
    }

    /**
     * Numbers sections by the order in which their sl_no values first appear, starting at 1, and
     * writes that number into each model. For sl_no values 0, 0, 1, 2, 2 the header ids become 1,
     * 1, 2, 3, 3. Rows with the same sl_no that are not next to each other still share one id.
     */
    private fun generateHeaderId(nonHeaderIdList: List<PlanFeatureModel>): List<PlanFeatureModel> {
        var headerId = 1
        // Maps each sl_no already seen to the header id it was given.
        val uiIdHeaderIdMap: MutableMap<String, Int> = HashMap()
        for (dataModel in nonHeaderIdList) {
            val uiId: String = dataModel.sl_no
            // The first plan seen for an sl_no gets the next free id, and the counter moves on.
            if (!uiIdHeaderIdMap.containsKey(uiId)) {
                dataModel.setHeaderId(headerId)
                uiIdHeaderIdMap[uiId] = headerId
                ++headerId
            } else {
                // The key was stored when it was first seen, so this lookup returns the id given
                // then.
                val mappedHeaderId = uiIdHeaderIdMap[uiId]!!
                dataModel.setHeaderId(mappedHeaderId)
            }
        }
        // The same list object is returned, now carrying header ids.
        return nonHeaderIdList
    }

    /**
     * Handles a plan card tap. position indexes the flat field list, so it must come from the
     * adapter built on that same list; a position outside it throws.
     */
    override fun clickFeatureCard(position: Int, source: String) {
        val planPurchaseStatus = chapterFeatureArrayList[position].purchaseStatus
        // Plans already bought get an information dialog, and the checkout sheet is not opened.
        if (planPurchaseStatus) {
            val alertDialog = AlertDialog.Builder(
                mContext
            )
            alertDialog.setTitle("LearnCab")
            alertDialog.setMessage("Your have already bought package for this course")
            alertDialog.setPositiveButton(
                "Okay"
            ) { dialog, which -> dialog.dismiss() }
            val dialog = alertDialog.create()
            dialog.show()
        } else {
            // Logs the days value of the tapped plan before its fields are read out below.
            Log.e(
                "PLANDAYONBUNDLE", "===>" + chapterFeatureArrayList.get(position)
                    .planDays
            )
            // Each field of the tapped plan is read out one by one so it can be passed to the
            // checkout sheet.
            val examMonth = chapterFeatureArrayList.get(position).planExamMonth
            val examPrice = chapterFeatureArrayList.get(position).planPrice
            val examDate = chapterFeatureArrayList.get(position).planStartDate
            val purchaseStatus = chapterFeatureArrayList.get(position).purchaseStatus
            val planID = chapterFeatureArrayList.get(position).planId
            val planCode = chapterFeatureArrayList.get(position).planCode
            val planType = chapterFeatureArrayList.get(position).planType
            val planDays = chapterFeatureArrayList.get(position).planDays
            val planLevelThree = chapterFeatureArrayList.get(position).planLevelThree
            val planDiscount = chapterFeatureArrayList.get(position).discount
            val planCredits = chapterFeatureArrayList.get(position).planCredits
            val planName = chapterFeatureArrayList.get(position).planName
            // The argument order here must match showBottomSheet's parameter order. Several of
            // them are strings of the same type, so a swap would not be caught by the compiler.
            showBottomSheet(
                examMonth, examPrice, examDate, purchaseStatus,
                planID, planCode, planType, planDays, planLevelThree, planDiscount,
                planCredits, planName
            )
        }
    }

    /**
     * Builds the checkout sheet from the plan's values and shows it. The values go to
     * NewPackageCheckOutBottomFragment.newInstance in the same order they are received.
     */
    fun showBottomSheet(
        planExamMonth: String,
        planPrice: Int,
        planStartDate: String,
        purchaseStatus: Boolean,
        planId: String,
        planCode: String,
        planType: String,
        planDays: String,
        planLevelThree: String,
        discount: Int,
        credits: Int,
        planName: String
    ) {
        val bottomSheetDialogFragment = NewPackageCheckOutBottomFragment.newInstance(
            planExamMonth,
            planPrice,
            planStartDate,
            purchaseStatus,
            planId,
            planCode,
            planType,
            planDays,
            planLevelThree,
            discount,
            credits,
            planName
        )
        // The sheet is shown on the activity's fragment manager, with its class name as the tag.
        // requireActivity throws if the fragment is not attached.
        bottomSheetDialogFragment.show(
            requireActivity().getSupportFragmentManager(),
            "NewPackageCheckOutBottomFragment"
        )
    }

    /**
     * On pause the placeholder is stopped and hidden and the content area shown, even if the
     * course request has not answered yet. No resume callback starts the shimmer again.
     */
    override fun onPause() {
        super.onPause()
        requireView().findViewById<ShimmerFrameLayout>(R.id.new_bundle_shimmer_layout)
            .stopShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.new_bundle_shimmer_layout)
            .setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(R.id.new_bundle_view).setVisibility(View.VISIBLE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the queue halts its dispatchers. Setting it to null makes a later request build
        // a fresh queue instead of adding to a stopped one.
        planRequestQueue?.stop()
        planRequestQueue = null
    }
}
