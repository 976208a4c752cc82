/*
 * Turns a response whose data array lists banner entries into GameBanner objects and sets them on
 * GameBannerListResponseData. Unlike most parsers here, nothing is caught, so any
 * BankJsonException reaches the caller and the banner list is left unset.
 */
package com.lanvevo.f.o.a.b.d.detailparse;

import com.lanvevo.constants.game.PlatformLinkEnums;
import com.lanvevo.gameinfo.response.GameBannerListResponseData;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public final class UrlListParser extends JsonHelper {

    public static void loadUrls(String jsonStr, final GameBannerListResponseData resp)throws BankJsonException {
        JsonObject respAll=parse(jsonStr);
        JsonArray dataArray=getDataArray(respAll);
        // Presized to the array length, since exactly one banner is added per element.
        List<GameBannerListResponseData.GameBanner> uList=new ArrayList<>(dataArray.length());
        for(int i=0;i<dataArray.length();i++)
        {
            JsonObject cItem=dataArray.getJsonObject(i);
            // Every field is read without a default, so absent keys follow JsonHelper's plain
            // getters.
            long cId=getLong(cItem,"id");
            String cPt=getString(cItem,"pt");
            String cUrl=getString(cItem,"url");
            // The integer url_type is converted to a LinkType through from.
            PlatformLinkEnums.PlatformLinkHolder.LinkType cLinkType= PlatformLinkEnums.PlatformLinkHolder.LinkType.from(getInt(cItem,"url_type"));
            String cAppId=getString(cItem,"app_id");
            uList.add(new GameBannerListResponseData.GameBanner(cId,cPt,cUrl,cLinkType,cAppId));
        }
        resp.setBannerList(uList);
    }

}
