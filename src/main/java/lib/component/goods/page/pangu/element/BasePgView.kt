/*
 * Contract for page elements: create adds an element's views to the scroller container, and
 * destroy releases them.
 */
package lib.component.goods.page.pangu.element

import lib.base.business.base.widget.MyConsecutiveScrollerLayout
import lib.base.common.base.SimpleActivity
import lib.common.datasource.entity.news.home.PgElement

abstract class BasePgView(val activity: SimpleActivity) {
    //创建view
    abstract fun create(container: MyConsecutiveScrollerLayout, element: PgElement)

    //销毁和释放
    abstract fun destroy()
}
