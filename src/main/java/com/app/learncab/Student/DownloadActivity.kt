/*
 * Shows one mock paper's question, answer and quiz items grouped by year, plus the student's
 * credit balance as a coloured progress ring. onCreate reads the paper id and name from the intent
 * and loads the session map. It then sends two independent Volley GET requests: one fills the
 * balance text and progress bar, the other fills the flat field list chapterFeatureArrayList,
 * numbers its headers and hands it to MainDownloadAdapter. Item taps come back through
 * clickFeatureCard, which opens a quiz or notes screen for the same position in that field list. A
 * granted storage permission downloads the last notes address that clickFeatureCard saved, and
 * onDestroy stops both request queues.
 */
package com.app.learncab.Student

import android.Manifest
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.adapters.MainDownloadAdapter
import com.app.learncab.Student.datamodels.DownloadFeatureModel
import com.app.learncab.Student.datamodels.MainDownloadDataModel
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.SessionManager
import com.facebook.shimmer.ShimmerFrameLayout

import org.json.JSONException
import org.json.JSONObject

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView

/**
 * Registers itself as the adapter's click listener, so list taps arrive in clickFeatureCard with
 * the adapter position.
 */
class DownloadActivity : AppCompatActivity(), MainDownloadAdapter.OnItemClickListener {

