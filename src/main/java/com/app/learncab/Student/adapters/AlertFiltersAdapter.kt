/*
 * Adapts FilterItems rows through the shared alert_filter layout. The host owns both the list,
 * through addAlertFilter, and the highlighted index, through selectedItem. A tap only reports to
 * the callback registered with setOnClick, and the highlight stays where it is until the host
 * changes it.
 */
package com.app.learncab.Student.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.learncab.Student.R
import com.app.learncab.Student.datamodels.FilterItems
import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.RecyclerviewCallbacks

/**
 * Rows of the My Posts sort popup ("Latest", "Oldest"). The selected row is shown in blue; a tap
 * on another row is reported to the callback, and a tap on the selected row is not.
 */
class AlertFiltersAdapter(private val mContext: Context) : RecyclerView.Adapter<AlertFiltersAdapter.FilterViewHolder>() {
    private val items = ArrayList<FilterItems>()
    /**
     * Starts at -1, so no row is blue before the host picks one.
     */
    private var selected = -1
    private var callbacks: RecyclerviewCallbacks<FilterItems>? = null

    inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var icon: ImageView = itemView.findViewById(R.id.filter_icon)
        internal var name: CustomFontTextView = itemView.findViewById(R.id.filter_name)
    }

    /**
     * Swapping the items does not reset selected; an index set earlier keeps marking the row now
     * at that position.
     */
    fun addAlertFilter(filters: List<FilterItems>) {
        items.clear()
        items.addAll(filters)
        notifyDataSetChanged()
    }

    /**
     * A full rebind is needed because both the old and the new highlighted rows change colour.
     */
    fun selectedItem(position: Int) {
        selected = position
        notifyDataSetChanged()
    }

    fun setOnClick(click: RecyclerviewCallbacks<FilterItems>) {
        callbacks = click
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.adapter_alert_filter, parent, false)
        return FilterViewHolder(view)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.icon)
        holder.name.text = item.name
        // The row at the selected index gets blue_new, and every other row gets black.
        holder.name.setTextColor(mContext.resources.getColor(if (position == selected) R.color.blue_new else R.color.black))
        // adapterPosition is taken when the tap happens. If selected is 1, tapping row 0 sends
        // (view, 0, items[0]) and tapping row 1 sends nothing. The adapter does not update
        // selected here.
        holder.itemView.setOnClickListener { view -> if (holder.adapterPosition != selected) callbacks?.onItemClick(view, holder.adapterPosition, items[holder.adapterPosition]) }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
