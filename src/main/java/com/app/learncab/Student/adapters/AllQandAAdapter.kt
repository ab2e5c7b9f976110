/*
 * Binds a list of question posts to RecyclerView rows: each row shows the asking student's
 * question, name, photo and date, then the first answer and at most two follow-up comments beneath
 * it. onCreateViewHolder inflates the row, and RecentActiveViewHolder looks up its views once.
 * onBindViewHolder then fills those views from the list entry at the given position. It picks
 * which sub-layouts are visible from whether the answer and comment lists are empty and from each
 * comment's user type. Answer and comment bodies are rendered as HTML with clickable links, and
 * timestamps pass through convert_date. Row taps reach a listener only after
 * SetOnItemClickListener has been called.
 */
package com.app.learncab.Student.adapters

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.learncab.Student.R
import com.app.learncab.Student.datamodels.QAndAAllPostDataModel
import com.app.learncab.Student.utilities.CustomFontTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import de.hdodenhof.circleimageview.CircleImageView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The adapter keeps the list reference it is given rather than a copy, so changes the caller makes
 * to that list appear here once the adapter is notified.
 */
class AllQandAAdapter(context: Context, chapters: ArrayList<QAndAAllPostDataModel>) :
    RecyclerView.Adapter<AllQandAAdapter.RecentActiveViewHolder>() {


    /**
     * Null until SetOnItemClickListener is called; the click handler checks it, so taps before
     * then do nothing.
     */
    private var mListener: AllQandAAdapter.OnItemClickListener? = null
    /**
     * Both this field and context refer to the constructor argument; mContext is the one handed to
     * Glide, which manages each image load against that context.
     */
    private var mContext: Context
    private val context: Context
    /**
     * Starts as an empty list but is replaced in init by the caller's list, which is then the
     * single source for getItemCount and every bind.
     */
    private var chap: ArrayList<QAndAAllPostDataModel> = ArrayList()

    init {
        this.context = context
        chap = chapters
        mContext = this.context
    }

    /**
     * Every row uses the same layout, so viewType is not consulted. Passing parent with
     * attachToRoot false gives the view the parent's layout params while leaving attachment to
     * RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllQandAAdapter.RecentActiveViewHolder {
        val itemView: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.all_post_qanda_adapter, parent, false)
        return RecentActiveViewHolder(itemView)
    }

    /**
     * Runs for each position shown and again for every recycled holder, so views whose visibility
     * varies are set explicitly on each path that uses them; otherwise a previous row's state
     * could show through. Binding works in layers: the question header first, then the first
     * answer, then a preview of up to two comments.
     */
    override fun onBindViewHolder(holder: AllQandAAdapter.RecentActiveViewHolder, position: Int) {


        // position comes from RecyclerView and indexes chap directly, so the list must hold what
        // the adapter last reported through getItemCount.
        holder.studentAskFirstQuestion.text = chap.get(position).studentFirstQuestion
        // The raw timestamp becomes a short day-month-year label; if it does not parse, the label
        // is empty.
        holder.firstAskQuestionCreatedDate.text = convert_date(chap.get(position).studentFirstQuestionCreatedDate)
        // The spaces are part of the text itself and give the name extra room on both sides inside
        // its view.
        holder.studentName.text = "   "+chap.get(position).studentName+"      "

        // Both branches configure and start the same load. The placeholder shows while loading and
        // the error drawable shows if the load fails, so a recycled view does not keep the
        // previous row's photo.
        if(!chap.get(position).studentImage.equals("")){
            val options = RequestOptions()
                .placeholder(R.drawable.ic_lc_background)
                .fitCenter()
                .error(R.drawable.ic_lc_background)

            // fitCenter scales the image to fit inside the view's bounds while keeping its aspect
            // ratio.
            Glide.with(mContext)
                .load(chap.get(position).studentImage)
                .apply(options)
                .into(holder.studentImage)

        }else{

            val options = RequestOptions()
                .placeholder(R.drawable.ic_lc_background)
                .fitCenter()
                .error(R.drawable.ic_lc_background)

            Glide.with(mContext)
                .load(chap.get(position).studentImage)
                .apply(options)
                .into(holder.studentImage)

        }


        // isNullOrEmpty treats a missing answer list and an empty one alike. With no answers,
        // commentLayout is hidden and commentLayouts is shown; with answers it is the reverse, and
        // the blue line is visible either way.
        if (chap.get(position).allPostAnswerArray.isNullOrEmpty()){
            holder.commentLayout.visibility = GONE
            holder.commentLayouts.visibility = VISIBLE
            holder.commentBlueLine.visibility = VISIBLE
        }
        else{
            holder.commentLayouts.visibility = GONE
            holder.commentBlueLine.visibility = VISIBLE
            holder.commentLayout.visibility = VISIBLE

            // Only the first answer is shown; later entries in allPostAnswerArray are not read
            // here.
            holder.replyFacultyName.text = chap.get(position).allPostAnswerArray.get(0).answerUserName
            // The answer date uses the same conversion as the question date, so an unparseable
            // value also shows as empty text.
            holder.facultyReplyDate.text = convert_date(chap.get(position).allPostAnswerArray.get(0).answerCommentDate)


            // Same image load as for the student photo, but aimed at the answerer's image view.
            if (!chap.get(position).allPostAnswerArray.get(0).answerUserImage.equals("")){
                val options = RequestOptions()
                    .placeholder(R.drawable.ic_lc_background)
                    .fitCenter()
                    .error(R.drawable.ic_lc_background)

                Glide.with(mContext)
                    .load(chap.get(position).allPostAnswerArray.get(0).answerUserImage)
                    .apply(options)
                    .into(holder.facultyImage) }
            else{

                val options = RequestOptions()
                    .placeholder(R.drawable.ic_lc_background)
                    .fitCenter()
                    .error(R.drawable.ic_lc_background)

                Glide.with(mContext)
                    .load(chap.get(position).allPostAnswerArray.get(0).answerUserImage)
                    .apply(options)
                    .into(holder.facultyImage)
            }

            // On API 24 and above, HtmlCompat in legacy mode parses the body. Below that, the
            // one-argument Html.fromHtml is used, because the overload with flags only exists from
            // API 24. Either way, tags become styled spans rather than literal text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.firstreplyFromFaculty.setText(
                    HtmlCompat.fromHtml(chap.get(position).allPostAnswerArray.get(0).answerCommentBody, HtmlCompat.FROM_HTML_MODE_LEGACY)
                );

                // LinkMovementMethod makes taps on link spans in the parsed body open them;
                // without it, links would render but not respond.
                holder.firstreplyFromFaculty.setMovementMethod(LinkMovementMethod.getInstance());

            } else {
                holder.firstreplyFromFaculty.setText(
                    Html.fromHtml(chap.get(position).allPostAnswerArray.get(0).answerCommentBody)
                );
                holder.firstreplyFromFaculty.setMovementMethod(LinkMovementMethod.getInstance());

            }

            // A null or empty comment list hides the whole thread preview, and neither preview
            // slot is filled in that case.
            if (chap.get(position).commentArray.isNullOrEmpty()){
                holder.multipleThreadLayout.visibility = GONE
            }else {
                holder.multipleThreadLayout.visibility = VISIBLE

                // With two or more comments, the first two are previewed, and the read-more row is
                // shown only when there are more than two. Indexes 0 and 1 are both safe here
                // because of this size check.
                if (chap.get(position).commentArray.size >= 2){

                    holder.firstThreadView.visibility = VISIBLE
                    holder.secondThreadView.visibility = VISIBLE
                    // For example, three comments show the first two plus read-more, while exactly
                    // two show both with read-more hidden.
                    holder.readMoreLayout.visibility = if (chap.get(position).commentArray.size > 2) VISIBLE else GONE

                    // commentUserType decides which of two layouts the first slot uses. "faculty"
                    // shows a name, photo and reply body; "student" shows a name and body with no
                    // photo. The match is case sensitive, and only these two values change which
                    // layout is visible.
                    if (chap.get(position).commentArray.get(0).commentUserType.equals("faculty"))
                    {
                        holder.firstThreadFacultyLayout.visibility = VISIBLE
                        holder.firstThreadStudentLayout.visibility = GONE

                        // Faculty names get leading spaces only, while student names also get
                        // trailing ones.
                        holder.firstThreadViewFacultyName.text = "   "+chap.get(position).commentArray.get(0).commentUserName
                        if (!chap.get(position).commentArray.get(0).commentUserImage.equals("")){
                            val options = RequestOptions()
                                .placeholder(R.drawable.ic_lc_background)
                                .fitCenter()
                                .error(R.drawable.ic_lc_background)

                            Glide.with(mContext)
                                .load(chap.get(position).commentArray.get(0).commentUserImage)
                                .apply(options)
                                .into(holder.firstThreadViewFacultyImage) }
                        else{

                            val options = RequestOptions()
                                .placeholder(R.drawable.ic_lc_background)
                                .fitCenter()
                                .error(R.drawable.ic_lc_background)

                            Glide.with(mContext)
                                .load(chap.get(position).commentArray.get(0).commentUserImage)
                                .apply(options)
                                .into(holder.firstThreadViewFacultyImage)
                        }


                        // Below API 24 the comment body is set as plain text, so any markup in it
                        // appears as written instead of being parsed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            holder.firstThreadViewFacultyReplyAgain.setText(
                                HtmlCompat.fromHtml(chap.get(position).commentArray.get(0).commentBody, HtmlCompat.FROM_HTML_MODE_LEGACY)
                            );

                            Log.e("FACULTY REPLY","===>"+chap.get(position).commentArray.get(0).commentBody)

                            holder.firstThreadViewFacultyReplyAgain.setMovementMethod(LinkMovementMethod.getInstance());

                        } else {
                            holder.firstThreadViewFacultyReplyAgain.setText(
                                chap.get(position).commentArray.get(0).commentBody
                            )

                            Log.e("FACULTY REPLY","===>"+chap.get(position).commentArray.get(0).commentBody)

                            holder.firstThreadViewFacultyReplyAgain.setMovementMethod(LinkMovementMethod.getInstance());

                        }



                    }
                    else if (
                        chap.get(position).commentArray.get(0).commentUserType.equals("student")
                    ){
                        // The faculty layout is hidden here so that a holder which last showed a
                        // faculty comment in this slot does not keep it.
                        holder.firstThreadFacultyLayout.visibility = GONE
                        holder.firstThreadStudentLayout.visibility = VISIBLE

                        holder.firstThreadViewStudentName.text = "   "+chap.get(position).commentArray.get(0).commentUserName+"  "

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Log.e("FACULTY REPLY","===>"+chap.get(position).commentArray.get(0).commentBody)

                            holder.firstThreadViewStudentQuestion.setText(
                                HtmlCompat.fromHtml(chap.get(position).commentArray.get(0).commentBody, HtmlCompat.FROM_HTML_MODE_LEGACY)
                            );
                            holder.firstThreadViewStudentQuestion.setMovementMethod(LinkMovementMethod.getInstance());

                        } else {
                            Log.e("FACULTY REPLY","===>"+chap.get(position).commentArray.get(0).commentBody)

                            holder.firstThreadViewStudentQuestion.setText(
                                chap.get(position).commentArray.get(0).commentBody
                            )
                            holder.firstThreadViewStudentQuestion.setMovementMethod(LinkMovementMethod.getInstance());

                        }

                    }

                    // The second slot makes the same type-based choice for index 1 but uses its
                    // own set of views, so the two previews can show different layouts at once.
                    if (
                        chap.get(position).commentArray.get(1).commentUserType.equals("faculty")
                    ) {
                        holder.secondThreadStudentLayout.visibility = GONE
                        holder.secondThreadFacultyLayout.visibility = VISIBLE

                        holder.secondThreadViewFacultyName.text = "   "+chap.get(position).commentArray.get(1).commentUserName
                        if (!chap.get(position).commentArray.get(1).commentUserImage.equals("")){
                            val options = RequestOptions()
                                .placeholder(R.drawable.ic_lc_background)
                                .fitCenter()
                                .error(R.drawable.ic_lc_background)

                            Glide.with(mContext)
                                .load(chap.get(position).commentArray.get(1).commentUserImage)
                                .apply(options)
                                .into(holder.secondThreadViewFacultyImage) }
                        else{

                            val options = RequestOptions()
                                .placeholder(R.drawable.ic_lc_background)
                                .fitCenter()
                                .error(R.drawable.ic_lc_background)

                            Glide.with(mContext)
                                .load(chap.get(position).commentArray.get(1).commentUserImage)
                                .apply(options)
                                .into(holder.secondThreadViewFacultyImage)
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            holder.secondThreadViewFacultyReplyAgain.setText(
                                HtmlCompat.fromHtml(chap.get(position).commentArray.get(1).commentBody, HtmlCompat.FROM_HTML_MODE_LEGACY)
                            );
                            holder.secondThreadViewFacultyReplyAgain.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            holder.secondThreadViewFacultyReplyAgain.setText(
                                chap.get(position).commentArray.get(1).commentBody
                            )
                            holder.secondThreadViewFacultyReplyAgain.setMovementMethod(LinkMovementMethod.getInstance());

                        }

                    }
                    else if (
                        chap.get(position).commentArray.get(1).commentUserType.equals("student")
                    ){
                        holder.secondThreadStudentLayout.visibility = VISIBLE
                        holder.secondThreadFacultyLayout.visibility = GONE

                        // Student names in the second slot are padded with three spaces on each
                        // side.
                        holder.secondThreadViewStudentName.text = "   "+chap.get(position).commentArray.get(1).commentUserName+"   "

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            holder.secondThreadViewStudentAgainQuestion.setText(
                                HtmlCompat.fromHtml(chap.get(position).commentArray.get(1).commentBody, HtmlCompat.FROM_HTML_MODE_LEGACY)
                            );
                            holder.secondThreadViewStudentAgainQuestion.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            holder.secondThreadViewStudentAgainQuestion.setText(
                                chap.get(position).commentArray.get(1).commentBody
                            )
                            holder.secondThreadViewStudentAgainQuestion.setMovementMethod(LinkMovementMethod.getInstance());

                        }

                    }



                }

                else{
                    // Reached with exactly one comment, since the empty case is handled above.
                    // Only index 0 is read, and read-more stays hidden.
                    holder.firstThreadView.visibility = VISIBLE
                    holder.secondThreadView.visibility = GONE
                    holder.readMoreLayout.visibility = GONE

                    // Same faculty or student choice for index 0 as in the two-comment branch,
                    // writing to the same first-slot views.
                    if (chap.get(position).commentArray.get(0).commentUserType.equals("faculty"))
                    {
                        holder.firstThreadFacultyLayout.visibility = VISIBLE
                        holder.firstThreadStudentLayout.visibility = GONE

                        holder.firstThreadViewFacultyName.text = "   "+chap.get(position).commentArray.get(0).commentUserName
                        if (!chap.get(position).commentArray.get(0).commentUserImage.equals("")){
                            val options = RequestOptions()
                                .placeholder(R.drawable.ic_lc_background)
                                .fitCenter()
                                .error(R.drawable.ic_lc_background)

                            Glide.with(mContext)
                                .load(chap.get(position).commentArray.get(0).commentUserImage)
                                .apply(options)
                                .into(holder.firstThreadViewFacultyImage) }
                        else{

                            val options = RequestOptions()
                                .placeholder(R.drawable.ic_lc_background)
                                .fitCenter()
                                .error(R.drawable.ic_lc_background)

                            Glide.with(mContext)
                                .load(chap.get(position).commentArray.get(0).commentUserImage)
                                .apply(options)
                                .into(holder.firstThreadViewFacultyImage)
                        }


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            holder.firstThreadViewFacultyReplyAgain.setText(
                                HtmlCompat.fromHtml(chap.get(position).commentArray.get(0).commentBody, HtmlCompat.FROM_HTML_MODE_LEGACY)
                            );

                            Log.e("FACULTY REPLY","===>"+chap.get(position).commentArray.get(0).commentBody)

                            holder.firstThreadViewFacultyReplyAgain.setMovementMethod(LinkMovementMethod.getInstance());

                        } else {
                            holder.firstThreadViewFacultyReplyAgain.setText(
                                chap.get(position).commentArray.get(0).commentBody
                            )
                            Log.e("FACULTY REPLY","===>"+chap.get(position).commentArray.get(0).commentBody)
                            holder.firstThreadViewFacultyReplyAgain.setMovementMethod(LinkMovementMethod.getInstance());

                        }



                    }
                    else if (
                        chap.get(position).commentArray.get(0).commentUserType.equals("student")
                    ){
                        holder.firstThreadFacultyLayout.visibility = GONE
                        holder.firstThreadStudentLayout.visibility = VISIBLE

                        holder.firstThreadViewStudentName.text = "   "+chap.get(position).commentArray.get(0).commentUserName+"  "

                        Log.e("First thread ent Name ","====>"+chap.get(position).commentArray.get(0).commentUserName)


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Log.e("FACULTY REPLY","===>"+chap.get(position).commentArray.get(0).commentBody)


                            holder.firstThreadViewStudentQuestion.setText(
                                HtmlCompat.fromHtml(chap.get(position).commentArray.get(0).commentBody, HtmlCompat.FROM_HTML_MODE_LEGACY)
                            );
                            holder.firstThreadViewStudentQuestion.setMovementMethod(LinkMovementMethod.getInstance());

                        } else {
                            Log.e("FACULTY REPLY","===>"+chap.get(position).commentArray.get(0).commentBody)
                            holder.firstThreadViewStudentQuestion.setText(
                                chap.get(position).commentArray.get(0).commentBody
                            )
                            holder.firstThreadViewStudentQuestion.setMovementMethod(LinkMovementMethod.getInstance());

                        }

                    }
                }
            }
        }



        // A new listener is attached on each bind and replaces the one left from the holder's
        // previous row.
        holder.cardClick.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view7: View) {
                if (mListener != null) {
                    // The position argument is always -1 and the status is "view_all". The row's
                    // index goes in viewPosition; it is read from the holder at tap time rather
                    // than captured at bind time, so it reflects where the row sits when tapped.
                    mListener!!.onItemClick(view7,-1,"view_all",holder.getPosition());
                }
            }

        })




    }

    /**
     * The row count equals the list size; nested answers and comments do not add rows.
     */
    override fun getItemCount(): Int {
        return chap.size
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    fun SetOnItemClickListener(mItemClickListener: OnItemClickListener) {
        mListener = mItemClickListener
    }


    /**
     * Parses a UTC timestamp that has a T separator, exactly three millisecond digits and a
     * trailing Z, then reformats it as day, short month name and year. For example, an input at
     * 23:30 UTC is written in the device's default zone, so in a zone two hours east of UTC it
     * shows the following day.
     */
    private fun convert_date(date: String): String {
        val dateStr = date
        // Locale.US keeps parsing independent of the device locale. parse reads from the start of
        // the string, so input without the T or the milliseconds throws ParseException.
        val sdf = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            Locale.US
        )
        // The trailing Z is matched as a literal character, not as a zone, so the zone is set here
        // to read the time as UTC.
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        // No locale or zone is given, so the month name follows the device's default locale and
        // the day follows its default time zone.
        var sdfs = SimpleDateFormat("dd MMM yyyy")
        var date2: Date? = null
        try {
            // On failure the stack trace is printed and date2 stays null.
            date2 = sdf.parse(dateStr)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // an unparseable date is shown as empty text
        val datetime = if (date2 != null) sdfs.format(date2) else ""
        Log.e("ss", "onCreate: calendar.setTime(date2) $datetime")
        return datetime

    }


    /**
     * Looks up every child view once, when the row is inflated, so each bind reuses the references
     * instead of searching the view tree. Because it is an inner class, it also holds a reference
     * to the adapter.
     */
    inner class RecentActiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var studentAskFirstQuestion: CustomFontTextView = itemView.findViewById(R.id.student_question)
        internal var studentName: CustomFontTextView = itemView.findViewById(R.id.student_name)

        internal var studentImage: CircleImageView = itemView.findViewById(R.id.student_image)
        internal var facultyImage: CircleImageView = itemView.findViewById(R.id.faculty_image)
        internal var replyFacultyName: CustomFontTextView = itemView.findViewById(R.id.reply_faculty_name)
        internal var cardClick: LinearLayout = itemView.findViewById(R.id.recent_active_card)
        /**
         * commentLayout holds the first answer; commentLayouts is the counterpart shown when there
         * is no answer.
         */
        internal var commentLayout: LinearLayout = itemView.findViewById(R.id.comment_layout)
        internal var commentLayouts: LinearLayout = itemView.findViewById(R.id.comment_layouts)
        /**
         * Container for the comment previews, hidden when the comment list is empty.
         */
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
        /**
         * Shown only when there are more than two comments.
         */
        internal var readMoreLayout: LinearLayout = itemView.findViewById(R.id.read_more_layout)

        internal var secondThreadFacultyLayout: LinearLayout = itemView.findViewById(R.id.second_thread_faculty_view)

        internal var secondThreadViewFacultyName: CustomFontTextView = itemView.findViewById(R.id.second_thread_faculty_view_again_reply_faculty_name)
        internal var secondThreadViewFacultyImage: CircleImageView = itemView.findViewById(R.id.second_thread_faculty_view_reply_faculty_image)
        internal var secondThreadViewFacultyReplyAgain: CustomFontTextView = itemView.findViewById(R.id.second_thread_faculty_view_again_reply_faculty)

        internal var firstAskQuestionCreatedDate: CustomFontTextView = itemView.findViewById(R.id.question_created_date)

        internal var secondThreadViewStudentName: CustomFontTextView = itemView.findViewById(R.id.second_thread_student_view_reply_student_names)
        internal var secondThreadViewStudentAgainQuestion: CustomFontTextView = itemView.findViewById(R.id.second_thread_student_view_again_ask_student_questionss)

        /**
         * Outer views for the two preview slots; bind shows the second one only when at least two
         * comments exist.
         */
        internal var firstThreadView: RelativeLayout = itemView.findViewById(R.id.first_thread_view)
        internal var secondThreadView: RelativeLayout = itemView.findViewById(R.id.second_thread_view)

        internal var facultyReplyDate: CustomFontTextView = itemView.findViewById(R.id.faculty_reply_date)

    }

    /**
     * Callback for row taps. The adapter's only call passes -1 as position, "view_all" as status
     * and the holder's position as viewPosition.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, status: String, viewPosition: Int)
    }

}
