/*
 * Walks the billing screen twice for stu1's CA Intermediate. The first time there is no payment
 * answer: only the address is stored and nothing moves on. The second time the answer records a
 * paid payment; the screen finishes, home opens, and the plans screen shows Gold Plus and refuses
 * a second purchase. billing opens the screen as the package checkout does and fills the address;
 * currentPlan opens PlansActivity and waits for it to load. Checkout.answer is shared across
 * tests, so the After method clears it.
 */
package com.app.learncab.Student.plans

import android.content.Intent
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.learncab.Student.BillingDetailsActivity
import com.app.learncab.Student.BottomNavigationActivity
import com.app.learncab.Student.PlansActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.TestSupport
import com.razorpay.Checkout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.PlansRoutes

/** Billing address, payment and activation: only a paid payment activates the package. */
@RunWith(RobolectricTestRunner::class)
class PlansBillingTest {
    private val course = "ca_intermediate"

    @Before
    fun start() {
        TestSupport.server()
        PlansSession.login(course, "CA Intermediate")
    }

    @After
    fun unpaid() {
        Checkout.answer = null
    }

    /**
     * The extras match what the checkout sheet sends for Gold Plus at 5058. The pay button stays
     * disabled with address, country and state filled, and turns on only once the pin code is set.
     */
    private fun billing(): BillingDetailsActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), BillingDetailsActivity::class.java)
            .putExtra("dataFrom", "PackageScreen").putExtra("packageId", "pk-gold").putExtra("amount", "5058")
            .putExtra("mainCourseId", "ca").putExtra("selectedCourseLevel", "CA Intermediate").putExtra("selectedCourseLevelId", course)
        val activity = Robolectric.buildActivity(BillingDetailsActivity::class.java, intent).setup().get()
        val pay = activity.findViewById<Button>(R.id.check_out_continue)
        activity.findViewById<EditText>(R.id.student_address).setText("12 MG Road")
        activity.findViewById<AutoCompleteTextView>(R.id.student_country).setText("India")
        activity.findViewById<AutoCompleteTextView>(R.id.student_state).setText("Karnataka")
        assertFalse(pay.isEnabled)
        activity.findViewById<EditText>(R.id.student_pin_code).setText("560001")
        assertTrue(pay.isEnabled)
        return activity
    }

    /** The plans screen's current plan for the course, as the server now reports it. */
    private fun currentPlan(): PlansActivity {
        val plans = Robolectric.buildActivity(PlansActivity::class.java).setup().get()
        val list = plans.findViewById<RecyclerView>(R.id.package_recycler_view)
        // Both packages and a non-empty balance must be in; the extra 200 ms lets further posted
        // work run before callers read the plan name.
        TestSupport.idleUntil { list.adapter?.itemCount == 2 && plans.findViewById<TextView>(R.id.balance_credit).text.isNotEmpty() }
        TestSupport.idleFor(200)
        return plans
    }

    @Test
    fun anUnpaidPaymentLeavesThePlanInactiveAndAPaidOneActivatesIt() {
        val first = billing()
        first.findViewById<Button>(R.id.check_out_continue).performClick()
        // The address went to the server; the checkout stand-in answered unpaid, so nothing moved on.
        val student = TestSupport.server().students["stu1"]!!
        // The address reaches the stub student record even though the payment never completes.
        TestSupport.idleUntil { student.getString("address") == "12 MG Road" }
        assertEquals("560001", student.getString("pincode"))
        assertNull(shadowOf(first).nextStartedActivity)
        assertFalse(first.isFinishing)
        assertEquals("Free trial", currentPlan().findViewById<TextView>(R.id.current_package_plan_name).text.toString())

        // A payment reported as paid (test-only) of exactly the checkout amount.
        var paid: String? = null
        // The options amount is in paise, so dividing by 100 gives rupees: 505800 becomes 5058,
        // the amount billing was opened with. The payment id that PlansRoutes.pay returns is kept
        // in paid.
        Checkout.answer = Checkout.Answer { options -> PlansRoutes.pay(options.getInt("amount") / 100).also { paid = it } }
        val second = billing()
        second.findViewById<Button>(R.id.check_out_continue).performClick()
        // A paid answer makes the screen finish and start home, so the wait is on isFinishing.
        TestSupport.idleUntil { second.isFinishing }
        assertTrue(paid!!.startsWith("pay_"))
        assertEquals(BottomNavigationActivity::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)

        // Now bought: the plans screen shows it, its balance, and refuses to sell the course again.
        val plans = currentPlan()
        assertEquals("Gold Plus", plans.findViewById<TextView>(R.id.current_package_plan_name).text.toString())
        // After purchase the balance is 480, against 40 under the free trial in PlansCheckoutTest.
        assertEquals("480", plans.findViewById<TextView>(R.id.balance_credit).text.toString())
        val list = plans.findViewById<RecyclerView>(R.id.package_recycler_view)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // Once a package is bought, tapping one shows a refusal dialog and opens no
        // ActionBottomDialog sheet.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.card_view).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(PlansSession.texts(dialog.window!!.decorView).contains("Your have already bought package for this course"))
        assertNull(plans.supportFragmentManager.findFragmentByTag("ActionBottomDialog"))
    }
}
