// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no reachable registry serves. It
// decodes no video: the player views keep their states, controls and cover, and a manager keeps a
// play clock, so the app's code runs.
// The manager: one play clock that players share. prepare() reports ready on the main looper,
// start() runs the clock, pause() stops it; the listener is the player it plays for.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.lang.ref.WeakReference;

public class GSYVideoBaseManager implements GSYVideoViewBridge {
    protected Context context;
    protected final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private WeakReference<GSYMediaPlayerListener> listener;
    private WeakReference<GSYMediaPlayerListener> lastListener;
    private boolean needMute;
    private boolean playing;
    private long position;
    private long startedAt;
    private String url;

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public GSYMediaPlayerListener listener() {
        return listener == null ? null : listener.get();
    }

    @Override
    public GSYMediaPlayerListener lastListener() {
        return lastListener == null ? null : lastListener.get();
    }

    @Override
    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener == null ? null : new WeakReference<>(listener);
    }

    @Override
    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener == null ? null : new WeakReference<>(lastListener);
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    @Override
    public void prepare(String url, boolean loop) {
        releaseMediaPlayer();
        this.url = url;
        mainThreadHandler.post(() -> {
            GSYMediaPlayerListener current = listener();
            if (current != null && url != null && url.equals(this.url)) current.onPrepared();
        });
    }

    @Override
    public void start() {
        if (playing || url == null) return;
        playing = true;
        startedAt = SystemClock.elapsedRealtime();
    }

    @Override
    public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
    }

    @Override
    public void seekTo(long time) {
        position = Math.max(0, time);
        startedAt = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        return playing ? position + SystemClock.elapsedRealtime() - startedAt : position;
    }

    /** Unknown: no stream is read. */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void releaseMediaPlayer() {
        playing = false;
        position = 0;
        url = null;
    }
}
