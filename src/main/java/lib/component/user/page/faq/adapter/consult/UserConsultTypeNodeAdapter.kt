package lib.component.user.page.faq.adapter.consult

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * The question types (view type 0) and, under an open type, its questions (view type 1).
 */
class UserConsultTypeNodeAdapter : BaseNodeAdapter() {
    init {
        addNodeProvider(ConsultTypeProvider())
        addNodeProvider(ConsultContentProvider())
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int =
        if (data[position] is ConsultContentNode) 1 else 0
}