    private lateinit var mBackButton: LinearLayout
    private lateinit var mViewCreditLayout: LinearLayout
    /**
     * Session values read by key. They are loaded in onCreate before either request is built, and
     * request headers and response callbacks read them again later.
     */
    lateinit var userData: HashMap<String, String>
    private lateinit var mBalanceCredit: CustomFontTextView
    private lateinit var pBar: ProgressBar
    private lateinit var shimmerContainer: ShimmerFrameLayout
    /**
     * Set only when the intent carries extras. A missing "paperId" extra becomes the text "null"
     * through the string template. With no extras at all the field stays uninitialised, and
     * loadSeriesDataService throws on its first read.
     */
    private lateinit var mPaperId: String
    private lateinit var mPaperName: String
    private lateinit var stickyList: ExpandableStickyListHeadersListView
    private lateinit var mainChapterDataArrayList: ArrayList<MainDownloadDataModel>
    /**
     * Flat list of every playlist item from every year. The adapter displays this list and
     * clickFeatureCard indexes it by adapter position, so both must see the same list in the same
     * order.
     */
    private lateinit var chapterFeatureArrayList: ArrayList<DownloadFeatureModel>
    private lateinit var mSessionManager: SessionManager
    private var alertDialog2: AlertDialog? = null
    private lateinit var packageType: String
    private lateinit var viewCreditServiceUrl: String
    private lateinit var totalCredits: String
    private lateinit var startDate: String
    private lateinit var endDate: String
    /**
     * Kept in a field across loop passes. A title that matches none of the keywords therefore
     * reuses the previous item's value, or null for the very first item.
     */
    private var questionorAnswerText: String? = null
    private var questionorAnswerSubTitle: String? = null
    private lateinit var packageStatus: String
    private lateinit var noOfDays: String
    /**
     * Request code that links the requestPermissions call in isPermissionGranted to the check in
     * onRequestPermissionsResult.
     */
    private var STORAGE_PERMISSION_CODE = 0
    /**
     * Assigned only by the Question and Answer branches of clickFeatureCard. It must be set before
     * a permission grant arrives, because reading an unset lateinit field throws.
     */
    private lateinit var notesUrl: String
    /**
     * Both queues are kept in fields only so that onDestroy can stop them.
     */
    private var creditQueue: RequestQueue? = null
    private var seriesQueue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download)
        mBackButton = findViewById(R.id.chapter_back_button)
        mViewCreditLayout = findViewById(R.id.view_credit)
        mBalanceCredit = findViewById(R.id.balance_credit)
        pBar = findViewById(R.id.circularProgressbar)
        val getBundleData = intent.extras
        if (getBundleData != null) {
            mPaperId = "${getBundleData.getString("paperId")}"
            mPaperName = "${getBundleData.getString("paperName")}"
            Log.e("SELECTEDPAPERID", "=====>"+mPaperId)
        }
        // Acts on ACTION_DOWN and returns true to consume the whole gesture, so going back happens
        // on press rather than on release.
        mBackButton.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        onBackPressed()
                    }
                }
                return true
            }
        })
        mSessionManager = SessionManager(this@DownloadActivity)
        userData = mSessionManager.userDetails

        // Must run after userData is assigned above, because it reads the plan, course and student
        // ids to build its address.
        viewWebServiceCall()

        mViewCreditLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val intent = Intent(this@DownloadActivity, ViewCreditActivity::class.java)
                        startActivity(intent)
                    }
                }
                return true
            }
        })
        // The shimmer view and both lists are set up before the series request is sent. Its
        // callback is delivered later on the main thread and clears and fills these fields.
        shimmerContainer = findViewById(R.id.recent_shimmer_view_container)
        stickyList = findViewById(R.id.series_sticky_list_new)
        shimmerContainer.startShimmer()
        mainChapterDataArrayList = ArrayList()
        chapterFeatureArrayList = ArrayList()
        loadSeriesDataService()
    }

    private fun viewWebServiceCall() {
        val requestQueue = Volley.newRequestQueue(this)
        creditQueue = requestQueue
        // Without a selected plan the course credit endpoint is used, otherwise the plan credit endpoint
        viewCreditServiceUrl = if(userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
            ApiUtils.BASE_URL + "student_credit/credit-balance/" + userData[SessionManager.KEY_SELECTED_COURSE_ID] + "/" + userData[SessionManager.KEY_STUDENT_ID]
        } else {
            ApiUtils.CREDITS_BASE_URL + "credits/credit-balance/" + userData[SessionManager.KEY_STUDENT_ID] + "/" + userData[SessionManager.KEY_SELECTED_PLAN_ID]
        }

        Log.e("loginUrl", "" + viewCreditServiceUrl)

        // Only a "success" message, matched ignoring case, updates the screen. Any other message
        // leaves the balance text and progress bar as they were.
        val jsonStringRequest: StringRequest =
            object : StringRequest(Method.GET, viewCreditServiceUrl, Response.Listener<String> { response ->
                    Log.e("login", "onResponse: response $response")
                    if (response != null) {
                        try {
                            val responseJson = JSONObject(response)
                            val successMessage = responseJson.getString("message")
                            if (successMessage.equals("success", true)) {
                                val resultObject = responseJson.getJSONObject("result")
                                // These fields are stored for the activity, but within this
                                // callback only totalCredits is read, and only when a plan is
                                // selected.
                                totalCredits = resultObject.getString("total_credits")
                                startDate = resultObject.getString("start_date")
                                endDate = resultObject.getString("end_date")
                                packageType = resultObject.getString("package_type")
                                packageStatus = resultObject.getString("status")
                                val creditsPerMonth = resultObject.getString("credits_per_month")
                                noOfDays = resultObject.getString("no_of_days")
                                val balanceCredits = resultObject.getString("balance_credits")
                                mBalanceCredit.text = balanceCredits
                                // balance_credits must be a decimal integer string. Below 10 the
                                // ring is orange, 10 through 32 is yellow, and above 32 is blue.
                                // For example, 32 is yellow and 33 is blue.
                                if ((balanceCredits.toInt()) < 10) {
                                    mBalanceCredit.setTextColor(getResources().getColor(R.color.orange))
                                    val drawable = resources.getDrawable(R.drawable.orange_progress_circular_new)
                                    // With no plan, the ring's full scale is credits_per_month;
                                    // with a plan it is total_credits. For example, a balance of 5
                                    // with credits_per_month 100 gives max 100 and progress 5,
                                    // with secondaryProgress filling the whole ring as a
                                    // background track.
                                    if(userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                                        pBar.max = creditsPerMonth.toInt()
                                        pBar.progress = balanceCredits.toInt()
                                        pBar.secondaryProgress = creditsPerMonth.toInt()
                                        pBar.progressDrawable = drawable
                                    } else {
                                        pBar.max = totalCredits.toInt()
                                        pBar.progress = balanceCredits.toInt()
                                        pBar.secondaryProgress = totalCredits.toInt()
                                        pBar.progressDrawable = drawable
                                    }
                                } else if ((balanceCredits.toInt()) >= 10 && (balanceCredits.toInt()) <= 32) {
                                    mBalanceCredit.setTextColor(getResources().getColor(R.color.yellow_new))
                                    val drawable = resources.getDrawable(R.drawable.yellow_progress_circular_new)
                                    if(userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                                        pBar.max = creditsPerMonth.toInt()
                                        pBar.progress = balanceCredits.toInt()
                                        pBar.secondaryProgress = creditsPerMonth.toInt()
                                        pBar.progressDrawable = drawable
                                    } else {
                                        pBar.max = totalCredits.toInt()
                                        pBar.progress = balanceCredits.toInt()
                                        pBar.secondaryProgress = totalCredits.toInt()
                                        pBar.progressDrawable = drawable
                                    }
                                } else if ((balanceCredits.toInt()) > 32) {
                                    mBalanceCredit.setTextColor(getResources().getColor(R.color.blue_new))
                                    val drawable = resources.getDrawable(R.drawable.blue_progress_circular_new)
                                    if(userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                                        pBar.max = creditsPerMonth.toInt()
                                        pBar.progress = balanceCredits.toInt()
                                        pBar.secondaryProgress = creditsPerMonth.toInt()
                                        pBar.progressDrawable = drawable
                                    } else {
                                        pBar.max = totalCredits.toInt()
                                        pBar.progress = balanceCredits.toInt()
                                        pBar.secondaryProgress = totalCredits.toInt()
                                        pBar.progressDrawable = drawable
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }, Response.ErrorListener { volleyError ->
                }) {
                // The header must match the chosen endpoint: the session token goes with the
                // course address and the subscription key with the plan address. A missing token
                // is sent as the text "null".
                override fun getHeaders(): Map<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    if(userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                        params["x-auth-token"] = "${(userData[SessionManager.KEY_TOKEN])}"
                    } else {
                        params["Ocp-Apim-Subscription-Key"] = ApiUtils.SUBSCRIPTION_KEY
                    }
                    Log.e("login", "getHeaderParams: Data ${params.keys}")
                    return params
                }
            }
        // Ten-minute timeout, one retry, and no growth of the timeout between attempts.
        jsonStringRequest.retryPolicy = DefaultRetryPolicy(600000, 1, 1.0f)
        requestQueue.add(jsonStringRequest)
    }

    /**
     * This loads the years and playlists for the selected paper. The shimmer stops only when the
     * message is "success" or when the request fails. On any other message it keeps running.
     */
    private fun loadSeriesDataService() {
        // Course id and paper id come from the session and the intent. The address ends with a
        // slash.
        val url = ApiUtils.BASE_URL + "courses/get_mock_paper_qanda/" + userData[SessionManager.KEY_SELECTED_COURSE_ID] + "/" + mPaperId + "/"
        Log.e("SERIESURL", "======>" + url)
        val queue = Volley.newRequestQueue(this)
        seriesQueue = queue
        val stringRequest: StringRequest = object : StringRequest(Method.GET, url, Response.Listener { response ->
                Log.e("DOWNLOADRESPONSE", "======>" + response)
                if (response != null) {
                    try {
                        val responseJson = JSONObject(response)
                        val message = responseJson.getString("message")
                        if (message.equals("success", true)) {
                            // The shimmer is hidden before parsing starts, so a JSON error later
                            // in this block still leaves the placeholder hidden with an empty
                            // list.
                            shimmerContainer.stopShimmer()
                            shimmerContainer.visibility = View.GONE
                            mainChapterDataArrayList.clear()
                            val resultArray = responseJson.getJSONArray("result")
                            val size = resultArray.length()
                            for (i in 0 until size) {
                                val resultsObj = resultArray.getJSONObject(i)
                                val year = resultsObj.getString("year")
                                // Each year group's id is simply its index in the result array as
                                // text, so the first year is "0", the next "1", and so on.
                                val sub_id = i.toString()
                                val playlistArray = resultsObj.getJSONArray("playlist")
                                val chapterFeatureArrayList = ArrayList<DownloadFeatureModel>()
                                val playlistSize = playlistArray.length()
                                for (j in 0 until playlistSize) {
                                    val playlistObj = playlistArray.getJSONObject(j)
                                    val titleText = playlistObj.getString("title")
                                    val sourceText = playlistObj.getString("source")
                                    // Matching is case-sensitive and goes in this order. A title
                                    // containing both "Question" and "Answer" gets "Q", and "Quiz"
                                    // with a capital letter matches none of the branches.
                                    if(titleText.contains("Question")) {
                                        questionorAnswerText = "Q"
                                    } else if(titleText.contains("Answer")) {
                                        questionorAnswerText = "A"
                                    } else if(titleText.contains("quiz")) {
                                        questionorAnswerText = "Q"
                                    }
                                    val chaptersList = DownloadFeatureModel(year, titleText, sourceText, questionorAnswerText, sub_id)
                                    // The qualifier selects the activity field rather than the
                                    // local list declared above. Items from all years therefore
                                    // land in one flat list, in response order.
                                    this@DownloadActivity.chapterFeatureArrayList.add(chaptersList)
                                }
                                val mainChaptersList = MainDownloadDataModel(sub_id, chapterFeatureArrayList)
                                mainChapterDataArrayList.add(mainChaptersList)
                            }
                            // Sets headerId on each item of the field list in place. The returned
                            // list is the same object, so ignoring the return value loses nothing.
                            generateHeaderId(chapterFeatureArrayList)
                            // The adapter receives the same list that clickFeatureCard indexes.
                            // The header and row layouts are passed as resource ids.
                            val stickyHeaderAdapter = MainDownloadAdapter(this@DownloadActivity, chapterFeatureArrayList, R.layout.download_header, R.layout.mock_test_download_list, this@DownloadActivity)
                            stickyList.setAdapter(stickyHeaderAdapter)
                            // Year headers scroll away with their rows instead of pinning to the
                            // top.
                            stickyList.setAreHeadersSticky(false)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }, Response.ErrorListener { error ->
                Log.e("DOWNLOADERROR", "======>" + error)
                shimmerContainer.stopShimmer()
                shimmerContainer.visibility = View.GONE
                Toast.makeText(this@DownloadActivity, "Unable to load papers. Please try again.", Toast.LENGTH_SHORT).show()
            }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // The non-null assertion throws if the session has no token, and that exception
                // surfaces while Volley builds the request.
                params["x-auth-token"] = userData[SessionManager.KEY_TOKEN]!!
                Log.e("replyServiceParameter", "====>" + params.keys)
                return params
            }
        }
        stringRequest.retryPolicy = DefaultRetryPolicy(600000, 1, 1.0f)
        queue.add(stringRequest)
    }

    /**
     * Assigns display header ids by first appearance of sl_no, starting at 1. Items with equal
     * sl_no share an id even when they are not adjacent. For example, sl_no values "0", "0", "1",
     * "0" get 1, 1, 2, 1. An empty list is returned unchanged.
     */
    private fun generateHeaderId(nonHeaderIdList: List<DownloadFeatureModel>): List<DownloadFeatureModel> {
        val hashMap = HashMap<String, Int>()
        var generatedId = 1
        for (item in nonHeaderIdList) {
            val header_id = item.sl_no
            if (!hashMap.containsKey(header_id)) {
                item.headerId = generatedId
                hashMap[header_id] = generatedId
                generatedId++
            } else {
                val existingID = hashMap[header_id]!!
                item.headerId = existingID
            }
        }
        return nonHeaderIdList
    }

    /**
     * The source argument is compared ignoring case against "quiz", "Question" and "Answer". Any
     * other value does nothing. In every branch, position must index the field list that was given
     * to the adapter.
     */
    override fun clickFeatureCard(position: Int, source: String) {
        if (source.equals("quiz", true)) {
            val intent = Intent(this, QuizPlaylistActivity::class.java)
            // The quiz screen receives the item's source from the list, not the source argument
            // passed in.
            val headerObj = chapterFeatureArrayList.get(position)
            intent.putExtra("quizSource", headerObj.source)
            startActivity(intent)
        } else if (source.equals("Question", true)) {
            var notesSource = chapterFeatureArrayList.get(position).source
            // Only spaces are percent-encoded. notesUrl is kept in a field so
            // onRequestPermissionsResult can download the same address after a permission prompt.
            notesUrl = notesSource.replace(" ", "%20")
            // The notes screen receives the space-encoded address plus the paper name, year, title
            // and Q/A marker of the same list item.
            val intent = Intent(this, QANotesActivity::class.java)
            intent.putExtra("notesSource", notesUrl)
            intent.putExtra("paperName", mPaperName)
            intent.putExtra("year", chapterFeatureArrayList.get(position).year)
            intent.putExtra("title", chapterFeatureArrayList.get(position).title)
            intent.putExtra("type", chapterFeatureArrayList.get(position).questionorAnswer)
            startActivity(intent)
        } else if (source.equals("Answer", true)) {
            var notesSource = chapterFeatureArrayList.get(position).source
            // Same encoding as the Question branch. notesUrl is overwritten, so a later permission
            // grant downloads whichever item was tapped last.
            notesUrl = notesSource.replace(" ", "%20")
            val intent = Intent(this, QANotesActivity::class.java)
            intent.putExtra("notesSource", notesUrl)
            intent.putExtra("paperName", mPaperName)
            intent.putExtra("year", chapterFeatureArrayList.get(position).year)
            intent.putExtra("title", chapterFeatureArrayList.get(position).title)
            intent.putExtra("type", chapterFeatureArrayList.get(position).questionorAnswer)
            startActivity(intent)
        }
    }

    /**
     * Queues the address with the system DownloadManager, which handles the transfer and its
     * notification. The dialog is shown as soon as the request is queued, not when the file
     * arrives.
     */
    private fun startDownloading(url: String) {
        val request = DownloadManager.Request(Uri.parse(url))
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        // The file name is everything after the last slash. For example, ".../2019/paper.pdf"
        // gives "paper.pdf". A string with no slash gives lastIndexOf −1, so the start index is 0
        // and the whole string is used.
        val fileNameStartIndex = url.lastIndexOf('/') + 1
        val fileName = url.substring(fileNameStartIndex)
        Log.e("fileName", "=====>"+fileName)
        request.setTitle(fileName)
        request.setDescription("The file is downloading")
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        // Saves into the shared public Downloads directory under that file name. The system
        // download notification stays visible while the transfer runs.
        request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS,
            fileName
        )
        // The non-null assertion throws if the download service is not available.
        val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager?
        downloadManager!!.enqueue(request)
        val builder: android.app.AlertDialog.Builder = android.app.AlertDialog.Builder(this)
        builder.setTitle("StudyNest")
        builder.setMessage("Your Mock Test Paper Stored on this path /storage/emulated/0/Download")
        builder.setPositiveButton(
            "Ok"
        ) { dialog, which -> dialog.dismiss() }
        val alertDialog: android.app.AlertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * On API 23 and above, returns true only if write access to external storage is already
     * granted. Otherwise it starts the system prompt and returns false, and the outcome arrives
     * later in onRequestPermissionsResult. Below API 23, permissions are granted at install time,
     * so it returns true.
     */
    fun isPermissionGranted(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted")
                true
            } else {
                Log.v("TAG", "Permission is revoked")
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), STORAGE_PERMISSION_CODE)
                false
            }
        }
        else {
            Log.v("TAG", "Permission is granted")
            return true
        }
    }

    /**
     * Stopping both queues halts their dispatch threads, so pending requests from this activity
     * are not processed after it is gone.
     */
    override fun onDestroy() {
        creditQueue?.stop()
        seriesQueue?.stop()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // An empty grantResults array, which is delivered when the prompt is interrupted, is
            // treated the same as a denial.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownloading(notesUrl)
            } else {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
