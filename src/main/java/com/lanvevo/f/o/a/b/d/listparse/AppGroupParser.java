/*
 * Splits the data object of a discovery response into three recommended lists read from the arrays
 * g, a and b, mapping them to games, applets and bots through readers in other packages. Each list
 * is set on respData as soon as it is built, in the order g, a, b. Nothing is caught, so an
 * exception part way through leaves the earlier lists set and the later ones untouched.
 */
package com.lanvevo.f.o.a.b.d.listparse;

import com.lanvevo.app.Marker2;
import com.lanvevo.app.protocol.response.data.parser.applet.GameApplyParser;
import com.lanvevo.core.net.api.response.parser.game.GameInfoReader;
import com.lanvevo.core.server.api.http.parser.bills.BillParser;
import com.lanvevo.discovery.response.DiscoveryRecommendListResponseData;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public final class AppGroupParser extends JsonHelper {

    public static void parseGroups(final String jsonStr, final DiscoveryRecommendListResponseData respData) throws BankJsonException{
        JsonObject dataObj= getDataObject(parse(jsonStr));

        // Expects the g, a and b arrays to be present, since each array's length is read directly.
        JsonArray gArray=dataObj.getJsonArray("g");
        // Presized to the array length, since one entry is added per element.
        List<Marker2> recGamesList=new ArrayList<>(gArray.length());
        for(int i=0;i<gArray.length();i++)
        {
            JsonObject cGameObj=gArray.getJsonObject(i);
            // Games, applets and bots share the Marker2 list type but each is built by its
            // own reader.
            recGamesList.add(GameInfoReader.readGameInfo(cGameObj));
        }
        respData.setGameInfoList(recGamesList);

        // Applets are built by GameApplyParser.parseGameApply.
        JsonArray aArray=dataObj.getJsonArray("a");
        List<Marker2> recAppletsList=new ArrayList<>(aArray.length());
        for(int i=0;i<aArray.length();i++)
        {
            JsonObject cAppletObj=aArray.getJsonObject(i);
            recAppletsList.add(GameApplyParser.parseGameApply(cAppletObj));
        }
        respData.setAppletInfoList(recAppletsList);

        // Bots are built by BillParser.parseBot and stored as the bot user list.
        JsonArray bArray=dataObj.getJsonArray("b");
        List<Marker2> recBotsList=new ArrayList<>(bArray.length());
        for(int i=0;i<bArray.length();i++)
        {
            JsonObject cBotObj=bArray.getJsonObject(i);
            recBotsList.add(BillParser.parseBot(cBotObj));
        }
        respData.setCxBotUserList(recBotsList);

    }

}
