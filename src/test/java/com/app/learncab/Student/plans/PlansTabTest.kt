package com.app.learncab.Student.plans

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.learncab.Student.BillingDetailsActivity
import com.app.learncab.Student.MembershipActivity
import com.app.learncab.Student.R
import com.app.learncab.Student.TestSupport
import com.app.learncab.Student.fragments.BundlesFragment
import com.app.learncab.Student.fragments.NewPackageCheckOutBottomFragment
import com.app.learncab.Student.fragments.NewPlanFragment
import com.app.learncab.Student.fragments.PlansFragment
import com.google.android.material.tabs.TabLayout
import com.razorpay.Checkout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import stubserver.PlansRoutes

/** The Plans tab: its PLANS page (packages, membership) and BUNDLES page (plans with a referral code). */
@RunWith(RobolectricTestRunner::class)
class PlansTabTest {
    @Before
    fun start() {
        // Runs before every test, so each test starts with TestSupport's server in place.
        TestSupport.server()
    }

    @After
    fun unpaid() {
        // Checkout.answer is static and outlives a test, so it is cleared here and the next test's
        // checkouts end unpaid again.
        Checkout.answer = null
    }

    /** The Plans tab in its host, once its pager holds the PLANS and BUNDLES pages. */
    private fun plansTab(): Pair<AppCompatActivity, NewPlanFragment> {
        // setup() takes the host through create, start and resume, so the fragment added next
        // attaches to a live activity.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = NewPlanFragment()
        // commitNow makes the fragment's view exist on return, which requireView below depends on.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // Each of the two credit replies (creation and resume) builds the pager anew, and each build gives the pages new views that load again.
        TestSupport.settle()
        // Index 0 is PLANS and index 1 is BUNDLES; the tests below pick pages from
        // childFragmentManager by type, not by index.
        assertEquals(2, tab.requireView().findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
        return host to tab
    }

    /** Billing with an address, paid (test-only), until the billing screen closes. */
    private fun payAtBilling(toBilling: Intent) {
        Checkout.answer = Checkout.Answer { options -> PlansRoutes.pay(options.getInt("amount") / 100) }
        // Billing is built from the Intent the caller captured, because Robolectric records
        // started activities without launching them.
        val billing = Robolectric.buildActivity(BillingDetailsActivity::class.java, toBilling).setup().get()
        billing.findViewById<EditText>(R.id.student_address).setText("4 Park Street")
        billing.findViewById<EditText>(R.id.student_country).setText("India")
        billing.findViewById<EditText>(R.id.student_state).setText("West Bengal")
        billing.findViewById<EditText>(R.id.student_pin_code).setText("700016")
        // Continue is pressed only after all four address fields are filled.
        billing.findViewById<Button>(R.id.check_out_continue).performClick()
        // The purchase counts as done once billing is finishing; callers then build a fresh tab so
        // that it loads again.
        TestSupport.idleUntil { billing.isFinishing }
    }

    @Test
    fun theUnselectedTabShowsItsLabelAfterEachRebuild() {
        PlansSession.login("cma_foundation", "CMA Foundation")
        val (host, tab) = plansTab()
        // Hiding and then showing the tab, each committed at once, puts it through a hide/show
        // cycle while the first tab stays selected.
        host.supportFragmentManager.beginTransaction().hide(tab).commitNow()
        host.supportFragmentManager.beginTransaction().show(tab).commitNow()
        val tabs = tab.requireView().findViewById<TabLayout>(R.id.tabs)
        assertEquals(0, tabs.selectedTabPosition)
        // Collects only the direct TextView children of the second tab's view, where its label is.
        val label = tabs.getTabAt(1)!!.view.let { v -> (0 until v.childCount).map { v.getChildAt(it) } }.filterIsInstance<TextView>()
        assertTrue(label.any { it.isShown && it.text.toString() == "BUNDLES" })
    }

    @Test
    fun thePlanDetailsShowTheExpiryDateOfThePlanCard() {
        PlansSession.login("cma_foundation", "CMA Foundation")
        val page = plansTab().second.childFragmentManager.fragments.filterIsInstance<PlansFragment>().single()
        val card = page.requireView().findViewById<TextView>(R.id.current_plan_expire_datesssssss)
        // The card's expiry text fills in asynchronously, and the dialog is opened only after
        // that, so both show the same loaded value.
        TestSupport.idleUntil { card.text.isNotEmpty() }
        TestSupport.touch(page.requireView().findViewById(R.id.plan_info_layoutsssss))
        // The details dialog is the latest one Robolectric has seen, read from its window's decor
        // view.
        val details = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals(card.text.toString(), details.findViewById<TextView>(R.id.expire_month_name).text.toString())
    }

    @Test
    fun thePlansPageListsPackagesAndTheMembershipIsBoughtOnlyWhenPaid() {
        PlansSession.login("cma_foundation", "CMA Foundation")
        val (host, tab) = plansTab()
        val page = tab.childFragmentManager.fragments.filterIsInstance<PlansFragment>().single()
        val list = page.requireView().findViewById<RecyclerView>(R.id.package_recycler_viewsss)
        // Two package rows must be loaded before the membership part of the page is checked.
        TestSupport.idleUntil { list.adapter?.itemCount == 2 }
        val subscribe = page.requireView().findViewById<LinearLayout>(R.id.membership_pack_subscribe)
        assertEquals(View.VISIBLE, subscribe.visibility)
        assertEquals("Free trial", page.requireView().findViewById<TextView>(R.id.current_package_plan_namessss).text.toString())

        subscribe.performClick()
        val toMembership = shadowOf(host).nextStartedActivity
        assertEquals(MembershipActivity::class.java.name, toMembership.component!!.className)
        // Before any purchase the Intent carries an empty membership id.
        assertEquals("", toMembership.getStringExtra("memberShipId"))
        val membership = Robolectric.buildActivity(MembershipActivity::class.java, toMembership).setup().get()
        val purchase = membership.findViewById<View>(R.id.member_ship_purchase_layout)
        // The purchase layout turns visible only after its data loads, so continuing earlier would
        // find nothing to buy.
        TestSupport.idleUntil { purchase.visibility == View.VISIBLE }
        membership.findViewById<View>(R.id.continue_button_member_ship).performClick()
        val toBilling = shadowOf(membership).nextStartedActivity
        assertEquals(BillingDetailsActivity::class.java.name, toBilling.component!!.className)
        assertEquals("MembershipPack", toBilling.getStringExtra("package"))
        assertEquals("ms-pack", toBilling.getStringExtra("packageId"))
        assertEquals("2999", toBilling.getStringExtra("amount"))

        // Paid (test-only): the membership is recorded and the membership screen now shows it.
        payAtBilling(toBilling)

        // A new tab makes the plans page fetch again, now after the recorded purchase.
        val again = plansTab().second.childFragmentManager.fragments.filterIsInstance<PlansFragment>().single()
        val hidden = again.requireView().findViewById<LinearLayout>(R.id.membership_pack_subscribe)
        TestSupport.idleUntil { again.memberShipId.isNotEmpty() }
        // After payment the subscribe layout is GONE; performClick still runs its listener, which
        // now opens the membership screen.
        TestSupport.idleUntil { hidden.visibility == View.GONE }
        hidden.performClick()
        val member = Robolectric.buildActivity(MembershipActivity::class.java, shadowOf(again.requireActivity()).nextStartedActivity).setup().get()
        val detail = member.findViewById<View>(R.id.memberShip_detail_layout)
        TestSupport.idleUntil { detail.visibility == View.VISIBLE }
        // The membership screen shows the same id that the plans page loaded.
        assertEquals(again.memberShipId, member.findViewById<TextView>(R.id.memberShip_id_text).text.toString())
    }

    @Test
    fun theGroup2HeaderOfCmaFoundationShowsTheGroup2Papers() {
        PlansSession.login("cma_foundation", "CMA Foundation")
        val bundles = plansTab().second.childFragmentManager.fragments.filterIsInstance<BundlesFragment>().single()
        val sticky = bundles.requireView().findViewById<ExpandableStickyListHeadersListView>(R.id.plan_sticky_list_new)
        TestSupport.idleUntil { sticky.wrappedList.adapter != null } // CA Foundation first
        // The spinner starts on CA Foundation, so the page waits for that first list before
        // switching courses.
        bundles.requireView().findViewById<Spinner>(R.id.new_plan_spinner).setSelection(2) // CMA Foundation: one group 2 plan
        val sections = sticky as StickyListHeadersListView // its own getAdapter's type is package-private
        fun header() = sections.adapter.getHeaderView(0, null, sticky)
        // Header 0 must belong to the new course's single row before its subtitle is read.
        TestSupport.idleUntil { sections.adapter.count == 1 && header().findViewById<TextView>(R.id.plan_title_header_new).text.toString() == "Group 2 Plans" }
        assertEquals("CMA FOUNDATION group 2 papers", header().findViewById<TextView>(R.id.plan_sub_title).text.toString())
    }

    @Test
    fun aBundleSheetRecreatedWithItsActivityKeepsItsPlan() {
        PlansSession.login("ca_foundation", "CA Foundation")
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val tag = "NewPackageCheckOutBottomFragment"
        // The arguments passed here include price 5999, plan id pl-caf-full and 300 credits, which
        // the sheet must still hold after recreation.
        NewPackageCheckOutBottomFragment.newInstance("2027-11-01T00:00:00.000Z", 5999, "2027-01-01T00:00:00.000Z", false, "pl-caf-full",
            "CAF-FULL", "full_course", "180", "ca_foundation", 0, 300, "CA Foundation Full Course").show(screen.get().supportFragmentManager, tag)
        TestSupport.idleUntil { screen.get().supportFragmentManager.findFragmentByTag(tag)?.view != null }
        screen.recreate() // as on a rotation
        // After recreate the tag finds the fragment that the fragment manager restored, not the
        // instance shown above.
        val view = (screen.get().supportFragmentManager.findFragmentByTag(tag) as NewPackageCheckOutBottomFragment).requireView()
        assertEquals(" ₹ 6058 /- ", view.findViewById<TextView>(R.id.total_pack_amount).text.toString())
        view.findViewById<Button>(R.id.continue_button).performClick()
        val toBilling = shadowOf(screen.get()).nextStartedActivity
        assertEquals("pl-caf-full", toBilling.getStringExtra("plan_id"))
        // The plan id and the 300 credits reach billing from the restored arguments.
        assertEquals(300, toBilling.getIntExtra("credits", 0))
    }

    @Test
    fun aBundleTakesAValidReferralCodeOnlyAndIsBoughtOnce() {
        PlansSession.login("cs_executive___new_syllabus", "CS Executive")
        val (host, tab) = plansTab()
        val bundles = tab.childFragmentManager.fragments.filterIsInstance<BundlesFragment>().single()
        val sticky = bundles.requireView().findViewById<ExpandableStickyListHeadersListView>(R.id.plan_sticky_list_new)
        // The page waits for exactly one row before building it with getView.
        TestSupport.idleUntil { sticky.wrappedList.adapter != null && sticky.wrappedList.adapter.count == 1 } // CA Foundation: one full-course plan
        val row = sticky.wrappedList.adapter.getView(0, null, sticky)
        assertTrue(PlansSession.texts(row).contains("₹ 5999/-"))
        row.findViewById<View>(R.id.plan_card).performClick()
        // Gives the click time to show the checkout sheet before it is looked up by tag.
        TestSupport.idleFor(100)
        val sheet = host.supportFragmentManager.findFragmentByTag("NewPackageCheckOutBottomFragment") as NewPackageCheckOutBottomFragment
        val view = sheet.requireView()
        val error = view.findViewById<TextView>(R.id.promo_code_error)
        fun apply(code: String) {
            view.findViewById<EditText>(R.id.promo_code_edit_text).setText(code)
            // The code is applied by touching the apply layout, as a user would.
            TestSupport.touch(view.findViewById(R.id.applyLayout))
        }
        apply("NOSUCH")
        TestSupport.idleUntil { error.text.toString() == "InValid Referral Code." }
        apply("ASHA100") // stu1's own code
        TestSupport.idleUntil { error.text.toString() == "Sorry you can't apply your own promocode" }
        // The two rejected codes leave the total unchanged.
        assertEquals(" ₹ 6058 /- ", view.findViewById<TextView>(R.id.total_pack_amount).text.toString())
        apply("RAVI150")
        val total = view.findViewById<TextView>(R.id.total_pack_amount)
        // The valid code brings the total down by 150, from 6058 to 5908.
        TestSupport.idleUntil { total.text.toString() == " ₹ 5908 /- " }
        view.findViewById<Button>(R.id.continue_button).performClick()
        val toBilling = shadowOf(host).nextStartedActivity
        assertEquals("NewPackageScreen", toBilling.getStringExtra("dataFrom"))
        // Billing receives the discounted amount as a string, together with the flag that a
        // referral code was applied.
        assertEquals("5908", toBilling.getStringExtra("paid_amount"))
        assertTrue(toBilling.getBooleanExtra("refferalcode_applied", false))

        payAtBilling(toBilling)

        // Bought: the same plan now answers "already bought" and opens no sheet.
        val (host2, tab2) = plansTab()
        val bundles2 = tab2.childFragmentManager.fragments.filterIsInstance<BundlesFragment>().single()
        val sticky2 = bundles2.requireView().findViewById<ExpandableStickyListHeadersListView>(R.id.plan_sticky_list_new)
        TestSupport.idleUntil { sticky2.wrappedList.adapter != null && sticky2.wrappedList.adapter.count == 1 }
        // Clicking the same plan after purchase should give a dialog in place of the sheet.
        sticky2.wrappedList.adapter.getView(0, null, sticky2).findViewById<View>(R.id.plan_card).performClick()
        TestSupport.idleFor(100)
        assertTrue(PlansSession.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Your have already bought package for this course"))
        // No sheet was added under the tag on the new host.
        assertEquals(null, host2.supportFragmentManager.findFragmentByTag("NewPackageCheckOutBottomFragment"))
    }
}
