/*
 * Loads a flash sale's items one page at a time and reads or changes whether the user is
 * subscribed to that sale, all keyed by curActId. Paging works through a scroll cursor: each reply
 * stores the cursor for the next request, and a refresh clears it. Replies reach the view through
 * loading, content, error and subscribe-state calls. Every request is added to
 * mCompositeDisposable, so disposing the presenter stops them all.
 */
package lib.component.goods.page.pangu

import javax.inject.Inject
import lib.base.common.base.CommonSubscriber
import lib.base.common.base.mvp.BasePresenter
import lib.base.common.di.scope.FragmentScope
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.common.datasource.entity.news.promotion.FlashSaleItemsInfo
import lib.component.goods.R

@FragmentScope
class FlashSalePresenter @Inject constructor(model: FlashSaleContract.Model,
                                             view: FlashSaleContract.View
) : BasePresenter<FlashSaleContract.Model, FlashSaleContract.View>(model, view) {

	/**
	 * The caller must set this before any request; all three requests send it unchanged, even when
	 * it is empty.
	 */
	var curActId: String = ""
	/**
	 * An empty value asks for the first page; any other value continues from the last reply.
	 */
	private var curScrollId: String = ""

	/** refresh starts the list again from its first page. */
	fun getFlashSaleItemsInfo(refresh: Boolean = false) {
		if (refresh) curScrollId = ""
		mModel?.getFlashSaleItemsInfo(curActId, curScrollId)
			?.compose(SchedulerUtils.applySchedulers())
			?.subscribeWith(object : CommonSubscriber<FlashSaleItemsInfo>(mView) {

				// One failure reports both a load-more failure and a page error, so the view
				// handles a failed first load and a failed later page the same way.
				override fun onError(e: Throwable) {
					e.printStackTrace()
					mView?.onLoadMoreFail()
					mView?.hideLoading()
					mView?.showPageError()
				}

				override fun onNext(detail: FlashSaleItemsInfo) {
					// Only a refresh reply redraws the sale header; later pages only pass on their
					// items and end flag.
					if (detail.is_refresh) {
						mView?.showFlashSale(detail)
					}

					mView?.loadMoreAssociatedItems(detail.recommend_items, detail.is_refresh, detail.is_load_more_end)
					// A null scroll_id turns into "", so the next request without refresh starts
					// over at the first page.
					curScrollId = detail.scroll_id ?: ""

					mView?.hideLoading()
					mView?.showPageContent()
				}

			})
			?.addTo(mCompositeDisposable)
	}

	fun getSubscribe() {
		mModel?.getSubscription(curActId)
			?.compose(SchedulerUtils.applySchedulers())
			?.subscribe({ reply ->
				 mView?.showSubscribeView(reply.subscribed == true)
			},{ e ->
				e.printStackTrace()
			})
			?.addTo(mCompositeDisposable)
	}

	fun updateSubscribe(subscribe: Boolean) {
		mView?.showLoading()
		val observer = if (subscribe) {
			mModel?.subscribeActivity(curActId)
		} else {
			mModel?.unSubscribeActivity(curActId)
		}
		// On success the view shows the state that was asked for; on error loading is hidden and
		// the subscribe view keeps its old state.
		observer?.compose(SchedulerUtils.applySchedulers<Any>())?.subscribe({
				mView?.hideLoading()
				mView?.showSubscribeView(subscribe)
					if (subscribe)
						mView?.showMsg(R.string.flash_sale_remind_me_success)
			}, { e ->
				   e.printStackTrace()
				   mView?.hideLoading()
			})?.addTo(mCompositeDisposable)
	}
}
