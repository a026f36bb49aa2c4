// Stand-in for GSYVideoPlayer's ExoPlayer module (tv.danmaku.ijk.media.exo2), which no reachable
// registry serves: the decoder the app names to PlayerFactory. The stand-in player decodes
// nothing, so it has no members.
package tv.danmaku.ijk.media.exo2;

public class Exo2PlayerManager {
}
