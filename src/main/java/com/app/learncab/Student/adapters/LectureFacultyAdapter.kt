/*
 * Shows faculty members in recycler cards, one per element of the list passed in.
 * onCreateViewHolder inflates the card, and its holder finds the name, profession, image and
 * description views once. onBindViewHolder copies the element's texts into those views and starts
 * a Glide load of the faculty image into the circular view. The adapter keeps the caller's list by
 * reference and has no click handling.
 */
package com.app.learncab.Student.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.learncab.Student.R
import com.app.learncab.Student.datamodels.PaperFacultyDataModel
import com.app.learncab.Student.utilities.CustomFontTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class LectureFacultyAdapter(private val mContext: Context, chapters: ArrayList<PaperFacultyDataModel>) : RecyclerView.Adapter<LectureFacultyAdapter.RecentActiveViewHolder>() {

    private var chap: ArrayList<PaperFacultyDataModel> = ArrayList()

    init {
        // Keeps the caller's list itself, so later changes to it show once the adapter is
        // notified.
        this.chap = chapters
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LectureFacultyAdapter.RecentActiveViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_faculty_overview, parent, false)

        return RecentActiveViewHolder(v)
    }

    override fun onBindViewHolder(holder: LectureFacultyAdapter.RecentActiveViewHolder, position: Int) {

        holder.facultyName.text = chap[position].facultyName
        holder.facultyProfession.text = chap[position].facultyProfession

        // Both branches build the same request. ic_lc_background shows while the image loads and
        // again if the load fails, and fitCenter scales the image to fit inside the circular view.
        if (chap[position].facultyImage != "") {
            val options = RequestOptions()
                    .placeholder(R.drawable.ic_lc_background)
                    .fitCenter()
                    .error(R.drawable.ic_lc_background)

            // Glide.with(mContext) ties the request to that context's lifecycle, and into() on a
            // recycled holder cancels that holder's earlier load.
            Glide.with(mContext)
                    .load(chap[position].facultyImage)
                    .apply(options)
                    .into(holder.facultyImage)
        } else {
            val options = RequestOptions()
                    .placeholder(R.drawable.ic_lc_background)
                    .fitCenter()
                    .error(R.drawable.ic_lc_background)

            Glide.with(mContext)
                    .load(chap[position].facultyImage)
                    .apply(options)
                    .into(holder.facultyImage)
        }
        holder.facultyDescription.text = chap[position].facultyDescription
    }

    override fun getItemCount(): Int {
        return chap.size
    }

    inner class RecentActiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal var facultyName: CustomFontTextView = itemView.findViewById(R.id.faculty_name)

        internal var facultyProfession: CustomFontTextView = itemView.findViewById(R.id.faculty_profession)

        internal var facultyImage: CircleImageView = itemView.findViewById(R.id.faculty_image)

        internal var facultyDescription: CustomFontTextView = itemView.findViewById(R.id.faculty_description)

    }
}
