/*
 * Fetches the chapters of one course and series over Volley and shows them as a flat RecyclerView,
 * an expandable sticky-header list, or both. newInstance packs five strings into the arguments and
 * onCreate reads them back. onCreateView binds the views and loads the session map, and
 * onViewCreated starts the shimmer and picks a loader by category. Each loader builds a URL and
 * sends a GET whose auth header is read back from this fragment's userData. On success it sorts
 * the "data" groups into recyclerViewChapterArrayList or chapterFeatureArrayList before attaching
 * adapters, and taps on either list open LecturesActivity with that chapter's id, prefix, title
 * and series.
 */
package com.app.learncab.Student.fragments

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.LecturesActivity
import com.app.learncab.Student.PaperFacultyInfoActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.adapters.ChapterAdapter
import com.app.learncab.Student.adapters.MainChapterNewAdapter
import com.app.learncab.Student.datamodels.ChapterDataModel
import com.app.learncab.Student.datamodels.ChapterFeatureArrayModel
import com.app.learncab.Student.datamodels.MainChapterDataModel
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.SessionManager
import com.facebook.shimmer.ShimmerFrameLayout
import org.json.JSONException
import org.json.JSONObject
import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView

/**
 * Chapter list for one paper and series. Depending on the response, it shows a flat RecyclerView
 * of the "No Section" chapters, a sticky-header list grouped by section below it, or both. The
 * user's category picks which loader runs.
 */
class ChapterNewFragment : Fragment(), MainChapterNewAdapter.OnItemClickListener {

    /**
     * Set in onAttach and never cleared, since onDetach only calls super. It is read with !! in
     * onCreateView, requestQueue and setDataToAdapter, so those must run after attach.
     */
    private var mContext: Context? = null
    private var mSessionManager: SessionManager? = null
    /**
     * Public because both request classes read KEY_TOKEN from it in getHeaders. It is filled in
     * onCreateView, so a request built before that would throw on !!.
     */
    var userData: HashMap<String, String>? = null

    private var shimmerContainer: ShimmerFrameLayout? = null

    /**
     * Copied from the argument bundle in onCreate; any key absent from the bundle leaves its field
     * null.
     */
    private var mSeleCourseId: String? = null
    private var mPaperCount: String? = null
    private var mPaperName: String? = null
    private var mPaperNameNew: String? = null
    private var mSeriesId: String? = null
    private var mSeriesName: String? = null

    private var progressDialog: ProgressDialog? = null

    private var mPaperNameValue: CustomFontTextView? = null
    private var mPaperCountName: CustomFontTextView? = null
    /**
     * Written once per chapter by loadSchoolSeriesDataService. Being fields and not locals, a
     * category that is neither "school" nor "professional" leaves the earlier value, or null,
     * which then throws on !! when a ChapterDataModel is built.
     */
    private var schoolChapterPrefix: String? = null
    private var schoolSectionChapterPrefix: String? = null

    private var mChapterLayout: RelativeLayout? = null
    private var mPaperInfoImage: ImageView? = null

    /**
     * Always set to "" just before each school chapter model is built, so school chapters carry an
     * empty number.
     */
    private var chapterCount: String? = null
    /**
     * Rebuilt on every load call. If the category matches neither branch it keeps its last value,
     * or stays null and the log line's !! throws.
     */
    private var mChapterUrl: String? = null
    private var mNoChapterAvailable: CustomFontTextView? = null
    private var mChapterRecyclerView: RecyclerView? = null
    private var stickyList: ExpandableStickyListHeadersListView? = null

    /**
     * Holds the chapters from "No Section" groups, shown by ChapterAdapter. The flat-list click
     * handler indexes it by viewPosition, so its order must match the adapter's rows. Both loaders
     * add to it.
     */
    private var recyclerViewChapterArrayList: ArrayList<ChapterDataModel>? = null
    /**
     * Holds the chapters of every named section, flattened in response order. The sticky adapter
     * is built from this list, and clickFeatureCard indexes it by position.
     */
    private var chapterFeatureArrayList: ArrayList<ChapterFeatureArrayModel>? = null

