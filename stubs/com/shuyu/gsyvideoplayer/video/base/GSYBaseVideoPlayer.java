// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no reachable registry serves. It
// decodes no video: the player views keep their states, controls and cover, and a manager keeps a
// play clock, so the app's code runs.
// Fullscreen and small-window copies of a player: a new player of the same class, given this
// one's settings, placed over the activity's content, which takes the manager over until it is
// closed.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public abstract class GSYBaseVideoPlayer extends GSYVideoControlView {
    private static final int FULLSCREEN_ID = View.generateViewId();
    private static final int SMALL_ID = View.generateViewId();

    protected boolean mActionBar, mStatusBar;
    protected boolean mShowFullAnimation;
    protected boolean mFullAnimEnd = true;
    protected OrientationUtils mOrientationUtils;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getFullId() {
        return FULLSCREEN_ID;
    }

    public int getSmallId() {
        return SMALL_ID;
    }

    public void setFullHideActionBar(boolean actionBar) {
        mActionBar = actionBar;
    }

    public void setFullHideStatusBar(boolean statusBar) {
        mStatusBar = statusBar;
    }

    private ViewGroup contentView() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        return activity == null ? null : activity.findViewById(android.R.id.content);
    }

    /** The player showing the video: the fullscreen or small copy when there is one. */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        ViewGroup content = contentView();
        if (content != null) {
            View full = content.findViewById(getFullId());
            if (full instanceof GSYBaseVideoPlayer) return (GSYBaseVideoPlayer) full;
            View small = content.findViewById(getSmallId());
            if (small instanceof GSYBaseVideoPlayer) return (GSYBaseVideoPlayer) small;
        }
        return this;
    }

    /** Copies what the copy needs to go on playing. */
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mUrl = from.mUrl;
        to.mOriginUrl = from.mOriginUrl;
        to.mTitle = from.mTitle;
        to.mCache = from.mCache;
        to.mLooping = from.mLooping;
        to.mPlayTag = from.mPlayTag;
        to.mPlayPosition = from.mPlayPosition;
        to.mHadPrepared = from.mHadPrepared;
        to.mStartAfterPrepared = from.mStartAfterPrepared;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mGSYVideoProgressListener = from.mGSYVideoProgressListener;
        to.mIsTouchWiget = from.mIsTouchWiget;
        to.mActionBar = from.mActionBar;
        to.mStatusBar = from.mStatusBar;
        to.mCurrentState = from.mCurrentState;
    }

    private GSYBaseVideoPlayer copy(Context context, int id, ViewGroup.LayoutParams params) {
        ViewGroup content = contentView();
        if (content == null) return null;
        View old = content.findViewById(id);
        if (old != null) content.removeView(old);
        GSYBaseVideoPlayer player;
        try {
            player = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A player needs a (Context, Boolean) constructor", e);
        }
        player.setId(id);
        content.addView(player, params);
        cloneParams(this, player);
        getGSYVideoManager().setLastListener(this);
        getGSYVideoManager().setListener(player);
        player.setStateAndUi(player.mCurrentState);
        if (player.mCurrentState == CURRENT_STATE_PLAYING) player.startProgressTimer();
        cancelProgressTimer();
        return player;
    }

    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity != null && statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The actionBar argument is ignored, so the action bar stays, and no turn to landscape is
        // asked for: the OrientationUtils made below only turns back to portrait. The library
        // hides the bars and rotates through its orientation helper.
        GSYBaseVideoPlayer player = copy(context, getFullId(), new FrameLayout.LayoutParams(-1, -1));
        if (player == null) return null;
        player.mIfCurrentIsFullscreen = true;
        mOrientationUtils = new OrientationUtils(activity);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, player);
        return player;
    }

    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        // Both flags are ignored, and no animation runs, whatever mShowFullAnimation holds; the
        // copy is simply pinned to the bottom end corner at the given size.
        return copy(getContext(), getSmallId(), new FrameLayout.LayoutParams(size.x, size.y, Gravity.END | Gravity.BOTTOM));
    }

    /** Leaves fullscreen: this player takes the video back. */
    protected void clearFullscreenLayout() {
        mIfCurrentIsFullscreen = false;
        int delay = 0;
        if (mOrientationUtils != null) {
            delay = mOrientationUtils.backToProtVideo();
            mOrientationUtils.releaseListener();
            mOrientationUtils = null;
        }
        if (delay == 0) backToNormal();
        else postDelayed(this::backToNormal, delay);
    }

    protected void backToNormal() {
        ViewGroup content = contentView();
        View full = content == null ? null : content.findViewById(getFullId());
        Activity activity = CommonUtil.scanForActivity(getContext());
        if (activity != null) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (full instanceof GSYBaseVideoPlayer) {
            GSYBaseVideoPlayer player = (GSYBaseVideoPlayer) full;
            player.cancelProgressTimer();
            mCurrentState = player.mCurrentState;
            mHadPrepared = player.mHadPrepared;
            content.removeView(full);
        }
        getGSYVideoManager().setListener(this);
        getGSYVideoManager().setLastListener(null);
        setStateAndUi(mCurrentState);
        if (mCurrentState == CURRENT_STATE_PLAYING) startProgressTimer();
        if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
    }
}
