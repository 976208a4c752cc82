/*
 * Maps each element of a response's data array to a BannerInfo built from id, platform code, image
 * URL, app id and H5 link, then stores the list on DiscoveryBannerResponseData. Any
 * BankJsonException propagates and leaves the list unset.
 */
package com.lanvevo.f.o.a.b.d.listparse;

import com.lanvevo.f.n.banner.BannerInfo;
import com.lanvevo.bot.type.AppPlatform;
import com.lanvevo.discovery.response.DiscoveryBannerResponseData;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public final class AppListParser extends JsonHelper {

    public static void parseApps(final String jsonStr, final DiscoveryBannerResponseData respData) throws BankJsonException{
        JsonArray jArray=getDataArray(parse(jsonStr));
        List<BannerInfo> appList=new ArrayList<>(jArray.length());
        for(int i=0;i<jArray.length();i++)
        {
            JsonObject cObj=jArray.getJsonObject(i);
            // The id and the gtp code default to 0, while the three strings use plain getString
            // without a default.
            int bId=getIntOrZero(cObj,"id");
            // AppPlatform.from turns the integer code, 0 when absent, into a platform value.
            AppPlatform gamePlatform=AppPlatform.from(getIntOrZero(cObj,"gtp"));
            String bImgUrl=getString(cObj,"img");
            String bAppId=getString(cObj,"app_id");
            String bH5Link=getString(cObj,"h5_link");
            appList.add(new BannerInfo(bId,gamePlatform,bImgUrl,bAppId,bH5Link));
        }
        respData.setBannerInfoList(appList);
    }

}
