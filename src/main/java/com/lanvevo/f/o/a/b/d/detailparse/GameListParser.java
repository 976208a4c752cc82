/*
 * Parses three kinds of list responses into a GameAppletPluginListData: games into GameInfo, apply
 * records into AppletInfo and app overviews into PluginData, each stored on its own list of the
 * holder. Each load method parses the response, walks its data array and maps each element with a
 * private per-type reader. A BankJsonException is printed and swallowed, and the list collected so
 * far is still stored. The readers differ in how they treat absent keys: parseApplyRecord and
 * parseOverview pass defaults, while parseGameInfo mostly uses plain getString and getInt.
 */
package com.lanvevo.f.o.a.b.d.detailparse;

import com.lanvevo.f.n.applet.AppletInfo;
import com.lanvevo.f.n.gameinfo.GameInfo;
import com.lanvevo.constants.game.GameFieldConstants.GameFieldKeys;
import com.lanvevo.gameinfo.response.GameAppletPluginListData;
import com.lanvevo.gameinfo.response.PluginData;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.enums.AppType;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.datamodel.enums.ScreenOrientation;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情信息解析器
 */
public class GameListParser extends JsonHelper {

    /**
     * Fills only the game list of resp; the applet and plugin lists are left to loadApplyRecords
     * and loadAppOverviews.
     */
    public static void loadGameInfos(String jsonStr , GameAppletPluginListData resp){
        List<GameInfo> gameList = new ArrayList<GameInfo>();
        //使用父类做简单解析
        try {
            JsonObject respAll  = parse(jsonStr);
            // The array is read from the response's data field; elements are mapped in order, so
            // the list keeps the server order.
            JsonArray dataGameArray = getDataArray(respAll);
            for(int i=0;i<dataGameArray.length();i++){
                GameInfo gameInfoItem = parseGameInfo(dataGameArray.getJsonObject(i));
                gameList.add(gameInfoItem);
            }
        } catch (BankJsonException e) {
            e.printStackTrace();
        }
        // Runs after any caught BankJsonException, so resp gets a non-null list that holds the
        // games read before the failure, or none.
        resp.setGameList(gameList);
    }
    
    /**
     * Same loop as loadGameInfos but mapping each element with parseApplyRecord and storing the
     * result as the applet list.
     */
    public static void loadApplyRecords(String jsonStr, GameAppletPluginListData resp){
        List<AppletInfo> applyList = new ArrayList<>();
        //使用父类做简单解析
        try {
            JsonObject respAll  = parse(jsonStr);
            JsonArray dataGameArray = getDataArray(respAll);
            for(int i=0;i<dataGameArray.length();i++){
                AppletInfo recInfoItem = parseApplyRecord(dataGameArray.getJsonObject(i));
                applyList.add(recInfoItem);
            }
        } catch (BankJsonException e) {
            e.printStackTrace();
        }
        // Set after the try block, so a parse failure leaves a partial or empty applet list rather
        // than none.
        resp.setAppletList(applyList);
    }
    
    /**
     * Same loop again, mapping elements with parseOverview and storing them as the plugin list.
     */
    public static void loadAppOverviews(String jsonStr, GameAppletPluginListData resp){
        List<PluginData> appList = new ArrayList<>();
        try {
            JsonObject respAll  = parse(jsonStr);
            JsonArray dataGameArray = getDataArray(respAll);
            for(int i=0;i<dataGameArray.length();i++){
            	PluginData itemInfo = parseOverview(dataGameArray.getJsonObject(i));
            	appList.add(itemInfo);
            }
        } catch (BankJsonException e) {
            e.printStackTrace();
        }
        // Set after the try block, so a partial or empty list is still stored.
        resp.setPluginList(appList);
    }
    
