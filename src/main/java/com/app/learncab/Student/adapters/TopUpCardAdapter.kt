/*
 * Shows top-up plans as cards and keeps at most one of them selected. selectedPosition records the
 * chosen card, and onBindViewHolder gives that card the top_up_custom_card background and every
 * other card plans_card. Tapping a card's inner layout moves the selection, rebinds the previously
 * chosen card so it turns back, and reports the choice through onItemClick. A tap handled by the
 * whole item view reports only its position through ClickCard.
 */
package com.app.learncab.Student.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.app.learncab.Student.R
import com.app.learncab.Student.datamodels.TopUpDataModel
import com.app.learncab.Student.utilities.CustomFontTextView

import java.text.ParseException
import java.util.ArrayList

class TopUpCardAdapter(
    private val list: ArrayList<TopUpDataModel>,
    private var onCardClickListenser: OnCardClickListenser?
) :

    RecyclerView.Adapter<TopUpCardAdapter.MyView>() {
    /**
     * -1 means no card is chosen, so every card starts with the plans_card background.
     */
    private var selectedPosition = -1

    // View Holder Class to handle Recycler View.
    inner class MyView(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        internal var topUpTitleText: CustomFontTextView
        internal var accessNumberText: CustomFontTextView
        internal var topUpAmount: CustomFontTextView
        internal var click_full: LinearLayout

        init {
            topUpTitleText = view.findViewById(R.id.top_up_title)
            accessNumberText = view.findViewById(R.id.access_lecture_number)
            topUpAmount = view.findViewById(R.id.top_up_amount)
            click_full = view.findViewById(R.id.card_view)
            this.itemView.tag = this.itemView

            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // adapterPosition is read when the tap happens, so it matches the card's current place
            // in the list.
            onCardClickListenser?.ClickCard(adapterPosition)
        }
    }

    // Override onCreateViewHolder which deals with the inflation of the card layout as an item for the RecyclerView.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyView {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.top_up_card_adapter, parent, false)

        return MyView(itemView)
    }

    // Override onBindViewHolder which deals with the setting of different data and methods related to clicks on particular items of the RecyclerView.
    override fun onBindViewHolder(holder: MyView, position: Int) {

        holder.topUpTitleText.text = list[position].title

        holder.accessNumberText.text = "Access to " + list[position].noOfCredits
        // For example an amount of 499 is shown as " ₹ 499 /- ".
        holder.topUpAmount.text = " ₹ " + list[position].amount + " /- "

        /****select a card*************/

        if (position == selectedPosition) {
            holder.itemView.isSelected = true
            holder.click_full.setBackgroundResource(R.drawable.top_up_custom_card);

        } else {
            holder.itemView.isSelected = false
            holder.click_full.setBackgroundResource(R.drawable.plans_card);
        }

        holder.click_full.setOnClickListener {
            //reset previous selected element to default
            val position = holder.layoutPosition
            // Tapping the card that is already selected does nothing. Otherwise the new position
            // is stored before notifyItemChanged, so the rebind of the old card sees it as
            // unselected; moving from card 2 to card 4 sets selectedPosition to 4 and rebinds card
            // 2 with plans_card.
            if (selectedPosition != position) {
                val prevPosition = selectedPosition
                selectedPosition = position
                notifyItemChanged(prevPosition)
                holder.itemView.isSelected = true
                // onItemClick is declared to throw ParseException, so the call is wrapped and such
                // a failure is only printed rather than passed up through the click handler.
                try {

                    onCardClickListenser!!.onItemClick(
                        it,
                        selectedPosition,
                        "view_all",
                        holder.position
                    )

                } catch (e: ParseException) {
                    e.printStackTrace()
                }

            }

        }
    }

    // Override getItemCount which Returns the length of the RecyclerView.
    override fun getItemCount(): Int { return list.size }
    @SuppressLint("NotifyDataSetChanged")
    fun DataChanged() {
        // Rebinds every card; selectedPosition is left unchanged, so the same index keeps its
        // highlight after the data changes.
        notifyDataSetChanged()
    }

    /********set on item click**********/
    fun SetOnItemClickListener(mItemClickListener: OnCardClickListenser) {
        // Replaces the listener given to the constructor; both click paths read this field at tap
        // time.
        this.onCardClickListenser = mItemClickListener
    }


    /********set on card click**********/
    interface OnCardClickListenser {
        fun ClickCard(position: Int)
        fun ClickSelectedItem(position: Int)
        @Throws(ParseException::class)
        fun onItemClick(view: View, position: Int, status: String, viewPosition: Int)
    }
}
