/*
 * Displays RecentUploadTwoModel entries as RecyclerView rows showing chapter number, chapter name,
 * paper name and a Glide-loaded paper icon. The list comes in through the constructor, and a click
 * listener can be attached with SetOnItemClickListeners. onCreateViewHolder inflates an
 * adapter_recent_upload_one row and caches its views in the holder. onBindViewHolder then fills
 * that row from the entry at its position and wires the card tap to the listener.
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
import com.app.learncab.Student.datamodels.RecentUploadTwoModel
import com.app.learncab.Student.utilities.CustomFontTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class RecentUploadNewsAdapter(private val mContext: Context, chapters: ArrayList<RecentUploadTwoModel>) : RecyclerView.Adapter<RecentUploadNewsAdapter.RecentActiveViewHolder>() {
    /**
     * Points to the caller's own ArrayList, so items added or removed there are shown after the
     * matching notify call.
     */
    private var chap = ArrayList<RecentUploadTwoModel>()
    /**
     * Null until a listener is registered; card taps are ignored while it is null.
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

        // In either branch the Glide request uses ic_papers while the image loads and if it fails.
        // A reused row therefore never keeps the icon of the entry it showed before.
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

        // The lambda checks mListener on each tap rather than at bind time. It passes -1 as
        // position and view_all as status, plus holder.adapterPosition read when tapped. That
        // value follows later moves and is -1 if the row has been removed.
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
         * Each id must exist in adapter_recent_upload_one with the declared view type; the lookups
         * happen only when a row is created.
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
