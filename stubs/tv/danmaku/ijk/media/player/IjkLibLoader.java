// Stand-in for ijkplayer's IjkLibLoader (ijkplayer is not served by Maven Central): loads a native
// library by name.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
