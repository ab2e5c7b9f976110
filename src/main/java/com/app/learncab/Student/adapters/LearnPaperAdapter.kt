/*
 * Shows one paper card per LearnPaperNewDataModel. Each card gets a short label cut from the paper
 * name, the paper title, a faint colour tint and an optional icon loaded from a URL. The category
 * given at construction decides whether the short label is shown. A tap on a card is passed to the
 * single registered OnItemClickListener along with the holder's current adapter position.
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
import com.app.learncab.Student.datamodels.LearnPaperNewDataModel
import com.app.learncab.Student.utilities.CustomFontTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class LearnPaperAdapter(
    private var category: String,
    private val mContext: Context,
    chapters: ArrayList<LearnPaperNewDataModel>
) : RecyclerView.Adapter<LearnPaperAdapter.RecentActiveViewHolder>() {


    /**
     * The init block assigns the constructor's list by reference, replacing this empty list.
     * Changes to that list outside the adapter therefore show up in the next bind.
     */
    private var chap = ArrayList<LearnPaperNewDataModel>()
    private var mListener: OnItemClickListener? = null

    init {
        chap = chapters
    }

    fun SetOnItemClickListener(mItemClickListener: OnItemClickListener) {
        mListener = mItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(v: View?, position: Int, status: String, viewPosition: Int)
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentActiveViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.course_paper_adapter, parent, false)
        return RecentActiveViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecentActiveViewHolder, position: Int) {

        // Only "school" and "professional" (in any letter case) set the label's visibility. Any
        // other category leaves whatever visibility the recycled holder already had.
        if (category.equals("school", ignoreCase = true)) {
            holder.expireTimeValues.visibility = View.GONE
        } else if (category.equals("professional", ignoreCase = true)) {
            holder.expireTimeValues.visibility = View.VISIBLE
        }

        // Keeps the text before the first colon, or the whole name if there is no colon. For
        // example, "Paper 2: Physics" gives "Paper 2".
        var newStr = chap[position].paperName.substringBefore(":")
        holder.expireTimeValue.text = chap[position].paperTitle
        holder.expireTimeValues.text = newStr
        // A fresh drawable is set on each bind and mutated before it is tinted. This way the
        // colour applies only to this row's copy and not to state shared by other views using the
        // same resource.
        holder.cardColor.background = mContext.getDrawable(R.drawable.tags_rounded_corners)
        val backgroundAsCards = holder.cardColor.background.mutate()
        val gradientDrawableCard = backgroundAsCards as GradientDrawable
        // An empty colour keeps the drawable's own fill. For a colour such as "FF0000", the string
        // becomes "#0DFF0000", which is red at alpha 0x0D (13/255, about 5%). Text that does not
        // parse as a colour makes parseColor throw IllegalArgumentException.
        if (chap[position].paperColor.length != 0) {
            // "0D" alpha prefix gives a faint tint of the paper colour
            gradientDrawableCard.setColor(Color.parseColor("#0D" + chap[position].paperColor))
        }

        holder.cardClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The position argument is always -1. The row is identified by adapterPosition,
                // which is read at tap time, so it reflects any later moves of the item.
                if (mListener != null) mListener!!.onItemClick(
                    v,
                    -1,
                    "view_all",
                    holder.adapterPosition
                )
            }
        })

        // Spaces in the icon URL are encoded as %20 before loading. override(100) asks Glide for a
        // 100×100 pixel image. An empty icon value hides the whole icon container rather than just
        // the image.
        if(chap[position].paperIcon != ""){
            holder.cardIcon.visibility = View.VISIBLE
            var paperIconUrl = chap[position].paperIcon.replace(" ", "%20")
            Log.e("paperIconUrl","====>"+paperIconUrl)
            var requestOptions = RequestOptions()
            requestOptions = requestOptions.override(100)
            Glide.with(mContext).load(paperIconUrl).apply(requestOptions).into(holder.paperIcon)
        }else{
            holder.cardIcon.visibility = View.GONE
        }


    }

    override fun getItemCount(): Int {
        return chap.size

    }


    /**
     * Resolves the card's views once per holder. Note that expireTimeValues holds the short name
     * label and expireTimeValue holds the paper title.
     */
    inner class RecentActiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var expireTimeValues: CustomFontTextView
        internal var expireTimeValue: CustomFontTextView
        internal var cardClick: LinearLayout
        internal var cardColor: LinearLayout
        internal var cardIcon: LinearLayout
        internal var paperIcon: ImageView

        init {
            expireTimeValues = itemView.findViewById(R.id.paper_values)
            expireTimeValue = itemView.findViewById(R.id.paper_name_values)
            cardClick = itemView.findViewById(R.id.recent_active_card)
            cardColor = itemView.findViewById(R.id.card_views)
            cardIcon = itemView.findViewById(R.id.card_viewss)
            paperIcon = itemView.findViewById(R.id.paper_icon)
        }

    }


}
