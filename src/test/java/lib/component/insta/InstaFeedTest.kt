/*
 * Drives the Insta tab and the pages its links open through Shopper, which starts the app and
 * offers taps, waits, text lookups, deep links and direct API calls to the same local server. Each
 * test resets that server before its Shopper is made. feed() opens the Posts tab and waits until
 * at least one author name is shown, so later steps act on a loaded list. Assertions combine
 * on-screen state with the server's request counts and logged events. Some tests call helpers, the
 * RxBus or the adapters directly, to reach behaviour that a tap cannot isolate.
 */
package lib.component.insta

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.schedulers.Schedulers
import lib.base.business.bus.InstaPostEvent
import lib.base.business.bus.WebViewEvent
import lib.base.business.utils.gw.GwUtils
import lib.base.business.utils.webview.SWInnerWebViewActivity
import lib.base.common.bus.RxBus
import lib.base.common.utils.SPUtils
import lib.base.common.utils.SchedulerUtils
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.user.User
import lib.common.datasource.entity.news.user.UserInfo
import lib.component.cart.Shopper
import lib.component.insta.adapter.InstaMainItemAdapter
import lib.component.insta.adapter.InstaSimilarityItemAdapter
import lib.component.insta.page.detail.InstaPostDetailActivity
import lib.component.insta.page.post.InstaPostActivity
import lib.component.insta.page.related.InstaRelatedPostActivity
import lib.component.insta.page.report.InstaPostReportActivity
import lib.component.insta.page.setting.InstaSettingActivity
import lib.component.insta.page.user.InstaFollowDetailActivity
import lib.component.insta.page.user.InstaFollowingActivity
import lib.component.insta.page.user.InstaHashTagsFragment
import lib.component.insta.page.user.InstaRelatedUserFragment
import lib.component.insta.utils.InstaFindPostHelper
import lib.component.user.UserManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.AppRunner
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit

/** The Insta tab and the pages that it and the app's links open, through the app as it starts, signed in. */
@RunWith(RobolectricTestRunner::class)
class InstaFeedTest {
    companion object {
        /**
         * Calls AppRunner.server() once before the first test runs.
         */
        @BeforeClass @JvmStatic
        fun shop() {
            AppRunner.server()
        }
    }

    /**
     * Runs before the Shopper() inside each test body is created, so every app start meets the
     * reset server.
     */
    @Before
    fun clean() = AppRunner.server().reset()

    /**
     * Returns the same Shopper once it is on the Posts tab with a non-empty list of author names,
     * so with(Shopper().feed()) starts on a loaded first page.
     */
    private fun Shopper.feed() = apply {
        tab("Posts")
        until { texts(R.id.rcv_insta_main, R.id.name_insta_main_item).isNotEmpty() }
    }

    /**
     * Counts logged requests whose path ends with "/" plus the tail, so a tail that carries an id,
     * such as DeletePost/<id>, counts only that id.
     */
    private fun Shopper.count(tail: String) = server.requests().count { it.endsWith("/$tail") }

    @Test
    fun instaTabShowsTheFeedAndLikesToggleWithRollbackOnError() = with(Shopper().feed()) {
        assertEquals("cosy.corner", texts(R.id.rcv_insta_main, R.id.name_insta_main_item)[0])
        assertEquals("Morning coffee in my new mug #cosy #home", texts(R.id.rcv_insta_main, R.id.content_insta_main_item)[0])
        val like = row(R.id.rcv_insta_main, "cosy.corner").findViewById<ViewGroup>(R.id.like_post_insta_author)
        // The like control's only TextView child holds the count; single() fails if there is none
        // or more than one.
        val likes = (0 until like.childCount).map { like.getChildAt(it) }.filterIsInstance<TextView>().single()
        assertEquals("42", likes.text)
        // the heart shows, with its count, and its picture follows the state
        val heart = like.getChildAt(0) as ImageView
        // Width and text size above zero show that both the heart and the count were laid out. The
        // drawable level is 0 here and is checked as 1 after the like.
        assertTrue(heart.width > 0 && likes.textSize > 0 && heart.drawable.level == 0)

        tap(like)
        // The count goes from 42 to 43 with exactly one like request logged.
        until { likes.text == "43" && count("instagram/like") == 1 }
        assertEquals(1, heart.drawable.level)
        tap(like)
        // The second tap undoes the like through a separate unlike request.
        until { likes.text == "42" && count("instagram/unlike") == 1 }
        // a like the server refuses is rolled back, its count kept
        server.failNext("instagram/like", 1, 500, "{}")
        tap(like)
        // The first post's model, whose isLiked flag shows whether the refused like was undone.
        val post = (screen.findViewById<RecyclerView>(R.id.rcv_insta_main).adapter as InstaMainItemAdapter).data[0]
        // Two like requests in all, with the flag back to false; the shown count must stay at 42.
        until { count("instagram/like") == 2 && post.isLiked == false }
        assertEquals("42", likes.text)
    }

