/*
 * Runs a Klarna payment for one order. show asks the server for a client token through
 * paymentApply, keeps it with the reference for that order id, and passes it to KlarnaPayContent.
 * When the content reports an authorization, klarnaPaymentDoPay sends the auth token and the
 * cached reference to payment, then reports the result to the outer listener. init registers the
 * class as a lifecycle observer, so every request subscription is disposed at ON_DESTROY.
 */
package lib.component.payment.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lxj.xpopup.core.BasePopupView
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import lib.base.business.utils.LogEventUtils
import lib.base.common.base.SimpleActivity
import lib.base.common.http.ApiException
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.common.datasource.entity.news.payment.KlarnaPaymentParam
import lib.common.datasource.entity.news.payment.PaymentApplyParam
import lib.common.datasource.entity.news.payment.PaymentParam
import lib.common.datasource.entity.old.cart.PaymentMethod
import lib.component.payment.R
import lib.component.payment.api.PaymentService
import com.lxj.xpopup.XPopup

class KlarnaPayDialog(private val mActivity: SimpleActivity, private val listener: OnKlarnaPayCallBack) : LifecycleObserver {
	/**
	 * Each request subscription is added here, so one dispose call at ON_DESTROY cancels all
	 * pending calls together.
	 */
	private var mCompositeDisposable = CompositeDisposable()
	private var curOrderId = ""            //目前Order_id
	private var curClientToken = ""        //目前构建的clientToken
	/**
	 * Comes from the apply reply and is sent again with the payment request, so paying needs an
	 * earlier successful apply.
	 */
	private var curReference: String? = null        //目前构建的reference
	/**
	 * Once set, dismiss events from the content no longer reach listener.onDismiss.
	 */
	private var isPaymentSuccess = false                   //是否已经支付成功
	private var curSelectedPaymentMethod: PaymentMethod? = null    //目前选择的支付方式
	private var klarnaPayContent: KlarnaPayContent? = null
	private var klarnaPayDialog: BasePopupView? = null

	init {
		klarnaPayContent = KlarnaPayContent(mActivity, object : OnKlarnaPayCallBack() {
			override fun onTokenInValid() {
				// Clearing the token makes the next show request a new one instead of reusing it.
				this@KlarnaPayDialog.curClientToken = ""      //清空Token
			}

			override fun onAuthorized(authToken: String) {
				this@KlarnaPayDialog.listener.onAuthorized(authToken)
				// The outer listener is told first, and then the payment request is started with
				// the same token.
				this@KlarnaPayDialog.klarnaPaymentDoPay(authToken)
			}

			override fun onSuccess(orderId: String) {
				this@KlarnaPayDialog.isPaymentSuccess = true
				this@KlarnaPayDialog.listener.onSuccess(orderId)
			}

			override fun onDismiss() {
				// A dismiss after a successful payment is held back, so the caller does not treat
				// a paid order as cancelled.
				if (!this@KlarnaPayDialog.isPaymentSuccess) {
					this@KlarnaPayDialog.listener.onDismiss()
				}
			}

		})
		klarnaPayDialog = XPopup.Builder(mActivity).hasShadowBg(false).hasStatusBar(false).asCustom(klarnaPayContent)
		mActivity.lifecycle.addObserver(this)
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	fun onDestroy() {
		mCompositeDisposable.dispose()
	}

	//显示KlarnaPayDialog
	fun show(orderId: String, totalPrice: String, selectedPaymentMethod: PaymentMethod?) {
		// A token is reused only for the same order id. Showing order "A" and then "B" clears it
		// and forces a new apply.
		if (curOrderId != orderId) {
			curOrderId = orderId
			curClientToken = ""     //清空Token
		}
		curSelectedPaymentMethod = selectedPaymentMethod
		// A blank token covers both cases: never fetched, or cleared by onTokenInValid.
		if (curClientToken.isBlank()) {
			mActivity.showLoading()
			//申请一个ClientToken
			ImageLoaderManager.getInstance().getRepositoryManager().getService(PaymentService::class.java)
					.paymentApply(PaymentApplyParam(orderId, "TC_KLARNA",
							curSelectedPaymentMethod?.name
									?: "", curSelectedPaymentMethod?.payment_method_id
							?: "", curSelectedPaymentMethod?.extension))
					.flatMap {
						// Any code other than 200 becomes an ApiException and goes to the error
						// handler below.
						if (it.code == 200)
							SchedulerUtils.createData(it.data!!)
						else
							Flowable.error(ApiException(it.error))
					}
					.subscribeOn(SchedulerUtils.io())
					.observeOn(SchedulerUtils.mainThread())
					.subscribe({
						// A state of 50 or above means the order is already paid, so the content
						// is not shown.
						if (it.state >= 50) { //已经支付成功
							listener.onSuccess(curOrderId)
						} else {
							if (it.state == 30 || it.state >= 50) { //申请失败 或 已经支付成功
								LogEventUtils.getInstance().log_cm_custom_msg("KlarnaPay apply state error," + it.state)
								mActivity.hideLoading()
								mActivity.showError(R.string.common_error_tips)
								listener.onDismiss()
							} else {
								curReference = it.reference
								// A missing client_token leaves the token blank, so the next show
								// applies again.
								curClientToken = it.klarna_apply_reply?.client_token ?: ""
								mActivity.hideLoading()
								klarnaPayContent?.show(curClientToken, totalPrice)
							}
						}
					}, {
						LogEventUtils.getInstance().log_cm_custom_msg("KlarnaPay apply error", it)
						it.printStackTrace()
						mActivity.hideLoading()
						mActivity.showError(R.string.klarna_payment_authorization_failed)
						listener.onDismiss()
					}).addTo(mCompositeDisposable)
		}else{
			// The cached token is reused without a network call.
			klarnaPayContent?.show(curClientToken, totalPrice)
		}
	}

	//隐藏KlarnaPayDialog
	fun dismiss() {
		klarnaPayDialog?.dismiss()
	}

	//进行KlarnaPay支付
	private fun klarnaPaymentDoPay(authToken: String) {
		mActivity.showLoading()
		ImageLoaderManager.getInstance().getRepositoryManager().getService(PaymentService::class.java)
				.payment(PaymentParam(curOrderId, "TC_KLARNA",
						curSelectedPaymentMethod?.name ?: "", curReference,
						curSelectedPaymentMethod?.payment_method_id
								?: "", curSelectedPaymentMethod?.extension, KlarnaPaymentParam(authToken)
				)).flatMap {
					if (it.code == 200)
						SchedulerUtils.createData(it.data!!)
					else
						Flowable.error(ApiException(it.error))
				}.subscribeOn(SchedulerUtils.io())
				.observeOn(SchedulerUtils.mainThread())
				.subscribe({
					// Payment state 50 or above counts as paid. Lower states show accept_desc, or
					// the generic error if it is null.
					if (it.state >= 50) {
						listener.onSuccess(curOrderId)
					} else {
						LogEventUtils.getInstance().log_cm_custom_msg("KlarnaPay payment accepted fail", ApiException(it.toString()))
						mActivity.hideLoading()
						mActivity.showError(it.accept_desc ?: mActivity.getString(R.string.common_error_tips))
					}
					// The dialog closes in both branches, whether or not the payment was accepted.
					dismiss()               //隐藏Dialog
				}, {
					LogEventUtils.getInstance().log_cm_custom_msg("KlarnaPay payment error", it)
					it.printStackTrace()
					mActivity.hideLoading()
					mActivity.showError(R.string.common_error_tips)
					dismiss()               //隐藏Dialog
				}).addTo(mCompositeDisposable)
	}
}
