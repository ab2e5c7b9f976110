/*
 * Loads the lectures of one chapter into a RecyclerView and turns a tap on a lecture into either a
 * direct open or a credit charge followed by an open. Chapter data, package status and balance
 * come from static fields on LecturesActivity. Student ids, token, category and plan come from the
 * SessionManager map read in onCreateView. lecturesWebServiceCall runs from onViewCreated and from
 * every onResume; its success fills the list, sets courseLevelId and chapterDescription, and
 * rebuilds the adapter. onItemClick then opens a playlist screen or calls loginServiceCall or
 * detectCreditService, which open the same screens on success, all sharing one lazy Volley queue
 * and one lazy progress dialog.
 */
package com.app.learncab.Student.fragments

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.LecturesActivity
import com.app.learncab.Student.MyPlaylistActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.XapiPlaylistActivity
import com.app.learncab.Student.adapters.LecturesVideoAdapter
import com.app.learncab.Student.datamodels.LectureVideoDataModel
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.SessionManager
import com.facebook.shimmer.ShimmerFrameLayout

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * Registered as the click listener on every adapter built in setDataToAdapter, so all lecture taps
 * land in onItemClick below.
 */
class LectureVideoFragment :Fragment(), LecturesVideoAdapter.OnItemClickListener{
    /**
     * Set in onAttach, before onCreateView needs it for the SessionManager; it also backs dialogs,
     * intents and, through its application context, the request queue.
     */
    private lateinit var mContext: Context
    /**
     * Created on first use by progressDialog() and reused for every request; the callbacks dismiss
     * it through this field, which is non-null once progressDialog() has run.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Built lazily by requestQueue(); onDestroy stops it and clears this field, so a later call
     * builds a fresh queue.
     */
    private var requestQueue: RequestQueue? = null
    private lateinit var lectureApiUrl: String
    private lateinit var noChapterAvailable: CustomFontTextView
    private lateinit var mLayoutManager: RecyclerView.LayoutManager
    private lateinit var recentActiveRecyclerView: RecyclerView
    /**
     * Backing list of the adapter, cleared and refilled on each successful lecture load and
     * indexed by viewPosition in onItemClick.
     */
    private lateinit var recentActiveArraylist: ArrayList<LectureVideoDataModel>
    private lateinit var recentActiveAdapter: LecturesVideoAdapter
    private lateinit var sessionManager: SessionManager
    /**
     * Holds the message field of whichever response was parsed last; all three request callbacks
     * overwrite it.
     */
    private lateinit var message: String
    /**
     * Session values keyed by SessionManager constants, read once in onCreateView; every request
     * URL, header and body below reads from this map.
     */
    lateinit var userData: HashMap<String, String>
    /**
     * Zero-padded position of the lecture being parsed, rewritten for each row in the load loop.
     */
    private lateinit var lectureCount: String
    /**
     * Set only by a successful lecture load and read by both credit calls, which can only be
     * reached from rows that this load created.
     */
    private lateinit var courseLevelId: String
    /**
     * Shown instead of dataNotFromREcentUploadChapterNumber when LecturesActivity.dataFrom is
     * learnScreen or searchScreen; onCreateView always makes exactly one of the two visible.
     */
    private lateinit var dataFromREcentUploadChapterNumber: LinearLayout
    private lateinit var dataNotFromREcentUploadChapterNumber: LinearLayout
    private lateinit var dataFromRecentChapterText: CustomFontTextView
    private lateinit var chapterNumber: CustomFontTextView
    private lateinit var chapterName: CustomFontTextView
    private lateinit var seriesName: CustomFontTextView

