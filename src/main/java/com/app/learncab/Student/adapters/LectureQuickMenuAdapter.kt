/*
 * Shows a list of papers as a quick menu in which one row is highlighted as selected. The adapter
 * keeps the selected row index as its own state, and every bind styles each row from it. A tap on
 * a different row moves that index, rebinds the old and new rows, and reports the new index to the
 * registered listener. The category decides whether each row shows its number next to the name.
 */
package com.app.learncab.Student.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.app.learncab.Student.R
import com.app.learncab.Student.datamodels.LearnPaperNewDataModel
import com.app.learncab.Student.utilities.CustomFontTextView

import java.text.ParseException

/**
 * selectedPosition starts at the value the caller passes and changes only inside the click handler
 * set up in onBindViewHolder; category and planId are read again on each bind.
 */
class LectureQuickMenuAdapter (private var category: String, private val mContext: Context, chapters: ArrayList<LearnPaperNewDataModel>, private var  selectedPosition: Int, private var planId: String , private var selectedPaperName: String) :
    RecyclerView.Adapter<LectureQuickMenuAdapter.RecentActiveViewHolder>() {
    private var mListeners: OnItemClickListener? = null
    private var chap: ArrayList<LearnPaperNewDataModel> = ArrayList()

    /**
     * chap holds the caller's list itself, not a copy, so later changes to that list appear once
     * the adapter is notified.
     */
    init {
        this.chap = chapters
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentActiveViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.adapter_lecture_quick_menu, parent, false)
        return RecentActiveViewHolder(view)
    }

    inner class RecentActiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var expireTimeValues: CustomFontTextView = itemView.findViewById(R.id.paper_number)
        internal var expireTimeValue: CustomFontTextView = itemView.findViewById(R.id.paper_name)
        internal var cardClick: LinearLayout = itemView.findViewById(R.id.recent_active_card)
        internal var paperArrow: LinearLayout = itemView.findViewById(R.id.paper_arrow)


    }

    override fun onBindViewHolder(holder: RecentActiveViewHolder, position: Int) {
      // Both checks ignore case. For a category that is neither school nor professional, the
      // number view keeps whatever visibility the recycled holder last had.
      if(category.equals("school", true)){
           holder.expireTimeValues.visibility = View.GONE

        }
        else if(category.equals("professional", true)){
           holder.expireTimeValues.visibility = View.VISIBLE
        }

        // The number comes from paperLabel rather than paperName. With no colon the whole
        // string is shown, so "4: Audit" gives "4" and "Audit" gives "Audit".
        holder.expireTimeValue.text = chap[position].paperName
        // Paper number is the part of the name before the colon
        holder.expireTimeValues.text = chap[position].paperLabel.substringBefore(":")
        // Taps do nothing until a listener is set, and tapping the row that is already selected
        // does nothing either.
        holder.cardClick.setOnClickListener { v ->
            if (mListeners != null) {
                // The layout position is read when the tap happens, not taken from the bind-time
                // position, so it is still correct after rows shift.
                val pos = holder.getLayoutPosition()
                if (selectedPosition != pos) {
                    val p =  selectedPosition
                    selectedPosition = pos
                    // Rebinding both rows moves the bold name and hidden arrow from one to the
                    // other. For example, with row 2 selected, tapping row 5 rebinds rows 2 and 5
                    // and calls the listener with position 5.
                    notifyItemChanged(p)
                    notifyItemChanged(selectedPosition)
                    // This marks the tapped view selected at once, before its rebind runs.
                    holder.itemView.setSelected(true)
                    // Only a ParseException thrown by the listener is caught here; any other
                    // exception propagates.
                    try {
                        mListeners!!.onItemClick(v, selectedPosition, "view_all" , holder.adapterPosition)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // planId decides which branch runs, but both branches apply the same styling, so the look
        // of a row depends only on whether it is the selected one.
        if(planId.isEmpty()){
            // The selected row gets a bold white name and a hidden arrow. Other rows get a
            // semibold name in light blue (quick_menu_text) with the arrow shown.
            if (position == selectedPosition) {
                holder.itemView.setSelected(true)
                holder.expireTimeValue.setTextColor(mContext.resources.getColor(R.color.white))
                holder.paperArrow.visibility = View.INVISIBLE
                // The typeface is loaded from assets again on every bind.
                holder.expireTimeValue.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/NunitoSans-Bold.ttf"));

            } else {
                holder.itemView.setSelected(false)
                holder.expireTimeValue.setTextColor(mContext.resources.getColor(R.color.quick_menu_text))
                holder.paperArrow.visibility = View.VISIBLE
                holder.expireTimeValue.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/NunitoSans-SemiBold.ttf"));

            }
        }else{
            if (position == selectedPosition) {
                holder.itemView.setSelected(true)
                holder.expireTimeValue.setTextColor(mContext.resources.getColor(R.color.white))
                holder.paperArrow.visibility = View.INVISIBLE
                holder.expireTimeValue.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/NunitoSans-Bold.ttf"));
            } else {
                holder.itemView.setSelected(false)
                holder.expireTimeValue.setTextColor(mContext.resources.getColor(R.color.quick_menu_text))
                holder.paperArrow.visibility = View.VISIBLE
                holder.expireTimeValue.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/NunitoSans-SemiBold.ttf"));
            }

        }



    }
    override fun getItemCount(): Int {
        return chap.size
    }


    /**
     * From this adapter, position is the newly selected index, status is always "view_all" and
     * viewPosition is the holder's adapter position.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, status: String?, viewPosition: Int)
    }

    /**
     * Replaces any earlier listener.
     */
    fun SetOnItemClickListener(mItemClickListener: OnItemClickListener) {
        mListeners = mItemClickListener
    }
}
