/*
 * Runs the question-and-answer panel of a lecture screen as two tabs, All Posts and My Posts. Each
 * tab is a RecyclerView filled by a GET whose URL is built from the session's course id,
 * LecturesActivity.chapterId and, for My Posts, the student id. onCreateView binds the views,
 * wires the tab, sort and posting controls and starts the All Posts load, and onResume reloads
 * both tabs so every return to the screen refreshes them. A successful response is parsed into
 * qAndDataArrayList or myQandADataArrayList, which are cleared and refilled in place and handed to
 * a newly built adapter; the sort popups only reverse those same lists and notify the adapter.
 * Tapping a row that has answers starts QAndAnswerActivity with that question's fields and its
 * answer and comment lists. All requests share one lazily built Volley queue that onDestroy stops,
 * and posting a question uses one reusable progress dialog.
 */
package com.app.learncab.Student.fragments

import android.app.Activity
import android.app.ProgressDialog
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.app.learncab.Student.LecturesActivity
import com.app.learncab.Student.QAndAnswerActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.adapters.AlertFilterAdapter
import com.app.learncab.Student.adapters.AlertFiltersAdapter
import com.app.learncab.Student.adapters.AllQandAAdapter
import com.app.learncab.Student.adapters.MyPostQAAdapter
import com.app.learncab.Student.datamodels.AllPostAnswerArrayList
import com.app.learncab.Student.datamodels.CommentMyPostDataModel
import com.app.learncab.Student.datamodels.CommentUserDataModel
import com.app.learncab.Student.datamodels.FilterItem
import com.app.learncab.Student.datamodels.FilterItems
import com.app.learncab.Student.datamodels.MyPostAnswerArrayList
import com.app.learncab.Student.datamodels.MyPostQAndADataModel
import com.app.learncab.Student.datamodels.QAndAAllPostDataModel
import com.app.learncab.Student.enums.TypeFaceEnum
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.RecyclerviewCallbacks
import com.app.learncab.Student.utilities.SessionManager
import com.app.learncab.Student.utilities.UiHelper
import com.facebook.shimmer.ShimmerFrameLayout

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements both adapters' click interfaces so row taps come back here: onItemClick serves the
 * All Posts list and onItemClicks serves the My Posts list.
 */
class LectureQAndAFragment : Fragment() , AllQandAAdapter.OnItemClickListener, MyPostQAAdapter.OnItemClickListener {

	/**
	 * Sort popup for All Posts, held so dismissPopup can close it; it is null while none is open
	 * and after each dismissal.
	 */
	private var filterPopup: PopupWindow? = null
	/**
	 * Sort popup for My Posts, managed by dismissMyPostPopup in the same way.
	 */
	private var filterPopups: PopupWindow? = null
	private lateinit var allPostRecyclerView : RecyclerView
	private lateinit var myPostRecyclerView : RecyclerView
	private lateinit var myPostLayoutManager : RecyclerView.LayoutManager
	private lateinit var allPostLayoutManager : RecyclerView.LayoutManager
	private lateinit var allPostAdapter : AllQandAAdapter
	/**
	 * The next four fields hold the tapped row's answer and comment lists between the click and
	 * the Bundle that carries them to the detail screen.
	 */
	private lateinit var studentCommentArrayList : ArrayList<CommentUserDataModel>
	private lateinit var studentAnswerArrayList : ArrayList<AllPostAnswerArrayList>
	private lateinit var myPostStudentCommentArrayList : ArrayList<CommentMyPostDataModel>
	private lateinit var myPostStudentAnswerArrayList : ArrayList<MyPostAnswerArrayList>
	private lateinit var allActiveText : CustomFontTextView
	private lateinit var allUnActiveText : CustomFontTextView
	/**
	 * Backing list of the All Posts adapter. Fetches clear and refill it in place, and sorting
	 * reverses it in place, so every adapter built over it sees both kinds of change.
	 */
	private lateinit var qAndDataArrayList : ArrayList<QAndAAllPostDataModel>
	private lateinit var myPostAdapter : MyPostQAAdapter
	/**
	 * Backing list of the My Posts adapter, kept in the same way as qAndDataArrayList.
	 */
	private lateinit var myQandADataArrayList : ArrayList<MyPostQAndADataModel>
	private lateinit var mAllPostFilterLayout : LinearLayout
	private lateinit var mMyPostFilterLayout : LinearLayout
	private lateinit var myPostActiveText : CustomFontTextView
	private lateinit var myPostUnActiveText : CustomFontTextView
	private lateinit var allPostLayout : RelativeLayout
	private lateinit var myPostLayout : RelativeLayout
	private lateinit var noQuestionTextView : CustomFontTextView
	private lateinit var noQuestionTextViews : CustomFontTextView
	private lateinit var mSessionManager: SessionManager
	lateinit var userData: HashMap<String, String>
	/**
	 * Screen size in pixels, captured in onCreateView and used only to place the popups opened by
	 * allPostDataFilter and myPostDataFilter.
	 */
	internal var height: Int = 0
	internal var width: Int = 0
	/**
	 * Popup from the most recent allPostDataFilter or myPostDataFilter call; the next two fields
	 * hold its computed screen offsets.
	 */
	private lateinit var pw: PopupWindow
	internal var popupheight: Int = 0
	internal var popupwidth: Int = 0
	lateinit var mAskFirstQuestion : EditText
	private lateinit var mPostFirstQuestion : Button
	private lateinit var mContext : Context
	private lateinit var mQAndAView : LinearLayout
	private lateinit var mNoServiceAvailableView : LinearLayout
	/**
	 * Index of the highlighted choice in the All Posts sort popup, following getFilterItems order
	 * (0 Latest, 1 Oldest). It survives across popups, so a reopened popup highlights the last
	 * pick.
	 */
	private var selectedItem = 0
	/**
	 * The same index for the My Posts sort popup.
	 */
	private var myPostSelectedItem = 0
	/**
	 * Created on first use by progressDialog() and then reused for every later call.
	 */
	internal var progressDialog: ProgressDialog? = null
	private val uiHelper = UiHelper()
	/**
	 * Built on first use by requestQueue(); onDestroy stops it and sets it back to null.
	 */
	private var volleyQueue: RequestQueue? = null

