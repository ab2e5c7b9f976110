package com.app.learncab.Student.fragments

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.app.learncab.Student.adapters.LearnPaperAdapter
import com.app.learncab.Student.adapters.LearnPapersAdapter
import com.app.learncab.Student.adapters.RecentUploadAdapter
import com.app.learncab.Student.datamodels.AddCourseDataModel
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.SessionManager

class LearnFragment : Fragment(), LearnPaperAdapter.OnItemClickListener,
    LearnPapersAdapter.OnNewItemClickListener, RecentUploadAdapter.OnItemClickListener,
    AddCourseBottomDialogFragment.ItemClickListener {
    /**
     * Indexed directly by adapter click positions. A position outside this list throws before any
     * view or session change.
     */
    private lateinit var addCourseDataArrayList: ArrayList<AddCourseDataModel>

    /**
     * These hold the last clicked course and plan. They are assigned before the reload calls
     * below, which receive them.
     */
    private lateinit var selectedCourse: String
    private lateinit var selectedPlanId: String
    private lateinit var singleCourseLevelIcon: ImageView
    private lateinit var doubleCourseLevelIcon: ImageView
    private lateinit var singleCourseLinearLayout: LinearLayout
    private lateinit var doubleCourseLinearLayout: LinearLayout
    private lateinit var singleCourseLevelFirstName: CustomFontTextView
    private lateinit var doubleCourseLevelFirstName: CustomFontTextView
    private lateinit var doubleCourseLevelLastName: CustomFontTextView
    private lateinit var search: ImageView
    /**
     * Must be filled before any click arrives, because each click reads the category key from it.
     */
    lateinit var userData: HashMap<String, String>
    private lateinit var mSessionManager: SessionManager

    // Shows the chosen course's title, stores it as the selected course and reloads its content.
    override fun onItemClickss(position: Int) {
        // A blank last title picks the one-line header. A non-blank one picks the two-line header.
        // Either way, the other header layout is set to GONE so only one header is shown.
        if (addCourseDataArrayList[position].courseLastTitle.isEmpty()) {
            // The category is compared ignoring case. If it is neither "school" nor
            // "professional", or is missing, no branch runs. The header, session and content then
            // stay on the previous course.
            if (userData[SessionManager.KEY_CATEGORY]
                    .equals("school", ignoreCase = true)
            ) {
                // School users never see a level icon in either layout.
                singleCourseLevelIcon.visibility = View.INVISIBLE
                doubleCourseLevelIcon.visibility = View.INVISIBLE
                singleCourseLinearLayout.visibility = View.VISIBLE
                doubleCourseLinearLayout.visibility = View.GONE
                singleCourseLevelFirstName.text =
                    addCourseDataArrayList[position].courseFirstTitle
                selectedCourse = addCourseDataArrayList[position].courseId
                selectedPlanId = addCourseDataArrayList[position].planId
                // The list position is saved as text next to the ids. It is only meaningful while
                // the list keeps the same order.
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
                paperWebServiceCall()
                recentUploadWebServiceCall()
                // Each selection triggers three separate reloads: papers, recent uploads and the
                // course view.
                viewWebServiceCall(selectedCourse, selectedPlanId)


            } else if (userData[SessionManager.KEY_CATEGORY]
                    .equals("professional", ignoreCase = true)
            ) {
                // The professional icon matches the visible layout. Here only the single icon
                // shows, and in the two-line case only the double icon.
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

                // Only professional users get plan-filtered papers. An empty or null plan id falls
                // back to the unfiltered paper list.
                if (addCourseDataArrayList[position].planId.isNullOrEmpty()) {
                    paperWebServiceCall()
                } else {
                    paperWebServicesCall(addCourseDataArrayList[position].planId)
                }
                // The search icon is shown only when no plan is selected. School branches leave
                // its visibility unchanged.
                if (addCourseDataArrayList[position].planId.isNullOrEmpty()) {
                    search.visibility = View.VISIBLE
                } else {
                    search.visibility = View.GONE
                }
                recentUploadWebServiceCall()
                viewWebServiceCall(selectedCourse, selectedPlanId)


            }
        } else {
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

                // Same plan rule as the one-line professional case: no plan means unfiltered
                // papers and a visible search icon.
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
}