    companion object{
     /**
      * Set from the result description on each successful load; as a lateinit on the companion it
      * is shared by all instances and throws UninitializedPropertyAccessException if read before
      * the first success.
      */
     lateinit var chapterDescription: String

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        Log.e("onAttach", "=====>")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View =  inflater.inflate(
            R.layout.fragment_lecture_video,


            container,
            false
        )
        Log.e("OnCreateView", "=====>")

        chapterNumber = view.findViewById(R.id.chapter_count_value)
        noChapterAvailable = view.findViewById(R.id.no_chapter)
        chapterName = view.findViewById(R.id.chapter_name)
        seriesName = view.findViewById(R.id.series_title)

        dataFromREcentUploadChapterNumber = view.findViewById(R.id.from_recent_upload)
        dataFromRecentChapterText = view.findViewById(R.id.chapter_count_values)
        dataNotFromREcentUploadChapterNumber = view.findViewById(R.id.not_from_recent_upload)
        // Set whatever the source screen, even in the branches below that hide its layout and show
        // the chapter number in dataFromRecentChapterText instead.
        chapterNumber.text = LecturesActivity.chapterNumber

        // learnScreen and searchScreen get the same header, with the chapter number in its own
        // text view; any other value, null included, shows the not_from_recent_upload header.
        if (LecturesActivity.dataFrom == "learnScreen") {
            dataNotFromREcentUploadChapterNumber.visibility = View.GONE
            dataFromREcentUploadChapterNumber.visibility = View.VISIBLE
            dataFromRecentChapterText.text = LecturesActivity.chapterNumber
        } else if (LecturesActivity.dataFrom == "searchScreen"){
            dataNotFromREcentUploadChapterNumber.visibility = View.GONE
            dataFromREcentUploadChapterNumber.visibility = View.VISIBLE
            dataFromRecentChapterText.text = LecturesActivity.chapterNumber
        } else{
            dataFromREcentUploadChapterNumber.visibility = View.GONE
            dataNotFromREcentUploadChapterNumber.visibility = View.VISIBLE
        }


        chapterName.text = LecturesActivity.chapterTitle
        seriesName.text = LecturesActivity.chapterSeries

        // Only looked up here; its layout manager and adapter are attached when a load succeeds.
        recentActiveRecyclerView =  view.findViewById(R.id.lecture_recycler_view)
        recentActiveArraylist = ArrayList()
        sessionManager = SessionManager(mContext)
        // Read here so the map is ready before onViewCreated starts the first request, whose URL
        // and headers depend on it.
        userData = sessionManager.userDetails
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shimmer stands in for the list until a successful response stops and hides it and
        // reveals lecture_layout_new.
        requireView().findViewById<ShimmerFrameLayout>(R.id.lecture_shimmer).startShimmer()
        // onResume calls this again right after, so on first display two loads are queued; each
        // success clears the list before refilling, so rows are not doubled.
        lecturesWebServiceCall()
        Log.e("onViewCreated", "=====>")

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.e("onActivityCreated", "=====>")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("onActivityResult", "=====>")
    }

    override fun onStart() {
        super.onStart()
        Log.e("onStart", "=====>")
    }




    /**
     * Lazily creates one indeterminate, non-cancelable dialog in the device default light dialog
     * theme; later calls return the same instance.
     */
    private fun progressDialog(): ProgressDialog{
        if (progressDialog == null) {
            progressDialog =
                ProgressDialog(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog)
            // Non-cancelable, so back presses do not close it; only the request callbacks dismiss
            // it.
            progressDialog!!.isIndeterminate = true
            progressDialog!!.setCancelable(false)
        }
        return progressDialog!!
    }

    /**
     * Because there is a single instance, this replaces the text of any dialog already on screen
     * before returning it for the caller to show.
     */
    private fun progressDialog(dialogText: String): ProgressDialog{
        progressDialog().setMessage(dialogText)
        return progressDialog()
    }