    private var mLayoutManager: RecyclerView.LayoutManager? = null
    private var chapterListAdapter: ChapterAdapter? = null

    /**
     * Holds one entry per named section and is cleared at the start of each successful parse. Only
     * its emptiness is used here, to decide which of the two lists stays visible.
     */
    private var mainChapterDataArrayList: ArrayList<MainChapterDataModel>? = null

    private var chapterUrl: String? = null
    /**
     * Written once per chapter by loadSeriesDataService: "" for school and the chapter's "prefix"
     * for professional.
     */
    private var chapterPrefix: String? = null
    private var sectionChapterPrefix: String? = null

    private var mPaperFacultyInfoLayout: LinearLayout? = null

    /**
     * Created lazily by requestQueue(), then stopped and nulled in onDestroy.
     */
    private var mRequestQueue: RequestQueue? = null

    companion object {
        /**
         * These bundle keys must match the ones onCreate reads; a mismatched key silently yields a
         * null field.
         */
        fun newInstance(selectCourseId: String, paperCount: String, paperName: String, seriesId: String, seriesName: String): ChapterNewFragment {
            val args = Bundle()
            args.putString("selectCourseId", selectCourseId)
            args.putString("paperCount", paperCount)
            args.putString("paperName", paperName)
            args.putString("seriesId", seriesId)
            args.putString("seriesName", seriesName)
            val fragment = ChapterNewFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Only mPaperName is later dereferenced with !!, in onCreateView, so a bundle without
            // "paperName" fails there.
            mSeleCourseId = arguments!!.getString("selectCourseId")
            mPaperCount = arguments!!.getString("paperCount")
            mPaperName = arguments!!.getString("paperName")
            mSeriesId = arguments!!.getString("seriesId")
            mSeriesName = arguments!!.getString("seriesName")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_chapter_new, container, false)
        mPaperNameValue = view.findViewById(R.id.paper_name)
        mChapterLayout = view.findViewById<RelativeLayout>(R.id.chapter_layout_new)
        mPaperInfoImage = view.findViewById<ImageView>(R.id.paper_info_image)
        mNoChapterAvailable = view.findViewById<CustomFontTextView>(R.id.no_chapter)
        mPaperCountName = view.findViewById<CustomFontTextView>(R.id.paper_count_value)
        mChapterRecyclerView = view.findViewById<RecyclerView>(R.id.chapter_recycler_view)
        stickyList = view.findViewById<ExpandableStickyListHeadersListView>(R.id.chapter_sticky_list_new)
        mPaperFacultyInfoLayout = view.findViewById<LinearLayout>(R.id.faculty_info_layout)
        shimmerContainer = view.findViewById(R.id.chapter_shimmer)

        recyclerViewChapterArrayList = ArrayList<ChapterDataModel>()
        mainChapterDataArrayList = ArrayList<MainChapterDataModel>()
        chapterFeatureArrayList = ArrayList<ChapterFeatureArrayModel>()

        // Uses the context captured in onAttach. userData has to be set here, before onViewCreated
        // reads KEY_CATEGORY and before any request reads KEY_TOKEN.
        mSessionManager = SessionManager(mContext!!)
        userData = mSessionManager!!.userDetails

        // Keeps the text before the first colon, so "Paper 1: Accounts" displays as "Paper 1". A
        // name with no colon is kept whole. The untrimmed mPaperName is still what gets passed to
        // other activities.
        mPaperNameNew = mPaperName!!.substringBefore(":")

        mPaperNameValue!!.text = mPaperNameNew
        mPaperCountName!!.text = mPaperCount

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shimmer is started only here. It stops on a successful parse, on a Volley error, or
        // in onPause.
        shimmerContainer!!.startShimmer()

        // Category decides both the loader and the paper info visibility. "school" uses
        // loadSchoolSeriesDataService and hides the image and count; "professional" uses
        // loadSeriesDataService and shows them. Any other value starts no request, so the shimmer
        // keeps running until onPause. A missing category throws on !!.
        if (userData!![SessionManager.KEY_CATEGORY]!!.equals("school", ignoreCase = true)) {
            loadSchoolSeriesDataService()
            mPaperInfoImage!!.setVisibility(View.GONE)
            mPaperCountName!!.setVisibility(View.GONE)
        } else if (userData!![SessionManager.KEY_CATEGORY]!!.equals("professional", ignoreCase = true)) {
            loadSeriesDataService()
            mPaperInfoImage!!.setVisibility(View.VISIBLE)
            mPaperCountName!!.setVisibility(View.VISIBLE)
        }

        // Acts on ACTION_DOWN, so the info screen opens the moment a finger touches the layout,
        // before any move or lift. Returning true for every event consumes the whole gesture.
        mPaperFacultyInfoLayout!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, ev: MotionEvent): Boolean {
                when (ev.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val paperFacultyInfoIntent =
                            Intent(getActivity(), PaperFacultyInfoActivity::class.java)
                        val bundle = Bundle()
                        // Sends the full paper name, not the colon-trimmed text shown in the
                        // header.
                        bundle.putString("paperName", mPaperName)
                        bundle.putString("seriesName", mSeriesName)
                        bundle.putString("seriesId", mSeriesId)
                        paperFacultyInfoIntent.putExtras(bundle)
                        startActivity(paperFacultyInfoIntent)
                    }
                }
                return true
            }
        })
    }


    /**
     * The stored context feeds SessionManager, the request queue, the dialogs and both adapters.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Builds at most one queue per fragment instance. Once onDestroy has nulled it, a later call
     * would build a fresh queue.
     */
    private fun requestQueue(): RequestQueue {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext!!)
        }
        return mRequestQueue!!
    }

    /**
     * stop() halts the queue's dispatcher threads. Nulling the field lets requestQueue() create a
     * new queue if one is ever needed again.
     */
    override fun onDestroy() {
        super.onDestroy()
        mRequestQueue?.stop()
        mRequestQueue = null
    }

    /**
     * Called for "professional" from onViewCreated, yet it builds a URL for both categories. With
     * course "c1" and series "s2", professional gives BASE_URL + "courses/chapters/c1/s2", and
     * school adds "/?category=school". This loader keeps each chapter's "number" and, for
     * professional, reads its "prefix".
     */
    private fun loadSeriesDataService() {
        if (userData!![SessionManager.KEY_CATEGORY]!!.equals("school", ignoreCase = true)) {
            mChapterUrl = ApiUtils.BASE_URL + "courses/chapters/" + mSeleCourseId + "/" + mSeriesId + "/?category=school"
        } else if (userData!![SessionManager.KEY_CATEGORY]!!.equals("professional", ignoreCase = true)) {
            mChapterUrl = ApiUtils.BASE_URL + "courses/chapters/" + mSeleCourseId + "/" + mSeriesId
        }
        Log.e("SERIESURL","======>" + mChapterUrl!!)
        // Calls share the fragment's RequestQueue.
        val rq: RequestQueue = requestQueue()
        // The URL is passed twice. The fourth argument is what StringRequest actually requests,
        // while the second is only stored in the request's own url field.
        val sr: ChapterSeriesRequest = ChapterSeriesRequest(
            this,
            mChapterUrl!!,
            Request.Method.GET,
            mChapterUrl!!,
            Response.Listener { response ->
                Log.e("chapters", "onResponse: response $response")
                // A response that arrives after the fragment has left its activity is dropped,
                // because the handler touches views and calls getActivity()!!. In that case the
                // shimmer is not stopped here.
                if (response != null && isAdded && activity != null) {
                    // Both lists are made visible before parsing. The branches below then hide the
                    // one that has no data.
                    mNoChapterAvailable!!.setVisibility(View.GONE)
                    mChapterRecyclerView!!.setVisibility(View.VISIBLE)
                    stickyList!!.setVisibility(View.VISIBLE)
                    try {
                        val validatePaperRespObj = JSONObject(response)
                        // A "message" other than "success" (case-insensitive) leaves the views as
                        // just set and the shimmer running. A missing "message" key throws a
                        // JSONException that is caught below.
                        if (validatePaperRespObj.getString("message").equals("success", ignoreCase = true)) {
                            shimmerContainer!!.stopShimmer()
                            shimmerContainer!!.visibility = View.GONE

                            mChapterLayout!!.setVisibility(View.VISIBLE)
                            mainChapterDataArrayList!!.clear()

                            val dataArrayObj = validatePaperRespObj.getJSONArray("data")
                            for (w in 0 until dataArrayObj.length()) {
                                val dataObj = dataArrayObj.getJSONObject(w)
                                val mSection = dataObj.getString("section")
                                // This is an exact, case-sensitive match. Any other name,
                                // including "no section", goes to the grouped branch.
                                if (mSection.equals("No Section")) {
                                    val chapterArrayObj = dataObj.getJSONArray("chapter")
                                    for (i in 0 until chapterArrayObj.length()) {
                                        val chapterObj = chapterArrayObj.getJSONObject(i)
                                        val chapterSeries = chapterObj.getString("series")
                                        // Shadows the group's mSection with the chapter's own
                                        // "section" value, and that is what the flat model stores.
                                        val mSection = chapterObj.getString("section")
                                        val chapterTitle = chapterObj.getString("title")
                                        val chapterId = chapterObj.getString("_id")
                                        val chapterNumber = chapterObj.getString("number")
                                        if (userData!![SessionManager.KEY_CATEGORY]!!.equals("school", ignoreCase = true)) {
                                            // School chapters get an empty prefix. Professional
                                            // ones require a "prefix" key: a missing key throws,
                                            // which ends the parse at that chapter and leaves the
                                            // lists holding only the chapters read so far.
                                            chapterPrefix = ""
                                        } else if (userData!![SessionManager.KEY_CATEGORY]!!.equals("professional", ignoreCase = true)) {
                                            chapterPrefix = chapterObj.getString("prefix")
                                        }
                                        // getInt accepts a JSON number or a numeric string, so 12
                                        // or "12" both become "12". Anything else throws a
                                        // JSONException.
                                        val chapterLectureLength = chapterObj.getInt("lecturelength").toString()
                                        val recyclerViewChapterModel = ChapterDataModel(chapterSeries, mSection, chapterTitle, chapterId, chapterNumber, chapterLectureLength, chapterPrefix!!)
                                        recyclerViewChapterArrayList!!.add(recyclerViewChapterModel)
                                    }
                                } else {
                                    // The group's index w in "data", as text, becomes every
                                    // chapter's sl_no. For example, the third group gives "2", so
                                    // all of that section's chapters share one header in
                                    // generateHeaderId.
                                    val innerSectionSlNo = w.toString()
                                    val chapterArrayObj = dataObj.getJSONArray("chapter")
                                    val sectionChapterList = ArrayList<ChapterFeatureArrayModel>()
                                    for (i in 0 until chapterArrayObj.length()) {
                                        val chapterObj = chapterArrayObj.getJSONObject(i)
                                        val chapterSeries = chapterObj.getString("series")
                                        val chapterSection = chapterObj.getString("section")
                                        val chapterTitle = chapterObj.getString("title")
                                        val chapterId = chapterObj.getString("_id")
                                        val chapterNumber = chapterObj.getString("number")
                                        if (userData!![SessionManager.KEY_CATEGORY]!!.equals("school", ignoreCase = true)) {
                                            sectionChapterPrefix = ""
                                        } else if (userData!![SessionManager.KEY_CATEGORY]!!.equals("professional", ignoreCase = true)) {
                                            sectionChapterPrefix = chapterObj.getString("prefix")
                                        }
                                        val chapterLectureLength = chapterObj.getInt("lecturelength").toString()
                                        // Receives the group's section name and the chapter's own
                                        // "section" separately, along with the group index as
                                        // sl_no.
                                        val chapterFeatureArrayModel = ChapterFeatureArrayModel(mSection, chapterSeries, chapterSection, chapterTitle, innerSectionSlNo, chapterNumber, chapterId, chapterLectureLength, sectionChapterPrefix)
                                        chapterFeatureArrayList!!.add(chapterFeatureArrayModel)
                                    }
                                    // Adding this entry makes mainChapterDataArrayList non-empty,
                                    // which turns on the sticky-list branch below.
                                    val mainChapterDataModel = MainChapterDataModel(innerSectionSlNo, sectionChapterList)
                                    mainChapterDataArrayList!!.add(mainChapterDataModel)
                                }
                            }
                            // Empty means every group was "No Section" or "data" was empty, so only
                            // the flat list is shown. Otherwise the sticky list is shown, and the
                            // RecyclerView above it too when it holds "No Section" chapters.
                            if (mainChapterDataArrayList!!.isEmpty() || recyclerViewChapterArrayList!!.isNotEmpty()) {
                                if (mainChapterDataArrayList!!.isEmpty()) stickyList!!.setVisibility(View.GONE)

                                // setHasFixedSize tells the RecyclerView that adapter changes will
                                // not change its own size, so it can skip re-measuring itself on
                                // updates.
                                mChapterRecyclerView!!.setHasFixedSize(true)
                                mLayoutManager = LinearLayoutManager(getActivity())
                                mChapterRecyclerView!!.setLayoutManager(mLayoutManager)
                                mChapterRecyclerView!!.addItemDecoration(DividerItemDecoration(getActivity()!!, DividerItemDecoration.VERTICAL))
                                setDataToAdapter()
                            }
                            if (mainChapterDataArrayList!!.isNotEmpty()) {
                                if (recyclerViewChapterArrayList!!.isEmpty()) mChapterRecyclerView!!.setVisibility(View.GONE)

                                // generate header Id for List
                                generateHeaderId(chapterFeatureArrayList!!)
                                // Passes this fragment as the OnItemClickListener, so a row tap
                                // reaches clickFeatureCard with an index into the flattened
                                // chapterFeatureArrayList.
                                val adapter = MainChapterNewAdapter(mContext, chapterFeatureArrayList, R.layout.chapter_new_header, R.layout.chapter_list_new, this)
                                stickyList!!.setAdapter(adapter)
                            }
                        }
                    } catch (e: JSONException) {
                        // Parse errors are only logged. Views keep whatever state the parse had
                        // reached, and if the failure came before stopShimmer, the shimmer keeps
                        // running.
                        e.printStackTrace()
                    }
                }
            },
            Response.ErrorListener { error ->
                shimmerContainer!!.stopShimmer()
                // Any Volley error, including a timeout once retries are used up, replaces both
                // lists with the no-chapter message.
                shimmerContainer!!.visibility = View.GONE
                mNoChapterAvailable!!.setVisibility(View.VISIBLE)
                mChapterRecyclerView!!.setVisibility(View.GONE)
                stickyList!!.setVisibility(View.GONE)
            })
        // DefaultRetryPolicy takes the initial timeout in milliseconds, a retry count and a
        // backoff multiplier. With Volley's defaults of one retry and a multiplier of 1, the
        // retry's timeout grows to 1,200,000 ms.
        val socketTimeout = 600000 // 10 minutes
        val policy: RetryPolicy = DefaultRetryPolicy(
            socketTimeout,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        sr.retryPolicy = policy
        // add() only queues the request. The listeners run later on the main thread, which is
        // where all of the view changes above happen.
        rq.add(sr)
    }

    /**
     * Runs for "school" from onViewCreated and mirrors loadSeriesDataService, with two
     * differences: it sends ChapterSeriessRequest and logs the response body. It also never reads
     * a chapter's "number", so every school chapter is stored with an empty count.
     */
    private fun loadSchoolSeriesDataService() {
        if (userData!![SessionManager.KEY_CATEGORY]!!.equals("school", ignoreCase = true)) {
            mChapterUrl = ApiUtils.BASE_URL + "courses/chapters/" + mSeleCourseId + "/" + mSeriesId + "/?category=school"
        } else if (userData!![SessionManager.KEY_CATEGORY]!!.equals("professional", ignoreCase = true)) {
            mChapterUrl = ApiUtils.BASE_URL + "courses/chapters/" + mSeleCourseId + "/" + mSeriesId
        }
        Log.e("SERIESURL","======>" + mChapterUrl!!)
        val rq: RequestQueue = requestQueue()
        // As in the professional loader, the fourth argument is the URL that is actually
        // requested.
        val sr: ChapterSeriessRequest = ChapterSeriessRequest(
            this,
            mChapterUrl!!,
            Request.Method.GET,
            mChapterUrl!!,
            Response.Listener { response ->
                if (response != null && isAdded && activity != null) {
                    // Logs the whole response body at error level.
                    Log.e("SERIESURL","======>" + response)
                    mNoChapterAvailable!!.setVisibility(View.GONE)
                    mChapterRecyclerView!!.setVisibility(View.VISIBLE)
                    stickyList!!.setVisibility(View.VISIBLE)
                    try {
                        val validatePaperRespObj = JSONObject(response)
                        if (validatePaperRespObj.getString("message").equals("success", ignoreCase = true)) {
                            shimmerContainer!!.stopShimmer()
                            shimmerContainer!!.visibility = View.GONE

                            mChapterLayout!!.setVisibility(View.VISIBLE)
                            mainChapterDataArrayList!!.clear()

                            val dataArrayObj = validatePaperRespObj.getJSONArray("data")
                            for (w in 0 until dataArrayObj.length()) {
                                val dataObj = dataArrayObj.getJSONObject(w)
                                val mSection = dataObj.getString("section")
                                // Uses the same exact, case-sensitive "No Section" test as the
                                // professional loader.
                                if (mSection.equals("No Section")) {
                                    val chapterArrayObj = dataObj.getJSONArray("chapter")
                                    for (i in 0 until chapterArrayObj.length()) {
                                        val chapterObj = chapterArrayObj.getJSONObject(i)
                                        val chapterSeries = chapterObj.getString("series")
                                        val mSection = chapterObj.getString("section")
                                        val chapterTitle = chapterObj.getString("title")
                                        val chapterId = chapterObj.getString("_id")
                                        if (userData!![SessionManager.KEY_CATEGORY]!!.equals("school", ignoreCase = true)) {
                                            schoolChapterPrefix = ""
                                        } else if (userData!![SessionManager.KEY_CATEGORY]!!.equals("professional", ignoreCase = true)) {
                                            schoolChapterPrefix = chapterObj.getString("prefix")
                                        }
                                        // chapterCount stands in for the number field here, so
                                        // every flat school chapter gets "".
                                        chapterCount = ""
                                        val chapterLectureLength = chapterObj.getInt("lecturelength").toString()
                                        val recyclerViewChapterModel = ChapterDataModel(chapterSeries, mSection, chapterTitle, chapterId, chapterCount!!, chapterLectureLength, schoolChapterPrefix!!)
                                        recyclerViewChapterArrayList!!.add(recyclerViewChapterModel)
                                    }
                                } else {
                                    // As in the professional loader, the group index w becomes
                                    // sl_no, which generateHeaderId turns into a header id.
                                    val innerSectionSlNo = w.toString()
                                    val chapterArrayObj = dataObj.getJSONArray("chapter")
                                    val sectionChapterList = ArrayList<ChapterFeatureArrayModel>()
                                    for (i in 0 until chapterArrayObj.length()) {
                                        val chapterObj = chapterArrayObj.getJSONObject(i)
                                        val chapterSeries = chapterObj.getString("series")
                                        val chapterSection = chapterObj.getString("section")
                                        val chapterTitle = chapterObj.getString("title")
                                        val chapterId = chapterObj.getString("_id")
                                        if (userData!![SessionManager.KEY_CATEGORY]!!.equals("school", ignoreCase = true)) {
                                            schoolSectionChapterPrefix = ""
                                        } else if (userData!![SessionManager.KEY_CATEGORY]!!.equals("professional", ignoreCase = true)) {
                                            schoolSectionChapterPrefix = chapterObj.getString("prefix")
                                        }
                                        chapterCount = ""
                                        val chapterLectureLength = chapterObj.getInt("lecturelength").toString()
                                        // The count passed here is the "" just assigned, not
                                        // anything read from the response.
                                        val chapterFeatureArrayModel = ChapterFeatureArrayModel(mSection, chapterSeries, chapterSection, chapterTitle, innerSectionSlNo, chapterCount, chapterId, chapterLectureLength, schoolSectionChapterPrefix)
                                        chapterFeatureArrayList!!.add(chapterFeatureArrayModel)
                                    }
                                    val mainChapterDataModel = MainChapterDataModel(innerSectionSlNo, sectionChapterList)
                                    mainChapterDataArrayList!!.add(mainChapterDataModel)
                                }
                            }
                            // Decides visibility the same way as the professional loader: the flat
                            // list shows when it has chapters or when there are no named sections.
                            if (mainChapterDataArrayList!!.isEmpty() || recyclerViewChapterArrayList!!.isNotEmpty()) {
                                if (mainChapterDataArrayList!!.isEmpty()) stickyList!!.setVisibility(View.GONE)
                                mChapterRecyclerView!!.setHasFixedSize(true)
                                mLayoutManager = LinearLayoutManager(getActivity())
                                mChapterRecyclerView!!.setLayoutManager(mLayoutManager)
                                mChapterRecyclerView!!.addItemDecoration(DividerItemDecoration(getActivity()!!, DividerItemDecoration.VERTICAL))
                                setDataToAdapter()
                            }
                            if (mainChapterDataArrayList!!.isNotEmpty()) {
                                if (recyclerViewChapterArrayList!!.isEmpty()) mChapterRecyclerView!!.setVisibility(View.GONE)

                                // generate header Id for List
                                generateHeaderId(chapterFeatureArrayList!!)
                                // Rows tapped in the sticky list reach clickFeatureCard through
                                // this fragment.
                                val adapter = MainChapterNewAdapter(mContext, chapterFeatureArrayList, R.layout.chapter_new_header, R.layout.chapter_list_new, this)
                                stickyList!!.setAdapter(adapter)
                            }
                        }
                    } catch (e: JSONException) {
                        // Only logged; partially filled lists and the current view state are left
                        // as they are.
                        e.printStackTrace()
                    }
                }
            },
            Response.ErrorListener { error ->
                shimmerContainer!!.stopShimmer()
                // On failure the shimmer is stopped and hidden before the no-chapter message is
                // shown.
                shimmerContainer!!.visibility = View.GONE
                mNoChapterAvailable!!.setVisibility(View.VISIBLE)
                mChapterRecyclerView!!.setVisibility(View.GONE)
                stickyList!!.setVisibility(View.GONE)
            })
        // Same retry policy as the professional loader: a 600,000 ms first timeout with Volley's
        // default retry count and multiplier.
        val socketTimeout = 600000 // 10 minutes
        val policy: RetryPolicy = DefaultRetryPolicy(
            socketTimeout,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        sr.retryPolicy = policy
        rq.add(sr)
    }

    /**
     * Gives each distinct sl_no a consecutive id starting at 1, in the order each sl_no first
     * appears. For example, sl_no "1","1","3","3","4" gives ids 1,1,2,2,3, so ids stay dense even
     * when "No Section" groups take up some indexes. It mutates the list in place and returns the
     * same list.
     */
    private fun generateHeaderId(nonHeaderIdList: MutableList<ChapterFeatureArrayModel>): MutableList<ChapterFeatureArrayModel> {
        val headerIdMap: MutableMap<String?, Int?> = HashMap()
        var headerIdGenerator = 1
        for (Program: ChapterFeatureArrayModel in nonHeaderIdList) {
            val sl_no = Program.getSl_no()
            // The first time an sl_no is seen, it takes the next id. Later rows with that sl_no
            // reuse the id stored in the map.
            if (!headerIdMap.containsKey(sl_no)) {
                Program.setHeaderId(Integer.valueOf(headerIdGenerator))
                headerIdMap.put(sl_no, Integer.valueOf(headerIdGenerator))
                headerIdGenerator++
            } else {
                Program.setHeaderId(headerIdMap.get(sl_no)!!)
            }
        }
        return nonHeaderIdList
    }

    /**
     * Builds a new ChapterAdapter over recyclerViewChapterArrayList on every successful load and
     * installs it, together with its click listener.
     */
    private fun setDataToAdapter() {
        chapterListAdapter = ChapterAdapter(mContext!!, recyclerViewChapterArrayList!!)
        mChapterRecyclerView!!.setAdapter(chapterListAdapter)

        // Only the "view_all" status opens LecturesActivity; any other status is ignored.
        chapterListAdapter!!.SetOnItemClickListener(object : ChapterAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, status: String, viewPosition: Int) {
                if (status === "view_all") {
                    val lecturesIntent = Intent(getActivity(), LecturesActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("dataFrom", "chapterScreen")
                    // The handler indexes the list with viewPosition, not position. The
                    // "chapterNumber" extra carries the chapter's prefix, and "paperId" carries
                    // the series id.
                    bundle.putString("chapterId", recyclerViewChapterArrayList!![viewPosition]._id)
                    bundle.putString("chapterNumber", recyclerViewChapterArrayList!![viewPosition].chapterPrefix)
                    bundle.putString("chapterTitle", recyclerViewChapterArrayList!![viewPosition].title)
                    bundle.putString("chapterSeries", recyclerViewChapterArrayList!![viewPosition].series)
                    bundle.putString("paperId", mSeriesId)
                    bundle.putString("paperName", mPaperName)
                    lecturesIntent.putExtras(bundle)
                    startActivity(lecturesIntent)
                }
            }
        })
    }

    /**
     * position indexes the flattened chapterFeatureArrayList across all sections. The extras match
     * those the flat-list handler sends.
     */
    override fun clickFeatureCard(position: Int) {
        val lecturesIntent = Intent(getActivity(), LecturesActivity::class.java)
        val bundle = Bundle()
        bundle.putString("dataFrom", "chapterScreen")
        // The sticky rows take their values from the model's getters; "chapterNumber" again
        // receives the prefix.
        bundle.putString("chapterId", chapterFeatureArrayList!!.get(position).get_id())
        bundle.putString("chapterNumber", chapterFeatureArrayList!!.get(position).getChapterPrefix())
        bundle.putString("chapterTitle", chapterFeatureArrayList!!.get(position).getTitle())
        bundle.putString("chapterSeries", chapterFeatureArrayList!!.get(position).getSeries())
        bundle.putString("paperId", mSeriesId)
        bundle.putString("paperName", mPaperName)
        lecturesIntent.putExtras(bundle)
        startActivity(lecturesIntent)
    }

    /**
     * Creates one indeterminate, non-cancelable dialog on first use and hands back that same
     * instance afterwards.
     */
    private fun progressDialog(): ProgressDialog {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog)
            progressDialog!!.setIndeterminate(true)
            progressDialog!!.setCancelable(false)
        }
        return progressDialog!!
    }

    /**
     * Sets the message on the shared dialog and returns it; showing and dismissing it is left to
     * the caller.
     */
    private fun progressDialog(dialogText: String?): ProgressDialog {
        progressDialog().setMessage(dialogText)
        return progressDialog()
    }

    /**
     * Stops and hides the shimmer. Because it is started only in onViewCreated, it stays hidden
     * after a resume, even if a request is still in flight.
     */
    override fun onPause() {
        super.onPause()
        shimmerContainer!!.stopShimmer()
        shimmerContainer!!.visibility = View.GONE
    }
}
