package lib.component.cart

import android.app.Activity
import android.base.app.mvp.ui.activity.SplashActivity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import lib.common.datasource.entity.news.user.UserInfo
import lib.common.datasource.entity.old.cart.PaymentMethod
import lib.component.user.UserManager
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import start.AppRunner
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * The app started by a shopper who signed in earlier (the catalogue's demo shopper, or a guest with no token), past
 * the splash, against the shop stand-in; with what the cart, payment and Insta tests look at and tap.
 */
class Shopper(token: String? = "demo-token") {
    val server = AppRunner.server()
    val run: AppRunner
    val token: String

    init {
        if (token == null) UserManager.getInstance().clearUserData()
        else UserManager.getInstance().updateUserInfo(UserInfo(token = token), true)
        run = AppRunner().launch()
        until { run.current != null && run.current !is SplashActivity }
        this.token = token ?: UserManager.getInstance().guestToken
    }

    val screen: Activity get() = run.current!!

    fun until(condition: () -> Boolean) {
        if (!run.runUntil(condition = condition))
            fail("${run.current} after ${server.requests().filter { !it.endsWith("/e") }.takeLast(6)}:\n${run.screenText()}")
    }

    fun text(id: Int): String = screen.findViewById<TextView?>(id)?.text?.toString() ?: ""

    /** Taps as a person does, then lets a second pass: the app takes a second tap within one for the same. */
    fun tap(view: View) {
        view.performClick()
        run.step()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    fun tap(id: Int) = tap(screen.findViewById<View>(id))

    /** Taps the main screen's bottom tab with this title. */
    fun tab(title: String) {
        val tabs = screen.findViewById<ViewGroup>(android.base.app.R.id.bottom_layout)
        (0 until tabs.childCount).map { tabs.getChildAt(it) }
            .first { it.findViewById<TextView>(android.base.app.R.id.item_name)?.text == title }.let { tap(it) }
    }

    /** Opens the Cart tab and waits for its own load (the one that tells the shop the cart was seen). */
    fun cartTab() {
        tab("Cart")
        until { server.requests().any { it.endsWith("/shopping/cart/seen") } && texts(R.id.rcv_cart_goods, R.id.tv_cart_good_name).isNotEmpty() }
    }

    /** Opens a link as a tap on it elsewhere does. */
    fun link(uri: String) = run.launch(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(run.app.packageName))

    /** The texts of the views with this id in the rows of a list, in order. */
    fun texts(list: Int, id: Int): List<String> = screen.findViewById<ViewGroup>(list).let { l ->
        (0 until l.childCount).mapNotNull { l.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    /** The row of a list that shows this text. */
    fun row(list: Int, text: String): View = screen.findViewById<ViewGroup>(list).let { l ->
        (0 until l.childCount).map { l.getChildAt(it) }.first { has(it, text) }
    }

    private fun has(v: View, text: String): Boolean =
        (v as? TextView)?.text?.toString() == text || v is ViewGroup && (0 until v.childCount).any { has(v.getChildAt(it), text) }

    /** The shown view with this text, a popup's too. */
    fun shown(text: String, v: View = screen.window.decorView): View? = when {
        !v.isShown -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { shown(text, v.getChildAt(it)) }
        else -> null
    }

    /** Taps the shown text where it listens: on itself or its nearest listening parent. */
    fun tapText(text: String) {
        var v = shown(text) ?: error("no \"$text\" shown:\n${run.screenText()}")
        while (!v.hasOnClickListeners()) v = v.parent as? View ?: error("\"$text\" takes no tap")
        tap(v)
    }

    /** On the checkout page: chooses the payment method of this name, fills its row in and taps Continue. */
    fun payWith(method: String, fill: (View) -> Unit = {}) {
        val methods = screen.findViewById<ViewGroup>(R.id.cl_payment)
        val row = (0 until methods.childCount).map { methods.getChildAt(it) }.first { (it.tag as? PaymentMethod)?.name == method }
        tap(row)
        fill(row)
        tap(R.id.btn_continue)
    }

    /** The shop stand-in's answer to the shopper's request, to check what it holds. */
    fun api(path: String, body: String? = null): JsonObject {
        val c = URL(server.baseUrl() + "api/v/6.2.25/" + path).openConnection() as HttpURLConnection
        c.setRequestProperty("CM-User-Token", token)
        if (body != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return c.inputStream.use { JsonParser.parseString(it.readBytes().toString(Charsets.UTF_8)).asJsonObject }
    }
}
