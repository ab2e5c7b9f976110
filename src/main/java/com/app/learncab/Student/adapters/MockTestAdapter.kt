/*
 * Shows a list of mock test papers as cards and reports card taps to one registered listener. Each
 * bind splits a paper name at its first colon into a number view and a name view. A caller must
 * register the listener through SetOnItemClickListeners, or taps do nothing. The adapter keeps the
 * list it was given rather than a copy, so changes to that list appear after a notify call.
 */
package com.app.learncab.Student.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.app.learncab.Student.R
import com.app.learncab.Student.datamodels.MockTestPaperModel
import com.app.learncab.Student.utilities.CustomFontTextView

class MockTestAdapter(
    private var category: String,
    private val mContext: Context,
    chapters: java.util.ArrayList<MockTestPaperModel>
) :
    RecyclerView.Adapter<MockTestAdapter.RecentActiveViewHolder>() {

    private var chap: java.util.ArrayList<MockTestPaperModel> = java.util.ArrayList()
    private var mListeners: OnItemClickListeners? = null

    init {
        chap = chapters
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentActiveViewHolder {
        return RecentActiveViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_mock_test,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecentActiveViewHolder, position: Int) {
        // Paper names have the form "<number>:<name>"
        val part1 = chap.get(position).paperName.substringAfter(":")
        holder.expireTimeValue.text = part1
        val part2 = chap.get(position).paperName.substringBefore(":")
        holder.expireTimeValues.text = part2

        holder.cardClick.setOnClickListener {
            if (mListeners != null && mListeners != null) {
                // The position argument is fixed at -1 and the status at "view_all". The row index
                // is read when the tap happens, not at bind time, so it follows later moves and
                // can be RecyclerView.NO_POSITION if the row is being removed.
                mListeners!!.onItemClick(it, -1, "view_all", holder.adapterPosition)
            }
        }
    }

    interface OnItemClickListeners {
        fun onItemClick(view: View, position: Int, status: String, viewPosition: Int)
    }

    override fun getItemCount(): Int {
        return chap!!.size
    }

    inner class RecentActiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var expireTimeValues: CustomFontTextView =
            itemView.findViewById(R.id.paper_number)
        internal var expireTimeValue: CustomFontTextView =
            itemView.findViewById(R.id.paper_name)
        internal var cardClick: RelativeLayout =
            itemView.findViewById(R.id.chapter_card_Click)
        internal var paperArrow: LinearLayout =
            itemView.findViewById(R.id.paper_arrow)

    }

    fun SetOnItemClickListeners(mItemClickListener: OnItemClickListeners) {
        mListeners = mItemClickListener
    }


}
