/*
 * Shows a post's view count beside a horizontal strip of three avatars and, while the view is
 * attached and visible, swaps one avatar every five seconds. setContent writes the count, seeds
 * the strip with random picks and keeps the full avatar list in a field that the loop task reads.
 * Window attach and detach call start and stop, which gate the loop through isRunningTask and the
 * posted callback. When the context is an AppCompatActivity, its ON_DESTROY also stops the loop
 * and disposes the subscriptions.
 */
package lib.component.insta.base.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import io.reactivex.disposables.CompositeDisposable
import lib.base.common.utils.unitStr
import lib.common.datasource.entity.old.insta.PostViews
import lib.component.insta.R

/**
 * 浏览人数与头像轮播底栏
 */
class InstaPostViewsFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * Checked by start, stop and AutoLoopTask.run; a queued task that finds it false returns
     * without rescheduling.
     */
    private var isRunningTask: Boolean = false//是否已经开始了循环任务
    private var mCompositeDisposable = CompositeDisposable()

    private val layoutMain: View
    private val layoutAvatar: RecyclerView
    private val tvPersonNums: TextView
    private var mLoopTask: AutoLoopTask? = null
    var avatars: List<String>? = null

    private val avatarAdapter = InstaViewPersonAvatarAdapter()

    private val mDelayTime = 5000L//循环间隔，毫秒

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.insta_view_postviews_footer, this, false)
        layoutMain = root.findViewById(R.id.layout_insta_view_persons)
        layoutAvatar = root.findViewById(R.id.avatars_insta_view_persons)
        tvPersonNums = root.findViewById(R.id.tv_insta_view_persons)
        addView(root)

        // Created once so that removeCallbacks matches the same Runnable that postDelayed queued.
        mLoopTask = AutoLoopTask(this)

        if (context is AppCompatActivity) {
            context.lifecycle.addObserver(this)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        start()
    }

    //页面销毁时停止循环并释放订阅
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        this.isRunningTask = false
        removeCallbacks(mLoopTask)

        mCompositeDisposable.dispose()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }

    fun setContent(postViews: PostViews?) {
        // A null postViews hides the bar but keeps its space; a missing or non-positive view count
        // leaves every child untouched.
        postViews?.run {
            viewsNumber?.toInt()
            ?.takeIf { it > 0 }
            ?.run {
                tvPersonNums.text = toInt().unitStr()

                //图片
                layoutAvatar.removeAllViews()
                // This avatars resolves against the PostViews receiver when that type has one,
                // which is why the footer's own field is written through the qualified this.
                avatars?.run {
                    takeIf { isNotEmpty() }
                }
                ?.let {
                    layoutAvatar.visibility = View.VISIBLE

                    this@InstaPostViewsFooter.avatars = it

                    (0 until 3).mapTo(ArrayList()) { _ ->
                        it[it.indices.random()]
                    }.run {
                        avatarAdapter.setNewInstance(this)
                    }

                    layoutAvatar.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    layoutAvatar.adapter = avatarAdapter
                } ?: kotlin.run {
                    layoutAvatar.visibility = View.GONE
                    this@InstaPostViewsFooter.avatars = null
                }

                layoutMain.visibility = View.VISIBLE
            }
        } ?: kotlin.run {
            layoutMain.visibility = View.INVISIBLE
        }
    }

    fun start() {
        if (isRunningTask) {
            return
        }

        stop()
        this.isRunningTask = true
        postDelayed(mLoopTask, mDelayTime)
    }

    fun stop() {
        if (!isRunningTask) {
            return
        }

        this.isRunningTask = false
        removeCallbacks(mLoopTask)
    }

    /**
     * Holds the footer weakly so a callback still queued on the view does not keep a discarded
     * footer in memory.
     */
    class AutoLoopTask(banner: InstaPostViewsFooter) : Runnable {
        private val reference: WeakReference<InstaPostViewsFooter> = WeakReference(banner)
        override fun run() {
            reference.get()?.run {

                if (!isRunningTask) {
                    return
                }

                // Height of the on-screen part of the view, which is zero when it is scrolled off
                // or hidden; that ends the cycle.
                Rect().run {
                    getLocalVisibleRect(this)
                    height()
                }.takeIf {
                    it > 0
                }?.let {
                    avatars?.takeIf {
                        it.size > 3
                    }
                }?.let { list ->
                    avatarAdapter.run {
                        // Dropping the first item and appending a random one keeps the adapter at
                        // three entries while the strip shifts by one.
                        removeAt(0)

                        addData(list[list.indices.random()])
                    }

                    // Rescheduled only on this path, so the cycle continues only while the view is
                    // visible and holds more than three avatars.
                    postDelayed(mLoopTask, mDelayTime)
                }
            }
        }
    }
}
