/*
 * Shows a student's credit balance, current plan and a list of purchasable packages, and opens a
 * checkout sheet when a package row is tapped. onCreate binds the views, starts a shimmer
 * placeholder and fires two independent Volley GET requests. viewWebServiceCall fills the balance
 * text and circular ProgressBar and stores the plan fields (dates, status, days, credits, type) in
 * lateinit properties. plansWebServiceCall fills the current-plan header, builds mPackageArrayList
 * and attaches the adapter. planInfo and onItemClick read what those responses stored, so both
 * depend on which responses have already arrived.
 */
package com.app.learncab.Student

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.adapters.PackageDataAdapter
import com.app.learncab.Student.datamodels.PackageDataModel
import com.app.learncab.Student.fragments.PackageCheckOutBottomFragment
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
 * Registers itself as the adapter's click listener in setDataToAdapter, so onItemClick receives
 * taps on package rows.
 */
class PlansActivity : AppCompatActivity(), PackageDataAdapter.OnItemClickListener {

    /**
     * Overwritten for each package in the plans loop, so after parsing it holds the Day or Days
     * label of the last package only.
     */
    private lateinit var mPackageMonthName: String
    /**
     * startDate through totalCredits and packageType are assigned only by a successful
     * credit-balance response; as lateinit properties, reading any of them before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var startDate: String
    private lateinit var endDate: String
    private lateinit var noOfDays: String
    private lateinit var packageStatus: String
    private lateinit var totalCredits: String
    private lateinit var packageType: String
    private lateinit var packageRecylcerView: RecyclerView
    private lateinit var mLayoutManager: RecyclerView.LayoutManager
    /**
     * Replaced by a new list on each successful plans response and handed to the adapter;
     * onItemClick indexes it with the adapter's viewPosition.
     */
    private lateinit var mPackageArrayList: ArrayList<PackageDataModel>
    private lateinit var currentPlanNameTitle: CustomFontTextView
    private lateinit var currentPlanExpireStatus: CustomFontTextView
    private lateinit var currentPlanExpireDateString: CustomFontTextView
    private lateinit var packageDataAdapter: PackageDataAdapter
    private  lateinit var  mSessionManager : SessionManager
    private  lateinit var  mViewCreditLayout : LinearLayout
    private  lateinit var  planInfoLayout : LinearLayout
    private lateinit var mBalanceCredit: CustomFontTextView
    private lateinit var pBar: ProgressBar
    /**
     * Read once from the session in onCreate; both URLs, both header maps, the dialog labels and
     * the checkout sheet take their course, student, plan, category and token values from it.
     */
    lateinit var userData: HashMap<String,String>
    /**
     * Chosen on each call of viewWebServiceCall, depending on whether a selected plan id is
     * present.
     */
    private  lateinit var viewCreditServiceUrl: String
    /**
     * Holds the plan info dialog most recently built by planInfo; the dialog's close button
     * dismisses whatever this refers to at the moment of the touch.
     */
    private lateinit var alertDialog2: AlertDialog

