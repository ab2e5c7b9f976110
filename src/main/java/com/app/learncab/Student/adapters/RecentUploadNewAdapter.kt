/*
 * Shows a list of RecentUploadOneModel items as RecyclerView rows, each with chapter number,
 * chapter name, paper name and a paper icon loaded by Glide. The caller passes the list to the
 * constructor and may register a listener with SetOnItemClickListeners. RecyclerView calls
 * onCreateViewHolder to inflate an adapter_recent_upload_one row and onBindViewHolder to fill it
 * from the item at that position. A tap on a row's card goes to the listener with the row's
 * current adapter position.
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
import com.app.learncab.Student.datamodels.RecentUploadOneModel
import com.app.learncab.Student.utilities.CustomFontTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class RecentUploadNewAdapter(private val mContext: Context, chapters: ArrayList<RecentUploadOneModel>) : RecyclerView.Adapter<RecentUploadNewAdapter.RecentActiveViewHolder>() {
    /**
     * Holds the same list object passed to the constructor, not a copy, so the caller's later
     * changes appear once the adapter is notified.
     */
    private var chap = ArrayList<RecentUploadOneModel>()
    /**
     * Stays null until SetOnItemClickListeners is called; taps before then do nothing.
     */
    private var mListener: OnItemClickListeners? = null

    init {
        this.chap = chapters
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentActiveViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_recent_upload_one, parent, false)
        return RecentActiveViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecentActiveViewHolder, position: Int) {

        holder.chapterNumber.text = chap[position].chapterNumber
        holder.chapterName.text = chap[position].chapterName
        holder.paperName.text = chap[position].paperName

        // Both branches give Glide ic_papers as the placeholder while loading and as the error
        // image if loading fails, so a recycled row shows it rather than the previous row's icon.
        if (chap[position].paperIcon != ""){
            val options = RequestOptions()
                    .placeholder(R.drawable.ic_papers)
                    .error(R.drawable.ic_papers)
            Glide.with(mContext).load(chap[position].paperIcon).apply(options).into(holder.paperIcon)

        }
        else{
            val options = RequestOptions()
                    .placeholder(R.drawable.ic_papers)
                    .error(R.drawable.ic_papers)
            Glide.with(mContext).load(chap[position].paperIcon).apply(options).into(holder.paperIcon)
        }

        // The listener is read at tap time, so one set after binding still receives taps. position
        // is always -1 and status is always view_all. viewPosition is the holder's position at the
        // moment of the tap, which can differ from the bound position and is -1 once the row is
        // removed.
        holder.cardClick.setOnClickListener { view ->
            if (mListener != null) {
                mListener!!.onItemClicks(view, -1, "view_all", holder.adapterPosition)
            }
        }
    }

    override fun getItemCount(): Int {
        return chap.size
    }

    inner class RecentActiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var chapterNumber: CustomFontTextView
        internal var chapterName: CustomFontTextView
        internal var paperName: CustomFontTextView
        internal var cardClick: LinearLayout
        internal var paperIcon: ImageView

        /**
         * The layout must contain each of these ids with a matching view type; lookups run once
         * per inflated row, not on every bind.
         */
        init {
            chapterNumber = itemView.findViewById(R.id.chapter_number)
            chapterName = itemView.findViewById(R.id.chapter_name)
            paperName =itemView.findViewById(R.id.paper_name)
            cardClick =itemView.findViewById(R.id.card_view)
            paperIcon =itemView.findViewById(R.id.paper_icon)
        }
    }

    fun SetOnItemClickListeners(mItemClickListener: OnItemClickListeners) {
        this.mListener = mItemClickListener
    }

    interface OnItemClickListeners {
        fun onItemClicks(view: View, position: Int, status: String, viewPosition: Int)
    }
}
