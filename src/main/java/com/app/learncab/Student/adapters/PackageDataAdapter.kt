/*
 * Shows purchasable package plans as cards in a RecyclerView, one PackageDataModel per row.
 * onCreateViewHolder inflates the card layout, and the inner holder looks up its text views and
 * card container once. onBindViewHolder fills those views from the list and styles the card. A
 * click on a card goes to the listener registered through SetOnItemClickListener; until one is
 * set, clicks do nothing.
 */
package com.app.learncab.Student.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.app.learncab.Student.R
import com.app.learncab.Student.datamodels.PackageDataModel
import com.app.learncab.Student.utilities.CustomFontTextView

class PackageDataAdapter(private val mContext: Context, chapters: ArrayList<PackageDataModel>) : RecyclerView.Adapter<PackageDataAdapter.RecentActiveViewHolder>(){
    /**
     * After init this holds the caller's list itself, not a copy, so later edits to that list
     * appear only after the caller notifies the adapter.
     */
    private var chap = ArrayList<PackageDataModel>()
    /**
     * Checked on every click, so a listener set after binding still receives later clicks.
     */
    private var mListener: PackageDataAdapter.OnItemClickListener? = null

    init {
        this.chap = chapters
    }

    inner class RecentActiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var packageTitle: CustomFontTextView = itemView.findViewById(R.id.package_name)
       internal var packageMonthNumber: CustomFontTextView = itemView.findViewById(R.id.month_number)
        internal var packageMonthName: CustomFontTextView = itemView.findViewById(R.id.month_name)
        internal var packageAmount: CustomFontTextView = itemView.findViewById(R.id.package_amount)
        internal var packageCredit: CustomFontTextView = itemView.findViewById(R.id.package_credits)
        internal var cardClick: LinearLayout = itemView.findViewById(R.id.card_view)
    }

//Override the methods//

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentActiveViewHolder{
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_package_plans, parent, false)

        return RecentActiveViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecentActiveViewHolder, position: Int){
        // Gradient card background when colors are given, default card otherwise
        if(chap[position].packageStartColor.isNotEmpty()&&chap[position].packageEndColor.isNotEmpty()){
           val colors = IntArray(2)
            colors[0]=Color.parseColor("#"+chap[position].packageStartColor)
            colors[1]=Color.parseColor("#"+chap[position].packageEndColor)
            // RIGHT_LEFT puts the start color at the right edge and fades to the end color at the
            // left.
            val gradient=GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors)
            gradient.cornerRadius = 10f
            gradient.setStroke(3,Color.parseColor("#40979797"))
           holder.cardClick.setBackground(gradient)

       }else{
           // Rows are recycled, so this branch resets a card that earlier showed a gradient.
           holder.cardClick.setBackgroundResource(R.drawable.plans_card)
       }
        holder.packageTitle.setText(chap[position].packageTitle)
        holder.packageMonthNumber.setText(chap[position].packageMonthNumber)
        holder.packageMonthName.setText(chap[position].packageMonthName)
        holder.packageAmount.setText(chap[position].packageAmount)
        holder.packageCredit.setText(chap[position].packageCredits)

        holder.cardClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                if (mListener != null) {
                    // Always passes -1 and the fixed status view_all. The row comes from
                    // adapterPosition, read at click time so it follows moves after binding; it
                    // can be RecyclerView.NO_POSITION while the row is being removed.
                    mListener!!.onItemClick(v, -1, "view_all", holder.adapterPosition)
                }
            }

        })
    }

    //Return size of chap//
    override fun getItemCount(): Int{
        return chap.size
    }

    open interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, status: String?, viewPosition: Int)
    }

    fun SetOnItemClickListener(mItemClickListener: PackageDataAdapter.OnItemClickListener) {
        mListener = mItemClickListener
    }
}
