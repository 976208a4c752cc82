// Stand-in for ijkplayer's IjkMediaPlayer (ijkplayer is not served by Maven Central). This build has
// no ijkplayer native libraries: loading them is recorded, and profiling is a no-op marker.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer implements IMediaPlayer {
    private static volatile boolean librariesLoaded;
    private static volatile String profileName;

    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
        synchronized (IjkMediaPlayer.class) {
            if (!librariesLoaded && libLoader != null) {
                libLoader.loadLibrary("ijkffmpeg");
                libLoader.loadLibrary("ijksdl");
                libLoader.loadLibrary("ijkplayer");
            }
            librariesLoaded = true;
        }
    }

    public static void native_profileBegin(String libName) {
        profileName = libName;
    }
}
