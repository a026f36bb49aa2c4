// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no reachable registry serves. It
// decodes no video: the player views keep their states, controls and cover, and a manager keeps a
// play clock, so the app's code runs.
// Told the play position while a video plays.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
