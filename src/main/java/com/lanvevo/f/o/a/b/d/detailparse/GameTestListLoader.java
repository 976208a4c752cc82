/*
 * Splits one JSON response into two GameInfo lists. The data object holds a "game" array and a
 * "test" array; parseGameList converts each one, and the results are stored on a
 * GameSearchListResponseData as the game list and the test-game list. parseGameList maps each
 * element field by field and converts the platform, orientation and game type codes through their
 * enums. BankJsonException is not caught here, so callers must handle it.
 */
package com.lanvevo.f.o.a.b.d.detailparse;

import com.lanvevo.f.n.gameinfo.GameInfo;
import com.lanvevo.gameinfo.response.GameSearchListResponseData;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.enums.AppType;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.datamodel.enums.ScreenOrientation;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class GameTestListLoader extends JsonHelper {
    public static void loadGameAndTest(String value, GameSearchListResponseData target) throws BankJsonException {
        JsonObject root = getDataObject(parse(value));
        // The game list is stored before the test array is parsed. If parsing the test array
        // throws, the target keeps the new game list alongside its old test list.
        target.setGameList(parseGameList(getGameArray(root)));
        target.setTestGameList(parseGameList(getTestArray(root)));
    }

    /**
     * Returns a new list, presized to the array length, with one GameInfo per element in array
     * order.
     */
    private static List<GameInfo> parseGameList(JsonArray gamesArr) throws BankJsonException {
        List<GameInfo> games = new ArrayList(gamesArr.length());

        for(int i = 0; i < gamesArr.length(); ++i) {
            JsonObject gameObj = gamesArr.getObject(i);
            String gameId = getString(gameObj, "app_id");
            String gameName = getString(gameObj, "game_name");
            String classId = getString(gameObj, "game_class_id");
            String gameFeature = getString(gameObj, "game_feature");
            String description = getString(gameObj, "game_description");
            int status = getInt(gameObj, "");
            long createTime = getLongOrZero(gameObj, "");
            int platform = getInt(gameObj, "platform");
            DevicePlatform platformType = DevicePlatform.from(platform);
            String appUrl = getString(gameObj, "app_url");
            String jumpUrl = getString(gameObj, "jump_url");
            long onlineNum = getLongOrZero(gameObj, "online_num");
            int friendOnline = getIntOrZero(gameObj, "friend_online");
            long appSize = getLongOrZero(gameObj, "app_size");
            String icon = getString(gameObj, "icon");
            String version = getString(gameObj, "");
            String md5 = getString(gameObj, "");
            String className = getString(gameObj, "class_name");
            int authStatus = getIntOrZero(gameObj, "auth_status");
            String appOutLink = getString(gameObj, "app_out_link");
            int orientationType = getInt(gameObj, "");
            ScreenOrientation orientation = ScreenOrientation.from(orientationType);
            int gameTypeStr = getInt(gameObj, "");
            AppType gameType = AppType.from(gameTypeStr);
            // The flag comes from each object's own "test" field, not from which array the object
            // sits in. An entry of the "test" array whose field is 0 or missing still gets
            // setTestGame(false).
            int testFlag = getIntOr(gameObj, "test", 0);
            GameInfo gameInfo = new GameInfo();
            gameInfo.setAppId(gameId);
            gameInfo.setGameName(gameName);
            gameInfo.setGameClassId(classId);
            gameInfo.setGameFeature(gameFeature);
            gameInfo.setGameDescription(description);
            gameInfo.setCreateTime(createTime);
            gameInfo.setDeviceType(platformType);
            gameInfo.setAppUrl(appUrl);
            gameInfo.setJumpUrl(jumpUrl);
            gameInfo.setOnlineNumber(onlineNum);
            gameInfo.setFriendCount(friendOnline);
            gameInfo.setAppSize(appSize);
            gameInfo.setIcon(icon);
            gameInfo.setVersion(version);
            gameInfo.setMd5(md5);
            gameInfo.setClassName(className);
            gameInfo.setAuthStatus(authStatus);
            gameInfo.setOrientationType(orientation);
            gameInfo.setGameType(gameType);
            gameInfo.setAppOutLink(appOutLink);
            gameInfo.setTestGame(testFlag == 1);
            games.add(gameInfo);
        }

        return games;
    }

    /**
     * Supplies the key of the regular game array inside the data object; getTestArray does the
     * same for "test".
     */
    private static JsonArray getGameArray(JsonObject master) {
        return getBundleArray(master, "game");
    }

    private static JsonArray getTestArray(JsonObject master) {
        return getBundleArray(master, "test");
    }
}
