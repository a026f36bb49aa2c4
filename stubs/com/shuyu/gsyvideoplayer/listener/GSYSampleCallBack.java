// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no reachable registry serves. It
// decodes no video: the player views keep their states, controls and cover, and a manager keeps a
// play clock, so the app's code runs.
// A VideoAllCallBack that ignores every event; callers override what they need.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack implements VideoAllCallBack {
    @Override public void onStartPrepared(String url, Object... objects) {}

    @Override public void onPrepared(String url, Object... objects) {}

    @Override public void onClickStop(String url, Object... objects) {}

    @Override public void onClickResume(String url, Object... objects) {}

    @Override public void onEnterFullscreen(String url, Object... objects) {}

    @Override public void onQuitFullscreen(String url, Object... objects) {}

    @Override public void onPlayError(String url, Object... objects) {}
}
