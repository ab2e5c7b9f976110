/*
 * Runs the student's main learning screen. It reads the logged-in user from SessionManager and
 * loads the subscribed courses over Volley. It then selects the first course, or the one picked in
 * AddCourseBottomDialogFragment, and fetches that course's papers, recent lectures and credit
 * balance. Every request goes through one queue that is built lazily and shared by the whole
 * fragment. The session category, school or professional, decides which URLs are called and which
 * sections are shown, and a non-empty plan id switches papers, uploads and credits to plan-based
 * endpoints and headers. Taps on adapter rows lead to the chapter, lecture, purchase or date
 * dialogs.
 */
package com.app.learncab.Student.fragments

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.BuyNowActivity
import com.app.learncab.Student.ChapterNewActivity
import com.app.learncab.Student.LecturesActivity
import com.app.learncab.Student.MockTestActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.SearchActivity
import com.app.learncab.Student.ViewCreditActivity
import com.app.learncab.Student.adapters.LearnPaperAdapter
import com.app.learncab.Student.adapters.LearnPapersAdapter
import com.app.learncab.Student.adapters.RecentUploadAdapter
import com.app.learncab.Student.datamodels.AddCourseDataModel
import com.app.learncab.Student.datamodels.LearnPaperNewDataModel
import com.app.learncab.Student.datamodels.LearnPaperNewsDatasModel
import com.app.learncab.Student.datamodels.LearnSeriesArrayNewModel
import com.app.learncab.Student.datamodels.RecentUploadDataModel
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.SessionManager
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.iid.FirebaseInstanceId
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

/**
 * The fragment registers itself as the click listener on each adapter it creates
 * (LearnPaperAdapter, LearnPapersAdapter, RecentUploadAdapter) and on the course bottom sheet.
 * Taps therefore come back into the override methods below, which index the lists this class
 * holds.
 */