	/**
	 * The context is kept here because onCreateView and the later calls use it for fonts, the
	 * session, adapters, inflaters and the request queue.
	 */
	override fun onAttach(context: Context) {
		super.onAttach(context)
		mContext = context
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		val view: View = inflater.inflate(R.layout.fragment_q_a, container, false)
		mAskFirstQuestion = view.findViewById(R.id.ask_first_question)
		// The typeface is loaded from the app's assets on every onCreateView.
		mAskFirstQuestion!!.typeface = Typeface.createFromAsset(mContext!!.assets,"fonts/NunitoSans-Regular.ttf")
		mQAndAView = view.findViewById<LinearLayout>(R.id.q_and_a_view)
		mNoServiceAvailableView = view.findViewById(R.id.no_service_available)
		mPostFirstQuestion = view.findViewById(R.id.post_first_question)
		allActiveText = view.findViewById(R.id.active_all_button)
		allUnActiveText = view.findViewById(R.id.inactive_all_button)
		myPostActiveText = view.findViewById(R.id.active_my_post_button)
		myPostUnActiveText = view.findViewById(R.id.inactive_my_post_button)
		noQuestionTextView = view.findViewById(R.id.no_question_view)
		noQuestionTextViews = view.findViewById(R.id.no_question_views)
		mAllPostFilterLayout = view.findViewById(R.id.all_post_filter)
		mMyPostFilterLayout = view.findViewById(R.id.my_post_filter)
		allPostRecyclerView = view.findViewById(R.id.all_post_recycler_view)
		myPostRecyclerView = view.findViewById(R.id.my_post_recycler_view)
		allPostLayout = view.findViewById(R.id.all_post_layout)
		myPostLayout = view.findViewById(R.id.my_post_layout)
		// Both lists are created before any fetch starts, so the fetches queued below and in
		// onResume always have a list to clear and fill.
		qAndDataArrayList = ArrayList()
		myQandADataArrayList = ArrayList()
		mSessionManager = SessionManager(mContext)
		// userData is read once here; the fetch URLs and onStop read from this map afterwards.
		userData = mSessionManager.userDetails

		// The panel is shown and the no-service view is hidden.
		mQAndAView!!.visibility = View.VISIBLE
		mNoServiceAvailableView!!.visibility = View.GONE
		mPostFirstQuestion!!.typeface = uiHelper.getTypeFace(TypeFaceEnum.BUTTON_TEXT, activity!!)
		// Screen metrics for popup placement. The cast requires the fragment to be hosted by an
		// Activity.
		var displayMetrics : DisplayMetrics = DisplayMetrics()
		val windowManager : WindowManager = (context as Activity).windowManager
		windowManager.defaultDisplay!!.getMetrics(displayMetrics)
		height = displayMetrics.heightPixels
		width = displayMetrics.widthPixels

		// The TextWatcher below enables this button only while the question field holds text.
		mPostFirstQuestion!!.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				askQuestionServiceCall()
			}
		})

		// Acts only on ACTION_DOWN, and returning true consumes the whole gesture. Any earlier
		// popup is closed first, so at most one All Posts sort popup is open at a time. Focusable
		// plus outside-touchable lets a tap outside the popup close it.
		mAllPostFilterLayout!!.setOnTouchListener(object : View.OnTouchListener {
			override fun onTouch(v: View?, event: MotionEvent?): Boolean {
				if (event!!.action == MotionEvent.ACTION_DOWN) {
					dismissPopup()
					filterPopup = showAlertFilter()
					filterPopup!!.isOutsideTouchable = true
					filterPopup!!.isFocusable = true
					// As a color int, -1 is 0xFFFFFFFF, opaque white.
					filterPopup!!.setBackgroundDrawable(ColorDrawable(-1))
					filterPopup!!.showAsDropDown(mAllPostFilterLayout)
				}
				return true
			}

		})

		// Same flow as the All Posts filter, using the My Posts popup and showAlertFilters.
		mMyPostFilterLayout!!.setOnTouchListener(object : View.OnTouchListener {
			override fun onTouch(v: View?, event: MotionEvent?): Boolean {
				if (event!!.action == MotionEvent.ACTION_DOWN) {
					dismissMyPostPopup()
					filterPopups = showAlertFilters()
					filterPopups!!.isOutsideTouchable = true
					filterPopups!!.isFocusable = true
					filterPopups!!.setBackgroundDrawable(ColorDrawable(-1))
					filterPopups!!.showAsDropDown(mMyPostFilterLayout)
				}
				return true
			}

		})

		// Runs after every edit. Clearing the field disables the post button and gives it the
		// muted background; any text enables it with the blue background. The text color is white
		// in both cases.
		mAskFirstQuestion!!.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable) {
				if (s.isEmpty()) {
					mPostFirstQuestion!!.isEnabled = false
					mPostFirstQuestion!!.background = resources.getDrawable(R.drawable.q_a_post_hide_button_with_radius)
					mPostFirstQuestion!!.setTextColor(resources.getColor(R.color.white))
				} else {
					mPostFirstQuestion!!.isEnabled = true
					mPostFirstQuestion!!.background = resources.getDrawable(R.drawable.blue_button_with_radius)
					mPostFirstQuestion!!.setTextColor(resources.getColor(R.color.white))
				}
			}

			override fun beforeTextChanged(
				s: CharSequence,
				start: Int,
				count: Int,
				after: Int
			) {
			}

			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
		})
		// Touching the All Posts tab swaps which tab label looks active, shows the All Posts list
		// and filter, hides the My Posts ones, and fetches the list again on every touch.
		allPostLayout.setOnTouchListener(object : View.OnTouchListener{
			override fun onTouch(v: View?, event: MotionEvent?): Boolean {
				if (event!!.action == MotionEvent.ACTION_DOWN) {
					allUnActiveText.visibility = View.GONE
					allActiveText.visibility = View.VISIBLE
					myPostUnActiveText.visibility = View.VISIBLE
					myPostActiveText.visibility = View.GONE
					allPostRecyclerView.visibility = View.VISIBLE
					myPostRecyclerView.visibility = View.GONE
					mAllPostFilterLayout.visibility = View.VISIBLE
					mMyPostFilterLayout.visibility = View.GONE
					allPostsWebServiceCall()
				}
				return true
			}

		})

		// Mirror of the All Posts tab: shows the My Posts list and filter and fetches My Posts
		// again on every touch.
		myPostLayout.setOnTouchListener(object : View.OnTouchListener{
			override fun onTouch(v: View?, event: MotionEvent?): Boolean {
				if (event!!.action == MotionEvent.ACTION_DOWN) {
					allUnActiveText.visibility = View.VISIBLE
					allActiveText.visibility = View.GONE
					myPostUnActiveText.visibility = View.GONE
					myPostActiveText.visibility = View.VISIBLE
					myPostRecyclerView.visibility = View.VISIBLE
					allPostRecyclerView.visibility = View.GONE
					mAllPostFilterLayout.visibility = View.GONE
					mMyPostFilterLayout.visibility = View.VISIBLE
					myPostsWebServiceCall()
				}
				return true
			}

		})

		// The initial state is the All Posts tab, with both placeholders hidden until a response
		// shows one of them.
		noQuestionTextView.visibility = View.GONE
		noQuestionTextViews.visibility = View.GONE
		allActiveText.visibility = View.VISIBLE
		allUnActiveText.visibility = View.GONE
		myPostUnActiveText.visibility = View.VISIBLE
		myPostActiveText.visibility = View.GONE
		// Volley delivers the response later on the main thread, so the visibility lines after
		// this call still run before it is handled. onResume then queues a second All Posts load
		// and the first My Posts load.
		allPostsWebServiceCall()
		allPostRecyclerView.visibility = View.VISIBLE
		myPostRecyclerView.visibility = View.GONE
		return view
	}

	/**
	 * The shimmer starts once the view exists. A successful All Posts response stops and hides it,
	 * and so does onPause.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		requireView().findViewById<ShimmerFrameLayout>(R.id.qa_shimmer).startShimmer()
	}


	/**
	 * Builds the dialog only once. It is indeterminate and cannot be cancelled by the user, so it
	 * stays up until code dismisses it.
	 */
	private fun progressDialog(): ProgressDialog {
		if (null == progressDialog) {
			progressDialog = ProgressDialog(mContext,
				android.R.style.Theme_DeviceDefault_Light_Dialog)
			progressDialog!!.isIndeterminate = true
			progressDialog!!.setCancelable(false)
		}
		return progressDialog!!
	}

	/**
	 * Sets the message on the shared dialog and returns that same instance.
	 */
	private fun progressDialog(dialogText : String): ProgressDialog {
		progressDialog().setMessage(dialogText)
		return progressDialog()
	}

	/**
	 * Shows the blocking dialog, then queues a request to qanda/ask. Only the success listener
	 * below dismisses the dialog in this method.
	 */
	private fun askQuestionServiceCall() {
		progressDialog("Loading...").show()
		val queue = requestQueue()
		val url = ApiUtils.BASE_URL + "qanda/ask"
		Log.e("loginUrl", "" + url)
		// The URL is passed to the request class twice, once before and once after the method
		// constant, matching that constructor's parameter order.
		val askQuestionServiceCallRequest: StringRequest =
			AskQuestionServiceCallRequest(
				this@LectureQAndAFragment,
				url,
				Request.Method.DEPRECATED_GET_OR_POST, url, Response.Listener { response ->
					Log.e("login", "onResponse: response $response")
					progressDialog?.dismiss()
					// Responses that arrive after the fragment has left its activity are dropped,
					// because the views and resources used below would no longer be usable.
					if (null != response && isAdded && activity != null) {
						val jsonObject: JSONObject
						try {
							jsonObject = JSONObject(response)
							// Only a "success" message clears the input and
							// reloads both tabs, so the new question appears in each.
							if (jsonObject.getString("message").equals("success", ignoreCase = true)) {
								progressDialog!!.dismiss()
								mAskFirstQuestion!!.setText("")
								allPostsWebServiceCall()
								myPostsWebServiceCall()
							}
						} catch (e: JSONException) {
							e.printStackTrace()
						}
					}
				}, askQuestionServiceCallErrorListener)
		// The timeout is 60000 × 10 = 600,000 ms with one retry. Volley grows the timeout by
		// timeout × 1.0 on retry, so the second attempt waits 1,200,000 ms.
		askQuestionServiceCallRequest.retryPolicy = DefaultRetryPolicy(60000 * 10, 1, 1.0f)
		queue.add(askQuestionServiceCallRequest)
	}

	private fun allPostsWebServiceCall() {
		val queue = requestQueue()
		// For example, course id c1 and chapter ch7 give BASE_URL + qanda/android/question/c1/ch7.
		// A missing course key adds the text null to the path.
		val url = ApiUtils.BASE_URL +
				"qanda/android/question/" +
				userData.get(SessionManager.KEY_SELECTED_COURSE_ID) +
				"/" + LecturesActivity.chapterId
		Log.e("loginUrl", "" + url)
		val allPostsWebServiceCallRequest: StringRequest =
			AllPostsWebServiceCallRequest(
				this@LectureQAndAFragment,
				url, Request.Method.GET, url, Response.Listener { response ->
					Log.e("login", "onResponse: response $response")

					// Same guard as in askQuestionServiceCall: late responses for a detached
					// fragment are ignored.
					if (null != response && isAdded && activity != null) {
						val jsonObject: JSONObject
						var jsonObjectMessage: JSONObject
						var jsonArrayResult: JSONArray
						var jsonArrayAnswer: JSONArray
						var jsonArrayComments: JSONArray
						try {
							jsonObject = JSONObject(response)
							// Any message other than success leaves the list, the views and the
							// running shimmer unchanged.
							if (jsonObject.getString("message").equals(
									"success",
									ignoreCase = true
								)) {

								// The shimmer is stopped only by a successful All Posts response
								// and by onPause, not by My Posts.
								requireView().findViewById<ShimmerFrameLayout>(R.id.qa_shimmer).stopShimmer()
								requireView().findViewById<ShimmerFrameLayout>(R.id.qa_shimmer).visibility = View.GONE

								noQuestionTextView.visibility = View.GONE
								noQuestionTextViews.visibility = View.GONE
								// Clearing first keeps repeated fetches from duplicating entries.
								qAndDataArrayList.clear()
								jsonArrayResult = jsonObject.getJSONArray("result")
								// Each result entry needs question, _id, created, a student_id
								// object (profile_image, first_name, _id), and answer and comments
								// arrays. A missing key throws JSONException. The catch below then
								// leaves the list holding only the entries parsed so far, and no
								// new adapter is set.
								for (i in 0 until jsonArrayResult.length()) {
									jsonObjectMessage = jsonArrayResult.getJSONObject(i)
									val studentFirstQuestion: String = jsonObjectMessage.getString("question")
									val studentFirstQuestionId: String = jsonObjectMessage.getString("_id")
									val studentFirstQuestionCreatedDate: String = jsonObjectMessage.getString("created")
									val jsonObjectStudentDetails: JSONObject =
										jsonObjectMessage.getJSONObject("student_id")
									val studentImage: String = jsonObjectStudentDetails.getString("profile_image")
									val studentName: String = jsonObjectStudentDetails.getString("first_name")
									val questionStudentId: String =
										jsonObjectStudentDetails.getString("_id")
									// Both arrays may be empty; the loops below then add nothing,
									// and the model gets empty lists.
									jsonArrayAnswer = jsonObjectMessage.getJSONArray("answer")
									jsonArrayComments = jsonObjectMessage.getJSONArray("comments")
									val commentData =
										ArrayList<CommentUserDataModel>()
									val allPostAnswerData =
										ArrayList<AllPostAnswerArrayList>()
									// Each answer reads commentUser.name, user_id and
									// profile_image plus commentDate and commentBody; user_type is
									// not read for answers.
									for (j in 0 until jsonArrayAnswer.length()) {
										val jsonObjectAnswer: JSONObject = jsonArrayAnswer.getJSONObject(j)
										val jsonObjectCommentUser: JSONObject =
											jsonObjectAnswer.getJSONObject("commentUser")
										val commentUserName: String = jsonObjectCommentUser.getString("name")
										val commentUserId: String = jsonObjectCommentUser.getString("user_id")
										val commentUserImage: String =
											jsonObjectCommentUser.getString("profile_image")
										val commentDate: String = jsonObjectAnswer.getString("commentDate")
										val commentBody: String = jsonObjectAnswer.getString("commentBody")
										allPostAnswerData.add(
											AllPostAnswerArrayList(
												commentUserName,
												commentUserImage,
												commentUserId,
												commentDate,
												commentBody
											)
										)
									}
									// Comments carry the same fields as answers plus
									// commentUser.user_type.
									for (k in 0 until jsonArrayComments.length()) {
										val jsonObjectAnswer: JSONObject = jsonArrayComments.getJSONObject(k)
										val jsonObjectCommentUser: JSONObject =
											jsonObjectAnswer.getJSONObject("commentUser")
										val name: String = jsonObjectCommentUser.getString("name")
										val userType: String = jsonObjectCommentUser.getString("user_type")
										val commentImage: String =
											jsonObjectCommentUser.getString("profile_image")
										val userId: String = jsonObjectCommentUser.getString("user_id")
										val commentDate: String = jsonObjectAnswer.getString("commentDate")
										val commentBody: String = jsonObjectAnswer.getString("commentBody")
										commentData.add(
											CommentUserDataModel(
												name,
												commentImage,
												userType,
												userId,
												commentDate,
												commentBody
											)
										)
									}

									// One model per question, holding its own answer and comment
									// lists.
									qAndDataArrayList.add(
										QAndAAllPostDataModel(
											studentFirstQuestion,
											studentName,
											studentImage,
											studentFirstQuestionId,
											questionStudentId,
											studentFirstQuestionCreatedDate,
											allPostAnswerData,
											commentData
										)
									)
								}
								// An empty result shows the All Posts placeholder and hides the
								// list. A non-empty result, with the placeholder hidden above,
								// shows the list again while All Posts is the open tab.
								if (qAndDataArrayList.isEmpty()) {
									noQuestionTextView.visibility = View.VISIBLE
									noQuestionTextViews.visibility = View.GONE
									allPostRecyclerView.visibility = View.GONE
								} else if (allActiveText.visibility == View.VISIBLE) {
									allPostRecyclerView.visibility = View.VISIBLE
								}
								// A new layout manager and adapter are set on every successful
								// load, which resets the list's scroll position.
								allPostRecyclerView.setHasFixedSize(true)
								allPostLayoutManager = LinearLayoutManager(activity)
								allPostRecyclerView.layoutManager = allPostLayoutManager

								setDataToAdapter()
							}
						} catch (e: JSONException) {
							e.printStackTrace()
						}
					}
				}, allPostsWebServiceCallErrorListener)
		allPostsWebServiceCallRequest.retryPolicy = DefaultRetryPolicy(60000 * 10, 1, 1.0f)
		queue.add(allPostsWebServiceCallRequest)
	}

	/**
	 * Wraps the shared qAndDataArrayList in a new adapter on each call and registers this fragment
	 * for its clicks. The sort handlers reuse whatever adapter was set last.
	 */
	fun setDataToAdapter() {
		allPostAdapter = AllQandAAdapter(
			mContext,
			qAndDataArrayList
		)
		allPostRecyclerView.adapter = allPostAdapter
		allPostAdapter.notifyDataSetChanged()
		allPostAdapter.SetOnItemClickListener(this)
	}

	/**
	 * viewPosition indexes qAndDataArrayList, so it must match the adapter's current order,
	 * including any reversal.
	 */
	override fun onItemClick(
		view: View,
		position: Int,
		status: String,
		viewPosition: Int
	) {
		studentCommentArrayList = ArrayList()
		// The fields take the row's own list objects, which go into the Bundle as Serializable
		// extras.
		studentCommentArrayList = qAndDataArrayList.get(viewPosition).commentArray
		studentAnswerArrayList = ArrayList()
		studentAnswerArrayList = qAndDataArrayList.get(viewPosition).allPostAnswerArray
		// Only questions that already have answers open the detail screen
		if (!studentAnswerArrayList.isNullOrEmpty()) {
			// Both tabs send the same keys; dataFrom is AllPost here and MyPost in onItemClicks.
			// questionUserName and questionCreatedUserName both carry studentName.
			val intent = Intent(mContext, QAndAnswerActivity::class.java)
			val bundle = Bundle()
			bundle.putString("dataFrom", "AllPost")
			bundle.putString("question", qAndDataArrayList.get(viewPosition).studentFirstQuestion)
			bundle.putString("questionStudentId", qAndDataArrayList.get(viewPosition).questionStudentId)
			bundle.putString("questionUserName", qAndDataArrayList.get(viewPosition).studentName)
			bundle.putString("questionId", qAndDataArrayList.get(viewPosition).studentFirstQuestionId)
			bundle.putString("firstQuesStudentImage", qAndDataArrayList.get(viewPosition).studentImage)
			bundle.putString(
				"questionCreatedDate",
				qAndDataArrayList.get(viewPosition).studentFirstQuestionCreatedDate
			)
			bundle.putString("questionCreatedUserName", qAndDataArrayList.get(viewPosition).studentName)
			bundle.putSerializable("studentCommentArray", studentCommentArrayList)
			bundle.putSerializable("studentAnswerArray", studentAnswerArrayList)
			intent.putExtras(bundle)
			startActivity(intent)
		}
	}

	/**
	 * Same as allPostsWebServiceCall, but the URL puts the student id before the course id and the
	 * results fill the My Posts list.
	 */
	private fun myPostsWebServiceCall() {
		val queue = requestQueue()
		// For example, student s1, course c1 and chapter ch7 give BASE_URL +
		// qanda/android/question/s1/c1/ch7.
		val url = ApiUtils.BASE_URL +
				"qanda/android/question/" + userData!![SessionManager.KEY_STUDENT_ID] +
				"/" + userData!![SessionManager.KEY_SELECTED_COURSE_ID] +
				"/" + LecturesActivity.chapterId
		Log.e("loginUrl", "" + url)
		val myPostsWebServiceCallRequest: StringRequest =
			MyPostsWebServiceCallRequest(
				this@LectureQAndAFragment ,
				url,
				Request.Method.GET, url, Response.Listener { response ->
					Log.e("login", "onResponse: response $response")
					// Late responses for a detached fragment are ignored here too.
					if (null != response && isAdded && activity != null) {
						val jsonObject: JSONObject
						var jsonObjectMessage: JSONObject
						var jsonArrayResult: JSONArray
						var jsonArrayAnswer: JSONArray
						var jsonArrayComments: JSONArray
						try {
							jsonObject = JSONObject(response)
							if (jsonObject.getString("message").equals(
									"success",
									ignoreCase = true
								)) {
								// Cleared before refilling, so repeated loads do not duplicate
								// entries. A non-success message leaves the list and views as they
								// were.
								myQandADataArrayList!!.clear()
								noQuestionTextView.visibility = View.GONE
								noQuestionTextViews.visibility = View.GONE
								// Parsing follows the All Posts schema key for key. A
								// JSONException partway through leaves the entries parsed so far
								// and sets no new adapter.
								jsonArrayResult = jsonObject.getJSONArray("result")
								for (i in 0 until jsonArrayResult.length()) {
									jsonObjectMessage = jsonArrayResult.getJSONObject(i)
									val studentFirstQuestion: String = jsonObjectMessage.getString("question")
									val studentFirstQuestionId: String = jsonObjectMessage.getString("_id")
									val studentFirstQuestionCreatedDate: String = jsonObjectMessage.getString("created")
									val jsonObjectSessionDetails: JSONObject =
										jsonObjectMessage.getJSONObject("student_id")
									val studentImage: String = jsonObjectSessionDetails.getString("profile_image")
									val studentName: String = jsonObjectSessionDetails.getString("first_name")
									val questionStudentId: String =
										jsonObjectSessionDetails.getString("_id")
									jsonArrayAnswer = jsonObjectMessage.getJSONArray("answer")
									jsonArrayComments = jsonObjectMessage.getJSONArray("comments")
									val commentData =
										ArrayList<CommentMyPostDataModel>()
									val myPostAnswerData =
										ArrayList<MyPostAnswerArrayList>()
									for (j in 0 until jsonArrayAnswer.length()) {
										val jsonObjectAnswer: JSONObject = jsonArrayAnswer.getJSONObject(j)
										val jsonObjectCommentUser: JSONObject =
											jsonObjectAnswer.getJSONObject("commentUser")
										val commentUserName: String = jsonObjectCommentUser.getString("name")
										val commentUserId: String = jsonObjectCommentUser.getString("user_id")
										val commentUserImage: String =
											jsonObjectCommentUser.getString("profile_image")
										val commentDate: String = jsonObjectAnswer.getString("commentDate")
										val commentBody: String = jsonObjectAnswer.getString("commentBody")
										myPostAnswerData.add(
											MyPostAnswerArrayList(
												commentUserName,
												commentUserImage,
												commentUserId,
												commentDate,
												commentBody
											)
										)
									}
									for (k in 0 until jsonArrayComments.length()) {
										val jsonObjectAnswer: JSONObject = jsonArrayComments.getJSONObject(k)
										val jsonObjectCommentUser: JSONObject =
											jsonObjectAnswer.getJSONObject("commentUser")
										val name: String = jsonObjectCommentUser.getString("name")
										val userType: String = jsonObjectCommentUser.getString("user_type")
										val commentImage: String =
											jsonObjectCommentUser.getString("profile_image")
										val userId: String = jsonObjectCommentUser.getString("user_id")
										val commentDate: String = jsonObjectAnswer.getString("commentDate")
										val commentBody: String = jsonObjectAnswer.getString("commentBody")
										commentData.add(
											CommentMyPostDataModel(
												name,
												commentImage,
												userType,
												userId,
												commentDate,
												commentBody
											)
										)
									}

									myQandADataArrayList!!.add(
										MyPostQAndADataModel(
											studentFirstQuestion,
											studentName,
											studentImage,
											studentFirstQuestionId,
											questionStudentId,
											studentFirstQuestionCreatedDate,
											myPostAnswerData,
											commentData
										)
									)
								}
								// An empty result shows the My Posts placeholder and hides that
								// list. A non-empty result shows the list again while My Posts
								// is the open tab.
								if (myQandADataArrayList!!.isEmpty()) {
									noQuestionTextView.visibility = View.GONE
									noQuestionTextViews.visibility = View.VISIBLE
									myPostRecyclerView.visibility = View.GONE
								} else if (myPostActiveText.visibility == View.VISIBLE) {
									myPostRecyclerView.visibility = View.VISIBLE
								}
								// As with All Posts, the layout manager and adapter are replaced
								// on every successful load.
								myPostRecyclerView.setHasFixedSize(true)
								myPostLayoutManager = LinearLayoutManager(activity)
								myPostRecyclerView.layoutManager = myPostLayoutManager
								setMyPostDataToAdapter()
							}
						} catch (e: JSONException) {
							e.printStackTrace()
						}
					}
				}, myPostsWebServiceCallErrorListener )
		myPostsWebServiceCallRequest.retryPolicy = DefaultRetryPolicy(60000 * 10, 1, 1.0f)
		queue.add(myPostsWebServiceCallRequest)
	}

	/**
	 * Builds a new adapter over the shared myQandADataArrayList and registers this fragment
	 * through its SetOnItemClickListeners method.
	 */
	fun setMyPostDataToAdapter() {
		myPostAdapter = MyPostQAAdapter(
			mContext,
			myQandADataArrayList
		)
		myPostRecyclerView.adapter = myPostAdapter
		myPostAdapter.notifyDataSetChanged()
		myPostAdapter.SetOnItemClickListeners(this)
	}

	/**
	 * viewPosition indexes myQandADataArrayList in its current, possibly reversed, order.
	 */
	override fun onItemClicks(
		view: View,
		position: Int,
		status: String,
		viewPosition: Int
	) {
		myPostStudentCommentArrayList = ArrayList()
		// The row's own lists are kept and sent as Serializable extras below.
		myPostStudentCommentArrayList = myQandADataArrayList.get(viewPosition).commentArray
		myPostStudentAnswerArrayList = ArrayList()
		myPostStudentAnswerArrayList = myQandADataArrayList.get(viewPosition).myPostAnswerArray
		// Only questions that already have answers open the detail screen
		if (!myPostStudentAnswerArrayList.isNullOrEmpty()) {
			// Same keys as the All Posts click handler, with dataFrom set to MyPost.
			val intent = Intent(context,
				QAndAnswerActivity::class.java)
			val bundle = Bundle()
			bundle.putString("dataFrom","MyPost")
			bundle.putString("question", myQandADataArrayList.get(viewPosition).studentFirstQuestion)
			bundle.putString("questionUserName", myQandADataArrayList.get(viewPosition).studentName)
			bundle.putString("questionStudentId", myQandADataArrayList.get(viewPosition).questionStudentId)
			bundle.putString("questionId", myQandADataArrayList.get(viewPosition).studentFirstQuestionId)
			bundle.putString("firstQuesStudentImage", myQandADataArrayList.get(viewPosition).studentImage)
			bundle.putString("questionCreatedDate", myQandADataArrayList.get(viewPosition).studentFirstQuestionCreatedDate)
			bundle.putString("questionCreatedUserName", myQandADataArrayList.get(viewPosition).studentName)
			bundle.putSerializable("studentCommentArray", myPostStudentCommentArrayList)
			bundle.putSerializable("studentAnswerArray", myPostStudentAnswerArrayList)
			intent.putExtras(bundle)
			startActivity(intent)
		}
	}

	/**
	 * Opens a sort popup from all_post_sort at a fixed offset from the window's top-left corner.
	 * Any exception during setup is caught and printed.
	 */
	fun allPostDataFilter() {
		try {
			val inflater = mContext!!.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
			val customView = inflater.inflate(R.layout.all_post_sort,null)

			pw = PopupWindow(customView,ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,true)

			// On a 1080 × 2220 screen this gives y = 2220 × 0.45 = 999 and x = 1080 × 0.77 =
			// 831.6, truncated to 831.
			popupheight = (height * 0.45).toInt()
			popupwidth = (width * 0.77).toInt()

			// The popup is focusable because of the true flag passed above, so it takes input
			// while shown.
			pw.showAtLocation(customView, Gravity.NO_GRAVITY, popupwidth, popupheight)
			val latest : TextView = customView.findViewById(R.id.latest_sort_all_post)
			val oldest : TextView = customView.findViewById(R.id.oldest_sort_all_post)
			latest.setOnClickListener(object : View.OnClickListener{
				override fun onClick(v: View?) {
					oldest.setTextColor(resources.getColor(R.color.black))
					latest.setTextColor(resources.getColor(R.color.blue_new))
					// Both choices start clickable, so the first tap on either one reverses the
					// list. Each tap then disables its own choice, so the next reversal needs the
					// other choice, and the order flips on every pick.
					qAndDataArrayList!!.reverse()
					allPostAdapter.notifyDataSetChanged()
					latest.isClickable = false
					oldest.isClickable = true
					// The pick is stored in the session by name, with 1 as the second argument.
					mSessionManager.allPostFilter("Latest","1")
				}

			})

			oldest.setOnClickListener(object : View.OnClickListener{
				override fun onClick(v: View?) {
					oldest.setTextColor(resources.getColor(R.color.blue_new))
					latest.setTextColor(resources.getColor(R.color.black))
					qAndDataArrayList!!.reverse()
					allPostAdapter.notifyDataSetChanged()
					oldest.isClickable = false
					latest.isClickable = true
					mSessionManager.allPostFilter("Oldest","1")
				}

			})

		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * Same as allPostDataFilter but reverses the My Posts list, and it stores nothing in the
	 * session. It reads the same view ids from the my_post_sort layout.
	 */
	fun myPostDataFilter() {
		try {
			val inflater = mContext!!.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
			val customView = inflater.inflate(R.layout.my_post_sort,null)

			pw = PopupWindow(customView,ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,true)

			popupheight = (height * 0.45).toInt()
			popupwidth = (width * 0.77).toInt()

			pw.showAtLocation(customView, Gravity.NO_GRAVITY, popupwidth, popupheight)
			val latest : TextView = customView.findViewById(R.id.latest_sort_all_post)
			val oldest : TextView = customView.findViewById(R.id.oldest_sort_all_post)
			latest.setOnClickListener(object : View.OnClickListener{
				override fun onClick(v: View?) {
					oldest.setTextColor(resources.getColor(R.color.black))
					latest.setTextColor(resources.getColor(R.color.blue_new))
					// Reversed in place, so myPostAdapter must already exist when a choice is
					// tapped.
					myQandADataArrayList!!.reverse()
					myPostAdapter.notifyDataSetChanged()
					latest.isClickable = false
					oldest.isClickable = true

				}

			})

			oldest.setOnClickListener(object : View.OnClickListener{
				override fun onClick(v: View?) {
					oldest.setTextColor(resources.getColor(R.color.blue_new))
					latest.setTextColor(resources.getColor(R.color.black))
					myQandADataArrayList!!.reverse()
					myPostAdapter.notifyDataSetChanged()
					oldest.isClickable = false
					latest.isClickable = true

				}

			})

		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * Stops and hides the shimmer. onViewCreated only starts it and does not make it visible
	 * again.
	 */
	override fun onPause() {
		super.onPause()
		requireView().findViewById<ShimmerFrameLayout>(R.id.qa_shimmer).stopShimmer()
		requireView().findViewById<ShimmerFrameLayout>(R.id.qa_shimmer).visibility = View.GONE
		Log.e("QA", "=====>onPause")
	}

	/**
	 * When userData holds no All Posts filter type, the session filter is reset to an empty name
	 * with 0. Both popups are then closed so they do not outlive the visible screen.
	 */
	override fun onStop() {
		super.onStop()
		// A null or empty value both count as no filter type.
		val filterType = userData!!.get(SessionManager.KEY_SELECTED_ALL_FILTER_TYPE)
		if (filterType == null || filterType.isEmpty()) {
			mSessionManager.allPostFilter("","0")
		}
		Log.e("QA", "=====>onStop")
		// The dismiss helpers also clear the popup fields, so the next touch builds fresh popups.
		dismissPopup()
		dismissMyPostPopup()
	}

	/**
	 * Both tabs reload on each resume, whichever one is open.
	 */
	override fun onResume() {
		super.onResume()
		allPostsWebServiceCall()
		myPostsWebServiceCall()
	}

	/**
	 * Stopping the queue halts its dispatchers. Clearing the field makes requestQueue() build a
	 * new queue if a call comes later.
	 */
	override fun onDestroy() {
		super.onDestroy()
		volleyQueue?.stop()
		volleyQueue = null
	}

	/**
	 * Creates the queue on first use with the attached context, then returns the same queue each
	 * time.
	 */
	private fun requestQueue(): RequestQueue {
		if (null == volleyQueue) {
			volleyQueue = Volley.newRequestQueue(mContext)
		}
		return volleyQueue!!
	}

	/**
	 * Safe to call when no popup exists; afterwards filterPopup is always null.
	 */
	private fun dismissPopup() {
		if (null != filterPopup) {
			if (filterPopup!!.isShowing) {
				filterPopup!!.dismiss()
			}
			filterPopup = null
		}
	}

	/**
	 * The order fixes the indexes that selectedItem uses: 0 is Latest and 1 is Oldest. Both
	 * choices use the same icon.
	 */
	private fun getFilterItems(): List<FilterItem> {
		val alert = ArrayList<FilterItem>()
		alert.add(FilterItem(R.drawable.ic_desktop_mac_black_24dp,"Latest"))
		alert.add(FilterItem(R.drawable.ic_desktop_mac_black_24dp,"Oldest"))
		return alert
	}

	/**
	 * Builds but does not show the All Posts sort popup. The touch listener in onCreateView sets
	 * its focus and outside-touch flags and anchors it below the filter layout.
	 */
	private fun showAlertFilter(): PopupWindow {
		val inflater = mContext.getSystemService(Service.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		val customView = inflater.inflate(R.layout.alert_filter_layout,null)
		val recyclerView = customView.findViewById<RecyclerView>(R.id.recyclerView)
		recyclerView.layoutManager = LinearLayoutManager(mContext)
		recyclerView.addItemDecoration(
			DividerItemDecoration(
				recyclerView.context
				, DividerItemDecoration.VERTICAL))

		val adapter = AlertFilterAdapter(mContext)
		adapter.addAlertFilter(getFilterItems())
		recyclerView.adapter = adapter
		// Highlights the last pick, or Latest before any pick.
		adapter.selectedItem(selectedItem)

		// Picking the other choice flips the current order of the list; the adapter reports no
		// tap on the choice already picked.
		adapter.setOnClick(object : RecyclerviewCallbacks<FilterItem> {
			override fun onItemClick(
				view: View,
				position: Int,
				item: FilterItem
			) {
				// Reversing an empty list does nothing. The isInitialized check covers a tap made
				// before any successful load has created the adapter.
				qAndDataArrayList!!.reverse()
				if (this@LectureQAndAFragment::allPostAdapter.isInitialized) {
					allPostAdapter.notifyDataSetChanged()
				}
				// Storing the tapped index lets the next popup highlight it.
				selectedItem = position
				dismissPopup()
			}

		})
		// Both sizes wrap content. The popup starts non-focusable, and the caller changes that
		// before showing it.
		return PopupWindow(customView, WindowManager.LayoutParams.WRAP_CONTENT
			, WindowManager.LayoutParams.WRAP_CONTENT)
	}

	/**
	 * Mirror of dismissPopup for filterPopups.
	 */
	private fun dismissMyPostPopup() {
		if (null != filterPopups) {
			if (filterPopups!!.isShowing) {
				filterPopups!!.dismiss()
			}
			filterPopups = null
		}
	}

	/**
	 * Same order and indexes as getFilterItems, built with FilterItems for AlertFiltersAdapter.
	 */
	private fun getMyPostFilterItems(): List<FilterItems> {
		val alert = ArrayList<FilterItems>()
		alert.add(FilterItems(R.drawable.ic_desktop_mac_black_24dp,"Latest"))
		alert.add(FilterItems(R.drawable.ic_desktop_mac_black_24dp,"Oldest"))
		return alert
	}

	/**
	 * Same as showAlertFilter but for the My Posts list, with its own selection index
	 * myPostSelectedItem.
	 */
	private fun showAlertFilters(): PopupWindow {
		// Inflates alert_filters_layout, a separate layout from the All Posts popup, but uses the
		// same recyclerView id.
		val inflater = mContext.getSystemService(Service.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		val customView = inflater.inflate(R.layout.alert_filters_layout,null)
		val recyclerView = customView.findViewById<RecyclerView>(R.id.recyclerView)
		recyclerView.layoutManager = LinearLayoutManager(mContext)
		recyclerView.addItemDecoration(
			DividerItemDecoration(
				recyclerView.context
				, DividerItemDecoration.VERTICAL))

		val adapter = AlertFiltersAdapter(mContext)
		adapter.addAlertFilter(getMyPostFilterItems())
		recyclerView.adapter = adapter
		// Highlights myPostSelectedItem, which starts at 0 (Latest).
		adapter.selectedItem(myPostSelectedItem)

		// Picking the other choice flips the current order of the list; the adapter reports no
		// tap on the choice already picked.
		adapter.setOnClick(object : RecyclerviewCallbacks<FilterItems> {
			override fun onItemClick(
				view: View,
				position: Int,
				item: FilterItems
			) {
				// Reverses the My Posts list in place; the adapter is notified only if a load has
				// already created it.
				myQandADataArrayList!!.reverse()
				if (this@LectureQAndAFragment::myPostAdapter.isInitialized) {
					myPostAdapter.notifyDataSetChanged()
				}
				myPostSelectedItem = position
				dismissMyPostPopup()
			}

		})
		// Same sizing as showAlertFilter; the My Posts touch listener makes the popup focusable
		// and shows it.
		return PopupWindow(customView, WindowManager.LayoutParams.WRAP_CONTENT
			, WindowManager.LayoutParams.WRAP_CONTENT)
	}

}
