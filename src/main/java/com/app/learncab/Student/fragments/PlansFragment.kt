/*
 * Shows a student's credit balance, their current plan and the packages they can buy, and opens a
 * checkout sheet when a package is tapped. Session values loaded through SessionManager into
 * userData pick the endpoints, headers, labels and branches used throughout. All requests go
 * through one lazily built Volley queue, which onDestroy stops and clears. The balance request is
 * re-sent from creation, resume, pause and hide/show callbacks, while plansWebServiceCall parses
 * the package list into mPackageArrayList and fills the current-plan card and RecyclerView.
 * onItemClick then reads that list and the plan fields to decide between the checkout sheet, an
 * "already bought" dialog, or nothing.
 */
package com.app.learncab.Student.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.R
import com.app.learncab.Student.ViewCreditActivity
import com.app.learncab.Student.adapters.PackageDataAdapter
import com.app.learncab.Student.datamodels.PackageDataModel
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.SessionManager
import com.facebook.shimmer.ShimmerFrameLayout

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the adapter's click callback, so taps on package rows from every adapter built here
 * are routed to onItemClick.
 */
class PlansFragment : Fragment(),PackageDataAdapter.OnItemClickListener {
    /**
     * Set in onAttach; SessionManager, the Volley queue, the adapters and the dialogs are all
     * built from it, so none of those calls may run before the fragment is attached.
     */
    lateinit var mContext : Context
    /**
     * A snapshot of the session map, not a live view: viewWebServiceCall, plansWebServiceCall and
     * onHiddenChanged replace it, and other methods read whichever snapshot was loaded last.
     */
    lateinit var userData : HashMap<String,String>
    private lateinit var mSessionManager: SessionManager
    lateinit var mBalanceCredit : CustomFontTextView
    private lateinit var mViewCreditLayout : LinearLayout
    lateinit var pBar : ProgressBar
    private lateinit var viewCreditUrl: String
    /**
     * Shared by the balance, membership and plans requests; the first request that finds it null
     * creates it, and onDestroy stops it and sets it back to null so a later call builds a fresh
     * queue.
     */
    private var balanceRequestQueue: RequestQueue? = null
    private var plansLayout : LinearLayout? = null
    private var packageRecylcerView : RecyclerView? = null
    private var planInfoLayout : LinearLayout? = null
    lateinit var membershipLayout : LinearLayout
    private var currentPlanNameTitle : CustomFontTextView? = null
    private var mCurrentPackageDate : CustomFontTextView? = null
    private var mCurrentPlanPackageNames : CustomFontTextView? = null
    private var currentPlanDetailsLayout : LinearLayout? = null
    private var currentPlanExpireDateString : CustomFontTextView? = null
    private var mCurrentPackageStatus : CustomFontTextView? = null
    private var mCurrentPackageRecyclerView : RecyclerView? = null
    /**
     * Filled from "package_type" of the "current_plan" object in a successful plans response;
     * onItemClick reads it when no plan is selected, which throws
     * UninitializedPropertyAccessException if no such response has been parsed yet.
     */
    private lateinit var currentPlanName : String
    private var currentPlanExpireStatus : CustomFontTextView? = null
    private lateinit var packageDataAdapter : PackageDataAdapter
    /**
     * Rebuilt as a new list on every successful plans response, so repeated responses replace the
     * entries rather than append to them; onItemClick indexes it with the adapter's viewPosition.
     */
    private lateinit var mPackageArrayList : ArrayList<PackageDataModel>
    /**
     * Overwritten once per package inside the parse loop and then copied into that package's
     * model, so after the loop it only holds the last package's label.
     */
    private lateinit var mPackageMonthName : String
    private lateinit var mLayoutManager : RecyclerView.LayoutManager
    /**
     * Assigned in planInfo just before show(); the close button's touch listener reads it only
     * when touched, which is after the assignment.
     */
    private lateinit var alertDialog2: AlertDialog
    private var plansLayouts : LinearLayout? = null
    private var planInfoLayouts : LinearLayout? = null
    private var currentPlanDetailsLayouts : LinearLayout? = null
    /**
     * memberShipId, startDate, endDate, packageStatus, totalCredits, noOfDays and packageType are
     * read by planInfo, plansWebServiceCall and onItemClick, so each must be assigned before those
     * paths run, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var memberShipId : String
    lateinit var startDate : String
    lateinit var endDate : String
    /**
     * Compared against "0" and "1"; planInfo also calls toInt() on it, so a non-numeric value
     * there throws NumberFormatException.
     */
    lateinit var packageStatus : String
    lateinit var totalCredits :String
    lateinit var noOfDays : String
    lateinit var packageType : String

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept before any view exists so onCreateView can build SessionManager and the Volley
        // queue from it.
        mContext = context

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {



        // Binds the views that other methods use directly, loads the session, then sends the first
        // balance request.
        val view: View = inflater.inflate(R.layout.fragment_plans, container, false)
        mViewCreditLayout = view.findViewById(R.id.view_credit)
        membershipLayout = view.findViewById(R.id.membership_pack_subscribe)
        mBalanceCredit = view.findViewById(R.id.balance_credit)
        pBar = view.findViewById(R.id.circularProgressbar)
        mSessionManager = SessionManager(mContext)
        userData = mSessionManager.userDetails
        viewWebServiceCall()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shimmer keeps running until a successful plans response reaches its end, or until
        // onPause stops and hides it.
        val shimmer_view_container:ShimmerFrameLayout = requireView().findViewById(R.id.plan_shimmer_layout)
        shimmer_view_container.startShimmer()
        // onCreateView has already sent a balance request, so each new view sends this request
        // from both places.
        viewWebServiceCall()
       // Reacts on ACTION_DOWN and returns true for every event, so the activity opens as soon as
       // the finger goes down and the whole gesture is consumed by this listener.
       mViewCreditLayout.setOnTouchListener(object: View.OnTouchListener{
           override fun onTouch(v: View?, event: MotionEvent?): Boolean {
               if(event!!.action == MotionEvent.ACTION_DOWN)
               {
                   val intent = Intent(activity, ViewCreditActivity::class.java)
                   startActivity(intent)
               }
               return true
           }
       })
    }
    /**
     * Picks the credit-balance endpoint from the session, then queues a GET whose result goes to
     * ViewWebServiceResponseListener, which is given this fragment, and whose failures go to
     * ViewWebServiceErrorListener. The session is reloaded first, so the URL always reflects the
     * latest stored course, student and plan ids.
     */
    private fun viewWebServiceCall(){
        mSessionManager = SessionManager(mContext)
        userData = mSessionManager.userDetails
        // The queue is built once and reused by later calls.
        val requestQueue = balanceRequestQueue ?: Volley.newRequestQueue(mContext).also { balanceRequestQueue = it }
        // An absent or empty selected plan id selects the student_credit endpoint keyed by course
        // id and student id, for example course "C1" and student "S9" give BASE_URL +
        // "student_credit/credit-balance/C1/S9"; otherwise the credits endpoint is keyed by
        // student id then plan id. A missing key is inserted by the string template as the text
        // "null".
        viewCreditUrl = if (userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()  ){
            "${ApiUtils.BASE_URL}student_credit/credit-balance/${userData[SessionManager.KEY_SELECTED_COURSE_ID]}/${userData[SessionManager.KEY_STUDENT_ID]}"
        }
        else
        {
            "${ApiUtils.CREDITS_BASE_URL}credits/credit-balance/${userData[SessionManager.KEY_STUDENT_ID]}/${userData[SessionManager.KEY_SELECTED_PLAN_ID]}"
        }
        Log.e("loginUrl","${viewCreditUrl}")
        // Subclassed anonymously only so that getHeaders can be overridden.
        val stringRequest: StringRequest = object : StringRequest(Request.Method.GET, viewCreditUrl, ViewWebServiceResponseListener<Any?>(this), ViewWebServiceErrorListener) {

            // Volley calls this when it sends the request, so the header choice follows the
            // userData snapshot at send time, not at build time. The branch mirrors the URL choice
            // above: a token header for the student_credit endpoint and a subscription-key header
            // for the credits endpoint.
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                if (userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty())
                {
                    // toString() on a missing token gives the string "null", so the header is
                    // still sent.
                    params["x-auth-token"] = userData[SessionManager.KEY_TOKEN].toString()
                }else
                {
                    params["Ocp-Apim-Subscription-Key"] =ApiUtils.SUBSCRIPTION_KEY
                }


                // Only the header names are logged, not their values.
                Log.e("login", "getHeaderParams: Data ${params.keys}")
                return params
            }
        }
        // The first argument is Volley's initial timeout in milliseconds, so each attempt may wait
        // 600 seconds before Volley's default retry count and backoff apply.
        stringRequest.retryPolicy = DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        requestQueue.add(stringRequest)

    }
    /**
     * Builds and shows a details dialog from the stored plan fields and the session. Category
     * "school" switches the labels to views and "professional" to credits; any other category,
     * including null, leaves the layout's own text. noOfDays, packageStatus, packageType,
     * totalCredits, startDate and endDate must already be set.
     */
    fun planInfo()
    {

        val builder = AlertDialog.Builder(mContext)
        val layout = this.layoutInflater
        val dialogView: View = layout.inflate(R.layout.dialog_plan_info, null)
        builder.setView(dialogView)

        val mCurrentplanname = dialogView.findViewById<CustomFontTextView>(R.id.plan_package_name)
        val mPlanDetailsClose = dialogView.findViewById<LinearLayout>(R.id.plan_credit_close)
        var mTotalcredit = dialogView.findViewById<CustomFontTextView>(R.id.package_credits)
        var mTotaduration = dialogView.findViewById<CustomFontTextView>(R.id.package_total_credits)
        // Kotlin's nullable equals with ignoreCase returns false for a null category, so neither
        // branch runs in that case.
        if (userData[SessionManager.KEY_CATEGORY].equals("school", ignoreCase = true)){
            mTotalcredit.text = "Total Views"
            mTotaduration.text = "Views"
        }else if(userData[SessionManager.KEY_CATEGORY].equals("professional", ignoreCase = true)){
            mTotalcredit.text = "Total Credits"
            mTotaduration.text = "Credits"
        }

        // Dismisses on ACTION_DOWN and consumes every event, the same touch pattern as the
        // view-credit button.
        mPlanDetailsClose.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                if (event!!.action == MotionEvent.ACTION_DOWN)
                {
                    alertDialog2.dismiss()
                }
                return true
            }

        })

        val mpackageMonth = dialogView.findViewById<CustomFontTextView>(R.id.month_number)
         mpackageMonth.text = noOfDays

        val mPackageStatus = dialogView.findViewById<CustomFontTextView>(R.id.package_status)
        // Only "1" and "0" set a status text; any other number keeps the layout's default text,
        // and a non-numeric value throws here.
        if (packageStatus.toInt() == 1)
        {
            mPackageStatus.text = " Expires on"
        }else if (packageStatus.toInt() == 0)
        {
            mPackageStatus.text = " Expired on"
        }

        val mpackageMonthName = dialogView.findViewById<CustomFontTextView>(R.id.month_names)
        // The empty check keeps toInt() from running on "", which would throw. Example: "1" or "0"
        // gives "Day", and "30" gives "Days".
        if( noOfDays.isNotEmpty())
        {
            if(noOfDays.toInt() > 1)
            {
                mpackageMonthName.text = "Days"

            }
            else
            {
                mpackageMonthName.text = "Day"
            }
        }


        // With no selected plan, the stored packageType is shown; with one, the plan name saved in
        // the session is shown.
        if (userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty())
        {
            mCurrentplanname.text = packageType
        }else
        {
            mCurrentplanname.text = userData[SessionManager.KEY_SELECTED_PLAN_NAME]
        }

        val mTotalCredits = dialogView.findViewById<CustomFontTextView>(R.id.package_total_creditss)
        mTotalCredits.text = totalCredits

        val mCreditPurchaseDate = dialogView.findViewById<CustomFontTextView>(R.id.purchase_month_name)
        // Both dates go through convert_date, so a value not in yyyy-MM-dd form is shown exactly
        // as stored.
        mCreditPurchaseDate.text = convert_date(startDate)

        val mCreditExpireDate = dialogView.findViewById<CustomFontTextView>(R.id.expire_month_name)
        mCreditExpireDate.text = convert_date(endDate)
        alertDialog2 = builder.create()
        alertDialog2.show()
    }

    /**
     * Queues a GET for membership packages keyed by course id, main course id and student id.
     * Unlike the other request methods it does not reload the session, so it uses whichever
     * userData snapshot was loaded last.
     */
    fun membershipPackagesWebServiceCall(){
        val requestQueue: RequestQueue = balanceRequestQueue ?: Volley.newRequestQueue(mContext).also { balanceRequestQueue = it }
        val loginUrl = "${ApiUtils.BASE_URL}student_package/membership/packages/${userData[SessionManager.KEY_SELECTED_COURSE_ID]}/${userData[SessionManager.KEY_SELECTED_MAIN_COURSE_ID]}/${userData[SessionManager.KEY_STUDENT_ID]}"
        Log.e("membership",loginUrl)
        val stringRequest = MembershipPackagesRequest(this,loginUrl,Request.Method.GET,loginUrl,MembershipPackagesResponseListener(this),MembershipPackagesErrorListener);
        stringRequest.retryPolicy = DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        requestQueue.add(stringRequest)
    }
    /**
     * Reloads the session, requests the package list for the selected course and student, and
     * handles the response inline. On "success" it rebuilds mPackageArrayList, fills the
     * current-plan card according to category, membership and selected plan, binds the list, and
     * ends the shimmer. Errors go to PlansErrorListener.
     */
    fun plansWebServiceCall(){
        mSessionManager = SessionManager(mContext)
        userData = mSessionManager.userDetails
        val requestQueue: RequestQueue = balanceRequestQueue ?: Volley.newRequestQueue(mContext).also { balanceRequestQueue = it }
        val loginUrl = ApiUtils.BASE_URL + "student_package/packages/${userData[SessionManager.KEY_SELECTED_COURSE_ID]}/${userData[SessionManager.KEY_STUDENT_ID]}"
        Log.e("loginUrl","${loginUrl}")
        val stringRequest: StringRequest = object : StringRequest(Method.GET, loginUrl,
            Response.Listener { response ->
                Log.e("plan","onResponse: response $response")
                // The response can arrive after the fragment has left its activity; this guard
                // skips all the UI work below, where requireView would otherwise throw.
                if (activity != null && isAdded){
                    if (response != null) {
                        // Any missing key (message, current_plan, data or a package field) raises
                        // JSONException, which ends the parse at that point: the list is not
                        // rebound and the shimmer keeps running.
                        try {
                            val root = JSONObject(response)
                            val mMessage = root.getString("message")
                            // A message other than "success", compared ignoring case, falls to the
                            // empty else branch and leaves the screen as it was.
                            when  {
                                mMessage.equals("success", ignoreCase = true) -> {
                                    // A new list is built here rather than cleared, so the adapter
                                    // built on the previous response keeps its own list until it
                                    // is replaced below.
                                    mPackageArrayList = ArrayList()
                                    val current_plan_obj = root.getJSONObject("current_plan")
                                    currentPlanName = current_plan_obj.getString("package_type")
                                    val expire_date = current_plan_obj.getString("expiry_date")
                                    val planStatus = current_plan_obj.getString("status")
                                    val mDataArrayObj = root.getJSONArray("data")
                                    for (i in 0 until mDataArrayObj.length()) {
                                        val mObj = mDataArrayObj.getJSONObject(i)
                                        val packageTitle = mObj.getString("title")
                                        val packageId = mObj.getString("_id")
                                        val packageAmount = mObj.getString("amount")
                                        when (packageTitle) {
                                            "Gold Plus" -> {

                                            }
                                            "Platinum Plus" -> {

                                            }

                                        }


                                        val packageCredits = mObj.getString("total_credits")+ " credits"
                                        val packageAmountName = "\u20B9" + " " + mObj.getString("amount")+ " /-"
                                        val packageMonthNumbers = mObj.getString("no_of_days")
                                        // Example: no_of_days "30" gives "Days" and "1" gives
                                        // "Day".
                                        if (packageMonthNumbers.toInt() >1)
                                        {
                                            mPackageMonthName = "Days"

                                        }
                                        else
                                        {
                                            mPackageMonthName = "Day"
                                        }

                                        val packageStartColor = mObj.getString("g_start_color")
                                        val packageEndColor = mObj.getString("g_end_color")
                                        val mainCourseId = mObj.getString("main_course_id")
                                        val packageTypeName = mObj.getString("package_type")

                                        // The formatted strings and the raw amount are both
                                        // stored, and onItemClick later passes them on to the
                                        // checkout sheet.
                                        val datamodels = PackageDataModel(packageTitle,packageCredits,packageAmountName,
                                            packageMonthNumbers, mPackageMonthName,packageId,packageAmount,packageStartColor,packageEndColor,mainCourseId,packageTypeName)

                                        mPackageArrayList.add(datamodels)


                                    }
                                    // One layout manager is created per response and handed to the
                                    // RecyclerView in whichever branch runs below.
                                    mLayoutManager = LinearLayoutManager(activity)
                                    // Chooses the current-plan card contents. For "school", and
                                    // for "professional" when memberShipId is set and no plan is
                                    // selected, the membership block is hidden and the server's
                                    // current plan is shown. For "professional" with a selected
                                    // plan, the session plan name, converted endDate and
                                    // packageStatus are shown when packageStatus is "1". When
                                    // memberShipId is empty, the membership block stays visible.
                                    // Any other category skips all branches.
                                    if (userData[SessionManager.KEY_CATEGORY].equals("school", ignoreCase = true)){
                                        membershipLayout = requireView().findViewById(R.id.membership_pack_subscribe)
                                        membershipLayout.visibility = View.GONE
                                        currentPlanDetailsLayouts = requireView().findViewById(R.id.current_plans_layoutsss)
                                        currentPlanDetailsLayouts!!.visibility = View.VISIBLE
                                        mCurrentPlanPackageNames = requireView().findViewById(R.id.current_package_plan_namessss)
                                        mCurrentPlanPackageNames!!.text = currentPlanName
                                        currentPlanExpireDateString = requireView().findViewById(R.id.current_plan_expire_datesssssss)
                                        currentPlanExpireDateString!!.text = expire_date
                                        // "0" shows "expired on" and "1" shows "valid until"; any
                                        // other status leaves the label's previous text.
                                        if (planStatus == "0")
                                        {
                                            currentPlanExpireStatus = requireView().findViewById(R.id.expireStatussssssss)
                                            currentPlanExpireStatus!!.text = "expired on"
                                        }else if (planStatus == "1")
                                        {
                                            currentPlanExpireStatus = requireView().findViewById(R.id.expireStatussssssss)
                                            currentPlanExpireStatus!!.text = "valid until"
                                        }

                                        mCurrentPackageRecyclerView = requireView().findViewById(R.id.package_recycler_viewsss)

                                        mCurrentPackageRecyclerView!!.layoutManager = mLayoutManager

                                        packageDataAdapter = PackageDataAdapter(mContext,mPackageArrayList)

                                        this.mCurrentPackageRecyclerView!!.adapter = packageDataAdapter

                                        packageDataAdapter.notifyDataSetChanged()

                                        packageDataAdapter.SetOnItemClickListener(this@PlansFragment)

                                    }
                                    else if(userData[SessionManager.KEY_CATEGORY].equals("professional", ignoreCase = true))
                                    {
                                        // memberShipId must be set before a professional user's
                                        // plans response arrives; an unset lateinit throws here,
                                        // and that exception is not a JSONException.
                                        Log.e("PLANMEMBERSHIPID","====>$memberShipId")
                                        if (memberShipId.isNotEmpty())
                                        {
                                            // Within a non-empty membership, having no selected
                                            // plan gives the same card as the school branch.
                                            if (userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()){
                                                membershipLayout = requireView().findViewById(R.id.membership_pack_subscribe)
                                                membershipLayout.visibility = View.GONE
                                                currentPlanDetailsLayouts = requireView().findViewById(R.id.current_plans_layoutsss)
                                                currentPlanDetailsLayouts!!.visibility = View.VISIBLE
                                                mCurrentPlanPackageNames = requireView().findViewById(R.id.current_package_plan_namessss)
                                                mCurrentPlanPackageNames!!.text = currentPlanName
                                                currentPlanExpireDateString = requireView().findViewById(R.id.current_plan_expire_datesssssss)
                                                currentPlanExpireDateString!!.text = expire_date
                                                if (planStatus == "0")
                                                {
                                                    currentPlanExpireStatus = requireView().findViewById(R.id.expireStatussssssss)
                                                    currentPlanExpireStatus!!.text = "expired on"
                                                }else if (planStatus == "1")
                                                {
                                                    currentPlanExpireStatus = requireView().findViewById(R.id.expireStatussssssss)
                                                    currentPlanExpireStatus!!.text = "valid until"
                                                }

                                                mCurrentPackageRecyclerView = requireView().findViewById(R.id.package_recycler_viewsss)

                                                mCurrentPackageRecyclerView!!.layoutManager = mLayoutManager

                                                packageDataAdapter = PackageDataAdapter(mContext,mPackageArrayList)

                                                this.mCurrentPackageRecyclerView!!.adapter = packageDataAdapter

                                                packageDataAdapter.notifyDataSetChanged()

                                                packageDataAdapter.SetOnItemClickListener(this@PlansFragment)
                                            }else
                                            {
                                                Log.e("PLANPACKSTATUS","===>$packageStatus")
                                                // With a selected plan, packageStatus "1", compared
                                                // ignoring case, shows the session's plan and its
                                                // end date; any other status falls back to the
                                                // server's current plan.
                                                if (packageStatus.equals("1", true))
                                                {
                                                    membershipLayout = requireView().findViewById(R.id.membership_pack_subscribe)
                                                    membershipLayout.visibility = View.GONE
                                                    currentPlanDetailsLayouts = requireView().findViewById(R.id.current_plans_layoutsss)
                                                    currentPlanDetailsLayouts!!.visibility = View.VISIBLE
                                                    mCurrentPlanPackageNames = requireView().findViewById(R.id.current_package_plan_namessss)
                                                    mCurrentPlanPackageNames!!.text = userData[SessionManager.KEY_SELECTED_PLAN_NAME]
                                                    currentPlanExpireDateString = requireView().findViewById(R.id.current_plan_expire_datesssssss)
                                                    currentPlanExpireDateString!!.text = convert_date(endDate)
                                                    if (packageStatus == "0")
                                                    {
                                                        currentPlanExpireStatus = requireView().findViewById(R.id.expireStatussssssss)
                                                        currentPlanExpireStatus!!.text = "expired on"
                                                    }else if (packageStatus == "1")
                                                    {
                                                        currentPlanExpireStatus = requireView().findViewById(R.id.expireStatussssssss)
                                                        currentPlanExpireStatus!!.text = "valid until"
                                                    }

                                                    mCurrentPackageRecyclerView = requireView().findViewById(R.id.package_recycler_viewsss)

                                                    mCurrentPackageRecyclerView!!.layoutManager = mLayoutManager

                                                    packageDataAdapter = PackageDataAdapter(mContext,mPackageArrayList)

                                                    this.mCurrentPackageRecyclerView!!.adapter = packageDataAdapter

                                                    packageDataAdapter.notifyDataSetChanged()

                                                    packageDataAdapter.SetOnItemClickListener(this@PlansFragment)
                                                }else
                                                {
                                                    membershipLayout = requireView().findViewById(R.id.membership_pack_subscribe)
                                                    membershipLayout.visibility = View.GONE
                                                    currentPlanDetailsLayouts = requireView().findViewById(R.id.current_plans_layoutsss)
                                                    currentPlanDetailsLayouts!!.visibility = View.VISIBLE
                                                    mCurrentPlanPackageNames = requireView().findViewById(R.id.current_package_plan_namessss)
                                                    mCurrentPlanPackageNames!!.text = currentPlanName
                                                    currentPlanExpireDateString = requireView().findViewById(R.id.current_plan_expire_datesssssss)
                                                    currentPlanExpireDateString!!.text = expire_date
                                                    if (planStatus == "0")
                                                    {
                                                        currentPlanExpireStatus = requireView().findViewById(R.id.expireStatussssssss)
                                                        currentPlanExpireStatus!!.text = "expired on"
                                                    }else if (planStatus == "1")
                                                    {
                                                        currentPlanExpireStatus = requireView().findViewById(R.id.expireStatussssssss)
                                                        currentPlanExpireStatus!!.text = "valid until"
                                                    }

                                                    mCurrentPackageRecyclerView = requireView().findViewById(R.id.package_recycler_viewsss)

                                                    mCurrentPackageRecyclerView!!.layoutManager = mLayoutManager

                                                    packageDataAdapter = PackageDataAdapter(mContext,mPackageArrayList)

                                                    this.mCurrentPackageRecyclerView!!.adapter = packageDataAdapter

                                                    packageDataAdapter.notifyDataSetChanged()

                                                    packageDataAdapter.SetOnItemClickListener(this@PlansFragment)
                                                }
                                            }
                                        }
                                    else
                                    {
                                        // An empty memberShipId keeps the membership block visible
                                        // in both sub-branches; they differ only in whether the
                                        // card shows the server's current plan or the session's
                                        // selected plan.
                                        if (userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()){
                                            membershipLayout = requireView().findViewById(R.id.membership_pack_subscribe)
                                            membershipLayout.visibility = View.VISIBLE
                                            currentPlanDetailsLayouts = requireView().findViewById(R.id.current_plans_layoutsss)
                                            currentPlanDetailsLayouts!!.visibility = View.VISIBLE
                                            mCurrentPlanPackageNames = requireView().findViewById(R.id.current_package_plan_namessss)
                                            mCurrentPlanPackageNames!!.text = currentPlanName
                                            currentPlanExpireDateString = requireView().findViewById(R.id.current_plan_expire_datesssssss)
                                            currentPlanExpireDateString!!.text = expire_date
                                            if (planStatus == "0")
                                            {
                                                currentPlanExpireStatus = requireView().findViewById(R.id.expireStatussssssss)
                                                currentPlanExpireStatus!!.text = "expired on"
                                            }else if (planStatus == "1")
                                            {
                                                currentPlanExpireStatus = requireView().findViewById(R.id.expireStatussssssss)
                                                currentPlanExpireStatus!!.text = "valid until"
                                            }

                                            mCurrentPackageRecyclerView = requireView().findViewById(R.id.package_recycler_viewsss)

                                            mCurrentPackageRecyclerView!!.layoutManager = mLayoutManager

                                            packageDataAdapter = PackageDataAdapter(mContext,mPackageArrayList)

                                            this.mCurrentPackageRecyclerView!!.adapter = packageDataAdapter

                                            packageDataAdapter.notifyDataSetChanged()

                                            packageDataAdapter.SetOnItemClickListener(this@PlansFragment)
                                        }else
                                        {
                                            membershipLayout = requireView().findViewById(R.id.membership_pack_subscribe)
                                            membershipLayout.visibility = View.VISIBLE
                                            currentPlanDetailsLayouts = requireView().findViewById(R.id.current_plans_layoutsss)
                                            currentPlanDetailsLayouts!!.visibility = View.VISIBLE
                                            mCurrentPlanPackageNames = requireView().findViewById(R.id.current_package_plan_namessss)
                                            mCurrentPlanPackageNames!!.text = userData[SessionManager.KEY_SELECTED_PLAN_NAME]
                                            currentPlanExpireDateString = requireView().findViewById(R.id.current_plan_expire_datesssssss)
                                            currentPlanExpireDateString!!.text = convert_date(endDate)
                                            if (packageStatus == "0")
                                            {
                                                currentPlanExpireStatus = requireView().findViewById(R.id.expireStatussssssss)
                                                currentPlanExpireStatus!!.text = "expired on"
                                            }else if (packageStatus == "1")
                                            {
                                                currentPlanExpireStatus = requireView().findViewById(R.id.expireStatussssssss)
                                                currentPlanExpireStatus!!.text = "valid until"
                                            }

                                            mCurrentPackageRecyclerView = requireView().findViewById(R.id.package_recycler_viewsss)

                                            mCurrentPackageRecyclerView!!.layoutManager = mLayoutManager

                                            packageDataAdapter = PackageDataAdapter(mContext,mPackageArrayList)

                                            this.mCurrentPackageRecyclerView!!.adapter = packageDataAdapter

                                            packageDataAdapter.notifyDataSetChanged()

                                            packageDataAdapter.SetOnItemClickListener(this@PlansFragment)
                                        }


                                        }
                                    }
                                    // Runs for every category, including those matched by no
                                    // branch above, so the package list is bound even when the
                                    // card is left untouched.
                                    setDataToAdapter()
                                    // The shimmer is stopped and hidden only here, at the end of a
                                    // successful parse, or in onPause.
                                    val shimmer_view_containers: ShimmerFrameLayout = requireView().findViewById(R.id.plan_shimmer_layout)
                                    shimmer_view_containers.stopShimmer()
                                    shimmer_view_containers.visibility = View.GONE

                                }
                                else -> {}
                            }

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                }

            }, PlansErrorListener){
            // This endpoint always gets the token header, unlike the balance request, which
            // switches headers by selected plan.
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["x-auth-token"] = userData[SessionManager.KEY_TOKEN].toString()
                Log.e("login","getHeaderParams: Data ${params.keys}")
                return params
            }
        }
        stringRequest.retryPolicy = DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        requestQueue.add(stringRequest)

    }
    /**
     * Counts whole 30-day months with integer division: "95" gives 95 / 30 = 3, so "3", and "29"
     * gives "0". A non-numeric input throws NumberFormatException.
     */
    private fun  numberOfDaysConvertMonth(numberOfDaysString: String): String {
        val value : Int = numberOfDaysString.toInt()
        val d: Int = value!! % 30 //Gives you remaining days

        val m: Int = value!! / 30 //Gives you number of months

        return m.toString()
    }
    /**
     * Puts a fresh adapter over mPackageArrayList on the RecyclerView found by id and registers
     * this fragment for clicks. It sets no layout manager, so it relies on the one set by the
     * branches above.
     */
    fun setDataToAdapter() {
        packageDataAdapter = PackageDataAdapter(mContext,mPackageArrayList)
        requireView().findViewById<RecyclerView>(R.id.package_recycler_viewsss).adapter = packageDataAdapter
        packageDataAdapter.notifyDataSetChanged()
        packageDataAdapter.SetOnItemClickListener(this)

    }
    /**
     * Indexes mPackageArrayList with viewPosition, not position. With no selected plan: a "Free
     * trial" current plan opens checkout, otherwise packageStatus "1" shows the already-bought
     * dialog and anything else opens checkout. With a selected plan, only a session plan name of
     * "Free trial" opens checkout; every other tap does nothing.
     */
    override fun onItemClick(view: View, position: Int, status: String?, viewPosition: Int) {
        if (userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty())
        {
            // The "Free trial" name is compared ignoring case, and currentPlanName comes from the
            // last parsed plans response.
            if (currentPlanName.equals("Free trial", true)) {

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
                showBottomSheet(packageTitle, packageMonthNumber, packageMonthName, packageAmount,packageCredits, packageId,packageAmountName,mainCourseId,packageStartColor,packageEndColor,mPackageArrayList[viewPosition].packageType)

            }
            else
            {
                // packageStatus must be set by this point; "1", compared ignoring case, blocks a
                // second purchase with a dialog that OkayClickListener handles.
                if (packageStatus.equals("1", true))
                {


                val builder = AlertDialog.Builder(mContext)
                builder.setTitle("LearnCab")
                builder.setMessage("Your have already bought package for this course")
                builder.setPositiveButton("Okay",OkayClickListener)
                val  dialog = builder.create()
                dialog.show()

                }


                else
                    {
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
                    showBottomSheet(packageTitle, packageMonthNumber, packageMonthName, packageAmount,packageCredits, packageId,packageAmountName,mainCourseId,packageStartColor,packageEndColor,mPackageArrayList[viewPosition].packageType)

                }
            }
        }else
        {
            // When a plan is selected, the session's plan name decides instead of currentPlanName,
            // and there is no else branch.
            if (userData[SessionManager.KEY_SELECTED_PLAN_NAME].equals("Free trial",true))
            {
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
                showBottomSheet(packageTitle, packageMonthNumber, packageMonthName, packageAmount,packageCredits, packageId,packageAmountName,mainCourseId,packageStartColor,packageEndColor,mPackageArrayList[viewPosition].packageType)

            }
        }


    }
    /**
     * Forwards the chosen package fields together with the session's course name and course id to
     * PackageCheckOutBottomFragment.newInstance, then shows it on the activity's fragment manager.
     * It needs an attached activity, because requireActivity throws otherwise.
     */
    fun showBottomSheet(packageTitle:String,packageMonthNumber:String,packageMonthName:String,
                        packageAmount:String,packageCredits:String,packageId:String,packageAmountName:String,mainCourseId:String,
                        packageStartColor:String,packageEndColor:String,packageType:String)
    {
        Log.e("Plan","MAINCOURSEID $mainCourseId")
        val bottomSheetDialogFragment: PackageCheckOutBottomFragment = PackageCheckOutBottomFragment.newInstance(packageTitle,packageMonthNumber,packageMonthName,
            packageAmount,packageCredits,packageId,packageAmountName,mainCourseId,packageStartColor,packageEndColor,
            userData[SessionManager.KEY_SELECTED_COURSE_NAME],userData[SessionManager.KEY_SELECTED_COURSE_ID],packageType)
        bottomSheetDialogFragment.show(requireActivity().supportFragmentManager, "ActionBottomDialog")
    }
    /**
     * Reformats a yyyy-MM-dd date as two-digit day, abbreviated month name and four-digit year.
     * DateFormat.parse reads from the start of the text and ignores any trailing text, so a value
     * with a time part after the date still gives its date. If parsing fails, the input is
     * returned unchanged.
     */
    private fun convert_date(inputdate: String):String{
        val spf = SimpleDateFormat("yyyy-MM-dd",Locale.US)
        spf.timeZone = TimeZone.getTimeZone("IST")
        // No locale is given, so month names follow the device's default locale; the shared time
        // zone keeps the calendar day from shifting between parse and format.
        val outputFormat = SimpleDateFormat("dd MMM yyyy")
        outputFormat.timeZone = spf.timeZone
        var newDate: Date? = null
        try {
            newDate = spf.parse(inputdate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val dates = if (newDate != null) outputFormat.format(newDate) else inputdate
        Log.e("ss", "onCreate: calendar.setTime(date2) ${dates}")
        return dates
    }

    override fun onResume() {
        super.onResume()

                Log.e("Plans","===>onResume")
                // Refreshes the balance every time the fragment resumes.
                viewWebServiceCall()


    }

    override fun onPause() {
        super.onPause()
        Log.e("Plans","===>onPause")
        // Also sends a balance request while pausing, then stops and hides the shimmer, so a view
        // that is paused before its plans response arrives no longer shows the loading
        // placeholder.
        viewWebServiceCall()
        val shimmer_view_containers: ShimmerFrameLayout = requireView().findViewById(R.id.plan_shimmer_layout)
        shimmer_view_containers.stopShimmer()
        shimmer_view_containers.visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()
        Log.e("Plans","===>onStart")

    }

    override fun onStop() {
        super.onStop()
        Log.e("Plans","===>onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the queue's dispatchers and clears the field, so any later request method builds a
        // new queue.
        balanceRequestQueue?.stop()
        balanceRequestQueue = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Both branches reload the session and re-send the balance request; only the log text
        // differs, so hiding the fragment triggers the same request as showing it.
        if(!hidden){
            // Visible

            Log.e("Plans","===>onFragmentShow")
            mSessionManager = SessionManager(mContext)
            userData = mSessionManager.userDetails
            viewWebServiceCall()

        }else{
            // Hidden
            Log.e("Plans","===>onFragmentHidden")
            mSessionManager = SessionManager(mContext)
            userData = mSessionManager.userDetails
            viewWebServiceCall()
        }
    }
}
