package com.app.learncab.Student.fragments

import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.learncab.Student.adapters.LearnPaperAdapter
import com.app.learncab.Student.adapters.LearnPapersAdapter
import com.app.learncab.Student.adapters.RecentUploadAdapter
import com.app.learncab.Student.datamodels.AddCourseDataModel
import com.app.learncab.Student.datamodels.LearnPaperNewDataModel
import com.app.learncab.Student.datamodels.LearnPaperNewsDatasModel
import com.app.learncab.Student.datamodels.LearnSeriesArrayNewModel
import com.app.learncab.Student.datamodels.RecentUploadDataModel
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.SessionManager
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.ArrayList
import java.util.HashMap

/**
 * The fragment itself is the click callback for both paper adapters, the recent-upload adapter and
 * the add-course bottom dialog, so those components report selections back to this instance.
 */
class LearnFragment : Fragment(), LearnPaperAdapter.OnItemClickListener,
    LearnPapersAdapter.OnNewItemClickListener,
    RecentUploadAdapter.OnItemClickListener,
    AddCourseBottomDialogFragment.ItemClickListener {

    /**
     * Every lateinit field in this class must be assigned before its first read; an unassigned
     * read throws instead of returning a default.
     */
    internal lateinit var pBar: ProgressBar
    internal lateinit var userData: HashMap<String, String>
    /**
     * Starts as false; nothing shown here changes it.
     */
    internal var userBoolean = false

    private lateinit var mMockTestTitle: CustomFontTextView
    private lateinit var mMockTestLayout: LinearLayout
    private lateinit var mMockTestLayoutss: LinearLayout
    internal lateinit var paperDatasArrayList: ArrayList<LearnPaperNewsDatasModel>
    internal lateinit var paperDataArrayList: ArrayList<LearnPaperNewDataModel>
    internal lateinit var recentUploadDataArrayList: ArrayList<RecentUploadDataModel>
    private lateinit var addCourseDataArrayList: ArrayList<AddCourseDataModel>
    /**
     * Unlike the other lists this one is nullable and starts as null, so each read needs a null
     * check.
     */
    private var learnPaperPositionArrayList: ArrayList<LearnSeriesArrayNewModel>? = null
    private lateinit var courseArray: ArrayList<String>
    private lateinit var courseIdList: ArrayList<String>
    lateinit var mContext: Context
    private var packageType: String? = null
    internal lateinit var message: String
    internal lateinit var ll_dots: LinearLayout
    private lateinit var mSessionManager: SessionManager
    internal lateinit var paperRecyclerView: RecyclerView
    internal lateinit var mPaperLayoutManager: RecyclerView.LayoutManager
    private var learnPaperAdapter: LearnPaperAdapter? = null
    private var learnPapersAdapter: LearnPapersAdapter? = null
    private var paperUrl: String? = null
    private var courseUrl: String? = null

    internal lateinit var mRecentUploadViewPager: ViewPager
    internal lateinit var recentUploadChapterViewPager: LinearLayout
    internal lateinit var recentUploadChapterHeading: LinearLayout
    private var recentUploadLayout: LinearLayout? = null
    private var recentUploadRecyclerView: RecyclerView? = null
    private var recentUploadLayoutManager: RecyclerView.LayoutManager? = null
    private var recentUploadAdapter: RecentUploadAdapter? = null
    private var recentUploadUrl: String? = null
    /**
     * Stays null until an array of dot views is assigned; code touching it must handle null.
     */
    private var dots: Array<TextView>? = null
    private lateinit var selectedCourse: String
    private lateinit var selectedPlanId: String

    internal lateinit var mLearnLayout: LinearLayout
    internal lateinit var mFreeTrialLayout: LinearLayout
    internal lateinit var mFreeTrialExpireText: CustomFontTextView
    internal lateinit var mBalanceCredit: CustomFontTextView
    private lateinit var search: ImageView

    private lateinit var singleCourseLinearLayout: LinearLayout
    private lateinit var singleCourseLevelIcon: ImageView
    private lateinit var singleCourseLevelFirstName: CustomFontTextView
    private lateinit var doubleCourseLinearLayout: LinearLayout
    private lateinit var doubleCourseLevelIcon: ImageView
    private lateinit var doubleCourseLevelFirstName: CustomFontTextView
    private lateinit var doubleCourseLevelLastName: CustomFontTextView

    private var startDate: String? = null
    private var noOfDays: String? = null
    private var endDate: String? = null

    // Shimmer
    private lateinit var shimmerContainer: ShimmerFrameLayout
    /**
     * Starts as null, so any use needs a null check until one is created.
     */
    private var handler: Handler? = null

    // Progress Dialog
    private var progressDialog: ProgressDialog? = null
    private var totalCredits: String? = null
    private var alertDialog2: AlertDialog? = null
    private var selectedCourseName: String? = null
    private var viewCredit: LinearLayout? = null
    private var mBottonNavigation: BottomNavigationView? = null
    /**
     * Storing the context here makes mContext usable from attach onward; any read before onAttach
     * runs throws UninitializedPropertyAccessException because the field is lateinit.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }


    private var subscribedCourseLayout: LinearLayout? = null

    private var viewCreditUrl: String? = null

}
