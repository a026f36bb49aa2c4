/*
 * Shows a rotating banner for one goods item. It can first show a welcome row with the signed-in
 * user's name and avatar, then runs a ticker that swaps between a viewer row with avatars and an
 * order row. start can show the greeting, fetches the item's extra stats through GoodsService and
 * passes the result to showBoard, which runs an Rx interval observed on the main thread. pause and
 * resume flip a flag that the interval filters on. Every subscription goes into one
 * CompositeDisposable, which is disposed when the host activity is destroyed.
 */
package lib.component.goods.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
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
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import lib.base.common.base.CommonSubscriber
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.SchedulerUtils
import lib.base.common.utils.addTo
import lib.base.common.utils.dp
import lib.commom.router.RouterUtils
import lib.commom.router.service.UserInfoService
import lib.common.datasource.entity.old.search.OtherExtra
import lib.component.goods.R
import lib.component.goods.api.GoodsService
import lib.component.goods.entity.OtherExtraParam
import lib.component.goods.entity.OtherExtraParamItem
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import java.util.concurrent.TimeUnit

class BoardPageView@JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * Holds both the stats request and every ticker started by showBoard. Once onDestroy disposes
     * it, any later add is disposed at once, so no new ticker can run.
     */
    private val mCompositeDisposable = CompositeDisposable()
    internal val welcomeLayout: LinearLayout
    private val welcomeAvatar: ImageView
    private val personLayout: LinearLayout
    private val orderLayout: LinearLayout
    private val layoutAvatar: LinearLayout
    private val tvBoardPerson: TextView
    private val tvBoardOrder: TextView
    private val tvBoardWel: TextView
    /**
     * Read by the interval's filter. False drops ticks but the timer keeps counting, so a resume
     * picks up at the next 5 s tick instead of restarting the 3 s delay.
     */
    private var canRunning = true

    /**
     * The sizes come from dp() and are used directly as layout widths and heights; imgBorder is
     * turned back into a float for the rounded-corner border.
     */
    private val imgSize = 24f.dp()
    private val imgBorder = 1f.dp()
    private val imgMarginEnd = 6f.dp()

    init{
        // Inflated with attachToRoot false and then added by hand, so the layout's root becomes
        // this FrameLayout's child.
        val view = LayoutInflater.from(context).inflate(R.layout.goods_view_board_page,this,false)
        welcomeLayout = view.findViewById(R.id.layout_goods_board_welcome)
        welcomeAvatar = view.findViewById(R.id.img_goods_board_welcome)
        personLayout = view.findViewById(R.id.layout_goods_board_person)
        orderLayout= view.findViewById(R.id.layout_goods_board_order)
        layoutAvatar= view.findViewById(R.id.avatars_goods_board_person)
        tvBoardPerson = view.findViewById(R.id.tv_goods_board_person)
        tvBoardOrder = view.findViewById(R.id.tv_goods_board_order)
        tvBoardWel = view.findViewById(R.id.tv_goods_board_welcome)

        addView(view)
        // Only an AppCompatActivity context is observed, so onDestroy runs on its own only for
        // that host.
        if(context is AppCompatActivity) {
            context.lifecycle.addObserver(this)
        }
    }

    internal fun showBoard(extra: OtherExtra){
        // Clears any earlier pause so the new ticker's ticks are not filtered out; each showBoard
        // call adds another subscription to the composite.
        resume()
        // The first tick comes after 3 s, then one every 5 s (3, 8, 13 s, and so on), and each
        // tick flips which row is shown.
        Observable.interval(3, 5, TimeUnit.SECONDS)
                .filter { canRunning }
                .observeOn(AndroidSchedulers.mainThread()) // UI的线程来执行我们的操作
               .subscribe {
                   // The person row's visibility is the toggle state: if it is shown, switch to
                   // the order row with a new random order count from 1 to 5; otherwise rebuild
                   // the person row.
                   if (personLayout.visibility == VISIBLE) {
                       tvBoardOrder.text = "${context.getString(R.string.dp_topban_order)} ${(1..5).random()} ${context.getString(R.string.dp_topban_ordertime)}"
                       personLayout.visibility = GONE
                       orderLayout.visibility = VISIBLE
                   }else{
                       // Old avatars are cleared first, so the row only ever holds this tick's
                       // avatars.
                       layoutAvatar.removeAllViews()
                       // Only the first stats entry is read. With null or empty stats the avatars
                       // stay cleared and the person text keeps its old value, yet the row is
                       // still made visible below.
                       extra.stats?.firstOrNull()?.apply {
                           avatars?.takeIf { it.isNotEmpty() }?.let { urls ->
                               for (i in 0 until 3)
                                   // Always adds three avatars, each URL picked at random with
                                   // repeats allowed. An empty list adds none.
                                   layoutAvatar.addView(ImageView(context).apply {
                                       layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                                           width = imgSize
                                           height= imgSize
                                           // For i = 0 and 1 the end margin becomes -imgMarginEnd,
                                           // pulling the next avatar back over the previous one;
                                           // the last avatar keeps its margin.
                                           if(i!=2){ marginEnd -= imgMarginEnd }
                                       }
                                       ImageLoaderManager.getInstance().getImageLoader().loadImage(context, GlideImageConfig
                                               .builder()
                                               .url(urls[urls.indices.random()])
                                               .transformation( MultiTransformation(
                                                       transformation.RoundedCornersTransformation2(imgBorder.toFloat(),ContextCompat.getColor(context, R.color.cm_p4_ff)),
                                                       CenterCrop()
                                               ))
                                               .imageView(this).build())
                                   })
                           }
                           // (50..500).random() - 3 gives a count from 47 to 497; a roll of 120
                           // shows 117.
                           tvBoardPerson.text =  "${(50..500).random() - 3} ${context.getString(R.string.dp_topban_view)}"
                       }
                       personLayout.visibility = VISIBLE
                       orderLayout.visibility = GONE
                   }
               }.addTo(mCompositeDisposable)
    }

    /**
     * Disposes the composite, stopping the stats request and all tickers; the lifecycle observer
     * itself stays registered.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        mCompositeDisposable.dispose()
    }

    fun pause(){
        canRunning = false
    }

    fun resume(){
        canRunning = true
    }

    /**
     * colorId is a color resource id, resolved through ContextCompat and applied to all three
     * labels.
     */
    fun setTextColor(colorId: Int) {
        tvBoardPerson.setTextColor(ContextCompat.getColor(context, colorId))
        tvBoardOrder.setTextColor(ContextCompat.getColor(context, colorId))
        tvBoardWel.setTextColor(ContextCompat.getColor(context, colorId))
    }


    /**
     * id and type name the single item whose extra stats are requested; isWelcome puts the
     * greeting row up first.
     */
    fun start(id: String,type:String,isWelcome: Boolean = false){
        if(isWelcome){
            welcomeLayout.visibility = VISIBLE
            // The user info service is looked up by its router path. A null result skips the name
            // and avatar but leaves the welcome row visible.
            RouterUtils.getInstance().build("/user/service/userinfo").navigation()?.apply {
                (this as UserInfoService).apply {
                    // Appends to the existing label text, so the layout's greeting prefix is kept;
                    // a missing name appends just a space and "!".
                    tvBoardWel.append(" ${getUserInfo()?.user?.name?:""}!");
                    // The avatar loads only for a non-blank URL; otherwise the image view keeps
                    // what the layout gives it.
                    getUserInfo()?.user?.avatar_url?.takeIf { it.isNotBlank() }?.apply {
                        ImageLoaderManager.getInstance().getImageLoader().loadImage(context, GlideImageConfig
                                .builder()
                                .placeholder(R.mipmap.ic_default_avatar)
                                .errorPic(R.mipmap.ic_default_avatar)
                                .url(this)
                                .transformation( MultiTransformation(
                                        transformation.RoundedCornersTransformation2(imgBorder.toFloat(),ContextCompat.getColor(context, R.color.cm_p4_ff)),
                                        CenterCrop()
                                ))
                                .cacheStrategy(1)
                                .imageView(welcomeAvatar).build())
                    }
                }
            }
        }
        // Requests stats for a one-element list built from id and type; a null call result skips
        // the subscription.
        ImageLoaderManager.getInstance().getRepositoryManager().getService(GoodsService::class.java).getSearchOtherExtra(OtherExtraParam(listOf(OtherExtraParamItem(id, type))))
                ?.compose(SchedulerUtils.applySchedulers())
                ?.subscribeWith(object : CommonSubscriber<OtherExtra>(context){
                    override fun onNext(result: OtherExtra) {
                        if(isWelcome){
                            // The welcome row hides 2900 ms after the response, 100 ms before the
                            // ticker's first tick at 3 s.
                            welcomeLayout.postDelayed({ welcomeLayout.visibility = GONE},2900)
                        }
                        showBoard(result)
                    }
                }).addTo(mCompositeDisposable)
    }
}
