/*
 * Video player view that keeps a cover image up until video renders, hides the top and bottom bars
 * and usually the start button, and shares one mute switch among players. A click on the switch
 * calls MultiVideoManager.muteAllVideos and posts a VolEvent; players whose context is a
 * SimpleActivity receive it and redraw their icon through updateMuteUI. The switch's tag ("0"
 * muted, "1" unmuted) holds that state, and the click handler and onPrepared read it back. Video
 * managers are looked up by the context's string form. Fullscreen copies get the cover source and
 * the animation flag.
 */
package lib.base.business.base.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import lib.base.business.R;
import lib.base.business.bus.VolEvent;
import lib.base.business.utils.MultiVideoManager;
import lib.base.common.base.SimpleActivity;
import lib.base.common.bus.RxBus;
import lib.base.common.imageloader.glide.GlideImageConfig;
import lib.base.common.utils.ImageLoaderManager;
import lib.base.common.utils.SchedulerUtils;

public class CoverGSVideoPlayer extends StandardGSYVideoPlayer {
    /**
     * The thumbImage view, filled by loadCoverImage or loadCoverImageBy.
     */
    public ImageView mCoverImage;
    /**
     * Image level and tag are set together in updateMuteUI: level 0 and tag "0" when muted, level
     * 1 and tag "1" when not.
     */
    public ImageView mSwitchVol;
    /**
     * The last cover URL or resource id, kept so startWindowFullscreen can load the same cover
     * into the fullscreen copy; an id of 0 means none.
     */
    public String mCoverOriginUrl;
    public int mCoverOriginId = 0;
    public int mDefaultRes;
    /**
     * Set by a tap on the player or a seek drag, cleared in changeUiToNormal; while set, the
     * playing states leave the start button as the base class showed it.
     */
    public boolean byStartedClick;

    public CoverGSVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverGSVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public CoverGSVideoPlayer(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_cover_video_player;
    }

    @Override
    public void init(Context context) {
        // super.init inflates the layout, so the findViewById calls below must come after it.
        super.init(context);
        mCoverImage = findViewById(R.id.thumbImage);
        mSwitchVol = findViewById(R.id.switch_vol);

        // Shows the cover at state -1, normal or error, before anything is playing.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }

        if (this.mSwitchVol != null) {
            this.mSwitchVol.setOnClickListener((v) -> {
                // The tag holds the current state, so "1" (unmuted) makes this click mute; the
                // VolEvent then redraws the icon on every subscribed player, this one included.
                boolean mute = v.getTag() == "1";
                MultiVideoManager.Companion.muteAllVideos(mute);
                RxBus.Companion.getDefault().post(new VolEvent(mute));
            });
            updateMuteUI(MultiVideoManager.Companion.isAllVideoMuted());
        }

        // Only SimpleActivity contexts subscribe, so players in any other context don't follow
        // switches tapped on other players.
        if (context instanceof SimpleActivity) {
            ((SimpleActivity) context).addSubscribe(RxBus.Companion.getDefault().toFlowable(VolEvent.class).compose(SchedulerUtils.applySchedulers())
                    .subscribe(v -> updateMuteUI(v.getMute())));
        }
    }

    public void loadCoverImage(String url, int res) {
        this.mCoverOriginUrl = url;
        mDefaultRes = res;
        ImageLoaderManager.getInstance().getImageLoader().loadImage(getContext(), GlideImageConfig
                .builder()
                .url(url)
                .big()
                .imageView(mCoverImage)
                .build());
    }

    public void loadCoverImageBy(int id, int res) {
        this.mCoverOriginId = id;
        mDefaultRes = res;
        mCoverImage.setImageResource(id);
    }

    /**
     * Hide requests for the cover coming through here are dropped, so base state changes can't
     * hide it early; the surface callbacks hide it with setVisibility directly.
     */
    @Override
    public void setViewShowState(View view, int visibility) {
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    public void startAfterPrepared() {
        // Once playback starts only the bottom progress bar stays visible.
        super.startAfterPrepared();
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    // Clicks on the start icon are ignored; use click() to toggle playback.
    @Override
    public void clickStartIcon() {
    }

    /**
     * With clickStartIcon emptied, this is the way to toggle playback through the base logic.
     */
    public void click() {
        super.clickStartIcon();
    }

    @Override
    public void onClickUiToggle(MotionEvent e) {
        // In locked fullscreen a tap only brings up the lock button; otherwise the flag is set
        // before the base toggle so the playing-state UI keeps the start button.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
        } else {
            byStartedClick = true;
            super.onClickUiToggle(e);
        }
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        setViewShowState(mStartButton, INVISIBLE);
        byStartedClick = false;
    }

    @Override
    public void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        // Keep the start button only when the user brought the controls up
        if (!byStartedClick) {
            setViewShowState(mStartButton, INVISIBLE);
        }
    }

