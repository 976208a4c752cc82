/*
 * Turns a JSON response whose data field is an array of app objects into a list of PluginData and
 * stores it on one of two holder types. Both load methods parse the whole string, pass each array
 * element to parseAppInfo and then set the list. A BankJsonException is printed and swallowed, so
 * the holder still receives the items built before the failure, or an empty list. parseAppInfo
 * gives every lookup a default, and parseStringArray turns the auth array into a string list.
 */
package com.lanvevo.f.o.a.b.d.detailparse;

import com.lanvevo.constants.game.GameFieldConstants.GameFieldKeys;
import com.lanvevo.gameinfo.response.PluginData;
import com.lanvevo.gameinfo.response.PluginHolderData;
import com.lanvevo.gameinfo.response.PluginListHolderData;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.enums.AppType;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量获取APP信息
 */
public class AppInfoListParser extends JsonHelper {
	
	/**
	 * The list is set on resp after the try block, so a failure still stores what was read; e.g.
	 * if reading element index 3 of 5 throws, items 0 to 2 are kept.
	 */
	public static void loadAppInfos(String jsonStr, PluginHolderData resp){
        List<PluginData> appList = new ArrayList<>();
        try {
            JsonObject respAll  = parse(jsonStr);
            JsonArray dataArray = getDataArray(respAll);
            for(int i=0;i < dataArray.length(); i++) {
            	PluginData itemInfo = parseAppInfo(dataArray.getJsonObject(i));
            	appList.add(itemInfo);
            }
        } catch (BankJsonException e) {
            e.printStackTrace();
        }
        // Reached after any caught BankJsonException, so resp gets a non-null list, which is empty
        // if parsing failed before the first item.
        resp.setPlugins(appList);
    }
	
	/**
	 * Public so other code can map a single app object; string fields are looked up with an
	 * empty-string default and numbers with the zero variants, and md5 is read by a literal key
	 * rather than a GameFieldKeys constant.
	 */
	public static PluginData parseAppInfo(final JsonObject appObj){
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
        // The type code defaults to 0 before AppType.from converts it to an enum value.
        appObject.setGameType(AppType.from(getIntOrZero(appObj, GameFieldKeys.gameTypeCode)));
        // parseStringArray accepts a null array as well as an empty one and returns an empty list
        // for both, so setAuth always receives a list.
        appObject.setAuth(parseStringArray(getBundleArray(appObj, GameFieldKeys.authFlag)));
        appObject.setForceUpdate(getIntOr(appObj, GameFieldKeys.fullUrl, 0));
    	return appObject;
    }
	
	/**
	 * Same parse-and-collect loop as loadAppInfos, differing only in the holder type that receives
	 * the list.
	 */
	public static void loadAppInfosAlt(String jsonStr, PluginListHolderData resp){
        List<PluginData> appList = new ArrayList<>();
        try {
            JsonObject respAll  = parse(jsonStr);
            JsonArray dataArray = getDataArray(respAll);
            for(int i=0;i < dataArray.length(); i++) {
            	PluginData itemInfo = parseAppInfo(dataArray.getJsonObject(i));
            	appList.add(itemInfo);
            }
        } catch (BankJsonException e) {
            e.printStackTrace();
        }
        resp.setPlugins(appList);
    }
	
	/**
	 * Casts each element to String; an element whose read or cast throws is printed and skipped,
	 * so the result can be shorter than the input, e.g. ["a", 5, "b"] yields ["a", "b"].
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
