/*
 * Shows the series of one paper as tabbed pages, with a circular-reveal overlay that lists the
 * course's papers and a ring that shows the credit balance. onCreate reads the course id, paper
 * count, paper name and series list from the intent extras and fills the ViewPager with one
 * fragment per series. It then starts two Volley GET requests, one for the papers and one for the
 * credit balance. In both requests, the session's selected plan id picks the endpoint and the auth
 * header. Tapping a paper in the overlay calls onItemClick, which rebuilds the pager from that
 * paper's series and toggles the overlay through viewMenu.
 */
package com.app.learncab.Student

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewAnimationUtils.createCircularReveal
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.adapters.QuickMenuPaperAdapter
import com.app.learncab.Student.adapters.QuickMenuPaperAdapter.OnItemClickListeners
import com.app.learncab.Student.datamodels.LearnPaperNewsDataModel
import com.app.learncab.Student.datamodels.LearnSeriesArrayNewModel
import com.app.learncab.Student.datamodels.LearnSeriesNewsArrayModel
import com.app.learncab.Student.fragments.ChapterNewFragment.Companion.newInstance
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.SessionManager
import com.app.learncab.Student.utilities.SessionManager.Companion.KEY_CATEGORY
import com.app.learncab.Student.utilities.SessionManager.Companion.KEY_SELECTED_COURSE_ID
import com.app.learncab.Student.utilities.SessionManager.Companion.KEY_SELECTED_PLAN_ID
import com.app.learncab.Student.utilities.SessionManager.Companion.KEY_STUDENT_ID
import com.app.learncab.Student.utilities.SessionManager.Companion.KEY_TOKEN
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.tabs.TabLayout

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements OnItemClickListeners so that QuickMenuPaperAdapter can report paper taps back through
 * onItemClick.
 */
class ChapterNewActivity : AppCompatActivity(), OnItemClickListeners {

