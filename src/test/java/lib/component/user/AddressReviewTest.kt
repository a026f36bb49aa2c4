/*
 * Exercises the address book form, its place search and zip lookup, the region switch and order
 * reviews by launching the app in Robolectric and driving its views. open() stores a signed-in
 * user, launches, waits for MainActivity and then opens a deep link; it returns the new page's
 * root view, which the View helpers read and fill by id. The server is reset before each test, and
 * results are checked against what the server recorded (its addresses and reviews) as well as
 * against the screen. pause() moves both clocks past the one-second tap guards between repeated
 * taps.
 */
package lib.component.user

import android.base.app.mvp.ui.activity.MainActivity
import android.base.app.mvp.ui.activity.SplashActivity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import lib.base.business.base.constant.SPConstants
import lib.base.business.utils.Utils
import lib.base.business.utils.language.RegionManageUtil
import lib.base.common.base.widget.RatingBar
import lib.common.datasource.entity.news.user.UserInfo
import lib.component.user.base.widget.AutoCompleteAddressTextView
import lib.component.user.page.address.UserAddressActivity
import lib.component.user.page.address.UserEditAddressActivity
import lib.component.user.page.address.adapter.UserAddressRegionAdapter
import lib.component.user.page.order.review.UserOrderReviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.AppRunner
import java.time.Duration

/** The address book's form, its address search and order reviews, through the app as it starts against the shop stand-in. */
@RunWith(RobolectricTestRunner::class)
class AddressReviewTest {
    companion object {
        @BeforeClass @JvmStatic
        fun shop() {
            // Calling server() here makes sure the server exists before the first test runs; the
            // returned value is dropped.
            AppRunner.server()
        }
    }

    private val server = AppRunner.server()
    private lateinit var run: AppRunner

    @Before
    fun clean() = server.reset()

    /** The app started with this user signed in, then the link opened as a tap on it opens it. */
    private fun open(token: String, link: String): View {
        UserManager.getInstance().updateUserInfo(UserInfo(token = token), true)
        run = AppRunner().launch()
        assertTrue(run.runUntil { run.current is MainActivity })
        run.launch(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(run.app.packageName))
        // Waits until some page other than MainActivity is on top, because the returned view
        // belongs to that page.
        assertTrue(run.runUntil { run.current !is MainActivity })
        return page()
    }

    /**
     * Reads the root of the current activity's window, so it must be called again after the page
     * changes.
     */
    private fun page(): View = run.current!!.window.decorView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    private fun fill(form: View, street: String, city: String, zip: String, receiver: String = "Ann Lee", phone: String = "+1 555 0101") {
        form.type(R.id.et_address_receiver, receiver)
        form.type(R.id.et_address_phone, phone)
        // The street field gets false as the filter flag, so filling the form does not ask for
        // suggestions.
        form.findViewById<AutoCompleteAddressTextView>(R.id.et_address_street).setText(street, false)
        form.type(R.id.et_address_city, city)
        form.type(R.id.et_address_zipcode, zip)
    }

    /**
     * Null if no toast has been shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /** Past the one-second guards against double taps (on the app's clock and on the wall clock). */
    private fun pause() {
        Thread.sleep(1_000)
        // Thread.sleep moves the wall clock, and idleFor moves the looper's clock and runs
        // whatever has become due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000))
    }

