/*
 * Pages through review pictures in a ViewPager, using PinchImageView pages that are reused through
 * a queue. instantiateItem takes a cached view or creates one, tags it with its position, loads
 * the image URL for that position and adds it. destroyItem removes the view and queues it for
 * reuse. A click passes the view and its tagged position to whatever listener is set at that
 * moment, so the listener can be set after pages exist.
 */
package lib.component.goods.page.goodsdetail.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import imageloader.ImageLoader
import java.util.LinkedList
import lib.base.common.base.widget.PinchImageView
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.component.goods.entity.ImgWithReview

class CustomerReviewsDetailAdapter(
        private val mContext: Context,
        private val mImageLoader: ImageLoader,
        val imgWithReviewList: ArrayList<ImgWithReview>) : PagerAdapter() {
    /**
     * Destroyed pages wait here; remove() takes the oldest one.
     */
    private val viewCache = LinkedList<PinchImageView>()

    override fun getCount(): Int = imgWithReviewList.size

    /**
     * Each page object is the view itself, as returned by instantiateItem.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    private var pinchImageViewListener: PinchImageViewListener? = null

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var view: PinchImageView
        if (viewCache.size > 0) {
            view = viewCache.remove()
            view.reset()
        } else {
            view = PinchImageView(mContext)
            // The click listener is attached only when a view is first created; it reads the
            // page that the view shows now from its tag.
            view.setOnClickListener {
                pinchImageViewListener?.onClick(it, it.tag as Int)
            }
        }
        // The tag is set on every bind, so a reused view reports its new page when clicked.
        view.tag = position
        mImageLoader.loadImage(mContext, GlideImageConfig.builder()
                .url(imgWithReviewList[position].imgUrl)
                .imageView(view)
                .build())
        container.addView(view)
        return view
    }

    fun setPinchImageViewListener(listener: PinchImageViewListener) {
        this.pinchImageViewListener = listener
    }

    /**
     * The ViewPager may call this many times; each call loads the current page's image again.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        val view = obj as PinchImageView
        mImageLoader.loadImage(mContext, GlideImageConfig.builder()
                .url(imgWithReviewList[position].imgUrl)
                .imageView(view)
                .build())
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val view = obj as PinchImageView
        container.removeView(view)
        viewCache.add(view)
    }

    fun getItems(): ArrayList<ImgWithReview> {
        return imgWithReviewList
    }

    interface PinchImageViewListener {
        fun onClick(v: View, pos: Int)
    }
}
