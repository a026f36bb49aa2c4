/*
 * Shows a free-shipping banner inside a host layout, with a background image and an optional
 * countdown, using a rule fetched from the goods service. create inflates the layout, remembers
 * the host container in parent and starts the first fetch. Each fetch result goes to show, which
 * either hides the host when the rule is unusable or draws the banner and makes the host visible.
 * When a countdown runs out, its timer fetches the rule again, so the banner refreshes itself.
 * destroy stops the timer and drops the host reference, so later results cannot change the host's
 * visibility.
 */
package lib.component.goods.page.pangu.element

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.iwgang.countdownview.CountdownView
import cn.iwgang.countdownview.DynamicConfig
import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.base.business.utils.TimeUtils
import lib.base.business.utils.nanoStrToMillis
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.base.SimpleFragment
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.ScreenUtils
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.color
import lib.common.datasource.entity.news.home.FreeShippingRule
import lib.common.datasource.entity.news.home.PgElement
import lib.component.goods.R
import lib.component.goods.api.GoodsService
import lib.component.goods.page.pangu.base.pgImpl
import lib.component.goods.page.pangu.base.pgLog
import android.os.CountDownTimer
import io.reactivex.functions.Consumer

//首页免邮规则
class PgFreeShippingView(private val fragment: SimpleFragment) : BasePgView(fragment.mActivity) {

    /**
     * Timer for the running countdown; only one is kept, because each fetch cancels the previous
     * timer before requesting a new rule.
     */
    private var mCountDownTimer: CountDownTimer? = null

    /**
     * Host container set in create and cleared in destroy; once it is null, the ?. calls in show
     * leave the host alone.
     */
    private var parent: View? = null

    private fun getFreeShippingRule(view: View, element: PgElement) {
        mCountDownTimer?.cancel()
        mCountDownTimer = null

        // The service comes from the image loader's repository manager; if either is null, no
        // request is made and the banner keeps its current state.
        val mGoodsService = ImageLoaderManager.getInstance().getRepositoryManager()?.getService(GoodsService::class.java)
        mGoodsService?.getFreeShippingRule()
            ?.compose(SchedulerUtils.handleFlowableResult())
            ?.compose(SchedulerUtils.applySchedulers())
            ?.subscribe(Consumer<FreeShippingRule> { freeShippingRule ->
                show(freeShippingRule, view, element)
            }, Consumer<Throwable> {
                // A failed request is only printed, and no visibility change is made.
                it.printStackTrace()
            })?.apply {
                // Registering with the fragment ties the subscription to the fragment's lifetime.
                fragment.addSubscribe(this)
            }
    }

    private fun show(freeShippingRule: FreeShippingRule, view: View, element: PgElement) {
        // A blank id, a missing ui_config or a missing background image each hide the whole host,
        // because there is nothing to draw.
        if (freeShippingRule.id.isNullOrBlank()) {
            parent?.visibility = View.GONE
            return
        }
        val uiConfig = freeShippingRule.ui_config
        if (uiConfig == null) {
            parent?.visibility = View.GONE
            return
        }
        if (uiConfig.background_image.isNullOrBlank()) {
            parent?.visibility = View.GONE
            return
        }
        val screenWidth = ScreenUtils.getScreenWidth(activity).toInt()
        // The height follows the background aspect ratio: a 1080 px wide screen with a ratio of 4
        // gives a 270 px tall image.
        val screenHeight = (screenWidth / uiConfig.background_ratio).toInt()
        val imgBg = view.findViewById<ImageView>(R.id.bg_free_shipping)
        ImageLoaderManager.getInstance()
            .getImageLoader()
            .loadImage(
                activity, GlideImageConfig.builder().big()
                    .url(uiConfig.background_image)
                    .override(screenWidth, screenHeight)
                    .imageView(imgBg).build()
            )

        // Time left is the rule's end, a nanosecond string converted to milliseconds, minus now;
        // an end time already past gives zero or less, which hides the countdown group.
        val durationMillis = freeShippingRule.duration_end_at.nanoStrToMillis() - TimeUtils.getNowMills()

        val group = view.findViewById<View>(R.id.group_free_shipping)
        if (durationMillis > 0) {
            val tvStatus = view.findViewById<TextView>(R.id.status_free_shipping)
            // A colour is applied only when the config supplies one and it parses; otherwise the
            // layout's default colour stays.
            uiConfig.foreground_color?.color()?.apply { tvStatus.setTextColor(this) }

            val cvCountdown = view.findViewById<CountdownView>(R.id.count_free_shipping)
            val dt = DynamicConfig.Builder()
            uiConfig.countdown_color?.color()?.apply {
                dt.setTimeTextColor(this)
                dt.setSuffixTextColor(this)
            }
            val dy = dt
                .setShowDay(true)
                .setShowHour(true)
                .setShowMinute(true)
                .setShowSecond(true)
                .setShowMillisecond(false)
                .build()
            cvCountdown.dynamicShow(dy)
            // Ticks once per second and pushes the remaining milliseconds into the countdown view.
            mCountDownTimer = object : CountDownTimer(durationMillis, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    cvCountdown.updateShow(millisUntilFinished)
                }

                override fun onFinish() {
                    // When the offer ends, the rule is fetched again, which may start a new
                    // countdown or hide the host.
                    getFreeShippingRule(view, element)
                }
            }
            mCountDownTimer?.start()

            group.visibility = View.VISIBLE
        } else {
            group.visibility = View.GONE
        }


        //点击事件
        var lastClick: Long = 0
        uiConfig.schema?.apply {
            // The scheme is stored URL-encoded in the element's metadata map before pgLog runs on
            // click; this is the same map that create set as the view's tag.
            element.metadatas["scheme"] = Uri.encode(this)
            view.setOnClickListener {
                // Clicks within 1000 ms of the last accepted click are ignored; lastClick is local
                // to this call, so each show resets the guard.
                if (System.currentTimeMillis() - lastClick < 1000) {
                    return@setOnClickListener
                }
                lastClick = System.currentTimeMillis()

                view.pgLog()
                IntentUtils.jump(this)?.navigation()
            }
        }

        // Reached only when the rule passes every check, whether or not a countdown is shown.
        parent?.visibility = View.VISIBLE
    }

    override fun create(container: MyConsecutiveScrollerLayout, element: PgElement) {
        parent = container

        // When a root is given, View.inflate attaches the layout to the container and returns the
        // container itself, so view, its tag and the click listener set in show all belong to the
        // container.
        val view =
            View.inflate(activity, R.layout.goods_view_pg_free_shpping, container)
        view.setTag(-1111, element.metadatas)

        view.pgImpl("pg_free_shipping_" + element.type, element.metadatas)

        //从服务端获取数据
        getFreeShippingRule(view, element)
    }

    override fun destroy() {
        // Stops the countdown so that no ticks or refetches happen after destroy.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        parent = null
    }

}