    /**
     * Built on the application context, so the queue holds that context rather than the hosting
     * activity.
     */
    private fun requestQueue(): RequestQueue {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.applicationContext)
        }
        return requestQueue!!
    }

    private fun lecturesWebServiceCall() {
        // Each call reuses the fragment's single request queue.
        val queue = requestQueue()
        // The plan check picks host and path. Without a plan the URL is BASE_URL +
        // "courses/lectures/<chapterId>/<studentId>"; with plan P it is COURSE_BASE_URL +
        // "course/lectures/<chapterId>/<studentId>/P". getHeaders repeats the same check, so the
        // URL and the auth header always agree.
        lectureApiUrl = if(userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()){
            ApiUtils.BASE_URL +  "courses/lectures/" + LecturesActivity.chapterId + "/" + userData[SessionManager.KEY_STUDENT_ID]
        } else{
            ApiUtils.COURSE_BASE_URL +  "course/lectures/" + LecturesActivity.chapterId + "/" + userData[SessionManager.KEY_STUDENT_ID] + "/" +  userData[SessionManager.KEY_SELECTED_PLAN_ID]
        }
        Log.e("loginUrl", "" + lectureApiUrl)
        // A GET with no body; the answer is parsed by hand from the response string.
        val stringRequest: StringRequest = object : StringRequest(Method.GET, lectureApiUrl,
            Response.Listener { response ->
                Log.e("lectures", "onResponse: response $response")

               // The isAdded and activity checks skip responses that arrive after the fragment has
               // left its activity, because the body below touches views.
               if (response != null && isAdded && activity != null) {
                   // The list is shown before parsing; an empty lectures array switches back to
                   // the no_chapter text further down.
                   noChapterAvailable.visibility = View.GONE
                   recentActiveRecyclerView.visibility = View.VISIBLE
                   try {
                       val jsonObject = JSONObject(response)
                       message = jsonObject.getString("message")
                       // Only "success", in any case, updates the screen; any other message leaves
                       // the screen as it was.
                       if (message.equals("success", ignoreCase = true)) {
                           requireView().findViewById<ShimmerFrameLayout>(R.id.lecture_shimmer).stopShimmer()
                           requireView().findViewById<ShimmerFrameLayout>(R.id.lecture_shimmer).visibility = View.GONE
                           requireView().findViewById<RelativeLayout>(R.id.lecture_layout_new).visibility = View.VISIBLE
                           // Clearing first makes repeated loads, such as the one from onResume,
                           // replace rows rather than append them.
                           recentActiveArraylist.clear()
                           val result = jsonObject.getJSONObject("result")
                           // Written to the companion, so the value outlives this instance and is
                           // visible to any holder of the class.
                           chapterDescription = result.getString("description")
                           val courseLevelid = result.getString("course_level_id")
                           // Row counter. It is padded to two digits for the first nine rows: 1
                           // gives "01", 9 gives "09", 10 gives "10" and 123 gives "123".
                           var mLectureCount = 0;
                           // One chapter_number, taken from the result, is copied into every row
                           // rather than read per lecture.
                           val chapterNumber = result.getString("chapter_number")
                           courseLevelId = courseLevelid
                           val  jsonArray = result.getJSONArray("lectures")
                           // A missing key in any row throws JSONException, which is caught below
                           // before setDataToAdapter runs, so the adapter is not rebuilt for that
                           // response.
                           for (i in 0 until jsonArray.length()) {
                               val jsonObject1 = jsonArray.getJSONObject(i)
                               mLectureCount += 1
                               lectureCount = if (mLectureCount < 10) {
                                   "0$mLectureCount"
                               } else {
                                   mLectureCount.toString()
                               }
                               val title = jsonObject1.getString("title")
                               val credit = jsonObject1.getString("credit")
                               val lectureId1 = jsonObject1.getString("_id")
                               // onItemClick later treats an empty expiry_time as needing a credit
                               // charge, and a non-empty one as opening directly.
                               val expireTime = jsonObject1.getString("expiry_time")
                               val facultyId = jsonObject1.getString("facutly_id")
                               val duration = jsonObject1.getString("duration")
                               val lectureWatched = jsonObject1.getString("lecture_watched")
                               // xapi_content drives routing after a tap. Empty goes to
                               // MyPlaylistActivity, "yes" goes to XapiPlaylistActivity with
                               // xapi_content_url, and "no" goes to MyPlaylistActivity.
                               val xapiContentUrl = jsonObject1.getString("xapi_content_url")
                               val xapiContent = jsonObject1.getString("xapi_content")
                               val model =
                                   LectureVideoDataModel(
                                       lectureCount,
                                       title,
                                       credit,
                                       lectureId1,
                                       expireTime,
                                       facultyId,
                                       chapterNumber,
                                       duration,
                                       lectureWatched,
                                       xapiContentUrl,
                                       xapiContent)
                               recentActiveArraylist.add(model)
                           }
                           // Only an empty lectures array reaches this; the adapter is still
                           // built, just over zero rows.
                           if (recentActiveArraylist.isEmpty()){
                               noChapterAvailable.visibility = View.VISIBLE
                               recentActiveRecyclerView.visibility = View.GONE
                           }
                           // Each success installs a new layout manager and, through
                           // setDataToAdapter, a new adapter.
                           recentActiveRecyclerView.setHasFixedSize(true)
                           mLayoutManager = LinearLayoutManager(activity)
                           recentActiveRecyclerView.layoutManager = mLayoutManager
                           setDataToAdapter()
                       }
                   } catch (e: JSONException) {
                       e.printStackTrace()
                   }
               }

            },
            Response.ErrorListener { error ->
                noChapterAvailable.visibility = View.VISIBLE
                // Any Volley error, a timeout included, shows the no_chapter text and hides the
                // list.
                recentActiveRecyclerView.visibility = View.GONE
            }) {
            override fun getHeaders(): MutableMap<String, String> {
                val header = HashMap<String, String>()
                // Without a selected plan the user's token is sent, otherwise the subscription key
                if (userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                    // A missing token is sent as the text "null", since toString on a null String?
                    // returns "null".
                    header["x-auth-token"] = userData[SessionManager.KEY_TOKEN].toString()
                } else {
                    header["Ocp-Apim-Subscription-Key"] = ApiUtils.SUBSCRIPTION_KEY
                }
                // Only header names are logged, not their values.
                Log.e("login", "getHeaderParams: Data ${header.keys}")
                return header
            }
        }
        // 600000 ms is a ten-minute timeout per attempt, and a backoff multiplier of 1 keeps it at
        // ten minutes for each of Volley's default retries.
        stringRequest.retryPolicy = DefaultRetryPolicy(600000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,1f
        )
        queue.add(stringRequest)
    }

    /**
     * Wraps the same list object in a fresh adapter, attaches it, and registers this fragment so
     * taps reach onItemClick.
     */
    fun setDataToAdapter() {
        recentActiveAdapter = LecturesVideoAdapter(mContext, recentActiveArraylist)
        recentActiveRecyclerView.adapter = recentActiveAdapter
        recentActiveAdapter.notifyDataSetChanged()
        recentActiveAdapter.SetOnItemClickListener(this)
    }
        /**
         * Indexes recentActiveArraylist by viewPosition, so that argument must be a row of the
         * latest load. The decision runs in order: package status, then expiry, then balance, then
         * category, and finally routing by xapiContent.
         */
        override fun onItemClick(
            view: View?,
            position: Int,
            status: String?,
            viewPosition: Int
        ) {
            // packageStatus must be decimal integer text, or Integer.valueOf throws
            // NumberFormatException. A value of 1 allows viewing, 0 shows the expired alert, and
            // any other number does nothing.
            val packStatus = Integer.valueOf(LecturesActivity.packageStatus)
            if (packStatus == 1) {
                // An empty expiry sends the tap through the credit path; any other value opens the
                // lecture with no charge.
                if (recentActiveArraylist[viewPosition].expireTime == "") {
                    // Compared as text, so only exactly "0" blocks; "00" would fall through to the
                    // charge prompt.
                    if (LecturesActivity.balanceCredits == "0") {
                        // Informational only; the Okay handler does nothing beyond the dialog
                        // closing itself.
                        val builder: AlertDialog.Builder = AlertDialog.Builder(mContext)
                        builder.setTitle("Alert")
                        builder.setMessage("Your Credit is Exhausted")
                        builder.setPositiveButton(
                            "Okay"
                        ) { p0, p1 -> }

                        val alertDialog: AlertDialog = builder.create()
                        alertDialog.show()
                    } else {
                        // Category picks the wording and the service. School always uses
                        // loginServiceCall, professional chooses by selected plan, and any other
                        // category shows nothing.
                        if (userData[SessionManager.KEY_CATEGORY].equals("school", ignoreCase = true)) {
                            val builder = AlertDialog.Builder(mContext)
                            builder.setTitle("Alert")
                            builder.setMessage(
                                "To watch lecture " + recentActiveArraylist[viewPosition].credit + " " +
                                        " view will be deducted from your account"
                            )
                                .setPositiveButton(
                                    "Okay"
                                ) { dialog, id ->
                                    val credit: String =
                                        recentActiveArraylist[viewPosition].credit!!
                                    // Each !! throws NullPointerException if the model field is
                                    // null, which stops the handler before any request is sent.
                                    val lectureId: String =
                                        recentActiveArraylist[viewPosition].lectureId!!
                                    val facultyId: String =
                                        recentActiveArraylist[viewPosition].facultyId!!
                                    val chapterNumber: String =
                                        recentActiveArraylist[viewPosition].chapterNumber!!
                                    val xapiContent: String =
                                        recentActiveArraylist[viewPosition].xapiContent!!
                                    val xapiContentUrl: String =
                                        recentActiveArraylist[viewPosition].xapiConentUrl!!
                                    loginServiceCall(
                                        credit,
                                        lectureId,
                                        facultyId,
                                        chapterNumber,
                                        xapiContent,
                                        xapiContentUrl
                                    )
                                }
                                .setNegativeButton(
                                    "Cancel"
                                ) { dialog, id ->
                                    dialog.dismiss()
                                }
                            // Nothing is charged until Okay is pressed; Cancel only dismisses.
                            val alertDialog1: AlertDialog = builder.create()
                            alertDialog1.show()
                        } else if (userData[SessionManager.KEY_CATEGORY].equals(
                                "professional",
                                ignoreCase = true
                            )
                        ) {
                            val builder1: AlertDialog.Builder = AlertDialog.Builder(mContext)

                            builder1.setTitle("Alert")
                            builder1.setMessage(
                                "To watch lecture " + recentActiveArraylist[viewPosition].credit + " " +
                                        " credit will be deducted from your account"
                            )
                                .setPositiveButton("Okay") { dialog, id ->
                                    if (userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()){
                                        // Without a selected plan, professional users are charged
                                        // through loginServiceCall, the same as school users.
                                        val credit: String =
                                            recentActiveArraylist[viewPosition].credit!!
                                        val lectureId: String =
                                            recentActiveArraylist[viewPosition].lectureId!!
                                        val facultyId: String =
                                            recentActiveArraylist[viewPosition].facultyId!!
                                        val chapterNumber: String =
                                            recentActiveArraylist[viewPosition].chapterNumber!!
                                        val xapiContent: String =
                                            recentActiveArraylist[viewPosition].xapiContent!!
                                        val xapiContentUrl: String =
                                            recentActiveArraylist[viewPosition].xapiConentUrl!!
                                        loginServiceCall(
                                            credit,
                                            lectureId,
                                            facultyId,
                                            chapterNumber,
                                            xapiContent,
                                            xapiContentUrl
                                        )
                                    }else{
                                        // With a plan, the credit text must parse as an Int. For
                                        // example, "2" becomes 2 for detectCreditService, while
                                        // "2.5" throws NumberFormatException.
                                        val credit: Int =
                                            recentActiveArraylist[viewPosition].credit!!.toInt()
                                        val lectureId: String =
                                            recentActiveArraylist[viewPosition].lectureId!!
                                        val facultyId: String =
                                            recentActiveArraylist[viewPosition].facultyId!!
                                        val chapterNumber: String =
                                            recentActiveArraylist[viewPosition].chapterNumber!!
                                        val xapiContent: String =
                                            recentActiveArraylist[viewPosition].xapiContent!!
                                        val xapiContentUrl: String =
                                            recentActiveArraylist[viewPosition].xapiConentUrl!!
                                        detectCreditService(
                                            credit,
                                            lectureId,
                                            facultyId,
                                            chapterNumber,
                                            xapiContent,
                                            xapiContentUrl
                                        )
                                    }
                                }
                                .setNegativeButton("Cancel") { dialog, id ->
                                    dialog.dismiss()
                                }
                            val alertDialog12: AlertDialog = builder1.create()
                            alertDialog12.show()
                        }
                    }
                } else {
                    // An already unlocked lecture opens with the same xapiContent routing that the
                    // credit callbacks use after a charge.
                    val xapiContent = recentActiveArraylist[viewPosition].xapiContent
                    if (xapiContent.isNullOrEmpty()){
                        val activity: Intent = Intent(getContext(), MyPlaylistActivity::class.java)
                        val bundle = Bundle()
                        // MyPlaylistActivity receives the source tag, chapter title and number,
                        // and lecture id in one bundle; the "no" branch below builds the same
                        // bundle.
                        bundle.putString("dataFrom", "lectureVideo")
                        bundle.putString("chapterName", LecturesActivity.chapterTitle)
                        bundle.putString(
                            "chapterNumber",
                            recentActiveArraylist[viewPosition].chapterNumber
                        )
                        bundle.putString("lectureId", recentActiveArraylist[viewPosition].lectureId)
                        activity.putExtras(bundle)
                        startActivity(activity)
                    }else if (recentActiveArraylist[viewPosition].xapiContent.equals("yes", true)){
                        val xapiIntent =
                            Intent(mContext, XapiPlaylistActivity::class.java)
                        xapiIntent.putExtra(
                            "xapiSource",
                            recentActiveArraylist[viewPosition].xapiConentUrl
                        )
                        // Only the content URL is passed; the XAPI screen gets no chapter or
                        // lecture ids.
                        startActivity(xapiIntent)
                    } else if (recentActiveArraylist[viewPosition].xapiContent.equals("no", true)){
                        val activity1: Intent = Intent(getContext(), MyPlaylistActivity::class.java)
                        val bundle1 = Bundle()
                        bundle1.putString("dataFrom", "lectureVideo")
                        bundle1.putString("chapterName", LecturesActivity.chapterTitle)
                        bundle1.putString(
                            "chapterNumber",
                            recentActiveArraylist[viewPosition].chapterNumber
                        )
                        bundle1.putString(
                            "lectureId",
                            recentActiveArraylist[viewPosition].lectureId
                        )
                        activity1.putExtras(bundle1)
                        startActivity(activity1)
                    }

                }
            } else if (packStatus == 0) {
                // Shown for packStatus 0 regardless of the row's expiry, so even already unlocked
                // lectures stay closed.
                val builder2: AlertDialog.Builder =
                    AlertDialog.Builder(mContext)
                builder2.setTitle("Alert")
                builder2.setMessage("Package Expired ! Upgrade plan")
                builder2.setPositiveButton("Okay",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                            // p0 is the dialog that was clicked, and dismissing it simply closes
                            // the alert.
                            p0!!.dismiss()
                        }

                    })
                val alertDialog = builder2.create()
                alertDialog.show()
            }
        }

    /**
     * Charges credits for plan users with a JSON POST to CREDITS_BASE_URL + "credits/credit". On
     * "success" it opens the lecture with the same xapiContent routing as onItemClick; on "failed"
     * it shows the server's result text in an alert.
     */
    private fun detectCreditService(credit: Int, lectureId: String, facultyId: String, mChapterNumber: String, mXapiConent: String, mXapiUrl: String) {
        // Shown before the request is built; success, failed and error responses each dismiss it.
        progressDialog("Loading...").show()
        try {
        val loginUrl: String = ApiUtils.CREDITS_BASE_URL + "credits/credit"
        val queue = requestQueue()
            // The body carries student, plan, lecture, faculty, credit, paper, course level, main
            // course and chapter ids.
            val jsonObject = JSONObject()
            try {
                // JSONObject.put with a null value removes the key, so a missing session entry is
                // left out of the body rather than sent as null.
                jsonObject.put("student_id", userData[SessionManager.KEY_STUDENT_ID])
                jsonObject.put("plan_id", userData[SessionManager.KEY_SELECTED_PLAN_ID])
                jsonObject.put("lecture_id", lectureId)
                jsonObject.put("faculty_id", facultyId)
                // Sent as a JSON number, unlike loginServiceCall, which puts the credit into its
                // URL as text.
                jsonObject.put("lecture_view_credit", credit)
                jsonObject.put("paper_id", LecturesActivity.paperId)
                jsonObject.put("course_level_id", courseLevelId)
                jsonObject.put("main_course_id", userData[SessionManager.KEY_SELECTED_MAIN_COURSE_ID])
                jsonObject.put("chapter_id", LecturesActivity.chapterId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                Log.e("Params", "====>$jsonObject")
                // JsonObjectRequest serialises jsonObject as the request body and parses the reply
                // into a JSONObject.
                val objectRequest: JsonObjectRequest = object : JsonObjectRequest(
                    Method.POST,
                    loginUrl,
                    jsonObject,
                    Response.Listener<JSONObject?> { response ->
                        Log.e("SuccessResponse", "=====>${response!!}")
                        // Skips navigation and dialogs once the fragment has left its activity.
                        if (isAdded && activity != null) {
                            try {
                                try {
                                    message = response.getString("message")
                                    if (message.equals("success", ignoreCase = true)) {
                                        // Non-null here, because progressDialog("Loading...")
                                        // created the instance before the request was queued.
                                        progressDialog!!.dismiss()
                                        if (mXapiConent.isNullOrEmpty()){
                                            val intent =
                                                Intent(getContext(), MyPlaylistActivity::class.java)
                                            val bundle = Bundle()
                                            bundle.putString("dataFrom", "lectureVideo")
                                            bundle.putString(
                                                "chapterName",
                                                LecturesActivity.chapterTitle
                                            )
                                            bundle.putString("chapterNumber", mChapterNumber)
                                            bundle.putString("lectureId", lectureId)
                                            intent.putExtras(bundle)
                                            startActivity(intent)
                                        } else if (mXapiConent.equals("yes", true)){
                                            val xapiIntent =
                                                Intent(mContext, XapiPlaylistActivity::class.java)
                                            xapiIntent.putExtra("xapiSource", mXapiUrl)
                                            startActivity(xapiIntent)
                                        } else if (mXapiConent.equals("no", true)){
                                            val intent =
                                                Intent(getContext(), MyPlaylistActivity::class.java)
                                            val bundle = Bundle()
                                            bundle.putString("dataFrom", "lectureVideo")
                                            bundle.putString(
                                                "chapterName",
                                                LecturesActivity.chapterTitle
                                            )
                                            bundle.putString("chapterNumber", mChapterNumber)
                                            bundle.putString("lectureId", lectureId)
                                            intent.putExtras(bundle)
                                            startActivity(intent)
                                        }

                                    } else if (message.equals(
                                            "failed",
                                            ignoreCase = true
                                        )
                                    ) {
                                        // A "failed" answer keeps the user on this screen and
                                        // shows the server's reason below.
                                        progressDialog!!.dismiss()
                                        val builder: AlertDialog.Builder =
                                            AlertDialog.Builder(mContext)

                                        builder.setTitle("Alert")
                                        // The result field is shown verbatim as the alert text.
                                        builder.setMessage(response.getString("result"))
                                        builder.setPositiveButton(
                                            "Okay"
                                        ) { p0, p1 ->
                                            p0!!.dismiss()
                                        }
                                        val alertDialog: AlertDialog = builder.create()
                                        alertDialog.show()
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    },
                    Response.ErrorListener { error ->
                        Log.e("ErrorResponse", "=====>$error")
                        // Errors only close the dialog, and no message is shown to the user.
                        progressDialog?.dismiss()
                    }) {
                    override fun getHeaders(): MutableMap<String, String> {
                        val params1: MutableMap<String, String> =
                            HashMap()
                        // Authenticates with the subscription key alone; no user token is attached
                        // to this call.
                        params1["Ocp-Apim-Subscription-Key"] = ApiUtils.SUBSCRIPTION_KEY
                        Log.e("replyServiceParameter", "====>${params1.keys}")
                        return params1
                    }
                }

                // Same ten-minute, flat-backoff policy as the lecture load.
                objectRequest.retryPolicy = DefaultRetryPolicy(
                    600000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    1f
                )
                queue.add(objectRequest)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Charges credits for users without a plan. The URL carries course level, student, credit and
     * lecture; the form body carries course, chapter, faculty and paper; the header carries the
     * user token. On the accepted message it opens the lecture with the same xapiContent routing
     * as onItemClick.
     */
    private fun loginServiceCall(credit: String, lectureId: String, facultyId: String, mChapterNumber: String, mXapiConent: String, mXapiUrl: String) {
        progressDialog("Loading...").show()
        val queue = requestQueue()
        // For example, course level L, student S, credit 2 and lecture X give BASE_URL +
        // "student_credit/credit/L/S/2/X/" followed by a fixed device query parameter.
        val loginUrl: String =  ApiUtils.BASE_URL +  "student_credit/credit/" + courseLevelId + "/" + userData[SessionManager.KEY_STUDENT_ID] + "/" + credit + "/" + lectureId + "/?device=iosdevice"
        Log.e("loginUrl", "" + loginUrl)
        // Volley sends DEPRECATED_GET_OR_POST as a POST whenever the request has a body, and
        // getParams below always supplies one, so the parameters travel form-encoded.
        val stringRequest: StringRequest = object : StringRequest(Method.DEPRECATED_GET_OR_POST, loginUrl,
            Response.Listener { response ->
                Log.e("login", "onResponse: response $response")

                // A null response or a detached fragment skips everything, including dismissing
                // the progress dialog.
                if (response != null && isAdded && activity != null) {
                    try {
                        val jsonObject = JSONObject(response)
                        message = jsonObject.getString("message")
                        // The student credit service answers a charge with this exact spelling.
                        if (message.equals("succeess", ignoreCase = true)) {
                            progressDialog!!.dismiss()
                            // Routing is identical to detectCreditService and to the unlocked path
                            // in onItemClick.
                            if (mXapiConent.isNullOrEmpty()){
                                val intent = Intent(getContext(), MyPlaylistActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("dataFrom", "lectureVideo")
                                bundle.putString("chapterName", LecturesActivity.chapterTitle)
                                bundle.putString("chapterNumber", mChapterNumber)
                                bundle.putString("lectureId", lectureId)
                                intent.putExtras(bundle)
                                startActivity(intent)
                            }else if (mXapiConent.equals("yes", true)){
                                val xapiIntent = Intent(mContext, XapiPlaylistActivity::class.java)
                                xapiIntent.putExtra("xapiSource", mXapiUrl)
                                startActivity(xapiIntent)
                            }else if (mXapiConent.equals("no", true)){
                                val intent = Intent(getContext(), MyPlaylistActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("dataFrom", "lectureVideo")
                                bundle.putString("chapterName", LecturesActivity.chapterTitle)
                                bundle.putString("chapterNumber", mChapterNumber)
                                bundle.putString("lectureId", lectureId)
                                intent.putExtras(bundle)
                                startActivity(intent)
                            }


                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            },
            Response.ErrorListener { error ->
                progressDialog?.dismiss()
            }) {
            override fun getParams(): MutableMap<String, String> {
                // Kept in a HashMap, so the parameters may be encoded in any order.
                val params: MutableMap<String, String> = HashMap()

                // A missing main course id is sent as the text "null".
                params["course"] = userData[SessionManager.KEY_SELECTED_MAIN_COURSE_ID].toString()
                params["chapter_id"] = LecturesActivity.chapterId
                params["faculty_id"] = facultyId
                params["paper_id"] = LecturesActivity.paperId
                Log.e("login", "getParams: Data $params")
                return params
            }

            override fun getHeaders(): MutableMap<String, String> {
                val params1: MutableMap<String, String> =
                    HashMap()
                // Matches the form encoding Volley applies to getParams.
                params1["Content-Type"] = "application/x-www-form-urlencoded"
                params1["x-auth-token"] = userData[SessionManager.KEY_TOKEN].toString()
                Log.e("login", "getHeaderParams: Data ${params1.keys}")
                return params1
            }
        }
        // Same ten-minute, flat-backoff policy as the other two requests.
        stringRequest.retryPolicy = DefaultRetryPolicy(600000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,1f
        )
        queue.add(stringRequest)
    }
    /**
     * Reveals the lecture layout whatever the load state, so after returning, the old rows show
     * instead of the shimmer while onResume reloads.
     */
    override fun onPause() {
        super.onPause()
        requireView().findViewById<ShimmerFrameLayout>(R.id.lecture_shimmer).stopShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.lecture_shimmer).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.lecture_layout_new).visibility = View.VISIBLE
        Log.e("onPause", "======>")
    }

    /**
     * Reloads on every resume, so rows are refetched each time this screen returns to the
     * foreground, including right after the first load from onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        lecturesWebServiceCall()
        Log.e("onResume", "======>")
    }

    override fun onStop() {
        super.onStop()
        Log.e("onStop", "======>")
    }

    /**
     * Stopping the queue halts its dispatch threads; clearing the field lets requestQueue() build
     * a new queue if one is needed later.
     */
    override fun onDestroy() {
        super.onDestroy()
        requestQueue?.stop()
        requestQueue = null
        Log.e("onDestroy", "======>")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.e("onDestroyView", "======>")
    }

    override fun onDetach() {
        super.onDetach()
        Log.e("onDestroyView", "======>")
    }


}
