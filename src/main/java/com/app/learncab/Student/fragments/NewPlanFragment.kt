/*
 * Shows a student's credit balance, current plan and purchasable packages for the selected course,
 * and hosts a two-tab pager. Creating the view, resuming and toggling hidden state each fetch the
 * credit balance. That response fills the package fields and then starts a membership request and
 * a package-list request, all on one lazily created Volley queue. The package response builds
 * PackageDataModel rows, picks which current-plan summary to show from the session's category,
 * membership id, plan id and package status, binds the list and ends the shimmer placeholder.
 * Tapping a row may open a checkout bottom sheet, and tapping the header opens a dialog built from
 * the balance fields.
 */
package com.app.learncab.Student.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.R
import com.app.learncab.Student.ViewCreditActivity
import com.app.learncab.Student.adapters.PackageDataAdapter
import com.app.learncab.Student.datamodels.PackageDataModel
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.FragmentAdapter
import com.app.learncab.Student.utilities.SessionManager
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.tabs.TabLayout

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.json.JSONException
import org.json.JSONObject

/**
 * The adapter reports row taps back through onItemClick, which is registered every time a new
 * PackageDataAdapter is built.
 */
class NewPlanFragment : Fragment(), PackageDataAdapter.OnItemClickListener {
    /**
     * Set in onAttach, so it is available to every later lifecycle call and network callback while
     * the fragment is attached.
     */
    internal lateinit var mContext: Context

    /**
     * Assigned in planInfo just before the dialog is shown. The close handler only runs after
     * show, so it never sees this unassigned.
     */
    private lateinit var alertDialog2: AlertDialog
    private lateinit var mLayoutManager: RecyclerView.LayoutManager
    private lateinit var packageDataAdapter: PackageDataAdapter
    /**
     * Replaced with a fresh list on every successful package response. onItemClick reads rows from
     * it by the position the adapter reports.
     */
    private lateinit var mPackageArrayList: ArrayList<PackageDataModel>

    internal lateinit var sessionManager: SessionManager
    /**
     * Snapshot of the session map. It is reassigned in onCreateView, plansWebServiceCall and
     * onHiddenChanged, so later reads see the most recent snapshot.
     */
    internal lateinit var user: HashMap<String, String>

    private var mViewCreditLayout: LinearLayout? = null

    /**
     * These six values are filled only by the credit-balance response. planInfo and the
     * professional branches of the package response read them.
     */
    internal lateinit var packageType: String
    internal lateinit var noOfDays: String
    internal lateinit var totalCredits: String
    internal lateinit var startDate: String
    internal lateinit var endDate: String
    internal lateinit var packageStatus: String
    /**
     * Set from the membership response. An empty value means the response had no membershipId key.
     */
    private lateinit var memberShipId: String

    private lateinit var currentPlanName: String

    private lateinit var viewCreditUrl: String

    /**
     * Holds "Day" or "Days" for the row currently being built in the package loop; it is
     * overwritten for each row.
     */
    private lateinit var mPackageMonthName: String

    /**
     * Created on first use by requestQueue() and stopped and cleared in onDestroy.
     */
    private var mRequestQueue: RequestQueue? = null

    /**
     * A single instance, so setStatePageAdapter can remove it and add it again without stacking
     * duplicate listeners.
     */
    private val tabSelectedListener = StatePageTabSelectedListener()

