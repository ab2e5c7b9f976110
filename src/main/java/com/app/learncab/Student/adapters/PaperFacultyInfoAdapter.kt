/*
 * Shows faculty members in a RecyclerView, one PaperFacultyDataModel per row, with name,
 * profession, description and a circular photo. onCreateViewHolder inflates the row, and the
 * holder caches its views once. onBindViewHolder fills those views from the list and starts a
 * Glide load for the photo. The adapter keeps the caller's list reference and has no click
 * handling.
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

class PaperFacultyInfoAdapter(private val mContext: Context, chapters: ArrayList<PaperFacultyDataModel>) : RecyclerView.Adapter<PaperFacultyInfoAdapter.RecentActiveViewHolder>(){
    private var chap = ArrayList<PaperFacultyDataModel>()
    init {
        this.chap = chapters
    }

    inner class RecentActiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var facultyName: CustomFontTextView = itemView.findViewById(R.id.faculty_name)
       internal var facultyProfession: CustomFontTextView = itemView.findViewById(R.id.faculty_profession)
        internal var facultyImage: CircleImageView = itemView.findViewById(R.id.faculty_image)
        internal var facultyDescription: CustomFontTextView = itemView.findViewById(R.id.faculty_description)
    }

//Override the methods//

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentActiveViewHolder{
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_paper_faculty_info, parent, false)
        return RecentActiveViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecentActiveViewHolder, position: Int){
        holder.facultyName.setText(chap[position].facultyName)
        holder.facultyProfession.setText(chap[position].facultyProfession)
        // Both branches build the same request, so an empty image URL goes through Glide like any
        // other value.
        if(chap[position].facultyImage!="") {
            // The placeholder shows while the load runs, and the error drawable replaces it if the
            // load fails. fitCenter scales the image to fit inside the view and keeps its aspect
            // ratio.
            val options = RequestOptions()
                .placeholder(R.drawable.ic_lc_background)
                .fitCenter()
                .error(R.drawable.ic_lc_background)
            // Glide.with(mContext) ties the request to that context's lifecycle. Loading into the
            // holder's view replaces any earlier request on a recycled row, so an old photo does
            // not land in a new row.
            Glide.with(mContext)
                .load(chap[position].facultyImage)
                .apply(options)
                .into(holder.facultyImage)
        }else{
            val options = RequestOptions()
                .placeholder(R.drawable.ic_lc_background)
                .fitCenter()
                .error(R.drawable.ic_lc_background)
            Glide.with(mContext)
                .load(chap[position].facultyImage)
                .apply(options)
                .into(holder.facultyImage)
        }
        holder.facultyDescription.setText(chap[position].facultyDescription)
    }

    //Return size of chap//
    override fun getItemCount(): Int{
        return chap.size
    }
}
