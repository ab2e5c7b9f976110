/*
 * Checks the refer-and-earn screen for the logged-in student stu1: the referral code and greeting
 * it shows, the copy button, the share action and the link to the offers screen. Each step clicks
 * one view and reads the effect from the clipboard, the latest toast or the activity start the
 * shadow recorded. Each nextStartedActivity call takes the next recorded start, so the reads must
 * follow the order of the clicks.
 */
package com.app.learncab.Student.menu

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.app.learncab.Student.ExcitingOfferActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.ReferAndEarnActivity
import com.app.learncab.Student.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MenuReferAndEarnTest {
    @Test
    fun referralCodeIsShownCopiedAndShared() {
        TestSupport.server()
        MenuSession.loginAs("stu1")
        val activity = Robolectric.buildActivity(ReferAndEarnActivity::class.java).setup().get()

        assertEquals("1001", activity.findViewById<TextView>(R.id.student_referral_code).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.refer_content_text).text.startsWith("Dear Asha, "))

        activity.findViewById<android.view.View>(R.id.copy_text_button_new).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("1001", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast())

        activity.findViewById<android.view.View>(R.id.refer_to_friends_layout).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual share intent in EXTRA_INTENT; its text must name the
        // selected course and carry the same code shown on screen.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", send.type)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains("for my CA Final preparation") && text.contains("using the code 1001 at check-out"))

        activity.findViewById<Button>(R.id.refer_and_earn_know_more).performClick()
        val offers = shadowOf(activity).nextStartedActivity
        assertEquals(ExcitingOfferActivity::class.java.name, offers.component!!.className)
        // Nothing is asserted here: the test fails only if the offers screen throws while being
        // set up from the intent the button sent.
        Robolectric.buildActivity(ExcitingOfferActivity::class.java, offers).setup()
    }
}
