/*
 * Builds a GameInfo model from one JSON game record. Each field is read from its short wire key
 * into a local variable. Three integer codes are then turned into enum or boolean values. Finally
 * every value is copied onto a newly created GameInfo through its setters. The class is a static
 * helper with no fields, so calls share no state and need no particular order.
 */
package com.lanvevo.core.net.api.response.parser.game;

import com.lanvevo.f.n.gameinfo.GameInfo;
import com.alsara.lib.behind.client.datamodel.enums.AppType;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.datamodel.enums.ScreenOrientation;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class GameInfoReader extends JsonHelper {

    public static GameInfo readGameInfo(JsonObject bundle) {
        String app_id =  getString(bundle, "app_id");
        String game_name =  getString(bundle, "game_name");
        String game_class_id =  getString(bundle, "game_class_id");
        String game_feature =  getString(bundle, "game_feature");
        String game_description =  getString(bundle, "game_description");
        // The creation time is read from key "ct". The counts and the size use the zero-defaulting
        // getters, while "platform", "ori" and "gtp" go through plain getInt.
        long create_time =  getLongOrZero(bundle, "ct");
        DevicePlatform deviceType = DevicePlatform.from(getInt(bundle, "platform"));
        String app_url =  getString(bundle, "app_url");
        String jump_url =  getString(bundle, "jump_url");
        long online_num =  getLongOrZero(bundle, "online_num");
        int friend_online =  getIntOrZero(bundle, "friend_online");
        long app_size =  getLongOrZero(bundle, "app_size");
        String icon =  getString(bundle, "icon");
        String ver =  getString(bundle, "ver");
        String md5 =  getString(bundle, "md5");
        String class_name =  getString(bundle, "class_name");
        int auth_status =  getIntOrZero(bundle, "auth_status");
        String app_out_link =  getString(bundle, "app_out_link");
        int ori =  getInt(bundle, "ori");
        int gtp =  getInt(bundle, "gtp");
        // "test" is read with an explicit default of 0, so an absent flag gives a non-test game.
        // Only the exact value 1 sets testGame, so 2 or -1 also give false.
        int test =  getIntOr(bundle, "test", 0);
        // The raw orientation and game-type codes are mapped only after all reads are done, and
        // the model receives the enums rather than the integers.
        ScreenOrientation orientationType = ScreenOrientation.from(ori);
        AppType gameType = AppType.from(gtp);
        boolean testGame = (test == 1);

        // No null checks run before the setters, so whatever the getters returned for a string key
        // is stored unchanged.
        GameInfo model = new GameInfo();
        model.setAppId(app_id);
        model.setGameName(game_name);
        model.setGameClassId(game_class_id);
        model.setGameFeature(game_feature);
        model.setGameDescription(game_description);
        model.setCreateTime(create_time);
        model.setDeviceType(deviceType);
        model.setAppUrl(app_url);
        model.setJumpUrl(jump_url);
        model.setOnlineNumber(online_num);
        model.setFriendCount(friend_online);
        model.setAppSize(app_size);
        model.setIcon(icon);
        model.setVersion(ver);
        model.setMd5(md5);
        model.setClassName(class_name);
        model.setAuthStatus(auth_status);
        model.setOrientationType(orientationType);
        model.setGameType(gameType);
        model.setAppOutLink(app_out_link);
        model.setTestGame(testGame);
        return model;
    }

}
