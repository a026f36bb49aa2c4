/*
 * Binds one list row per language and handles taps in one of two modes fixed at construction. With
 * mClickDoneChoose true, the chosen language is posted on RxBus as a LanguageChooseEvent and
 * nothing is stored. Otherwise the language is saved at once and the app is restarted so the new
 * language takes effect.
 */
package lib.component.user.page.language

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.base.business.utils.language.LocalManageUtil
import lib.base.business.utils.scheme.IntentUtils
import lib.base.common.bus.RxBus
import lib.base.common.utils.setSingleClickListener
import lib.common.datasource.entity.language.LanguageEntity
import lib.component.user.R
import lib.component.user.page.language.bus.LanguageChooseEvent

class UserLanguageAdapter(private val mClickDoneChoose: Boolean = false) : BaseQuickAdapter<LanguageEntity, BaseViewHolder>(R.layout.user_item_language) {

    override fun convert(helper: BaseViewHolder, item: LanguageEntity) {
        val index = helper.adapterPosition.plus(1)
        helper.setText(R.id.tv_name, item.name)

        helper.itemView.setSingleClickListener {
            // Without choose mode, tapping the language already stored does nothing, so there is no pointless restart.
            if (!mClickDoneChoose && LocalManageUtil.getLanguageSP().language == item.language) {
                return@setSingleClickListener
            }
            if (mClickDoneChoose) {
                // UserRegionLanguageActivity subscribes to this event and keeps the choice pending
                // until its done button is tapped.
                RxBus.getDefault().post(LanguageChooseEvent(item))
            } else {
                LocalManageUtil.setLanguageSP(item)
                IntentUtils.goRestart()
            }
        }


    }
}
