/*
 * Hosts a PanguRefreshFragment as its root content and passes it the intent extras with a refresh
 * flag added. setPageAttr styles the activity's bar, status bar and background from a PgPage, and
 * it stays open so subclasses can change it.
 */
package lib.component.goods.page.pangu

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import lib.base.business.base.BusinessActivity
import lib.base.business.base.widget.ShoppingCartButton
import lib.base.business.base.widget.SignUpFloatingView
import lib.base.business.utils.pagename.PageUtils
import lib.base.common.utils.color
import lib.common.datasource.entity.news.home.PgPage
import lib.component.goods.R

@Route(path = "/grouppangu/pangu")
open class PanguContainerActivity : BusinessActivity() {

	private var pageId = ""

	/**
	 * Created with the activity, so contentFragment always reaches the inner fragment of this same
	 * instance.
	 */
	private val fragment = PanguRefreshFragment()

	var isFirstLoadItems = true

	val contentFragment: PanguFragment
		get() = fragment.fragment

	override fun getLayoutId(): Int {
		return R.layout.goods_activity_pg_container
	}

	override fun initData() {

		findViewById<SignUpFloatingView>(R.id.sign_up_floating_view)?.bindPage(PageUtils.PAGE_PROMOTION)

		mBarRightLayout?.addView(ShoppingCartButton(mContext))

		// Arguments are set before the fragment is loaded, so the fragment can read them once it
		// is attached.
		fragment.arguments = initParams()
		loadRootFragment(R.id.layout_pg_container, fragment)
	}

	open fun initParams(): Bundle {
		// The intent's own extras bundle is reused and "intent_home_item_use_refresh" is always
		// forced to true, whatever the caller passed.
		val args = intent?.extras ?: Bundle()
		args.putBoolean("intent_home_item_use_refresh", true)
		return args
	}

	open fun setPageAttr(pgPage: PgPage) {
		pageId = pgPage.id ?: ""

		mBarTitle?.run {
			// The title is set only while it is hidden, so a later PgPage does not replace the
			// first title or its colour.
			if (visibility != View.VISIBLE) {
				text = pgPage.title
				pgPage.title_color?.let { color -> setTextColor(color.color()) }
				visibility = View.VISIBLE
			}
		}

		mBarLayout?.let { bar ->
			pgPage.title_bg_color?.let { color ->
				val barColor = color.color()
				bar.setBackgroundColor(barColor)
				// The status bar gets the same colour as the bar; nothing changes when
				// title_bg_color is null.
				ImmersionBar.with(this, false).apply {
					statusBarColorInt(barColor)
					init()
				}
			}
		}

		pgPage.bg_color?.let { color ->
			findViewById<LinearLayout>(R.id.layout_pg_root)?.setBackgroundColor(color.color())
		}
	}
}