    @Test
    fun theFeedEndsAfterItsLastPageAndAPullShowsItsPostsAgain() = with(Shopper().feed()) {
        val list = screen.findViewById<RecyclerView>(R.id.rcv_insta_main)
        val posts = (list.adapter as InstaMainItemAdapter).data
        // Each poll scrolls to the last adapter row, so further pages can load, until the footer
        // shows "No more data".
        until { list.scrollToPosition(list.adapter!!.itemCount - 1); shown("No more data") != null }
        // The ids of every loaded post, in order and with no repeats.
        assertEquals(listOf("post-1", "post-2", "post-3"), posts.map { it.id })
        // the pull's answer takes the place of all the pages before it
        val before = posts.toList()
        screen.findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout).autoRefresh()
        // Passes once the list is non-empty and holds none of the old objects, so the answer
        // replaced the data instead of adding to it.
        until { posts.isNotEmpty() && posts.none { p -> before.any { it === p } } }
    }

    @Test
    fun aPageOfPostsThatKeepsFailingEndsInItsErrorAfterThreeRetries() = with(Shopper()) {
        // Int.MAX_VALUE queued failures keep every attempt failing.
        server.failNext("instagram/findposts", Int.MAX_VALUE, 500, "{}")
        val found = InstaFindPostHelper().findPosts(null, "post-1")!!.subscribeOn(Schedulers.io()).test()
        found.awaitDone(30, TimeUnit.SECONDS) // one that never ends is cancelled then
        found.assertNoValues().assertError(Throwable::class.java)
        // One request plus three retries.
        assertEquals(4, count("instagram/findposts"))
    }

    @Test
    fun authorNameOpensTheAuthorsPageWhereFollowFollowsAndTheOwnPageListsThem() = with(Shopper().feed()) {
        tap(row(R.id.rcv_insta_main, "cosy.corner").findViewById<View>(R.id.name_insta_main_item))
        until { run.current is InstaFollowDetailActivity && text(R.id.name_insta_follow) == "cosy.corner" }
        // The author starts with 0 followers.
        assertEquals("0", text(R.id.tv_insta_follow_follower))
        tap(R.id.btn_insta_follow)
        // the follow is done in the app once it logs it (the own page counts a follow it hears of while open)
        until { server.logEvents().any { it.getAsJsonObject("body").get("event")?.asString == "insta_click_follow" } }
        assertEquals(1, count("instagram/followuser"))
        // Reads the author through the API: follower_num went from the shown 0 to 1.
        assertEquals(1, api("instagram/user?id=iu-1").get("follower_num").asInt)

        // the shopper's own page, from the feed's profile button, lists whom and which hashtags they follow, each once
        api("instagram/followhashtag", """{"to_hashtag":"cosy"}""")
        // Closing the author's page returns to the feed, where the profile button is.
        screen.finish()
        tap(R.id.btn_insta_main_profile)
        until { run.current is InstaFollowDetailActivity && text(R.id.tv_insta_follow_following) == "1" }
        tap(R.id.tv_insta_follow_following)
        until { run.current is InstaFollowingActivity }
        // Moves the pager to its second page, the hashtag list.
        screen.findViewById<ViewPager>(R.id.vp_insta_following).currentItem = 1
        // Index 0 holds the people list and index 1 the hashtag list; both use the same
        // RecyclerView id.
        val lists = (screen as FragmentActivity).supportFragmentManager.fragments.let { f -> listOf(f.first { it is InstaRelatedUserFragment }, f.first { it is InstaHashTagsFragment }) }
            .map { it.requireView().findViewById<RecyclerView>(R.id.rcv_insta_following_item) }
        // Only attached rows are read, and rows without R.id.name_insta_related are skipped.
        fun names(list: Int) = (0 until lists[list].childCount).mapNotNull { lists[list].getChildAt(it).findViewById<TextView>(R.id.name_insta_related)?.text?.toString() }
        until { count("instagram/relatedusers") == 2 && count("instagram/followinghashtag") == 2 && names(1) == listOf("cosy") }
        assertEquals(listOf("cosy.corner"), names(0))

        // unfollowing the hashtag leaves the person in the same row followed
        fun button(list: Int) = lists[list].getChildAt(0).findViewById<ViewGroup>(R.id.btn_insta_select)
            .let { b -> (0 until b.childCount).map { b.getChildAt(it) }.filterIsInstance<TextView>().single().text.toString() }
        tap(lists[1].getChildAt(0).findViewById<View>(R.id.btn_insta_select))
        until { count("instagram/unfollowhashtag") == 1 && button(1) == "Follow" }
        // The person's row keeps "Following" after the hashtag in the other list is unfollowed.
        assertEquals("Following", button(0))
    }

    @Test
    fun aPullOnTheFollowingListAfterTheLastUnfollowLeavesItEmpty() = with(Shopper().feed()) {
        // Follows through the API, so the following list starts with exactly one person.
        api("instagram/followuser", """{"to_user_id":"iu-1"}""")
        tap(R.id.btn_insta_main_profile)
        until { run.current is InstaFollowDetailActivity && text(R.id.tv_insta_follow_following) == "1" }
        tap(R.id.tv_insta_follow_following)
        until { run.current is InstaFollowingActivity }
        // The people fragment's root view, which holds both its pull-to-refresh layout and its
        // empty text.
        val people = (screen as FragmentActivity).supportFragmentManager.fragments.first { it is InstaRelatedUserFragment }.requireView()
        val list = people.findViewById<RecyclerView>(R.id.rcv_insta_following_item)
        fun names() = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.name_insta_related)?.text?.toString() }
        until { names() == listOf("cosy.corner") }
        // unfollowed elsewhere: the pull's empty answer takes the old row away and says so
        api("instagram/unfollowuser", """{"to_user_id":"iu-1"}""")
        people.findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout).autoRefresh()
        // Searches only inside the people fragment for the not-following text.
        until { names().isEmpty() && shown(run.app.getString(R.string.instar_kol_not_following), people) != null }
    }

    @Test
    fun theOwnLastPostDeletedOnTheRelatedPostsPageLeavesTheOwnPageUnderItEmpty() = with(Shopper().feed()) {
        // Creates the shopper's own post through the API before the own page opens.
        api("instagram/CreateUGCPost", """{"description":"My mug #cosy","image_urls":["https://res.shop.example/img/mug.png"]}""")
        tap(R.id.btn_insta_main_profile)
        until { run.current is InstaFollowDetailActivity }
        val own = screen
        // The first child of the own page's posts container is the list, and its adapter data is
        // the live list watched below.
        val posts = ((own.findViewById<ViewGroup>(R.id.rcv_insta_findposts).getChildAt(0) as RecyclerView).adapter as InstaMainItemAdapter).data
        until { posts.map { it.content } == listOf("My mug #cosy") }
        // the post, related to post-1 by its hashtag, is deleted from its card there
        link("haffprice://related_post/post-1")
        until { run.current is InstaRelatedPostActivity && "Demo Shopper" in texts(R.id.rcv_insta_main, R.id.name_insta_main_item) }
        // The share control on the shopper's own card is the one that brings up Delete.
        tap(row(R.id.rcv_insta_main, "Demo Shopper").findViewById<View>(R.id.share_insta_author))
        until { shown("Delete") != null }
        tapText("Delete")
        // the card's dialog closes once the delete is answered and announced
        until { count("instagram/DeletePost/" + posts[0].id) == 1 && shown("Delete") == null }
        screen.finish()
        // The same own page instance has dropped the post and shows the empty text without being
        // reopened.
        until { run.current === own && posts.isEmpty() && shown(run.app.getString(R.string.instar_kol_not_post)) != null }
    }

    @Test
    fun aPostsCardOpensItsCommentsItsShareAndItsReport() = with(Shopper().feed()) {
        val card = row(R.id.rcv_insta_main, "cosy.corner")
        tap(card.findViewById<View>(R.id.comment_nums_insta_postviews))
        // Comments appear in the server's order, and the title counts three.
        until { texts(R.id.rcv_insta_comment, R.id.tv_insta_comment_content) == listOf("Love that mug!", "Where is it from?", "Cosy vibes") }
        assertEquals("3 Comments", text(R.id.tv_insta_comment_title))

        tap(card.findViewById<View>(R.id.share_insta_author))
        // Sharing hands a chooser intent to the outside, recorded in run.external.
        until { run.external.any { it.action == Intent.ACTION_CHOOSER } }

        tap(card.findViewById<View>(R.id.more_insta_postviews))
        tap(R.id.report_insta_more)
        until { run.current is InstaPostReportActivity }
        tap(R.id.submit_post_report)
        until { count("instagram/reportpost") == 1 && run.current !is InstaPostReportActivity }
        // The latest toast must be the report message.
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

        // Subscribed before the editor opens, so the post's event is not missed.
        val events = ArrayList<WebViewEvent>()
        RxBus.getDefault().toFlowable(WebViewEvent::class.java).subscribe { events.add(it) }
        // The link's json parameter carries the editor's text and image URLs.
        link("haffprice://postInsta?json=%7B%22content%22%3A%22My%20mug%22%2C%22imageUrls%22%3A%5B%22https%3A%2F%2Fres.shop.example%2Fimg%2Fpost-1.png%22%5D%7D")
        until { run.current is InstaPostActivity && text(R.id.et_content) == "My mug" }
        tap(R.id.tv_toolbar_right) // submit: the web app posts it
        until { run.current !is InstaPostActivity && events.any { it.status == WebViewEvent.POSTINSTA && it.json.contains("My mug") } }

        // the post detail page, which only a route reaches: the post, then its related posts
        RouterUtils.getInstance().build("/insta/detail").withString("insta_post_id", "post-2").navigation()
        until { run.current is InstaPostDetailActivity && text(R.id.name_insta_findposts) == "street.style" }
        // The container's first child is the RecyclerView holding the detail list.
        val list = screen.findViewById<ViewGroup>(R.id.rcv_insta_findposts).getChildAt(0) as RecyclerView
        val detail = list.adapter as InstaMainItemAdapter
        // The routed post leads, followed by its related posts.
        until { detail.data.map { it.id } == listOf("post-2", "post-1", "post-3") }
        // the whole card shows: past its picture its name and text, then its similar products and action row
        val card = list.getChildAt(0)
        // Every given child of the first card must be shown and laid out with a height above zero.
        // It must also be fully visible: its visible rectangle as tall as the view.
        fun onScreen(vararg ids: Int) = ids.map { card.findViewById<View>(it) }.all { v -> Rect().let { v.isShown && v.getGlobalVisibleRect(it) && it.height() == v.height && v.height > 0 } }
        // Scrolls by the height of R.id.wrap_insta_main_item, so the name and text below it come
        // into view.
        list.scrollBy(0, card.findViewById<View>(R.id.wrap_insta_main_item).height)
        until { onScreen(R.id.name_insta_main_item, R.id.content_insta_main_item) }
        assertEquals("Weekend outfit: denim and sneakers #ootd", card.findViewById<TextView>(R.id.content_insta_main_item).text.toString())
        // Aligns the card's bottom with the list's bottom, so the lower rows come fully into view.
        list.scrollBy(0, card.bottom - list.height)
        until { onScreen(R.id.rcv_insta_main_item, R.id.footer_like_post_insta_author, R.id.more_insta_postviews) }

        // the post's source shows by its author, whose name opens them on Instagram
        val name = list.getChildAt(0).findViewById<TextView>(R.id.name_insta_main_item)
        // A start compound drawable marks the post's source beside the author's name.
        assertTrue(name.text == "street.style" && name.compoundDrawablesRelative[0] != null)
        tap(name)
        until { run.external.any { it.data.toString() == "instagram://user?username=street.style" } }
    }

    @Test
    fun aPostsDetailOpenedWithItsPostGivesThePostsListedAfterItThePagesLogParamsToo() = with(Shopper()) {
        // the page's own post, handed in, leads the fetched page too; the posts after it are still processed
        RouterUtils.getInstance().build("/insta/detail").withString("insta_post_id", "post-1")
            .withString("insta_post_data_json", api("instagram/post?id=post-1").toString()).navigation()
        until { run.current is InstaPostDetailActivity }
        val detail = (screen.findViewById<ViewGroup>(R.id.rcv_insta_findposts).getChildAt(0) as RecyclerView).adapter as InstaMainItemAdapter
        until { detail.data.map { it.id } == listOf("post-1", "post-2", "post-3") }
        val page = detail.data[0].logParams.optString("page")
        assertTrue(page.isNotEmpty())
        // The first post's page log parameter must be set, and every later post must carry the
        // same value.
        assertEquals(listOf(page, page), detail.data.drop(1).map { it.logParams.optString("page") })
    }

    @Test
    fun aRecycledCardOfThePostsWithAnItemShowsNoPictureForAPostWithout() = with(Shopper()) {
        link("haffprice://item/p101")
        until { shown(run.app.getString(R.string.DP_insta)) != null }
        val title = shown(run.app.getString(R.string.DP_insta))!!
        // The similar-posts list is the view right after the title in the same parent.
        val list = (title.parent as ViewGroup).let { it.getChildAt(it.indexOfChild(title) + 1) } as RecyclerView
        until { list.findViewHolderForAdapterPosition(0) != null }
        val card = list.findViewHolderForAdapterPosition(0) as BaseViewHolder
        val picture = card.getView<ImageView>(R.id.img_insta_similarity)
        until { picture.drawable != null }
        // the same card bound again, to a post without pictures
        val adapter = list.adapter as InstaSimilarityItemAdapter
        // Replaces the first item with a copy without images, then rebinds the same holder, as a
        // recycled card would be.
        adapter.data[0] = adapter.data[0].copy(images = null)
        adapter.bindViewHolder(card, 0)
        run.step()
        // The rebind must clear the picture left by the earlier bind.
        assertNull(picture.drawable)
    }

    @Test
    fun signingOutOnTheSettingsPageEndsTheSessionAndRestartsTheApp() = with(Shopper()) {
        link("haffprice://insta_setting")
        until { run.current is InstaSettingActivity }
        tap(R.id.layout_logout)
        // Taps the dialog's positive button, android.R.id.button1.
        tap(android.R.id.button1) // confirm
        // One logout request, the user no longer logged in, and the settings page gone.
        until { count("user-api/logout") == 1 && !UserManager.getInstance().isLogin && run.current !is InstaSettingActivity }
    }

    @Test
    fun theWebPagesGalleryPicksPicturesForTheEditorWhosePostGoesUpAndToThePage() = with(Shopper().feed()) {
        // Kept to check the feed's upload header and failure text while the web container and the
        // editor are on top.
        val feed = screen
        link("haffprice://webViewCordova?url=/insta")
        until { run.current is SWInnerWebViewActivity }
        val container = screen as SWInnerWebViewActivity
        // The shadow exposes the last JavaScript the page was asked to run.
        val web = shadowOf(container.findViewById<WebView>(R.id.inner_webview))
        // Copies the server's mug picture into the cache, so the gallery pick can return a file
        // URI.
        val photo = File(container.cacheDir, "mug.png").apply { writeBytes(URL(server.baseUrl() + "img/mug.png").readBytes()) }
        val told = ArrayList<InstaPostEvent>()
        RxBus.getDefault().toFlowable(InstaPostEvent::class.java).subscribe { told.add(it) }
        // what the page is handed, taken once its own handler ran (it may still be hidden behind the editor)
        val sent = ArrayList<String>()
        // After each WebViewEvent, records the last evaluated JavaScript on the main thread, but
        // only when it calls sendInsta.
        RxBus.getDefault().toFlowable(WebViewEvent::class.java).observeOn(SchedulerUtils.mainThread())
            .subscribe { web.lastEvaluatedJavascript?.takeIf { it.startsWith("javascript:sendInsta(") }?.let(sent::add) }
        fun post(text: String) {
            // Passes the openGallery link to the page's client as if the page had navigated to it.
            web.webViewClient.shouldOverrideUrlLoading(container.findViewById(R.id.inner_webview), "haffprice://openGallery")
            run.step()
            val pick = shadowOf(container).nextStartedActivityForResult
            // Answers the gallery's activity-for-result with the photo's URI.
            container.activityResultRegistry.dispatchResult(pick.requestCode, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            until { run.current is InstaPostActivity }
            screen.findViewById<EditText>(R.id.et_content).setText(text)
            tap(R.id.tv_toolbar_right)
        }
        // an upload that fails says so, on the feed too
        server.failNext("instagram/UploadImages", 1, 500, "{}")
        post("My mug")
        until { told.any { it.status == InstaPostEvent.POST_FAIL && it.content == "Your post could not be uploaded." } &&
            shown("Your post could not be uploaded.", feed.window.decorView) != null }

        // the pictures are stored and served, and the post with their URLs goes to the page
        post("My mug again")
        until { sent.isNotEmpty() }
        // The first sendInsta call carries the text and the URL of the first stored image.
        assertTrue(sent[0], sent[0].contains("My mug again") && sent[0].contains("https://res.shop.example/insta/image/1"))
        // The bytes served at that URL match the picked file.
        assertArrayEquals(photo.readBytes(), URL(server.baseUrl() + "insta/image/1").readBytes())
        // the feed's upload header shows the picture and how much of it went up
        assertTrue(feed.findViewById<View>(R.id.layout_insta_upload).visibility == View.VISIBLE && feed.findViewById<ImageView>(R.id.img_insta_upload).drawable != null)
        assertEquals("100%", feed.findViewById<TextView>(R.id.progress_insta_upload).text)
    }

    @Test
    fun theServersSwitchDecidesWhoSeesInsta() {
        fun shown(value: String, user: User?): Boolean {
            // Stores the switch as JSON under sp_gw_module, then sets or clears the user before
            // asking GwUtils.
            SPUtils.getInstance().putString("sp_gw_module", """{"insta_available_user":"$value"}""")
            if (user == null) UserManager.getInstance().clearUserData() else UserManager.getInstance().updateUserInfo(UserInfo("t", user), true)
            return GwUtils.hasInstaModule()
        }
        // As the expected list reads: 1.0.0 hides Insta from a signed-in user, 1.0.1 shows it with
        // no user, and 1.0.2 shows it only with a user. 1.0.3 shows it only to a user whose
        // is_new_customer is false.
        assertEquals(listOf(false, true, false, true, true, false),
            listOf(shown("1.0.0", User()), shown("1.0.1", null), shown("1.0.2", null), shown("1.0.2", User()),
                shown("1.0.3", User(is_new_customer = false)), shown("1.0.3", User(is_new_customer = true))))
    }
}
