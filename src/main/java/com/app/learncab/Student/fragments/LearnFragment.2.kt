package com.app.learncab.Student.fragments

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.learncab.Student.MockTestActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.SearchActivity
import com.app.learncab.Student.ViewCreditActivity
import com.app.learncab.Student.adapters.LearnPaperAdapter
import com.app.learncab.Student.adapters.LearnPapersAdapter
import com.app.learncab.Student.adapters.RecentUploadAdapter
import com.app.learncab.Student.datamodels.AddCourseDataModel
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.SessionManager
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.iid.FirebaseInstanceId
import java.util.ArrayList
import java.util.HashMap

class LearnFragment : Fragment(), LearnPaperAdapter.OnItemClickListener, LearnPapersAdapter.OnNewItemClickListener,
    RecentUploadAdapter.OnItemClickListener, AddCourseBottomDialogFragment.ItemClickListener {
    private lateinit var addCourseDataArrayList: ArrayList<AddCourseDataModel>
    private lateinit var doubleCourseLevelFirstName: CustomFontTextView
    private lateinit var doubleCourseLevelIcon: ImageView
    private lateinit var doubleCourseLevelLastName: CustomFontTextView
    private lateinit var doubleCourseLinearLayout: LinearLayout
    lateinit var ll_dots: LinearLayout
    lateinit var mBalanceCredit: CustomFontTextView
    private lateinit var mBottonNavigation: BottomNavigationView
    private lateinit var mContext: Context
    lateinit var mFreeTrialExpireText: CustomFontTextView
    lateinit var mFreeTrialLayout: LinearLayout
    lateinit var mLearnLayout: LinearLayout
    private lateinit var mMockTestTitle: CustomFontTextView
    private lateinit var mMockTestLayoutss: LinearLayout
    private lateinit var mMockTestLayout: LinearLayout
    lateinit var mRecentUploadViewPager: ViewPager
    private lateinit var mSessionManager: SessionManager
    lateinit var pBar: ProgressBar
    lateinit var paperRecyclerView: RecyclerView
    lateinit var recentUploadChapterHeading: LinearLayout
    lateinit var recentUploadChapterViewPager: LinearLayout
    private lateinit var recentUploadLayout: LinearLayout
    private lateinit var search: ImageView
    private lateinit var selectedCourse: String
    private lateinit var selectedPlanId: String
    private lateinit var shimmerContainer: ShimmerFrameLayout
    private lateinit var singleCourseLevelFirstName: CustomFontTextView
    private lateinit var singleCourseLevelIcon: ImageView
    private lateinit var singleCourseLinearLayout: LinearLayout
    private lateinit var subscribedCourseLayout: LinearLayout
    private lateinit var userData: HashMap<String, String>
    private lateinit var viewCredit: LinearLayout

    private var progressDialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_learn, container, false)
        // mContext must already be set when onCreateView runs; reading the lateinit before that
        // throws UninitializedPropertyAccessException.
        mSessionManager = SessionManager(mContext)
        userData = mSessionManager.getUserDetails()

        // The bottom navigation lives in the host activity, not in this layout. requireActivity()
        // throws if the fragment is not attached.
        mBottonNavigation = requireActivity().findViewById(R.id.bottom_navigation)
        mLearnLayout = view.findViewById(R.id.learn_layout)
        mMockTestTitle = view.findViewById(R.id.practice_title)
        mMockTestLayoutss = view.findViewById(R.id.mock_layouts)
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
        // This uses the same id as recentUploadChapterViewPager, so both fields hold one view, and
        // the category visibility set above applies to both.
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
            .addOnCompleteListener { }

        //For School Student
        if (userData.get(SessionManager.KEY_CATEGORY).equals("school", true)) {
            recentUploadChapterHeading.visibility = View.GONE
            recentUploadChapterViewPager.visibility = View.GONE
            ll_dots.visibility = View.GONE
            mMockTestTitle.visibility = View.GONE
            mMockTestLayoutss.visibility = View.GONE
        } else if (userData.get(SessionManager.KEY_CATEGORY).equals("professional", true)) {
            recentUploadChapterHeading.visibility = View.VISIBLE
            recentUploadChapterViewPager.visibility = View.VISIBLE
            ll_dots.visibility = View.VISIBLE
            mMockTestTitle.visibility = View.VISIBLE
            mMockTestLayoutss.visibility = View.VISIBLE

        }


        return view
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The shimmer is started on the shimmer_layouts view, which is a different view from
        // shimmerContainer (course_container).
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_layouts).startShimmer()

        // Returning true consumes the whole gesture. The search screen opens on the press itself
        // (ACTION_DOWN), not on release, and later events of the same touch only return true.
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

        mMockTestLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                startActivity(Intent(mContext, MockTestActivity::class.java))
            }

        })


        // These are set here, before the touch listeners can first fire. The add-course dialog
        // passes addCourseDataArrayList, and reading it while still unset would throw.
        selectedCourse = ""
        selectedPlanId = ""
        addCourseDataArrayList = ArrayList<AddCourseDataModel>()
        courseWebServiceCall()

        subscribedCourseLayout.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, mEvent: MotionEvent): Boolean {
                when (mEvent.action) {
                    MotionEvent.ACTION_DOWN -> {

                        // The add-course dialog opens only when the category equals
                        // "professional", ignoring case. "school", any other value, or a missing
                        // category does nothing.
                        if (!userData.get(SessionManager.KEY_CATEGORY).equals("school", true) && userData.get(
                                SessionManager.KEY_CATEGORY
                            ).equals("professional", true)
                        ) {
                            val mAddCourseBottBottomDialogFragment: AddCourseBottomDialogFragment = AddCourseBottomDialogFragment.newInstance(

                                addCourseDataArrayList
                            )
                            mAddCourseBottBottomDialogFragment.show(
                                childFragmentManager,
                                "AddCourseBottomDialogFragment"
                            )
                            // The listener is attached to the instance after show(), so item picks
                            // in the dialog call back into this fragment's ItemClickListener.
                            mAddCourseBottBottomDialogFragment.setItemClickListener(this@LearnFragment)
                        }
                    }
                }
                return true
            }
        })

        // As with search, the credit screen opens on ACTION_DOWN, and returning true keeps the
        // rest of the gesture here.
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
        // One dialog is created per fragment and reused on every later call, so setup runs only
        // once.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(
                mContext, android.R.style.Theme_DeviceDefault_Light_Dialog
            )
            progressDialog!!.isIndeterminate = true
            // The back key cannot dismiss it, so whoever shows it must also dismiss it in code.
            progressDialog!!.setCancelable(false) //back disable
        }
        return progressDialog!!
    }

    /*
    * Create ProgressDialog, set message and return.
    */
    private fun progressDialog(dialogText: String): ProgressDialog {
        // The message is set on the shared instance, so the text from the latest call replaces any
        // earlier one, even while the dialog is showing.
        progressDialog().setMessage(dialogText)
        return progressDialog()
    }
}