    /**
     * Paper list inside the overlay; its layout manager, divider and adapter are set only once the
     * paper request succeeds.
     */
    private lateinit var mQuickMenuPaperRecyclerView: RecyclerView
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    private lateinit var quickMenuPaperAdapter: QuickMenuPaperAdapter
    private lateinit var mViewCredit: LinearLayout
    private lateinit var mSessionManager: SessionManager
    private lateinit var mChapterViewPager: ViewPager
    private lateinit var mSeriesTabLayout: TabLayout
    /**
     * Replaced with a new instance on every setupViewPager call, so the pages always come from the
     * most recent series list.
     */
    private var mAdapter: ViewPagerAdapter? = null
    private lateinit var mFabButton: ExtendedFloatingActionButton
    private lateinit var pBar: ProgressBar
    /**
     * True while the overlay is shown. viewMenu reads it to pick open or close and flips it, so it
     * must match the reveal state of layoutButtons.
     */
    private var isOpen = false
    private lateinit var layoutMain: RelativeLayout
    private lateinit var layoutButtons: RelativeLayout
    private lateinit var layoutContent: RelativeLayout
    /**
     * Session snapshot taken in onCreate. Every URL and header choice in this class reads the plan
     * id, token, course id and student id from it.
     */
    private lateinit var userData: HashMap<String, String>
    private lateinit var mBalanceCredit: CustomFontTextView
    private lateinit var viewCreditUrl: String
    private lateinit var paperUrl: String
    private lateinit var mBackButton: LinearLayout
    private var search: ImageView? = null
    /**
     * Set from the intent extras. The "learn" pages use these values, and paperName is also
     * matched against paper titles to mark the current paper.
     */
    private var selectedCourseId: String? = null
    private var paperCount: String? = null
    private var paperName: String? = null
    /**
     * Series of the paper last tapped in the overlay, copied from paperDataArrayList in
     * onItemClick and read by setupViewPager("quickMenu").
     */
    private var quickMenuSeriesArrayList = ArrayList<LearnSeriesNewsArrayModel>()
    private var quickMenuPaperName: String? = null
    private var quickMenuPaperCount: String? = null
    /**
     * Assigned only when the extra "dataFrom" matches one of the three screens checked in
     * onCreate; setupViewPager("learn") reads it.
     */
    private lateinit var learnSeriesArrayList: ArrayList<LearnSeriesArrayNewModel>
    private var paperNames: String? = null
    /**
     * Set to "1" for a paper whose title matches paperName and "0" otherwise; the value is passed
     * into each LearnPaperNewsDataModel.
     */
    private var selectedPaperNumber: String? = null
    /**
     * Index of the matching paper within paperDataArrayList, handed to the adapter; it stays 0
     * when no title matches.
     */
    private var selectedPosition: Int = 0
    private var paperDataArrayList = ArrayList<LearnPaperNewsDataModel>()
    /**
     * Reused for each paper while the response is parsed. The no-plan branch resets them to empty
     * strings and false before every paper is built.
     */
    private var paperStartDate: String? =null
    private var paperEndDate: String? =null
    private var paperLockStatus:Boolean =false
    private var paperplanStatus:Boolean =false
    /**
     * Created lazily by whichever request runs first and stopped in onDestroy.
     */
    private var requestQueue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chapter_new)
        layoutMain = findViewById(R.id.layoutMain)
        layoutButtons = findViewById(R.id.layoutButtons)
        layoutContent = findViewById(R.id.layoutContent)
        mBalanceCredit = findViewById(R.id.balance_credit)
        pBar = findViewById(R.id.circularProgressbar)
        mQuickMenuPaperRecyclerView = findViewById(R.id.chapter_paper_recycler_view)
        mSeriesTabLayout = findViewById(R.id.series_tabs)
        mChapterViewPager = findViewById(R.id.chapterViewPager)
        mFabButton = findViewById(R.id.fab)
        mBackButton = findViewById(R.id.chapter_back_button)
        mSessionManager = SessionManager(this)
        userData = mSessionManager.userDetails
        search = findViewById(R.id.search)
        mViewCredit = findViewById(R.id.view_credit)

        // The FAB, a tap on the overlay background and a paper tap all go through viewMenu, which
        // decides open or close from isOpen.
        mFabButton.setOnClickListener { viewMenu() }

        // These touch listeners act on ACTION_DOWN, so they respond on press rather than on
        // release. Returning true consumes every event, so no click listener on these views would
        // fire.
        mViewCredit.setOnTouchListener { _: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                val intent =
                    Intent(this, ViewCreditActivity::class.java)
                startActivity(intent)
            }
            true
        }
        search!!.setOnTouchListener { _: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                val intent2 = Intent(this, SearchActivity::class.java)
                startActivity(intent2)
            }
            true
        }


        // mExtras and bundle read the same extras. The null check on bundle is what guards the !!
        // uses below.
        val mExtras = intent.extras
        val bundle: Bundle? = this.intent.extras
        if (bundle != null) {
            assert(mExtras != null)
            // getString("dataFrom")!! throws if the extras lack that key. All three accepted
            // values read the same four extras into the same fields.
            if (mExtras!!.getString("dataFrom")!!.equals("paperScreen",true)) {
                selectedCourseId = mExtras.getString("selectedCourseId")
                paperCount = mExtras.getString("paperCount")
                paperName = mExtras.getString("paperName")
                learnSeriesArrayList = mExtras.getSerializable("learnPaperArray") as ArrayList<LearnSeriesArrayNewModel>
            }
            else if (mExtras.getString("dataFrom")!!.equals("searchScreen",true)) {
                selectedCourseId = mExtras.getString("selectedCourseId")
                paperCount = mExtras.getString("paperCount")
                paperName = mExtras.getString("paperName")
                learnSeriesArrayList = mExtras.getSerializable("learnPaperArray") as ArrayList<LearnSeriesArrayNewModel>
            }
            else if (mExtras.getString("dataFrom")!!.equals("lectureQuickMenuScreen",true)) {
                selectedCourseId = mExtras.getString("selectedCourseId")
                paperCount = mExtras.getString("paperCount")
                paperName = mExtras.getString("paperName")
                learnSeriesArrayList = mExtras.getSerializable("learnPaperArray") as ArrayList<LearnSeriesArrayNewModel>
            }
        }

        // setupWithViewPager runs before the adapter exists. TabLayout keeps listening for adapter
        // changes, so its tabs fill in when setupViewPager assigns the adapter.
        mSeriesTabLayout.setupWithViewPager(mChapterViewPager)
        setupViewPager(mChapterViewPager,"learn")
        // Must run after the adapter is set, because only then do the tab views it restyles exist.
        setCustomFont()
        mBackButton.setOnTouchListener { _: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                onBackPressed()
            }
            true
        }
        // While the overlay is open, a tap on its background toggles it closed through the same
        // path as the FAB.
        layoutButtons.setOnTouchListener { _: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                viewMenu()
            }
            true
        }
        // The two requests share one queue and finish in any order; each touches only its
        // own views.
        loadPaperDataWebServiceCall()
        viewWebServiceCall()

        // For "school" users the search icon is hidden. For "professional" users it is shown only
        // when no plan is selected. For any other category the layout's own visibility stays.
        if (userData[KEY_CATEGORY]!!.equals("school", ignoreCase = true)) {
            search!!.visibility = RelativeLayout.GONE
        } else if (userData[KEY_CATEGORY]!!.equals("professional", ignoreCase = true)) {
            if (userData[KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                search!!.visibility = RelativeLayout.VISIBLE
            } else {
                search!!.visibility = RelativeLayout.GONE
            }
        }

    }

    /**
     * Builds a new adapter with one page per series and titles each tab with the series name.
     * "learn" uses the intent values and "quickMenu" uses the values set in onItemClick; any other
     * dataFrom leaves the pager unchanged.
     */
    private fun setupViewPager(viewPager: ViewPager?, dataFrom: String) {
        if (dataFrom.equals("learn",true)) {
            mAdapter = ViewPagerAdapter(supportFragmentManager)
            for (i in 0 until learnSeriesArrayList.size) {
                // The !! calls mean every series needs an id and a name, and the paper count and
                // name must be set, or building the pages throws.
                val frg = newInstance(selectedCourseId!!, paperCount!!, paperName!!,
                    learnSeriesArrayList[i].getSeriesId()!!,learnSeriesArrayList[i].getSeriesName()!!)
                mAdapter!!.addFragment(frg, learnSeriesArrayList[i].getSeriesName()!!)
            }
            // Assigning a fresh adapter makes the pager drop the old pages. Because of the earlier
            // setupWithViewPager, the TabLayout rebuilds its tabs from the new titles.
            viewPager!!.adapter = mAdapter
        }
        else if (dataFrom.equals("quickMenu",true))
        {
            mAdapter = ViewPagerAdapter(supportFragmentManager)
            for (i in 0 until quickMenuSeriesArrayList.size) {
                val frg = newInstance(selectedCourseId!!, quickMenuPaperCount!!, quickMenuPaperName!!,
                    quickMenuSeriesArrayList[i].getSeriesId()!!,quickMenuSeriesArrayList[i].getSeriesName()!!)
                mAdapter!!.addFragment(frg, quickMenuSeriesArrayList[i].getSeriesName()!!)
            }
            viewPager!!.adapter = mAdapter
        }
    }

    /**
     * Walks the tab views of the TabLayout and sets the bundled font on every TextView it finds,
     * one level deep inside each tab.
     */
    fun setCustomFont() {
        // The first child of a TabLayout is the strip that holds one ViewGroup per tab.
        val vg = mSeriesTabLayout.getChildAt(0) as ViewGroup
        val tabsCount = vg.childCount
        for (j in 0 until tabsCount) {
            val vgTab = vg.getChildAt(j) as ViewGroup
            val tabChildsCount = vgTab.childCount
            for (i in 0 until tabChildsCount) {
                val tabViewChild = vgTab.getChildAt(i)
                if (tabViewChild is TextView) {
                    //Put your font in assests folder
                    //assign name of the font here (Must be case sensitive)
                    tabViewChild.typeface =
                        Typeface.createFromAsset(assets, "fonts/NunitoSans-Bold.ttf")
                }
            }
        }
    }

    /**
     * Opens the overlay when it is closed and closes it when it is open. Both paths restyle the
     * FAB, run a circular reveal on layoutButtons, change the status bar colour and flip isOpen.
     */
    private fun viewMenu() {
        if (!isOpen) {
            // The reveal grows from the bottom-right corner of layoutContent.
            val x = layoutContent.right
            val y = layoutContent.bottom
            val startRadius = 0
            // get the hypothenuse so the radius is from one corner to the other
            val radius: Int =
                Math.hypot(layoutMain.width * 1.0, layoutMain.height * 1.0).toInt()
            mFabButton.backgroundTintList = ColorStateList.valueOf(
                ResourcesCompat.getColor(
                    resources,
                    R.color.blue_new,
                    null
                )
            )
            mFabButton.icon = resources.getDrawable(R.drawable.ic_close_white)
            mFabButton.text = "Close "
            mFabButton.setTextColor(resources.getColor(R.color.white))
            val revealAnimator =
                createCircularReveal(layoutButtons, x, y, startRadius.toFloat(), radius.toFloat())
            // The view must be visible before the reveal starts, or the animation has nothing to
            // draw.
            layoutButtons.visibility = View.VISIBLE
            revealAnimator.start()
            setQuickMenuStatusBarColor(this)
            isOpen = true
        }
        else {
            // The close path uses the bottom-right corner of layoutButtons and starts from the
            // larger side of layoutContent, shrinking the circle to 0.
            setWhiteStatusBarColor(this)
            val x = layoutButtons.right
            val y = layoutButtons.bottom
            val startRadius = Math.max(layoutContent.width, layoutContent.height)
            val endRadius = 0
            mFabButton.backgroundTintList = ColorStateList.valueOf(
                ResourcesCompat.getColor(
                    resources,
                    R.color.white,
                    null
                )
            )
            mFabButton.icon = resources.getDrawable(R.drawable.ic_papers)
            mFabButton.strokeColor = ColorStateList.valueOf(resources.getColor(R.color.blue_new))
            mFabButton.strokeWidth = 3
            mFabButton.text = "Papers"
            mFabButton.setTextColor(resources.getColor(R.color.boldFontColor))
            val revealAnimator =
                createCircularReveal(layoutButtons, x, y, startRadius.toFloat(), endRadius.toFloat())
            // Hiding layoutButtons only when the animation ends lets the shrinking circle stay
            // visible. Hiding it first would cut the animation off.
            revealAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    layoutButtons.visibility = View.GONE
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            revealAnimator.start()
            // isOpen flips as soon as the close animation starts, so a quick second tap reopens
            // the overlay while the close is still running.
            isOpen = false
        }
    }

    /**
     * Pager adapter backed by two parallel lists. addFragment appends to both, so index i holds a
     * page and its tab title.
     */
    inner class ViewPagerAdapter(manager: FragmentManager) :
        FragmentStatePagerAdapter(
            manager
        ) {

        /**
         * Kept the same length as mFragmentList by addFragment; getPageTitle indexes into it by
         * position.
         */
        private val mFragmentTitleList: MutableList<String> = ArrayList()
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        private val mFragmentList: MutableList<Fragment> = ArrayList()

        fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mFragmentTitleList[position]
        }

        /**
         * POSITION_NONE marks every page as changed, so on a data-set change the pager recreates
         * all pages instead of keeping old fragments.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }

    /**
     * Fetches the course's papers, builds paperDataArrayList and binds it to the overlay list. The
     * response is handled on the main thread, so views can be touched directly.
     */
    private fun loadPaperDataWebServiceCall() {
        // No plan selected uses BASE_URL + "courses/papers/{courseId}"; a selected plan uses
        // COURSE_BASE_URL + "course/papers/{courseId}/{planId}".
        if (userData[KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
            paperUrl = ApiUtils.BASE_URL +
                    "courses/papers/" + userData[KEY_SELECTED_COURSE_ID]
        }
        else {
            paperUrl = ApiUtils.COURSE_BASE_URL +
                    "course/papers/" + userData[KEY_SELECTED_COURSE_ID] + "/" + userData[KEY_SELECTED_PLAN_ID]
        }
        Log.e("SERIESURL", "======>$paperUrl")
        // Reuses the shared queue if the other request already created it.
        val queue = requestQueue ?: Volley.newRequestQueue(this).also { requestQueue = it }
        val jsonObjectReq: StringRequest = object :
                StringRequest(
                    Request.Method.GET,
                    paperUrl,
                    Response.Listener { response: String? ->
                        if (response != null) {
                            try {
                                val mJsonObject = JSONObject(response)
                                val message = mJsonObject.getString("message")
                                // Only a "success" message, matched without case, changes
                                // anything. Any other message leaves the list and the views
                                // untouched.
                                if (message.equals("success", ignoreCase = true)) {
                                    // A new list is assigned on each response, so onItemClick
                                    // indexes into the papers of the latest response.
                                    paperDataArrayList = ArrayList()
                                    paperDataArrayList.clear()

                                    // Without a plan, every paper is kept. With a plan, papers are
                                    // filtered by their plan and lock flags below.
                                    if (userData[KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                                        val jsonObjectValue = mJsonObject.getJSONArray("data")
                                        for (i in 0 until jsonObjectValue.length()) {
                                            val jsonObject = jsonObjectValue.getJSONObject(i)
                                            val number = (i + 1).toString()
                                            // Example: "number": "3" gives the label " Paper 3",
                                            // with the leading space included.
                                            val mainNumber = " Paper " + jsonObject.getString("number")
                                            paperNames = jsonObject.getString("title")
                                            val paperID = jsonObject.getString("paper")
                                            // Always true inside this branch, so papers without a
                                            // plan carry empty dates and false flags.
                                            if (userData[KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                                               paperStartDate = ""
                                               paperEndDate = ""
                                               paperLockStatus = false
                                               paperplanStatus = false
                                            }
                                            // A title equal to paperName, ignoring case, marks the
                                            // paper as current. With several matches, the last one
                                            // sets selectedPosition.
                                            if (paperName!!.equals(paperNames!!, true)) {
                                                selectedPaperNumber = "1"
                                                selectedPosition = i
                                            } else {
                                                selectedPaperNumber = "0"
                                            }
                                            val paperArray = jsonObject.getJSONArray("series")

                                            val learnSeriesArrayList = ArrayList<LearnSeriesNewsArrayModel>()
                                            for (j in 0 until paperArray.length()) {
                                                val paperObjectPaper = paperArray.getJSONObject(j)
                                                // Each entry of the "series" array becomes one
                                                // LearnSeriesNewsArrayModel built from its "s" and
                                                // "_id" fields. onItemClick later turns these into
                                                // pager pages.
                                                learnSeriesArrayList.add(LearnSeriesNewsArrayModel(paperObjectPaper.getString("s"),
                                                        paperObjectPaper.getString("_id")))
                                            }
                                            val paperDataModel = LearnPaperNewsDataModel(
                                                mainNumber,
                                                paperNames,
                                                selectedPaperNumber,
                                                paperID,
                                                paperStartDate,
                                                paperEndDate,
                                                paperplanStatus,
                                                paperLockStatus,
                                                learnSeriesArrayList
                                            )
                                            paperDataArrayList.add(paperDataModel)
                                        }
                                        // The layout manager and divider are attached here, after
                                        // parsing, so the list is set up only once there is data.
                                        mQuickMenuPaperRecyclerView.setHasFixedSize(true)
                                        mLayoutManager = LinearLayoutManager(applicationContext)
                                        mQuickMenuPaperRecyclerView.layoutManager = mLayoutManager
                                        mQuickMenuPaperRecyclerView.addItemDecoration(
                                            DividerItemDecoration(
                                                this@ChapterNewActivity,
                                                DividerItemDecoration.VERTICAL
                                            )
                                        )
                                        setDataToAdapter()
                                    }
                                    else {
                                        val jsonObjectValue = mJsonObject.getJSONArray("data")
                                        for (i in 0 until jsonObjectValue.length()) {
                                            val jsonObject = jsonObjectValue.getJSONObject(i)
                                            val number = (i + 1).toString()
                                            val mainNumber = " Paper " + jsonObject.getString("number")
                                            paperNames = jsonObject.getString("title")
                                            val paperID = jsonObject.getString("paper")
                                            // Missing "start_date", "end_date", "lock_status" or
                                            // "plan_status" keys throw JSONException. The catch
                                            // below then abandons the whole response.
                                            paperStartDate = jsonObject.getString("start_date")
                                            paperEndDate = jsonObject.getString("end_date")
                                            paperLockStatus = jsonObject.getBoolean("lock_status")
                                            paperplanStatus = jsonObject.getBoolean("plan_status")
                                            if (paperName!!.equals(paperNames!!, true)) {
                                                selectedPaperNumber = "1"
                                                // Uses the current list size rather than i, because
                                                // papers are filtered. Example: if the first paper
                                                // is dropped and the second matches, the match lands
                                                // at index 0 and selectedPosition is 0.
                                                selectedPosition = paperDataArrayList.size
                                            } else {
                                                selectedPaperNumber = "0"
                                            }
                                            val paperArray = jsonObject.getJSONArray("series")
                                            val learnSeriesArrayList =
                                                ArrayList<LearnSeriesNewsArrayModel>()
                                            for (j in 0 until paperArray.length()) {
                                                val paperObjectPaper = paperArray.getJSONObject(j)
                                                learnSeriesArrayList.add(
                                                    LearnSeriesNewsArrayModel(
                                                        paperObjectPaper.getString("s"),
                                                        paperObjectPaper.getString("_id")
                                                    )
                                                )
                                            }
                                            // Keeps a paper only when plan_status is true and
                                            // lock_status is false, so papers outside the plan and
                                            // locked papers are left out of the list.
                                            if (paperplanStatus && !paperLockStatus){
                                                val paperDataModel = LearnPaperNewsDataModel(
                                                    mainNumber,
                                                    paperNames,
                                                    selectedPaperNumber,
                                                    paperID,
                                                    paperStartDate,
                                                    paperEndDate,
                                                    paperplanStatus,
                                                    paperLockStatus,
                                                    learnSeriesArrayList
                                                )
                                                paperDataArrayList.add(paperDataModel)
                                            }
                                        }
                                        mQuickMenuPaperRecyclerView.setHasFixedSize(true)
                                        mLayoutManager = LinearLayoutManager(applicationContext)
                                        mQuickMenuPaperRecyclerView.layoutManager = mLayoutManager
                                        mQuickMenuPaperRecyclerView.addItemDecoration(
                                            DividerItemDecoration(
                                                this@ChapterNewActivity,
                                                DividerItemDecoration.VERTICAL
                                            )
                                        )
                                        setDataToAdapter()

                                    }

                                }
                            } catch (e: JSONException) {
                                // Malformed JSON is only logged, so the overlay list keeps its
                                // previous contents.
                                e.printStackTrace()
                            }
                        }
                    },
                    Response.ErrorListener { error ->
                        Log.e("SERIESURL", "======>${error.message}")
                        // On a network or HTTP error the list stays as it was and a short toast is
                        // shown.
                        Toast.makeText(this@ChapterNewActivity, "Unable to load papers", Toast.LENGTH_SHORT).show()
                    }) {
                // No plan selected sends the session token as "x-auth-token"; a selected plan
                // sends ApiUtils.SUBSCRIPTION_KEY as "Ocp-Apim-Subscription-Key". The !! throws if
                // the token is missing.
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    val params: MutableMap<String, String> =
                        HashMap()
                    if (userData[KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                        params["x-auth-token"] = userData[KEY_TOKEN]!!
                    }
                    else {
                        params["Ocp-Apim-Subscription-Key"] = ApiUtils.SUBSCRIPTION_KEY
                    }

                    Log.e("replyServiceParameter", "====>${params.keys}")
                    return params
                }
            }
        // Volley's DefaultRetryPolicy with a 600000 ms timeout and one retry. A multiplier of 1.0
        // doubles the timeout for the retry, so the second attempt waits up to 1200000 ms.
        jsonObjectReq.retryPolicy =
            DefaultRetryPolicy(
                600000, 1,
                1.0f
            )
        queue.add(jsonObjectReq)
    }

    /**
     * Re-reads the session, creates the adapter over paperDataArrayList and registers this
     * activity for taps. Called only after a successful parse.
     */
    private fun setDataToAdapter(){
        mSessionManager = SessionManager(this)
        userData = mSessionManager.userDetails
        // The adapter gets the category, the list, the index of the current paper, the plan id and
        // paperName. The !! calls need the category, plan id and paperName to be set.
        quickMenuPaperAdapter = QuickMenuPaperAdapter(userData[KEY_CATEGORY]!!,this,
            paperDataArrayList, selectedPosition,userData[KEY_SELECTED_PLAN_ID]!!,paperName!!)
        mQuickMenuPaperRecyclerView.adapter = quickMenuPaperAdapter
        quickMenuPaperAdapter.SetOnItemClickListeners(this)
    }

    /**
     * viewPosition picks the paper in paperDataArrayList, and position is the row the adapter asks
     * to redraw.
     */
    override fun onItemClick(view: View?, position: Int, status: String?, viewPosition: Int) {
        quickMenuSeriesArrayList = ArrayList()
        // The tapped paper's series, count and name become the source for
        // setupViewPager("quickMenu").
        quickMenuSeriesArrayList = paperDataArrayList[viewPosition].getLearnSeriesArray()!!
        quickMenuPaperCount = paperDataArrayList[viewPosition].getPaperCount()
        quickMenuPaperName = paperDataArrayList[viewPosition].getPaperName()
        // Re-linking the tabs to the pager before the new adapter is set lets the tabs follow the
        // new page titles.
        mSeriesTabLayout.setupWithViewPager(mChapterViewPager)
        setupViewPager(mChapterViewPager,"quickMenu")
        // Lets the adapter redraw the tapped row, for example to show it as selected.
        quickMenuPaperAdapter.notifyItemChanged(position)
        viewMenu()
    }

    companion object {
        /**
         * Sets the status bar to the overlay background color while the quick menu is open;
         * setWhiteStatusBarColor restores white on close.
         */
        fun setQuickMenuStatusBarColor(activity: Activity) {
            // Window.statusBarColor exists only from API 21, so older versions keep their current
            // bar colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window: Window = activity.window
                window.statusBarColor = activity.resources.getColor(R.color.quick_menu_bg)
            }
        }

        /**
         * Used by the close path of viewMenu; same API 21 guard as setQuickMenuStatusBarColor.
         */
        fun setWhiteStatusBarColor(activity: Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window: Window = activity.window
                window.statusBarColor = activity.resources.getColor(R.color.white)
            }
        }


    }

    /**
     * Fetches the credit balance and shows it as text and as a coloured ring on pBar. Called from
     * onCreate and again from onResume.
     */
    private fun viewWebServiceCall() {
        // No plan selected uses BASE_URL + "student_credit/credit-balance/{courseId}/{studentId}";
        // a selected plan uses CREDITS_BASE_URL + "credits/credit-balance/{studentId}/{planId}".
        if (userData[KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
            viewCreditUrl = ApiUtils.BASE_URL +
                    "student_credit/" + "credit-balance/" + userData[KEY_SELECTED_COURSE_ID] + "/" + userData[KEY_STUDENT_ID]
        }
        else {
            viewCreditUrl = ApiUtils.CREDITS_BASE_URL +
                    "credits/credit-balance/" + userData[KEY_STUDENT_ID] + "/" + userData[KEY_SELECTED_PLAN_ID]
        }
        Log.e("SERIESURL", "======>$viewCreditUrl")
        val queue = requestQueue ?: Volley.newRequestQueue(this).also { requestQueue = it }
        val jsonObjectReq: StringRequest = object :
                StringRequest(
                    Request.Method.GET,
                    viewCreditUrl,
                    Response.Listener { response: String? ->
                        if (response != null) {
                            try {
                                val mJsonObject = JSONObject(response)
                                val message = mJsonObject.getString("message")
                                if (message.equals("success", ignoreCase = true)) {
                                    val jsonObjectValue = mJsonObject.getJSONObject("result")
                                    // All three values arrive as strings and are converted with
                                    // toInt() before they drive the progress bar.
                                    val mBalanceCredits = jsonObjectValue.getString("balance_credits")
                                    val mCreditsPerMonth =
                                        jsonObjectValue.getString("credits_per_month")
                                    val mTotalCredits = jsonObjectValue.getString("total_credits")
                                    mBalanceCredit.text = mBalanceCredits
                                    // The colour bands are below 10 orange, 10 to 32 yellow, and
                                    // above 32 blue. Example: balance "25" shows yellow text and
                                    // ring. The three ranges cover every integer, so exactly one
                                    // branch runs.
                                    val progress = mBalanceCredits.toInt()
                                    if (progress < 10) {
                                        mBalanceCredit.setTextColor(resources.getColor(R.color.orange))
                                        val orangeColorDrawable =
                                            resources.getDrawable(R.drawable.orange_progress_circular)
                                        if (userData[KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                                            // The ring's maximum is credits_per_month when no plan
                                            // is selected and total_credits with a plan. Example:
                                            // 25 of 40 fills about 62% of the ring.
                                            pBar.max = mCreditsPerMonth.toInt()
                                            pBar.progress = progress
                                            // The secondary progress equals the maximum, so the
                                            // drawable's secondary layer shows as a full track
                                            // behind the balance.
                                            pBar.secondaryProgress = mCreditsPerMonth.toInt()
                                            pBar.progressDrawable = orangeColorDrawable
                                        }
                                        else {
                                            pBar.max = mTotalCredits.toInt()
                                            pBar.progress = progress
                                            pBar.secondaryProgress = mTotalCredits.toInt()
                                            pBar.progressDrawable = orangeColorDrawable

                                        }

                                    }
                                    else if (progress >= 10 && progress <= 32) {
                                        // Same setup as the orange band, with the yellow text
                                        // colour and drawable.
                                        mBalanceCredit.setTextColor(resources.getColor(R.color.yellow_new))
                                        val yellowColorDrawable =
                                            resources.getDrawable(R.drawable.yellow_progress_circular)
                                        if (userData[KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                                            pBar.max = mCreditsPerMonth.toInt()
                                            pBar.progress = progress
                                            pBar.secondaryProgress = mCreditsPerMonth.toInt()
                                            pBar.progressDrawable = yellowColorDrawable
                                        }
                                        else {
                                            pBar.max = mTotalCredits.toInt()
                                            pBar.progress = progress
                                            pBar.secondaryProgress = mTotalCredits.toInt()
                                            pBar.progressDrawable = yellowColorDrawable
                                        }

                                    }
                                    else if (progress > 32) {
                                        // Same setup again, with the blue text colour and
                                        // drawable.
                                        mBalanceCredit.setTextColor(resources.getColor(R.color.blue_new))
                                        val blueColorDrawable =
                                            resources.getDrawable(R.drawable.blue_progress_circular)
                                        if (userData[KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                                            pBar.max = mCreditsPerMonth.toInt()
                                            pBar.progress = progress
                                            pBar.secondaryProgress = mCreditsPerMonth.toInt()
                                            pBar.progressDrawable = blueColorDrawable
                                        }
                                        else {
                                            pBar.max = mTotalCredits.toInt()
                                            pBar.progress = progress
                                            pBar.secondaryProgress = mTotalCredits.toInt()
                                            pBar.progressDrawable = blueColorDrawable

                                        }
                                    }
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    },
                    Response.ErrorListener { }) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    val params: MutableMap<String, String> =
                        HashMap()
                    if (userData[KEY_SELECTED_PLAN_ID].isNullOrEmpty()) {
                        params["x-auth-token"] = userData[KEY_TOKEN]!!
                    }
                    else {
                        params["Ocp-Apim-Subscription-Key"] = ApiUtils.SUBSCRIPTION_KEY
                    }

                    Log.e("replyServiceParameter", "====>${params.keys}")
                    return params
                }
            }
        jsonObjectReq.retryPolicy =
            DefaultRetryPolicy(
                600000, 1,
                1.0f
            )
        queue.add(jsonObjectReq)
    }

    /**
     * Refreshes the balance whenever the activity comes back to the foreground, for example after
     * ViewCreditActivity closes.
     */
    override fun onResume() {
        super.onResume()
        viewWebServiceCall()
    }

    override fun onDestroy() {
        // Stops the shared queue so its dispatchers start no further requests for this destroyed
        // activity; requests are created only when the queue is first needed.
        requestQueue?.stop()
        super.onDestroy()
    }


}
