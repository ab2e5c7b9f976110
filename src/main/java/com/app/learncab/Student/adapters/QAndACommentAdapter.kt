/*
 * Displays a list of comment records in a RecyclerView. Each row is drawn as either a faculty
 * reply (avatar, name, HTML body, time) or a student reply (name, HTML body, time).
 * onCreateViewHolder inflates one layout that holds both variants. The view holder looks up every
 * child view once, and onBindViewHolder chooses the variant from commentUserType, showing one
 * layout and hiding the other. Each timestamp goes through convert_date before it is shown.
 */
package com.app.learncab.Student.adapters

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.learncab.Student.R
import com.app.learncab.Student.datamodels.CommentUserDataModel
import com.app.learncab.Student.utilities.CustomFontTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import de.hdodenhof.circleimageview.CircleImageView

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class QAndACommentAdapter(private val context: Context, chapters: ArrayList<CommentUserDataModel>) : RecyclerView.Adapter<QAndACommentAdapter.RecentActiveViewHolder>() {

    /**
     * Holds the same list object passed to the constructor, not a copy, so getItemCount and
     * binding always read whatever that list currently contains.
     */
    private var chap = ArrayList<CommentUserDataModel>()
    private var mContext: Context = context

    init {
        this.chap = chapters
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentActiveViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_q_a_comment, parent, false)
        return RecentActiveViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecentActiveViewHolder, position: Int) {

        // Only the exact strings "faculty" and "student" are handled. Any other value matches
        // neither branch, so that row's views keep whatever state the recycled holder last had.
        if (chap[position].commentUserType == "faculty") {
            // Both visibilities are set in every branch because a recycled holder may still be
            // showing the other variant from an earlier position.
            holder.studentView.visibility = View.GONE
            holder.facultyView.visibility = View.VISIBLE

            /*faculty image*/
            if (chap[position].commentUserImage != "") {
                // The placeholder shows while the image loads, and the same drawable replaces it
                // if the load fails. fitCenter scales the image inside the circular view.
                val options = RequestOptions()
                        .placeholder(R.drawable.ic_lc_background)
                        .fitCenter()
                        .error(R.drawable.ic_lc_background)
                Glide.with(mContext).load(
                        chap[position].commentUserImage
                ).apply(options).into(holder.facultyImage)

            } else {
                val options1 = RequestOptions()
                        .placeholder(R.drawable.ic_lc_background)
                        .fitCenter()
                        .error(R.drawable.ic_lc_background)
                Glide.with(mContext).load(
                        chap[position].commentUserImage
                ).apply(options1).into(holder.facultyImage)
            }
            /*faculty name*/
            holder.facultyName.text = chap[position].commentUserName

            // On API 24 and above, the mode flag is passed explicitly. Older versions use the
            // one-argument fromHtml. In both cases LinkMovementMethod makes links in the parsed
            // body respond to taps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.facultyReplyAgain.setText(Html.fromHtml(chap[position].commentBody, Html.FROM_HTML_MODE_LEGACY))
                holder.facultyReplyAgain.movementMethod = LinkMovementMethod.getInstance()
            } else {
                holder.facultyReplyAgain.setText(Html.fromHtml(chap[position].commentBody))
                holder.facultyReplyAgain.movementMethod = LinkMovementMethod.getInstance()
            }
            /*faculty reply time*/
            holder.facultyrepliedTime.text = " . "+convert_date(chap[position].commentDate)
        } else {
            if (chap[position].commentUserType == "student") {
                holder.studentView.visibility = View.VISIBLE
                holder.facultyView.visibility = View.GONE
                /*student name*/
                holder.studentName.text = "  " + chap[position].commentUserName
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.studentRepliedAgain.setText(HtmlCompat.fromHtml(chap[position].commentBody, HtmlCompat.FROM_HTML_MODE_LEGACY))
                    holder.studentRepliedAgain.movementMethod = LinkMovementMethod.getInstance()
                } else {
                    holder.studentRepliedAgain.setText(Html.fromHtml(chap[position].commentBody))
                    holder.studentRepliedAgain.movementMethod = LinkMovementMethod.getInstance()
                }
                /*student reply time*/
                holder.studentRepliedTime.text =" . "+convert_date(chap[position].commentDate)
            }
        }
    }

    override fun getItemCount(): Int {
        return chap.size
    }

    /**
     * Expects text matching yyyy-MM-dd'T'HH:mm:ss.SSS'Z', read as UTC, and returns it as "dd MMM
     * yyyy". The output formatter has no zone set, so it uses the device's default zone, and the
     * shown day can differ from the UTC day near midnight.
     */
    private fun convert_date(date:String):String {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"))
        var date2: Date? = null
        val sdf2 = SimpleDateFormat("dd MMM yyyy")
        var newDate: String? = null
        try {
            date2 = sdf.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            // If parsing fails, the raw input is returned unchanged, so the row shows the original
            // string instead of an empty time.
            return date
        }

        newDate = sdf2.format(date2)
        Log.e("ss", "onCreate: calendar.setTime(date2) $newDate")

        return newDate
    }

    /**
     * Every inflated item contains both the student and faculty subviews, so all fields are found
     * here whichever variant the row will later show.
     */
    inner class RecentActiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var studentView: LinearLayout = itemView.findViewById(R.id.first_thread_student_view)
        internal var facultyView: LinearLayout = itemView.findViewById(R.id.first_thread_faculty_view)
        internal var studentName: CustomFontTextView = itemView.findViewById(R.id.first_thread_student_view_reply_student_name)
        internal var studentRepliedAgain: CustomFontTextView =
                itemView.findViewById(R.id.first_thread_student_view_again_ask_student_question)
        internal var facultyName: CustomFontTextView =
                itemView.findViewById(R.id.first_thread_faculty_view_again_reply_faculty_names)
        internal var facultyImage: CircleImageView =
                itemView.findViewById(R.id.first_thread_faculty_view_reply_faculty_images)
        internal var facultyReplyAgain: CustomFontTextView =
                itemView.findViewById(R.id.first_thread_faculty_view_again_reply_facultys)
        internal var studentRepliedTime:CustomFontTextView=
            itemView.findViewById(R.id.student_replied_time)

        internal var facultyrepliedTime:CustomFontTextView=
            itemView.findViewById(R.id.faculty_replied_time)
    }
}
