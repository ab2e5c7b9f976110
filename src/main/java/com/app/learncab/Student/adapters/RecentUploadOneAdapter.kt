/*
 * Lists RecentUploadDataModel items in a RecyclerView, one row per item with chapter number,
 * chapter name, paper name and an icon fetched by Glide. The constructor takes the list, and
 * SetOnItemClickListener registers the tap callback. RecyclerView first asks onCreateViewHolder
 * for an inflated adapter_recent_upload_one row. It then calls onBindViewHolder to copy the item's
 * fields into that row and hook up the card's click handler.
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
import com.app.learncab.Student.datamodels.RecentUploadDataModel
import com.app.learncab.Student.utilities.CustomFontTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class RecentUploadOneAdapter(private val mContext: Context, chapters: ArrayList<RecentUploadDataModel>) : RecyclerView.Adapter<RecentUploadOneAdapter.RecentActiveViewHolder>() {
    /**
     * Keeps the reference handed to the constructor, so the adapter reflects later edits to that
     * list once notified.
     */
    private var chap = ArrayList<RecentUploadDataModel>()
    /**
     * Remains null until SetOnItemClickListener runs, and taps made while it is null are dropped.
     */
    private var mListener: OnItemClickListener? = null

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

        // The image comes from the item's icon field. Whichever branch runs, ic_papers appears
        // while loading and on a failed load, replacing whatever a recycled row showed.
        if (chap[position].icon != ""){
            val options = RequestOptions()
                    .placeholder(R.drawable.ic_papers)
                    .error(R.drawable.ic_papers)
            Glide.with(mContext).load(chap[position].icon).apply(options).into(holder.paperIcon)

        }
        else{
            val options = RequestOptions()
                    .placeholder(R.drawable.ic_papers)
                    .error(R.drawable.ic_papers)
            Glide.with(mContext).load(chap[position].icon).apply(options).into(holder.paperIcon)
        }

        // mListener is checked when the tap happens, so registering it after binding works. The
        // callback always gets -1 and view_all, plus the adapter position at tap time, which is -1
        // if the row is gone.
        holder.cardClick.setOnClickListener { view ->
            if (mListener != null) {
                mListener!!.onItemClick(view, -1, "view_all", holder.adapterPosition)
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
         * adapter_recent_upload_one must provide all five ids with these view types; they are
         * looked up once per holder.
         */
        init {
            chapterNumber = itemView.findViewById(R.id.chapter_number)
            chapterName = itemView.findViewById(R.id.chapter_name)
            paperName =itemView.findViewById(R.id.paper_name)
            cardClick =itemView.findViewById(R.id.card_view)
            paperIcon =itemView.findViewById(R.id.paper_icon)
        }
    }

    fun SetOnItemClickListener(mItemClickListener: OnItemClickListener) {
        this.mListener = mItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, status: String, viewPosition: Int)
    }
}