    /**
     * Uses literal key strings rather than constants; e.g. creation time comes from "ct", remark
     * from "rmk", version from "ver", game type code from "gtp" and union id from "un". Each
     * lookup has a default except the booleans and key.
     */
    private static AppletInfo parseApplyRecord(JsonObject dataObj) {
        AppletInfo applyObject=new AppletInfo();
        applyObject.setUid(getStringOr(dataObj, "uid",""));
        applyObject.setGameName(getStringOr(dataObj, "game_name",""));
        applyObject.setGameClassId(getStringOr(dataObj, "game_class_id",""));
        applyObject.setGameDescription(getStringOr(dataObj, "game_description",""));
        applyObject.setIcon(getStringOr(dataObj, "icon",""));
        applyObject.setApplyTime(getLongOrZero(dataObj, "apply_time"));
        applyObject.setStatus(getIntOr(dataObj, "status",0));
        applyObject.setApplyRemark(getStringOr(dataObj, "apply_remark",""));
        // Timestamps use getLongOrZero, so an absent "ct" gives a create time of 0.
        applyObject.setCreateTime(getLongOrZero(dataObj, "ct"));
        applyObject.setPublishRemark(getStringOr(dataObj, "publish_remark",""));
        applyObject.setAuditTime(getLongOrZero(dataObj, "audit_time"));
        applyObject.setPublishTime(getLongOrZero(dataObj, "publish_time"));
        applyObject.setOpen(getBoolean(dataObj, "is_open"));
        applyObject.setJumpUrl(getStringOr(dataObj, "jump_url",""));
        applyObject.setInstallCount(getIntOr(dataObj, "install_count",0));
        applyObject.setInstallCountFalse(getBoolean(dataObj, "install_count_false"));
        applyObject.setDeleted(getBoolean(dataObj, "is_del"));
        applyObject.setAuthStatus(getIntOr(dataObj, "auth_status",0));
        applyObject.setOri(getStringOr(dataObj, "ori",""));
        applyObject.setResourceId(getStringOr(dataObj, "id",""));
        applyObject.setAppUrl(getStringOr(dataObj, "app_url",""));
        applyObject.setRemark(getStringOr(dataObj, "rmk",""));
        applyObject.setAppSize(getIntOr(dataObj, "app_size",0));
        applyObject.setPlatformStatus(getIntOr(dataObj, "platform_status",0));
        applyObject.setVersion(getStringOr(dataObj, "ver",""));
        applyObject.setMd5(getStringOr(dataObj, "md5",""));
        // The "gtp" code defaults to 0 and is converted with AppType.from.
        applyObject.setGameType(AppType.from(getIntOr(dataObj, "gtp",0)));
        applyObject.setAppOutLink(getStringOr(dataObj, "app_out_link",""));
        applyObject.setGameClass(getStringOr(dataObj, "game_class",""));
        applyObject.setAppIdentifier(getStringOr(dataObj, "app_id",""));
        applyObject.setUnionId(getStringOr(dataObj, "un",""));
        applyObject.setWalletStatus(getIntOr(dataObj, "wallet_status",0));
        applyObject.setKey(getString(dataObj, "key"));
        return applyObject;
    }
    
    /**
     * Field-for-field copy of AppInfoListParser.parseAppInfo with the same keys and defaults, so a
     * key change there must be repeated here.
     */
    private static PluginData parseOverview(final JsonObject appObj){
    	PluginData appObject=new PluginData();
    	appObject.setPluginName(getStringOr(appObj, GameFieldKeys.gameName,""));
    	appObject.setIcon(getStringOr(appObj, GameFieldKeys.icon,""));
    	appObject.setAppUrl(getStringOr(appObj, GameFieldKeys.appUrl,""));
        appObject.setVersion(getStringOr(appObj, GameFieldKeys.version,""));
        appObject.setJumpUrl(getStringOr(appObj, GameFieldKeys.jumpUrl,""));
        appObject.setOutLink(getStringOr(appObj, GameFieldKeys.appOutLink,""));
        appObject.setAppId(getStringOr(appObj, GameFieldKeys.appId,""));
        appObject.setMd5(getStringOr(appObj, "md5",""));
        appObject.setClassName(getStringOr(appObj, GameFieldKeys.className,""));
        appObject.setClassFeature(getStringOr(appObj, GameFieldKeys.classFeature,""));
        appObject.setPluginSize(getLongOrZero(appObj, GameFieldKeys.appSize));
        appObject.setGameType(AppType.from(getIntOrZero(appObj, GameFieldKeys.gameTypeCode)));
        // The auth array goes through this class's own parseStringArray, which returns an empty
        // list for a null or empty array.
        appObject.setAuth(parseStringArray(getBundleArray(appObj, GameFieldKeys.authFlag)));
        appObject.setForceUpdate(getIntOr(appObj, GameFieldKeys.fullUrl, 0));
    	return appObject;
    }

