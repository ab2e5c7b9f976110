/*
 * Lists the comments on a user's Q&A post. Each inflated row holds both a faculty section and a
 * student section. Binding shows one section and hides the other, based on commentUserType. It
 * then fills the name, renders the HTML comment body with clickable links and appends a display
 * date built by convert_date. When commentUserType is neither "faculty" nor "student", binding
 * changes neither section's visibility or text.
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
import com.app.learncab.Student.datamodels.CommentMyPostDataModel
import com.app.learncab.Student.utilities.CustomFontTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import de.hdodenhof.circleimageview.CircleImageView

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class MyPostQAndACommentAdapter(private val context: Context,
                                chapters: java.util.ArrayList<CommentMyPostDataModel>) : RecyclerView.Adapter<MyPostQAndACommentAdapter.RecentActiveViewHolder>() {

    private var chap: java.util.ArrayList<CommentMyPostDataModel> = java.util.ArrayList()
    private var mContext: Context

    init {
        chap = chapters
        mContext = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentActiveViewHolder {
        return RecentActiveViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_q_a_comment,
                parent,
                false

            )
        )
    }

    override fun onBindViewHolder(holder: RecentActiveViewHolder, position: Int) {
        // Faculty comments also show an avatar loaded through Glide, which student comments do
        // not.
        if (chap.get(position).commentUserType == "faculty") {
            holder.studentView.visibility = View.GONE
            holder.facultyView.visibility = View.VISIBLE
            if (chap.get(position).commentUserImage != "") {
                // The placeholder drawable shows while the image loads and the error drawable
                // shows if loading fails, so the circular view is never left blank. fitCenter
                // scales the image to fit inside the view.
                val options = RequestOptions()
                    .placeholder(R.drawable.ic_lc_background)
                    .fitCenter()
                    .error(R.drawable.ic_lc_background)
                Glide.with(mContext)
                    .load(chap.get(position).commentUserImage)
                    .apply(options).into(holder.facultyImage)
            } else {
                val options = RequestOptions()
                    .placeholder(R.drawable.ic_lc_background)
                    .fitCenter()
                    .error(R.drawable.ic_lc_background)
                Glide.with(mContext)
                    .load(chap.get(position).commentUserImage)
                    .apply(options).into(holder.facultyImage)
            }
            holder.facultyName.text = chap.get(position).commentUserName
            // On API 24 and above the body goes through HtmlCompat in legacy mode, and below that
            // through the single-argument Html.fromHtml. In both cases LinkMovementMethod makes
            // the resulting link spans respond to taps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.facultyReplyAgain.text =
                    HtmlCompat.fromHtml(chap.get(position).commentBody, HtmlCompat.FROM_HTML_MODE_LEGACY)
                holder.facultyReplyAgain.movementMethod = LinkMovementMethod.getInstance();
            } else {
                holder.facultyReplyAgain.text = Html.fromHtml(chap.get(position).commentBody)
                holder.facultyReplyAgain.movementMethod = LinkMovementMethod.getInstance();
            }

            // The " . " prefix separates the date from the text shown before it in the row.
            holder.facultyrepliedTime.text = " . " + convert_date(chap.get(position).commentDate)


        } else if (chap.get(position).commentUserType == "student") {
            // The student branch loads no image, and it pads the name with two leading spaces.
            holder.studentView.visibility = View.VISIBLE
            holder.facultyView.visibility = View.GONE
            holder.studentName.text= "  "+chap.get(position).commentUserName
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.studentRepliedAgain.text =
                    HtmlCompat.fromHtml(chap.get(position).commentBody, HtmlCompat.FROM_HTML_MODE_LEGACY)
                holder.studentRepliedAgain.movementMethod = LinkMovementMethod.getInstance();
            } else {
                holder.studentRepliedAgain.text = Html.fromHtml(chap.get(position).commentBody)
                holder.studentRepliedAgain.movementMethod = LinkMovementMethod.getInstance();
            }
            holder.studentRepliedTime.text = " . " + convert_date(chap.get(position).commentDate)

        }

    }

    override fun getItemCount(): Int {
        return chap!!.size
    }

    // Converts a UTC ISO-8601 timestamp into a "dd MMM yyyy" display date
    private fun convert_date(date: String): String {
        var date: String = date
        // The pattern needs milliseconds and a literal Z, because 'Z' is quoted text and not a
        // zone field. A value such as one ending in ":00Z" without ".SSS" therefore fails to
        // parse.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        // The UTC zone is set because the quoted 'Z' carries no zone information. Without it, the
        // time would be read in the device's zone.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"))
        val sdf1 = SimpleDateFormat("dd MMM yyyy")
        var convertedDate: Date? = null
        // If parsing fails, the raw input string is shown unchanged rather than an empty or broken
        // date.
        try {
            convertedDate = sdf.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            return date
        }
        // The output uses the device's default zone and locale. A comment made at 23:00 UTC
        // therefore shows the next day in zones ahead of UTC, and month names follow the device
        // language.
        date = sdf1.format(convertedDate)
        Log.e("ss", "onCreate: calendar.setTime(date2) $date")
        return date
    }

    /**
     * Views are looked up once per inflated row and reused on every bind. Both the student and
     * faculty sections are present in each row.
     */
    inner class RecentActiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal var studentView: LinearLayout =
            itemView.findViewById(R.id.first_thread_student_view)
        internal var facultyView: LinearLayout =
            itemView.findViewById(R.id.first_thread_faculty_view)
        internal var studentName: CustomFontTextView =
            itemView.findViewById(R.id.first_thread_student_view_reply_student_name)
        internal var studentRepliedAgain: CustomFontTextView =
            itemView.findViewById(R.id.first_thread_student_view_again_ask_student_question)
        internal var facultyName: CustomFontTextView =
            itemView.findViewById(R.id.first_thread_faculty_view_again_reply_faculty_names)
        internal var facultyImage: CircleImageView =
            itemView.findViewById(R.id.first_thread_faculty_view_reply_faculty_images)
        internal var facultyReplyAgain: CustomFontTextView =
            itemView.findViewById(R.id.first_thread_faculty_view_again_reply_facultys)
        internal var studentRepliedTime: CustomFontTextView =
            itemView.findViewById(R.id.student_replied_time)
        internal var facultyrepliedTime: CustomFontTextView =
            itemView.findViewById(R.id.faculty_replied_time)

    }



}
