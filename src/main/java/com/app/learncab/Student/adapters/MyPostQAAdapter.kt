/*
 * Binds a list of MyPostQAndADataModel posts into RecyclerView cards. Each card shows the
 * question, its date and the poster's name and picture, and, when answers exist, the first answer
 * and a preview of up to two comment threads. onCreateViewHolder inflates the card, and
 * RecentActiveViewHolder looks up its child views once. onBindViewHolder then fills them from the
 * row's model and toggles visibility so a recycled card shows only what the current post needs.
 * Images load through Glide, bodies through HtmlCompat with clickable links, and convert_date
 * turns UTC timestamps into day-month-year text; card clicks reach the one OnItemClickListener, if
 * set.
 */
package com.app.learncab.Student.adapters

import android.content.Context
import android.os.Build
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.learncab.Student.R
import com.app.learncab.Student.datamodels.MyPostQAndADataModel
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

/**
 * mContext is used only as the Glide context for the image loads in onBindViewHolder; the row
 * views themselves are inflated from the parent's context.
 */
class MyPostQAAdapter(private val mContext: Context, chapters: ArrayList<MyPostQAndADataModel>) : RecyclerView.Adapter<MyPostQAAdapter.RecentActiveViewHolder>() {

    /**
     * Holds the caller's list by reference, so items the caller adds or removes show up here once
     * the caller notifies the adapter; getItemCount and onBindViewHolder both read from it.
     */
    private var chap: ArrayList<MyPostQAndADataModel> = chapters
    /**
     * Single listener slot, null until SetOnItemClickListeners runs. It is read when a click
     * happens rather than at bind time, so a listener set after rows are bound still receives
     * their clicks.
     */
    private var mListener: OnItemClickListener? = null

