/*
 * Drives the demo shopper's checkout from start to end in Robolectric and checks how each payment
 * method either carries the order on or leaves it unpaid. Each test starts from checkout(), which
 * leaves the place-order page loaded with its known total, and then calls payWith with a method
 * code. The answer queued with failNext for the shop's payment apply decides which branch the app
 * takes. The server is reset before each test, and the static Google Pay flag is cleared after
 * each one. Results are read back from the order list, the latest toast, the logged events and the
 * server's recorded requests.
 */
package lib.component.payment

import android.view.View
import android.widget.EditText
import lib.component.cart.Shopper
import lib.component.cart.page.order.CartPlaceOrderActivity
import lib.component.cart.page.payment.CartPaySuccessActivity
import lib.component.goods.page.goodsdetail.GoodsDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import paypal.Checkout
import start.AppRunner
import stripe.CardConfirmation
import stripe.GooglePaySheet
import lib.component.cart.R as CartR
import lib.component.goods.R as GoodsR

/**
 * Paying at checkout through the app as it starts. The payment stand-ins answer declined or unpaid; an answer that
 * moves a payment on (a token, an approval link, a device ready for Google Pay, paid) is set here, in the tests.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    companion object {
        @BeforeClass @JvmStatic
        fun shop() {
            AppRunner.server()
        }

        /**
         * Wraps a data payload in the shop's success envelope, so reply("{}") gives
         * {"code":200,"data":{}}. The data is pasted in as it is, so it must already be valid
         * JSON.
         */
        private fun reply(data: String) = """{"code":200,"data":$data}"""
    }

    /**
     * Runs before each test, so answers queued or settings changed by one test do not carry over
     * into the next.
     */
    @Before
    fun clean() = AppRunner.server().reset()

    @After
    fun noGooglePay() {
        // The flag is static, so without this reset a test that sets it to true would leave Google
        // Pay offered in every later test.
        GooglePaySheet.readyToPay = false
    }

    /** The shop's answer to a Stripe payment's apply: the payment opened, for the app to confirm with its secret. */
    private val stripeOpened = reply("""{"reference":"r-4","state":10,"stripe_apply_reply":{"client_secret":"pi_4_secret_4"}}""")

    /**
     * Takes the form view rather than the page, so the same helper can serve both as payWith's
     * callback and for the card dialog in the Stripe-style test.
     */
    private fun typeCard(form: View) {
        form.findViewById<EditText>(R.id.et_card_number).setText("4242 4242 4242 4242")
        form.findViewById<EditText>(R.id.et_card_expiry).setText("12/40")
        form.findViewById<EditText>(R.id.et_card_cvc).setText("123")
    }

    /**
     * A decline is recognised by the exact popup string, read from the current screen's resources,
     * together with the continue button being enabled again.
     */
    private fun Shopper.cardDeclined() = stoppedWith(screen.getString(CartR.string.cart_checkout_card_popup_content))

    /** The demo shopper's checkout of the cart's selected line (2 Wool Beanies, $ 24.97 with shipping). */
    private fun checkout() = Shopper().apply {
        cartTab()
        tap(CartR.id.checkout_cart_goods)
        // Both the 24.97 total and the receiver name must be showing, so that every test starts
        // from a fully loaded order.
        until { run.current is CartPlaceOrderActivity && text(CartR.id.tv_order_total) == "$ 24.97" && text(CartR.id.tv_name) == "Demo Shopper" }
    }

    /**
     * Needs both the toast text and a re-enabled continue button, so the checkout is back where
     * another payment can be tried.
     */
    private fun Shopper.stoppedWith(tip: String) =
        until { ShadowToast.getTextOfLatestToast() == tip && screen.findViewById<View>(CartR.id.btn_continue).isEnabled }

    /**
     * Takes the status of the last order in orderApi/list, which these tests treat as the order
     * that checkout() just placed.
     */
    private fun Shopper.orderStatus() =
        api("orderApi/list").getAsJsonObject("data").getAsJsonArray("orders").last().asJsonObject.get("status").asString

    @Test
    fun withFacebooksPaymentAndCheckoutEventsOnAPaymentsInfoAndABuyItNowGoThereOnceTheShopsQualityCheckPassesTheirItems() {
        // Keeps only the AppEventsLogger messages whose text starts with the event name followed
        // by a space.
        fun logged(event: String) = ShadowLog.getLogsForTag("AppEventsLogger").map { it.msg }.filter { it.startsWith("$event ") }
        // Both event flags and the buy_it_now module are turned on before the checkout starts.
        AppRunner.server().catalog().config.addProperty("fb_log_payment", true)
        AppRunner.server().catalog().config.addProperty("fb_log_checkout", true)
        AppRunner.server().setGwModule("buy_it_now", "1.0.1")
        try {
            with(checkout()) {
                payWith("KLARNA_OVER_TIME")
                until { logged("fb_mobile_add_payment_info").isNotEmpty() }
                // a buy-it-now of an ordered product, whose event names no SKU
                link("haffprice://item/p101")
                // The buy-it-now button is tapped only after the presenter's compare load has
                // ended and the button is actually shown.
                until { (run.current as? GoodsDetailActivity)?.mPresenter?.isCompareLoadEnd == true && screen.findViewById<View>(GoodsR.id.btn_buy_it_now).isShown }
                tap(GoodsR.id.btn_buy_it_now)
                until { screen.findViewById<View?>(GoodsR.id.btn_goods_spec_sure)?.isShown == true } // a SKU chosen already
                tap(GoodsR.id.btn_goods_spec_sure)
                // Looks for the JSON fragment "id":"p101" inside an initiated-checkout log line.
                until { logged("fb_mobile_initiated_checkout").any { """"id":"p101"""" in it } }
            }
        } finally {
            // Turning the flags off in finally keeps them off for later tests even if an assertion
            // here fails.
            AppRunner.server().catalog().config.addProperty("fb_log_payment", false)
            AppRunner.server().catalog().config.addProperty("fb_log_checkout", false)
        }
    }

    @Test
    fun klarnasSheetOpensWithTheClientTokenAndClosingItLeavesTheOrderUnpaid() = with(checkout()) {
        // The apply answers with a Klarna client token, which opens the Klarna sheet instead of
        // ending the payment.
        server.failNext("shopping/payment/apply", 1, 200, reply("""{"reference":"r-1","state":10,"klarna_apply_reply":{"client_token":"t-1"}}"""))
        payWith("KLARNA_OVER_TIME")
        until { screen.findViewById<android.widget.TextView>(R.id.tv_klarna_total)?.text == "$ 24.97" }
        tap(R.id.btn_klarna_pay)
        until { ShadowToast.getTextOfLatestToast() == "Payment authorization failed." } // Klarna's answer
        tap(R.id.btn_klarna_close)
        // Closing the sheet goes back to the place-order page with continue enabled, and the order
        // is still Unpaid.
        until { screen.findViewById<View>(CartR.id.btn_continue).isEnabled }
        assertEquals("Unpaid", orderStatus())
    }

    @Test
    fun payPalSendsTheShopperToApproveAndItsReturnLinkCapturesThePayment() = with(checkout()) {
        val approve = "https://www.paypal.example/checkoutnow?token=EC-1"
        server.failNext("shopping/payment/apply", 1, 200,
            reply("""{"reference":"r-2","state":10,"paypal_apply_reply":{"paypal_checkout_apply_reply":{"approved_url":"$approve"}}}"""))
        // Keeps the place-order page so the test can later check that the return link lands on
        // this same page object.
        val page = screen
        payWith("PAYPAL_SERVER")
        // The approval link does not open inside the app; the test finds it among run.external by
        // its data string.
        until { run.external.any { it.dataString == approve } }

        // The return link carries the token and payer id, and opening it makes the app send the
        // capture request that ends in /shopping/payment.
        link("haffprice://paypal_pay?token=EC-1&PayerID=P-1")
        stoppedWith("Something went wrong. Please try again.") // the capture is declined
        assertTrue(server.requests().any { it.endsWith("/shopping/payment") })
        assertSame(page, screen)
        assertEquals("Unpaid", orderStatus())
    }

    @Test
    fun aCardTypedAtCheckoutGoesToStripeWhichDeclinesIt() = with(checkout()) {
        server.failNext("shopping/payment/apply", 1, 200, stripeOpened)
        // typeCard is passed to payWith so the card form is filled before the payment goes on.
        payWith("STRIPE_CARD", ::typeCard)
        cardDeclined()
        assertEquals("Unpaid", orderStatus())
    }

    @Test
    fun aSavedCardIsOfferedAtCheckoutAndGoesToStripeWhichDeclinesIt() {
        // The recurring-details answer holds one saved Stripe card ending in 4242, which the
        // checkout then shows as the card to pay with.
        AppRunner.server().failNext("payment/adyen/recurring_details", 1, 200, """{"stripe_recurring_reply":{"payment_method_id":"pm-stripe_recurring",
            "stripe_recurring_cards":[{"payment_method_id":"pm_saved_4242","variant":"visa","card_number":"4242"}],"extension":{}}}""")
        with(checkout()) {
            until { text(CartR.id.tv_cardNo).endsWith("4242") && screen.findViewById<View>(CartR.id.tv_cardNo).isShown }
            server.failNext("shopping/payment/apply", 1, 200, stripeOpened)
            tap(CartR.id.btn_continue)
            cardDeclined()
            // The saved card's payment_method_id is the value that reached
            // CardConfirmation.savedCard.
            assertEquals("pm_saved_4242", CardConfirmation.savedCard)
            assertEquals("Unpaid", orderStatus())
        }
    }

    @Test
    fun inTheCardDialogsStyleTheCardIsTypedAfterTheApplyAndStripeDeclinesIt() {
        // With this module the card form appears in a dialog after the apply, so typeCard is
        // called again on the dialog's form before confirming.
        AppRunner.server().setGwModule("payment_method_stripe_style", "1.0.1")
        with(checkout()) {
            server.failNext("shopping/payment/apply", 1, 200, stripeOpened)
            payWith("STRIPE_CARD", ::typeCard)
            until { screen.findViewById<View?>(R.id.card_form_stripe_pay)?.isShown == true }
            typeCard(screen.findViewById(R.id.card_form_stripe_pay))
            tap(R.id.btn_confirm)
            cardDeclined()
            assertEquals("Unpaid", orderStatus())
        }
    }

    @Test
    fun payPalsCheckoutSdkGetsTheOrdersAmountAndInvoiceIdAndItsCancelLeavesTheOrderUnpaid() {
        AppRunner.server().setPaymentOff("PAYPAL_SERVER") // the SDK's way is offered alone
        with(checkout()) {
            payWith("PAYPAL_CHECKOUT")
            // Waits for the app to log the SDK's cancel and for the continue button to be enabled
            // again.
            until {
                server.logEvents().any { it.getAsJsonObject("body").get("msg")?.asString == "PaypalCheckout Canceled" } &&
                    screen.findViewById<View>(CartR.id.btn_continue).isEnabled
            }
            val order = api("orderApi/list").getAsJsonObject("data").getAsJsonArray("orders").last().asJsonObject
            // Checkout.started holds what the app handed the SDK: the amount as the total's text
            // and the invoice id as the order id. Nothing is opened outside the app on this path.
            assertEquals("24.97", Checkout.started?.amount)
            assertEquals(order.get("id").asString, Checkout.started?.invoiceId)
            assertTrue(run.external.isEmpty())
            assertEquals("Unpaid", order.get("status").asString)
        }
    }

    @Test
    fun googlePayIsOfferedWhereTheDeviceCanPayAndItsDeclineLeavesTheOrderUnpaid() {
        // noGooglePay clears this flag after the test.
        GooglePaySheet.readyToPay = true
        with(checkout()) {
            server.failNext("shopping/payment/apply", 1, 200, stripeOpened)
            payWith("STRIPE_GOOGLE_PAY")
            stoppedWith("Something went wrong. Please try again.")
            assertEquals("Unpaid", orderStatus())
        }
    }

    @Test
    fun aPaidAnswerShowsThePaymentResultWithTheOrdersAddress() = with(checkout()) {
        // A state of 50 in the apply answer is treated as paid: the app goes straight to the
        // success page and reports to paid_from_client.
        server.failNext("shopping/payment/apply", 1, 200, reply("""{"reference":"r-3","state":50}"""))
        payWith("KLARNA_OVER_TIME")
        until { run.current is CartPaySuccessActivity && text(CartR.id.tv_receiver) == "Demo Shopper" }
        assertTrue(text(CartR.id.tv_address).contains("1 Example Street"))
        assertTrue(server.requests().any { it.endsWith("/paid_from_client") })
    }

    @Test
    fun onATryAfterADeclineThePaymentStateDecides() = with(checkout()) {
        // The first try gets the default declined answer.
        payWith("KLARNA_OVER_TIME")
        stoppedWith("Something went wrong. Please try again.")
        // The order id is the path segment just before pay_cm, so a request ending in
        // /a/o-9/pay_cm gives o-9.
        val id = server.requests().last { it.endsWith("/pay_cm") }.split("/").let { it[it.size - 2] }

        // After a decline, continue asks for this order's payment state first; a state of 60 stops
        // the checkout and shows its state_desc as the toast.
        server.failNext("shopping/payment/state/$id", 1, 200, reply("""{"state":60,"state_desc":"The payment is in progress."}"""))
        tap(CartR.id.btn_continue)
        stoppedWith("The payment is in progress.")
        // Only one apply was ever sent, so the state answer alone decided the second try.
        assertEquals(1, server.requests().count { it.endsWith("/shopping/payment/apply") })

        // A state of 100 makes the same tap lead to the success page.
        server.failNext("shopping/payment/state/$id", 1, 200, reply("""{"state":100,"state_desc":"Paid"}"""))
        tap(CartR.id.btn_continue)
        until { run.current is CartPaySuccessActivity }
    }
}
