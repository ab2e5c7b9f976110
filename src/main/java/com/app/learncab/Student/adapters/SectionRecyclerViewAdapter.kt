/*
 * Shows a vertical list of sections, each with a label, a brief label and a nested two-column grid
 * of that section's items. onBindViewHolder fills the labels from the SectionModel at the given
 * position. It then hands that section's itemArrayList to a fresh ItemRecyclerViewAdapter inside
 * the row's inner RecyclerView.
 */
package com.app.learncab.Student.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.learncab.Student.R
import com.app.learncab.Student.datamodels.SectionArraryModel
import com.app.learncab.Student.datamodels.SectionModel

import java.util.ArrayList

class SectionRecyclerViewAdapter(
    private val mContext: Context,
    chapters: ArrayList<SectionModel>
) :

    RecyclerView.Adapter<SectionRecyclerViewAdapter.RecentActiveViewHolder>() {

    private var mListener: OnItemClickListener? = null
    /**
     * Overwritten on every bind, so it only holds the section bound most recently, not the one
     * belonging to any particular row.
     */
    private lateinit var sectionModel: SectionModel
    private var chap: ArrayList<SectionModel> = ArrayList()
    private var itemArray: ArrayList<SectionArraryModel> = ArrayList()
    private var context: Context


    init {
        chap = chapters
        context = mContext
    }

    // Inflate the view, called by the layout manager
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentActiveViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.section_adapter, parent, false)
        return RecentActiveViewHolder(v)
    }

    // Bind the view, called by the layout manager
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecentActiveViewHolder, position: Int) {
        sectionModel = chap[position]
        holder.courseName.text = sectionModel.sectionLabel
        holder.courseNameBrief.text = sectionModel.sectionLabelBrief

        // lets set up recycler view
        holder.itemRecyclerView.setHasFixedSize(true)
        // Nested scrolling is turned off so the inner grid does not scroll on its own and the
        // outer list handles scrolling.
        holder.itemRecyclerView.setNestedScrollingEnabled(false)
        // A new layout manager and adapter are made on each bind because a recycled holder may
        // have shown a different section; for example five items give three grid rows of two, with
        // the last row half full.
        var layoutManager = GridLayoutManager(context, 2)
        holder.itemRecyclerView.setLayoutManager(layoutManager)
        var adapter = ItemRecyclerViewAdapter(context, sectionModel.itemArrayList)
        holder.itemRecyclerView.setAdapter(adapter)
    }

    // ViewHolder pattern
    inner class RecentActiveViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var itemRecyclerView: RecyclerView
        internal var courseName: TextView
        internal var courseNameBrief: TextView

        init {
            // Views are looked up once when the holder is created and reused across binds.
            itemRecyclerView = v.findViewById(R.id.item_recycler_view)
            courseName = v.findViewById(R.id.section_label)
            courseNameBrief = v.findViewById(R.id.section_label_value)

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