    @Override
    public void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        if (!byStartedClick) {
            setViewShowState(mStartButton, INVISIBLE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        byStartedClick = true;
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        CoverGSVideoPlayer player = (CoverGSVideoPlayer) super.showSmallVideo(size, actionBar, statusBar);
        // The small-window copy never shows a start button: it is hidden and the field cleared.
        player.mStartButton.setVisibility(View.GONE);
        player.mStartButton = null;
        return player;
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // Except with texture rendering, an available surface hides the cover at once; texture
        // rendering keeps it until onSurfaceUpdated.
        if (GSYVideoType.getRenderType() != GSYVideoType.TEXTURE) {
            if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
                mThumbImageViewLayout.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        CoverGSVideoPlayer sf = (CoverGSVideoPlayer) from;
        CoverGSVideoPlayer st = (CoverGSVideoPlayer) to;
        // clearFullscreenLayout on the copy reads this flag to choose its delay.
        st.mShowFullAnimation = sf.mShowFullAnimation;
    }

    @Override
    public void clearFullscreenLayout() {
        // Does nothing until the fullscreen animation has ended.
        if (!mFullAnimEnd) {
            return;
        }
        mIfCurrentIsFullscreen = false;
        int delay = 0;
        if (mOrientationUtils != null) {
            delay = mOrientationUtils.backToProtVideo();
            mOrientationUtils.setEnable(false);
            if (mOrientationUtils != null) {
                mOrientationUtils.releaseListener();
                mOrientationUtils = null;
            }
        }

        // With animation off the rotation delay is dropped: a returned 500 becomes 0, so
        // backToNormal runs at once instead of 500 ms later.
        if (!mShowFullAnimation) {
            delay = 0;
        }

        // The fullscreen player sits in the activity's content view under getFullId; the cast
        // assumes it is this class.
        ViewGroup vp = (CommonUtil.scanForActivity(getContext())).findViewById(android.R.id.content);
        View full = vp.findViewById(getFullId());

        if (full != null) {
            ((CoverGSVideoPlayer) full).mIfCurrentIsFullscreen = false;
        }
        if (delay == 0) {
            backToNormal();
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    backToNormal();
                }
            }, delay);
        }
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        // Looked up on each call by the context's string form and bound to the application
        // context.
        GSYVideoBaseManager customManager = MultiVideoManager.Companion.getCustomManager(getContext().toString());
        customManager.initContext(getContext().getApplicationContext());
        return customManager;
    }

    @Override
    public void releaseVideos() {
        // Releases everything registered under this context's key, not just this player.
        MultiVideoManager.Companion.releaseAllVideos(getContext().toString());
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // Applies the switch state to all videos: tag "1" gives muteAllVideos(false), anything
        // else mutes.
        MultiVideoManager.Companion.muteAllVideos(mSwitchVol.getTag() != "1");
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        // Carry the cover over to the fullscreen player
        CoverGSVideoPlayer cover = (CoverGSVideoPlayer) gsyBaseVideoPlayer;
        // A URL wins over a resource id; with neither, the copy gets no cover.
        if (this.mCoverOriginUrl != null) {
            cover.loadCoverImage(this.mCoverOriginUrl, mDefaultRes);
        } else if (this.mCoverOriginId != 0) {
            cover.loadCoverImageBy(this.mCoverOriginId, mDefaultRes);
        }

        return gsyBaseVideoPlayer;
    }


    public void updateMuteUI(boolean mute) {
        if (mute) {
            mSwitchVol.setImageLevel(0);
            mSwitchVol.setTag("0");
        } else {
            mSwitchVol.setImageLevel(1);
            mSwitchVol.setTag("1");
        }
    }

}
