/*
 * Shows the customer service question list as a two-level tree. The question categories are
 * fetched and, on the IO scheduler, each category becomes a ConsultTypeNode holding one
 * ConsultContentNode for each child. On the main thread a new adapter with these nodes is put on
 * the RecyclerView and loading is hidden. On error only the loading indicator is hidden, so the
 * list stays empty.
 */
package lib.component.user.page.faq.service

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.entity.node.BaseNode
import lib.base.business.base.BusinessActivity
import lib.base.common.utils.SchedulerUtils
import lib.component.user.R
import lib.component.user.api.UserService
import lib.component.user.page.faq.adapter.consult.ConsultContentNode
import lib.component.user.page.faq.adapter.consult.ConsultTypeNode
import lib.component.user.page.faq.adapter.consult.UserConsultTypeNodeAdapter

/**
 * Description: User Service Activity
 */
@Route(path = "/user/faq/select_consult")
class UserServiceActivity : BusinessActivity() {

    override fun getLayoutId(): Int {
        return R.layout.user_activity_customer_service
    }

    override fun initData() {
        mBarTitle?.text = getString(R.string.customer_service_button)
        mBarTitle?.visibility = View.VISIBLE
        listQuestions()
    }

    private fun listQuestions() {
        showLoading()
        // The subscription is registered through addSubscribe, which ties it to this activity.
        mAppComponent.repositoryManager.getService(UserService::class.java)?.listQuestions()
            ?.subscribeOn(SchedulerUtils.io())
            ?.map {
                val dataList = arrayListOf<BaseNode>()
                // Null data yields an empty list, and a category with null child becomes a node
                // with no children.
                it.data?.forEach { consultType ->
                    val consultContentList = arrayListOf<BaseNode>()
                    consultType.child?.forEach { consultContent ->
                        consultContentList.add(ConsultContentNode(consultType, consultContent))
                    }
                    // Each content node also keeps its parent category next to its own item.
                    dataList.add(ConsultTypeNode(consultType, consultContentList))
                }
                dataList
            }
            ?.observeOn(SchedulerUtils.mainThread())
            ?.subscribe({
                // A fresh adapter is created on every call instead of updating an existing one.
                val adapter = UserConsultTypeNodeAdapter().apply {
                    setList(it)
                }
                findViewById<RecyclerView>(R.id.rcv_customer_service).adapter = adapter
                hideLoading()
            }, {
                it.printStackTrace()
                hideLoading()
            })?.let { addSubscribe(it) }
    }

}
