// Stand-in for Klarna's Mobile SDK, its payment view: loaded with the client token of the session that the shop
// opened, it shows Klarna's offer in the app and authorizes the payment on the shopper's request. Klarna's service
// can't be reached here: the view loads (a token is needed) and shows a plain box, and each authorization answers not
// authorized, later on the main thread, as Klarna's answer comes back to the app.
package klarna

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

class PayLaterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    interface Listener {
        fun onLoaded()

        fun onError(invalidToken: Boolean)

        fun onAuthorized(approved: Boolean, authToken: String?)
    }

    private var listener: Listener? = null

    init {
        setBackgroundColor(Color.rgb(255, 179, 199))
        setTextColor(Color.BLACK)
        gravity = Gravity.CENTER
        minHeight = (64 * resources.displayMetrics.density).toInt()
    }

    fun load(clientToken: String, amount: String, listener: Listener) {
        this.listener = listener
        text = "Klarna  $amount"
        post { if (clientToken.isBlank()) listener.onError(true) else listener.onLoaded() }
    }

    fun authorize() {
        post { listener?.onAuthorized(false, null) }
    }
}
