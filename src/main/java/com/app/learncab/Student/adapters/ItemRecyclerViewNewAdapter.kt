/*
 * Shows one selectable course card per SectionArraryModel in a RecyclerView. Binding picks a level
 * icon from the course's icon code and switches between a one-name and a two-name layout. A tap
 * records the row in row_index, reports it to the single registered OnCardClickListenser along
 * with the course id, and then rebinds every row. During that rebind the highlight branch gives
 * only the tapped card the blue border, so just one card looks selected at a time.
 */
package com.app.learncab.Student.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.app.learncab.Student.R
import com.app.learncab.Student.datamodels.SectionArraryModel
import com.app.learncab.Student.utilities.CustomFontTextView
import com.bumptech.glide.Glide
import java.text.ParseException

class ItemRecyclerViewNewAdapter(
    private val context: Context,
    private val arrayList: ArrayList<SectionArraryModel>
) : RecyclerView.Adapter<ItemRecyclerViewNewAdapter.ItemViewHolder>() {
    private var onCardClickListenser: OnCardClickListenser? = null
    /**
     * Holds the position of the last tapped card, with -1 meaning no card is selected yet. It is
     * shared by all rows, which is what limits the highlight to one card.
     */
    private var row_index = -1

    override fun getItemCount() = arrayList.size

    /**
     * Only one listener is kept, so a later call replaces the earlier one. With no listener set,
     * taps still change the selection and the highlight.
     */
    fun SetOnItemClickListener(mItemClickListener: OnCardClickListenser) {
        onCardClickListenser = mItemClickListener
    }

    /**
     * From this adapter, status is always "view_all", and position and viewPosition both describe
     * the tapped row.
     */
    interface OnCardClickListenser {
        fun onItemClick(
            view: View?, position: Int, status: String, viewPosition: Int,
            selectedCourseId: String
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.select_course_item_adapter, parent, false)
        return ItemViewHolder(view)
    }


    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {


        // Codes "1", "2" and "3" map to the three level drawables. Any other value, empty
        // included, falls through to the else branch.
        if (arrayList.get(position).courseIcon == "1") {
            Glide.with(context).load(R.drawable.ic_course_level_one)
                .into(holder.courseLevelIcon)
        } else if (arrayList.get(position).courseIcon == "2") {
            Glide.with(context).load(R.drawable.ic_course_level_two)
                .into(holder.courseLevelIcon)
        } else if (arrayList.get(position).courseIcon == "3") {
            Glide.with(context).load(R.drawable.ic_course_level_three)
                .into(holder.courseLevelIcon)
        } else {
            // Holders are recycled, so without this clear a row with no level code would keep the
            // icon that an earlier row loaded into the same ImageView.
            Glide.with(context).clear(holder.courseLevelIcon)
            holder.courseLevelIcon.setImageDrawable(null)
        }


        // An empty last name selects the single-line layout, and any other value selects the
        // first-plus-last layout. Both visibilities are set on every bind so a recycled holder
        // never shows both layouts.
        if (arrayList.get(position).courseLastName.equals("")) {
            holder.singleCourselevelLayout.visibility = View.VISIBLE
            holder.doubleCourselevelLayout.visibility = View.GONE

            holder.singleCourseLevelName.text = arrayList.get(position).courseFirstName
        } else {
            holder.singleCourselevelLayout.visibility = View.GONE
            holder.doubleCourselevelLayout.visibility = View.VISIBLE

            holder.doubleCourseLevelFirstName.text = arrayList.get(position).courseFirstName
            holder.doubleCourseLevelLastName.text = arrayList.get(position).courseLastName
        }
        holder.linearLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // This is the position captured when the row was bound, and it becomes the new
                // selected row.
                row_index = position
                try {
                    if (onCardClickListenser != null) onCardClickListenser!!.onItemClick(
                        view,
                        row_index,
                        "view_all",
                        holder.position,
                        arrayList!![position].courseId

                    )
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                // Rebinds all rows so the previous card loses its border and the tapped one gains
                // it. For example, tapping row 3 while row 1 is selected sets row_index to 3, and
                // row 1 then rebinds with the plain background.
                notifyDataSetChanged()
            }
        })
        // highlight the selected card
        if (row_index == position) {
            // Both branches set a background because a recycled holder would otherwise keep the
            // border from another row.
            holder.linearLayout.setBackgroundResource(R.drawable.blue_border_background)
        } else {
            holder.linearLayout.setBackgroundResource(R.drawable.edittext_background)

        }
    }

    /**
     * Looks up the seven child views once per holder so that onBindViewHolder only updates their
     * content.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var courseLevelIcon: ImageView
        internal var singleCourseLevelName: CustomFontTextView
        internal var doubleCourseLevelFirstName: CustomFontTextView
        internal var doubleCourseLevelLastName: CustomFontTextView
        internal var linearLayout: LinearLayout
        internal var singleCourselevelLayout: LinearLayout
        internal var doubleCourselevelLayout: LinearLayout


        init {

            singleCourseLevelName = itemView.findViewById<CustomFontTextView>(R.id.single_course_level_name)
            doubleCourseLevelFirstName = itemView.findViewById<CustomFontTextView>(R.id.double_course_level_first_name)
            doubleCourseLevelLastName = itemView.findViewById<CustomFontTextView>(R.id.double_course_level_last_name)
            singleCourselevelLayout = itemView.findViewById<LinearLayout>(R.id.single_course_level_layout)
            doubleCourselevelLayout = itemView.findViewById<LinearLayout>(R.id.double_course_level_layout)
            linearLayout = itemView.findViewById<LinearLayout>(R.id.linear_layout_border)
            courseLevelIcon = itemView.findViewById<ImageView>(R.id.course_level_icon)

        }
    }

}
