// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no reachable registry serves. It
// decodes no video: the player views keep their states, controls and cover, and a manager keeps a
// play clock, so the app's code runs.
// What a manager tells the player it plays for.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    void onPrepared();

    /** Another player took the manager over, or it was released. */
    void onCompletion();

    void onVideoPause();

    void onVideoResume(boolean seek);
}
