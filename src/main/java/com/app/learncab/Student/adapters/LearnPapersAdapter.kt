/*
 * Fills recycler cards with paper entries, one card per element of the list passed in, and reports
 * card taps to a listener. onCreateViewHolder inflates the card, and the holder looks up its views
 * once. onBindViewHolder then sets the title and a short name, and gives the card either a locked
 * look or a tinted look with an optional icon loaded by Glide. The category given at construction
 * decides whether the short name is shown. Taps are reported only after a listener is registered
 * through SetOnNewItemClickListener; without one, a tap does nothing.
 */
package com.app.learncab.Student.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.app.learncab.Student.R
import com.app.learncab.Student.datamodels.LearnPaperNewsDatasModel
import com.app.learncab.Student.utilities.CustomFontTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.util.ArrayList

class LearnPapersAdapter(private var category: String, private val mContext: Context, chapters: ArrayList<LearnPaperNewsDatasModel>) : RecyclerView.Adapter<LearnPapersAdapter.RecentActiveViewHolder>() {

    /**
     * Replaced in init by the caller's list itself, not a copy, so changes to that list show here
     * once the adapter is notified.
     */
    private var chap: ArrayList<LearnPaperNewsDatasModel> = ArrayList()

    private var mListener: OnNewItemClickListener? = null

    init {
        this.chap = chapters
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentActiveViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.new_paper_adapter, parent, false)

        return RecentActiveViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecentActiveViewHolder, position: Int) {

        //checking condition to whether adaptercard is for professional dashboard or school ,college dashboard
        if (category.equals("school", ignoreCase = true)) {
            // Only "school" and "professional", in any letter case, change this visibility; any
            // other category leaves it as the layout or an earlier bind left it.
            holder.expireTimeValues.visibility = View.GONE
        } else if (category.equals("professional", ignoreCase = true)) {
            holder.expireTimeValues.visibility = View.VISIBLE
        }

        //splitting the paper name before the ':' symbol
        val paperNameTime = chap[position].paperName
        // Keeps the text before the first colon, so "Paper 1: Accounts" gives "Paper 1"; a name
        // with no colon is kept whole.
        val paperNameString = paperNameTime.substringBefore(":")
        holder.expireTimeValue.text = chap[position].paperTitle
        holder.expireTimeValues.text = paperNameString
        val paperLockStatus: Boolean = chap[position].lockStatus
        //checking for paper locked or not
        if (paperLockStatus) {
            // A locked card gets the lock background on both layouts and shows the lock icon, and
            // it skips the colour and icon steps below.
            holder.cardClick.setBackgroundResource(R.drawable.paper_card_lock)
            holder.cardColor.setBackgroundResource(R.drawable.paper_card_lock)
            holder.paperLockIcon.visibility = View.VISIBLE
        } else {
            holder.cardClick.background = null
            holder.cardColor.visibility = View.VISIBLE
            holder.cardColor.background = mContext.getDrawable(R.drawable.tags_rounded_corners)
            holder.paperLockIcon.visibility = View.GONE

            // mutate() gives this card its own drawable state, so setting its colour does not tint
            // other cards inflated from the same resource.
            val cardBackgroundDrawable = holder.cardColor.background.mutate() as GradientDrawable

            //checking for the paper color
            val paperColor: String = chap[position].paperColor

            if (!paperColor.isEmpty()) {
                // A fixed alpha byte is put in front, so paperColor must be six hex digits:
                // "FF0000" becomes "#0DFF0000". Any other length or non-hex text makes parseColor
                // throw.
                cardBackgroundDrawable.setColor(Color.parseColor("#0D" + chap[position].paperColor))
            }

            if (chap[position].paperIcon != "") {
                holder.cardIcon.visibility = View.VISIBLE
                var paperIconUrl: String = chap[position].paperIcon
                // Spaces are percent-encoded so that an address with spaces in its file name can
                // still be loaded.
                paperIconUrl = paperIconUrl.replace(" ", "%20")

                Log.e("paperIconUrl", "====>" + paperIconUrl)

                // override(100) makes Glide decode the icon at 100 by 100 pixels.
                val options = RequestOptions()
                        .override(100)

                Glide.with(mContext)
                        .load(paperIconUrl)
                        .apply(options)
                        .into(holder.paperIcon)
            } else {
                holder.cardIcon.visibility = View.GONE
            }
        }

        // The position comes from adapterPosition at tap time, so it still matches the item if the
        // list has shifted since the bind. It is RecyclerView.NO_POSITION (-1) while the holder is
        // not tied to an item. The listener always receives -1 as position and "view_all" as
        // status.
        holder.cardClick.setOnClickListener { v ->
            if (mListener != null) {
                mListener!!.onNewItemClick(v, -1, "view_all", holder.adapterPosition)
            }
        }
    }

    override fun getItemCount(): Int {
        return chap.size
    }

    inner class RecentActiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal var expireTimeValues: CustomFontTextView = itemView.findViewById(R.id.paper_values)

        internal var expireTimeValue: CustomFontTextView = itemView.findViewById(R.id.paper_name_values)

        internal var cardClick: LinearLayout = itemView.findViewById(R.id.recent_active_card)

        internal var cardColor: LinearLayout = itemView.findViewById(R.id.card_views)
        internal var cardIcon: LinearLayout = itemView.findViewById(R.id.card_viewss)

        internal var paperIcon: ImageView = itemView.findViewById(R.id.paper_icon)
        internal var paperLockIcon: ImageView = itemView.findViewById(R.id.lock_icon)
    }

    interface OnNewItemClickListener {
        fun onNewItemClick(view: View, position: Int, status: String, viewPosition: Int)
    }

    fun SetOnNewItemClickListener(mItemClickListener: OnNewItemClickListener) {
        this.mListener = mItemClickListener
    }
}
