// Stand-in for the cocos2d-x runtime's CocosPlayClient (cocos2d-x is not served by Maven Central):
// the state the running game reads: its id, its share info and whether the app is authorized.
package org.cocos2dx.lib;

public class CocosPlayClient {
    public static String gameId = "";
    public static String shareInfo = "";
    public static boolean sIsAppAuthorized;
}
