/*
 * Shows the student's membership state and remaining credits, and lets them go on to buy or renew
 * a pack. onCreate reads the pack details passed in the launching Intent, binds the views, and
 * starts one GET for the credit balance. The response handler colours and fills a circular
 * progress bar from the balance. It then picks one of three panels: purchase, current membership
 * details, or contact-us. That choice depends on whether a membership id was passed, whether its
 * end date has passed, and on the package type and status in the response. The three date helpers
 * turn the server's UTC timestamps into display or comparison strings.
 */
package com.app.learncab.Student

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.SessionManager
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

class MembershipActivity : AppCompatActivity() {
    /**
     * Created in onCreate and used only to read the stored user details into userData.
     */
    private  var mSessionManager: SessionManager? = null
    /**
     * Snapshot of the session taken once in onCreate. The service URL, the request headers and
     * every billing Intent read the selected plan, course and student ids from it, so later
     * session changes are not seen by this screen.
     */
    var userData: HashMap<String, String>? = null

    /**
     * The purchase panel and the detail panel are always set to opposite visibilities by the
     * response handler.
     */
    lateinit var  mMemberShipPurchaseLayout:LinearLayout
    lateinit var  mMemberShipDetailLayout:LinearLayout

    // memberShip Details
    lateinit var  mMembershipCourseName:CustomFontTextView
    lateinit var  memberShipIdText:CustomFontTextView
    lateinit var  memberShipValidFromDate:CustomFontTextView
    lateinit var  memberShipValidToDate:CustomFontTextView
    lateinit var  memberShipNameText:CustomFontTextView
    lateinit var  memberShipPackCreditsText:CustomFontTextView
    lateinit var  memberShipPackDurationText:CustomFontTextView
    /**
     * Holds only the unit word ("month" or "months") shown next to the number in
     * memberShipPackDurationText.
     */
    lateinit var  memberShipPackDurationTexts:CustomFontTextView
    lateinit var  memberShipPackExpiryDate:CustomFontTextView

    private lateinit var mViewCreditLayout:LinearLayout
    private lateinit var mBackButton: LinearLayout
    /**
     * amount and memberShipPackDuration are read from the extras but are only logged.
     */
    private var amount: String? = null
    private var memberShipPackDuration: String? = null

     /**
      * These lateinit strings are assigned only when the extras say dataFrom is MenuScreen. The
      * credit-response handler reads several of them to pick and fill a panel.
      */
     lateinit var memberShipId: String
     lateinit var memberShipFromDate: String
     lateinit var memberShipToDate: String
     lateinit var membershipPackName: String
     lateinit var membershipSubPackStatus: String
     lateinit var membershipSubPackExpiryDate: String
     lateinit var membershipPackId: String
     /**
      * Filled with Bundle.getInt, which gives 0 when the key is absent, so these hold 0 rather
      * than null after a MenuScreen launch.
      */
     var mPackageDuration: Int?=null
     var mPackageCredits: Int?=null
     lateinit var membershipPackAmount: String
     lateinit var memberShipPackValidity: String
     lateinit var membershipSubId: String
     /**
      * Shown on the renewal pay button and sent as the amount for a MonthlyRenewal purchase.
      */
     var membershipRenewalPackAmount: Int?=null
     private var membershipPackCredits: String? = null
     /**
      * Source tag from the launching Intent; only the value MenuScreen (any case) causes the pack
      * extras to be read.
      */
     private var dataFrom: String? =null
     private var alertDialog2: AlertDialog? = null

    /**
     * Set from the credit-balance response. packageType and packageStatus decide which panel
     * appears when no membership id was passed. startDate, endDate and noOfDays are stored but not
     * shown.
     */
    private lateinit var startDate: String
    private lateinit var endDate: String
    private lateinit var packageStatus: String
    private lateinit var packageType: String
    private lateinit var totalCredits: String
    private lateinit var noOfDays: String
    /**
     * Chosen once per request from whether a plan id is stored in the session; see the header
     * choice in getHeaders, which follows the same test.
     */
    private lateinit var viewCreditServiceUrl: String
    lateinit var mBalanceCredit: CustomFontTextView
    /**
     * Circular gauge whose max, progress and drawable are all replaced from the balance response.
     */
    private lateinit var pBar: ProgressBar
    /**
     * Kept only so onDestroy can stop the queue created for the balance request.
     */
    private var requestQueue: RequestQueue? = null


