package lib.component.insta

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.schedulers.Schedulers
import lib.base.business.bus.WebViewEvent
import lib.base.business.utils.gw.GwUtils
import lib.base.common.bus.RxBus
import lib.base.common.utils.SPUtils
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.user.User
import lib.common.datasource.entity.news.user.UserInfo
import lib.component.cart.Shopper
import lib.component.insta.adapter.InstaMainItemAdapter
import lib.component.insta.page.detail.InstaPostDetailActivity
import lib.component.insta.page.post.InstaPostActivity
import lib.component.insta.page.related.InstaRelatedPostActivity
import lib.component.insta.page.report.InstaPostReportActivity
import lib.component.insta.page.setting.InstaSettingActivity
import lib.component.insta.page.user.InstaFollowDetailActivity
import lib.component.insta.page.user.InstaFollowingActivity
import lib.component.user.UserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import start.AppRunner

/** The Insta tab and the pages that it and the app's links open, through the app as it starts, signed in. */
@RunWith(RobolectricTestRunner::class)
class InstaFeedTest {
    companion object {
        @BeforeClass @JvmStatic
        fun shop() {
            AppRunner.server()
        }
    }

    @Before
    fun clean() = AppRunner.server().reset()

    /** The feed's exposure timer and pending work must not log into the next test. */
    @After
    fun quiet() {
        Schedulers.shutdown()
        Schedulers.start()
    }

    private fun Shopper.feed() = apply {
        tab("Posts")
        until { texts(R.id.rcv_insta_main, R.id.name_insta_main_item).isNotEmpty() }
    }

    private fun Shopper.count(tail: String) = server.requests().count { it.endsWith("/$tail") }

    @Test
    fun instaTabShowsTheFeedAndLikesToggleWithRollbackOnError() = with(Shopper().feed()) {
        assertEquals("cosy.corner", texts(R.id.rcv_insta_main, R.id.name_insta_main_item)[0])
        assertEquals("Morning coffee in my new mug #cosy #home", texts(R.id.rcv_insta_main, R.id.content_insta_main_item)[0])
        val like = row(R.id.rcv_insta_main, "cosy.corner").findViewById<ViewGroup>(R.id.like_post_insta_author)
        val likes = (0 until like.childCount).map { like.getChildAt(it) }.filterIsInstance<TextView>().single()
        assertEquals("42", likes.text)

        tap(like)
        until { likes.text == "43" && count("instagram/like") == 1 }
        tap(like)
        until { likes.text == "42" && count("instagram/unlike") == 1 }
        // a like the server refuses is rolled back
        server.failNext("instagram/like", 1, 500, "{}")
        tap(like)
        val post = (screen.findViewById<RecyclerView>(R.id.rcv_insta_main).adapter as InstaMainItemAdapter).data[0]
        until { count("instagram/like") == 2 && post.isLiked == false }
    }

    @Test
    fun authorNameOpensTheAuthorsPageWhereFollowFollowsAndTheOwnPageListsThem() = with(Shopper().feed()) {
        tap(row(R.id.rcv_insta_main, "cosy.corner").findViewById<View>(R.id.name_insta_main_item))
        until { run.current is InstaFollowDetailActivity && text(R.id.name_insta_follow) == "cosy.corner" }
        assertEquals("0", text(R.id.tv_insta_follow_follower))
        tap(R.id.btn_insta_follow)
        // the follow is done in the app once it logs it (the own page counts a follow it hears of while open)
        until { server.logEvents().any { it.getAsJsonObject("body").get("event")?.asString == "insta_click_follow" } }
        assertEquals(1, count("instagram/followuser"))
        assertEquals(1, api("instagram/user?id=iu-1").get("follower_num").asInt)

        // the shopper's own page, from the feed's profile button, lists whom they follow
        screen.finish()
        tap(R.id.btn_insta_main_profile)
        until { run.current is InstaFollowDetailActivity && text(R.id.tv_insta_follow_following) == "1" }
        tap(R.id.tv_insta_follow_following)
        until { run.current is InstaFollowingActivity && texts(R.id.rcv_insta_following_item, R.id.name_insta_related) == listOf("cosy.corner") }
    }

    @Test
    fun aPostsCardOpensItsCommentsItsShareAndItsReport() = with(Shopper().feed()) {
        val card = row(R.id.rcv_insta_main, "cosy.corner")
        tap(card.findViewById<View>(R.id.comment_nums_insta_postviews))
        until { texts(R.id.rcv_insta_comment, R.id.tv_insta_comment_content) == listOf("Love that mug!", "Where is it from?", "Cosy vibes") }
        assertEquals("3 Comments", text(R.id.tv_insta_comment_title))

        tap(card.findViewById<View>(R.id.share_insta_author))
        until { run.external.any { it.action == Intent.ACTION_CHOOSER } }

        tap(card.findViewById<View>(R.id.more_insta_postviews))
        tap(R.id.report_insta_more)
        until { run.current is InstaPostReportActivity }
        tap(R.id.submit_post_report)
        until { count("instagram/reportpost") == 1 && run.current !is InstaPostReportActivity }
        assertEquals(run.app.getString(R.string.insta_post_report_toast), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun linksOpenRelatedPostsTheSettingsAndThePostEditorAndARouteThePostDetail() = with(Shopper()) {
        link("haffprice://related_post/post-1")
        until { run.current is InstaRelatedPostActivity && texts(R.id.rcv_insta_main, R.id.name_insta_main_item).isNotEmpty() }
        assertTrue(count("instagram/findposts") > 0)

        link("haffprice://insta_setting")
        until { run.current is InstaSettingActivity }
        assertEquals("United States", text(R.id.tv_insta_region))

        val events = ArrayList<WebViewEvent>()
        RxBus.getDefault().toFlowable(WebViewEvent::class.java).subscribe { events.add(it) }
        link("haffprice://postInsta?json=%7B%22content%22%3A%22My%20mug%22%2C%22imageUrls%22%3A%5B%22https%3A%2F%2Fres.shop.example%2Fimg%2Fpost-1.png%22%5D%7D")
        until { run.current is InstaPostActivity && text(R.id.et_content) == "My mug" }
        tap(R.id.tv_toolbar_right) // submit: the web app posts it
        until { run.current !is InstaPostActivity && events.any { it.status == WebViewEvent.POSTINSTA && it.json.contains("My mug") } }

        // the post detail page, which only a route reaches
        RouterUtils.getInstance().build("/insta/detail").withString("insta_post_id", "post-2").navigation()
        until { run.current is InstaPostDetailActivity && text(R.id.name_insta_findposts) == "street.style" }
    }

    @Test
    fun theServersSwitchDecidesWhoSeesInsta() {
        fun shown(value: String, user: User?): Boolean {
            SPUtils.getInstance().putString("sp_gw_module", """{"insta_available_user":"$value"}""")
            if (user == null) UserManager.getInstance().clearUserData() else UserManager.getInstance().updateUserInfo(UserInfo("t", user), true)
            return GwUtils.hasInstaModule()
        }
        assertEquals(listOf(false, true, false, true, true, false),
            listOf(shown("1.0.0", User()), shown("1.0.1", null), shown("1.0.2", null), shown("1.0.2", User()),
                shown("1.0.3", User(is_new_customer = false)), shown("1.0.3", User(is_new_customer = true))))
    }
}
