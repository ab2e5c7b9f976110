/*
 * Shows a mixed list of course section headers and selectable course-level rows built from
 * CourseTypeModel entries. getItemViewType turns each entry's type into one of two view types,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it in. Level rows
 * show an icon picked by an icon code and either a one-part or a two-part name, with letter casing
 * that depends on category. Tapping a level row passes its fields to CourseItemInterface and moves
 * the single highlight, kept in selectionPosition, by redrawing the old row and the new row.
 */
package com.app.learncab.Student.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.learncab.Student.R
import com.app.learncab.Student.datamodels.CourseTypeModel
import com.app.learncab.Student.utilities.CustomFontTextView
import com.bumptech.glide.Glide

/**
 * category is read again on every bind, so a change to it shows only on rows bound after the
 * change.
 */
class CourseAdapter(
    var category: String,
    val context: Context,
    val courseList: List<CourseTypeModel>,
    val courseItemInterface: CourseItemInterface
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Type_Course matches a model type of 1. Any other type value is shown as Type_SubCourse.
     */
    private val Type_Course = 1
    private val Type_SubCourse = 2
    /**
     * Adapter position of the highlighted level row, where -1 means no row is selected yet.
     */
    private var selectionPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any viewType other than Type_Course gets the level-row layout, which matches the two-way
        // split in getItemViewType.
        if (viewType == Type_Course) {
            val singleItem = LayoutInflater.from(context)
                .inflate(R.layout.section_adapter_new, parent, false)
            return CourseHolder(singleItem)
        } else {
            val singleItem = LayoutInflater.from(context)
                .inflate(R.layout.select_course_item_adapter_new, parent, false)
            return SubCourseHolder(singleItem)
        }

    }

    override fun getItemCount(): Int {
        return courseList.size
    }

    override fun getItemViewType(position: Int): Int {
        // For example, type 1 gives a header row, while type 2, 0 or 7 all give a level row.
        return when (courseList[position].type) {
            Type_Course -> {
                Type_Course
            }
            else -> {
                Type_SubCourse
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val courseTypeData = courseList[position]
        // Header rows show courseName and courseFullName from the nested courseList object.
        if (getItemViewType(position) == Type_Course) {
            (holder as CourseHolder).tvCourseTitle.text = courseTypeData.courseList?.courseName
            holder.tvCourseSubTitle.text = courseTypeData.courseList?.courseFullName

        } else if (getItemViewType(position) == Type_SubCourse) {

            // Icon codes "1", "2" and "3" each load their own drawable. Any other code, or a
            // missing courseLevelList, clears the view so a recycled row does not keep an earlier
            // row's icon.
            if (courseTypeData.courseLevelList?.icon == "1") {
                Glide.with(context).load(R.drawable.ic_course_level_one).into(
                    (holder as SubCourseHolder).courseLevelIcon
                )
            } else if (courseTypeData.courseLevelList?.icon == "2") {
                Glide.with(context).load(R.drawable.ic_course_level_two).into(
                    (holder as SubCourseHolder).courseLevelIcon
                )
            } else if (courseTypeData.courseLevelList?.icon == "3") {
                Glide.with(context).load(R.drawable.ic_course_level_three).into(
                    (holder as SubCourseHolder).courseLevelIcon
                )
            } else {
                Glide.with(context).clear((holder as SubCourseHolder).courseLevelIcon)
            }

            // Only an empty lastSubtitle picks the one-part layout. A null lastSubtitle gives the
            // two-part layout, because null is not equal to "". The default text keeps the first
            // letter in capitals and makes the rest lower case, so "FOUNDATION" becomes
            // "Foundation". This needs firstSubtitle to be non-null and at least one character
            // long.
            if (courseTypeData.courseLevelList?.lastSubtitle == "") {
                (holder as SubCourseHolder).singleCourselevelLayout.visibility = View.VISIBLE
                (holder as SubCourseHolder).doubleCourselevelLayout.visibility = View.GONE
                (holder as SubCourseHolder).singleCourseLevelName.text =
                    courseTypeData.courseLevelList?.firstSubtitle!!.substring(
                        0,
                        1
                    ).toUpperCase() + courseTypeData.courseLevelList?.firstSubtitle!!.substring(
                        1
                    )
                    .toLowerCase()

                // School rows show firstSubtitle exactly as given. Rows of any category other than
                // school or professional keep the capitalised default set above.
                if (category.equals("school", true)) {
                    (holder as SubCourseHolder).singleCourseLevelName.text =
                        courseTypeData.courseLevelList?.firstSubtitle!!

                } else if (category.equals("professional", true)) {

                    // "cseet" in any letter case is shown all in capitals, such as "Cseet"
                    // becoming "CSEET". Other names get only their first letter capitalised.
                    if (courseTypeData.courseLevelList?.firstSubtitle.equals("cseet", true)) {
                        (holder as SubCourseHolder).singleCourseLevelName.text =
                            courseTypeData.courseLevelList?.firstSubtitle!!.toUpperCase()
                    } else {
                        (holder as SubCourseHolder).singleCourseLevelName.text =
                            courseTypeData.courseLevelList?.firstSubtitle!!.substring(
                                0,
                                1
                            ).toUpperCase() + courseTypeData.courseLevelList?.firstSubtitle!!.substring(
                                1
                            )
                                .toLowerCase()
                    }
                }
            } else {
                (holder as SubCourseHolder).singleCourselevelLayout.visibility = View.GONE
                (holder as SubCourseHolder).doubleCourselevelLayout.visibility = View.VISIBLE

                (holder as SubCourseHolder).doubleCourseLevelLastName.text =
                    courseTypeData.courseLevelList?.lastSubtitle

                // In the two-part layout, the last name is always shown unchanged. The first name
                // is set here only for the school and professional categories.
                if (category.equals("school", true)) {
                    (holder as SubCourseHolder).doubleCourseLevelFirstName.text =
                        courseTypeData.courseLevelList?.firstSubtitle
                } else if (category.equals("professional", true)) {
                    // "Ipcc" in any letter case becomes "IPCC". Other names are capitalised, so
                    // "final" becomes "Final".
                    if (courseTypeData.courseLevelList?.firstSubtitle.equals("Ipcc", true)) {
                        (holder as SubCourseHolder).doubleCourseLevelFirstName.text =
                            courseTypeData.courseLevelList?.firstSubtitle!!.toUpperCase()
                    } else {
                        (holder as SubCourseHolder).doubleCourseLevelFirstName.text =
                            courseTypeData.courseLevelList?.firstSubtitle!!.substring(
                                0,
                                1
                            ).toUpperCase() + courseTypeData.courseLevelList?.firstSubtitle!!.substring(
                                1
                            )
                                .toLowerCase()
                    }
                }
            }

            // The border is chosen on every bind, so a recycled row that had the highlight goes
            // back to the plain background.
            if (selectionPosition == position) {
                (holder as SubCourseHolder).linearLayout.background = ContextCompat.getDrawable(
                    context,
                    R.drawable.blue_border_background
                )
            } else {
                (holder as SubCourseHolder).linearLayout.background =
                    ContextCompat.getDrawable(context, R.drawable.edittext_background)
            }

            (holder as SubCourseHolder).linearLayout.setOnClickListener(object :
                View.OnClickListener {
                // The callback is made before the highlight moves, so the listener hears about the
                // choice even before the rows redraw.
                override fun onClick(p0: View?) {
                    // All values come from courseLevelList, and clicked is always true from this
                    // adapter.
                    courseItemInterface.userChoice(courseTypeData.courseLevelList?.firstSubtitle,
                        courseTypeData.courseLevelList?.lastSubtitle,
                        courseTypeData.courseLevelList?.courseLevel,
                        courseTypeData.courseLevelList?.courseLevelId,true)

                    // Redraws the row that was selected before so it loses its border. This step
                    // is skipped while nothing has been selected (-1).
                    if (selectionPosition >= 0) {
                        notifyItemChanged(selectionPosition)
                    }
                    // Reads the holder's current adapterPosition when the tap happens, not the
                    // position captured at bind time.
                    selectionPosition = (holder as SubCourseHolder).adapterPosition
                    // For example, if row 3 was selected and row 5 is tapped, row 3 redraws plain,
                    // then row 5 redraws with the blue border.
                    notifyItemChanged(selectionPosition)
                }
            })

        }
    }

    /**
     * Looks up the two header text views once, when the holder is created.
     */
    class CourseHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvCourseTitle =
            view.findViewById<CustomFontTextView>(R.id.section_label)
        val tvCourseSubTitle =
            view.findViewById<CustomFontTextView>(R.id.section_label_value)
    }

    /**
     * The single-name and double-name layouts both live in every level item, and bind switches
     * between them by setting their visibility.
     */
    class SubCourseHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var singleCourseLevelName: CustomFontTextView =
            itemView.findViewById<CustomFontTextView>(R.id.single_course_level_name)
        internal var doubleCourseLevelFirstName: CustomFontTextView =
            itemView.findViewById<CustomFontTextView>(R.id.double_course_level_first_name)
        internal var doubleCourseLevelLastName: CustomFontTextView =
            itemView.findViewById<CustomFontTextView>(R.id.double_course_level_last_name)
        internal var singleCourselevelLayout: LinearLayout =
            itemView.findViewById<LinearLayout>(R.id.single_course_level_layout)
        internal var doubleCourselevelLayout: LinearLayout =
            itemView.findViewById<LinearLayout>(R.id.double_course_level_layout)
        internal var linearLayout: LinearLayout =
            itemView.findViewById<LinearLayout>(R.id.linear_layout_border)
        internal var courseLevelIcon: ImageView =
            itemView.findViewById<ImageView>(R.id.course_level_icon)
    }

    /**
     * Implemented by the host so it receives the level the user tapped: the title, the subtitle,
     * the course level and its id.
     */
    interface CourseItemInterface {
        fun userChoice(
            title: String?,
            subtitle: String?,
            courseLevel: String?,
            courseLevelId: String?,
            clicked: Boolean
        )
    }
}
