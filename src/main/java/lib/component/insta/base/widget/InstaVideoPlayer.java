/*
 * Extends the standard GSY player into a feed-style player whose controls stay hidden while it
 * plays. Its volume switch mutes through MultiVideoManager.muteAllVideos and posts a VolEvent on
 * RxBus, and the RxBus subscription feeds each VolEvent back into updateMuteUI. Playback runs
 * through a manager that MultiVideoManager looks up by the context's toString. The cover set by
 * either loader is remembered so the fullscreen copy can show the same image.
 */
package lib.component.insta.base.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import lib.base.business.bus.VolEvent;
import lib.base.business.utils.MultiVideoManager;
import lib.base.common.base.SimpleActivity;
import lib.base.common.bus.RxBus;
import lib.base.common.imageloader.glide.GlideImageConfig;
import lib.base.common.utils.ImageLoaderManager;
import lib.base.common.utils.SchedulerUtils;
import lib.component.insta.R;

public class InstaVideoPlayer extends StandardGSYVideoPlayer {

    /**
     * Cover image view found in init; both cover loaders draw into it, so they must run after
     * init.
     */
    public ImageView thumbImage;
    /**
     * Mute toggle whose tag is "0" when muted and "1" when sound is on, with the image level kept
     * in step by updateMuteUI.
     */
    public ImageView volumeSwitch;
    /**
     * Drawable id from loadCoverImageBy; 0 means none, and startWindowFullscreen checks it only
     * when coverUrl is null.
     */
    public int coverImageId = 0;
    /**
     * Set by a tap or a seek-bar drag and cleared in changeUiToNormal; while set, the playing
     * states leave the start button as it is instead of hiding it.
     */
    public boolean userInteracted;
    public String coverUrl;
    /**
     * Second resource argument stored by both cover loaders and handed back to them for the
     * fullscreen copy; neither loader draws it.
     */
    public int coverResId;

    public InstaVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public InstaVideoPlayer(Context context) {
        super(context);
    }

    public InstaVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.insta_cover_video_player;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        this.thumbImage = findViewById(R.id.thumbImage);
        volumeSwitch = findViewById(R.id.switch_vol);

