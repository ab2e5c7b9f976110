/*
 * Takes stu1's CA Foundation, still on the free trial with 40 credits, from the plans list to the
 * checkout sheet and on to billing, checking promo codes on the way. openSheet waits for both
 * packages and the balance, lays out the list, taps the first package and returns the sheet's
 * view; apply types a code and touches the apply button. In both cases shown, the sheet's total
 * runs 59 above the package amount: 4999 gives 5058, and 4500 gives 4559.
 */
package com.app.learncab.Student.plans

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.app.learncab.Student.BillingDetailsActivity
import com.app.learncab.Student.PlansActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.TestSupport
import com.app.learncab.Student.fragments.PackageCheckOutBottomFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Plans list → checkout sheet with a promo code → billing. */
@RunWith(RobolectricTestRunner::class)
class PlansCheckoutTest {
    @Before
    fun start() {
        TestSupport.server()
        PlansSession.login("ca_foundation", "CA Foundation")
    }

    /** Opens the plans screen and the checkout sheet of the first package (Gold Plus, ₹ 4999). */
    private fun openSheet(): Pair<AppCompatActivity, View> {
        val activity = Robolectric.buildActivity(PlansActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.package_recycler_view)
        // The balance of 40 shows that the plan data has arrived, not just the package list.
        TestSupport.idleUntil { list.adapter?.itemCount == 2 && activity.findViewById<TextView>(R.id.balance_credit).text.toString() == "40" }
        assertEquals("Free trial", activity.findViewById<TextView>(R.id.current_package_plan_name).text.toString())
        assertEquals("valid until", activity.findViewById<TextView>(R.id.expireStatus).text.toString())
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.card_view).performClick()
        // idleFor lets the sheet's fragment transaction run before the sheet is looked up by tag.
        TestSupport.idleFor(100)
        val sheet = activity.supportFragmentManager.findFragmentByTag("ActionBottomDialog") as PackageCheckOutBottomFragment
        val view = sheet.requireView()
        assertEquals("Gold Plus", view.findViewById<TextView>(R.id.package_name).text.toString())
        assertEquals(" ₹ 5058 /- ", view.findViewById<TextView>(R.id.total_pack_amount).text.toString())
        return activity to view
    }

    private fun apply(sheet: View, code: String) {
        sheet.findViewById<EditText>(R.id.promo_code_edit_text).setText(code)
        TestSupport.touch(sheet.findViewById(R.id.applyLayout))
    }

    @Test
    fun aPromoCodeTakesItsDiscountOffAndBillingGetsTheTotal() {
        val (activity, sheet) = openSheet()
        apply(sheet, "SAVE10") // 10 % of 4999 is 499 (capped at 600)
        val total = sheet.findViewById<TextView>(R.id.total_pack_amount)
        // 4999 − 499 = 4500 is the discounted package amount; adding the 59 gives the total of
        // 4559, which is also the amount billing receives.
        TestSupport.idleUntil { total.text.toString() == " ₹ 4559 /- " }
        assertEquals(" ₹ 4500 /- ", sheet.findViewById<TextView>(R.id.package_amount).text.toString())
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.promo_code_off_layout).visibility)
        sheet.findViewById<Button>(R.id.continue_button).performClick()
        val billing = shadowOf(activity).nextStartedActivity
        assertEquals(BillingDetailsActivity::class.java.name, billing.component!!.className)
        // Billing receives the source screen, the package and the discounted total, all as
        // strings.
        assertEquals("PackageScreen", billing.getStringExtra("dataFrom"))
        assertEquals("pk-gold", billing.getStringExtra("packageId"))
        assertEquals("4559", billing.getStringExtra("amount"))
        assertEquals("ca", billing.getStringExtra("mainCourseId"))
    }

    @Test
    fun thePlanDetailsTouchedBeforeTheBalanceOpenOnceItIsIn() {
        // The screen is only created here, so the touch below comes before the lifecycle finishes;
        // the test needs that touch not to throw.
        val screen = Robolectric.buildActivity(PlansActivity::class.java).create()
        val activity = screen.get()
        TestSupport.touch(activity.findViewById(R.id.plan_info_layout)) // the balance has not arrived yet
        // The rest of the lifecycle is then run by hand, after which the second touch opens the
        // plan details dialog.
        screen.start().postCreate(null).resume().visible()
        TestSupport.idleUntil { activity.findViewById<TextView>(R.id.balance_credit).text.toString() == "40" }
        TestSupport.touch(activity.findViewById(R.id.plan_info_layout))
        val details = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals("Free trial", details.findViewById<TextView>(R.id.plan_package_name).text.toString())
    }

    @Test
    fun anUnknownOrExpiredPromoCodeIsRefusedAndTheTotalStays() {
        val (_, sheet) = openSheet()
        val error = sheet.findViewById<TextView>(R.id.promo_code_error)
        apply(sheet, "NOSUCHCODE")
        TestSupport.idleUntil { error.text.toString() == "Invalid promo code" }
        // Each code gets its own message; after an expired one, the expire layout shows and the
        // total keeps its undiscounted 5058.
        apply(sheet, "OLD100")
        TestSupport.idleUntil { error.text.toString() == "Promo code expired" }
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.promo_code_expire_layout).visibility)
        assertEquals(" ₹ 5058 /- ", sheet.findViewById<TextView>(R.id.total_pack_amount).text.toString())
    }
}