    /**
     * Returns the cached queue, or creates one from mContext and stores it. After onDestroy clears
     * the field, the next call builds a new queue.
     */
    private fun requestQueue(): RequestQueue =
        mRequestQueue ?: Volley.newRequestQueue(mContext).also { mRequestQueue = it }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stored here because the view setup and the request helpers need a Context before and
        // outside any view callback.
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e(TAG, "onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_new_plans, container, false)
        // The field assignments below must run before any network callback, because the response
        // handlers write into these views.
        Log.e(TAG, "onCreateView")
        viewPager = view.findViewById(R.id.viewPager)
        tabLayout = view.findViewById(R.id.tabs)
        mViewCredit = view.findViewById(R.id.view_credit)
        mActionBarLayout = view.findViewById(R.id.action_bar_plan)
        mSchoolLayout = view.findViewById(R.id.student_school_view)
        mProfesstionalLayout = view.findViewById(R.id.student_professional_view)
        membershipLayout = view.findViewById(R.id.membership_pack_subscribe)

        // Session data is read here first, because the credit request below builds its URL and
        // headers from it.
        sessionManager = SessionManager(mContext)
        user = sessionManager.userDetails
        mBalanceCredit = view.findViewById(R.id.balance_credit)
        pBar = view.findViewById(R.id.circularProgressbar)
        // Opens the credit screen on the finger-down event. Returning true consumes the gesture,
        // so the later events of the touch are not handled elsewhere.
        mViewCredit.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {

                        val newPlanFragment =
                            Intent(activity, ViewCreditActivity::class.java)
                        startActivity(newPlanFragment)
                    }
                }
                return true
            }
        })

        // Throws if the session has no selected course id, because of the non-null assertion.
        viewWebServiceCall(user[SessionManager.KEY_SELECTED_COURSE_ID]!!)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shimmer runs until the package response stops and hides it, or until onPause does.
        requireView().findViewById<ShimmerFrameLayout>(R.id.new_plan_shimmer_layout)
            .startShimmer()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.e(TAG, "onActivityCreated")
    }

    override fun onResume() {
        super.onResume()
        Log.e(TAG, "onResume")
        // Refetches on every resume, so the balance and package list reflect whatever changed
        // while the fragment was paused.
        viewWebServiceCall(user[SessionManager.KEY_SELECTED_COURSE_ID]!!)

    }

    override fun onPause() {
        super.onPause()
        // Stopping and hiding here means that after a pause the placeholder is not shown again,
        // even if the new request is still pending.
        requireView().findViewById<ShimmerFrameLayout>(R.id.new_plan_shimmer_layout)
            .stopShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.new_plan_shimmer_layout)
            .visibility = View.GONE
        Log.e(TAG, "onPause")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the queue halts its dispatchers. Nulling the field lets requestQueue() build a
        // fresh queue if a request is made later.
        mRequestQueue?.stop()
        mRequestQueue = null
        Log.e(TAG, "onDestroy")
    }

    /**
     * Fetches the balance for the selected course. The response handler chains the membership and
     * package requests, so this call is the entry point for the whole refresh.
     */
    private fun viewWebServiceCall(selectedCourseNew: String) {
        // Each call reuses the fragment's RequestQueue.
        val queue = requestQueue()
        // Picks the endpoint from the selected plan id. With no plan id the URL is BASE_URL plus
        // "student_credit/credit-balance/<course>/<student>". With a plan id it is
        // CREDITS_BASE_URL plus "credits/credit-balance/<student>/<plan>".
        viewCreditUrl = if (user[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
            ApiUtils.BASE_URL + "student_credit/credit-balance/" + selectedCourseNew + "/" + user[SessionManager.KEY_STUDENT_ID]
        } else {
            ApiUtils.CREDITS_BASE_URL + "credits/credit-balance/" + user[SessionManager.KEY_STUDENT_ID] + "/" + user[SessionManager.KEY_SELECTED_PLAN_ID]
        }
        Log.e("loginUrl", "" + viewCreditUrl)
        val viewCreditRequest: StringRequest = object : StringRequest(Method.GET, viewCreditUrl,
            ViewResponseListener(this@NewPlanFragment),
            ViewErrorListener) {

            // Volley calls this when it sends the request, so the header reads the user map as it
            // stands at send time, not at enqueue time.
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // Mirrors the URL choice. The token header goes to the base host and the
                // subscription-key header goes to the credits host.
                if (user[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                    params["x-auth-token"] =
                        user[SessionManager.KEY_TOKEN].toString()
                } else {
                    params["Ocp-Apim-Subscription-Key"] = ApiUtils.SUBSCRIPTION_KEY
                }
                Log.e("login", "getHeaderParams: Data ${params.keys}")
                return params
            }
        }
        // Allows 600000 ms, which is ten minutes, per attempt, with the library's default retry
        // count and backoff multiplier.
        viewCreditRequest.retryPolicy = DefaultRetryPolicy(
            600000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        queue.add(viewCreditRequest)
    }

    /**
     * Builds a fresh pair of child pages each time it is called, so repeated calls from
     * onHiddenChanged replace the pager contents rather than adding to them.
     */
    internal fun setStatePageAdapter() {
        fragments = ArrayList()
        fragments.add(PlansFragment())
        fragments.add(BundlesFragment())

        // Uses childFragmentManager, so the pages are owned by this fragment rather than the
        // activity.
        val adapter = FragmentAdapter(childFragmentManager, mContext, fragments)
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)
        // setupWithViewPager recreates the tabs, so the labels and the font have to be applied
        // after it.
        tabLayout.getTabAt(0)!!.text = "PLANS"
        tabLayout.getTabAt(1)!!.text = "BUNDLES"

        setCustomFont()

        // Removing the listener before adding it keeps exactly one registration across repeated
        // calls.
        tabLayout.removeOnTabSelectedListener(tabSelectedListener)
        tabLayout.addOnTabSelectedListener(tabSelectedListener)
        // Recreated tabs come from TabLayout's pool with their old label setting, so the
        // unselected one is labelled again here.
        tabLayout.getTabAt(1 - tabLayout.selectedTabPosition)!!.tabLabelVisibility = TabLayout.TAB_LABEL_VISIBILITY_LABELED
    }

    /**
     * Walks the TabLayout's first child, the tab strip, then each tab view's children, and applies
     * the asset font to every TextView it finds. It must run after the tabs exist.
     */
    fun setCustomFont() {
        val vg = tabLayout.getChildAt(0) as ViewGroup
        val tabsCount = vg.childCount
        for (j in 0 until tabsCount) {
            val vgTab = vg.getChildAt(j) as ViewGroup
            val tabChildsCount = vgTab.childCount
            for (i in 0 until tabChildsCount) {
                val tabViewChild = vgTab.getChildAt(i)
                if (tabViewChild is TextView) {
                    // Loads the typeface from assets once for each TextView found, rather than
                    // reusing one instance.
                    tabViewChild.typeface = Typeface.createFromAsset(
                        mContext.assets,
                        "fonts/NunitoSans-Bold.ttf"
                    )
                }
            }
        }
    }

    /**
     * Hides the label on the selected or reselected tab and shows it on the tab being left. In
     * effect only unselected tabs carry text.
     */
    private class StatePageTabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            tab.tabLabelVisibility = TabLayout.TAB_LABEL_VISIBILITY_UNLABELED
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            tab.tabLabelVisibility = TabLayout.TAB_LABEL_VISIBILITY_LABELED
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
            tab.tabLabelVisibility = TabLayout.TAB_LABEL_VISIBILITY_UNLABELED
        }
    }

    // Fills the credit balance and current package details, then loads membership and plans
    private class ViewCreditResponseListener(private val fragment: NewPlanFragment) :
        Response.Listener<String> {
        /**
         * Runs on the main thread when the balance request succeeds.
         */
        override fun onResponse(response: String?) {
            Log.e("viewCredit", "onResponse: response $response")
            // Skips the response when the fragment has been detached, because the steps below
            // touch views and the fragment's Context.
            if (fragment.activity == null || !fragment.isAdded || response == null) {
                return
            }
            try {
                val jsonObject = JSONObject(response)
                // Fields are filled only when the message is "success", compared without regard to
                // case. Any other message still falls through to the two follow-up requests.
                if (jsonObject.getString("message").equals("success", ignoreCase = true)) {
                    val data = jsonObject.getJSONObject("data")
                    // Stored in the companion as well, so the latest balance is readable without
                    // this fragment instance.
                    NewPlanFragment.balanceCreditValue = data.getString("balance_credits")
                    fragment.mBalanceCredit.text = NewPlanFragment.balanceCreditValue
                    fragment.packageType = data.getString("package_type")
                    fragment.noOfDays = data.getString("no_of_days")
                    fragment.totalCredits = data.getString("total_credits")
                    fragment.startDate = data.getString("start_date")
                    fragment.endDate = data.getString("end_date")
                    fragment.packageStatus = data.getString("status")
                    // The header becomes clickable only after the fields planInfo reads have been
                    // assigned.
                    fragment.mActionBarLayout.setOnClickListener { fragment.planInfo() }
                }
                // Both follow-up requests go onto the same queue. If parsing throws before this
                // line, such as on a missing "message" or "data" key, neither is sent.
                fragment.membershipPackagesWebServiceCall()
                fragment.plansWebServiceCall()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Logs the failure only; no view state changes.
     */
    private object ViewCreditErrorListener : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError?) {
            Log.e("viewCredit", "onErrorResponse: $error")
        }
    }

    /**
     * Logs the failure only. The shimmer is left as it was, because only the success path hides
     * it.
     */
    private object PlansErrorListener : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError?) {
            Log.e("plan", "onErrorResponse: $error")
        }
    }

    /**
     * Builds the plan-details dialog from the fields the balance response filled. It is reachable
     * only through the header click set in that response.
     */
    internal fun planInfo() {
        val dialogBuilder = AlertDialog.Builder(mContext)
        val inflater = layoutInflater
        val dialogView: View = inflater.inflate(R.layout.dialog_plan_info, null)
        dialogBuilder.setView(dialogView)
        val planPackageName = dialogView.findViewById<CustomFontTextView>(R.id.plan_package_name)
        val planCreditClose = dialogView.findViewById<LinearLayout>(R.id.plan_credit_close)
        val packageCredit = dialogView.findViewById<CustomFontTextView>(R.id.package_credits)
        val packageTotalCredit = dialogView.findViewById<CustomFontTextView>(R.id.package_total_credits)
        // The labels read "Views" for school and "Credits" for professional. Any other category
        // keeps the layout's own text.
        if(user[SessionManager.KEY_CATEGORY].equals("school", ignoreCase = true)){
            packageCredit.text = "Total Views"
            packageTotalCredit.text = "Views"
        }else if(user[SessionManager.KEY_CATEGORY].equals("professional", ignoreCase = true)){
            packageCredit.text = "Total Credits"
            packageTotalCredit.text = "Credits"
        }


        // Dismisses the dialog on the finger-down event and consumes the touch.
        planCreditClose.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        alertDialog2.dismiss()
                    }
                }
                return true
            }
        })
        val planNumberMonth = dialogView.findViewById<CustomFontTextView>(R.id.month_number)
        planNumberMonth.text = noOfDays

        val planMonthStatus = dialogView.findViewById<CustomFontTextView>(R.id.package_status)
        // Parses the status as an int. 1 shows " Expires on" and 0 shows " Expired on"; other
        // numbers leave the layout text unchanged.
        if (packageStatus.toInt() == 1) {
            planMonthStatus.text = " Expires on"
        } else if (packageStatus.toInt() == 0) {
            planMonthStatus.text = " Expired on"
        }

        val planNumberName = dialogView.findViewById<CustomFontTextView>(R.id.month_names)
        // An empty day count leaves the unit label untouched. Otherwise "1" gives "Day" and "30"
        // gives "Days".
        if (noOfDays.isNotEmpty()) {
            if (noOfDays.toInt() > 1) {
                planNumberName.text = "Days"
            } else {
                planNumberName.text = "Day"
            }
        }
        // Without a selected plan id the name comes from the balance response's package_type; with
        // one it comes from the session's plan name.
        if (user[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()){
            planPackageName.text = packageType
        }else{
            planPackageName.text = user[SessionManager.KEY_SELECTED_PLAN_NAME]
        }
        val packageTotalCredits =
            dialogView.findViewById<CustomFontTextView>(R.id.package_total_creditss)
        packageTotalCredits.text = totalCredits
        val purchaseMonthName =
            dialogView.findViewById<CustomFontTextView>(R.id.purchase_month_name)
        // convert_date returns the raw string if it can't parse it, so an unexpected format is
        // shown as received.
        purchaseMonthName.text = convert_date(startDate)


        val expireMonthName = dialogView.findViewById<CustomFontTextView>(R.id.expire_month_name)
        expireMonthName.text = convert_date(endDate)

        alertDialog2 = dialogBuilder.create()

        alertDialog2.show()
    }

    /**
     * Fetches membership data only to learn memberShipId, which the professional branch of the
     * package response checks.
     */
    internal fun membershipPackagesWebServiceCall() {
        val queue = requestQueue()

        // The path carries the selected course id, the main course id and the student id, in that
        // order.
        val loginUrl =
            ApiUtils.BASE_URL + "student_package/membership/packages/" + user[SessionManager.KEY_SELECTED_COURSE_ID] + "/" + user[SessionManager.KEY_SELECTED_MAIN_COURSE_ID] + "/" + user[SessionManager.KEY_STUDENT_ID]

        Log.e("membership", "" + loginUrl)
        val membershipRequest: StringRequest = object : StringRequest(Method.GET, loginUrl,
            Response.Listener { response ->
                try {
                    val jsonObject = JSONObject(response)
                    val message = jsonObject.getString("message")
                    if (message.equals("success", ignoreCase = true)) {

                        // A missing membershipId key stores an empty string, which the package
                        // response treats as having no membership. On a non-success message the
                        // field keeps its previous value.
                        memberShipId = if (jsonObject.has("membershipId")) {
                            jsonObject.getString("membershipId")
                        }else{
                            ""
                        }


                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->

            }) {
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["x-auth-token"] =
                    user[SessionManager.KEY_TOKEN].toString()
                return params
            }
        }
        membershipRequest.retryPolicy = DefaultRetryPolicy(
            600000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        queue.add(membershipRequest)

    }

    /**
     * Fetches the purchasable packages and the current plan, then decides what the plan summary
     * shows and binds the list.
     */
    internal fun plansWebServiceCall() {
         // Reloads the session so the URL and the token header use the latest stored values.
         sessionManager = SessionManager(mContext)
         user = sessionManager.userDetails
        val queue = requestQueue()
        val loginUrl =
            ApiUtils.BASE_URL + "student_package/packages/" + user[SessionManager.KEY_SELECTED_COURSE_ID] + "/" + user[SessionManager.KEY_STUDENT_ID]

        Log.e("loginUrl", "" + loginUrl)
        val loginRequest: StringRequest = object : StringRequest(Method.GET, loginUrl,
            Response.Listener { response ->
                Log.e("plan", "onResponse: response $response")
                // Skips the response when the fragment is no longer attached, because every branch
                // below calls requireView.
                if (activity != null && isAdded) {
                    try {
                        if (response != null) {
                            val jsonObject1 = JSONObject(response)

                            val message = jsonObject1.getString("message")
                            if (message.equals("success", ignoreCase = true)) {
                                // A new list replaces the old one before parsing. A later
                                // JSONException leaves the rows parsed so far in this list, while
                                // the adapter still shows the old data.
                                mPackageArrayList = ArrayList()
                                // The current plan block is required; a missing key throws, and
                                // the handler below catches it.
                                val currentPlan = jsonObject1.getJSONObject("current_plan")
                                currentPlanName = currentPlan.getString("package_type")
                                val expireData = currentPlan.getString("expiry_date")
                                val planStatus = currentPlan.getString("status")

                                val jsonArray = jsonObject1.getJSONArray("data")
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    val title = jsonObject.getString("title")
                                    val id = jsonObject.getString("_id")
                                    val amountNumber = jsonObject.getString("amount")
                                    if (title != null) {
                                        when (title) {
                                            "Gold Plus" -> {
                                            }
                                            "Platinum Plus" -> {
                                            }
                                        }
                                    }
                                    val credits = jsonObject.getString("total_credits")
                                    // The raw total_credits gets a suffix. For example "120"
                                    // becomes "120 credits".
                                    val packageCredits = "$credits credits"
                                    // The display amount wraps the raw value with the escaped
                                    // currency symbol and " /-". The raw value is kept separately
                                    // as amountNumber.
                                    val amount =
                                        "\u20B9 " + jsonObject.getString("amount") + " /-"
                                    val number = jsonObject.getString("no_of_days")
                                    // Needs a numeric no_of_days. "1" or "0" gives "Day" and "30"
                                    // gives "Days".
                                    mPackageMonthName =
                                        if (number.toInt() > 1) {
                                            "Days"
                                        } else {
                                            "Day"
                                        }
                                    val startColor = jsonObject.getString("g_start_color")
                                    val endColor = jsonObject.getString("g_end_color")
                                    val mainCourseId = jsonObject.getString("main_course_id")
                                    var packageType = jsonObject.getString("package_type")


                                    // The argument order must match the PackageDataModel
                                    // constructor, because every argument is a String and a swap
                                    // would still compile.
                                    val packageData =
                                        PackageDataModel(
                                            title,
                                            packageCredits,
                                            amount,
                                            number,
                                            mPackageMonthName,
                                            id,
                                            amountNumber,
                                            startColor,
                                            endColor,
                                            mainCourseId,
                                            packageType
                                        )

                                    mPackageArrayList.add(packageData)
                                }

                                // A new layout manager is built on each response. Only the school
                                // and professional branches attach it to the list.
                                mLayoutManager = LinearLayoutManager(activity)
                                // School users never see the membership offer. The summary uses
                                // the response's current plan, where status "0" shows "expired on"
                                // and "1" shows "valid until".
                                if (user[SessionManager.KEY_CATEGORY].equals(
                                        "school",
                                        ignoreCase = true
                                    )
                                ) {
                                    requireView().findViewById<LinearLayout>(R.id.membership_pack_subscribe).visibility = View.GONE
                                    requireView().findViewById<LinearLayout>(R.id.current_plans_layoutsss).visibility = View.VISIBLE
                                    requireView().findViewById<CustomFontTextView>(R.id.current_package_plan_namessss).text = currentPlanName
                                    requireView().findViewById<CustomFontTextView>(R.id.current_plan_expire_datesssssss).text = expireData
                                    if (planStatus == "0"){
                                        requireView().findViewById<CustomFontTextView>(R.id.expireStatussssssss).text = "expired on"
                                    }else if (planStatus == "1"){
                                        requireView().findViewById<CustomFontTextView>(R.id.expireStatussssssss).text = "valid until"
                                    }

                                    requireView().findViewById<RecyclerView>(R.id.package_recycler_viewsss)
                                        .layoutManager = mLayoutManager
                                    packageDataAdapter =
                                        PackageDataAdapter(mContext, mPackageArrayList)
                                    requireView().findViewById<RecyclerView>(R.id.package_recycler_viewsss)
                                        .adapter = packageDataAdapter
                                    packageDataAdapter.notifyDataSetChanged()

                                    //implement setOnItemClick Listener
                                    packageDataAdapter.SetOnItemClickListener(this@NewPlanFragment)
                                }else if (user[SessionManager.KEY_CATEGORY].equals(
                                        "professional",
                                        ignoreCase = true
                                    )
                                ) {
                                    // For professional users: with a membership id, the offer is
                                    // hidden. The summary then uses the session plan and the
                                    // converted endDate only when a plan id is selected and
                                    // packageStatus is "1"; otherwise it uses the response's
                                    // current plan. Without a membership id, the offer is shown,
                                    // and the summary source again depends on whether a plan id is
                                    // selected.
                                    Log.e("PLANMEMBERSHIPID", "====>$memberShipId")
                                    if (memberShipId.isNotEmpty()){
                                        if (!user[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()){
                                            Log.e("PLANPACKSTATUS", "===>$packageStatus")
                                            // packageStatus here is the instance field filled by
                                            // the balance response, not the companion property of
                                            // the same name.
                                            if (packageStatus.equals("1",ignoreCase = true)){
                                                requireView().findViewById<LinearLayout>(R.id.membership_pack_subscribe).visibility = View.GONE
                                                requireView().findViewById<LinearLayout>(R.id.current_plans_layoutsss).visibility = View.VISIBLE
                                                requireView().findViewById<CustomFontTextView>(R.id.current_package_plan_namessss).text = user[SessionManager.KEY_SELECTED_PLAN_NAME]
                                                requireView().findViewById<CustomFontTextView>(R.id.current_plan_expire_datesssssss).text = convert_date(endDate)
                                                if (packageStatus == "0"){
                                                    requireView().findViewById<CustomFontTextView>(R.id.expireStatussssssss).text = "expired on"
                                                }else if (packageStatus == "1"){
                                                    requireView().findViewById<CustomFontTextView>(R.id.expireStatussssssss).text = "valid until"
                                                }

                                                requireView().findViewById<RecyclerView>(R.id.package_recycler_viewsss)
                                                    .layoutManager = mLayoutManager
                                                packageDataAdapter =
                                                    PackageDataAdapter(mContext!!, mPackageArrayList)
                                                requireView().findViewById<RecyclerView>(R.id.package_recycler_viewsss)
                                                    .adapter = packageDataAdapter
                                                packageDataAdapter.notifyDataSetChanged()

                                                //implement setOnItemClick Listener
                                                packageDataAdapter.SetOnItemClickListener(this@NewPlanFragment)
                                            }else{
                                                requireView().findViewById<LinearLayout>(R.id.membership_pack_subscribe).visibility = View.GONE
                                                requireView().findViewById<LinearLayout>(R.id.current_plans_layoutsss).visibility = View.VISIBLE
                                                requireView().findViewById<CustomFontTextView>(R.id.current_package_plan_namessss).text = currentPlanName
                                                requireView().findViewById<CustomFontTextView>(R.id.current_plan_expire_datesssssss).text = expireData
                                                if (planStatus == "0"){
                                                    requireView().findViewById<CustomFontTextView>(R.id.expireStatussssssss).text = "expired on"
                                                }else if (planStatus == "1"){
                                                    requireView().findViewById<CustomFontTextView>(R.id.expireStatussssssss).text = "valid until"
                                                }

                                                requireView().findViewById<RecyclerView>(R.id.package_recycler_viewsss)
                                                    .layoutManager = mLayoutManager
                                                packageDataAdapter =
                                                    PackageDataAdapter(mContext!!, mPackageArrayList)
                                                requireView().findViewById<RecyclerView>(R.id.package_recycler_viewsss)
                                                    .adapter = packageDataAdapter
                                                packageDataAdapter.notifyDataSetChanged()

                                                //implement setOnItemClick Listener
                                                packageDataAdapter.SetOnItemClickListener(this@NewPlanFragment)
                                            }
                                        }else{
                                            requireView().findViewById<LinearLayout>(R.id.membership_pack_subscribe).visibility = View.GONE
                                            requireView().findViewById<LinearLayout>(R.id.current_plans_layoutsss).visibility = View.VISIBLE
                                            requireView().findViewById<CustomFontTextView>(R.id.current_package_plan_namessss).text = currentPlanName
                                            requireView().findViewById<CustomFontTextView>(R.id.current_plan_expire_datesssssss).text = expireData
                                            if (planStatus == "0"){
                                                requireView().findViewById<CustomFontTextView>(R.id.expireStatussssssss).text = "expired on"
                                            }else if (planStatus == "1"){
                                                requireView().findViewById<CustomFontTextView>(R.id.expireStatussssssss).text = "valid until"
                                            }

                                            requireView().findViewById<RecyclerView>(R.id.package_recycler_viewsss)
                                                .layoutManager = mLayoutManager
                                            packageDataAdapter =
                                                PackageDataAdapter(mContext!!, mPackageArrayList)
                                            requireView().findViewById<RecyclerView>(R.id.package_recycler_viewsss)
                                                .adapter = packageDataAdapter
                                            packageDataAdapter.notifyDataSetChanged()

                                            //implement setOnItemClick Listener
                                            packageDataAdapter.SetOnItemClickListener(this@NewPlanFragment)
                                        }
                                    }else{
                                        if (!user[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()){
                                            // No membership id, so the offer stays visible next to
                                            // the current-plan summary.
                                            requireView().findViewById<LinearLayout>(R.id.membership_pack_subscribe).visibility = View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.current_plans_layoutsss).visibility = View.VISIBLE
                                            requireView().findViewById<CustomFontTextView>(R.id.current_package_plan_namessss).text = user[SessionManager.KEY_SELECTED_PLAN_NAME]
                                            requireView().findViewById<CustomFontTextView>(R.id.current_plan_expire_datesssssss).text = convert_date(endDate)
                                            if (packageStatus == "0"){
                                                requireView().findViewById<CustomFontTextView>(R.id.expireStatussssssss).text = "expired on"
                                            }else if (packageStatus == "1"){
                                                requireView().findViewById<CustomFontTextView>(R.id.expireStatussssssss).text = "valid until"
                                            }

                                            requireView().findViewById<RecyclerView>(R.id.package_recycler_viewsss)
                                                .layoutManager = mLayoutManager
                                            packageDataAdapter =
                                                PackageDataAdapter(mContext, mPackageArrayList)
                                            requireView().findViewById<RecyclerView>(R.id.package_recycler_viewsss)
                                                .adapter = packageDataAdapter
                                            packageDataAdapter.notifyDataSetChanged()

                                            //implement setOnItemClick Listener
                                            packageDataAdapter.SetOnItemClickListener(this@NewPlanFragment)
                                        }else{
                                            requireView().findViewById<LinearLayout>(R.id.membership_pack_subscribe).visibility = View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.current_plans_layoutsss).visibility = View.VISIBLE
                                            requireView().findViewById<CustomFontTextView>(R.id.current_package_plan_namessss).text = currentPlanName
                                            requireView().findViewById<CustomFontTextView>(R.id.current_plan_expire_datesssssss).text = expireData
                                            if (planStatus == "0"){
                                                requireView().findViewById<CustomFontTextView>(R.id.expireStatussssssss).text = "expired on"
                                            }else if (planStatus == "1"){
                                                requireView().findViewById<CustomFontTextView>(R.id.expireStatussssssss).text = "valid until"
                                            }

                                            requireView().findViewById<RecyclerView>(R.id.package_recycler_viewsss)
                                                .layoutManager = mLayoutManager
                                            packageDataAdapter =
                                                PackageDataAdapter(mContext, mPackageArrayList)
                                            requireView().findViewById<RecyclerView>(R.id.package_recycler_viewsss)
                                                .adapter = packageDataAdapter
                                            packageDataAdapter.notifyDataSetChanged()

                                            //implement setOnItemClick Listener
                                            packageDataAdapter.SetOnItemClickListener(this@NewPlanFragment)
                                        }
                                    }

                                }
                                // Rebinds the list with a new adapter and listener after whichever
                                // branch ran. This also covers categories that match neither
                                // branch.
                                setDataToAdapter()
                                // The placeholder is hidden only on a successful response, so
                                // errors or a non-success message leave it running.
                                requireView().findViewById<ShimmerFrameLayout>(R.id.new_plan_shimmer_layout)
                                    .stopShimmer()
                                requireView().findViewById<ShimmerFrameLayout>(R.id.new_plan_shimmer_layout)
                                    .visibility = View.GONE

                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            },
            PlansErrorListener) {
            // Package requests always authenticate with the session token, whatever plan is
            // selected.
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["x-auth-token"] =
                    user[SessionManager.KEY_TOKEN].toString()
                Log.e("login", "getHeaderParams: Data ${params.keys}")
                return params
            }
        }
        // Same ten-minute per-attempt timeout as the other requests.
        loginRequest.retryPolicy = DefaultRetryPolicy(
            600000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        queue.add(loginRequest)


    }

    /**
     * Returns whole 30-day months by integer division. For example 95 gives "3" and 29 gives "0".
     * A non-numeric string throws NumberFormatException.
     */
    private fun numberOfDaysConvertMonth(numberOfDaysString: String): String {
        val numberOfDays: Int = numberOfDaysString.toInt()
        val remainingDays = numberOfDays % 30
        val month = numberOfDays / 30
        return month.toString()
    }

    /**
     * Builds a new adapter over the current list and registers this fragment for row taps. It
     * needs mPackageArrayList to have been assigned by a package response first.
     */
    fun setDataToAdapter() {
        packageDataAdapter = PackageDataAdapter(mContext, mPackageArrayList)
        requireView().findViewById<RecyclerView>(R.id.package_recycler_viewsss)
            .adapter = packageDataAdapter
        packageDataAdapter.notifyDataSetChanged()

        //implement setOnItemClick Listener
        packageDataAdapter.SetOnItemClickListener(this)
    }

    override fun onItemClick(
        view: View,
        position: Int,
        status: String?,
        viewPosition: Int
    ) {
        // With no selected plan: a free-trial current plan, or a plan whose status isn't "1",
        // opens checkout; an active paid plan shows the already-bought dialog. With a selected
        // plan, checkout opens only when the session plan name is "Free trial"; otherwise the tap
        // does nothing.
        if (user[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()){
            if (currentPlanName.equals("Free trial", ignoreCase = true)) {
                // viewPosition indexes mPackageArrayList, so it must be a valid index into the
                // list last bound to the adapter.
                val packageTitle = mPackageArrayList[viewPosition].packageTitle
                val packageMonthNumber = mPackageArrayList[viewPosition].packageMonthNumber
                val packageMonthName = mPackageArrayList[viewPosition].packageMonthName
                val packageAmount = mPackageArrayList[viewPosition].packageAmount
                val packageCredits = mPackageArrayList[viewPosition].packageCredits
                val packageId = mPackageArrayList[viewPosition].packageId
                val packageAmountName = mPackageArrayList[viewPosition].packageAmountName
                val mainCourseId = mPackageArrayList[viewPosition].mainCourseId
                val packageStartColor = mPackageArrayList[viewPosition].packageStartColor
                val packageEndColor = mPackageArrayList[viewPosition].packageEndColor
                val packageType = mPackageArrayList[viewPosition].packageType
                showBottomSheet(
                    packageTitle,
                    packageMonthNumber,
                    packageMonthName,
                    packageAmount,
                    packageCredits,
                    packageId,
                    packageAmountName,
                    mainCourseId,
                    packageStartColor,
                    packageEndColor,
                    packageType
                )
            }else{
                // A status of "1" means the current package is active, so buying again is refused
                // with a dialog.
                if (packageStatus.equals("1", ignoreCase = true)) {
                    val builder = AlertDialog.Builder(mContext)
                    builder.setTitle("EduPlan")
                    builder.setMessage("Your have already bought package for this course")
                    builder.setPositiveButton("Okay", OkayClickListener)

                    val alertDialog: AlertDialog = builder.create()
                    alertDialog.show()
                }else{
                    val packageTitle = mPackageArrayList[viewPosition].packageTitle
                    val packageMonthNumber = mPackageArrayList[viewPosition].packageMonthNumber
                    val packageMonthName = mPackageArrayList[viewPosition].packageMonthName
                    val packageAmount = mPackageArrayList[viewPosition].packageAmount
                    val packageCredits = mPackageArrayList[viewPosition].packageCredits
                    val packageId = mPackageArrayList[viewPosition].packageId
                    val packageAmountName = mPackageArrayList[viewPosition].packageAmountName
                    val mainCourseId = mPackageArrayList[viewPosition].mainCourseId
                    val packageStartColor = mPackageArrayList[viewPosition].packageStartColor
                    val packageEndColor = mPackageArrayList[viewPosition].packageEndColor
                    val packageType = mPackageArrayList[viewPosition].packageType
                    showBottomSheet(
                        packageTitle,
                        packageMonthNumber,
                        packageMonthName,
                        packageAmount,
                        packageCredits,
                        packageId,
                        packageAmountName,
                        mainCourseId,
                        packageStartColor,
                        packageEndColor,
                        packageType
                    )
                }
            }
        }else{
            if (user[SessionManager.KEY_SELECTED_PLAN_NAME].equals("Free trial", ignoreCase = true)) {
                val packageTitle = mPackageArrayList[viewPosition].packageTitle
                val packageMonthNumber = mPackageArrayList[viewPosition].packageMonthNumber
                val packageMonthName = mPackageArrayList[viewPosition].packageMonthName
                val packageAmount = mPackageArrayList[viewPosition].packageAmount
                val packageCredits = mPackageArrayList[viewPosition].packageCredits
                val packageId = mPackageArrayList[viewPosition].packageId
                val packageAmountName = mPackageArrayList[viewPosition].packageAmountName
                val mainCourseId = mPackageArrayList[viewPosition].mainCourseId
                val packageStartColor = mPackageArrayList[viewPosition].packageStartColor
                val packageEndColor = mPackageArrayList[viewPosition].packageEndColor
                val packageType = mPackageArrayList[viewPosition].packageType
                showBottomSheet(
                    packageTitle,
                    packageMonthNumber,
                    packageMonthName,
                    packageAmount,
                    packageCredits,
                    packageId,
                    packageAmountName,
                    mainCourseId,
                    packageStartColor,
                    packageEndColor,
                    packageType
                )
            }
        }

    }

    /**
     * Passes the row's fields plus the session's course name and id to the checkout sheet. It is
     * shown on the activity's fragment manager, so it is not tied to this fragment's child
     * manager.
     */
    fun showBottomSheet(packageTitle:String,packageMonthNumber:String,packageMonthName:String,packageAmount:String,packageCredits:String,packageId:String,packageAmountName:String,mainCourseId:String,packageStartColor:String,packageEndColor:String,packageType:String){
        Log.e("Plan", "MAINCOURSEID $mainCourseId")
        val actionBottomDialog = PackageCheckOutBottomFragment.newInstance(packageTitle,packageMonthNumber,packageMonthName,packageAmount,packageCredits,packageId,packageAmountName, mainCourseId,packageStartColor,packageEndColor,user[SessionManager.KEY_SELECTED_COURSE_NAME],user[SessionManager.KEY_SELECTED_COURSE_ID],packageType)
        actionBottomDialog.show(requireActivity().supportFragmentManager, "ActionBottomDialog")
    }

    /**
     * Parses "yyyy-MM-dd" in the IST zone and prints "dd MMM yyyy" in the same zone. The output
     * uses the device's default locale, so the month abbreviation follows the device language.
     */
    private fun convert_date(date: String): String {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // TimeZone.getTimeZone returns GMT for IDs it does not recognise, so the result depends on
        // the platform knowing "IST".
        inputFormat.timeZone = TimeZone.getTimeZone("IST")
        // No locale is given, so the device default decides the month abbreviation.
        val outputFormat = SimpleDateFormat("dd MMM yyyy")
        outputFormat.timeZone = inputFormat.timeZone
        var parsedDate: Date? = null
        try {
            parsedDate = inputFormat.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // A parse failure falls back to the input string, so callers always get something to
        // display.
        val outputText = if (parsedDate != null) outputFormat.format(parsedDate) else date
        Log.e("ss", "onCreate: calendar.setTime(date2) $outputText")
        return outputText
    }

    /**
     * Both branches do the same thing. Any change of hidden state rereads the session, refetches
     * the balance chain and rebuilds the pager.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            Log.e("Recent","===>onFragmentShow")
            // The session is reread before the request, because the selected course or plan may
            // have changed while this fragment was in the other state.
            sessionManager = SessionManager(mContext)
            user = sessionManager.userDetails
            viewWebServiceCall(user[SessionManager.KEY_SELECTED_COURSE_ID]!!)
            setStatePageAdapter()
        } else {
            Log.e("Recent","===>onFragmentHidden")
            sessionManager = SessionManager(mContext)
            user = sessionManager.userDetails
            viewWebServiceCall(user[SessionManager.KEY_SELECTED_COURSE_ID]!!)
            setStatePageAdapter()
        }
    }

    companion object {
        /**
         * Used as the log tag in the lifecycle callbacks.
         */
        private var TAG = "ChapterDetailFragment"

        /**
         * Written by the balance response on success; it keeps the last value across fragment
         * instances until a later success replaces it.
         */
        var balanceCreditValue: String? = null

        var paperName: String? = null


        var desc: String? = null
        var description: String? = null
        var chapter_id: String? = null
        var chapter_name: String? = null
        var level: String? = null
        var courseId: String? = null

        var orderNotifications: String? = null
        var packageStatus: String? = null
    }


    /**
     * These view fields are bound in onCreateView. The request callbacks and setStatePageAdapter
     * use them, so those must not run before the view is created.
     */
    internal lateinit var viewPager: ViewPager
    internal lateinit var tabLayout: TabLayout
    private lateinit var fragments: ArrayList<Fragment>
    internal lateinit var pBar: ProgressBar
    internal lateinit var mBalanceCredit: CustomFontTextView
    internal lateinit var mActionBarLayout: LinearLayout
    internal lateinit var mSchoolLayout: LinearLayout
    internal lateinit var mProfesstionalLayout: LinearLayout
    internal lateinit var membershipLayout: LinearLayout

    /**
     * Bound in onCreateView. Its touch handler opens the credit screen.
     */
    private lateinit var mViewCredit: LinearLayout
}
