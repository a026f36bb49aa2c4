package lib.component.insta

import android.app.Application
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.schedulers.Schedulers
import lib.base.business.base.CommonConfig
import lib.base.common.base.SimpleActivity
import lib.base.common.bus.RxBus
import lib.base.common.utils.SPUtils
import lib.common.datasource.entity.news.user.UserInfo
import lib.common.datasource.entity.old.insta.Post
import lib.component.insta.adapter.InstaMainItemAdapter
import lib.component.insta.base.InstaConfig
import lib.component.insta.bus.LikeEvent
import lib.component.insta.page.main.InstaTestActivity
import lib.component.insta.utils.InstaUtils
import lib.component.user.UserManager
import lib.component.user.base.UserConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import shopserver.ShopServer
import testapp.TestApp

/** The Insta tab (/insta/main, hosted by /insta/test) against the shop stand-in, signed in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InstaFeedTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var server: ShopServer
    private var controller: ActivityController<InstaTestActivity>? = null

    @Before
    fun setUp() {
        server = ShopServer.start()
        val token = server.signInUser("insta@shop.example", "Insta")
        TestApp.start(server, CommonConfig(), UserConfig(), InstaConfig())
        UserManager.getInstance().updateUserInfo(UserInfo(token = token), true)
    }

    @After
    fun tearDown() {
        // the feed's exposure timer and pending work must not log into the next test
        controller?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        Schedulers.shutdown()
        Schedulers.start()
        UserManager.getInstance().clearUserData()
        TestApp.stop(server)
    }

    private fun runUntil(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return condition()
    }

    @Test
    fun feedShowsTheServersPostsAndLikesToggleWithRollbackOnError() {
        val activity = Robolectric.buildActivity(InstaTestActivity::class.java).also { controller = it }.setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcv_insta_main)
        val adapter = list.adapter as InstaMainItemAdapter
        assertTrue(runUntil { adapter.data.isNotEmpty() })
        assertEquals(server.catalog().posts.take(2).map { it.id }, adapter.data.take(2).map { it.id })

        val events = ArrayList<LikeEvent>()
        RxBus.getDefault().toFlowable(LikeEvent::class.java).subscribe { events.add(it) }
        val post: Post = adapter.data[0]
        val likes = post.likeNum ?: 0
        InstaUtils.likePost(post, activity as SimpleActivity, null)
        assertTrue(post.isLiked == true) // shown at once
        assertTrue(runUntil { events.size == 1 })
        assertEquals(LikeEvent.LIKE, events[0].status)
        assertEquals(likes + 1, events[0].likeNum)

        InstaUtils.likePost(post, activity, null)
        assertTrue(runUntil { events.size == 2 })
        assertEquals(LikeEvent.UNLIKE, events[1].status)
        assertTrue(post.isLiked == false)

        // a like the server refuses is rolled back
        server.failNext("instagram/like", 1, 500, "{}")
        InstaUtils.likePost(post, activity, null)
        assertTrue(runUntil { events.size == 3 })
        assertEquals(LikeEvent.FAIL, events[2].status)
        assertTrue(post.isLiked == false)
    }
}
