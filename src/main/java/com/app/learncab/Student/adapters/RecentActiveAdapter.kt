/*
 * Lists recently active items, each showing a lecture name, chapter name and credit expiry text,
 * and forwards row taps to a listener. The list is taken in the constructor and read by position
 * in onBindViewHolder. Taps are ignored until SetOnItemClickListener is called.
 */
package com.app.learncab.Student.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.app.learncab.Student.R
import com.app.learncab.Student.datamodels.RecentActiveDataModel
import com.app.learncab.Student.utilities.CustomFontTextView

class RecentActiveAdapter(private val mContext: Context, chapters: java.util.ArrayList<RecentActiveDataModel>) :
    RecyclerView.Adapter<RecentActiveAdapter.RecentActiveViewHolder>() {
    private var mListener: OnItemClickListener? = null
    /**
     * Shares the caller's list rather than a copy of it.
     */
    private var chap: java.util.ArrayList<RecentActiveDataModel> = arrayListOf()

    init {
        this.chap = chapters
    }

    inner class RecentActiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var expireTimeValue: CustomFontTextView = itemView.findViewById(R.id.recent_active_time_value)
        internal var lectureValue: CustomFontTextView = itemView.findViewById(R.id.lectures_values)
        internal var chapterValue: CustomFontTextView = itemView.findViewById(R.id.chapter_values)
        internal var cardClick: LinearLayout = itemView.findViewById(R.id.recent_active_card)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentActiveViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.recent_active_adapter, parent, false)
        return RecentActiveViewHolder(view)
    }

    /**
     * Binding only sets text, so every field a recycled row shows is overwritten from the current
     * item.
     */
    override fun onBindViewHolder(holder: RecentActiveViewHolder, position: Int) {
        holder.lectureValue.text = chap[position].lectureName
        holder.chapterValue.text = chap[position].chapterName
        holder.expireTimeValue.text = chap[position].creditExpiry
        holder.cardClick.setOnClickListener {
            if (mListener != null) {
                // Passes -1 as position and the holder's position at tap time as viewPosition.
                // Listeners should read the row from viewPosition.
                mListener!!.onItemClick(it, -1, "view_all", holder.position)
            }
        }
    }

    override fun getItemCount(): Int {
        return chap.size
    }

    /**
     * A later call replaces the earlier listener.
     */
    fun SetOnItemClickListener(mItemClickListener: OnItemClickListener) {
        this.mListener = mItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, status: String?, viewPosition: Int)

    }

}
