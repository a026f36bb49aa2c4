/*
 * Lays out an element's images in a GridLayout of mi.row by mi.column cells, sizes each cell from
 * the screen width and mi.ratio, and adds the grid to the container at full width. Each cell loads
 * its image and records an impression through pgImpl, using a key built from the container,
 * element and image ids. If the image has a scheme, the cell also gets a click handler that
 * ignores repeat clicks within a second, then logs and navigates. Images past row times column are
 * never shown, and when there are fewer images the later cells stay empty.
 */
package lib.component.goods.page.pangu.element

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout

import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.base.SimpleActivity
import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.base.common.utils.ScreenUtils
import lib.common.datasource.entity.news.home.PgElement
import lib.component.goods.page.pangu.base.id
import lib.component.goods.page.pangu.base.pgImpl
import lib.component.goods.page.pangu.base.pgLog

class MultiImagesView(activity: SimpleActivity) : BasePgView(activity) {
    override fun create(container: MyConsecutiveScrollerLayout, element: PgElement) {
        element.multi_images?.let { mi ->
            mi.images?.takeIf { it.isNotEmpty() }?.let { images ->
                val containerWidth = ScreenUtils.getScreenWidth(activity)
                // 使用网格布局
                val rootView = GridLayout(activity).apply {
                    id = View.generateViewId()
                    orientation = GridLayout.VERTICAL
                }

                // Cells split the screen width evenly. For example, a 1080-wide screen with 3
                // columns and ratio 1.5 gives 360 by 240 cells.
                val width = (containerWidth.toDouble() / mi.column).toInt()
                val height = (width / mi.ratio).toInt()

                var count = 0
                for (row in 0 until mi.row) {
                    for (column in 0 until mi.column) {
                        // Only the inner loop stops here. Each remaining row then breaks at once,
                        // so nothing more is added.
                        if (count >= images.size) {
                            break
                        }
                        val imageView = ImageView(activity).apply {
                            adjustViewBounds = true
                            scaleType = ImageView.ScaleType.FIT_XY
                        }
                        ImageLoaderManager.getInstance().getImageLoader().loadImage(
                            activity, GlideImageConfig.builder()
                                .apply {
                                    // The big() option is used only when there are one or two
                                    // columns, where each cell is wide.
                                    if (mi.column <= 2) {
                                        big()
                                    }
                                }.url(images[count].image_url)
                                .override(width, height)
                                .imageView(imageView).build()
                        )
                        // Each image gets its own copy of the element metadata, so per-image keys
                        // don't leak into the shared map or into other images.
                        val m = HashMap(element.metadatas)
                        m[images[count].javaClass.id()] = images[count].id ?: ""
                        images[count].scheme?.takeIf(String::isNotBlank)?.let {
                            // The scheme is URI-encoded before it goes into the metadata. A blank
                            // scheme is left out.
                            m["scheme"] = Uri.encode(it)
                        }
                        imageView.pgImpl(
                            "multi_images_${container.id}_${element.id}_${images[count].id}", m
                        )
                        // Any non-null scheme, even a blank one, gets the tag and a click
                        // listener. The blank check above applies only to the metadata.
                        images[count].scheme?.let { scheme ->
                            imageView.setTag(-1111, m)
                            var lastClickTime = 0L
                            imageView.setOnClickListener {
                                // 阻止快速点击
                                if (System.currentTimeMillis() - lastClickTime < 1000){
                                    return@setOnClickListener
                                }
                                lastClickTime = System.currentTimeMillis()
                                imageView.pgLog()
                                IntentUtils.jump(scheme)?.navigation()
                            }
                        }
                        // Each image is placed in its grid cell by explicit row and column specs,
                        // with the computed cell size.
                        GridLayout.LayoutParams(
                            GridLayout.spec(row), GridLayout.spec(column)
                        ).apply {
                            this.width = width
                            this.height = height
                            rootView.addView(imageView, this)
                        }
                        count++
                    }
                }
                container.addView(
                    rootView,
                    ConsecutiveScrollerLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            }
        }
    }

    /**
     * Nothing is held by this view, so there is nothing to release.
     */
    override fun destroy() {
    }
}
