// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no reachable registry serves. It
// decodes no video: the player views keep their states, controls and cover, and a manager keeps a
// play clock, so the app's code runs.
// The player's controls: the views of its layout (looked up by the ids the library's layouts use,
// and built in code where a layout lacks one), the start button, taps that show and hide the
// controls, and the seek bar.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

public abstract class GSYVideoControlView extends GSYVideoView implements SeekBar.OnSeekBarChangeListener {
    // Set in init(), which runs from the constructor: no field initializers here.
    protected View mStartButton;
    protected View mLoadingProgressBar;
    protected ImageView mLockScreen;
    protected RelativeLayout mThumbImageViewLayout;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ProgressBar mBottomProgressBar;
    protected SeekBar mProgressBar;
    protected boolean mLockCurScreen;
    protected boolean mNeedLockFull;
    protected boolean mIsTouchWiget;
    private float mDownX, mDownY;

    public GSYVideoControlView(Context context) {
        super(context);
    }

    public GSYVideoControlView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract int getLayoutId();

    @Override
    protected void init(Context context) {
        super.init(context);
        if (getLayoutId() != 0) View.inflate(context, getLayoutId(), this);
        mThumbImageViewLayout = find("thumb");
        if (mThumbImageViewLayout == null) mThumbImageViewLayout = add(new RelativeLayout(context), -1, -1, Gravity.CENTER);
        mTopContainer = find("layout_top");
        if (mTopContainer == null) mTopContainer = add(new LinearLayout(context), -1, dp(48), Gravity.TOP);
        mBottomContainer = find("layout_bottom");
        if (mBottomContainer == null) mBottomContainer = add(new LinearLayout(context), -1, dp(40), Gravity.BOTTOM);
        mProgressBar = find("progress");
        mBottomProgressBar = find("bottom_progressbar");
        if (mBottomProgressBar == null) {
            mBottomProgressBar = add(new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal), -1, dp(2), Gravity.BOTTOM);
        }
        mLoadingProgressBar = find("loading");
        if (mLoadingProgressBar == null) mLoadingProgressBar = add(new ProgressBar(context), dp(40), dp(40), Gravity.CENTER);
        mStartButton = find("start");
        if (mStartButton == null) mStartButton = add(new ImageView(context), dp(56), dp(56), Gravity.CENTER);
        mLockScreen = find("lock_screen");
        if (mLockScreen == null) mLockScreen = add(new ImageView(context), dp(40), dp(40), Gravity.START | Gravity.CENTER_VERTICAL);
        // The lock button is always hidden here, even when mNeedLockFull is set; the library shows
        // it in fullscreen for locking the controls.
        mLockScreen.setVisibility(GONE);
        mStartButton.setOnClickListener(v -> clickStartIcon());
        mThumbImageViewLayout.setOnClickListener(v -> {
            if (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) clickStartIcon();
            else onClickUiToggle(null);
        });
        if (mProgressBar != null) mProgressBar.setOnSeekBarChangeListener(this);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    private <T extends View> T add(T view, int width, int height, int gravity) {
        addView(view, new FrameLayout.LayoutParams(width, height, gravity));
        return view;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** Shows or hides one control. */
    protected void setViewShowState(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    /** Plays, pauses or resumes, by the state. */
    protected void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl)) return;
        if (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            prepareVideo();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            getGSYVideoManager().pause();
            cancelProgressTimer();
            setStateAndUi(CURRENT_STATE_PAUSE);
            if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mVideoAllCallBack != null) mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
            if (!mHadPrepared) {
                startAfterPrepared();
                return;
            }
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
            startProgressTimer();
        }
    }

    /** A tap on the player: the controls of the state show, or hide when they show. */
    protected void onClickUiToggle(MotionEvent e) {
        if (mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE) hideAllWidget();
        else setStateAndUi(mCurrentState);
    }

    protected void hideAllWidget() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsTouchWiget) return super.onTouchEvent(ev);
        // Only a tap is handled, by toggling the controls; the library also turns swipes into
        // seeking and volume or brightness changes.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(ev.getX() - mDownX) < slop && Math.abs(ev.getY() - mDownY) < slop) onClickUiToggle(ev);
                return true;
        }
        return true;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public View getStartButton() {
        return mStartButton;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        cancelProgressTimer();
    }

    /** Seeks to the bar's share of the duration. */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = getDuration();
        if (duration > 0 && isCurrentMediaListener()) getGSYVideoManager().seekTo(seekBar.getProgress() * duration / 100);
        if (mCurrentState == CURRENT_STATE_PLAYING) startProgressTimer();
    }
}
