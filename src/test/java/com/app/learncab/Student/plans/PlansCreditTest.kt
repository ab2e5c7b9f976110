/*
 * Checks the credits screen and the top-up path for stu1. The first test goes through the Learn
 * tab: it switches course on the course sheet, opens ViewCreditActivity from the view-credit
 * button, and picks a top-up on TopUpCheckOutBottomFragment, whose continue button starts billing.
 * The other tests open screens directly: the top-up sheet restored after recreation, a plan id the
 * server does not know, and a free trial that offers plans instead of top-ups. With a bought
 * package, top-up is shown and upgrade hidden; the free trial shows the reverse.
 */
package com.app.learncab.Student.plans

import android.app.ProgressDialog
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.app.learncab.Student.BillingDetailsActivity
import com.app.learncab.Student.BottomNavigationActivity
import com.app.learncab.Student.PlansActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.TestSupport
import com.app.learncab.Student.ViewCreditActivity
import com.app.learncab.Student.datamodels.TopUpDataModel
import com.app.learncab.Student.fragments.TopUpCheckOutBottomFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Credits: the balance and plan status, and a top-up picked on the sheet going on to billing, from the Learn tab. */
@RunWith(RobolectricTestRunner::class)
class PlansCreditTest {
    @Before
    fun start() {
        // Each test logs in itself, since the course and plan differ.
        TestSupport.server()
    }

    @Test
    fun aBoughtPackageShowsItsBalanceAndATopUpGoesToBilling() {
        // From the Learn tab: stu1's CA Intermediate, where Gold Plus was bought 20 days ago (data/plans.json): 70 credits left.
        PlansSession.login("ca-foundation", "CA Foundation")
        val home = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        val papers = home.findViewById<RecyclerView>(R.id.paper_recycler_view)
        TestSupport.idleUntil { (papers.adapter?.itemCount ?: 0) > 0 }
        // Position 1 on the course sheet is CA Intermediate; the wait on a balance of 70 confirms
        // the switch reached home.
        TestSupport.courseSheet(home).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        TestSupport.idleUntil { home.findViewById<TextView>(R.id.balance_credit).text.toString() == "70" }
        TestSupport.touch(home.findViewById(R.id.view_credit))
        // The credits screen is built from the intent home started, so it gets whatever extras
        // home sent.
        val activity = Robolectric.buildActivity(ViewCreditActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val balance = activity.findViewById<TextView>(R.id.balance_credit)
        TestSupport.idleUntil { balance.text.toString() == "70" }
        assertEquals("Gold Plus", activity.findViewById<TextView>(R.id.package_name).text.toString())
        assertEquals("Credits Available", activity.findViewById<TextView>(R.id.credit_available_status).text.toString())
        assertEquals("  Credit renews on  ", activity.findViewById<TextView>(R.id.credit_status).text.toString())
        assertEquals(View.GONE, activity.findViewById<Button>(R.id.upgrade_plan_button).visibility)
        val topUp = activity.findViewById<Button>(R.id.buy_credits_button)
        assertEquals(View.VISIBLE, topUp.visibility)

        TestSupport.idleFor(300) // the top-up offers
        topUp.performClick()
        TestSupport.idleFor(100)
        // single fails unless exactly one top-up sheet is attached.
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<TopUpCheckOutBottomFragment>().single()
        val cards = sheet.requireView().findViewById<RecyclerView>(R.id.top_up_recycler_view)
        assertEquals(2, cards.adapter!!.itemCount)
        cards.measure(0, 0)
        cards.layout(0, 0, 1000, 1000)
        // Position 1 is the second offer; the total shows its price, 999, which billing receives
        // with the offer id tu-120.
        cards.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.card_view).performClick()
        assertEquals(" ₹ 999 /- ", sheet.requireView().findViewById<TextView>(R.id.total_pack_amount).text.toString())
        sheet.requireView().findViewById<Button>(R.id.continue_button).performClick()

        val billing = shadowOf(activity).nextStartedActivity
        assertEquals(BillingDetailsActivity::class.java.name, billing.component!!.className)
        assertEquals("TopUpScreen", billing.getStringExtra("dataFrom"))
        assertEquals("tu-120", billing.getStringExtra("packageId"))
        assertEquals("999", billing.getStringExtra("amount"))
        // The level id comes from the switched course, not from the login's ca-foundation.
        assertEquals("ca-intermediate", billing.getStringExtra("selectedCourseLevelId"))
    }

    @Test
    fun aTopUpSheetRecreatedWithItsActivityKeepsItsOffers() {
        PlansSession.login("ca-intermediate", "CA Intermediate")
        // A bare AppCompatActivity hosts the sheet, so after recreation nothing but the sheet
        // itself supplies the offers.
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val offers = arrayListOf(TopUpDataModel("Top-up 50", "1", "tu-50", "50", "499", "ca", ""),
            TopUpDataModel("Top-up 120", "1", "tu-120", "120", "999", "ca", ""))
        TopUpCheckOutBottomFragment.newInstance(offers).show(screen.get().supportFragmentManager, "TopUp")
        // The wait makes sure the sheet has a view before recreation.
        TestSupport.idleUntil { screen.get().supportFragmentManager.findFragmentByTag("TopUp")?.view != null }
        screen.recreate() // as on a rotation
        val sheet = screen.get().supportFragmentManager.findFragmentByTag("TopUp") as TopUpCheckOutBottomFragment
        val cards = sheet.requireView().findViewById<RecyclerView>(R.id.top_up_recycler_view)
        assertEquals(2, cards.adapter!!.itemCount)
        // ClickCard(1) selects the second offer directly, with no layout needed; 999 is Top-up
        // 120's price.
        sheet.ClickCard(1)
        assertEquals(" ₹ 999 /- ", sheet.requireView().findViewById<TextView>(R.id.total_pack_amount).text.toString())
    }

    @Test
    fun aSelectedPlanTheServerDoesNotKnowLeavesTheScreenUsable() {
        PlansSession.login("cs_foundation", "CS Foundation", planId = "pl-unknown", planName = "Old plan")
        Robolectric.buildActivity(ViewCreditActivity::class.java).setup()
        // The dialog is read right after setup, before any idling, while loading is still showing.
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading is ProgressDialog)
        TestSupport.idleUntil { !loading.isShowing } // "No plan found": nothing to fill in, the loading dialog goes
    }

    @Test
    fun aFreeTrialOffersPlansNotTopUps() {
        PlansSession.login("cs_foundation", "CS Foundation")
        val activity = Robolectric.buildActivity(ViewCreditActivity::class.java).setup().get()
        val balance = activity.findViewById<TextView>(R.id.balance_credit)
        // cs_foundation is on the free trial with 40 credits; its status reads Expires rather than
        // renews.
        TestSupport.idleUntil { balance.text.toString() == "40" }
        assertEquals("  Credit Expires on  ", activity.findViewById<TextView>(R.id.credit_status).text.toString())
        assertEquals(View.GONE, activity.findViewById<Button>(R.id.buy_credits_button).visibility)
        val plans = activity.findViewById<Button>(R.id.upgrade_plan_button)
        assertEquals(View.VISIBLE, plans.visibility)
        plans.performClick()
        assertEquals(PlansActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(PlansSession.texts(activity).contains("Free trial"))
    }
}
