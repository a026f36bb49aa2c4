/*
 * Robolectric tests that drive the launched app through its help desk: a ticket with a photo
 * started from the Me tab, replies, solving and rating, delivery feedback, the ticket form's
 * checks, general feedback and problem reports. Before each test the server is reset, a token is
 * stored as a signed-in user, storage reading is granted and the app runs until MainActivity is
 * current. The helpers find views in the current activity's window, wait with runUntil, tap after
 * two seconds of idle looper time, and count the POST requests the server saw. Tickets can also be
 * made directly through the app's UserService client and opened by ARouter path, which skips the
 * screens that lead to them.
 */
package lib.component.user

import android.Manifest
import android.app.Activity
import android.base.app.mvp.ui.activity.MainActivity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.angcyo.tablayout.DslTabLayout
import lib.base.common.utils.ImageLoaderManager
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.news.user.UserInfo
import lib.common.datasource.entity.news.user.faq.CreateTicketParam
import lib.component.user.api.UserService
import lib.component.user.page.UserMainFragment
import lib.component.user.page.faq.UserFAQActivity
import lib.component.user.page.faq.detail.UserConsultDetailActivity
import lib.component.user.page.faq.record.UserServiceRecordsActivity
import lib.component.user.page.faq.service.UserConsultActivity
import lib.component.user.page.faq.service.UserServiceActivity
import lib.component.user.page.set.UserFeedbackActivity
import lib.component.user.page.set.UserProblemActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.AppRunner
import java.io.File
import java.net.URL
import java.time.Duration

/** The help desk in the app as it starts, signed in as the catalogue's demo shopper, against the shop stand-in. */
@RunWith(RobolectricTestRunner::class)
class HelpDeskTest {
    /**
     * AppRunner.server() is called once before any test of the class runs, ahead of the
     * per-instance server field.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun shop() {
            AppRunner.server()
        }
    }

    /**
     * Each test instance holds the server here, and each test starts by resetting it.
     */
    private val server = AppRunner.server()
    private lateinit var run: AppRunner

    @Before
    fun signedInOnTheMainTabs() {
        // The reset comes before the app launches, so the counts the tests take from the server,
        // such as 0 or 1 POSTs or a single message, cover only that test's launch and steps.
        server.reset()
        // The stored UserInfo carries only a token, and true is passed as the second argument. The
        // !! fails setup if the router resolves no UserInfoService.
        RouterUtils.getInstance().navigation(UserInfoService::class.java)!!.updateUserInfo(UserInfo(token = "demo-token"), true)
        // The shadow application grants the permission up front, so the app sees it as already
        // held when the photo test reaches the upload.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        run = AppRunner().launch()
        // runUntil gives back only a Boolean, so assertTrue is what makes setup fail if
        // MainActivity never comes up.
        assertTrue(run.runUntil { run.current is MainActivity })
    }

    /**
     * The reified type lets `is T` be checked at run time. The class's simple name is the failure
     * message, and the cast only happens once the wait has succeeded.
     */
    private inline fun <reified T : Activity> on(): T {
        assertTrue(T::class.java.simpleName, run.runUntil { run.current is T })
        return run.current as T
    }

    /** A tap a while after the last one (the app takes one tap a second). */
    private fun tap(v: View) {
        // Two seconds of idle main-looper time is more than the one second the app needs between
        // taps. run.step() afterwards lets the click's work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        v.performClick()
        run.step()
    }

    /**
     * A missing id fails with its resource entry name and the screen's text. shown() below gives
     * false instead.
     */
    private fun view(id: Int): View = run.current!!.window.decorView.findViewById<View?>(id) ?: error("no view ${run.app.resources.getResourceEntryName(id)} in\n${run.screenText()}")
    private fun shown(id: Int) = run.current!!.window.decorView.findViewById<View?>(id)?.isShown == true
    private fun text(id: Int) = (view(id) as TextView).text.toString()
    /**
     * A depth-first search in child index order that returns the first shown TextView whose whole
     * text equals the given text. firstNotNullOfOrNull stops at the first match.
     */
    private fun withText(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text && root.isShown -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { withText(root.getChildAt(it), text) }
        else -> null
    }
    /** A tap on the shown text, where a person's finger lands: on the row or button that holds it. */
    private fun tapText(text: String) {
        // The search runs again after the wait because runUntil returns no view.
        assertTrue(text, run.runUntil { withText(run.current!!.window.decorView, text) != null })
        var v: View = withText(run.current!!.window.decorView, text)!!
        // The loop climbs parents until one has a click listener. If none does, it reaches the
        // window's root, whose parent is not a View, and the cast fails.
        while (!v.hasOnClickListeners()) v = v.parent as View
        tap(v)
    }
    /**
     * Counts recorded requests that start with POST and end in "/" plus the tail. For example,
     * "shopping/ticket/reply" matches only a path whose last segments are exactly those.
     */
    private fun posts(tail: String) = server.requests().count { it.startsWith("POST") && it.endsWith("/$tail") }

