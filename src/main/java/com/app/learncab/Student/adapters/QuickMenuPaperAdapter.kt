/*
 * Shows a list of papers as selectable rows and reports taps to a listener the caller registers.
 * The constructor takes the list, a category that decides whether the paper label column shows,
 * and the row that starts out highlighted. onBindViewHolder fills each row and styles it by
 * comparing its position with selectedPosition. A tap on a different row moves selectedPosition,
 * redraws both the old and new rows so only one stays highlighted, then calls the listener. The
 * listener must be set through SetOnItemClickListeners before taps do anything.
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
import com.app.learncab.Student.datamodels.LearnPaperNewsDataModel
import com.app.learncab.Student.utilities.CustomFontTextView

import java.text.ParseException

/**
 * selectedPosition is changed by row taps and read on every bind, so it is the single source of
 * which row is highlighted. planId and selectedPaperName are constructor state the shown code does
 * not use to tell rows apart.
 */
class QuickMenuPaperAdapter(private var category:String,private val mContext: Context, chapters: java.util.ArrayList<LearnPaperNewsDataModel>,private var selectedPosition: Int,private var planId: String,private var selectedPaperName: String) :
    RecyclerView.Adapter<QuickMenuPaperAdapter.RecentActiveViewHolder>() {
    private var mListeners: OnItemClickListeners? = null
    /**
     * Holds the caller's list by reference, so the caller's later edits show up only after the
     * caller notifies this adapter.
     */
    private var chap: java.util.ArrayList<LearnPaperNewsDataModel> = arrayListOf()

    init {
        this.chap = chapters
    }

    inner class RecentActiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var expireTimeValues: CustomFontTextView = itemView.findViewById(R.id.paper_number)
        internal var expireTimeValue: CustomFontTextView = itemView.findViewById(R.id.paper_name)
        internal var cardClick: LinearLayout = itemView.findViewById(R.id.recent_active_card)
        internal var paperArrow: LinearLayout = itemView.findViewById(R.id.paper_arrow)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentActiveViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_quick_menu_paper, parent, false)
        return RecentActiveViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecentActiveViewHolder, position: Int) {
        // The match ignores case. For any other category the label's visibility is left as a
        // recycled holder last had it.
        if (category.equals("school",true)){
            holder.expireTimeValues.visibility = View.GONE
        } else if (category.equals("professional",true)){
            holder.expireTimeValues.visibility = View.VISIBLE
        }
        holder.expireTimeValue.text = chap[position].paperName
        val fullString: String = chap[position].paperLabel
        // Keeps the text before the first colon, so "Paper 1: Accounts" becomes "Paper 1". A label
        // with no colon is shown whole.
        val par1 = fullString.substringBefore(":")
        holder.expireTimeValues.text=par1

        // Does nothing until a listener is set, and tapping the row that is already selected does
        // nothing either.
        holder.cardClick.setOnClickListener {
            if (mListeners != null) {
                // Reads the position from the holder at tap time, because the bound position may
                // be stale after items move.
                val pos = holder.layoutPosition
                if (selectedPosition != pos) {
                    holder.let {
                        // Redraws the old row so it drops its highlight. The new row is marked
                        // here and redrawn too so it takes the highlight.
                        notifyItemChanged(selectedPosition)
                        selectedPosition = pos
                        it.itemView.isSelected = true
                        notifyItemChanged(selectedPosition)
                    }
                    try {
                        // The listener receives the new selected index, the "view_all" status and
                        // the holder's adapter position. A ParseException thrown by the listener
                        // is only printed, so the selection change still stands.
                        mListeners!!.onItemClick(it, selectedPosition, "view_all", holder.adapterPosition)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // In both branches the selected row gets white bold text and a hidden arrow, and every
        // other row gets the normal colour, semi-bold text and a visible arrow.
        if (planId.isNullOrEmpty()){
            if (position == selectedPosition){
                holder.itemView.isSelected = true
                holder.expireTimeValue.setTextColor(mContext.resources.getColor(R.color.white))
                holder.paperArrow.visibility = View.INVISIBLE

                // The font is loaded from the app's assets on every bind of a row.
                val typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/NunitoSans-Bold.ttf")
                holder.expireTimeValue.setTypeface(typeface);
            }
            else {
                holder.itemView.isSelected = false
                holder.expireTimeValue.setTextColor(mContext.resources.getColor(R.color.quick_menu_text))
                holder.paperArrow.visibility = View.VISIBLE

                val typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/NunitoSans-SemiBold.ttf")
                holder.expireTimeValue.setTypeface(typeface);
            }
        } else{
            if (position == selectedPosition){
                holder.itemView.isSelected = true
                holder.expireTimeValue.setTextColor(mContext.resources.getColor(R.color.white))
                holder.paperArrow.visibility = View.INVISIBLE

                val typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/NunitoSans-Bold.ttf")
                holder.expireTimeValue.setTypeface(typeface);
            }
            else {
                holder.itemView.isSelected = false
                holder.expireTimeValue.setTextColor(mContext.resources.getColor(R.color.quick_menu_text))
                holder.paperArrow.visibility = View.VISIBLE

                val typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/NunitoSans-SemiBold.ttf")
                holder.expireTimeValue.setTypeface(typeface);
            }

        }

    }

    /**
     * Row count follows the shared list's current size.
     */
    override fun getItemCount(): Int {
        return chap.size
    }

    /**
     * Replaces any earlier listener, so only one receives clicks.
     */
    fun SetOnItemClickListeners(mItemClickListeners: OnItemClickListeners) {
        this.mListeners = mItemClickListeners
    }

    interface OnItemClickListeners {
        /**
         * position is the selected index and viewPosition is the adapter position at tap time.
         */
        fun onItemClick(view: View?, position: Int, status: String?, viewPosition: Int)

    }

}
