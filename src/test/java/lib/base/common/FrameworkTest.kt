/*
 * Tests the networking and event code under Robolectric. A Dagger-built ServiceManager sends an
 * interface's calls to a local ShopServer chosen through a system property. SchedulerUtils
 * transformers unwrap or reject BaseResponse envelopes, SingleRetry resubscribes a failing Single,
 * RxBus replays sticky events, and CommonSubscriber turns errors into page states. Main-looper
 * work only runs when the shadow looper is idled, so Flowable results are awaited with
 * awaitOnMain. tearDown stops any server a test started and clears the property it set, so neither
 * carries into the next test.
 */
package lib.base.common

import android.app.Application
import android.os.Looper
import app.inject.ServiceManager
import com.google.gson.JsonObject
import config.OptionsHolder
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.subscribers.TestSubscriber
import lib.base.common.base.CommonSubscriber
import lib.base.common.bus.RxBus
import lib.base.common.http.ApiException
import lib.base.common.http.BaseResponse
import lib.base.common.http.ServerSetting
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.SingleRetry
import modules.AppModule
import mvp.PageView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.http.GET
import retrofit2.http.Header
import shopserver.ShopServer
import java.net.ConnectException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FrameworkTest {
    /**
     * Kept in a field only so tearDown can stop it. It stays null in tests that start no server,
     * which the safe call in tearDown allows.
     */
    private var server: ShopServer? = null

    interface ShopApi {
        @GET("gw/module")
        fun gwModule(): Flowable<JsonObject>

        /**
         * The header defaults to "1", so callers send it without passing anything. The reply is
         * wrapped in BaseResponse so handleFlowableResult can unwrap its data.
         */
        @GET("https://res.shop.example/ip")
        fun ip(@Header("REQUEST_KEEP_DOMAIN") keep: String = "1"): Flowable<BaseResponse<JsonObject>>
    }

    /** Records what a page is asked to show. */
    class RecordingPage : PageView {
        /**
         * Entries are kept in call order, because the error test compares whole lists, such as a
         * message entry followed by a page state.
         */
        val calls = ArrayList<String>()
        override fun showPageLoading() { calls += "loading" }
        override fun showPageContent() { calls += "content" }
        override fun showPageError() { calls += "pageError" }
        override fun showPageEmpty() { calls += "empty" }
        override fun showPageNetWorkError() { calls += "networkError" }
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun showError(message: String) { calls += "error:$message" }
        override fun showError(stringId: Int) { calls += "error:#$stringId" }
        override fun showMsg(message: String) {}
        override fun showMsg(stringId: Int) {}
        override fun getMsg(stringId: Int) = ""
    }

    @After
    fun tearDown() {
        System.clearProperty(ServerSetting.PROPERTY)
        server?.stop()
    }

    /**
     * Polls for up to 10 seconds and idles the main looper each round, so results observed on main
     * can arrive. It stops at the first completion or error. On timeout it returns quietly, and
     * the assertions that follow fail instead.
     */
    private fun <T> TestSubscriber<T>.awaitOnMain(): TestSubscriber<T> {
        val end = System.currentTimeMillis() + 10_000
        while (completions() == 0L && errorCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return this
    }

    @Test
    fun registeredServiceReachesTheServerThroughTheSetting() {
        val shop = ShopServer.start().also { server = it }
        // Makes the gw/module reply carry is_force_upgrade = true. The assertion on that flag
        // shows the reply came from this server.
        shop.setForceUpgrade(true)
        // Set before the component is built, so the services it makes send requests to the local
        // server rather than the base URL given to OptionsHolder.
        System.setProperty(ServerSetting.PROPERTY, shop.baseUrl())
        val options = OptionsHolder.builder().baseUrl("https://api.shoptwo.example/api/v/6.2.25/").build()
        val component = app.di.DaggerAppComponent.builder()
            .appModule(AppModule(RuntimeEnvironment.getApplication()))
            .globeConfigModule(options)
            .build()
        val services: ServiceManager = component.repositoryManager
        services.registerServices(ShopApi::class.java)
        val api = services.getService(ShopApi::class.java)

        val gw = api.gwModule().compose(SchedulerUtils.applySchedulers()).test().awaitOnMain()
        gw.assertNoErrors()
        assertTrue(gw.values()[0].get("is_force_upgrade").asBoolean)

        // A keep-domain request to a placeholder host reaches the same server, unwrapped into its data.
        val ip = api.ip().compose(SchedulerUtils.handleFlowableResult()).test().awaitOnMain()
        ip.assertNoErrors()
        assertTrue(ip.values()[0].get("anonyid").asString.isNotBlank())
    }

    @Test
    fun failedResponseBecomesApiException() {
        // Code 5 is not a success, so the envelope becomes an ApiException that carries both the
        // code and the message instead of being emitted as a value.
        val ts = Flowable.just(BaseResponse<JsonObject>(5, "token expired", null))
            .compose(SchedulerUtils.handleFlowableResult()).test().awaitOnMain()
        ts.assertError { it is ApiException && it.code == 5 && it.message == "token expired" }
    }

    @Test
    fun aSuccessWithoutDataFailsATypedResponseButAcknowledgesAnUntypedOne() {
        // Code 200 with null data errors for a list type, while the Any-typed response below emits
        // one value and completes.
        val list = Flowable.just(BaseResponse<List<String>>(200, null, null))
            .compose(SchedulerUtils.handleFlowableResult()).test().awaitOnMain()
        list.assertError { it is ApiException && it.code == 200 }
        val ack = Flowable.just(BaseResponse<Any>(200, null, null))
            .compose(SchedulerUtils.handleFlowableResult()).test().awaitOnMain()
        ack.assertNoErrors().assertValueCount(1).assertComplete()
    }

    @Test
    fun aFailingSingleIsRetriedThenPassesItsErrorOn() {
        var calls = 0
        // SingleRetry(2, 1) allows two resubscriptions after the first attempt, so the callable
        // runs 1 + 2 = 3 times before the last error passes through. No looper is involved, so the
        // wait is in real time.
        val ts = Single.fromCallable<String> { calls++; throw IllegalStateException("down") }
            .retryWhen(SingleRetry(2, 1)).test()
        ts.awaitTerminalEvent(5, TimeUnit.SECONDS)
        ts.assertError(IllegalStateException::class.java)
        assertEquals(3, calls)
    }

    @Test
    fun stickyEventReachesLaterSubscribersOnly() {
        class StickyEvent(val n: Int)
        // getDefault returns a bus shared across tests. StickyEvent is a local class, so events
        // from other tests don't match these filters.
        val bus = RxBus.getDefault()
        val early = bus.toFlowable(StickyEvent::class.java).map { it.n }.test()
        // postWithLast keeps 1 as the sticky value. The plain post of 2 doesn't replace it, which
        // is why late receives 1 and then 3, but not 2.
        bus.postWithLast(StickyEvent(1))
        bus.post(StickyEvent(2))
        val late = bus.toLastFlowable(StickyEvent::class.java).map { it.n }.test()
        val plain = bus.toFlowable(StickyEvent::class.java).map { it.n }.test()
        bus.post(StickyEvent(3))
        early.assertValues(1, 2, 3)
        late.assertValues(1, 3)
        plain.assertValues(3)
    }

    @Test
    fun subscriberTurnsErrorsIntoPageStates() {
        // Calls onError directly, with no stream, and returns what the page recorded. The message
        // argument is the subscriber's own error text, and it replaces the exception's text when
        // given.
        fun run(e: Throwable, message: String? = null): List<String> {
            val page = RecordingPage()
            object : CommonSubscriber<Any>(page, message) {
                override fun onNext(t: Any) {}
            }.onError(e)
            return page.calls
        }
        // A ConnectException shows the network-error string by resource id, then the network page.
        // An ApiException with no subscriber message shows only the page error. With "try later"
        // given, that text is shown first instead of "x".
        assertEquals(listOf("error:#${R.string.msg_error_network}", "networkError"), run(ConnectException()))
        assertEquals(listOf("pageError"), run(ApiException(5, "token expired")))
        assertEquals(listOf("error:try later", "pageError"), run(ApiException(5, "x"), "try later"))
    }
}