    /** A ticket of the demo shopper, made through the app's own client. */
    private fun ticket(orderId: String? = null): Long = ImageLoaderManager.getAppComponent().repositoryManager
        .getService(UserService::class.java)
        .createTicket(CreateTicketParam("Demo Shopper", "demo@shop.example", orderId, null,
            "My parcel is two weeks late, where is it?", "Delivery", "Where is my order"))
        .blockingFirst().data!!.ticket_id!!

    /** The ticket's page, opened the way the service records open it. */
    private fun open(ticketId: Long): UserConsultDetailActivity {
        // The current activity is the navigation context, and the ticket id travels as a long
        // extra.
        ARouter.getInstance().build("/user/faq/consult_detail").withLong("intent_ticket_id", ticketId).navigation(run.current)
        // The method returns only after the detail has loaded. For id 100001 it waits until the
        // record text ends in "100001", as in "Ticket No.:100001".
        return on<UserConsultDetailActivity>().also { assertTrue(run.runUntil { text(R.id.id_service_record).endsWith("$ticketId") }) }
    }

    @Test
    fun aTicketWithAPhotoFromTheMeTabShowsInItsPageAndInTheServiceRecords() {
        val main = run.current as MainActivity
        val pager = main.findViewById<ViewPager>(android.base.app.R.id.viewpager)
        // The Me tab's index is found by scanning the pager's fragments for UserMainFragment
        // instead of assuming a position. That index then selects the child of the bottom tab
        // layout.
        val me = (0 until pager.adapter!!.count).first { (pager.adapter as FragmentPagerAdapter).getItem(it) is UserMainFragment }
        tap(main.findViewById<DslTabLayout>(android.base.app.R.id.bottom_layout).getChildAt(me))
        // The contact row belongs to the Me fragment, so it can only be tapped once that
        // fragment's view is shown.
        assertTrue(run.runUntil { main.findViewById<View>(R.id.layout_contact_us)?.isShown == true })
        tap(main.findViewById(R.id.layout_contact_us))
        tap(on<UserFAQActivity>().findViewById(R.id.go_customer_service))

        // The question types from the server; a tap on one shows its questions, a tap on a question opens the form.
        val types = on<UserServiceActivity>().findViewById<RecyclerView>(R.id.rcv_customer_service)
        // Three rows mean the list of question types has arrived from the server.
        assertTrue(run.runUntil { types.childCount == 3 })
        tapText("Delivery")
        tapText("Missing or damaged item")
        val form = on<UserConsultActivity>()
        // The form joins the type and the question with " - ", and the email is already filled in
        // although the test never types it.
        assertEquals("Delivery - Missing or damaged item", text(R.id.type_order_consult))
        assertEquals("demo@shop.example", text(R.id.email_order_consult))
        form.findViewById<EditText>(R.id.desc_order_consult).setText("The mug came in two pieces, see the photo.")

        // A photo from the album: the picker's answer comes back to the form.
        tap(view(R.id.upload_img_consult))
        // The upload tap starts an activity for a result. The shadow keeps that request, and its
        // requestCode is needed to answer it.
        val pick = shadowOf(form).nextStartedActivityForResult
        // The photo's bytes are fetched from the server's img/mug.png and written to a file in the
        // form's cache directory.
        val photo = File(form.cacheDir, "mug.png").apply { writeBytes(URL(server.baseUrl() + "img/mug.png").readBytes()) }
        // The result is sent back through the activity result registry with RESULT_OK and the
        // file's Uri as data, the way the picker would answer.
        form.activityResultRegistry.dispatchResult(pick.requestCode, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // This step lets the form handle the picked photo before submit is tapped.
        run.step()
        tap(view(R.id.submit_order_consult))

        on<UserConsultDetailActivity>()
        // This is the first ticket after the reset in setup, so its number is 100001.
        assertTrue(run.runUntil { text(R.id.id_service_record) == "Ticket No.:100001" })
        // Exactly one attachment upload is expected for the one photo.
        assertEquals(1, posts("shopping/ticket/attachment/upload"))
        // Row 0 of the history is the opening message, which must carry both the typed text and
        // the images.
        val first = (view(R.id.history_consult_detail) as RecyclerView).getChildAt(0)
        assertEquals("The mug came in two pieces, see the photo.", first.findViewById<TextView>(R.id.content_consult_detail).text.toString())
        assertTrue(first.findViewById<View>(R.id.imgs_consult_detail).isShown)

        // Finishing the detail page must leave the FAQ page current, and on<UserFAQActivity>
        // asserts that.
        run.current!!.finish()
        tap(on<UserFAQActivity>().findViewById(R.id.go_service_records))
        val records = on<UserServiceRecordsActivity>().findViewById<RecyclerView>(R.id.rcv_service_record)
        assertTrue(run.runUntil { withText(records, "Ticket No.:100001") != null })
        // The first record row shows the ticket's first tag.
        assertEquals("Delivery", records.getChildAt(0).findViewById<TextView>(R.id.type_service_record).text.toString())
    }

    @Test
    fun aReplyNeedsTextAndThenShowsUnderTheTicket() {
        open(ticket())
        tap(view(R.id.replay_consult_detail))
        // The first send has an empty box, so only the toast may follow.
        tap(view(R.id.send_consult_reply))
        assertEquals(run.app.getString(R.string.consult_reply_empty_error), ShadowToast.getTextOfLatestToast())
        // No reply POST was made for the empty send.
        assertEquals(0, posts("shopping/ticket/reply"))

        (view(R.id.content_consult_reply) as EditText).setText("Any news about it?")
        tap(view(R.id.send_consult_reply))
        val history = view(R.id.history_consult_detail) as RecyclerView
        // Two rows are the opening message plus the new reply.
        assertTrue(run.runUntil { history.childCount == 2 })
        assertEquals("Any news about it?", history.getChildAt(1).findViewById<TextView>(R.id.content_consult_detail).text.toString())
    }

    @Test
    fun aSolvedTicketAsksForARatingAndThenShowsIt() {
        val id = ticket()
        open(id)
        tapText(run.app.getString(R.string.ticket_solved))
        // Solving is confirmed through a dialog before it takes effect.
        tap(view(R.id.confirm_dialog))

        // Once solved, the rating opens by itself: five stars, with the words of five stars to pick from.
        assertTrue(run.runUntil { shown(R.id.submit_consult_review) })
        // The default rating text is the five-star one before any star is touched.
        assertEquals("Excellent", text(R.id.rating_consult_review))
        tapText("Helpful")
        tap(view(R.id.submit_consult_review))
        // Once submitted, the review button switches to its view-review text.
        assertTrue(run.runUntil { text(R.id.review_consult_detail) == run.app.getString(R.string.ticket_review_view) })
        assertEquals("Resolved", text(R.id.status_service_record))
        // A resolved ticket hides the reply area.
        assertEquals(View.GONE, view(R.id.layout_reply_consult_detail).visibility)
        tap(view(R.id.review_consult_detail))
        assertTrue(run.runUntil { shown(R.id.rating_consult_review) })
        assertEquals("Excellent", text(R.id.rating_consult_review))

        // The client reads the ticket back to show that the server stored the rating as 5 with the
        // single tag picked.
        val rated = ImageLoaderManager.getAppComponent().repositoryManager.getService(UserService::class.java)
            .getTicketDetail(id).blockingFirst().data!!.ticket_evaluation!!
        assertEquals(5, rated.rating)
        assertEquals(listOf("Helpful"), rated.tags)
    }

    @Test
    fun deliveryFeedbackOnAProcessingOrderNeedsAWordOrATag() {
        // Creating the ticket with an order id is what puts the order number and the delivery
        // feedback section on the page. For "o-1004" the page shows "Order No.:1004".
        open(ticket(orderId = "o-1004"))
        assertEquals("Order No.:1004", text(R.id.order_no_service_record))
        assertTrue(view(R.id.layout_logistics_feedback).isShown)
        tap(view(R.id.btn_logistics_feedback))
        // Sending with neither words nor a tag should produce only the toast and no feedback POST.
        tap(view(R.id.send_logistics_feedback))
        assertEquals(run.app.getString(R.string.logistics_feedback_empty_error), ShadowToast.getTextOfLatestToast())
        assertEquals(0, posts("shopping/logistic/feedback"))

        tapText("Lost")
        // The adapter is kept so that a reload can be detected later as a new adapter instance,
        // compared by identity.
        val history = (view(R.id.history_consult_detail) as RecyclerView).adapter
        tap(view(R.id.send_logistics_feedback))
        // One feedback POST is expected, and the section must then be hidden.
        assertTrue(run.runUntil { posts("shopping/logistic/feedback") == 1 && !shown(R.id.layout_logistics_feedback) })
        // the page's reload after the feedback ends within the test (its answer came in the next test's setup)
        assertTrue(run.runUntil { (view(R.id.history_consult_detail) as RecyclerView).adapter !== history })
    }

    @Test
    fun theFormChecksTheDescriptionThenTheNameThenTheEmail() {
        // The form opens directly with both tags passed as extras.
        ARouter.getInstance().build("/user/faq/submit_consult").withString("intent_ticket_first_tag", "Order")
            .withString("intent_ticket_second_tag", "Cancel my order").navigation(run.current)
        val form = on<UserConsultActivity>()
        // The helper fills all three fields, taps submit and returns the ids of the shown error
        // views in the order description, name, email.
        fun submit(description: String, name: String, email: String): List<Int> {
            form.findViewById<EditText>(R.id.desc_order_consult).setText(description)
            form.findViewById<EditText>(R.id.name_order_consult).setText(name)
            form.findViewById<EditText>(R.id.email_order_consult).setText(email)
            tap(view(R.id.submit_order_consult))
            return listOf(R.id.desc_err_order_consult, R.id.name_err_order_consult, R.id.email_err_order_consult).filter { view(it).isShown }
        }
        // A 19-character description fails. The blank name and the bad email show no error, so the
        // description is checked first.
        assertEquals(listOf(R.id.desc_err_order_consult), submit("x".repeat(19), "", "ann@"))
        // A 1001-character description fails as well, so 20 to 1000 characters pass.
        assertEquals(listOf(R.id.desc_err_order_consult), submit("x".repeat(1001), "Ann", "ann@example.com"))
        // The counter shows the length over the 1000 limit.
        assertEquals("1001 / 1000", text(R.id.desc_count_order_consult))
        // A 20-character description passes. A name of only spaces counts as blank, and the bad
        // email still shows nothing.
        assertEquals(listOf(R.id.name_err_order_consult), submit("x".repeat(20), "  ", "ann@"))
        // A 1000-character description and a name pass, and an email with no dot after the @
        // fails.
        assertEquals(listOf(R.id.email_err_order_consult), submit("x".repeat(1000), "Ann", "ann@example"))
        assertEquals(0, posts("shopping/ticket/create"))

        // Only the email is corrected; the 1000-character description and the name from the last
        // call stay in the fields.
        form.findViewById<EditText>(R.id.email_order_consult).setText("ann@example.com")
        tap(view(R.id.submit_order_consult))
        on<UserConsultDetailActivity>()
        assertEquals(1, posts("shopping/ticket/create"))
    }

    @Test
    fun feedbackReachesTheShopAndAnEmptyOneIsAskedFor() {
        ARouter.getInstance().build("/user/feedback").navigation(run.current)
        on<UserFeedbackActivity>()
        // The empty send should only show the title hint toast.
        tap(view(R.id.tv_toolbar_right))
        assertEquals(run.app.getString(R.string.hint_feedback_title_profile_feedback), ShadowToast.getTextOfLatestToast())
        (view(R.id.et_problem) as EditText).setText("The search could find colours")
        (view(R.id.et_contact) as EditText).setText("ann@example.com")
        tap(view(R.id.tv_toolbar_right))
        // The page closes once the feedback is sent.
        assertTrue(run.runUntil { run.current !is UserFeedbackActivity })
        // single() requires exactly one message since the reset, and its path, content and contact
        // are compared.
        val sent = server.state().messages().single()
        assertEquals(listOf("shopping/feedback", "The search could find colours", "ann@example.com"), listOf("path", "content", "contact").map { sent.get(it).asString })
    }

    @Test
    fun aProblemReportIsMailedOnceEveryFieldIsFilled() {
        ARouter.getInstance().build("/user/problem").navigation(run.current)
        on<UserProblemActivity>()
        // Four fields are filled, but the order number is still empty.
        for ((id, value) in listOf(R.id.et_subject to "Parcel", R.id.et_name to "Ann", R.id.et_address to "ann@example.com", R.id.et_problem to "It never came"))
            (view(id) as EditText).setText(value) // no order number yet
        // A missing order number should keep the report from going out and show the empty-field
        // toast.
        tap(view(R.id.tv_toolbar_right))
        assertEquals(run.app.getString(R.string.profile_setting_feedback_null_toast), ShadowToast.getTextOfLatestToast())
        (view(R.id.et_order) as EditText).setText("o-1002")
        tap(view(R.id.tv_toolbar_right))
        assertTrue(run.runUntil { run.current !is UserProblemActivity })
        // The message's email value comes from the field the form calls et_address.
        val sent = server.state().messages().single()
        assertEquals(listOf("cmapi/customer_service/send_support_email", "ann@example.com", "o-1002", "It never came"),
            listOf("path", "email", "order_number", "content").map { sent.get(it).asString })
    }
}