    /**
     * Views must be bound and userData loaded before the two requests start, because both response
     * handlers write into these views and both URL builders read userData. The two requests run
     * independently, so either response may arrive first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plans)
        currentPlanNameTitle = findViewById(R.id.current_package_plan_name)
        currentPlanExpireStatus = findViewById(R.id.expireStatus)
        currentPlanExpireDateString = findViewById(R.id.current_plan_expire_date)
        packageRecylcerView = findViewById(R.id.package_recycler_view)
        mViewCreditLayout = findViewById(R.id.view_credit)
        planInfoLayout = findViewById(R.id.plan_info_layout)
        mBalanceCredit = findViewById(R.id.balance_credit)
        pBar = findViewById(R.id.circularProgressbar)
        mSessionManager = SessionManager(this@PlansActivity)
        userData = mSessionManager.userDetails
        // The placeholder keeps animating until the plans response succeeds; if that request
        // fails, only onPause hides it.
        findViewById<ShimmerFrameLayout>(R.id.plan_shimmer_layout).startShimmer()
        viewWebServiceCall()
        plansWebServiceCall()

        // Acts on ACTION_DOWN, and returning true consumes the whole gesture, so no click listener
        // on this layout would also fire.
        mViewCreditLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                if (p1!!.action == MotionEvent.ACTION_DOWN)
                {
                    val intent = Intent(this@PlansActivity, ViewCreditActivity::class.java)
                    startActivity(intent)
                }
                return true
            }
        })

        // Opens the plan info dialog, which stays closed until the credit-balance response has
        // stored the fields planInfo reads.
        planInfoLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                if (p1!!.action == MotionEvent.ACTION_DOWN)
                {
                    val intent = Intent(this@PlansActivity, ViewCreditActivity::class.java)
                    planInfo()

                }
                return true
            }
        })
    }

    /**
     * Fetches the credit balance and plan details; whether a plan id is selected decides the
     * endpoint, the auth header and which total scales the progress ring.
     */
    private fun viewWebServiceCall() {
        // Each call builds its own queue, and both listeners stop it once their single request has
        // finished.
        val queue = Volley.newRequestQueue(this)
        // Example: with a missing or empty plan id the URL is BASE_URL plus
        // student_credit/credit-balance/courseId/studentId; with plan id P it is CREDITS_BASE_URL
        // plus credits/credit-balance/studentId/P. A missing map value is concatenated as the text
        // null.
        viewCreditServiceUrl = if (userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()){
             ApiUtils.BASE_URL +"student_credit/credit-balance/"+ userData[SessionManager.KEY_SELECTED_COURSE_ID]+"/"+
                     userData[SessionManager.KEY_STUDENT_ID]
        }
        else{
             ApiUtils.CREDITS_BASE_URL +"credits/credit-balance/"+ userData[SessionManager.KEY_STUDENT_ID]+"/"+
                     userData[SessionManager.KEY_SELECTED_PLAN_ID]
        }
        Log.e("loginUrl", "" + viewCreditServiceUrl)
        val stringRequest = object : StringRequest(
            Method.GET, viewCreditServiceUrl,
            Response.Listener<String> { response ->
                queue.stop()
                Log.e("login", "onResponse: response $response")
                // balance_credits, credits_per_month and total_credits must be integer strings,
                // because toInt throws NumberFormatException for anything else and only
                // JSONException is caught here.
                try {
                    if (response != null) {
                        val jsonObject = JSONObject(response)
                        val message = jsonObject.getString("message")
                        // Compared case-insensitively; any other message leaves the balance views
                        // and all plan fields unchanged.
                        if (message.equals(("success"), true)) {
                            val jsonObjectResult = jsonObject.getJSONObject("result")
                           // These assignments also make planInfo usable; noOfDays is set after
                           // the fields planInfo reads and acts as their readiness flag.
                           totalCredits = jsonObjectResult.getString("total_credits")
                            startDate = jsonObjectResult.getString("start_date")
                            endDate = jsonObjectResult.getString("end_date")
                            packageType = jsonObjectResult.getString("package_type")
                            packageStatus = jsonObjectResult.getString("status")
                            val creditPerMonth = jsonObjectResult.getString("credits_per_month")
                            noOfDays = jsonObjectResult.getString("no_of_days")
                            val balanceCredits = jsonObjectResult.getString("balance_credits")
                            mBalanceCredit!!.text = balanceCredits

                            // Colour band by balance: below 10 orange, 10 to 32 inclusive yellow,
                            // above 32 blue; for example 9 is orange, 25 is yellow and 33 is blue.
                            // The three conditions cover every integer, so exactly one branch
                            // runs.
                            if (balanceCredits.toInt() < 10){
                                mBalanceCredit.setTextColor(resources.getColor(R.color.orange))
                                var progress: Drawable = resources.getDrawable(R.drawable.orange_progress_circular_new)

                                // Without a plan id the ring is scaled to the monthly allowance,
                                // otherwise to the plan total; for example balance 25 against
                                // credits_per_month 50 fills half the ring over a full secondary
                                // track, and ProgressBar clamps a balance above the maximum to
                                // full.
                                if (userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()){
                                    pBar.max = creditPerMonth.toInt()
                                    pBar.progress = balanceCredits.toInt()
                                    pBar.secondaryProgress = creditPerMonth.toInt()
                                    pBar.progressDrawable = progress
                                }
                                else{
                                    pBar.max = totalCredits.toInt()
                                    pBar.progress = balanceCredits.toInt()
                                    pBar.secondaryProgress = totalCredits.toInt()
                                    pBar.progressDrawable = progress
                                }
                            }


                            else if (balanceCredits.toInt() >= 10 && balanceCredits.toInt() <= 32){
                                mBalanceCredit.setTextColor(resources.getColor(R.color.yellow_new))
                                var progress: Drawable = resources.getDrawable(R.drawable.yellow_progress_circular_new)

                                if (userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()){
                                    pBar.max = creditPerMonth.toInt()
                                    pBar.progress = balanceCredits.toInt()
                                    pBar.secondaryProgress = creditPerMonth.toInt()
                                    pBar.progressDrawable = progress
                                }
                                else{
                                    pBar.max = totalCredits.toInt()
                                    pBar.progress = balanceCredits.toInt()
                                    pBar.secondaryProgress = totalCredits.toInt()
                                    pBar.progressDrawable = progress
                                }

                            }

                            else if (balanceCredits.toInt() > 32){
                                mBalanceCredit.setTextColor(resources.getColor(R.color.blue_new))
                                var progress: Drawable = resources.getDrawable(R.drawable.blue_progress_circular_new)

                                if (userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()){
                                    pBar.max = creditPerMonth.toInt()
                                    pBar.progress = balanceCredits.toInt()
                                    pBar.secondaryProgress = creditPerMonth.toInt()
                                    pBar.progressDrawable = progress
                                }
                                else{
                                    pBar.max = totalCredits.toInt()
                                    pBar.progress = balanceCredits.toInt()
                                    pBar.secondaryProgress = totalCredits.toInt()
                                    pBar.progressDrawable = progress
                                }
                            }

                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            },Response.ErrorListener {
                    error ->
                queue.stop()
                // errors are ignored
            }) {
            // Sends the session token for the course-based endpoint and the subscription key for
            // the plan-based one, mirroring the URL choice above so the header always matches the
            // endpoint.
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                if (userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()){
                    params["x-auth-token"] = "${userData[SessionManager.KEY_TOKEN]}"

                }
                else{
                    params["Ocp-Apim-Subscription-Key"] = ApiUtils.SUBSCRIPTION_KEY
                }

                // Logs only the header names, leaving the token and key values out of the log.
                Log.e("login", "getHeaderParams: Data ${params.keys}")
                return params
            }
        }
        val socketTimeout = 600000 // 10 minutes
        // Uses Volley's default retry count and backoff multiplier on top of the ten-minute
        // timeout, so a failing request can take longer than ten minutes in total before the error
        // listener runs.
        val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        stringRequest.retryPolicy = policy
        queue.add(stringRequest)
    }



    /**
     * Builds and shows a dialog summarising the plan from the fields stored by viewWebServiceCall.
     * The noOfDays guard is enough because the response handler assigns it after totalCredits,
     * startDate, endDate, packageType and packageStatus, so once it is set the others are set too.
     */
    private fun planInfo() {
        if (!::noOfDays.isInitialized) return
        val dialogBuilder: AlertDialog.Builder? = AlertDialog.Builder(this)
        val layoutView: View = layoutInflater.inflate(R.layout.dialog_plan_info, null)
        dialogBuilder?.setView(layoutView)
        val packageName: CustomFontTextView = layoutView.findViewById(R.id.plan_package_name)
        packageName.text = packageType
        val possibleCredits: CustomFontTextView = layoutView.findViewById(R.id.package_credits)
        val totalPossibleCredits: CustomFontTextView = layoutView.findViewById(R.id.package_total_credits)

        // A category other than school or professional, including a missing one, keeps the
        // layout's own label text.
        if (userData[SessionManager.KEY_CATEGORY].equals(("school"),true)){
            possibleCredits.text = "Total Views"
            totalPossibleCredits.text = "Views"
        }
        else if (userData[SessionManager.KEY_CATEGORY].equals(("professional"),true)){
            possibleCredits.text = "Total Credits"
            totalPossibleCredits.text = "Credits"
        }


        val packageStatusForUI: CustomFontTextView = layoutView.findViewById(R.id.package_status)

        // Status 1 reads as active and 0 as expired; any other integer keeps the layout text, and
        // a non-integer string throws NumberFormatException.
        if (packageStatus.toInt() == 1){
            packageStatusForUI.text = " Expires on"
        }
        else if (packageStatus.toInt() == 0){
            packageStatusForUI.text = " Expired on"
        }

        val close_bottom = layoutView.findViewById<LinearLayout>(R.id.plan_credit_close)

        // Dismisses through the alertDialog2 property, which is assigned below before the dialog
        // is shown, so a touch always reaches this dialog.
        close_bottom.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {

                if (p1!!.action == MotionEvent.ACTION_DOWN){
                    alertDialog2.dismiss()
                }
                return true
            }
        })

        val numberOfDaysForUI = layoutView.findViewById<CustomFontTextView>(R.id.month_number)
        numberOfDaysForUI.text = noOfDays
        val partDays = layoutView.findViewById<CustomFontTextView>(R.id.month_names)
            // An empty string leaves the label as in the layout; otherwise more than 1 gives Days
            // and 1 or less gives Day, for example 30 gives Days and 1 gives Day.
            if (noOfDays.length > 0) {
                if (noOfDays.toInt() > 1) {
                    partDays.text = "Days"
                } else {
                    partDays.text = "Day"
                }
            }

        val totalCredit = layoutView.findViewById<CustomFontTextView>(R.id.package_total_creditss)
        totalCredit.text = totalCredits
        val purchaseMonth = layoutView.findViewById<CustomFontTextView>(R.id.purchase_month_name)
        // Both dates are expected as yyyy-MM-dd; convert_date returns input it cannot parse
        // unchanged.
        purchaseMonth.text = convert_date(startDate)
        val expireDate = layoutView.findViewById<CustomFontTextView>(R.id.expire_month_name)
        expireDate.text = convert_date(endDate)

        // Assigned before show so the close listener above has a dialog to dismiss; opening the
        // dialog again replaces this reference with the new dialog.
        alertDialog2 = dialogBuilder!!.create()
        alertDialog2.show()
    }

