/*
 * Lists related users with their name, avatar and follow state; unlike the hashtag list, it sets
 * no click handling of its own.
 */
package lib.component.insta.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import transform.AvatarTransformation

import lib.base.common.imageloader.glide.GlideImageConfig
import lib.base.common.utils.ImageLoaderManager
import lib.common.datasource.entity.old.user.UserOld
import lib.component.insta.R
import lib.component.insta.base.widget.InstaFollowButton

/**
 * 相关用户 列表
 */
internal class InstaRelatedUserAdapter :
    BaseQuickAdapter<UserOld, BaseViewHolder>(R.layout.insta_item_following), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: UserOld) {
        // A null username shows empty text.
        holder.setText(R.id.name_insta_related, item.instagramUsername ?: "")
        // A null avatar starts no load and leaves the view empty.
        holder.setImageDrawable(R.id.avatar_insta_related, null)
        item.avatar?.let {
            // The avatar passes through AvatarTransformation before it is shown.
            ImageLoaderManager.getInstance()
                .getImageLoader()
                .loadImage(
                    context,
                    GlideImageConfig.builder().url(it).transformation(AvatarTransformation())
                        .imageView(holder.getView(R.id.avatar_insta_related))
                        .build()
                )
        }

        val followBtn = holder.getView<InstaFollowButton>(R.id.btn_insta_select)
        // A null isFollowing is shown as not followed, and the button state is reset on every
        // bind, so recycled rows do not keep another user's state.
        followBtn.setViewSelected(item.isFollowing ?: false)
    }
}
