/*
 * Shows a student's credit balance above a two-tab pager (ACTIVE and HISTORY) and refreshes that
 * balance from a web service. The session's user map supplies the course id, plan id, student id
 * and token. Whether a plan id is present picks the endpoint, the auth header and the progress
 * maximum. onCreateView, onResume and onHiddenChanged each send the request, and Volley delivers
 * the JSON reply on the main thread, where it sets the balance text colour, the circular progress
 * bar and two shared companion fields. The request queue is created on first use and stopped in
 * onDestroy.
 */
package com.app.learncab.Student.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.R
import com.app.learncab.Student.ViewCreditActivity
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.FragmentAdapter
import com.app.learncab.Student.utilities.SessionManager
import com.google.android.material.tabs.TabLayout

import org.json.JSONException
import org.json.JSONObject

class RecentFragment : Fragment() {
    private lateinit var fragments: ArrayList<Fragment>
    private lateinit var mContext: Context
    internal lateinit var sessionManager: SessionManager
    /**
     * Snapshot of the session details, re-read only in onCreateView and onHiddenChanged; onResume
     * and the request's header and URL code reuse whatever snapshot is current.
     */
    internal lateinit var user: HashMap<String, String>
    private lateinit var mBalanceCredit: CustomFontTextView
    private lateinit var pBar: ProgressBar
    private lateinit var viewCreditUrl: String
    private lateinit var mViewCredit: LinearLayout
    /**
     * Null until the first request; onDestroy stops it and clears it back to null, so a later call
     * would build a fresh queue.
     */
    private var requestQueue: RequestQueue? = null