    /**
     * Reads every value into a local first and only then calls the setters. Most strings and the
     * platform, orientation and game type codes use plain getString and getInt without defaults,
     * unlike the other readers here.
     */
    private static GameInfo parseGameInfo(JsonObject dataObj) {
        GameInfo gameInfo = new GameInfo();
        String appId = getString(dataObj, "app_id");
        String gameName = getString(dataObj, "game_name");
        String gameClassId = getString(dataObj, "game_class_id");
        String gameFeature = getString(dataObj, "game_feature");
        String gameDescription = getString(dataObj, "game_description");
        // The "tp" value is read but not used.
        getInt(dataObj, "tp");
        // Create time, online count, friend count, size and auth status fall back to 0 through the
        // OrZero variants.
        long creatTime =getLongOrZero(dataObj, "ct");
        // The platform code is read with getInt without a default and converted with
        // DevicePlatform.from.
        DevicePlatform devicePlatform = DevicePlatform.from(getInt(dataObj, "platform"));
        String appUrl = getString(dataObj, "app_url");
        String jumpUrl = getString(dataObj, "jump_url");
        long onlineNum = getLongOrZero(dataObj, "online_num");
        int friendOnline = getIntOrZero(dataObj, "friend_online");
        long appSize = getLongOrZero(dataObj, "app_size");
        String icon = getString(dataObj, "icon");
        String version = getString(dataObj, "ver");
        String md5 = getString(dataObj, "md5");
        String className = getString(dataObj, "class_name");
        int authStatus = getIntOrZero(dataObj, "auth_status");
        String appOutLink = getString(dataObj, "app_out_link");
        // Orientation and game type also use plain getInt before their from conversions, so absent
        // keys follow JsonHelper.getInt.
        ScreenOrientation oriType = ScreenOrientation.from(getInt(dataObj, "ori"));
        AppType gameType = AppType.from(getInt(dataObj,"gtp"));
        // Only the integer 1 marks a test game; an absent key gives the default 0 and so false,
        // and a value of 2 is also false.
        boolean testGame = getIntOr(dataObj, "test", 0) == 1;
        
        gameInfo.setAppId(appId);
        gameInfo.setGameName(gameName);
        gameInfo.setGameClassId(gameClassId);
        gameInfo.setGameFeature(gameFeature);
        gameInfo.setGameDescription(gameDescription);
        gameInfo.setCreateTime(creatTime);
        gameInfo.setDeviceType(devicePlatform);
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
        gameInfo.setOrientationType(oriType);
        gameInfo.setGameType(gameType);
        gameInfo.setAppOutLink(appOutLink);
        gameInfo.setTestGame(testGame);
        return gameInfo;
    }

    /**
     * Same logic as AppInfoListParser.parseStringArray: null or empty gives an empty list, and
     * elements that fail the String cast are printed and skipped.
     */
    private static List<String> parseStringArray(JsonArray stringArray) {
        List<String> resultList=new ArrayList<>();
        if(stringArray!=null && stringArray.length()!=0) {
            for(int i=0;i<stringArray.length();i++) {
                try {
                    resultList.add((String)stringArray.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return resultList;
    }
}
