/*
 * Builds a JSON array of app entries for a game-info request. Each entry holds the app id under
 * app_id and a test flag under test, encoded as 1 or 0. One constructor adds one entry per map
 * pair in the map's iteration order, and the other adds a single entry; both then store the client
 * type. For example, a map of a1 to true gives one entry with app_id a1 and test 1.
 */
package com.lanvevo.game;

import com.alsara.lib.behind.client.datamodel.enums.ClientType;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.JsonArray;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GameInfoByIdRequestData {

    /**
     * This field is public and non-final, so callers can replace the client type after
     * construction, and getClientType reads the same field.
     */
    public ClientType clientType;
    private final JsonArray appIds;



    public GameInfoByIdRequestData(Map<String,Boolean> appIdtest, ClientType clientType) {
        Set<Map.Entry<String, Boolean>> entrySet = appIdtest.entrySet();
        Iterator<Map.Entry<String, Boolean>> iterator = entrySet.iterator();
        this. appIds = ModelFactory.newArray();
        while (iterator.hasNext()) {
            Map.Entry<String, Boolean> next = iterator.next();
            final ModelBuilder builder = new ModelBuilder();
            builder.put("app_id", next.getKey());
            // The Boolean value is unboxed here, so a null value in the map throws
            // NullPointerException before the entry is added.
            builder.put("test", next.getValue() ? 1 : 0);
            this.appIds.add(builder.getBundle());
        }
        this.clientType = clientType;
    }

    public GameInfoByIdRequestData(String appId, boolean test, ClientType clientType) {
        this.appIds = ModelFactory.newArray();
        final ModelBuilder builder = new ModelBuilder();
        builder.put("app_id", appId);
        builder.put("test", test ? 1 : 0);
        this.appIds.add(builder.getBundle());
        this.clientType = clientType;
    }

    public JsonArray getAppIds() {
        return appIds;
    }

    public ClientType getClientType() {
        return clientType;
    }

    @Override
    public String toString() {
        // The client type is left out of the text, so log output cannot tell the types apart.
        return "GameInfoByIdRequestData{" +
                "appIds='" + appIds + '\'' +
                '}';
    }
}