    private fun rate(bar: RatingBar, stars: Int) {
        // Touches the middle of the chosen star: with a width of 500 and 4 stars, x = 500 / 5 *
        // 3.5 = 350. Only an ACTION_DOWN is sent, at half the bar's height.
        val x = bar.width / 5f * (stars - 0.5f)
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, bar.height / 2f, 0))
    }

    /**
     * The address_line1 of each address the server holds for the token, in the server's order.
     */
    private fun addresses(token: String) = server.addresses(token).map { it.get("address_line1").asString }

    @Test
    fun anAddressAddedFromTheAddressBookReachesTheShop() {
        val ann = server.signInUser("ann@example.com", "Ann")
        val list = open(ann, "haffprice://address_list")
        // the (empty) list loaded before the tap: the form then knows it is the first address
        assertTrue(run.runUntil { server.requests().any { it.endsWith("addresses/list") } })
        // A condition that is never true just lets the app run for the whole time given.
        run.runUntil(1_000) { false }
        list.click(R.id.btn_add_address)
        assertTrue(run.runUntil { run.current is UserEditAddressActivity })
        val form = page()
        // a first address earns the coupon of the running activity
        assertTrue(run.runUntil { form.findViewById<View>(R.id.btn_coupon)?.isShown == true })
        form.click(R.id.btn_coupon)
        assertTrue(run.runUntil { toast() == "Coupon received" })
        fill(form, "12 Example Street", "Springfield", "62701")
        form.click(R.id.btn_address_save)
        assertTrue(run.runUntil { run.current is UserAddressActivity })
        // The server holds exactly this one address after the save.
        assertEquals(listOf("12 Example Street"), addresses(ann))
        // the list reloads on return
        assertTrue(run.runUntil { "12 Example Street" in run.screenText() })
    }

    @Test
    fun theNamesSavedWithAddressesAreOfferedNewestFirstAndOnlyTheLast19() {
        // as each saved address adds its receiver
        val names = (1..25).map { "Receiver $it" }
        names.forEach { Utils.addUserFillHistory(it, SPConstants.SP_USER_NAME_PHONE_HISTORY) }
        // After 25 names are added, the newest 19 are kept, newest first: Receiver 25 down to
        // Receiver 7.
        assertEquals(names.reversed().take(19), Utils.getUserFillHistory(SPConstants.SP_USER_NAME_PHONE_HISTORY))
    }

    @Test
    fun theStreetFieldSuggestsPlacesAndFillsTheFormWithThePickedOne() {
        val street = open(server.signInUser("ann@example.com", "Ann"), "haffprice://address_add")
            .findViewById<AutoCompleteAddressTextView>(R.id.et_address_street)
        // focus on the empty street first offers the location; not now
        street.requestFocus()
        // The location prompt must be dismissed before typing, and then the field is focused
        // again.
        assertTrue(run.runUntil { page().findViewById<View>(R.id.btn_location_not_now)?.isShown == true })
        page().click(R.id.btn_location_not_now)
        street.requestFocus()
        street.setText("maple ave")
        // a caption row, then the place
        assertTrue(run.runUntil { street.adapter.count == 2 })
        // Row 0 is the caption, so the place is row 1; a view is built for that row from the
        // adapter and its tips view is clicked.
        street.adapter.getView(1, null, FrameLayout(street.context)).findViewById<View>(R.id.tv_address_tips).performClick()
        // A filled-in zip code shows the pick has been applied, so the other fields can then be
        // checked straight away.
        assertTrue(run.runUntil { page().text(R.id.et_address_zipcode) == "62704" })
        assertEquals("200 Maple Avenue", street.text.toString())
        assertEquals("Springfield", page().text(R.id.et_address_city))
        assertEquals("IL", page().text(R.id.et_address_state))
    }

    @Test
    fun aCompletedOrderIsReviewed() {
        val form = open("demo-token", "haffprice://review/o-1005")
        // This is checked right after open, without waiting.
        assertTrue(run.current is UserOrderReviewActivity)
        assertTrue(run.runUntil { form.findViewById<RatingBar>(R.id.rb_review_overall)?.isShown == true })
        rate(form.findViewById(R.id.rb_review_overall), 5)
        rate(form.findViewById(R.id.rb_review_logistics), 4)
        // The first delivery shortcut tag is picked, and its text is later checked on the review
        // the server received.
        form.findViewById<FlexboxLayout>(R.id.shortcut_review_logistics).getChildAt(0).performClick()
        val products = form.findViewById<RecyclerView>(R.id.rcv_review_products)
        assertTrue(run.runUntil { products.adapter!!.itemCount == 3 })
        (form.findViewById<ViewGroup>(R.id.layout_toolbar_right).getChildAt(0)).performClick()
        assertTrue(run.runUntil { server.reviews().isNotEmpty() && run.current !is UserOrderReviewActivity })
        // single() also checks that exactly one review was sent.
        val review = server.reviews().single()
        assertEquals(5, review.get("overall_rating").asInt)
        assertEquals(4, review.get("logistic_rating").asInt)
        assertEquals("Received beyond expectations", review.getAsJsonObject("logistic").getAsJsonArray("tag").single().asString)
        // an overall 5 rates every item 5
        assertEquals(listOf(5, 5), review.getAsJsonArray("items").map { it.asJsonObject.get("rating").asInt })
    }

    @Test
    fun aReviewsDetailShowsItsRatingsTagsAndComments() {
        val json = """{"order_id":"o-1005","overall_rating":5,"logistic_rating":4,"create_time":"1700000000000000000",
            "logistic":{"tag":["Easy to track"],"content":"On time"},"items":[{"spu_id":"p101","title":"Ceramic Mug","rating":5,"content":"Lovely mug"}]}"""
        val page = open("demo-token", "haffprice://review_detail?json=" + Uri.encode(json))
        assertTrue(run.runUntil { page.findViewById<TextView>(R.id.comment_review_detail)?.text?.toString() == "Lovely mug" })
        assertEquals("Excellent", page.text(R.id.rating_review_overall))
        assertEquals("Good", page.text(R.id.rating_review_logistics))
        assertEquals("On time", page.text(R.id.comment_review_logistics))
        assertEquals("Easy to track", (page.findViewById<FlexboxLayout>(R.id.shortcut_review_logistics).getChildAt(0) as TextView).text)
        assertEquals("Ceramic Mug", page.text(R.id.title_review_detail))
    }

    @Test
    fun aReviewNeedsEveryItemRatedAndKeepsOnlyTheTagsOfTheLastDeliveryRating() {
        val form = open("demo-token", "haffprice://review/o-1005")
        assertTrue(run.runUntil { form.findViewById<RatingBar>(R.id.rb_review_overall)?.isShown == true })
        val submit = form.findViewById<ViewGroup>(R.id.layout_toolbar_right).getChildAt(0)
        rate(form.findViewById(R.id.rb_review_overall), 3)
        // An overall rating of 3 on its own does not enable submit.
        assertFalse(submit.isEnabled)
        val tags = form.findViewById<FlexboxLayout>(R.id.shortcut_review_logistics)
        // Tag 0 is picked under a 1-star delivery rating, then the rating changes to 2 and tag 1
        // is picked; only the last tag is expected on the review.
        rate(form.findViewById(R.id.rb_review_logistics), 1)
        tags.getChildAt(0).performClick()
        rate(form.findViewById(R.id.rb_review_logistics), 2)
        tags.getChildAt(1).performClick()
        // below 5 overall, the items keep no rating: submitting asks for them
        submit.performClick()
        assertEquals("Please select the product rating", toast())
        assertTrue(server.reviews().isEmpty())

        val products = form.findViewById<RecyclerView>(R.id.rcv_review_products)
        // Rows 1 and 2 are the two products that need a rating; row 0 is not one of them.
        for (row in 1..2) {
            assertTrue(run.runUntil { products.findViewHolderForAdapterPosition(row) != null })
            val item = products.findViewHolderForAdapterPosition(row)!!.itemView
            item.click(R.id.add_rating_product_info)
            val bar = item.findViewById<RatingBar>(R.id.rb_product_info)
            // The bar must be laid out first, because rate() computes its touch point from the
            // bar's width.
            assertTrue(run.runUntil { bar.width > 0 })
            rate(bar, 4)
            // Waits past the tap guard before the next row's click.
            pause()
        }
        submit.performClick()
        assertTrue(run.runUntil { server.reviews().isNotEmpty() })
        val review = server.reviews().single()
        assertEquals("Delivery is slow", review.getAsJsonObject("logistic").getAsJsonArray("tag").single().asString)
        assertEquals(listOf(4, 4), review.getAsJsonArray("items").map { it.asJsonObject.get("rating").asInt })
    }

    @Test
    fun theFormChecksItsFieldsAndAsksBeforeSavingAnAddressThatCannotBeFound() {
        val ann = server.signInUser("ann@example.com", "Ann")
        val form = open(ann, "haffprice://address_add")
        // An empty receiver stops the save with a toast and puts the focus on that field.
        fill(form, "5 Nowhere Road", "Springfield", "62701", receiver = "")
        form.click(R.id.btn_address_save)
        assertEquals("Please fill in this field.", toast())
        assertTrue(form.findViewById<View>(R.id.et_address_receiver).isFocused)

        fill(form, "5 Nowhere Road", "Springfield", "62701", phone = "555-01x")
        // The second save needs the tap guard passed first.
        pause()
        form.click(R.id.btn_address_save)
        assertEquals("Please enter a valid phone number.", toast())
        assertTrue(addresses(ann).isEmpty())

        fill(form, "5 Nowhere Road", "Springfield", "62701")
        pause()
        form.click(R.id.btn_address_save)
        // A street the lookup cannot find brings up a confirm dialog, and confirming saves the
        // address anyway.
        assertTrue(run.runUntil { page().findViewById<TextView>(R.id.title_dialog)?.text == "Check your address" })
        page().click(R.id.confirm_dialog)
        assertTrue(run.runUntil { run.current !is UserEditAddressActivity })
        assertEquals(listOf("5 Nowhere Road"), addresses(ann))
    }

    @Test
    fun anAddressInAnotherCountrySwitchesTheShopToItsRegion() {
        val ann = server.signInUser("ann@example.com", "Ann")
        val form = open(ann, "haffprice://address_add")
        form.click(R.id.tv_address_region)
        val regions = page().findViewById<RecyclerView>(R.id.rv_region)
        // Finds GB's position in the region list and scrolls so its holder gets bound before it is
        // clicked.
        val gb = (regions.adapter as UserAddressRegionAdapter).data.indexOfFirst { it.region_code == "GB" }
        regions.scrollToPosition(gb)
        assertTrue(run.runUntil { regions.findViewHolderForAdapterPosition(gb) != null })
        regions.findViewHolderForAdapterPosition(gb)!!.itemView.performClick()
        assertTrue(run.runUntil { form.text(R.id.tv_address_region) == "United Kingdom" })

        fill(form, "10 Baker Street", "London", "W1U 3BW", phone = "+44 20 7946 0000")
        form.click(R.id.btn_address_save)
        // Saving an address in another country asks to switch; confirming restarts the app at
        // SplashActivity with GB stored as the region.
        assertTrue(run.runUntil { page().findViewById<View>(R.id.btn_confirm)?.isShown == true })
        page().click(R.id.btn_confirm)
        assertTrue(run.runUntil { run.current is SplashActivity })
        assertEquals("GB", RegionManageUtil.getRegionSP().region_code)
        assertEquals("GB", server.addresses(ann).single().get("region_code").asString)
    }

    @Test
    fun anEditedAddressLooksUpItsZipCodeAndCanBeDeleted() {
        // The demo user starts with one address, on 1 Example Street.
        open("demo-token", "haffprice://address_list")
        val list = page().findViewById<RecyclerView>(R.id.rcv_user_address)
        assertTrue(run.runUntil { list.findViewHolderForAdapterPosition(0) != null })
        list.findViewHolderForAdapterPosition(0)!!.itemView.click(R.id.tv_edit)
        assertTrue(run.runUntil { run.current is UserEditAddressActivity })
        val form = page()
        assertEquals("1 Example Street", form.text(R.id.et_address_street))
        val zip = form.findViewById<EditText>(R.id.et_address_zipcode)
        zip.requestFocus()
        zip.setText("00000")
        // Moving the focus to city makes the zip field lose focus after typing; for 00000 the tip
        // is expected to appear.
        form.findViewById<View>(R.id.et_address_city).requestFocus()
        assertTrue(run.runUntil { form.findViewById<View>(R.id.tv_address_zipcode_tips).isShown })
        // The city is cleared so the next lookup has to fill it in.
        form.type(R.id.et_address_city, "")
        zip.requestFocus()
        zip.setText("94105")
        form.findViewById<View>(R.id.et_address_state).requestFocus()
        assertTrue(run.runUntil { form.text(R.id.et_address_city) == "San Francisco" })
        assertEquals("CA", form.text(R.id.et_address_state))
        assertFalse(form.findViewById<View>(R.id.tv_address_zipcode_tips).isShown)

        // Deleting asks for confirmation, and once confirmed the app goes back to the list with no
        // address left on the server.
        form.click(R.id.btn_address_delete)
        assertTrue(run.runUntil { page().findViewById<View>(R.id.confirm_dialog)?.isShown == true })
        page().click(R.id.confirm_dialog)
        assertTrue(run.runUntil { run.current is UserAddressActivity })
        assertTrue(server.addresses("demo-token").isEmpty())
    }

    @Test
    fun anEmptyStreetSuggestsPlacesNearTheLocationOnceItIsAllowed() {
        open(server.signInUser("ann@example.com", "Ann"), "haffprice://address_add")
        // The permission, an enabled location service, an enabled GPS provider and a fresh GPS fix
        // are all set before the empty street is focused.
        shadowOf(run.app).grantPermissions("android.permission.ACCESS_FINE_LOCATION")
        val manager = run.current!!.getSystemService(LocationManager::class.java)
        shadowOf(manager).setLocationEnabled(true)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 39.7991; longitude = -89.6441; time = System.currentTimeMillis()
        })
        val street = page().findViewById<AutoCompleteAddressTextView>(R.id.et_address_street)
        street.requestFocus()
        // the caption, then the two places on Example Street within a kilometre, nearest first
        assertTrue(server.requests().filter { "maps" in it }.toString(), run.runUntil { street.adapter.count == 3 })
        val rows = (0..2).map { (street.adapter.getItem(it) as lib.common.datasource.entity.google.PlaceInfo).display_value }
        assertEquals(listOf("location", "1 Example Street, Springfield", "12 Example Street, Springfield"), rows)
        // fewer than three letters ask for nothing
        street.setText("12")
        // A condition that is never true just lets the app run, so that any request the two
        // letters might trigger would have been sent.
        run.runUntil(1_000) { false }
        assertTrue(server.requests().none { it.contains("place/autocomplete") })
    }
}
