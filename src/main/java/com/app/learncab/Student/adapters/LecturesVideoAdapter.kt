/*
 * Shows a list of lecture videos, one row per entry, with the lecture count, the title and a
 * watched tick or an arrow. The expiry time is shown when the entry has one; otherwise the
 * duration is shown. Taps on a row are passed to a registered listener along with the row
 * position, and nothing happens on a tap until a listener is set.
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
import com.app.learncab.Student.datamodels.LectureVideoDataModel
import com.app.learncab.Student.utilities.CustomFontTextView

class LecturesVideoAdapter(private val mContext: Context, chapters: ArrayList<LectureVideoDataModel>) :
    RecyclerView.Adapter<LecturesVideoAdapter.RecentActiveViewHolder>() {
    private var mListener: OnItemClickListener? = null
    private var chap: ArrayList<LectureVideoDataModel> = ArrayList<LectureVideoDataModel>()

    /**
     * chap is the caller's list itself, not a copy, so edits to it show up after the adapter is
     * notified.
     */
    init {
        this.chap = chapters
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentActiveViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.lectures_video_adapter, parent, false)
        return RecentActiveViewHolder(view)
    }

    inner class RecentActiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var lectureCount: CustomFontTextView = itemView.findViewById(R.id.lecture_count_value_new)
        internal var lectureName: CustomFontTextView = itemView.findViewById(R.id.lecture_new_values_new)
        internal var expireTime: CustomFontTextView = itemView.findViewById(R.id.expire_time_values)
        internal var lectureTime: CustomFontTextView = itemView.findViewById(R.id.chapter_valuess)
        internal var cardClick: LinearLayout = itemView.findViewById(R.id.lecture_video_card)
        internal var expireTimeLayout: LinearLayout = itemView.findViewById(R.id.expire_time_layout)
        internal var lectureTimeLayout: LinearLayout = itemView.findViewById(R.id.lecture_time_layout)
        internal var lectureArrowIcon: ImageView = itemView.findViewById(R.id.ic_lecture_arrow_icon)
        internal var alreadyWatchedLecture: ImageView = itemView.findViewById(R.id.already_watched)


    }

    override fun onBindViewHolder(holder: RecentActiveViewHolder, position: Int) {
        holder.lectureCount.text = chap[position].lectureCount
        holder.lectureName.text = chap[position].lectureTitle

        // lectureWatched must be a numeric string, because a non-numeric value makes parseInt
        // throw NumberFormatException. A value of 0 shows the arrow and 1 shows the tick; any
        // other number leaves both icons as the recycled holder had them.
        if (Integer.parseInt(chap[position].lectureWatched) == 0) {
            holder.alreadyWatchedLecture.visibility = View.GONE
            holder.lectureArrowIcon.visibility = View.VISIBLE
        }
        else if(Integer.parseInt(chap[position].lectureWatched) == 1) {
            holder.alreadyWatchedLecture.visibility = View.VISIBLE
            holder.lectureArrowIcon.visibility = View.GONE

        }

            // Only an exactly empty expireTime counts as none, so a blank string such as " " still
            // switches the row to the expiry layout.
            if(chap[position].expireTime == ""){
                holder.expireTimeLayout.visibility = View.GONE
                holder.lectureTimeLayout.visibility = View.VISIBLE
                holder.lectureTime.text = chap[position].lectureDuration
            }else{
                holder.lectureTimeLayout.visibility = View.GONE
                val trimCreditTimes = chap[position].expireTime
                // This logs the expiry text at error level on every bind of such a row.
                Log.e("trimCreditTimes", "===>"+ trimCreditTimes)
                holder.expireTimeLayout.visibility = View.VISIBLE
                 holder.expireTime.text =trimCreditTimes
            }



        holder.cardClick.setOnClickListener { v ->
            if (mListener != null) {
                // The position argument is always -1 here, and the row's position goes in
                // viewPosition, so a listener shared with LectureQuickMenuAdapter can tell the two
                // sources apart.
                mListener!!.onItemClick(v, -1, "view_all", holder.getPosition())
            }
        }

    }

    override fun getItemCount(): Int {
        return chap.size
    }


    /**
     * From this adapter, status is always "view_all".
     */
    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, status: String?, viewPosition: Int)
    }

    /**
     * Replaces any earlier listener.
     */
    fun SetOnItemClickListener(mItemClickListener: OnItemClickListener) {
        mListener = mItemClickListener
    }
}