    /**
     * Fetches the student's current plan and the packages offered for the selected course, reveals
     * the plans layout and fills the list. Unlike the credit request, it always uses the base URL
     * and the token header.
     */
    private fun plansWebServiceCall() {

        val queue = Volley.newRequestQueue(this)
        // The URL is BASE_URL plus student_package/packages/courseId/studentId; a missing session
        // value appears as the text null.
        val data: String = ApiUtils.BASE_URL + "student_package/packages/"+ userData[SessionManager.KEY_SELECTED_COURSE_ID]+"/"+
                userData[SessionManager.KEY_STUDENT_ID];
        Log.e("loginUrl", "" + data)
        val stringRequest = object : StringRequest(
            Request.Method.GET, data,
            Response.Listener<String> { response ->
                queue.stop()
                Log.e("login", "onResponse: response $response")
                try {
                    if (response != null) {
                        val jsonObject = JSONObject(response)
                        val message = jsonObject.getString("message")
                        // Only a success message stops the shimmer and reveals the plans layout;
                        // any other message or a parse failure leaves the placeholder showing.
                        if (message.equals(("success"), true)) {
                            findViewById<ShimmerFrameLayout>(R.id.plan_shimmer_layout).stopShimmer()
                            findViewById<ShimmerFrameLayout>(R.id.plan_shimmer_layout).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.plans_layout).visibility = View.VISIBLE
                            // A fresh list on each success, so the adapter built below never mixes
                            // rows from an earlier response.
                            mPackageArrayList = ArrayList()
                            val jsonObjectCurrentPlan = jsonObject.getJSONObject("current_plan")
                            val currentPlanNameString = jsonObjectCurrentPlan.getString("package_type")
                            val currentExpireDateString: String = jsonObjectCurrentPlan.getString("expiry_date")
                            val currentExpireStatusString = jsonObjectCurrentPlan.getString("status")
                            // Status is compared as the string 0 or 1; any other value keeps
                            // whatever text the layout already shows.
                            if (currentExpireStatusString == "0"){
                                currentPlanExpireStatus.text = "expired on"
                            }
                            else if (currentExpireStatusString == "1"){
                                currentPlanExpireStatus.text = "valid until"
                            }

                            currentPlanNameTitle!!.text = currentPlanNameString
                            // expiry_date is shown exactly as received, without going through
                            // convert_date.
                            currentPlanExpireDateString!!.text = currentExpireDateString
                            val jsonLength = jsonObject.getJSONArray("data")
                            // Each element of data becomes one row in server order; an empty array
                            // still attaches an adapter, just with no rows.
                            for (i in 0 until jsonLength.length()) {
                                val planDataObject = jsonLength.getJSONObject(i)
                                val planTitle = planDataObject.getString("title")
                                val packageId = planDataObject.getString("_id")
                                val amountNumber = planDataObject.getString("amount")

                                    when (planTitle) {
                                        "Platinum Plus" -> {

                                        }
                                        "Gold Plus" -> {

                                        }
                                    }
                                // For example total_credits 120 becomes the row text 120 credits.
                                val numberCredits = planDataObject.getString("total_credits")
                                val numberCreditsWording = "$numberCredits credits"
                                val amount =
                                    "\u20B9 ${planDataObject.getString("amount")} /-" // \u20B9 for Indian rupees Symbol
                                // This local shadows the noOfDays property, so parsing packages
                                // leaves the value planInfo shows untouched.
                                val noOfDays = planDataObject.getString("no_of_days")
                                // For example 30 gives Days, while 1, 0 or a negative count gives
                                // Day; a non-integer string throws NumberFormatException outside
                                // the JSONException catch.
                                mPackageMonthName = if (noOfDays.toInt() > 1){
                                    "Days"
                                } else{
                                    "Day"
                                }

                                val startColor = planDataObject.getString("g_start_color")
                                val endColor = planDataObject.getString("g_end_color")
                                val mainCourseId = planDataObject.getString("main_course_id")
                                val packageType = planDataObject.getString("package_type")

                                // Argument order must match PackageDataModel's constructor; each
                                // row keeps both the formatted rupee text and the raw amount
                                // string.
                                mPackageArrayList.add(
                                    PackageDataModel(
                                        planTitle,
                                        numberCreditsWording,
                                        amount,
                                        noOfDays,
                                        mPackageMonthName,
                                        packageId,
                                        amountNumber,startColor,
                                        endColor,mainCourseId,packageType
                                        )
                                )
                            }
                            // Tells RecyclerView that adapter changes do not alter its own size,
                            // letting it skip re-measuring itself.
                            packageRecylcerView!!.setHasFixedSize(true)

                            //this is the linear layout manager
                            mLayoutManager = LinearLayoutManager(this@PlansActivity)
                            //use the linear layout manager  in the recycler view
                            packageRecylcerView!!.layoutManager = mLayoutManager
                            // Must run after the loop has filled mPackageArrayList, because the
                            // adapter is built around that list.
                            setDataToAdapter()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }, Response.ErrorListener {
                    error ->
                queue.stop()
                // errors are ignored
            }) {
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["x-auth-token"] = "${userData[SessionManager.KEY_TOKEN]}"
                Log.e("login", "getHeaderParams: Data ${params.keys}")
                return params
            }
        }
        // Same timeout and retry settings as the credit-balance request.
        val socketTimeout = 600000 // 10 minutes
        val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        stringRequest.retryPolicy = policy
        queue.add(stringRequest)
    }

    /**
     * Whole months by integer division by 30, so 75 gives 2 and 29 gives 0; a non-integer string
     * throws NumberFormatException.
     */
    private fun numberOfDaysConvertMonth(numberOfDaysString: String): String {
        var numberOfDaysInt = numberOfDaysString.toInt()
        var remainigValue = numberOfDaysInt % 30
        return (numberOfDaysInt/30).toString()
    }

    /**
     * Builds a new adapter around the current list on each call, attaches it, then registers this
     * activity for row clicks.
     */
    fun setDataToAdapter(){
        packageDataAdapter = PackageDataAdapter(this,mPackageArrayList)
        packageRecylcerView!!.adapter = packageDataAdapter
        packageDataAdapter!!.notifyDataSetChanged()
        packageDataAdapter!!.SetOnItemClickListener(this)
    }

    /**
     * Indexes mPackageArrayList with viewPosition, not position. On a current plan titled Free
     * trial, compared case-insensitively with the header set by the plans response, any package
     * opens checkout. Otherwise a packageStatus of 1 blocks purchase with an alert and any other
     * status opens checkout; that path reads packageStatus, so it needs the credit-balance
     * response to have arrived.
     */
    override fun onItemClick(view: View, position: Int, status: String?, viewPosition: Int) {
        Log.e("PLANACTIVITY","===>"+currentPlanNameTitle.text.toString())
        if(currentPlanNameTitle.text.toString().equals("Free trial",true)){
            val packageTitle = mPackageArrayList[viewPosition].packageTitle
            val monthNumber = mPackageArrayList[viewPosition].packageMonthNumber
            val packageMonthName = mPackageArrayList[viewPosition].packageMonthName
            val packageAmount = mPackageArrayList[viewPosition].packageAmount
            val packageCredits = mPackageArrayList[viewPosition].packageCredits
            val packageId = mPackageArrayList[viewPosition].packageId
            val packageAmountName = mPackageArrayList[viewPosition].packageAmountName
            val packageMainCourseId = mPackageArrayList[viewPosition].mainCourseId
            val packageStartColor = mPackageArrayList[viewPosition].packageStartColor
            val packageEndColor = mPackageArrayList[viewPosition].packageEndColor

            showBottomSheet(packageTitle,monthNumber,packageMonthName,packageAmount,packageCredits,packageId,
                packageAmountName,packageMainCourseId,packageStartColor,packageEndColor,mPackageArrayList[viewPosition].packageType)
        }
        else{
            // Compared as a string, so only exactly 1 counts as an active package here.
            if (packageStatus.equals("1",true)){
                val builder = AlertDialog.Builder(this)
                builder.setTitle("LearnCab")
                builder.setMessage("Your have already bought package for this course")
                builder.setPositiveButton("Okay"){dialog, which ->
                    dialog.dismiss()
                }
                val alertDialog: AlertDialog = builder.create()
                alertDialog.show()
            }
            else{

                val packageTitle = mPackageArrayList[viewPosition].packageTitle
                val monthNumber = mPackageArrayList[viewPosition].packageMonthNumber
                val packageMonthName = mPackageArrayList[viewPosition].packageMonthName
                val packageAmount = mPackageArrayList[viewPosition].packageAmount
                val packageCredits = mPackageArrayList[viewPosition].packageCredits
                val packageId = mPackageArrayList[viewPosition].packageId
                val packageAmountName = mPackageArrayList[viewPosition].packageAmountName
                val packageMainCourseId = mPackageArrayList[viewPosition].mainCourseId
                val packageStartColor = mPackageArrayList[viewPosition].packageStartColor
                val packageEndColor = mPackageArrayList[viewPosition].packageEndColor

                showBottomSheet(packageTitle,monthNumber,packageMonthName,packageAmount,packageCredits,packageId,
                    packageAmountName,packageMainCourseId,packageStartColor,packageEndColor,mPackageArrayList[viewPosition].packageType)
            }
        }

    }

    /**
     * Passes the chosen package's fields plus the session course name and id to
     * PackageCheckOutBottomFragment.newInstance and shows the sheet under the tag
     * ActionBottomDialog; argument order must match newInstance's parameters.
     */
    fun showBottomSheet(packageTitle : String,packageMonthNumber : String, packageMonthName: String,
                        packageAmount : String,packageCredits : String,packageId : String,packageAmountName : String,
                        mainCourseId : String, packageStartColor : String, packageEndColor : String,packageType : String){
        val courseName = userData[SessionManager.KEY_SELECTED_COURSE_NAME]
        val bottomSheetDialog = PackageCheckOutBottomFragment.newInstance(packageTitle,packageMonthNumber,
            packageMonthName,packageAmount,packageCredits,packageId,packageAmountName,mainCourseId,
            packageStartColor,packageEndColor,courseName,userData[SessionManager.KEY_SELECTED_COURSE_ID] , packageType)
        bottomSheetDialog.show(supportFragmentManager, "ActionBottomDialog")
    }

    /**
     * Reformats a yyyy-MM-dd date as a two-digit day, full month name and four-digit year. parse
     * accepts a valid leading date, so trailing text such as a time part is ignored.
     */
    private fun convert_date(date: String): String {
        @SuppressLint("SimpleDateFormat") val sdf2 =
            SimpleDateFormat("yyyy-MM-dd", Locale.US)
        sdf2.timeZone = TimeZone.getTimeZone("IST") // parse in IST
        // The month name comes from the device's default locale, and the output uses IST too.
        val sdf = SimpleDateFormat("dd MMMM yyyy")
        sdf.timeZone = sdf2.timeZone
        var date2: Date? = null
        try {
            // On ParseException date2 stays null and the raw input is returned below.
            date2 = sdf2.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // Falling back to the raw input means a bad date is shown as received instead of leaving
        // the field blank.
        val yourDate = if (date2 != null) sdf.format(date2) else date
        Log.e("ss", "onCreate: calendar.setTime(date2) $yourDate")
        return yourDate
    }

    /**
     * Hides the placeholder whenever the screen is paused, even if the plans response has not
     * arrived yet; nothing in onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        findViewById<ShimmerFrameLayout>(R.id.plan_shimmer_layout).stopShimmer()
        findViewById<ShimmerFrameLayout>(R.id.plan_shimmer_layout).visibility = View.GONE

    }
}