    internal lateinit var tabLayout: TabLayout
    internal lateinit var viewPager: ViewPager

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // mContext is needed by onCreateView for SessionManager, the adapter, resources and fonts,
        // so it must be set here before any view work.
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e(TAG, "onCreate")
    }

    /**
     * These live at class level, so they are shared by every instance and survive this fragment's
     * destruction; only balanceCreditValue and packageStatus are written in this class.
     */
    companion object {
        var chapter_id: String? = null
        var chapter_name: String? = null
        var paperName: String? = null
        var desc: String? = null
        var description: String? = null
        var orderNotifications: String? = null
        var level: String? = null
        var courseId: String? = null
        var balanceCreditValue: String? = null
        var packageStatus: String? = null

        private var TAG: String? = "ChapterDetailFragment"

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recent, container, false)
        Log.e(TAG, "onCreateView")

        viewPager = view.findViewById(R.id.viewPager)
        tabLayout = view.findViewById(R.id.tabs)
        mViewCredit = view.findViewById(R.id.view_credit)
        sessionManager = SessionManager(mContext)
        user = sessionManager.userDetails
        mBalanceCredit = view.findViewById(R.id.balance_credit)
        pBar = view.findViewById(R.id.circularProgressbar)
        // Must run after viewPager and tabLayout are assigned above, since it wires one to the
        // other.
        setStatePageAdapter()
        // The activity starts on ACTION_DOWN, at the first touch rather than on release, and
        // returning true consumes every event, so no click handling runs on this view.
        mViewCredit.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN ->
                        startActivity(Intent(activity, ViewCreditActivity::class.java))
                }
                return true
            }
        })
        val selectedCourseNew = user[SessionManager.KEY_SELECTED_COURSE_ID]
        // If the session has no selected course id, the !! throws here before any request is sent.
        viewWebServiceCall(selectedCourseNew!!)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.e(TAG, "onActivityCreated")
    }

    override fun onResume() {
        super.onResume()
        Log.e(TAG, "onResume")
        val selectedCourseNew = user[SessionManager.KEY_SELECTED_COURSE_ID]
        // On first display this runs right after onCreateView, so two balance requests go out back
        // to back.
        viewWebServiceCall(selectedCourseNew!!)
    }

    override fun onPause() {
        super.onPause()
        Log.e(TAG, "onPause")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e(TAG, "onDestroy")
        // Stopping the queue keeps pending requests from being dispatched once the fragment is
        // gone.
        requestQueue?.stop()
        requestQueue = null
    }

    /**
     * Each call sends one GET on the fragment's request queue. An empty or missing plan id selects
     * the course endpoint (course id, then student id). Otherwise it selects the credits endpoint
     * (student id, then plan id).
     */
    private fun viewWebServiceCall(selectedCourseNew: String) {
        // Reuses the stored queue if present; otherwise creates one and stores it through also, so
        // all calls share one queue.
        val queue = requestQueue ?: Volley.newRequestQueue(mContext).also { requestQueue = it }
        viewCreditUrl = if (user[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
            ApiUtils.BASE_URL + "student_credit/credit-balance/" + selectedCourseNew + "/" + user[SessionManager.KEY_STUDENT_ID]
        } else {
            ApiUtils.CREDITS_BASE_URL + "credits/credit-balance/" + user[SessionManager.KEY_STUDENT_ID] + "/" + user[SessionManager.KEY_SELECTED_PLAN_ID]
        }
        Log.e("loginUrl", viewCreditUrl + "")
        val stringRequest = object : StringRequest(Request.Method.GET, viewCreditUrl, Response.Listener { response ->
            Log.e("RecentViewCredit", "onResponse: response $response")
            if (response != null) {
                // The reply can arrive after the fragment is detached, and the code below touches
                // views and mContext resources, so it returns early unless the fragment is still
                // added.
                if (isAdded && activity != null) {
                    try {
                        val jsonObject = JSONObject(response)
                        val message = jsonObject.getString("message")
                        // Any other message leaves the text and progress bar as they were.
                        if (message.equals("success", ignoreCase = true)) {
                            val secondObject = jsonObject.getJSONObject("result")
                            val creditPerMonth =
                                    secondObject.getString("credits_per_month")
                            val balanceCredits =
                                    secondObject.getString("balance_credits")
                            // Read on both paths. getString throws JSONException if any of these
                            // keys is absent, which the catch below absorbs after the earlier
                            // assignments have run.
                            val totalCredits = secondObject.getString("total_credits");
                            balanceCreditValue = balanceCredits
                            packageStatus = secondObject.getString("status")
                            mBalanceCredit.setText(balanceCredits)
                            // Three bands by balance: below 10 is orange, 10 to 32 inclusive is
                            // yellow, above 32 is blue. Example with no plan id, balance_credits
                            // "25" and credits_per_month "40": yellow, max 40, progress 25,
                            // secondaryProgress 40.
                            if (balanceCredits.toInt() < 10) {
                                mBalanceCredit.setTextColor(mContext.resources.getColor(R.color.orange))
                                val progressDrawable: Drawable
                                progressDrawable = mContext.resources.getDrawable(R.drawable.orange_progress_circular_new)

                                // Without a plan id the ring's full scale is the monthly
                                // allowance; with one it is total_credits.
                                if (user[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                                    pBar.max = creditPerMonth.toInt()
                                    pBar.progress = balanceCredits.toInt()
                                    pBar.secondaryProgress = creditPerMonth.toInt()
                                    pBar.progressDrawable = progressDrawable
                                } else {
                                    pBar.max = totalCredits.toInt()
                                    pBar.progress = balanceCredits.toInt()
                                    pBar.secondaryProgress = totalCredits.toInt()
                                    pBar.progressDrawable = progressDrawable
                                }

                            } else if (balanceCredits.toInt() >= 10 && balanceCredits.toInt() <= 32) {
                                mBalanceCredit.setTextColor(mContext.resources.getColor(R.color.yellow_new))
                                val progressDrawable: Drawable
                                progressDrawable = mContext.resources.getDrawable(R.drawable.yellow_progress_circular_new)
                                if (user[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                                    pBar.max = creditPerMonth.toInt()
                                    pBar.progress = balanceCredits.toInt()
                                    pBar.secondaryProgress = creditPerMonth.toInt()
                                    pBar.progressDrawable = progressDrawable
                                } else {
                                    pBar.max = totalCredits.toInt()
                                    pBar.progress = balanceCredits.toInt()
                                    pBar.secondaryProgress = totalCredits.toInt()
                                    pBar.progressDrawable = progressDrawable
                                }

                            } else if (balanceCredits.toInt() > 32) {
                                mBalanceCredit.setTextColor(mContext.resources.getColor(R.color.blue_new))
                                val progressDrawable: Drawable
                                progressDrawable = mContext.resources.getDrawable(R.drawable.blue_progress_circular_new)
                                if (user[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                                    pBar.max = creditPerMonth.toInt()
                                    pBar.progress = balanceCredits.toInt()
                                    pBar.secondaryProgress = creditPerMonth.toInt()
                                    pBar.progressDrawable = progressDrawable
                                } else {
                                    pBar.max = totalCredits.toInt()
                                    pBar.progress = balanceCredits.toInt()
                                    pBar.secondaryProgress = totalCredits.toInt()
                                    pBar.progressDrawable = progressDrawable
                                }

                            }

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }, Response.ErrorListener { error -> Log.e("RecentViewCredit", "onErrorResponse: $error") }) {
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                // Mirrors the URL choice: the course endpoint gets the session token, and the
                // credits endpoint gets the subscription key. A missing token becomes the text
                // "null" through toString.
                if (user[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                    params["x-auth-token"] = user[SessionManager.KEY_TOKEN].toString()
                } else {
                    params["Ocp-Apim-Subscription-Key"] = ApiUtils.SUBSCRIPTION_KEY
                }
                // Only header names are logged, not their values.
                Log.e("login", "getHeaderParams: Data ${params.keys}")

                return params
            }
        }
        // Volley's arguments are a 600000 ms (ten minute) initial timeout, one retry, and a
        // backoff multiplier of 1.0, so the retry waits the same timeout again.
        stringRequest.retryPolicy = DefaultRetryPolicy(600000, 1, 1.0f)
        queue.add(stringRequest)
    }

    private fun setStatePageAdapter() {
        // Each call builds new child fragments and a new adapter, replacing whatever the pager
        // showed before.
        fragments = ArrayList()
        fragments.add(RecentActiveFragment())
        fragments.add(RecentHistoryNewFragment())
        val adapter = FragmentAdapter(childFragmentManager, mContext, fragments)
        viewPager.adapter = adapter

        // setupWithViewPager rebuilds the tabs from the adapter, so the custom titles and font
        // must be applied after it; the casts assume both tabs now exist.
        tabLayout.setupWithViewPager(viewPager)
        (tabLayout.getTabAt(0) as TabLayout.Tab).setText("ACTIVE")
        (tabLayout.getTabAt(1) as TabLayout.Tab).setText("HISTORY")

        // Runs after the titles are set, on the tab views that setupWithViewPager just created.
        setCustomFont()

        // All three callbacks are empty, so tab changes are handled only by the pager binding.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }
        })
    }

    fun setCustomFont() {
        // Apply the bold font to every text view inside each tab
        val vg = tabLayout.getChildAt(0) as ViewGroup
        val tabsCount = vg.childCount

        for (j in 0 until tabsCount) {
            val vgTab = vg.getChildAt(j) as ViewGroup
            val tabChildsCount = vgTab.childCount

            for (i in 0 until tabChildsCount) {
                val tabViewChild = vgTab.getChildAt(i)
                if (tabViewChild is TextView) {
                    // Builds a new Typeface from assets for each TextView found.
                    tabViewChild.setTypeface(Typeface.createFromAsset(mContext.assets, "fonts/NunitoSans-Bold.ttf"))
                }
            }
        }
    }

    /**
     * Both branches do the same work: re-read the session, resend the balance request, and rebuild
     * the pager. The balance and tabs are refreshed whether the fragment is being shown or hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            Log.e("Recent", "===>onFragmentShow")
            // A new SessionManager is made so that user reflects any course or plan change made
            // elsewhere before the request URL is built.
            sessionManager = SessionManager(mContext)
            user = sessionManager.userDetails
            val selectedCourseNew = user[SessionManager.KEY_SELECTED_COURSE_ID]
            viewWebServiceCall(selectedCourseNew!!)
            setStatePageAdapter()
        } else {
            Log.e("Recent", "===>onFragmentHidden")
            sessionManager = SessionManager(mContext)
            user = sessionManager.userDetails
            val selectedCourseNew = user[SessionManager.KEY_SELECTED_COURSE_ID]
            viewWebServiceCall(selectedCourseNew!!)
            setStatePageAdapter()
        }
    }
}
