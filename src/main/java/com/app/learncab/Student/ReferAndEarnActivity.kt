/*
 * Shows a student's referral screen. onCreate reads the signed-in student's details once from
 * SessionManager into userData, puts a greeting and the referral code on screen, and wires four
 * buttons. Copy puts the displayed code on the clipboard, share sends a fixed plain-text message
 * through a system chooser, and know-more opens ExcitingOfferActivity. copyText and shareContent
 * depend on fields set in onCreate, so they cannot run before it.
 */
package com.app.learncab.Student

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.app.learncab.Student.utilities.CustomFontTextView
import com.app.learncab.Student.utilities.SessionManager

import java.util.HashMap

class ReferAndEarnActivity : AppCompatActivity() {

    private lateinit var mSessionManager : SessionManager
    /**
     * Snapshot of session values taken once in onCreate. A missing key gives null, which the
     * string templates below print as "null".
     */
    private lateinit var userData : HashMap<String ,String>
    private var referContentText: CustomFontTextView? = null
    private var myClipboard: ClipboardManager? = null
    /**
     * Assigned only inside copyText, and rebuilt on every copy.
     */
    private lateinit var myClip: ClipData
    private lateinit var mBackButton : LinearLayout
    private lateinit var mReferralCodeText : CustomFontTextView
    private lateinit var mCopyTextButton : LinearLayout
    private lateinit var mShareButton : LinearLayout
    private lateinit var mKnowMoreButton : Button
    private lateinit var referContent: String
    private lateinit var shareContent: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refer_and_earn)

        mSessionManager = SessionManager(this)
        userData = mSessionManager.userDetails
        // The nullable cast means that if the service is missing, copyText skips setting the clip
        // but still shows its toast.
        myClipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

        mBackButton = findViewById(R.id.chapter_back_button)
        mReferralCodeText = findViewById(R.id.student_referral_code)
        mCopyTextButton = findViewById(R.id.copy_text_button_new)
        mShareButton = findViewById(R.id.refer_to_friends_layout)
        mKnowMoreButton = findViewById(R.id.refer_and_earn_know_more)
        referContentText = findViewById(R.id.refer_content_text)

        mBackButton.setOnClickListener {
            finish()
        }

        referContent = "Dear ${userData[SessionManager.KEY_STUDENT_FIRST_NAME]}, " +
                " Here is a golden opportunity for you and your friends. You’ve experienced the benefit of studying with Brightpath, now share the good news with your friends and invite them to experience Brightpath by forwarding the message that follows which has your referral code. Every friend who subscribes will help you win. "
        // The !! throws if the layout has no refer_content_text view.
        referContentText!!.text = referContent
        // The KEY_STUDENT_IDS value is shown as the referral code, and the share message embeds
        // the same value.
        mReferralCodeText.text = userData[SessionManager.KEY_STUDENT_IDS]

        mCopyTextButton.setOnClickListener {
            copyText()
        }

        mShareButton.setOnClickListener {
            shareContent()
        }

        mKnowMoreButton.setOnClickListener {
            startActivity(Intent(this@ReferAndEarnActivity, ExcitingOfferActivity::class.java))
        }
    }

    fun copyText(){
        // Reads the TextView rather than userData, so the copied text always matches what is on
        // screen.
        myClip = ClipData.newPlainText("text", mReferralCodeText.text.toString())
        myClipboard?.setPrimaryClip(myClip)

        Toast.makeText(this, "Text Copied", Toast.LENGTH_SHORT).show()
    }

    fun shareContent(){
        // ACTION_SEND with the text/plain type lets any app that accepts plain text receive the
        // message.
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(
                Intent.EXTRA_TEXT,
                "Hi! I have subscribed online lectures for my ${userData[SessionManager.KEY_SELECTED_COURSE_NAME]} preparation from Brightpath and I am happy with the content. In this challenging pandemic situation, to support the students, Brightpath is offering its premium quality content at special prices. I’d like you to explore this and if satisfied, subscribe. \n\nSince, as an existing subscriber I am referring you, you will get a discount of  Rs.500 in your cart upon using the code ${userData[SessionManager.KEY_STUDENT_IDS]} at check-out. \n\nTo know more about the faculties, visit https://offers.brightpath.example/"
            )
            type = "text/plain"
        }

        // Wrapping the intent in createChooser shows the app picker every time, titled by
        // share_coupon_code, instead of using a remembered default app.
        val shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_coupon_code))
        startActivity(shareIntent)
    }
}
