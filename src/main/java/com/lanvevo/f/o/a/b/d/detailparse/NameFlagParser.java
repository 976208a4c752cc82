/*
 * Reads a response whose data array holds pairs of app id and offline flag into AppletNameItem
 * objects and stores them on AppletNameListResponseData; loadFlags loops and passes each element
 * to parseFlag.
 */
package com.lanvevo.f.o.a.b.d.detailparse;

import com.lanvevo.constants.game.OfflineConstants;
import com.lanvevo.gameinfo.response.AppletNameListResponseData;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public final class NameFlagParser extends JsonHelper {

    /**
     * Despite the throws clause, BankJsonException is caught and printed here, and the items read
     * before the failure are still set on resp.
     */
    public static void loadFlags(String jsonStr, final AppletNameListResponseData resp)throws BankJsonException {
        List<AppletNameListResponseData.AppletNameItem> resultList=new ArrayList<>();
        try {
            JsonArray dataArray=getDataArray(parse(jsonStr));
            for (int i = 0; i < dataArray.length(); i++) {
                resultList.add(parseFlag(dataArray.getJsonObject(i)));
            }
        } catch (BankJsonException e) {
            e.printStackTrace();
        }
        resp.setAppletItemList(resultList);
    }

    /**
     * Neither lookup has a default: the id comes from getString and the flag from getBoolean, both
     * keyed by OfflineConstants.OfflineKeys.
     */
    public static AppletNameListResponseData.AppletNameItem parseFlag(final JsonObject flagObj){
        String aId= getString(flagObj, OfflineConstants.OfflineKeys.appId);
        boolean oFlag=getBoolean(flagObj,OfflineConstants.OfflineKeys.offlineFlag);
        return new AppletNameListResponseData.AppletNameItem(aId,oFlag);
    }

}
