/*
 * Shows an element's slidable images in a horizontally scrolling grid with row spans. First it
 * reorders the image list into the column-by-column order a horizontal GridLayoutManager fills, so
 * that consecutive images run along the rows on screen. destroy holds nothing to release.
 */
package lib.component.goods.page.pangu.element

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout

import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.base.common.base.SimpleActivity
import lib.common.datasource.entity.news.home.PgElement
import lib.common.datasource.entity.news.home.SlidableImageEntry
import lib.component.goods.page.pangu.element.adapter.SlidableImagesAdapter

class SlidableImagesView(activity: SimpleActivity) : BasePgView(activity) {

    override fun create(container: MyConsecutiveScrollerLayout, element: PgElement) {
        val slidableImage = element.slidable_image ?: return
        // An absent or empty image list adds nothing.
        val images = slidableImage.images?.takeIf { it.isNotEmpty() } ?: kotlin.run {
            return
        }

        // Sized to images.size, not row × column; any slot no image lands in stays null.
        val imgs = kotlin.arrayOfNulls<SlidableImageEntry>(images.size)
        var c = 0

        // cLine runs over rows and rLine over columns, and c counts visits, so image c lands at
        // index row * rLine + cLine. With row 2, column 3 and six images, imgs becomes
        // [0,3,1,4,2,5]. The grid fills each column top to bottom, so the top row shows 0,1,2 and
        // the bottom row shows 3,4,5.
        for (cLine in 0 until slidableImage.row) {
            for (rLine in 0 until slidableImage.column) {
                // 空缺位坐标计算
                val index = slidableImage.row * rLine + cLine
                // 索引合法判断
                if (index >= 0 && index < images.size) {
                    imgs[index] = images.takeIf { it.isNotEmpty() }?.getOrNull(c)
                }
                // c advances even when the index is out of range; a c past the end yields null
                // through getOrNull.
                c++
            }
        }

        RecyclerView(activity).also {
            // The span count is row, so each grid column holds row items; GridLayoutManager
            // rejects a span count below 1.
            it.layoutManager =
                GridLayoutManager(activity, slidableImage.row, GridLayoutManager.HORIZONTAL, false)

            // The adapter receives the reordered list, nulls included, together with the element.
            it.adapter = SlidableImagesAdapter(imgs.toMutableList(), element)

            container.addView( it,
                ConsecutiveScrollerLayout.LayoutParams(
                    ConsecutiveScrollerLayout.LayoutParams.MATCH_PARENT,
                    ConsecutiveScrollerLayout.LayoutParams.WRAP_CONTENT
                )
            )

        }
    }

    override fun destroy() {

    }

}
