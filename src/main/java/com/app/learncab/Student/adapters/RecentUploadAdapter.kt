/*
 * Lists recent uploads, each showing a paper name and chapter name, and passes row taps to a
 * listener. Items come from the constructor's list and are bound by position. Nothing happens on a
 * tap until SetOnItemClickListener has supplied a listener.
 */
package com.app.learncab.Student.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.app.learncab.Student.R
import com.app.learncab.Student.datamodels.RecentUploadDataModel
import com.app.learncab.Student.utilities.CustomFontTextView

class RecentUploadAdapter(
    private val mContext: Context,
    chapters:ArrayList<RecentUploadDataModel>
) : RecyclerView.Adapter<RecentUploadAdapter.RecentActiveViewHolder>() {
    private var mListener: OnItemClickListener? =null
    /**
     * Refers to the same list the caller passed in, so its size is read live by getItemCount.
     */
    private var chap: ArrayList<RecentUploadDataModel> = arrayListOf()

    init {
        this.chap=chapters
    }

    inner class RecentActiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var paperName: CustomFontTextView = itemView.findViewById(R.id.paper_name)
        internal var chapterName: CustomFontTextView = itemView.findViewById(R.id.chapter_name)
        internal var cardClick: LinearLayout = itemView.findViewById(R.id.recent_upload_card)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentActiveViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_recent_upload, parent, false)
        return RecentActiveViewHolder(view)
    }

    /**
     * Both texts are reset on each bind so recycled rows do not keep an old upload's names.
     */
    override fun onBindViewHolder(holder: RecentActiveViewHolder, position: Int) {
        holder.paperName.text = chap[position].paperName
        holder.chapterName.text = chap[position].chapterName
        holder.cardClick.setOnClickListener {
            if (mListener != null) {
                // As with the other adapters, position is always -1 and the tapped row arrives as
                // viewPosition, taken from the holder when the tap happens.
                mListener!!.onItemClicks(it, -1, "view_all", holder.position)
            }
        }
    }

    override fun getItemCount(): Int {
        return chap.size
    }

    fun SetOnItemClickListener(mItemClickListener: OnItemClickListener) {
        this.mListener = mItemClickListener
    }

    interface OnItemClickListener {
        /**
         * Named onItemClicks, so a class implementing the other adapters' listeners needs a
         * separate method here.
         */
        fun onItemClicks(view: View?, position: Int, status: String?, viewPosition: Int)
    }
}