    /**
     * Sets up the screen in a fixed order: session data, then Intent extras, then view lookups,
     * then the network call, then touch handlers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_membership)
        mSessionManager = SessionManager(this)
        // userData must be loaded before viewWebServiceCall, which dereferences it with !! to
        // build the URL.
        userData = mSessionManager!!.userDetails

        val intent = intent
        val bundle = intent.extras
        // With no extras at all, none of the pack fields are assigned.
        if(bundle != null)
        {
            // dataFrom must be present whenever any extras are passed, because of the !!.
            dataFrom = bundle.getString("dataFrom")!!
            if (dataFrom.equals("MenuScreen", ignoreCase = true)){
                amount = bundle.getString("amount")!!
                memberShipPackDuration = bundle.getString("memberShipPackDuration")!!
                memberShipId = bundle.getString("memberShipId")!!
                memberShipFromDate = bundle.getString("memberShipFromDate")!!
                memberShipToDate = bundle.getString("memberShipToDate")!!
                membershipPackName = bundle.getString("membershipPackName")!!
                membershipSubPackStatus = bundle.getString("membershipSubPackStatus")!!
                membershipSubPackExpiryDate = bundle.getString("membershipSubPackExpiryDate")!!
                membershipPackId = bundle.getString("membershipPackId")!!
                // These three ints default to 0 when the keys are missing, unlike the string
                // extras, which must all be present.
                mPackageCredits = bundle.getInt("membershipPackCredits")
                mPackageDuration = bundle.getInt("membershipPackDuration")
                membershipPackAmount = bundle.getString("membershipPackAmount")!!
                memberShipPackValidity = bundle.getString("memberShipPackValidity")!!
                membershipSubId = bundle.getString("membershipSubId")!!
                membershipRenewalPackAmount = bundle.getInt("membershipRenewalPackAmount")

                // Debug logging only; it has no effect on the screen.
                Log.e("SELECTEDPAPERID", "=====>" + dataFrom)
                Log.e("SELECTEDPAPERID", "=====>" + amount)
                Log.e("SELECTEDPAPERID", "=====>" + memberShipPackDuration)
                Log.e("SELECTEDPAPERID", "=====>" + memberShipId)
                Log.e("membershipPackDuration", "=====>" + memberShipPackDuration)
            }
        }



        // Panels and detail text views are looked up before the request starts so the response
        // handler can write to them.
        mMemberShipPurchaseLayout = findViewById(R.id.memberShip_purchase_layout)
        mMemberShipDetailLayout = findViewById(R.id.memberShip_detail_layout)
         mMembershipCourseName = findViewById(R.id.memberShip_course_name)
        memberShipIdText = findViewById(R.id.memberShip_id_text)
        memberShipValidFromDate = findViewById(R.id.memberShip_valid_from_date_text)
        memberShipValidToDate = findViewById(R.id.memberShip_valid_till_date_text)
        memberShipNameText = findViewById(R.id.current_membership_pack_name)
        memberShipPackCreditsText = findViewById(R.id.membership_pack_credits)
        memberShipPackDurationText = findViewById(R.id.membership_pack_duration)
        memberShipPackDurationTexts = findViewById(R.id.membership_pack_duration_text)
        memberShipPackExpiryDate = findViewById(R.id.current_plan_expire_datesss)
        mBackButton = findViewById(R.id.chapter_back_button)
        // mViewCreditLayout, mBalanceCredit and pBar are assigned after this call. That still
        // works because Volley delivers the response on the main thread, which cannot run it until
        // onCreate has returned.
        viewWebServiceCall()
        mViewCreditLayout = findViewById(R.id.view_credit)
        mBalanceCredit = findViewById(R.id.balance_credit)
        pBar = findViewById(R.id.circularProgressbar)


        // Acts on ACTION_DOWN, so back navigation fires on the first touch rather than on release.
        mBackButton!!.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                onBackPressed()
            }
            // Returning true consumes every touch event on the view, so no click listener on it
            // would ever fire.
            true
        }

        // Opens the credit history screen on press. It passes no extras, so that screen must find
        // its ids from the session.
        mViewCreditLayout.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                val intent = Intent(this@MembershipActivity, ViewCreditActivity::class.java)
                startActivity(intent)
            }
            true
        }
    }


    /**
     * Fetches the credit balance and fills in the page. On a failed request every panel stays in
     * its layout default and a short message is shown.
     */
    private fun viewWebServiceCall() {

        // A new queue is built on each call; only the latest is remembered in requestQueue for
        // shutdown.
        val queue = Volley.newRequestQueue(this)
        requestQueue = queue
        // Without a selected plan the balance comes from the course service, otherwise from the credits service
        viewCreditServiceUrl = if (userData!![SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()){
            ApiUtils.BASE_URL+"student_credit/credit-balance/"+userData!![SessionManager.KEY_SELECTED_COURSE_ID]+"/"+userData!![SessionManager.KEY_STUDENT_ID]
        } else{
            ApiUtils.CREDITS_BASE_URL+"credits/credit-balance/"+userData!![SessionManager.KEY_STUDENT_ID]+"/"+userData!![SessionManager.KEY_SELECTED_PLAN_ID]
        }

        Log.e("loginUrl", "" + viewCreditServiceUrl)
        // Anonymous subclass so getHeaders can add the auth header that matches the chosen URL.
        val stringRequest: StringRequest = object : StringRequest(
            Method.GET,
            viewCreditServiceUrl,
            Response.Listener { response ->
                Log.e("login", "onResponse: response " + response)
                // Everything below runs only when the JSON message field equals "success" (any
                // case). Any other message leaves the screen untouched and shows no toast.
                if (response != null) {
                    try {
                        var jsonObject = JSONObject(response)
                        if (jsonObject.getString("message").equals("success",ignoreCase = true)){
                            var result = jsonObject.getJSONObject("result")
                            // All of these fields must be present in result; a missing key throws
                            // JSONException, which skips the rest of the handler.
                            totalCredits = result.getString("total_credits")
                            startDate = result.getString("start_date")
                            endDate = result.getString("end_date")
                            packageType = result.getString("package_type")
                            packageStatus = result.getString("status")
                            var creditsPerMonth = result.getString("credits_per_month")
                            noOfDays = result.getString("no_of_days")
                            var balanceCredits = result.getString("balance_credits")

                            // The raw balance string is shown as is, before any number conversion.
                            mBalanceCredit.text = balanceCredits

                            // Three colour bands: below 10 is orange, 10 to 32 is yellow, above 32
                            // is blue. For example, a balance of 25 picks yellow, and 33 picks
                            // blue. balance_credits must parse as an Int for any band to apply.
                            if (balanceCredits.toInt()<10){
                                mBalanceCredit.setTextColor(resources.getColor(R.color.orange))
                                val Drawable22 = resources.getDrawable(R.drawable.orange_progress_circular_new)
                                if (userData!![SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()){
                                    // Without a plan the gauge is scaled to the monthly allowance.
                                    // With credits_per_month 40 and balance 25, max is 40,
                                    // progress is 25 and secondary progress fills to 40, so the
                                    // full ring is the track and 25/40 is highlighted.
                                    pBar.setMax(creditsPerMonth.toInt())
                                    pBar.setProgress(balanceCredits.toInt())
                                    pBar.setSecondaryProgress(creditsPerMonth.toInt())
                                    pBar.setProgressDrawable(Drawable22)
                                }else{
                                    // With a plan the gauge is scaled to total_credits instead of
                                    // the monthly figure.
                                    pBar.setMax(totalCredits.toInt())
                                    pBar.setProgress(balanceCredits.toInt())
                                    pBar.setSecondaryProgress(totalCredits.toInt())
                                    pBar.setProgressDrawable(Drawable22)
                                }
                            }else if (balanceCredits.toInt()>=10 && balanceCredits.toInt()<=32){
                                mBalanceCredit.setTextColor(resources.getColor(R.color.yellow_new))
                                val Drawable22 = resources.getDrawable(R.drawable.yellow_progress_circular_new)
                                if (userData!![SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()){
                                    pBar.setMax(creditsPerMonth.toInt())
                                    pBar.setProgress(balanceCredits.toInt())
                                    pBar.setSecondaryProgress(creditsPerMonth.toInt())
                                    pBar.setProgressDrawable(Drawable22)
                                }else{
                                    pBar.setMax(totalCredits.toInt())
                                    pBar.setProgress(balanceCredits.toInt())
                                    pBar.setSecondaryProgress(totalCredits.toInt())
                                    pBar.setProgressDrawable(Drawable22)
                                }
                            }else if (balanceCredits.toInt()>32){
                                mBalanceCredit.setTextColor(resources.getColor(R.color.blue_new))
                                val Drawable22 = resources.getDrawable(R.drawable.blue_progress_circular_new)
                                if (userData!![SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()){
                                    pBar.setMax(creditsPerMonth.toInt())
                                    pBar.setProgress(balanceCredits.toInt())
                                    pBar.setSecondaryProgress(creditsPerMonth.toInt())
                                    pBar.setProgressDrawable(Drawable22)
                                }else{
                                    pBar.setMax(totalCredits.toInt())
                                    pBar.setProgress(balanceCredits.toInt())
                                    pBar.setSecondaryProgress(totalCredits.toInt())
                                    pBar.setProgressDrawable(Drawable22)
                                }
                            }



                            // A non-empty membership id means the user has had a membership. The
                            // panel then depends on whether its end date has passed; an empty id
                            // falls to the branch that reads package type and status from the
                            // response.
                            if (memberShipId.length>0){
                                // Turns the server's UTC end timestamp into "yyyy-MM-dd HH:mm:ss"
                                // text so it can be parsed back with dateFormat below.
                                val end1 = convert_date_to_local_date_time(memberShipToDate)
                                Log.e("PlanInfoEndDate", "======>" + memberShipToDate)
                                // The current time is formatted and parsed with this same pattern,
                                // so both values are compared at whole-second precision.
                                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                                dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                                val calendar = Calendar.getInstance()
                                val date1 = dateFormat.format(calendar.time)
                                try {
                                    val d = dateFormat.parse(end1)
                                    val date2 = dateFormat.parse(date1)
                                    // If the end time equals the current second, neither branch
                                    // runs and both panels keep their layout default.
                                    if (date2.after(d))
                                    {
                                        // Expired membership: hide details and offer the full pack
                                        // again at membershipPackAmount.
                                        mMemberShipDetailLayout.visibility = View.GONE
                                        mMemberShipPurchaseLayout.visibility = View.VISIBLE

                                        val currentPackageAmount: CustomFontTextView =
                                            findViewById(R.id.current_package_plan_amount)
                                        // Shown as "Rs. " + amount + "/-", so an amount of "999"
                                        // reads "Rs. 999/-".
                                        currentPackageAmount.text = "Rs. " + membershipPackAmount + "/-"

                                        // memberShipPackValidity is a count of months; "6" gives
                                        // "6 months", while "1" or "0" gives the singular form.
                                        if (memberShipPackValidity.toInt()>1){
                                            val currentPlanExpire: CustomFontTextView =
                                                findViewById(R.id.current_plan_expire_dates)
                                            currentPlanExpire.text = memberShipPackValidity.toInt().toString() + " months"
                                        }else{
                                            val currentPlanExpire: CustomFontTextView =
                                                findViewById(R.id.current_plan_expire_dates)
                                            currentPlanExpire.text = memberShipPackValidity.toInt().toString() + " month"
                                        }

                                        // Shows the order summary block inside the purchase panel.
                                        val memberShipPurchaseLayout: LinearLayout =
                                            findViewById(R.id.member_ship_purchase_layout)
                                        memberShipPurchaseLayout.visibility = View.VISIBLE
                                        val currentSummaryPriseAmount: CustomFontTextView =
                                            findViewById(R.id.summary_mem_amount)
                                        currentSummaryPriseAmount.text = "Rs. " + membershipPackAmount + "/-"

                                        val currentSummaryPriseDurationText: CustomFontTextView =
                                            findViewById(R.id.summary_mem_amount_duration_text)
                                        val currentPlanExpires: CustomFontTextView =
                                                findViewById(R.id.current_plan_expire_dates)
                                        // Copies the validity text set just above, so it must run
                                        // after current_plan_expire_dates has been filled; with
                                        // validity "6" this reads "for 6 months".
                                        currentSummaryPriseDurationText.text = "for "+ currentPlanExpires.text.toString()

                                        val continueButton: CustomFontTextView =
                                            findViewById(R.id.continue_button_member_ship)
                                        // Sends a full MembershipPack purchase to billing, with
                                        // the pack id and amount from the extras and the course
                                        // ids from the session snapshot.
                                        continueButton.setOnClickListener {
                                            val intent = Intent(this@MembershipActivity, BillingDetailsActivity::class.java)
                                            intent.putExtra("dataFrom", "menuScreen")
                                            intent.putExtra("package", "MembershipPack")
                                            intent.putExtra("packageId", membershipPackId)
                                            intent.putExtra("amount", membershipPackAmount)
                                            intent.putExtra("mainCourseId", userData!![SessionManager.KEY_SELECTED_MAIN_COURSE_ID])
                                            intent.putExtra("selectedCourseLevel", userData!![SessionManager.KEY_SELECTED_COURSE_NAME])
                                            intent.putExtra("selectedCourseLevelId", userData!![SessionManager.KEY_SELECTED_COURSE_ID])
                                            startActivity(intent)
                                        }
                                    }else if (date2.before(d)){
                                        mMemberShipDetailLayout.visibility = View.VISIBLE
                                        mMemberShipPurchaseLayout.visibility = View.GONE

                                        // Course name comes from the session, not from the
                                        // response or the extras.
                                        mMembershipCourseName.text = userData!![SessionManager.KEY_SELECTED_COURSE_NAME]
                                        memberShipIdText.text = memberShipId
                                        memberShipValidFromDate.text = convert_date(memberShipFromDate)
                                        memberShipValidToDate.text = convert_date(memberShipToDate)
                                        memberShipNameText.text = membershipPackName
                                        // Shows the per-month allowance, e.g. 40 gives "40 credits
                                        // / m".
                                        memberShipPackCreditsText.text = mPackageCredits.toString() + " credits / m"
                                        // Converts days to whole months by integer division: 90
                                        // gives 3 "months", 30 gives 1 "month", and 29 gives 0
                                        // with the singular word.
                                        var membershipPackDurations = mPackageDuration?.div(30)
                                        Log.e("membershipPackDurations", "=====>" + membershipPackDurations)
                                        // Always true after a MenuScreen launch, since getInt
                                        // stored a non-null Int.
                                        if (membershipPackDurations != null) {
                                            if (membershipPackDurations>1){
                                                memberShipPackDurationText.text = membershipPackDurations.toString()
                                                memberShipPackDurationTexts.text = "months"
                                            }else{
                                                memberShipPackDurationText.text = membershipPackDurations.toString()
                                                memberShipPackDurationTexts.text = "month"
                                            }
                                        }
                                        // Shown as day, full month name and year in the device's
                                        // default locale and time zone.
                                        memberShipPackExpiryDate.text = convert_date_with_full_month(membershipSubPackExpiryDate)
                                        // Subscription status 0 shows the expired view and enables
                                        // renewal; status 1 shows the active view and disables the
                                        // pay button. Any other value leaves both views at their
                                        // layout default. The string must parse as an Int.
                                        if (membershipSubPackStatus.toInt()==0){
                                            val active_view: LinearLayout =
                                                findViewById(R.id.active_view)
                                            active_view.visibility = View.GONE
                                            val expired_view: LinearLayout =
                                                findViewById(R.id.expired_view)
                                            expired_view.visibility = View.VISIBLE

                                            val button: LinearLayout =
                                                findViewById(R.id.membership_pack_pay_button)
                                            // Blue background marks the pay button as usable; the
                                            // grey colour set in the status 1 branch marks it as
                                            // not.
                                            button.setBackgroundColor(resources.getColor(R.color.blue_new))

                                            val membershipRenewalPackAmount: CustomFontTextView =
                                                findViewById(R.id.membership_renewal_pack_amount)

                                            // This local view shadows the Int field of the same
                                            // name, so this.membershipRenewalPackAmount is needed
                                            // to read the field.
                                            membershipRenewalPackAmount.text = "Pay  ₹  " + this.membershipRenewalPackAmount.toString()
                                            val pay_button: LinearLayout =
                                                findViewById(R.id.membership_pack_pay_button)
                                            pay_button.isClickable = true
                                            val membershipPayButton: LinearLayout =
                                                findViewById(R.id.membership_pack_pay_button)
                                            // Sends a MonthlyRenewal purchase keyed by the
                                            // subscription id rather than the pack id, with the
                                            // renewal amount as text.
                                            membershipPayButton.setOnClickListener {
                                                val intent =
                                                    Intent(this@MembershipActivity, BillingDetailsActivity::class.java)
                                                intent.putExtra("dataFrom", "menuScreen")
                                                intent.putExtra("package", "MonthlyRenewal")
                                                intent.putExtra("packageId", membershipSubId)
                                                intent.putExtra("amount", this.membershipRenewalPackAmount.toString())
                                                intent.putExtra("mainCourseId", userData!![SessionManager.KEY_SELECTED_MAIN_COURSE_ID])
                                                intent.putExtra("selectedCourseLevel", userData!![SessionManager.KEY_SELECTED_COURSE_NAME])
                                                intent.putExtra("selectedCourseLevelId", userData!![SessionManager.KEY_SELECTED_COURSE_ID])
                                                startActivity(intent)
                                            }
                                        }else if (membershipSubPackStatus.toInt() == 1){
                                            val active_view: LinearLayout =
                                                findViewById(R.id.active_view)
                                            active_view.visibility = View.VISIBLE
                                            val expired_view: LinearLayout =
                                                findViewById(R.id.expired_view)
                                            expired_view.visibility = View.GONE

                                            val button: LinearLayout =
                                                findViewById(R.id.membership_pack_pay_button)
                                            button.setBackgroundColor(resources.getColor(R.color.lightTextColor))

                                            val membershipRenewalPackAmount: CustomFontTextView =
                                                findViewById(R.id.membership_renewal_pack_amount)

                                            membershipRenewalPackAmount.text = "Pay  ₹  " + this.membershipRenewalPackAmount.toString()
                                            val pay_button: LinearLayout =
                                                findViewById(R.id.membership_pack_pay_button)
                                            // Only clickability is turned off here. No listener is
                                            // set in this branch, and none is removed.
                                            pay_button.isClickable = false
                                        }
                                    }
                                } catch (e: ParseException) {
                                    // A date that fails to parse leaves both panels at their
                                    // layout default.
                                    e.printStackTrace()
                                }
                            }else
                            {
                                // No membership id: always start from the purchase panel, then let
                                // package type and status decide the extra block shown below it.
                                mMemberShipDetailLayout.visibility = View.GONE
                                mMemberShipPurchaseLayout.visibility = View.VISIBLE

                                val currentPackageAmount: CustomFontTextView =
                                    findViewById(R.id.current_package_plan_amount)
                                currentPackageAmount.text = "Rs. " + membershipPackAmount + "/-"

                                if (memberShipPackValidity.toInt()>1){
                                    val currentPlanExpire: CustomFontTextView =
                                        findViewById(R.id.current_plan_expire_dates)
                                    currentPlanExpire.text = memberShipPackValidity.toInt().toString() + " months"
                                }else{
                                    val currentPlanExpire: CustomFontTextView =
                                        findViewById(R.id.current_plan_expire_dates)
                                    currentPlanExpire.text = memberShipPackValidity.toInt().toString() + " month"
                                }

                                // Free trial users get the same purchase summary and continue
                                // button as the expired-membership case. This check comes before
                                // the status checks, so a free trial ignores packageStatus.
                                if (packageType.equals("Free trial", ignoreCase = true)){
                                    val memberShipPurchaseLayout: LinearLayout =
                                        findViewById(R.id.member_ship_purchase_layout)
                                    memberShipPurchaseLayout.visibility = View.VISIBLE
                                    val currentSummaryPriseAmount: CustomFontTextView =
                                        findViewById(R.id.summary_mem_amount)
                                    currentSummaryPriseAmount.text = "Rs. " + membershipPackAmount + "/-"

                                    val currentSummaryPriseDurationText: CustomFontTextView =
                                        findViewById(R.id.summary_mem_amount_duration_text)
                                    val currentPlanExpires: CustomFontTextView =
                                            findViewById(R.id.current_plan_expire_dates)
                                    currentSummaryPriseDurationText.text = "for "+ currentPlanExpires.text.toString()

                                    val continueButton: CustomFontTextView =
                                        findViewById(R.id.continue_button_member_ship)
                                    continueButton.setOnClickListener {
                                        val intent = Intent(this@MembershipActivity, BillingDetailsActivity::class.java)
                                        intent.putExtra("dataFrom", "menuScreen")
                                        intent.putExtra("package", "MembershipPack")
                                        intent.putExtra("packageId", membershipPackId)
                                        intent.putExtra("amount", membershipPackAmount)
                                        intent.putExtra("mainCourseId", userData!![SessionManager.KEY_SELECTED_MAIN_COURSE_ID])
                                        intent.putExtra("selectedCourseLevel", userData!![SessionManager.KEY_SELECTED_COURSE_NAME])
                                        intent.putExtra("selectedCourseLevelId", userData!![SessionManager.KEY_SELECTED_COURSE_ID])
                                        startActivity(intent)
                                    }
                                }else if (packageStatus =="0") {
                                    val memberShipPurchaseLayout: LinearLayout =
                                        findViewById(R.id.member_ship_purchase_layout)
                                    memberShipPurchaseLayout.visibility = View.VISIBLE
                                    val currentSummaryPriseAmount: CustomFontTextView =
                                        findViewById(R.id.summary_mem_amount)
                                    currentSummaryPriseAmount.text = "Rs. " + membershipPackAmount + "/-"

                                    val currentSummaryPriseDurationText: CustomFontTextView =
                                        findViewById(R.id.summary_mem_amount_duration_text)
                                    val currentPlanExpires: CustomFontTextView =
                                            findViewById(R.id.current_plan_expire_dates)
                                    currentSummaryPriseDurationText.text = "for "+ currentPlanExpires.text.toString()

                                    val continueButton: CustomFontTextView =
                                        findViewById(R.id.continue_button_member_ship)
                                    continueButton.setOnClickListener {
                                        val intent = Intent(this@MembershipActivity, BillingDetailsActivity::class.java)
                                        intent.putExtra("dataFrom", "menuScreen")
                                        intent.putExtra("package", "MembershipPack")
                                        intent.putExtra("packageId", membershipPackId)
                                        intent.putExtra("amount", membershipPackAmount)
                                        intent.putExtra("mainCourseId", userData!![SessionManager.KEY_SELECTED_MAIN_COURSE_ID])
                                        intent.putExtra("selectedCourseLevel", userData!![SessionManager.KEY_SELECTED_COURSE_NAME])
                                        intent.putExtra("selectedCourseLevelId", userData!![SessionManager.KEY_SELECTED_COURSE_ID])
                                        startActivity(intent)
                                    }
                                }else if (packageStatus =="1") {
                                    val memberShipContactUsLayout: LinearLayout =
                                        findViewById(R.id.member_ship_contact_us_layout)
                                    memberShipContactUsLayout.visibility = View.VISIBLE


                                    val contactUsButton: LinearLayout = findViewById(R.id.contact_us_button)
                                    // Opens the help screen with no extras.
                                    contactUsButton.setOnClickListener {
                                        val intent = Intent(this@MembershipActivity, HelpAndSupport::class.java)
                                        startActivity(intent)
                                    }
                                }


                            }


                        }
                    } catch (e: JSONException) {
                        // A JSON error stops the handler partway, so views set before the failing
                        // key keep their new values and later ones keep their defaults.
                        e.printStackTrace()
                    }


                }
            },
            Response.ErrorListener { error ->
                Log.e("login", "onErrorResponse: " + error)
                // Network or HTTP errors end here.
                Toast.makeText(this@MembershipActivity, "Unable to load membership details", Toast.LENGTH_SHORT).show()
            }) {
            // Called by Volley when it sends the request.
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // Mirrors the URL choice: the course service gets the session token as
                // x-auth-token, and the credits service gets the subscription key header. toString
                // turns a missing token into the text "null".
                if (userData!![SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()){
                    params["x-auth-token"] = userData!![SessionManager.KEY_TOKEN].toString()
                }else{
                    params["Ocp-Apim-Subscription-Key"] = ApiUtils.SUBSCRIPTION_KEY
                }

                Log.e("login", "getHeaderParams: Data " + params.keys)
                return params
            }
        }
        // DefaultRetryPolicy takes its first argument in milliseconds, so each attempt waits up to
        // 600000 ms, which is ten minutes, before timing out, with Volley's default retry count
        // and backoff multiplier.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            600000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Adding to the queue starts the request asynchronously; this method returns before any
        // response.
        queue.add(stringRequest)
    }

    /**
     * Stopping the queue ends its dispatcher threads so nothing further is processed for this
     * activity. Nulling the field drops the reference.
     */
    override fun onDestroy() {
        requestQueue?.stop()
        requestQueue = null
        super.onDestroy()
    }

    /**
     * Reformats a UTC timestamp of the form yyyy-MM-dd'T'HH:mm:ss.SSS'Z' as dd/MM/yyyy in the
     * device's default time zone. Input without milliseconds or without the literal Z does not
     * match this pattern.
     */
    fun convert_date(stringDate: String?): String {
        var date: Date? = null
        val serverFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        serverFormat.timeZone = TimeZone.getTimeZone("UTC")
        // No time zone is set on this output format, so the day shown can differ from the UTC day
        // near midnight.
        val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
        try {
            // A parse failure is only logged; date then stays null and the !! below throws
            // NullPointerException. A null stringDate also ends up there.
            date = serverFormat.parse(stringDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val date2 = simpleDateFormat.format((date)!!)
        Log.e("ss", "onCreate: calendar.setTime(date2) $date2")
        return date2
    }

    /**
     * Same parsing as convert_date, but the output spells out the month name, e.g. "dd MMMM yyyy"
     * in the default locale.
     */
    fun convert_date_with_full_month(stringDate: String?): String {
        var date: Date? = null
        val serverFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        serverFormat.timeZone = TimeZone.getTimeZone("UTC")
        val simpleDateFormat = SimpleDateFormat("dd MMMM yyyy")
        try {
            date = serverFormat.parse(stringDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val date2 = simpleDateFormat.format((date)!!)
        Log.e("ss", "onCreate: calendar.setTime(date2) $date2")
        return date2
    }

    /**
     * Produces the "yyyy-MM-dd HH:mm:ss" text that the expiry check parses back with its own
     * formatter. The output uses the device's default time zone, while that check parses it as
     * UTC.
     */
    fun convert_date_to_local_date_time(stringDate: String?): String {
        var date: Date? = null
        val serverFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        serverFormat.timeZone = TimeZone.getTimeZone("UTC")
        // Pattern matches the one used by the expiry check, so its output parses there without
        // error.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            date = serverFormat.parse(stringDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val date2 = simpleDateFormat.format((date)!!)
        Log.e("ss", "onCreate: calendar.setTime(date2) $date2")
        return date2
    }
}
