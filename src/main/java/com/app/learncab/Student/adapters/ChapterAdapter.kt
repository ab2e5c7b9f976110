/*
 * Binds a list of chapter records to RecyclerView rows, filling each row's three text views with
 * the chapter's number, title and lecture count. Rows are inflated from the chapter_adapter
 * layout. Each row's card passes taps to a listener registered through SetOnItemClickListener. A
 * tap reports position -1 and status "view_all", so the receiver must use the last argument to
 * find the chapter.
 */
package com.app.learncab.Student.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.app.learncab.Student.R
import com.app.learncab.Student.datamodels.ChapterDataModel
import com.app.learncab.Student.utilities.CustomFontTextView

class ChapterAdapter(
        private val mContext: Context,
        chapters: ArrayList<ChapterDataModel>
) : RecyclerView.Adapter<ChapterAdapter.RecentActiveViewHolder>() {
    private var mListener: OnItemClickListener? = null
    private var chap = ArrayList<ChapterDataModel>()

    init {
        // The caller's list is kept by reference, so the caller must notify the adapter after
        // changing it.
        chap = chapters
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentActiveViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.chapter_adapter, parent, false)
        return RecentActiveViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecentActiveViewHolder, position: Int) {
        holder.chapterCount.text = chap[position].number
        holder.chapterName.text = chap[position].title
        holder.lectureCount.text = chap[position].getLectureLength

        // The lambda reads mListener at tap time, so a listener set after binding still works, and
        // taps before one is set do nothing.
        holder.cardClick.setOnClickListener { v ->
            if (mListener != null) {
                // The holder's position is read at tap time, not captured at bind time.
                mListener!!.onItemClick(v, -1, "view_all", holder.position)
            }
        }
    }

    override fun getItemCount(): Int {
        return chap.size
    }

    fun SetOnItemClickListener(mItemClickListener: OnItemClickListener) {
        this.mListener = mItemClickListener
    }

    inner class RecentActiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var chapterCount: CustomFontTextView
        internal var chapterName: CustomFontTextView
        internal var lectureCount: CustomFontTextView

        internal var cardClick: LinearLayout

        init {
            this.chapterCount = itemView.findViewById(R.id.chapter_count_value_new)
            this.chapterName = itemView.findViewById(R.id.chapter_new_values_new)
            this.lectureCount = itemView.findViewById(R.id.lecture_count_values_new)
            this.cardClick = itemView.findViewById(R.id.recent_active_card)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, status: String, viewPosition: Int)
    }
}
