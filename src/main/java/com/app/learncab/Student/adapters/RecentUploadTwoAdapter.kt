/*
 * Displays a list of recent uploads, each row showing a chapter number, chapter name, paper name
 * and a paper icon loaded with Glide. The RecyclerView layout manager calls onCreateViewHolder to
 * inflate a row and look up its views once in the holder. It then calls onBindViewHolder to fill
 * those views from the list entry at that position. Taps on a row's card go to the listener
 * registered through SetOnItemClickListener, and until one is registered, taps do nothing.
 */
package com.app.learncab.Student.adapters

import android.annotation.SuppressLint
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

import java.util.ArrayList

class RecentUploadTwoAdapter(
    private val mContext: Context,
    chapters: ArrayList<RecentUploadDataModel>
) :
    RecyclerView.Adapter<RecentUploadTwoAdapter.RecentActiveViewHolder>() {
    private var mListener: OnItemClickListener? = null
    /**
     * Refers to the caller's list itself rather than a copy, so getItemCount and onBindViewHolder
     * read whatever the caller's list currently holds.
     */
    private var chap: ArrayList<RecentUploadDataModel> = ArrayList()

    init {
        chap = chapters
    }

    // Inflate the view, called by the layout manager
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentActiveViewHolder {
        // attachToRoot is false because the RecyclerView adds the row to itself; parent is still
        // passed so the layout's own size parameters are applied.
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_recent_upload_two, parent, false)
        return RecentActiveViewHolder(v)
    }

    // Bind the view, called by the layout manager
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecentActiveViewHolder, position: Int) {
        holder.chapterNumber.text = chap[position].chapterNumber
        holder.chapterName.text = chap[position].chapterName
        holder.paperName.text = chap[position].paperName
        if (chap[position].icon != ""){
            val options = RequestOptions()
                .placeholder(R.drawable.ic_papers)
                .error(R.drawable.ic_papers)
            // The placeholder shows while the image loads, and the error drawable replaces it if
            // loading fails.
            Glide.with(mContext)
                .load(chap[position].icon)
                .apply(options)
                .into(holder.paperIcon)
        }else{
            val options = RequestOptions()
                .placeholder(R.drawable.ic_papers)
                .error(R.drawable.ic_papers)
            Glide.with(mContext)
                .load(chap[position].icon)
                .apply(options)
                .into(holder.paperIcon)
        }
        // add a click listener to the item view
        holder.cardClick.setOnClickListener {
            if (mListener != null) {
                // The position argument is -1 and the status is "view_all"; holder.adapterPosition
                // is read at tap time, so it reflects the row's current place even if items moved
                // since binding.
                mListener!!.onItemClick(it, -1, "view_all", holder.adapterPosition)
            }

        }

    }

    // ViewHolder pattern
    inner class RecentActiveViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var chapterNumber: CustomFontTextView
        internal var chapterName: CustomFontTextView
        internal var paperName: CustomFontTextView
        internal var cardClick: LinearLayout
        internal var paperIcon: ImageView

        init {
            chapterNumber = v.findViewById(R.id.chapter_number)
            chapterName=v.findViewById(R.id.chapter_name)
            paperName=v.findViewById(R.id.paper_name)
            cardClick=v.findViewById(R.id.card_view)
            paperIcon = v.findViewById(R.id.paper_icon)

        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, status: String, viewPosition: Int)
    }

    // Return the size of your dataset, called by the layout manager
    override fun getItemCount(): Int {
        return chap.size
    }

    fun SetOnItemClickListener(mItemClickListener: OnItemClickListener) {
        this.mListener = mItemClickListener
    }
}
