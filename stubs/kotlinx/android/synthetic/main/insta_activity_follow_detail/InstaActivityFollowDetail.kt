// Stand-in for the view properties that the Kotlin Android Extensions plugin (gone since Kotlin 1.8)
// made for layout insta_activity_follow_detail: each is a findViewById of that id on the activity.
package kotlinx.android.synthetic.main.insta_activity_follow_detail

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import lib.component.insta.base.widget.FindPostsRecyclerView
import lib.component.insta.base.widget.InstaFollowButton
import lib.component.insta.R

/**
 * When the activity's layout lacks the id, the !! throws NullPointerException on the read itself,
 * whereas the plugin gave null and failed only when the view was used. Each read also repeats a
 * look-up that the plugin cached.
 */
val Activity.avatar_insta_findposts: ImageView get() = findViewById<ImageView>(R.id.avatar_insta_findposts)!!
val Activity.avatar_insta_follow: ImageView get() = findViewById<ImageView>(R.id.avatar_insta_follow)!!
val Activity.btn_insta_follow: InstaFollowButton get() = findViewById<InstaFollowButton>(R.id.btn_insta_follow)!!
val Activity.follow_insta_findposts: TextView get() = findViewById<TextView>(R.id.follow_insta_findposts)!!
val Activity.group_insta_follow_hashtag: View get() = findViewById<View>(R.id.group_insta_follow_hashtag)!!
val Activity.group_insta_follow_user: View get() = findViewById<View>(R.id.group_insta_follow_user)!!
val Activity.label_insta_follow_follower: View get() = findViewById<View>(R.id.label_insta_follow_follower)!!
val Activity.label_insta_follow_following: View get() = findViewById<View>(R.id.label_insta_follow_following)!!
val Activity.layout_toolbar_author: View get() = findViewById<View>(R.id.layout_toolbar_author)!!
val Activity.name_insta_findposts: TextView get() = findViewById<TextView>(R.id.name_insta_findposts)!!
val Activity.name_insta_follow: TextView get() = findViewById<TextView>(R.id.name_insta_follow)!!
val Activity.rcv_insta_findposts: FindPostsRecyclerView get() = findViewById<FindPostsRecyclerView>(R.id.rcv_insta_findposts)!!
val Activity.refresh_insta_findposts: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refresh_insta_findposts)!!
val Activity.tv_insta_follow_follower: TextView get() = findViewById<TextView>(R.id.tv_insta_follow_follower)!!
val Activity.tv_insta_follow_following: TextView get() = findViewById<TextView>(R.id.tv_insta_follow_following)!!
val Activity.tv_insta_follow_like: TextView get() = findViewById<TextView>(R.id.tv_insta_follow_like)!!
val Activity.tv_insta_follow_post: TextView get() = findViewById<TextView>(R.id.tv_insta_follow_post)!!
