/*
 * Shows a course's mock test papers and the student's credit balance, which arrive from two
 * separate Volley GET requests started in onCreate, each on its own queue. Both requests read ids
 * and the token from the session map loaded just before them, and whether a selected plan id
 * exists decides which credit endpoint, header and ring maximum are used. The paper response fills
 * paperDataArrayList, replaces the shimmer placeholder with either the list or an empty message,
 * and builds the adapter. A tap indexes back into that same list to open DownloadActivity, and
 * onDestroy stops both queues.
 */
package com.app.learncab.Student

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.adapters.MockTestAdapter
import com.app.learncab.Student.datamodels.MockTestPaperModel
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.SessionManager
import com.facebook.shimmer.ShimmerFrameLayout
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Lists the mock test papers for the selected course and shows the student's credit balance as a
 * coloured ring. Taps on papers come back through onItemClick.
 */
class MockTestActivity : AppCompatActivity(), MockTestAdapter.OnItemClickListeners {

    /**
     * Session values (course, student and plan ids, token, category) read once in onCreate; every
     * request builder and the adapter set-up dereference it with !!, so none of them may run
     * before it is assigned.
     */
    internal var userData: HashMap<String, String>? = null
    private var mSessionManager: SessionManager? = null
    private lateinit var mBackButton: LinearLayout
    private lateinit var mockTestList: RelativeLayout
    private var mQuickMenuPaperRecyclerView: RecyclerView? = null
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    private var quickMenuPaperAdapter: MockTestAdapter? = null
    /**
     * Assigned only on a successful paper response; setDataToAdapter and onItemClick read it,
     * which is safe because the adapter that triggers clicks is created only after the list is
     * filled.
     */
    private lateinit var paperDataArrayList: ArrayList<MockTestPaperModel>
    private lateinit var mNoMockTest: CustomFontTextView
    private lateinit var mBalanceCredit: CustomFontTextView
    private lateinit var mViewCreditLayout: LinearLayout
    private lateinit var pBar: ProgressBar
    private var alertDialog2: AlertDialog? = null
    /**
     * Rebuilt on every viewWebServiceCall; the choice between the two credit hosts is made there.
     */
    private lateinit var viewCreditUrl: String
    private lateinit var packageType: String
    private lateinit var noOfDays: String
    private lateinit var packageStatus: String
    private lateinit var startDate: String
    private lateinit var endDate: String
    /**
     * These lateinit values are assigned only inside the successful credit response, so reading
     * any of them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var totalCredits: String
    private var shimmerContainer: ShimmerFrameLayout? = null
    /**
     * Both queues are kept only so onDestroy can stop them; each request method creates a fresh
     * queue.
     */
    private var creditQueue: RequestQueue? = null
    private var paperQueue: RequestQueue? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mock_test)

        mBackButton = findViewById<LinearLayout>(R.id.chapter_back_button)
        mBalanceCredit = findViewById<CustomFontTextView>(R.id.balance_credit)
        mNoMockTest = findViewById<CustomFontTextView>(R.id.no_chapter)
        mViewCreditLayout = findViewById<LinearLayout>(R.id.view_credit)
        pBar = findViewById<ProgressBar>(R.id.circularProgressbar)

        // Acts on ACTION_DOWN and returns true for every event, so back navigation fires as soon
        // as the finger touches down and no click listener would ever see the gesture.
        mBackButton.setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {

                    MotionEvent.ACTION_DOWN -> {
                        onBackPressed()
                    }
                }
                return true
            }
        })

        mQuickMenuPaperRecyclerView = findViewById<RecyclerView>(R.id.chapter_recycler_view)
        mockTestList = findViewById<RelativeLayout>(R.id.chapter_layout_new)

        mSessionManager = SessionManager(this)
        userData = mSessionManager!!.userDetails
        // userData must be set first because the credit URL and headers are built from it; the two
        // requests run concurrently and their responses may arrive in either order.
        viewWebServiceCall()

        // Same touch pattern as the back button: credit details open on finger down and the event
        // is always consumed.
        mViewCreditLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {

                    MotionEvent.ACTION_DOWN -> {
                        val i = Intent(this@MockTestActivity, ViewCreditActivity::class.java)
                        startActivity(i)
                    }
                }
                return true
            }
        })
        // The shimmer runs until the paper request succeeds, fails, or the activity pauses.
        shimmerContainer = findViewById(R.id.chapter_shimmer)
        shimmerContainer!!.startShimmer()
        loadPaperDataWebServiceCall()
    }

    private fun viewWebServiceCall() {
        val queue: RequestQueue

        queue = Volley.newRequestQueue(this)
        creditQueue = queue
        // isNullOrEmpty treats a missing key and an empty plan id alike. Without a plan the URL is
        // BASE_URL + "student_credit/credit-balance/<course>/<student>"; with one it is
        // CREDITS_BASE_URL + "credits/credit-balance/<student>/<plan>", so the id order and host
        // both change.
        viewCreditUrl = if (userData!![SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
            ApiUtils.BASE_URL + "student_credit/credit-balance/" + userData!![SessionManager.KEY_SELECTED_COURSE_ID] + "/" + userData!![SessionManager.KEY_STUDENT_ID]

        } else {

            ApiUtils.CREDITS_BASE_URL + "credits/credit-balance/" + userData!![SessionManager.KEY_STUDENT_ID] + "/" + userData!![SessionManager.KEY_SELECTED_PLAN_ID]
        }
        Log.e("loginUrl", "" + viewCreditUrl)
        val request: StringRequest = object : StringRequest(
                Request.Method.GET, viewCreditUrl,
                Response.Listener { response ->
                    Log.e("login", "onResponse: response " + response)
                    if (response != null) {
                        try {
                            val jobj = JSONObject(response)
                            val msg = jobj.getString("message")
                            // Any other message leaves the balance text, the ring and the lateinit
                            // fields untouched.
                            if (msg.equals("success", ignoreCase = true)) {
                                val jsonObject = jobj.getJSONObject("result")

                                // getString throws JSONException on a missing key; it is caught
                                // below, so fields assigned before the missing key keep their new
                                // values while the rest stay unset.
                                totalCredits = jsonObject.getString("total_credits")
                                startDate = jsonObject.getString("start_date")
                                endDate = jsonObject.getString("end_date")
                                packageType = jsonObject.getString("package_type")
                                packageStatus = jsonObject.getString("status")
                                val creditPerMonth = jsonObject.getString("credits_per_month")
                                noOfDays = jsonObject.getString("no_of_days")
                                val balanceCredit = jsonObject.getString("balance_credits")
                                mBalanceCredit.text = balanceCredit

                                // Three bands by balance: below 10 orange, 10 through 32 yellow,
                                // above 32 blue. For example, balance 25 with no plan and
                                // credits_per_month 40 gives a yellow ring with max 40, progress
                                // 25 and secondary progress 40.
                                if (Integer.parseInt(balanceCredit) < 10) {
                                    mBalanceCredit.setTextColor(resources.getColor(R.color.orange))
                                    val orange: Drawable = resources.getDrawable(R.drawable.orange_progress_circular_new)


                                    if (userData!![SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                                        // Without a plan the ring is scaled to the monthly
                                        // allowance; with a plan, to total_credits. Setting
                                        // secondary progress equal to max fills the background
                                        // track completely.
                                        pBar.setMax(Integer.parseInt(creditPerMonth))
                                        pBar.setProgress(Integer.parseInt(balanceCredit))
                                        pBar.setSecondaryProgress(Integer.parseInt(creditPerMonth))
                                        // The drawable is swapped after the values are set; each
                                        // band only differs in colour resource and drawable.
                                        pBar.setProgressDrawable(orange)
                                    } else {

                                        pBar.setMax(Integer.parseInt(totalCredits))
                                        pBar.setProgress(Integer.parseInt(balanceCredit))
                                        pBar.setSecondaryProgress(Integer.parseInt(totalCredits))
                                        pBar.setProgressDrawable(orange)
                                    }
                                } else if (Integer.parseInt(balanceCredit) in 10..32) {
                                    mBalanceCredit.setTextColor(resources.getColor(R.color.yellow_new))
                                    val yellow: Drawable = resources.getDrawable(R.drawable.yellow_progress_circular_new)
                                    if (userData!![SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {

                                        pBar.setMax(Integer.parseInt(creditPerMonth))
                                        pBar.setProgress(Integer.parseInt(balanceCredit))
                                        pBar.setSecondaryProgress(Integer.parseInt(creditPerMonth))
                                        pBar.setProgressDrawable(yellow)

                                    } else {
                                        pBar.setMax(Integer.parseInt(totalCredits))
                                        pBar.setProgress(Integer.parseInt(balanceCredit))
                                        pBar.setSecondaryProgress(Integer.parseInt(totalCredits))
                                        pBar.setProgressDrawable(yellow)

                                    }

                                } else if (Integer.parseInt(balanceCredit) > 32) {
                                    mBalanceCredit.setTextColor(resources.getColor(R.color.blue_new))
                                    val green: Drawable = resources.getDrawable(R.drawable.blue_progress_circular_new)
                                    if (userData!![SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                                        pBar.setMax(Integer.parseInt(creditPerMonth))
                                        pBar.setProgress(Integer.parseInt(balanceCredit))
                                        pBar.setSecondaryProgress(Integer.parseInt(creditPerMonth))
                                        pBar.setProgressDrawable(green)
                                    } else {
                                        pBar.setMax(Integer.parseInt(totalCredits))
                                        pBar.setProgress(Integer.parseInt(balanceCredit))
                                        pBar.setSecondaryProgress(Integer.parseInt(totalCredits))
                                        pBar.setProgressDrawable(green)
                                    }
                                }


                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                },
                Response.ErrorListener { error -> }) {

            // Volley calls this when it builds the network request, so the header choice reflects
            // userData at send time.
            override fun getHeaders(): Map<String, String> {
                var params: MutableMap<String, String> = HashMap()
                // Without a selected plan the user token is sent, otherwise the credits API subscription key
                if (userData!![SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                    params["x-auth-token"] = userData!![SessionManager.KEY_TOKEN].toString()
                } else {
                    params["Ocp-Apim-Subscription-Key"] = ApiUtils.SUBSCRIPTION_KEY
                }
                Log.e("login", "getHeaderParams: Data " + params.keys)
                return params
            }
        }
        // 600000 ms is a ten-minute socket timeout, with one retry and backoff multiplier 1, so
        // the retry also waits up to 600000 ms.
        request.retryPolicy = DefaultRetryPolicy(
                600000,
                1, 1f
        )
        queue.add(request)
    }

    private fun loadPaperDataWebServiceCall() {

        // The course id is followed by a trailing slash, and this request always uses the
        // x-auth-token header regardless of plan.
        val serviceURLPaper = ApiUtils.BASE_URL + "courses/get_mock_paper/" + userData!![SessionManager.KEY_SELECTED_COURSE_ID] + "/"
        Log.e("SERIESURL", "======>" + serviceURLPaper)

        val queue = Volley.newRequestQueue(this)
        paperQueue = queue
        val request = object : StringRequest(Request.Method.GET, serviceURLPaper, object : Response.Listener<String> {
            override fun onResponse(response: String) {
                Log.e("SERIESURL", "======>" + response)
                if (response != null) {
                    try {

                        val jobj = JSONObject(response)
                        val msg = jobj.getString("message")

                        // With any other message the shimmer keeps running and neither the list
                        // nor the empty message is made visible.
                        if (msg.equals("success", ignoreCase = true)) {
                            shimmerContainer!!.stopShimmer()
                            shimmerContainer!!.visibility = View.GONE
                            mockTestList.visibility = View.VISIBLE
                            // A fresh list is built on each success, so the adapter and
                            // onItemClick always index the latest response.
                            paperDataArrayList = ArrayList()
                            paperDataArrayList.clear()
                            val jsonArray = jobj.getJSONArray("result")
                            val count = jsonArray.length()

                            // Each entry needs both paper_name and paper_id; a missing key jumps
                            // to the catch with the shimmer already hidden and the list container
                            // showing.
                            for (i in 0 until count) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val paper_name: String?
                                val topic_id: String?

                                paper_name = jsonObject.getString("paper_name")
                                topic_id = jsonObject.getString("paper_id")
                                val paperModel = MockTestPaperModel(topic_id, paper_name)
                                paperDataArrayList.add(paperModel)
                            }

                            // An empty result array produces the same screen as a network error:
                            // the empty message instead of the recycler view.
                            if (paperDataArrayList.isEmpty()) {
                                mockTestList.visibility = View.VISIBLE
                                shimmerContainer!!.stopShimmer()
                                shimmerContainer!!.visibility = View.GONE
                                mNoMockTest.visibility = View.VISIBLE
                                mQuickMenuPaperRecyclerView!!.visibility = View.GONE
                            } else {

                                mNoMockTest.visibility = View.GONE
                                mQuickMenuPaperRecyclerView!!.visibility = View.VISIBLE
                                // This set-up runs once per activity because the paper request is
                                // made only from onCreate; a second pass would add another divider
                                // decoration.
                                mQuickMenuPaperRecyclerView!!.setHasFixedSize(true)
                                mLayoutManager = LinearLayoutManager(applicationContext)
                                mQuickMenuPaperRecyclerView!!.setLayoutManager(mLayoutManager)
                                mQuickMenuPaperRecyclerView!!.addItemDecoration(DividerItemDecoration(this@MockTestActivity, DividerItemDecoration.VERTICAL))

                                setDataToAdapter()
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }, object : Response.ErrorListener {

            // Any Volley failure, after the single retry, shows the empty message, so a user
            // cannot tell a network error from a course with no papers.
            override fun onErrorResponse(volleyError: VolleyError) {
                mockTestList.visibility = View.VISIBLE
                shimmerContainer!!.stopShimmer()
                shimmerContainer!!.visibility = View.GONE
                mNoMockTest.visibility = View.VISIBLE
                mQuickMenuPaperRecyclerView!!.visibility = View.GONE
            }
        }) {
            override fun getHeaders(): Map<String, String> {
                var params: MutableMap<String, String> = HashMap()
                // The !! requires a stored token; a null value throws when Volley asks for
                // headers.
                params["x-auth-token"] = userData!![SessionManager.KEY_TOKEN]!!
                Log.e("replyServiceParameter", "====>" + params.keys)
                return params

            }
        }
        request.retryPolicy = DefaultRetryPolicy(
                600000,
                1, 1f
        )
        queue.add(request)
    }

    private fun setDataToAdapter() {
        // The adapter is given the session category (also required non-null), this activity and
        // the same list instance that onItemClick reads.
        quickMenuPaperAdapter = MockTestAdapter(userData!![SessionManager.KEY_CATEGORY]!!, this, paperDataArrayList)
        mQuickMenuPaperRecyclerView!!.setAdapter(quickMenuPaperAdapter)
        // The listener is attached after the adapter is set on the view; taps then come back to
        // onItemClick.
        quickMenuPaperAdapter!!.SetOnItemClickListeners(this)

    }

    /**
     * Only viewPosition is used to pick the paper; position and status are ignored. The id and
     * name travel as extras under "paperId" and "paperName".
     */
    override fun onItemClick(view: View, position: Int, status: String, viewPosition: Int) {
        val i = Intent(this, DownloadActivity::class.java)
        val b = Bundle()
        b.putString("paperId", paperDataArrayList[viewPosition].paperId)
        b.putString("paperName", paperDataArrayList[viewPosition].paperName)
        i.putExtras(b)
        startActivity(i)

    }

    /**
     * The shimmer is hidden on pause, and no code in this class shows it again on return.
     */
    override fun onPause() {
        super.onPause()
        shimmerContainer!!.stopShimmer()
        shimmerContainer!!.visibility = View.GONE
    }

    /**
     * Both queues are stopped before super.onDestroy; the safe calls cover a queue that was never
     * created.
     */
    override fun onDestroy() {
        creditQueue?.stop()
        paperQueue?.stop()
        super.onDestroy()
    }
}
