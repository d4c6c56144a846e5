// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer: its native libraries do not
// exist here, so loading and profiling them does nothing.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {

    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }
}
