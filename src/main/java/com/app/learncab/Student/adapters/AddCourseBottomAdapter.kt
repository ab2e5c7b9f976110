/*
 * Shows course cards in a RecyclerView and keeps one card highlighted as the selected course,
 * whose index is held as a string in selectedCoursePosition. Each bind chooses a level icon from
 * courseLevelImage, a one-line or two-line title layout depending on whether courseLastTitle is
 * empty, and the selected or plain card look. A tap on the card layout moves the selection,
 * rebinds the previously selected row and reports the new index through onItemClick. A tap on the
 * row view itself goes to ClickCard instead.
 */
package com.app.learncab.Student.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.app.learncab.Student.R
import com.app.learncab.Student.datamodels.AddCourseDataModel
import com.app.learncab.Student.utilities.CustomFontTextView
import com.bumptech.glide.Glide
import java.text.ParseException

class AddCourseBottomAdapter(private var context: Context, private val list: ArrayList<AddCourseDataModel>, private var onCardClickListenser: OnCardClickListenser?, private var selectedCourseName: String, private var selectedCoursePosition: String) :
    RecyclerView.Adapter<AddCourseBottomAdapter.MyView>() {
    private var selectedPosition = 0
    /**
     * Rebinds every row, so each one rereads selectedCoursePosition and redraws its selected or
     * plain state.
     */
    fun DataChanged() {
        notifyDataSetChanged()
    }

    /**
     * Replaces the listener passed to the constructor; the click paths below read whichever
     * listener is current at tap time.
     */
    fun SetOnItemClickListener(mItemClickListener: OnCardClickListenser) {
        onCardClickListenser = mItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyView {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.add_course_card_adapter, parent, false)
        return MyView(itemView)
    }

    override fun onBindViewHolder(holder: MyView, position: Int) {
        // Only "1", "2" and "3" map to a drawable; any other value loads nothing into the icon.
        if (list[position].courseLevelImage == "1"){
            Glide.with(context).load(R.drawable.ic_course_level_one).into(holder.courseLevelIcon)
        }else if (list[position].courseLevelImage == "2"){
            Glide.with(context).load(R.drawable.ic_course_level_two).into(holder.courseLevelIcon)
        } else if (list[position].courseLevelImage == "3"){
            Glide.with(context).load(R.drawable.ic_course_level_three).into(holder.courseLevelIcon)
        }

        Log.e("selectedPosition", "===>$selectedCoursePosition")
        // selectedCoursePosition must hold a decimal integer, since toInt throws
        // NumberFormatException otherwise.
        selectedPosition = selectedCoursePosition.toInt()
        val selected_position = selectedCoursePosition.toInt()
        // Both branches set the background and both indicator icons, so a recycled holder never
        // keeps another row's look. With selectedCoursePosition "2", row 2 gets top_up_custom_card
        // and the active icon, while rows 0, 1 and 3 get plans_card and the inactive icon.
        if (position == selected_position) {
            holder.itemView.isSelected = true
            holder.click_full.setBackgroundResource(R.drawable.top_up_custom_card)
            holder.courseLevelActive.visibility = View.VISIBLE
            holder.courseLevelInActive.visibility = View.GONE
        } else {
            holder.itemView.isSelected = false
            holder.click_full.setBackgroundResource(R.drawable.plans_card)
            holder.courseLevelActive.visibility = View.GONE
            holder.courseLevelInActive.visibility = View.VISIBLE
        }

        val courseLevelLastName = list[position].courseLastTitle

        // Courses without a second title use the single-line layout
        if (courseLevelLastName.isEmpty()) {
            holder.singleCourseLevelLayout.visibility = View.VISIBLE
            holder.doubleCourseLevelLayout.visibility = View.GONE
            holder.singleCourseLevelFirstName.text = list[position].courseFirstTitle
        } else {
            holder.singleCourseLevelLayout.visibility = View.GONE
            holder.doubleCourseLevelLayout.visibility = View.VISIBLE
            holder.doubleCourseLevelFirstName.text = list[position].courseFirstTitle
            holder.doubleCourseLevelLastName.text = list[position].courseLastTitle
        }

        holder.click_full.setOnClickListener { v ->
            val Position = holder.layoutPosition
            // Tapping the already selected card does nothing. With selection "1" and a tap on row
            // 3, old_position is 1, the selection becomes "3", row 1 rebinds as plain, and the
            // listener receives 3 with status "view_all".
            if (selectedCoursePosition.toInt() != Position) {
                val old_position = selectedCoursePosition.toInt()
                selectedCoursePosition = Position.toString()
                notifyItemChanged(old_position)
                holder.itemView.isSelected = true
                try {
                    // The !! throws NullPointerException when no listener has been set.
                    onCardClickListenser!!.onItemClick(
                        v!!, selectedCoursePosition.toInt(),
                        "view_all", holder.position
                    )
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * In this adapter, onItemClick comes from the card layout tap and ClickCard from the row view
     * tap.
     */
    interface OnCardClickListenser {
        fun ClickCard(position: Int)
        fun ClickSelectedItem(position: Int)
        fun onItemClick(view: View?, position: Int, status: String?, viewPosition: Int)
    }

    /**
     * Looks up each child view once per inflated row, so binds only update these cached
     * references.
     */
    inner class MyView(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        var courseLevelIcon: ImageView = view.findViewById(R.id.course_level_icon)
        var courseLevelActive: ImageView = view.findViewById(R.id.active_course)
        var courseLevelInActive: ImageView = view.findViewById(R.id.in_active_course)
        var singleCourseLevelFirstName: CustomFontTextView = view.findViewById(R.id.single_course_level_name)
        var doubleCourseLevelFirstName: CustomFontTextView = view.findViewById(R.id.double_course_level_first_name)
        var doubleCourseLevelLastName: CustomFontTextView = view.findViewById(R.id.double_course_level_last_name)
        var click_full: LinearLayout = view.findViewById(R.id.card_view)
        var singleCourseLevelLayout: LinearLayout = view.findViewById(R.id.single_course_level_layout)
        var doubleCourseLevelLayout: LinearLayout = view.findViewById(R.id.double_course_level_layout)

        init {
            itemView.tag = itemView
            itemView.setOnClickListener(this@MyView)
        }

        /**
         * adapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being removed, and
         * it is passed on unchanged.
         */
        override fun onClick(v: View) {
            if (onCardClickListenser != null) {
                onCardClickListenser!!.ClickCard(adapterPosition)
            }
        }
    }
}
