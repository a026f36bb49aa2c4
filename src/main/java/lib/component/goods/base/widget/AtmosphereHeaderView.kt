/*
 * Shows a header with watching, share and buy counts and a row of small round avatars that changes
 * every five seconds. start sends an id and type to GoodsService.getSearchOtherExtra and passes
 * the result, on the main thread, to showBoard. showBoard fills the counts from the first stat and
 * starts the avatar timer. Every request and timer subscription goes into one CompositeDisposable,
 * which onDestroy disposes when the host lifecycle reports ON_DESTROY.
 */
package lib.component.goods.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bumptech.glide.load.MultiTransformation
import io.reactivex.Flowable
import transformation.RoundedCornersTransformation2
import java.util.concurrent.TimeUnit
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import lib.base.common.base.CommonSubscriber
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.dp
import lib.common.datasource.entity.old.search.OtherExtra
import lib.common.datasource.entity.old.search.Stat
import lib.component.goods.R
import lib.component.goods.api.GoodsService
import lib.component.goods.entity.OtherExtraParam
import lib.component.goods.entity.OtherExtraParamItem
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class AtmosphereHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * RxJava disposes anything added to an already disposed composite at once, so subscriptions
     * created after onDestroy stop as soon as they are added.
     */
    private var mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    private val layoutAvatar: LinearLayout
    private val tvPersonNums: TextView
    private val tvPersonShare: TextView
    private val tvPersonBuy: TextView

    /**
     * These values are used as Int pixels in layout params. Each avatar is 24dp square, and every
     * avatar except the last gets a -6dp end margin, so neighbours overlap by 6dp and sit 18dp
     * apart.
     */
    private val imgSize = 24f.dp()
    private val imgBorder = 1f.dp()
    private val imgMarginEnd = 6.0f.dp()

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.goods_view_atmosphere_header, this, false)
        layoutAvatar = view.findViewById(R.id.avatars_goods_header_person)
        tvPersonNums = view.findViewById(R.id.tv_goods_header_person)
        tvPersonShare = view.findViewById(R.id.tv_goods_header_share)
        tvPersonBuy = view.findViewById(R.id.tv_goods_header_buy)
        addView(view)
        // Disposal is tied to a lifecycle only when the view's context is an AppCompatActivity.
        if (getContext() is AppCompatActivity) {
            ((getContext()) as AppCompatActivity).lifecycle.addObserver(this)
        }
    }

    /**
     * Loads the URL with a bordered rounded-corner transformation that uses imgBorder and the
     * cm_p4_ff colour, then center-crops it. The view is then appended to the end of the avatar
     * row.
     */
    private fun addImg(imgView: ImageView, imgUrl: String) {
        ImageLoaderManager.getInstance().getImageLoader()
            .loadImage(
                context, GlideImageConfig.builder().url(imgUrl)
                    .transformation(
                        MultiTransformation(
                            RoundedCornersTransformation2(
                                imgBorder.toFloat(),
                                ContextCompat.getColor(context, R.color.cm_p4_ff)
                            ),
                            CenterCrop()
                        )
                    ).imageView(imgView).build()
            )
        layoutAvatar.addView(imgView)
    }

    private fun showBoard(extra: OtherExtra) {
        // Returns without changing anything when stats is null or empty. Any null count is shown
        // as empty text.
        val stat = extra.stats?.firstOrNull() ?: return
        tvPersonNums.text = (stat.watching_num ?: "").toString()
        tvPersonShare.text = (stat.share_num ?: "").toString()
        tvPersonBuy.text = (stat.buy_num ?: "").toString()
        // The timer only runs when the avatar list is non-empty. It starts with zero delay, so the
        // first fill happens at once, and each call to showBoard starts a separate timer.
        stat.avatars?.takeIf { it.isNotEmpty() }?.apply {
            // every 5 seconds: fill three avatars first, then rotate one out and a random one in
            Flowable.interval(0, 5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // On the first tick the row holds at most one child, so three avatars are
                    // added. The first two get the negative end margin and the last keeps zero, so
                    // it ends the row without overlap.
                    if (layoutAvatar.childCount <= 1) {
                        for (i in 0..2) {
                            val imgView = ImageView(context)
                            val ivParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            ivParams.height = imgSize
                            ivParams.width = imgSize
                            if (i != 2) {
                                ivParams.marginEnd -= imgMarginEnd
                            }
                            imgView.layoutParams = ivParams
                            // Each URL is drawn independently with replacement, so the same avatar
                            // can appear more than once.
                            val imgUrl = this.indices.random().let {
                                this[it]
                            }
                            addImg(imgView, imgUrl)
                        }
                    } else {
                        // Later ticks keep three avatars. The current last one (index 2) gets the
                        // overlap margin because it will no longer be last, the first is removed,
                        // and a new zero-margin avatar is appended. For example, margins -6,-6,0
                        // become -6,-6,-6, then -6,-6,0 after the removal and append.
                        layoutAvatar.getChildAt(2).let { view ->
                            val params = view.layoutParams as LinearLayout.LayoutParams
                            params.marginEnd -= imgMarginEnd
                            view.layoutParams = params
                        }
                        layoutAvatar.removeViewAt(0)
                        val imgView = ImageView(context)
                        val ivParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        ivParams.height = imgSize
                        ivParams.width = imgSize
                        imgView.layoutParams = ivParams
                        val imgUrl = this.indices.random().let {
                            this[it]
                        }
                        addImg(imgView, imgUrl)
                    }
                }.addTo(mCompositeDisposable)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Stops any pending request and every avatar timer started by showBoard.
        mCompositeDisposable.dispose()
    }

    /**
     * Requests extra data for a single id and type pair. The work runs on the io scheduler and
     * results arrive on the main thread.
     */
    fun start(id: String, type: String) {
        ImageLoaderManager.getInstance()
            .getRepositoryManager()
            .getService(GoodsService::class.java)
            .getSearchOtherExtra(OtherExtraParam(listOf(OtherExtraParamItem(id, type))))
            ?.subscribeOn(SchedulerUtils.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(object : CommonSubscriber<OtherExtra>(context) {
                override fun onNext(result: OtherExtra) {
                    showBoard(result)
                }
            }).addTo(mCompositeDisposable)
    }
}
