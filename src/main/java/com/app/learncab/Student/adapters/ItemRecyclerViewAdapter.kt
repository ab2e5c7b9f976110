/*
 * Shows course-level cards in a RecyclerView, each with an icon chosen by courseIcon and either a
 * one-name or a two-name layout. A tap records the row's position in row_index and passes it and
 * the course id to the optional listener. It then calls notifyDataSetChanged, so every row rebinds
 * and only the selected one gets the blue border.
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
import com.app.learncab.Student.datamodels.SectionArraryModel
import com.app.learncab.Student.utilities.CustomFontTextView
import com.bumptech.glide.Glide
import java.text.ParseException

class ItemRecyclerViewAdapter(private val context: Context, private val arrayList:ArrayList<SectionArraryModel>) : RecyclerView.Adapter<ItemRecyclerViewAdapter.ItemViewHolder>()
{
    /**
     * From this adapter, status is always "view_all", position is the position captured at bind
     * time, and viewPosition is holder.position read at tap time.
     */
    interface OnCardClickListenser {
        fun onItemClick(v: View, position: Int,status:String,viewPosition:Int,selectedCourseId:String)
    }

    /**
     * Stays null until SetOnItemClickListener runs; taps then still move the highlight but notify
     * no one.
     */
    private var onCardClickListenser: ItemRecyclerViewAdapter.OnCardClickListenser? = null
    /**
     * -1 means no card is selected; after a tap on row 2 it becomes 2, and the full rebind gives
     * only row 2 the blue border.
     */
    private var row_index=-1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val v:View=LayoutInflater.from(parent.context).inflate(R.layout.section_item_adapter,parent,false)
        return ItemViewHolder(v)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {

        // courseIcon is compared as a string; any value other than "1", "2" or "3" clears the
        // image, so a recycled holder does not keep an earlier row's icon.
        if(arrayList[position].courseIcon=="1")
        {
            Glide.with(context).load(R.drawable.ic_course_level_one).into(holder.courseLevelIcon)
        }
        else if (arrayList[position].courseIcon=="2")
        {
            Glide.with(context).load(R.drawable.ic_course_level_two).into(holder.courseLevelIcon)
        }
        else if (arrayList[position].courseIcon=="3")
        {
            Glide.with(context).load(R.drawable.ic_course_level_three).into(holder.courseLevelIcon)
        }
        else
        {
            Glide.with(context).clear(holder.courseLevelIcon)
        }
        // Only an exact empty string selects the one-line layout. Both layouts get their
        // visibility set in each branch because holders are reused between rows.
        if(arrayList[position].courseLastName=="")
        {
            holder.singleCourselevelLayout.visibility=View.VISIBLE
            holder.doubleCourselevelLayout.visibility=View.GONE
            holder.singleCourseLevelName.text= arrayList[position].courseFirstName
        }
        else{
            holder.singleCourselevelLayout.visibility=View.GONE
            holder.doubleCourselevelLayout.visibility=View.VISIBLE
            holder.doubleCourseLevelFirstName.text= arrayList[position].courseFirstName
            holder.doubleCourseLevelLastName.text= arrayList[position].courseLastName
        }

        holder.linearLayout.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // position is captured when the row is bound, so it can differ from the holder's
                // position at the moment of the tap.
                row_index=position
                try {
                    if(onCardClickListenser!=null)
                    {
                        onCardClickListenser!!.onItemClick(
                            v!!,
                            row_index,
                            "view_all",holder.position,
                            arrayList[position].courseId)
                    }
                }
                catch (e: ParseException)
                {
                    e.printStackTrace()
                }
                // Rebinding everything is what removes the border from the card selected before.
                notifyDataSetChanged()
            }
        })

        // Both backgrounds are set explicitly so a recycled holder never keeps an earlier row's
        // highlight.
        if (row_index==position)
        {
            holder.linearLayout.setBackgroundResource(R.drawable.blue_border_background)
        }else
        {
            holder.linearLayout.setBackgroundResource(R.drawable.edittext_background)
        }

    }

    override fun getItemCount(): Int {
        return arrayList.size
    }


    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    fun SetOnItemClickListener(mItemClickListener: ItemRecyclerViewAdapter.OnCardClickListenser) {
        this.onCardClickListenser = mItemClickListener
    }

    /**
     * Looks up the card's views once per holder so that binding only fills them in.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        internal var singleCourseLevelName:CustomFontTextView=itemView.findViewById(R.id.single_course_level_name)
        internal var doubleCourseLevelFirstName:CustomFontTextView=itemView.findViewById(R.id.double_course_level_first_name)
        internal var doubleCourseLevelLastName:CustomFontTextView=itemView.findViewById(R.id.double_course_level_last_name)
        internal var singleCourselevelLayout:LinearLayout=itemView.findViewById(R.id.single_course_level_layout)
        internal var doubleCourselevelLayout:LinearLayout=itemView.findViewById(R.id.double_course_level_layout)
        internal var linearLayout:LinearLayout=itemView.findViewById(R.id.linear_layout_border)
        internal var courseLevelIcon:ImageView=itemView.findViewById(R.id.course_level_icon)
    }

}