        // For mCurrentState values -1, 0 and 7 the cover layout is made visible during init; other
        // states leave it as the parent set it.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1 || mCurrentState == 0 || mCurrentState == 7)) {
            mThumbImageViewLayout.setVisibility(View.VISIBLE);
        }

        if (volumeSwitch != null) {
            volumeSwitch.setOnClickListener((view) -> {
                // Tag "1" marks the unmuted state, so clicking an unmuted switch mutes every
                // video, and clicking a muted one unmutes them.
                boolean mute = view.getTag() == "1";
                MultiVideoManager.Companion.muteAllVideos(mute);
                RxBus.Companion.getDefault().post(new VolEvent(mute));
            });
            this.updateMuteUI(MultiVideoManager.Companion.isAllVideoMuted());
        }

        // The click does not call updateMuteUI itself; the switch image changes through this
        // VolEvent subscription, which exists only when the context is a SimpleActivity and is
        // registered with it through addSubscribe.
        if (context instanceof SimpleActivity) {
            ((SimpleActivity) context).addSubscribe(RxBus.Companion.getDefault().toFlowable(VolEvent.class)
                    .compose(SchedulerUtils.applySchedulers())
                    .subscribe((t) -> updateMuteUI(t.getMute())));
        }
    }

    /**
     * Records url and res for the fullscreen copy, then loads url into thumbImage through the
     * shared image loader.
     */
    public void loadCoverImage(String url, int res) {
        this.coverUrl = url;
        this.coverResId = res;
        ImageLoaderManager.getInstance().getImageLoader().loadImage(getContext(),
                GlideImageConfig.builder().url(url).big().imageView(thumbImage).build());
    }

    /**
     * Shows res directly and records it; coverUrl is not cleared, so after an earlier
     * loadCoverImage the fullscreen copy still prefers that URL.
     */
    public void loadCoverImageBy(int res, int loading) {
        this.coverImageId = res;
        this.coverResId = loading;
        thumbImage.setImageResource(res);
    }

    public void updateMuteUI(boolean isMute) {
        if (isMute) {
            volumeSwitch.setImageLevel(0);
            volumeSwitch.setTag("0");
        } else {
            volumeSwitch.setImageLevel(1);
            volumeSwitch.setTag("1");
        }
    }

    /**
     * The empty override disables the parent's start-icon click handling; click() is the way to
     * start or pause playback.
     */
    @Override
    public void clickStartIcon() {
        //overrite the parent clickStartIcon()
    }

    public void click() {
        super.clickStartIcon();
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // The cover is hidden with setVisibility directly because setViewShowState below refuses
        // to hide it.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == View.VISIBLE) {
            mThumbImageViewLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        // The cast assumes the small-window player is an InstaVideoPlayer; its start button is
        // hidden and the reference set to null.
        InstaVideoPlayer videoPlayer = (InstaVideoPlayer) super.showSmallVideo(size, actionBar, statusBar);
        videoPlayer.mStartButton.setVisibility(GONE);
        videoPlayer.mStartButton = null;
        return videoPlayer;
    }


    /**
     * 全屏
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer player = super.startWindowFullscreen(context, actionBar, statusBar);
        InstaVideoPlayer instaVideoPlayer = (InstaVideoPlayer) player;

        // The cover is re-applied to the fullscreen player: the URL first, otherwise a drawable id
        // if one was set, and nothing when neither was set.
        if (coverUrl != null) {
            instaVideoPlayer.loadCoverImage(coverUrl, coverResId);
        } else if (coverImageId != 0) {
            instaVideoPlayer.loadCoverImageBy(coverImageId, coverResId);
        }
        return player;
    }

    @Override
    public void onClickUiToggle(MotionEvent e) {
        // While fullscreen with the screen locked and locking required, a tap only shows the lock
        // button, without marking interaction or toggling the controls.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }

        userInteracted = true;
        super.onClickUiToggle(e);
    }

    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // Re-applies the switch on each prepare: tag "0" mutes all videos and "1" unmutes them, so
        // a new video follows the switch.
        MultiVideoManager.Companion.muteAllVideos(volumeSwitch.getTag() != "1");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        userInteracted = true;
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void setViewShowState(View view, int visibility) {
        // The cover layout can be shown through this method but never hidden; hiding happens only
        // through direct setVisibility calls.
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        userInteracted = false;
    }

    /**
     * Replaces the parent's preparing layout without calling it: only the loading indicator is
     * shown.
     */
    @Override
    public void changeUiToPreparingShow() {
        setViewShowState(mLoadingProgressBar, VISIBLE);
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    @Override
    public void changeUiToPlayingShow() {
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);

        // Once the user has interacted, the start button is left as it is rather than hidden;
        // updateStartImage then refreshes its icon.
        if (!userInteracted) {
            setViewShowState(mStartButton, INVISIBLE);
        }

        updateStartImage();
    }

    @Override
    public void changeUiToPlayingBufferingShow() {
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        if (!userInteracted) {
            setViewShowState(mStartButton, INVISIBLE);
        }
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // For render types other than 0, the cover is hidden as soon as the surface exists.
        if (GSYVideoType.getRenderType() != 0) {
            if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == View.VISIBLE) {
                mThumbImageViewLayout.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        InstaVideoPlayer biliVideoPlayer = (InstaVideoPlayer) from;
        InstaVideoPlayer biliVideoPlayer2 = (InstaVideoPlayer) to;
        // Carries mShowFullAnimation across as well; both players must be InstaVideoPlayer, or the
        // casts throw.
        biliVideoPlayer2.mShowFullAnimation = biliVideoPlayer.mShowFullAnimation;
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        // The manager is looked up by the context's toString and bound to the application context;
        // releaseVideos uses the same key.
        GSYVideoBaseManager videoManager = MultiVideoManager.Companion.getCustomManager(this.getContext().toString());
        videoManager.initContext(this.getContext().getApplicationContext());
        return videoManager;
    }

    @Override
    public void releaseVideos() {
        MultiVideoManager.Companion.releaseAllVideos(this.getContext().toString());
    }

    @Override
    public void clearFullscreenLayout() {
        // Does nothing until the fullscreen animation has ended.
        if (!mFullAnimEnd) {
            return;
        }
        int delay = 0;
        mIfCurrentIsFullscreen = false;
        if (mOrientationUtils != null) {
            // delay becomes the wait reported by backToProtVideo; the orientation helper is then
            // disabled, released and dropped.
            delay = mOrientationUtils.backToProtVideo();
            mOrientationUtils.setEnable(false);
            if (mOrientationUtils != null) {
                mOrientationUtils.releaseListener();
                mOrientationUtils = null;
            }
        }
        //大于0后再goBack
        if (!mShowFullAnimation) {
            // Without the fullscreen animation, the return is immediate whatever backToProtVideo
            // reported.
            delay = 0;
        }
        final ViewGroup vp = (CommonUtil.scanForActivity(getContext())).findViewById(android.R.id.content);
        // The fullscreen copy is found by getFullId() in the activity's content view and marked as
        // no longer fullscreen.
        final View oldF = vp.findViewById(getFullId());
        if (oldF != null) {
            InstaVideoPlayer gsyVideoPlayer = (InstaVideoPlayer) oldF;
            gsyVideoPlayer.mIfCurrentIsFullscreen = false;
        }
        // A delay of 0 restores at once; otherwise backToNormal runs after delay milliseconds.
        if (delay == 0) {
            backToNormal();
        } else {

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    restoreNormal(InstaVideoPlayer.this);
                }
            }, delay);
        }
    }

    /**
     * Lets the delayed Runnable call backToNormal on the given player.
     */
    public static void restoreNormal(InstaVideoPlayer instaVideoPlayer2) {
        instaVideoPlayer2.backToNormal();
    }
}
