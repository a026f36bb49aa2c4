/*
 * Lists followed hashtags, showing each tag's name and follow state, and opens the tag's
 * follow-detail page when a row is tapped.
 */
package lib.component.insta.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.commom.router.RouterUtils
import lib.common.datasource.entity.old.insta.HashTag
import lib.component.insta.R
import lib.component.insta.base.widget.InstaFollowButton

/**
 * 订阅 话题列表
 */
internal class InstaHashTagsAdapter :
    BaseQuickAdapter<HashTag, BaseViewHolder>(R.layout.insta_item_following), LoadMoreModule,
    OnItemClickListener {

    init {
        setOnItemClickListener(this)
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Reads the adapter's own data at the tapped position; a tag with a null name opens
        // nothing.
        data[position].hashtag?.let {
            RouterUtils.getInstance()
                .build("/insta/follow/detail")
                .withString("insta_hash_tag", it)
                .navigation()
        }
    }

    override fun convert(holder: BaseViewHolder, item: HashTag) {
        // A null name shows empty text, and a null isFollowing shows the button unselected, so
        // both values are set on every bind.
        holder.setText(R.id.name_insta_related, item.hashtag ?: "")
        val btn = holder.getView<InstaFollowButton>(R.id.btn_insta_select)
        btn.setViewSelected(item.isFollowing ?: false)
    }
}