    /**
     * Every row uses the same layout, so viewType is ignored; attachToRoot is false because
     * RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentActiveViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.my_post_q_a_adapter, parent, false)
        return RecentActiveViewHolder(v)
    }

    /**
     * Binds in a fixed order: header fields first, then the answer section, then the comment
     * preview nested inside it, then the click handler. Comments are looked at only when the post
     * has at least one answer, so a post with comments but no answers shows neither.
     */
    override fun onBindViewHolder(recentActiveViewHolder: RecentActiveViewHolder, position: Int) {
        val chapterId = chap[position]
        recentActiveViewHolder.studentAskFirstQuestion.setText(chapterId.getStudentFirstQuestion())
        // The raw timestamp goes through convert_date; a value it cannot parse leaves this date
        // text empty rather than failing the bind.
        recentActiveViewHolder.questionCreatedDate.setText(convert_date(chapterId.getStudentFirstQuestionCreatedDate()))
        recentActiveViewHolder.studentName.setText("   " + chapterId.getStudentName() + "      ")
        // Both branches build the same options and load the same string, so a filled and an empty
        // image value reach Glide by the same path; the placeholder shows while loading and the
        // error drawable if the load fails.
        if (chapterId.getStudentImage() != "") {
            val options2 = RequestOptions().placeholder(R.drawable.ic_lc_background).fitCenter().error(R.drawable.ic_lc_background)
            Glide.with(mContext).load((chapterId.getStudentImage())).apply(options2).into(recentActiveViewHolder.studentImage)
        } else {
            val options1 = RequestOptions().placeholder(R.drawable.ic_lc_background).fitCenter().error(R.drawable.ic_lc_background)
            Glide.with(mContext).load((chapterId.getStudentImage())).apply(options1).into(recentActiveViewHolder.studentImage)
        }
        // Only the answer list decides which of the two comment sections is shown; null and empty
        // are treated alike.
        val getArrayData = chapterId.getMyPostAnswerArray()

        // No answer hides commentLayout and shows commentLayouts. Each branch sets all three of
        // these views, so a recycled card does not keep the other branch's state for them.
        if (getArrayData == null || getArrayData.isEmpty()) {
            recentActiveViewHolder.commentLayout.visibility = View.GONE
            recentActiveViewHolder.commentLayouts.visibility = View.VISIBLE
            recentActiveViewHolder.commentBlueLine.visibility = View.VISIBLE
        } else {
            recentActiveViewHolder.commentLayouts.visibility = View.GONE
            recentActiveViewHolder.commentBlueLine.visibility = View.VISIBLE
            recentActiveViewHolder.commentLayout.visibility = View.VISIBLE
            // Only the first answer is shown; an answer list of five entries still fills just this
            // one name, date, image and body.
            recentActiveViewHolder.replyFacultyName.setText((chapterId.getMyPostAnswerArray())[0].answerUserName)
            recentActiveViewHolder.facultyReplyDate.setText(convert_date((chapterId.getMyPostAnswerArray())[0].answerCommentDate))
            if ((chapterId.getMyPostAnswerArray())[0].answerUserImage != "") {
                val options = RequestOptions().placeholder(R.drawable.ic_lc_background).fitCenter().error(R.drawable.ic_lc_background)
                Glide.with(mContext).load((chapterId.getMyPostAnswerArray())[0].answerUserImage).apply(options).into(recentActiveViewHolder.facultyImage)
            } else {
                val options = RequestOptions().placeholder(R.drawable.ic_lc_background).fitCenter().error(R.drawable.ic_lc_background)
                Glide.with(mContext).load((chapterId.getMyPostAnswerArray())[0].answerUserImage).apply(options).into(recentActiveViewHolder.facultyImage)
            }

            // From Android N up, the body is parsed as HTML in legacy mode, so tags render as
            // formatting and anchors become link spans. Below N the raw string, tags included, is
            // shown as is. LinkMovementMethod is set in both branches so link spans can be tapped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                recentActiveViewHolder.firstreplyFromFaculty.text = HtmlCompat.fromHtml((chapterId.getMyPostAnswerArray())[0].answerCommentBody, HtmlCompat.FROM_HTML_MODE_LEGACY)
                recentActiveViewHolder.firstreplyFromFaculty.movementMethod = LinkMovementMethod.getInstance()
            } else {
                recentActiveViewHolder.firstreplyFromFaculty.text = (chapterId.getMyPostAnswerArray())[0].answerCommentBody
                recentActiveViewHolder.firstreplyFromFaculty.movementMethod = LinkMovementMethod.getInstance()
            }

            // Inside the answered branch, a null or empty comment list hides the whole thread
            // preview; otherwise the list size picks how many threads appear.
            if (chapterId.getCommentArray() == null || chapterId.getCommentArray().isEmpty()) {
                recentActiveViewHolder.multipleThreadLayout.visibility = View.GONE
            } else {
                recentActiveViewHolder.multipleThreadLayout.visibility = View.VISIBLE

                // Two or more comments: show the first two threads, and the read-more link when
                // there are more than two
                if (chapterId.getCommentArray().size >= 2) {
                    // Exactly one comment takes the else branch, so indices 0 and 1 are always
                    // in range here.
                    recentActiveViewHolder.firstThreadView.visibility = View.VISIBLE
                    recentActiveViewHolder.secondThreadView.visibility = View.VISIBLE
                    // Read-more shows only when comments exist beyond the two previewed. A list of
                    // 2 hides it; a list of 5 shows it while still displaying only indices 0 and
                    // 1.
                    recentActiveViewHolder.readMoreLayout.visibility = if (chapterId.getCommentArray().size > 2) View.VISIBLE else View.GONE

                    // commentUserType, compared as an exact string, picks which sub-layout of the
                    // first thread is used; one is shown and the other hidden so a recycled card
                    // does not show both. A type other than these two matches neither branch, so
                    // both layouts keep the visibility and text from the card's last bind.
                    if (chapterId.getCommentArray()[0].commentUserType == "faculty") {
                        // -------------- faculty open ----------------
                        recentActiveViewHolder.firstThreadFacultyLayout.visibility = View.VISIBLE
                        recentActiveViewHolder.firstThreadStudentLayout.visibility = View.GONE
                        recentActiveViewHolder.firstThreadViewFacultyName.setText("   " +chapterId.getCommentArray()[0].commentUserName)
                        if (chapterId.getCommentArray()[0].commentUserImage != "" ) {
                            val options = RequestOptions().placeholder(R.drawable.ic_lc_background).fitCenter().error(R.drawable.ic_lc_background)
                            Glide.with(mContext).load(chapterId.getCommentArray()[0].commentUserImage).apply(options).into(recentActiveViewHolder.firstThreadViewFacultyImage)
                        } else {
                            val options = RequestOptions().placeholder(R.drawable.ic_lc_background).fitCenter().error(R.drawable.ic_lc_background)
                            Glide.with(mContext).load(chapterId.getCommentArray()[0].commentUserImage).apply(options).into(recentActiveViewHolder.firstThreadViewFacultyImage)
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            recentActiveViewHolder.firstThreadViewFacultyReplyAgain.text = HtmlCompat.fromHtml(chapterId.getCommentArray()[0].commentBody, HtmlCompat.FROM_HTML_MODE_LEGACY)
                            recentActiveViewHolder.firstThreadViewFacultyReplyAgain.movementMethod = LinkMovementMethod.getInstance()
                        } else {
                            recentActiveViewHolder.firstThreadViewFacultyReplyAgain.text = chapterId.getCommentArray()[0].commentBody
                            recentActiveViewHolder.firstThreadViewFacultyReplyAgain.movementMethod = LinkMovementMethod.getInstance()
                        }
                        // -------------- faculty close ----------------
                    } else if (chapterId.getCommentArray()[0].commentUserType == "student")
                    {
                        // -------------- student open ----------------
                        recentActiveViewHolder.firstThreadFacultyLayout.visibility = View.GONE
                        // No image view for a student author appears among the holder's fields, so
                        // this branch sets only the space-padded name and the body.
                        recentActiveViewHolder.firstThreadStudentLayout.visibility = View.VISIBLE
                        recentActiveViewHolder.firstThreadViewStudentName.setText("   "+ chapterId.getCommentArray()[0].commentUserName + "  ")
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            recentActiveViewHolder.firstThreadViewStudentQuestion.text = HtmlCompat.fromHtml(chapterId.getCommentArray()[0].commentBody, HtmlCompat.FROM_HTML_MODE_LEGACY)
                            recentActiveViewHolder.firstThreadViewStudentQuestion.movementMethod = LinkMovementMethod.getInstance()
                        } else {
                            recentActiveViewHolder.firstThreadViewStudentQuestion.text = chapterId.getCommentArray()[0].commentBody
                            recentActiveViewHolder.firstThreadViewStudentQuestion.movementMethod = LinkMovementMethod.getInstance()
                        }
                        // -------------- student close ----------------
                    }

                    // The second thread mirrors the first, using index 1 and the second-thread
                    // views; the same exact-string type check decides faculty or student.
                    if (chapterId.getCommentArray()[1].commentUserType == "faculty") {
                        // -------------- second thread faculty open ----------------
                        recentActiveViewHolder.secondThreadStudentLayout.visibility = View.GONE
                        recentActiveViewHolder.secondThreadFacultyLayout.visibility = View.VISIBLE
                        recentActiveViewHolder.secondThreadViewFacultyName.setText("   " +chapterId.getCommentArray()[1].commentUserName)
                        if (chapterId.getCommentArray()[1].commentUserImage != "" ) {
                            val options = RequestOptions().placeholder(R.drawable.ic_lc_background).fitCenter().error(R.drawable.ic_lc_background)
                            Glide.with(mContext).load(chapterId.getCommentArray()[1].commentUserImage).apply(options).into(recentActiveViewHolder.secondThreadViewFacultyImage)
                        } else {
                            val options = RequestOptions().placeholder(R.drawable.ic_lc_background).fitCenter().error(R.drawable.ic_lc_background)
                            Glide.with(mContext).load(chapterId.getCommentArray()[1].commentUserImage).apply(options).into(recentActiveViewHolder.secondThreadViewFacultyImage)
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            recentActiveViewHolder.secondThreadViewFacultyReplyAgain.text = HtmlCompat.fromHtml(chapterId.getCommentArray()[1].commentBody, HtmlCompat.FROM_HTML_MODE_LEGACY)
                            recentActiveViewHolder.secondThreadViewFacultyReplyAgain.movementMethod = LinkMovementMethod.getInstance()
                        } else {
                            recentActiveViewHolder.secondThreadViewFacultyReplyAgain.text = chapterId.getCommentArray()[1].commentBody
                            recentActiveViewHolder.secondThreadViewFacultyReplyAgain.movementMethod = LinkMovementMethod.getInstance()
                        }
                        // -------------- second thread faculty close ----------------
                    } else if (chapterId.getCommentArray()[1].commentUserType == "student") {
                        // -------------- second thread student open ----------------
                        recentActiveViewHolder.secondThreadStudentLayout.visibility = View.VISIBLE
                        // Same student handling as the first thread, only writing into the
                        // second-thread name and question views.
                        recentActiveViewHolder.secondThreadFacultyLayout.visibility = View.GONE
                        recentActiveViewHolder.secondThreadViewStudentName.setText("   " +chapterId.getCommentArray()[1].commentUserName + "   ")
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            recentActiveViewHolder.secondThreadViewStudentAgainQuestion.text = HtmlCompat.fromHtml(chapterId.getCommentArray()[1].commentBody, HtmlCompat.FROM_HTML_MODE_LEGACY)
                            recentActiveViewHolder.secondThreadViewStudentAgainQuestion.movementMethod = LinkMovementMethod.getInstance()
                        } else {
                            recentActiveViewHolder.secondThreadViewStudentAgainQuestion.text = chapterId.getCommentArray()[1].commentBody
                            recentActiveViewHolder.secondThreadViewStudentAgainQuestion.movementMethod = LinkMovementMethod.getInstance()
                        }
                        // -------------- second thread student close ----------------
                    }

                } else {
                    // ---------------------------- First thread view -----------------------------

                    recentActiveViewHolder.firstThreadView.visibility = View.VISIBLE
                    // With a single comment, the second thread and the read-more link are hidden,
                    // since these recycled views may still hold content from a longer list bound
                    // earlier.
                    recentActiveViewHolder.secondThreadView.visibility = View.GONE
                    recentActiveViewHolder.readMoreLayout.visibility = View.GONE
                    // In this branch the list has exactly one entry, so index 0 exists.
                    if (chapterId.getCommentArray()[0].commentUserType == "faculty") {
                        // -------------- faculty open ----------------
                        recentActiveViewHolder.firstThreadFacultyLayout.visibility = View.VISIBLE
                        recentActiveViewHolder.firstThreadStudentLayout.visibility = View.GONE
                        recentActiveViewHolder.firstThreadViewFacultyName.setText("   " +chapterId.getCommentArray()[0].commentUserName)
                        if (chapterId.getCommentArray()[0].commentUserImage != "" ) {
                            val options = RequestOptions().placeholder(R.drawable.ic_lc_background).fitCenter().error(R.drawable.ic_lc_background)
                            Glide.with(mContext).load(chapterId.getCommentArray()[0].commentUserImage).apply(options).into(recentActiveViewHolder.firstThreadViewFacultyImage)
                        } else {
                            val options = RequestOptions().placeholder(R.drawable.ic_lc_background).fitCenter().error(R.drawable.ic_lc_background)
                            Glide.with(mContext).load(chapterId.getCommentArray()[0].commentUserImage).apply(options).into(recentActiveViewHolder.firstThreadViewFacultyImage)
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            recentActiveViewHolder.firstThreadViewFacultyReplyAgain.text = HtmlCompat.fromHtml(chapterId.getCommentArray()[0].commentBody, HtmlCompat.FROM_HTML_MODE_LEGACY)
                            recentActiveViewHolder.firstThreadViewFacultyReplyAgain.movementMethod = LinkMovementMethod.getInstance()
                        } else {
                            recentActiveViewHolder.firstThreadViewFacultyReplyAgain.text = chapterId.getCommentArray()[0].commentBody
                            recentActiveViewHolder.firstThreadViewFacultyReplyAgain.movementMethod = LinkMovementMethod.getInstance()
                        }
                        // -------------- faculty close ----------------
                    } else if (chapterId.getCommentArray()[0].commentUserType == "student") {
                        // -------------- student open ----------------
                        recentActiveViewHolder.firstThreadFacultyLayout.visibility = View.GONE
                        recentActiveViewHolder.firstThreadStudentLayout.visibility = View.VISIBLE
                        recentActiveViewHolder.firstThreadViewStudentName.setText("   " +chapterId.getCommentArray()[0].commentUserName + "  ")
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            recentActiveViewHolder.firstThreadViewStudentQuestion.text = HtmlCompat.fromHtml(chapterId.getCommentArray()[0].commentBody, HtmlCompat.FROM_HTML_MODE_LEGACY)
                            recentActiveViewHolder.firstThreadViewStudentQuestion.movementMethod = LinkMovementMethod.getInstance()
                        } else {
                            recentActiveViewHolder.firstThreadViewStudentQuestion.text = chapterId.getCommentArray()[0].commentBody
                            recentActiveViewHolder.firstThreadViewStudentQuestion.movementMethod = LinkMovementMethod.getInstance()
                        }
                        // -------------- student close ----------------
                    }
                }
            }
        }

        // A new listener is registered on every bind, replacing the one from this card's previous
        // bind.
        recentActiveViewHolder.cardClick.setOnClickListener {
            if (mListener != null) {
                val st = "view_all"
                // Passes -1 as the position argument and "view_all" as the status. The holder's
                // position is read when the click happens and passed as viewPosition, so the
                // receiver learns the row from viewPosition.
                mListener!!.onItemClicks(it, -1, st, recentActiveViewHolder.position)
            }
        }
    }

    /**
     * Looks up every child view once when the holder is created, so binding does no view searches.
     * A missing id or a view of another type fails here at creation rather than during binding.
     */
    inner class RecentActiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var studentAskFirstQuestion: CustomFontTextView = itemView.findViewById(R.id.student_question)
        internal var studentName: CustomFontTextView = itemView.findViewById(R.id.student_name)
        internal var studentImage: CircleImageView = itemView.findViewById(R.id.student_image)
        internal var facultyImage: CircleImageView = itemView.findViewById(R.id.faculty_image)
        internal var replyFacultyName: CustomFontTextView = itemView.findViewById(R.id.reply_faculty_name)
        internal var cardClick: LinearLayout = itemView.findViewById(R.id.recent_active_card)
        internal var commentLayout: LinearLayout = itemView.findViewById(R.id.comment_layout)
        internal var multipleThreadLayout: LinearLayout = itemView.findViewById(R.id.multiple_thread_layout)
        internal var firstreplyFromFaculty: CustomFontTextView = itemView.findViewById(R.id.reply_faculty_comment)
        internal var commentBlueLine: LinearLayout = itemView.findViewById(R.id.comments_blue_line)
        internal var firstThreadStudentLayout: LinearLayout = itemView.findViewById(R.id.first_thread_student_view)
        internal var firstThreadFacultyLayout: LinearLayout = itemView.findViewById(R.id.first_thread_faculty_view)
        internal var firstThreadViewStudentName: CustomFontTextView = itemView.findViewById(R.id.first_thread_student_view_reply_student_name)
        internal var firstThreadViewStudentQuestion: CustomFontTextView = itemView.findViewById(R.id.first_thread_student_view_again_ask_student_question)
        internal var firstThreadViewFacultyName: CustomFontTextView = itemView.findViewById(R.id.first_thread_faculty_view_again_reply_faculty_names)
        internal var firstThreadViewFacultyImage: CircleImageView = itemView.findViewById(R.id.first_thread_faculty_view_reply_faculty_images)
        internal var firstThreadViewFacultyReplyAgain: CustomFontTextView = itemView.findViewById(R.id.first_thread_faculty_view_again_reply_facultys)
        internal var secondThreadStudentLayout: LinearLayout = itemView.findViewById(R.id.second_thread_student_view)
        internal var secondThreadFacultyLayout: LinearLayout = itemView.findViewById(R.id.second_thread_faculty_view)
        internal var secondThreadViewFacultyName: CustomFontTextView = itemView.findViewById(R.id.second_thread_faculty_view_again_reply_faculty_name)
        internal var secondThreadViewFacultyImage: CircleImageView = itemView.findViewById(R.id.second_thread_faculty_view_reply_faculty_image)
        internal var secondThreadViewFacultyReplyAgain: CustomFontTextView = itemView.findViewById(R.id.second_thread_faculty_view_again_reply_faculty)
        internal var secondThreadViewStudentName: CustomFontTextView = itemView.findViewById(R.id.second_thread_student_view_reply_student_names)
        internal var secondThreadViewStudentAgainQuestion: CustomFontTextView = itemView.findViewById(R.id.second_thread_student_view_again_ask_student_questionss)
        internal var questionCreatedDate: CustomFontTextView = itemView.findViewById(R.id.question_created_date)
        internal var firstThreadView: RelativeLayout = itemView.findViewById(R.id.first_thread_view)
        internal var secondThreadView: RelativeLayout = itemView.findViewById(R.id.second_thread_view)
        internal var facultyReplyDate: CustomFontTextView = itemView.findViewById(R.id.faculty_reply_date)
        internal var commentLayouts: LinearLayout = itemView.findViewById(R.id.comment_layouts)
        internal var readMoreLayout: LinearLayout = itemView.findViewById(R.id.read_more_layout)
    }

    /**
     * Row count equals the list size; an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return chap.size
    }

    /**
     * Stores the listener, replacing any earlier one; the parameter is non-null, so this method
     * cannot clear the slot back to null.
     */
    fun SetOnItemClickListeners(mItemClickListener: OnItemClickListener) {
        mListener = mItemClickListener
    }

    interface OnItemClickListener {
        /**
         * From this adapter's card click, position is always -1, status is "view_all", and
         * viewPosition is the clicked row's index.
         */
        fun onItemClicks(view: View, position: Int, status: String, viewPosition: Int)
    }

    /**
     * Parses a UTC timestamp and formats it as day, short month and year. On a parse failure it
     * prints the stack trace and returns an empty string instead of throwing.
     */
    private fun convert_date(stringToConvert: String): String {
        // Input must follow this pattern, including the millisecond part and the literal Z. The Z
        // is quoted text, so the zone comes from the timeZone set next, not from the string; a
        // value without the fraction part does not parse.
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        inputFormat.timeZone = TimeZone.getTimeZone("UTC")
        // No locale or zone is given, so month names use the device's default locale and the day
        // is computed in the device's default zone. A timestamp at 23:30 UTC appears as the next
        // day on a device at UTC+2.
        val outputFormatDate = SimpleDateFormat("dd MMM yyyy")
        var date: Date? = null

        try {
            // Only ParseException is caught; date stays null on failure, which selects the empty
            // result below.
            date = inputFormat.parse(stringToConvert)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val formatedDate = if (date != null) outputFormatDate.format(date) else ""
        // Logs the formatted result at error level on every call, which means at least once per
        // bound card.
        Log.e("ss", "onCreate: calendar.setTime(date2) $formatedDate")
        return formatedDate
    }

}