class LearnFragment : Fragment(), LearnPaperAdapter.OnItemClickListener,
    LearnPapersAdapter.OnNewItemClickListener,
    RecentUploadAdapter.OnItemClickListener,
    AddCourseBottomDialogFragment.ItemClickListener {

    /**
     * Circular ring showing the balance credits against a maximum that LearnFragmentCreditListener
     * chooses. That maximum is credits per month without a plan and total credits with one.
     */
    internal lateinit var pBar: ProgressBar
    /**
     * Snapshot of the session's user details. courseWebServiceCall, recentUploadWebServiceCall and
     * onResume read it again from a new SessionManager, so values written to the session since the
     * last read are picked up.
     */
    internal lateinit var userData: HashMap<String, String>
    /**
     * Set to true by courseWebServiceCall when it selects the first subscribed course from the
     * reply. onCourseSelected does not change it.
     */
    internal var userBoolean = false

    private lateinit var mMockTestTitle: CustomFontTextView
    private lateinit var mMockTestLayout: LinearLayout
    private lateinit var mMockTestContainer: LinearLayout
    /**
     * Rows for LearnPapersAdapter. onNewItemClick reads planStatus and lockStatus from the row at
     * the tapped viewPosition, so this list must still be the one the adapter shows.
     */
    internal lateinit var paperDatasArrayList: ArrayList<LearnPaperNewsDatasModel>
    /**
     * Rows for LearnPaperAdapter, set by code in the module before setDataToAdapter runs.
     * onItemClick indexes it with viewPosition.
     */
    internal lateinit var paperDataArrayList: ArrayList<LearnPaperNewDataModel>
    /**
     * Rows for RecentUploadAdapter. onItemClicks takes the chapter, series and paper fields from
     * the tapped index.
     */
    internal lateinit var recentUploadDataArrayList: ArrayList<RecentUploadDataModel>
    /**
     * Subscribed courses in reply order, and index 0 is the course selected by default.
     * courseWebServiceCall only appends to this list, so onViewCreated and onResume replace it
     * with a new list before calling it. onCourseSelected uses the position the bottom sheet
     * reports as an index into this list.
     */
    private lateinit var addCourseDataArrayList: ArrayList<AddCourseDataModel>
    /**
     * Series list of the tapped paper. It is put into the chapter screen's Bundle as a
     * Serializable ArrayList.
     */
    private var learnPaperPositionArrayList: ArrayList<LearnSeriesArrayNewModel>? = null
    private lateinit var courseArray: ArrayList<String>
    private lateinit var courseIdList: ArrayList<String>
    /**
     * Set in onAttach. The session, the Volley queue, intents and dialogs all use it, so none of
     * them can run before the fragment is attached.
     */
    lateinit var mContext: Context
    /**
     * Package type from the credit reply. "Free trial", compared ignoring case, shows the trial
     * banner with the end date.
     */
    private var packageType: String? = null
    /**
     * The "message" field of the last subscribed-course reply. Only "success", in any case, leads
     * to parsing the course list.
     */
    internal lateinit var message: String
    /**
     * Container of the page dots. addBottomDots clears and refills it, and it is hidden for school
     * users.
     */
    internal lateinit var ll_dots: LinearLayout
    private lateinit var mSessionManager: SessionManager
    internal lateinit var paperRecyclerView: RecyclerView
    internal lateinit var mPaperLayoutManager: RecyclerView.LayoutManager
    private lateinit var learnPaperAdapter: LearnPaperAdapter
    private lateinit var learnPapersAdapter: LearnPapersAdapter
    /**
     * Endpoint built by paperWebServiceCall. Only the school and professional categories assign
     * it.
     */
    private lateinit var paperUrl: String
    /**
     * Endpoint built by courseWebServiceCall. Only the school and professional categories assign
     * it.
     */
    private lateinit var courseUrl: String

    internal lateinit var mRecentUploadViewPager: ViewPager
    internal lateinit var recentUploadChapterViewPager: LinearLayout
    internal lateinit var recentUploadChapterHeading: LinearLayout
    private var recentUploadLayout: LinearLayout? = null
    private lateinit var recentUploadRecyclerView: RecyclerView
    private var recentUploadLayoutManager: RecyclerView.LayoutManager? = null
    private lateinit var recentUploadAdapter: RecentUploadAdapter
    /**
     * Endpoint chosen by recentUploadWebServiceCall from whether the session holds a selected plan
     * id.
     */
    private lateinit var recentUploadUrl: String
    /**
     * Assigned by addBottomDots before any read.
     */
    private lateinit var dots: Array<TextView?>
    /**
     * Id of the course on screen. It is reset to "" in onViewCreated and in onResume's offers
     * branch until a course reply or a bottom-sheet pick sets it. It goes into the paper, upload
     * and credit URLs and into the chapter screen's extras.
     */
    private lateinit var selectedCourse: String
    /**
     * Plan id of the selected course. Empty selects the course-based credit endpoint with the
     * token header; non-empty selects the plan-based endpoint with the subscription key.
     */
    private lateinit var selectedPlanId: String

    internal lateinit var mLearnLayout: LinearLayout
    internal lateinit var mFreeTrialLayout: LinearLayout
    internal lateinit var mFreeTrialExpireText: CustomFontTextView
    internal lateinit var mBalanceCredit: CustomFontTextView
    /**
     * Search icon. For professional courses it is shown only when the course has no plan id, and
     * hidden otherwise. The school double-line branch hides it too.
     */
    private lateinit var search: ImageView

    /**
     * Used when the course has an empty last title, so only the first title is shown on a single
     * line.
     */
    private lateinit var singleCourseLinearLayout: LinearLayout
    private lateinit var singleCourseLevelIcon: ImageView
    private lateinit var singleCourseLevelFirstName: CustomFontTextView
    /**
     * Used when the course has a last title, so the first and last titles are shown on two lines.
     */
    private lateinit var doubleCourseLinearLayout: LinearLayout
    private lateinit var doubleCourseLevelIcon: ImageView
    private lateinit var doubleCourseLevelFirstName: CustomFontTextView
    private lateinit var doubleCourseLevelLastName: CustomFontTextView

    /**
     * Fields 122–124 are filled from the credit reply. Of the three, only the end date is shown in
     * this class, in the free-trial banner.
     */
    private var startDate: String? = null
    private var noOfDays: String? = null
    private var endDate: String? = null

    // Shimmer
    private lateinit var shimmerContainer: ShimmerFrameLayout
    private var handler: Handler? = null

    // Progress Dialog
    private var progressDialog: ProgressDialog? = null
    /**
     * Total credits from the last credit reply. It becomes the ring maximum when the request was
     * plan based.
     */
    private var totalCredits: String? = null
    private var alertDialog2: AlertDialog? = null
    private var selectedCourseName: String? = null
    private lateinit var viewCredit: LinearLayout
    /**
     * Found in the host activity's layout, not in this fragment's view. onResume changes its
     * selected item to move the user to the plans tab.
     */
    private lateinit var mBottonNavigation: BottomNavigationView
    /**
     * Stores the context before onCreateView runs, because every later step needs mContext.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }


    /**
     * Card of the current course. Touching it opens the course bottom sheet, but only for
     * professional users.
     */
    private lateinit var subscribedCourseLayout: LinearLayout

    /**
     * Endpoint chosen by viewWebServiceCall from whether a plan id was passed.
     */
    private lateinit var viewCreditUrl: String
    /**
     * Null until sharedQueue first builds the queue, and null again after onDestroy stops it. The
     * next sharedQueue call then creates a new one.
     */
    private var requestQueue: RequestQueue? = null

    /** One request queue serves every call of this fragment, so its threads are started once. */
    private fun sharedQueue(): RequestQueue =
        requestQueue ?: Volley.newRequestQueue(mContext).also { requestQueue = it }


    /**
     * Inflates the layout, reads the session, binds every view field and applies the category
     * visibility. It also asks Firebase for the instance token, which is handled asynchronously by
     * FcmTokenListener. The content requests start later, from onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_learn, container, false)
        mSessionManager = SessionManager(mContext)
        userData = mSessionManager.userDetails

        // requireActivity throws if the fragment is not attached. The bottom navigation id must
        // exist in the host activity's layout, because it is looked up there.
        mBottonNavigation = requireActivity().findViewById(R.id.bottom_navigation)
        mLearnLayout = view.findViewById(R.id.learn_layout)
        mMockTestTitle = view.findViewById(R.id.practice_title)
        mMockTestContainer = view.findViewById(R.id.mock_layouts)
        mMockTestLayout = view.findViewById(R.id.mock_test_card_view)
        paperRecyclerView = view.findViewById(R.id.paper_recycler_view)
        recentUploadChapterHeading = view.findViewById(R.id.login_email_field_layout)
        recentUploadChapterViewPager = view.findViewById(R.id.recent_upload_layout)
        singleCourseLevelIcon = view.findViewById(R.id.single_course_level_icon)
        doubleCourseLevelIcon = view.findViewById(R.id.double_course_level_icon)
        shimmerContainer = view.findViewById(R.id.course_container)
        mRecentUploadViewPager = view.findViewById(R.id.recent_upload_recycler_view)

        mFreeTrialLayout = view.findViewById(R.id.freeTrailLayout)
        mFreeTrialExpireText = view.findViewById(R.id.free_trail_date)
        mBalanceCredit = view.findViewById(R.id.balance_credit)
        pBar = view.findViewById(R.id.circularProgressbar)
        viewCredit = view.findViewById(R.id.view_credit)
        singleCourseLinearLayout = view.findViewById(R.id.single_course_level_layout)
        ll_dots = view.findViewById(R.id.ll_dots)
        recentUploadLayout = view.findViewById(R.id.recent_upload_layout)
        doubleCourseLinearLayout = view.findViewById(R.id.double_course_level_layout)
        subscribedCourseLayout = view.findViewById(R.id.subscribed_course_card_view)

        singleCourseLevelFirstName = view.findViewById(R.id.single_course_level_name)
        doubleCourseLevelFirstName = view.findViewById(R.id.double_course_level_first_name)
        doubleCourseLevelLastName = view.findViewById(R.id.double_course_level_last_name)
        subscribedCourseLayout = view.findViewById(R.id.subscribed_course_card_view)
        search = view.findViewById(R.id.search)

        //to get firebase token
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(FcmTokenListener)

        //For School Student
        if (userData.get(SessionManager.KEY_CATEGORY).equals("school", true)) {
            // The comparison ignores case, so "School" also matches. A missing category (null)
            // matches neither branch and leaves the visibility set in the layout file.
            recentUploadChapterHeading.visibility = View.GONE
            recentUploadChapterViewPager.visibility = View.GONE
            ll_dots.visibility = View.GONE
            mMockTestTitle.visibility = View.GONE
            mMockTestContainer.visibility = View.GONE
        } else if (userData.get(SessionManager.KEY_CATEGORY).equals("professional", true)) {
            // Professional users get the recent-upload heading, pager, dots and mock-test section
            // made visible.
            recentUploadChapterHeading.visibility = View.VISIBLE
            recentUploadChapterViewPager.visibility = View.VISIBLE
            ll_dots.visibility = View.VISIBLE
            mMockTestTitle.visibility = View.VISIBLE
            mMockTestContainer.visibility = View.VISIBLE

        }


        return view
    }

    /**
     * Starts the placeholder shimmer, wires the touch handlers and sends the course request.
     * onResume runs after this, so its credit request goes out with an empty course before the
     * course reply arrives. The course reply then sends a second credit request with the chosen
     * ids.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // This shimmer is stopped and hidden only in onPause. The course container shimmer is also
        // stopped when a successful course reply arrives.
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_layouts).startShimmer()

        // The handler acts on ACTION_DOWN and returns true for every event. The search screen
        // therefore opens when the finger goes down, and the touch is fully consumed.
        search.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, mEvent: MotionEvent): Boolean {
                when (mEvent.action) {
                    MotionEvent.ACTION_DOWN -> {

                        val cn = Intent(mContext, SearchActivity::class.java)
                        startActivity(cn)

                    }
                }
                return true
            }
        })

        // Unlike the touch handlers, this is a normal click, so the mock-test screen opens when
        // the finger is released.
        mMockTestLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                startActivity(Intent(mContext, MockTestActivity::class.java))
            }

        })


        // The selection and the course list are cleared before the request, because the reply
        // appends to the list and then selects index 0.
        selectedCourse = ""
        selectedPlanId = ""
        addCourseDataArrayList = ArrayList<AddCourseDataModel>()
        courseWebServiceCall()

        subscribedCourseLayout.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, mEvent: MotionEvent): Boolean {
                when (mEvent.action) {
                    MotionEvent.ACTION_DOWN -> {

                        // This condition is true only when the category is professional, ignoring
                        // case. For school or other users the touch is consumed and nothing opens.
                        if (!userData.get(SessionManager.KEY_CATEGORY).equals("school", true) && userData.get(
                                SessionManager.KEY_CATEGORY
                            ).equals("professional", true)
                        ) {
                            // The bottom sheet is built from addCourseDataArrayList.
                            // onCourseSelected later uses the sheet's reported position as an
                            // index into that same field.
                            val mAddCourseBottBottomDialogFragment: AddCourseBottomDialogFragment = AddCourseBottomDialogFragment.newInstance(

                                addCourseDataArrayList
                            )
                            mAddCourseBottBottomDialogFragment.show(
                                childFragmentManager,
                                "AddCourseBottomDialogFragment"
                            )
                            // The listener is attached right after show(), before the user can
                            // pick a row. The pick then arrives in onCourseSelected.
                            mAddCourseBottBottomDialogFragment.setItemClickListener(this@LearnFragment)
                        }
                    }
                }
                return true
            }
        })

        // Opens the credit details screen on finger-down and consumes the touch, in the same way
        // as the search icon.
        viewCredit.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, mEvent: MotionEvent): Boolean {
                when (mEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val cn = Intent(mContext, ViewCreditActivity::class.java)
                        startActivity(cn)
                    }
                }
                return true
            }
        })
    }

    /*
      * Create ProgressDialog if required and return.
      */
    private fun progressDialog(): ProgressDialog {
        // Built once on first use with the device default light dialog theme. It is indeterminate,
        // and back-press cannot dismiss it. Later calls return the same instance.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(
                mContext, android.R.style.Theme_DeviceDefault_Light_Dialog
            )
            progressDialog!!.isIndeterminate = true
            progressDialog!!.setCancelable(false) //back disable
        }
        return progressDialog!!
    }

    /*
    * Create ProgressDialog, set message and return.
    */
    private fun progressDialog(dialogText: String): ProgressDialog {
        // Both overloads return the one shared dialog. This overload only changes its message
        // before returning it.
        progressDialog().setMessage(dialogText)
        return progressDialog()
    }



    // Loads the subscribed courses and selects the first one as the current course.
    private fun courseWebServiceCall() {

        // Reads the session again so the category and student id match the current login before
        // the URL is built.
        mSessionManager = SessionManager(mContext)
        userData = mSessionManager.userDetails

        // Example: student id "5" and school category give COURSE_BASE_URL +
        // "course/subscribed_courses/5/?category=school". A professional user gets the same path
        // without the query.
        if (userData[SessionManager.KEY_CATEGORY].equals("school", true)) {
            courseUrl = "${ApiUtils.COURSE_BASE_URL}course/subscribed_courses/${userData[SessionManager.KEY_STUDENT_ID]}/?category=school"
        } else if (userData[SessionManager.KEY_CATEGORY].equals("professional", true)) {
            courseUrl = "${ApiUtils.COURSE_BASE_URL}course/subscribed_courses/${userData[SessionManager.KEY_STUDENT_ID]}"
        }

        val queue = sharedQueue()
        Log.e("loginUrl", courseUrl + "")

        val courseWebServiceCallStringRequest1 =
            object : StringRequest(Method.GET, courseUrl,
                Response.Listener { response ->

                    Log.e(
                        "subscribeCourse",
                        "onResponse: response $response"
                    )

                    // The reply can arrive after the fragment is removed. This check stops the
                    // code from touching views or resources that no longer belong to a live
                    // screen.
                    if (activity != null && isAdded) {
                        if (response != null) {
                            try {
                                val jsonData = JSONObject(response)
                                message = jsonData.getString("message")


                                // Any other message leaves the shimmer running and selects no
                                // course, so no paper, upload or credit request follows from this
                                // reply.
                                if (message.equals("success", true)) {

                                    courseArray = ArrayList()
                                    courseIdList = ArrayList()

                                    shimmerContainer.stopShimmer()
                                    shimmerContainer.visibility = View.GONE


                                    // Every element of "data" must carry all the keys read below.
                                    // getString or getBoolean throw JSONException on a missing
                                    // key, which ends the loop. Entries parsed before the failing
                                    // one stay in the list, but no course is selected, because
                                    // selection comes after the loop.
                                    val plansListData =
                                        jsonData.getJSONArray("data")
                                    for (i in 0 until plansListData.length()) {
                                        val jsonObject1 =
                                            plansListData.getJSONObject(
                                                i
                                            )
                                        val courseName =
                                            jsonObject1.getString("course_level")
                                        val courseId =
                                            jsonObject1.getString("course_level_id")
                                        val courseFirstTitle =
                                            jsonObject1.getString("first_subtitle")
                                        val courseLastTitle =
                                            jsonObject1.getString("last_title")
                                        val courseImage =
                                            jsonObject1.getString("image")
                                        val mainCourse =
                                            jsonObject1.getString("main_course")
                                        val planId =
                                            jsonObject1.getString("plan_id")
                                        val planName =
                                            jsonObject1.getString("plan_name")
                                        val qaStatus =
                                            jsonObject1.getBoolean("qanda")

                                        val addCourseDataModel =
                                            AddCourseDataModel(
                                                courseName,
                                                courseId,
                                                courseFirstTitle,
                                                courseLastTitle,
                                                courseImage,
                                                "0",
                                                mainCourse,
                                                planId,
                                                planName,
                                                qaStatus
                                            )
                                        // The list is appended to, not replaced. This is why
                                        // callers start from an empty list.
                                        addCourseDataArrayList!!.add(
                                            addCourseDataModel
                                        )
                                    }


                                    // An empty "data" array selects nothing and sends no paper,
                                    // upload or credit request from here.
                                    if (addCourseDataArrayList!!.isNotEmpty()) {
                                        // The first course's last title decides the layout. Empty
                                        // means a single line; otherwise the first and last titles
                                        // go on two lines.
                                        val courseLevel =
                                            addCourseDataArrayList!!.get(0).courseLastTitle
                                        // Courses without a last title are shown on a single line
                                        if (courseLevel.isEmpty()) {

                                            // School, single line: both icons are INVISIBLE, so
                                            // they keep their space but are not drawn. Only the
                                            // first title is shown.
                                            if (userData[SessionManager.KEY_CATEGORY].equals(
                                                    "school",
                                                    true
                                                )
                                            ) {
                                                singleCourseLevelIcon.visibility =
                                                    View.INVISIBLE
                                                doubleCourseLevelIcon.visibility =
                                                    View.INVISIBLE
                                                singleCourseLinearLayout.visibility =
                                                    View.VISIBLE
                                                doubleCourseLinearLayout.visibility =
                                                    View.GONE
                                                singleCourseLevelFirstName.text =
                                                    addCourseDataArrayList!!.get(0).courseFirstTitle
                                                selectedCourse =
                                                    addCourseDataArrayList!!.get(0).courseId
                                                selectedPlanId =
                                                    addCourseDataArrayList!!.get(0).planId
                                                userBoolean = true

                                                // Stores the selection in the session with position
                                                // "0". This matches the index of the list element
                                                // used, just as onCourseSelected stores its own
                                                // position.
                                                mSessionManager.selectedCourseId(
                                                    selectedCourse!!,
                                                    addCourseDataArrayList!!.get(0).courseName,
                                                    addCourseDataArrayList!!.get(0).courseFirstTitle,
                                                    addCourseDataArrayList!!.get(0).courseLastTitle,
                                                    "0",
                                                    addCourseDataArrayList!!.get(0).mainCourseId,
                                                    addCourseDataArrayList!!.get(0).planId,
                                                    addCourseDataArrayList!!.get(0).planName,
                                                    addCourseDataArrayList!!.get(0).qaStatus.toString()
                                                )

                                                // School courses always use the course-based paper
                                                // endpoint, whatever their plan id. selectedCourse
                                                // is set above before this call because the URL uses
                                                // it.
                                                paperWebServiceCall()
                                                recentUploadWebServiceCall()
                                                viewWebServiceCall(
                                                    selectedCourse!!,
                                                    selectedPlanId!!
                                                )

                                            } else if (userData[SessionManager.KEY_CATEGORY].equals(
                                                    "professional",
                                                    true
                                                )
                                            ) {
                                                // Professional, single line: the single-line icon is
                                                // shown, unlike the school branch.
                                                singleCourseLevelIcon.visibility =
                                                    View.VISIBLE
                                                doubleCourseLevelIcon.visibility =
                                                    View.INVISIBLE
                                                singleCourseLinearLayout.visibility =
                                                    View.VISIBLE
                                                doubleCourseLinearLayout.visibility =
                                                    View.GONE
                                                singleCourseLevelFirstName.text =
                                                    addCourseDataArrayList!!.get(0).courseFirstTitle
                                                selectedCourse =
                                                    addCourseDataArrayList!!.get(0).courseId
                                                selectedPlanId =
                                                    addCourseDataArrayList!!.get(0).planId
                                                userBoolean = true

                                                mSessionManager.selectedCourseId(
                                                    selectedCourse!!,
                                                    addCourseDataArrayList!!.get(0).courseName,
                                                    addCourseDataArrayList!!.get(0).courseFirstTitle,
                                                    addCourseDataArrayList!!.get(0).courseLastTitle,
                                                    "0",
                                                    addCourseDataArrayList!!.get(0).mainCourseId,
                                                    selectedPlanId!!,
                                                    addCourseDataArrayList!!.get(0).planName,
                                                    addCourseDataArrayList!!.get(0).qaStatus.toString()
                                                )
                                                // Example: planId "" calls paperWebServiceCall and
                                                // shows search; planId "7" calls
                                                // paperWebServicesCall("7") and hides search.
                                                // isNullOrEmpty treats null and "" the same.
                                                if (addCourseDataArrayList!!.get(0).planId.isNullOrEmpty()) {
                                                    search.visibility = View.VISIBLE
                                                    paperWebServiceCall()
                                                } else {
                                                    search.visibility = View.GONE
                                                    paperWebServicesCall(
                                                        addCourseDataArrayList!!.get(
                                                            0
                                                        ).planId
                                                    )

                                                }
                                                // recentUploadWebServiceCall reads the session again
                                                // before choosing its URL. It runs after
                                                // selectedCourseId has written the new selection.
                                                recentUploadWebServiceCall()
                                                viewWebServiceCall(
                                                    selectedCourse!!,
                                                    selectedPlanId!!
                                                )

                                            }
                                        } else {
                                            // School, double line: this branch also hides the
                                            // recent-upload heading, pager, dots and search icon,
                                            // then shows both titles.
                                            if (userData[SessionManager.KEY_CATEGORY].equals(
                                                    "school",
                                                    true
                                                )
                                            ) {
                                                recentUploadChapterHeading.visibility =
                                                    View.GONE
                                                recentUploadChapterViewPager.visibility =
                                                    View.GONE
                                                ll_dots.visibility = View.GONE
                                                search.visibility = View.GONE
                                                singleCourseLevelIcon.visibility =
                                                    View.INVISIBLE
                                                doubleCourseLevelIcon.visibility =
                                                    View.INVISIBLE
                                                singleCourseLinearLayout.visibility =
                                                    View.GONE
                                                doubleCourseLinearLayout.visibility =
                                                    View.VISIBLE
                                                doubleCourseLevelFirstName.text =
                                                    addCourseDataArrayList!!.get(0).courseFirstTitle
                                                doubleCourseLevelLastName.text =
                                                    addCourseDataArrayList!!.get(0).courseLastTitle
                                                selectedCourse =
                                                    addCourseDataArrayList!!.get(0).courseId
                                                selectedPlanId =
                                                    addCourseDataArrayList!!.get(0).planId
                                                userBoolean = true


                                                mSessionManager.selectedCourseId(
                                                    selectedCourse!!,
                                                    addCourseDataArrayList!!.get(0).courseName,
                                                    addCourseDataArrayList!!.get(0).courseFirstTitle,
                                                    addCourseDataArrayList!!.get(0).courseLastTitle,
                                                    "0",
                                                    addCourseDataArrayList!!.get(0).mainCourseId,
                                                    selectedPlanId!!,
                                                    addCourseDataArrayList!!.get(0).planName,
                                                    addCourseDataArrayList!!.get(0).qaStatus.toString()
                                                )

                                                paperWebServiceCall()
                                                recentUploadWebServiceCall()
                                                viewWebServiceCall(
                                                    selectedCourse!!,
                                                    selectedPlanId!!
                                                )

                                            } else if (userData[SessionManager.KEY_CATEGORY].equals(
                                                    "professional",
                                                    true
                                                )
                                            ) {
                                                // Professional, double line: the recent-upload
                                                // section and dots are shown again, along with the
                                                // double-line icon.
                                                recentUploadChapterHeading.visibility =
                                                    View.VISIBLE
                                                recentUploadChapterViewPager.visibility =
                                                    View.VISIBLE
                                                ll_dots.visibility = View.VISIBLE
                                                singleCourseLevelIcon.visibility =
                                                    View.INVISIBLE
                                                doubleCourseLevelIcon.visibility =
                                                    View.VISIBLE
                                                singleCourseLinearLayout.visibility =
                                                    View.GONE
                                                doubleCourseLinearLayout.visibility =
                                                    View.VISIBLE
                                                doubleCourseLevelFirstName.text =
                                                    addCourseDataArrayList!!.get(0).courseFirstTitle
                                                doubleCourseLevelLastName.text =
                                                    addCourseDataArrayList!!.get(0).courseLastTitle
                                                selectedCourse =
                                                    addCourseDataArrayList!!.get(0).courseId
                                                selectedPlanId =
                                                    addCourseDataArrayList!!.get(0).planId
                                                userBoolean = true


                                                mSessionManager.selectedCourseId(
                                                    selectedCourse!!,
                                                    addCourseDataArrayList!!.get(0).courseName,
                                                    addCourseDataArrayList!!.get(0).courseFirstTitle,
                                                    addCourseDataArrayList!!.get(0).courseLastTitle,
                                                    "0",
                                                    addCourseDataArrayList!!.get(0).mainCourseId,
                                                    selectedPlanId!!,
                                                    addCourseDataArrayList!!.get(0).planName,
                                                    addCourseDataArrayList!!.get(0).qaStatus.toString()
                                                )
                                                // The same plan-id rule as the single-line branch,
                                                // split here into two checks: one picks the paper
                                                // endpoint, the other picks search visibility.
                                                if (addCourseDataArrayList!!.get(0).planId.isNullOrEmpty()) {
                                                    paperWebServiceCall()

                                                } else {
                                                    paperWebServicesCall(
                                                        addCourseDataArrayList!!.get(
                                                            0
                                                        ).planId
                                                    )
                                                }
                                                if (addCourseDataArrayList!!.get(0).planId.isNullOrEmpty()) {

                                                    search.visibility = View.VISIBLE
                                                } else {
                                                    search.visibility = View.GONE
                                                }

                                                recentUploadWebServiceCall()
                                                viewWebServiceCall(
                                                    selectedCourse!!,
                                                    selectedPlanId!!
                                                )

                                            }
                                        }
                                    }

                                }
                            } catch (ex: JSONException) {
                                // A malformed reply is only printed. The screen keeps whatever
                                // state it had, including a running shimmer.
                                ex.printStackTrace()
                            }
                        }
                    }

                }, CourseErrorListener)
            {
                // Sends only the subscription key header. The log prints the header names, not
                // their values.
                override fun getHeaders(): Map<String, String> {
                    val headers = HashMap<String, String>()
                    headers["Ocp-Apim-Subscription-Key"] = ApiUtils.SUBSCRIPTION_KEY
                    Log.e("login", "getHeaderParams: Data ${headers.keys}")
                    return headers
                }
            }
        // 600000 ms is 10 minutes, with one retry and a multiplier of 1. In Volley the retry's
        // timeout becomes the current timeout plus current times multiplier, so 20 minutes.
        val socketTimeout = 600000
        val policy = DefaultRetryPolicy(
            socketTimeout, 1,
            1f
        )
        courseWebServiceCallStringRequest1.retryPolicy = policy
        queue.add(courseWebServiceCallStringRequest1)
    }


    /**
     * selectedCourse must already be set, because it is part of the path. Example: course "12" and
     * school give BASE_URL + "courses/papers/12/?category=school"; professional omits the query.
     * Other categories keep the previous paperUrl.
     */
    private fun paperWebServiceCall() {
        if (userData[SessionManager.KEY_CATEGORY].equals("school",true)){
            paperUrl = ApiUtils.BASE_URL+"courses/papers/"+selectedCourse+"/?category=school"
        }else if (userData[SessionManager.KEY_CATEGORY].equals("professional",true)){
            paperUrl = ApiUtils.BASE_URL+"courses/papers/"+selectedCourse
        }
        val requestQueue = sharedQueue()
        Log.e("oldPaperServiceUrl", "" + paperUrl.toString())
        // PaperRequest and PaperResponseListener both receive this fragment. The URL is passed
        // twice, exactly as the constructor takes it.
        val request: StringRequest =
            PaperRequest(this, paperUrl, Request.Method.GET, paperUrl, PaperResponseListener(this), PaperErrorListener)
        // The same 10-minute, one-retry policy as the course request, written as 10 * 60 * 1000.
        request.retryPolicy = DefaultRetryPolicy(10 * 60 * 1000, 1, 1.0f)
        requestQueue.add(request)
    }
    /**
     * Builds a new LearnPaperAdapter from paperDataArrayList as it stands at the moment of the
     * call. The category goes in as a string, and a missing category becomes "null" through
     * toString. The fragment is then registered as the adapter's click listener.
     */
    fun setDataToAdapter(){
        learnPaperAdapter= LearnPaperAdapter(userData[SessionManager.KEY_CATEGORY].toString(),mContext,paperDataArrayList)
        paperRecyclerView.adapter = learnPaperAdapter
        learnPaperAdapter.notifyDataSetChanged()
        learnPaperAdapter.SetOnItemClickListener(this)
    }

    /**
     * viewPosition, not position, selects the row. Example: paperName "Paper 1: Accounts" gives
     * paperCount "Paper 1". A name with no colon is passed whole.
     */
    override fun onItemClick(view: View?, position: Int, status: String, viewPosition: Int) {
        learnPaperPositionArrayList= ArrayList()
        learnPaperPositionArrayList= paperDataArrayList[viewPosition].learnSeriesArray
        val paperName= paperDataArrayList[viewPosition].paperName.substringBefore(":")


        val intent = Intent(mContext, ChapterNewActivity::class.java)
        val bundle = Bundle()
        bundle.putString("dataFrom","paperScreen")
        bundle.putString("selectedCourseId",selectedCourse)
        bundle.putString("paperCount",paperName)
        bundle.putString("paperName",paperDataArrayList[viewPosition].paperTitle)
        // The series list travels in the Bundle as a Serializable ArrayList. ChapterNewActivity
        // also receives "paperScreen" as its dataFrom value.
        bundle.putSerializable("learnPaperArray",learnPaperPositionArrayList)
        intent.putExtras(bundle)

        startActivity(intent)
    }

    /**
     * The parameter shadows the selectedPlanId field. Example: course "12" and plan "7" give
     * COURSE_BASE_URL + "course/papers/12/7".
     */
    private fun paperWebServicesCall(selectedPlanId: String) {
        val requestQueue = sharedQueue()
        val newPaperUrl = ApiUtils.COURSE_BASE_URL+"course/papers/"+selectedCourse+"/"+ selectedPlanId
        Log.e("newPaperService", "" + newPaperUrl.toString())
        val request: StringRequest =
            PapersRequest(this, newPaperUrl, Request.Method.GET, newPaperUrl, PapersResponseListener(this), PapersErrorListener)
        request.retryPolicy = DefaultRetryPolicy(10 * 60 * 1000, 1, 1.0f)
        requestQueue.add(request)
    }
    /**
     * Same pattern as setDataToAdapter, but for plan-based rows in paperDatasArrayList. Taps come
     * back to onNewItemClick.
     */
    fun setNewDataToAdapter(){
        learnPapersAdapter= LearnPapersAdapter(userData[SessionManager.KEY_CATEGORY].toString(),mContext,paperDatasArrayList)
        paperRecyclerView.adapter = learnPapersAdapter
        learnPapersAdapter.notifyDataSetChanged()
        learnPapersAdapter.SetOnNewItemClickListener(this)
    }

    /**
     * All four combinations of planStatus and lockStatus are handled. If either flag is null, no
     * branch matches and the tap does nothing.
     */
    override fun onNewItemClick(view: View, position: Int, status: String, viewPosition: Int) {
        // Locked papers lead to the purchase screen; an inactive, unlocked plan shows its start date
        if (paperDatasArrayList[viewPosition].planStatus == true && paperDatasArrayList[viewPosition].lockStatus==true) {
            startActivity(Intent(mContext, BuyNowActivity::class.java))
        } else if (paperDatasArrayList[viewPosition].planStatus == true && paperDatasArrayList[viewPosition].lockStatus==false) {
            learnPaperPositionArrayList = ArrayList()
            learnPaperPositionArrayList = paperDatasArrayList[viewPosition].learnSeriesArray
            // The paper count is taken from the text before the first colon, as in onItemClick.
            val paperName = paperDatasArrayList[viewPosition].paperName.substringBefore(":")

            val intent = Intent(mContext, ChapterNewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("dataFrom", "paperScreen")
            bundle.putString("selectedCourseId", selectedCourse)
            bundle.putString("paperCount", paperName)
            bundle.putString("paperName", paperDatasArrayList[viewPosition].paperTitle)
            bundle.putSerializable("learnPaperArray", learnPaperPositionArrayList)
            intent.putExtras(bundle)

            startActivity(intent)
        } else if (paperDatasArrayList[viewPosition].planStatus == false && paperDatasArrayList[viewPosition].lockStatus==false) {
            // The start date goes through convertdates. If it does not parse, the raw string is
            // shown in the dialog instead.
            val alertDialog = AlertDialog.Builder(
                mContext
            )
                .setTitle("LearnCab")
                .setMessage("Plan activates from "+ convertdates(paperDatasArrayList[viewPosition].paperStartDate))
                .setPositiveButton("Okay", DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                }).create()
            alertDialog.show()
        } else if (paperDatasArrayList[viewPosition].planStatus == false  && paperDatasArrayList[viewPosition].lockStatus==true) {
            // A locked row with an inactive plan also opens the purchase screen, the same as a
            // locked row with an active plan.
            startActivity(Intent(mContext, BuyNowActivity::class.java))
        }
    }




    /**
     * Reads the session again, because the URL and headers depend on its stored plan id, not on
     * the selectedPlanId field.
     */
    private fun recentUploadWebServiceCall() {
        mSessionManager = SessionManager(mContext)
        userData = mSessionManager.userDetails
        val mRequestQueue = sharedQueue()
        Log.e("PlanId", "====>" + userData[SessionManager.KEY_SELECTED_PLAN_ID])
        // Example: student "5", course "12", no plan gives BASE_URL +
        // "courses/recent_uploaded/lectures/5/12". With plan "7" it gives COURSE_BASE_URL +
        // "course/recent_uploaded/lectures/5/12/7".
        if (userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
            recentUploadUrl = ApiUtils.BASE_URL + "courses/recent_uploaded/lectures/" + userData[SessionManager.KEY_STUDENT_ID] +
                    "/" + selectedCourse
        } else {
            recentUploadUrl = ApiUtils.COURSE_BASE_URL + "course/recent_uploaded/lectures/" + userData[SessionManager.KEY_STUDENT_ID] +
                    "/" + selectedCourse + "/" + userData[SessionManager.KEY_SELECTED_PLAN_ID]
        }
        Log.e("RecentUploadUrl", "" + recentUploadUrl)

        val recentUploadStringRequest: StringRequest =
            object : StringRequest(
                Request.Method.GET, recentUploadUrl,
                RecentUploadResponseListener(this@LearnFragment),
                RecentUploadErrorListener
            ) {
                // Users without a selected plan authenticate with their token, others with the subscription key
                override fun getHeaders(): MutableMap<String, String> {
                    // Headers are built when Volley sends the request. The userData field is read
                    // at that moment, not when the request was created.
                    val params: MutableMap<String, String> = HashMap()
                    if (userData[SessionManager.KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                        params["x-auth-token"] = userData[SessionManager.KEY_TOKEN].toString()
                    } else {
                        params["Ocp-Apim-Subscription-Key"] = ApiUtils.SUBSCRIPTION_KEY
                    }
                    Log.e("login", "getHeaderParams: Data ${params.keys}")
                    return params
                }
            }
        // The same 10-minute, one-retry, multiplier-1 policy as the other requests.
        recentUploadStringRequest.retryPolicy =
            DefaultRetryPolicy(
                600000,
                1, 1f
            )
        mRequestQueue.add(recentUploadStringRequest)
    }

    /**
     * Builds a new RecentUploadAdapter from recentUploadDataArrayList and registers the fragment
     * as its listener, so taps reach onItemClicks.
     */
    fun setRecentUploadDataToAdapter() {
        recentUploadAdapter = RecentUploadAdapter(mContext, recentUploadDataArrayList)
        recentUploadRecyclerView.adapter = recentUploadAdapter
        recentUploadAdapter.notifyDataSetChanged()
        recentUploadAdapter.SetOnItemClickListener(this)
    }

    /**
     * Splits the chapter name into a number and a title, then opens LecturesActivity with
     * "learnScreen" as its dataFrom value.
     */
    override fun onItemClicks(view: View?, position: Int, status: String?, viewPosition: Int) {
        val chapterId = recentUploadDataArrayList[viewPosition].chapterId
        val chapterSeries = recentUploadDataArrayList[viewPosition].series
        val paperId = recentUploadDataArrayList[viewPosition].paperId
        val chapterName = recentUploadDataArrayList[viewPosition].chapterName
        val paperName = recentUploadDataArrayList[viewPosition].paperName
        // Example: "Paper 2:Law" gives "Law". Without a colon, indexOf returns -1, the substring
        // starts at 0 and the whole name is kept.
        val newPaperName = paperName!!.substring(paperName.indexOf(':') + 1, paperName.length)
        Log.e("paperNameLearnScreen", "======>$newPaperName")
        // The dot is checked before the colon. Example: "3.Intro" gives number "3" and title
        // "Intro", and "1.2: Foo" splits at the dot into "1" and "2: Foo". A name with neither
        // separator opens nothing.
        if (chapterName!!.contains(".")) {
            val chapterNumber = chapterName.substring(0, chapterName.indexOf('.'))
            val chapterTitle = chapterName.substring(chapterName.indexOf('.') + 1, chapterName.length)
            Log.e("paperCount", "===>$chapterNumber")
            val intent = Intent(mContext, LecturesActivity::class.java)
            val bundle = Bundle()
            bundle.putString("dataFrom", "learnScreen")
            bundle.putString("chapterId", chapterId)
            bundle.putString("chapterNumber", chapterNumber)
            bundle.putString("chapterTitle", chapterTitle)
            bundle.putString("chapterSeries", chapterSeries)
            bundle.putString("paperId", paperId)
            bundle.putString("paperName", newPaperName)
            intent.putExtras(bundle)
            startActivity(intent)
        } else if (chapterName.contains(":")) {
            // Example: "Ch 4:Taxes" gives number "Ch 4" and title "Taxes".
            val chapterNumber = chapterName.substring(0, chapterName.indexOf(':'))
            val chapterTitle =
                chapterName.substring(chapterName.indexOf(':') + 1, chapterName.length)
            Log.e("paperCount", "===>$chapterNumber")
            val intent = Intent(mContext, LecturesActivity::class.java)
            val bundle = Bundle()
            bundle.putString("dataFrom", "learnScreen")
            bundle.putString("chapterId", chapterId)
            bundle.putString("chapterNumber", chapterNumber)
            bundle.putString("chapterTitle", chapterTitle)
            bundle.putString("chapterSeries", chapterSeries)
            bundle.putString("paperId", paperId)
            bundle.putString("paperName", newPaperName)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }



    // Shows the chosen course's title, stores it as the selected course and reloads its content.
    override fun onCourseSelected(position: Int) {
        // This mirrors the first-course selection in courseWebServiceCall, using the picked
        // position instead of index 0. The session stores position.toString(), so the third course
        // stores "2".
        if (addCourseDataArrayList[position].courseLastTitle.isEmpty()) {
            if (userData[SessionManager.KEY_CATEGORY]
                    .equals("school", ignoreCase = true)
            ) {
                singleCourseLevelIcon.visibility = View.INVISIBLE
                doubleCourseLevelIcon.visibility = View.INVISIBLE
                singleCourseLinearLayout.visibility = View.VISIBLE
                doubleCourseLinearLayout.visibility = View.GONE
                singleCourseLevelFirstName.text =
                    addCourseDataArrayList[position].courseFirstTitle
                selectedCourse = addCourseDataArrayList[position].courseId
                selectedPlanId = addCourseDataArrayList[position].planId
                mSessionManager.selectedCourseId(
                    selectedCourse,
                    addCourseDataArrayList[position].courseName,
                    addCourseDataArrayList[position].courseFirstTitle,
                    addCourseDataArrayList[position].courseLastTitle,
                    position.toString(),
                    addCourseDataArrayList[position].mainCourseId,
                    selectedPlanId, addCourseDataArrayList[position].planName,
                    addCourseDataArrayList[position].qaStatus.toString()
                )
                // School picks always use the course-based paper endpoint, as in the first-course
                // path.
                paperWebServiceCall()
                recentUploadWebServiceCall()
                viewWebServiceCall(selectedCourse, selectedPlanId)


            } else if (userData[SessionManager.KEY_CATEGORY]
                    .equals("professional", ignoreCase = true)
            ) {
                singleCourseLevelIcon.visibility = View.VISIBLE
                doubleCourseLevelIcon.visibility = View.INVISIBLE
                singleCourseLinearLayout.visibility = View.VISIBLE
                doubleCourseLinearLayout.visibility = View.GONE
                singleCourseLevelFirstName.text =
                    addCourseDataArrayList[position].courseFirstTitle
                selectedCourse = addCourseDataArrayList[position].courseId
                selectedPlanId = addCourseDataArrayList[position].planId
                mSessionManager.selectedCourseId(
                    selectedCourse,
                    addCourseDataArrayList[position].courseName,
                    addCourseDataArrayList[position].courseFirstTitle,
                    addCourseDataArrayList[position].courseLastTitle,
                    position.toString(),
                    addCourseDataArrayList[position].mainCourseId,
                    selectedPlanId,
                    addCourseDataArrayList[position].planName,
                    addCourseDataArrayList[position].qaStatus.toString()
                )

                // Example: a professional pick with planId "" reloads papers through
                // paperWebServiceCall and shows search; planId "7" uses paperWebServicesCall("7")
                // and hides search.
                if (addCourseDataArrayList[position].planId.isNullOrEmpty()) {
                    paperWebServiceCall()
                } else {
                    paperWebServicesCall(addCourseDataArrayList[position].planId)
                }
                if (addCourseDataArrayList[position].planId.isNullOrEmpty()) {
                    search.visibility = View.VISIBLE
                } else {
                    search.visibility = View.GONE
                }
                recentUploadWebServiceCall()
                viewWebServiceCall(selectedCourse, selectedPlanId)


            }
        } else {
            // A course with a last title switches to the two-line layout. Unlike
            // courseWebServiceCall, this branch does not change the recent-upload or dots
            // visibility.
            if (userData[SessionManager.KEY_CATEGORY]
                    .equals("school", ignoreCase = true)
            ) {
                singleCourseLevelIcon.visibility = View.INVISIBLE
                doubleCourseLevelIcon.visibility = View.INVISIBLE
                singleCourseLinearLayout.visibility = View.GONE
                doubleCourseLinearLayout.visibility = View.VISIBLE
                doubleCourseLevelFirstName.text =
                    addCourseDataArrayList[position].courseFirstTitle
                doubleCourseLevelLastName.text =
                    addCourseDataArrayList[position].courseLastTitle
                selectedCourse = addCourseDataArrayList[position].courseId
                selectedPlanId = addCourseDataArrayList[position].planId


                mSessionManager.selectedCourseId(
                    selectedCourse,
                    addCourseDataArrayList[position].courseName, addCourseDataArrayList[position].courseFirstTitle,
                    addCourseDataArrayList[position].courseLastTitle, position.toString(),
                    addCourseDataArrayList[position].mainCourseId, selectedPlanId
                    ,addCourseDataArrayList[position].planName,
                    addCourseDataArrayList[position].qaStatus.toString()
                )
                paperWebServiceCall()
                recentUploadWebServiceCall()
                viewWebServiceCall(selectedCourse, selectedPlanId)


            } else if (userData[SessionManager.KEY_CATEGORY]
                    .equals("professional", ignoreCase = true)
            ) {
                singleCourseLevelIcon.visibility = View.INVISIBLE
                doubleCourseLevelIcon.visibility = View.VISIBLE
                singleCourseLinearLayout.visibility = View.GONE
                doubleCourseLinearLayout.visibility = View.VISIBLE
                doubleCourseLevelFirstName.text =
                    addCourseDataArrayList[position].courseFirstTitle
                doubleCourseLevelLastName.text =
                    addCourseDataArrayList[position].courseLastTitle
                selectedCourse = addCourseDataArrayList[position].courseId
                selectedPlanId = addCourseDataArrayList[position].planId
                mSessionManager.selectedCourseId(
                    selectedCourse,
                    addCourseDataArrayList[position].courseName, addCourseDataArrayList[position].courseFirstTitle,
                    addCourseDataArrayList[position].courseLastTitle, position.toString(),
                    addCourseDataArrayList[position].mainCourseId, selectedPlanId
                    ,addCourseDataArrayList[position].planName,
                    addCourseDataArrayList[position].qaStatus.toString()
                )

                // Search visibility and the paper endpoint are chosen together here, the same as
                // in the professional single-line branch of courseWebServiceCall.
                if (addCourseDataArrayList[position].planId.isNullOrEmpty()) {
                    search.visibility = View.VISIBLE
                    paperWebServiceCall()
                } else {
                    search.visibility = View.GONE
                    paperWebServicesCall(addCourseDataArrayList[position].planId)
                }
                recentUploadWebServiceCall()
                viewWebServiceCall(selectedCourse, selectedPlanId)


            }
        }
    }



    /**
     * Example: course "12", student "5", no plan gives BASE_URL +
     * "student_credit/credit-balance/12/5". Plan "7" gives CREDITS_BASE_URL +
     * "credits/credit-balance/5/7". The student id comes first only in the plan form.
     */
    private fun viewWebServiceCall(selectedCourseNew: String, planId: String?) {
        val queue = sharedQueue()
        // Without a plan id the course credit balance is requested, otherwise the plan credit balance
        if (planId == null || planId.isEmpty()) {
            viewCreditUrl =
                    "${ApiUtils.BASE_URL}student_credit/credit-balance/$selectedCourseNew/${userData[SessionManager.KEY_STUDENT_ID]}"
        } else {
            viewCreditUrl =
                    "${ApiUtils.CREDITS_BASE_URL}credits/credit-balance/${userData[SessionManager.KEY_STUDENT_ID]}/$planId"

        }
        Log.e("loginUrl", "" + viewCreditUrl)
        // The listener receives the same planId, so the ring maximum it picks matches the endpoint
        // that was called.
        val request: StringRequest =
                object : StringRequest(Method.GET, viewCreditUrl, LearnFragmentCreditListener(planId), LearnFragmentCreditErrorListener
                ) {
                    override fun getHeaders(): Map<String, String> {
                        val params: MutableMap<String, String> = HashMap()
                        if (planId == null || planId.isEmpty()) {
                            params["x-auth-token"] = userData[SessionManager.KEY_TOKEN].toString()
                        } else {
                            params["Ocp-Apim-Subscription-Key"] = ApiUtils.SUBSCRIPTION_KEY
                        }
                        Log.e("login", "getHeaderParams: Data ${params.keys}")
                        return params
                    }
                }
        // DEFAULT_BACKOFF_MULT is Volley's default multiplier, so this behaves like the other
        // requests: 10 minutes and one retry.
        request.retryPolicy = DefaultRetryPolicy(
                600000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        queue.add(request)


    }




    /**
     * Parses timestamps with milliseconds and a literal Z as UTC. It prints them as "yyyy-MM-dd
     * HH:mm:ss" in the device's default time zone and locale.
     */
    internal fun convert_date(date: String?): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")

        val sdf2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        var date2: Date? = null
        try {
            date2 = sdf.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val convertedDate = sdf2.format(date2)

        Log.e("ss", "onCreate: calendar.setTime(date2) $convertedDate")
        return convertedDate
    }

    /**
     * Same input format as convert_date, but the output is day, short month name and year. On a
     * parse failure it returns the input as given, or "" for null.
     */
    internal fun convert_date_with_short_month(date: String?): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")

        // No time zone is set on this formatter, so the output uses the device zone. Near midnight
        // UTC, the day shown can differ from the UTC day.
        val sdf2 = SimpleDateFormat("dd MMM yyyy")
        var date2: Date? = null
        try {
            date2 = sdf.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            return date ?: ""
        }

        val convertedDate = sdf2.format(date2)

        Log.e("ss", "onCreate: calendar.setTime(date2) $convertedDate")
        return convertedDate
    }
    /**
     * The input is date-only, so it parses as midnight UTC. It is then shown in UTC as well,
     * so the same calendar day is kept.
     */
    private fun convertdates(date: String?): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")

        val sdf2 = SimpleDateFormat("dd MMM yyyy")
        sdf2.timeZone = TimeZone.getTimeZone("UTC")
        var date2: Date? = null
        try {
            // DateFormat.parse(String) reads from the start and ignores trailing text, so a full
            // timestamp also parses here, by its date part.
            date2 = sdf.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            // Unparseable input is returned unchanged, and null becomes "". The dialog still shows
            // something.
            return date ?: ""
        }

        val convertedDate = sdf2.format(date2)

        Log.e("ss", "onCreate: calendar.setTime(date2) $convertedDate")
        return convertedDate
    }

    /**
     * Example: dotSize 3 and currentPage 1 give three dots, with only the second recoloured to
     * colorsActive[1]. currentPage must be below dotSize and below the length of both colour
     * arrays.
     */
    internal fun addBottomDots(currentPage: Int, dotSize: Int) {
        dots = arrayOfNulls(dotSize)

        val colorsActive = resources.getIntArray(R.array.array_dot_active)
        val colorsInactive = resources.getIntArray(R.array.array_dot_inactive)

        ll_dots.removeAllViews()
        for (i in dots.indices) {
            dots[i] = TextView(mContext)
            // The HTML entity is parsed so the TextView renders it as a single glyph, not as
            // literal markup.
            dots[i]!!.text = Html.fromHtml("&#8226;")
            dots[i]!!.textSize = 35f
            dots[i]!!.setPadding(0, 0, 15, 0)
            // Every dot starts in the inactive colour for the current page. Only the current dot
            // is recoloured after the loop.
            dots[i]!!.setTextColor(colorsInactive[currentPage])
            ll_dots.addView(dots[i])
        }

        // The guard skips indexing when dotSize is 0. In that case the container is just left
        // empty.
        if (dots.size > 0)
            dots[currentPage]!!.setTextColor(colorsActive[currentPage])
    }


    /**
     * Credit balance reply of viewWebServiceCall: fills the balance text and ring (ring maximum from
     * credits_per_month without a plan, from total_credits with one) and shows the free-trial end
     * date while the package is a free trial.
     */
    inner class LearnFragmentCreditListener(private val planId: String?) : Response.Listener<String> {
        /**
         * Handles the credit-balance reply. Like the course reply, it is ignored when the response
         * is null or the fragment is no longer attached to an activity.
         */
        override fun onResponse(response: String?) {
            Log.e("LearnViewCredit", "onResponse: response $response")
            if (response != null && isAdded && activity != null) {
                try {
                    val jsonObject = JSONObject(response)
                    if (jsonObject.getString("message").equals("success", ignoreCase = true)) {
                        val result = jsonObject.getJSONObject("result")
                        val creditPerMonth = result.getString("credits_per_month")
                        val balanceCredits = result.getString("balance_credits")
                        totalCredits = result.getString("total_credits")
                        startDate = result.getString("start_date")
                        endDate = result.getString("end_date")
                        noOfDays = result.getString("no_of_days")
                        packageType = result.getString("package_type")
                        mBalanceCredit.text = balanceCredits
                        val colour: Int
                        val progressDrawable: Int
                        // Example balances: "9" is orange, "25" is yellow (10 to 32 inclusive) and
                        // "33" is blue. The same thresholds choose the text colour and the ring
                        // drawable.
                        if (balanceCredits.toInt() < 10) {
                            colour = R.color.orange
                            progressDrawable = R.drawable.orange_progress_circular_new
                        } else if (balanceCredits.toInt() <= 32) {
                            colour = R.color.yellow_new
                            progressDrawable = R.drawable.yellow_progress_circular_new
                        } else {
                            colour = R.color.blue_new
                            progressDrawable = R.drawable.blue_progress_circular_new
                        }
                        mBalanceCredit.setTextColor(mContext.resources.getColor(colour))
                        // Example: plan "7" with total_credits "100" and balance "25" fills a
                        // quarter of the ring. With no plan and credits_per_month "40", the
                        // maximum is 40.
                        val maxCredits = if (planId.isNullOrEmpty()) creditPerMonth.toInt() else totalCredits!!.toInt()
                        pBar.max = maxCredits
                        pBar.progress = balanceCredits.toInt()
                        // The secondary progress is set to the maximum, so the secondary track
                        // covers the whole ring behind the balance.
                        pBar.secondaryProgress = maxCredits
                        pBar.progressDrawable = mContext.resources.getDrawable(progressDrawable)
                        // The comparison ignores case and is null-safe, so a missing package type
                        // hides the trial banner.
                        if (packageType.equals("Free trial", ignoreCase = true)) {
                            mFreeTrialLayout.visibility = View.VISIBLE
                            mFreeTrialExpireText.text = convert_date_with_short_month(endDate)
                        } else {
                            mFreeTrialLayout.visibility = View.GONE
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private var argument: String? = null


    /**
     * Reads the session again on every resume and acts on two one-shot flags: the market-place
     * flag and the offers flag. The same steps run whether or not a plan id is stored.
     */
    override fun onResume() {
        super.onResume()

        Log.e("LearnFragment", "onResume")
        mSessionManager = SessionManager(mContext!!)

        userData = mSessionManager.userDetails

        if (userData[SessionManager.KEY_SELECTED_PLAN_ID] == null || userData[SessionManager.KEY_SELECTED_PLAN_ID]?.length == 0) {

            // When set, the flag moves the user to the plans tab and is then cleared, so the
            // switch happens on one resume only.
            if (userData[SessionManager.KEY_GO_TO_MARKET_PLACE] == "goToMarketPlace") {
                mBottonNavigation.selectedItemId = R.id.navigation_plans
                mSessionManager.goToMarketPlace("")
            } else if (userData[SessionManager.KEY_GO_TO_MARKET_PLACE]?.length == 0) {

            }

            // The offers flag "1" is set back to "0", the selection is cleared and the courses are
            // reloaded. The credit call here goes out with empty ids, because the course reply has
            // not arrived yet.
            if (userData[SessionManager.KEY_GO_TO_EXCITING_OFFERS].equals("1", true)) {

                mSessionManager.goToExcitingOffers("0")

                selectedCourse = ""
                selectedPlanId = ""
                addCourseDataArrayList = ArrayList()

                courseWebServiceCall()
                viewWebServiceCall(selectedCourse, selectedPlanId)
            } else if (userData[SessionManager.KEY_GO_TO_EXCITING_OFFERS] == "" || userData[SessionManager.KEY_GO_TO_EXCITING_OFFERS]?.length == 0) {
                // Without the offers flag, only the credit balance is refreshed for the course and
                // plan already selected.
                viewWebServiceCall(selectedCourse, selectedPlanId)
            } else {
                viewWebServiceCall(selectedCourse, selectedPlanId)
            }
        } else{
            if (userData[SessionManager.KEY_GO_TO_MARKET_PLACE] == "goToMarketPlace") {
                mBottonNavigation.selectedItemId = R.id.navigation_plans
                mSessionManager.goToMarketPlace("")
            } else if (userData[SessionManager.KEY_GO_TO_MARKET_PLACE]?.length == 0) {

            }

            if (userData[SessionManager.KEY_GO_TO_EXCITING_OFFERS].equals("1", true)) {

                mSessionManager.goToExcitingOffers("0")

                selectedCourse = ""
                selectedPlanId = ""
                addCourseDataArrayList = ArrayList()

                courseWebServiceCall()
                viewWebServiceCall(selectedCourse, selectedPlanId)
            } else if (userData[SessionManager.KEY_GO_TO_EXCITING_OFFERS] == "" || userData[SessionManager.KEY_GO_TO_EXCITING_OFFERS]?.length == 0) {
                viewWebServiceCall(selectedCourse, selectedPlanId)
            } else {
                viewWebServiceCall(selectedCourse, selectedPlanId)
            }
        }
    }

    /**
     * Stops and hides both shimmers. onViewCreated, the only place that starts the page shimmer,
     * does not run again unless the view is recreated.
     */
    override fun onPause() {
        super.onPause()
        shimmerContainer.stopShimmer()
        shimmerContainer.visibility = View.GONE
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_layouts).stopShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_layouts).visibility = View.GONE
    }

    /**
     * Stops the shared queue's dispatcher threads and drops the reference. A later sharedQueue
     * call then builds a fresh queue.
     */
    override fun onDestroy() {
        super.onDestroy()
        requestQueue?.stop()
        requestQueue = null
    }




}
