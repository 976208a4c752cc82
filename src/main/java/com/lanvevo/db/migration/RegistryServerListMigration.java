/*
 * Reads the metoo_server_info row whose first_id and second_id are both '0', URL-decodes it and
 * takes the JSON "data" array. It turns each entry's ip and port into an object with keys "h" and
 * "p", collected under "skt". It stores the URL-encoded result in metoo_registry, then adds
 * setRegistryVersionSql(16). With no matching row or a parse failure, the array is empty, so the
 * stored value holds an empty skt list.
 */
package com.lanvevo.db.migration;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;
import com.alsara.lib.behind.client.util.Logger;

import java.util.List;

class RegistryServerListMigration extends DatabaseMigration{

    RegistryServerListMigration(SqlDatabase db) {
        super(db);
    }

    @Override
    public void migrate() {
        final JsonArray old = readServerData();
        final JsonObject skt = buildServerList(old);

        // registry key 16 stores the socket server list
        final String sql = "INSERT OR REPLACE INTO `metoo_registry` (`key` , `value`) VALUES (16, '"
                + UrlHelper.encode(skt.toString()) + "')";

        // The registry row comes first in the list, and the version statement comes second.
        executeAll(ImmutableList.of(sql, setRegistryVersionSql(16)));
    }

    /**
     * Starts from an empty array, so every failure path returns an empty array rather than null.
     */
    private JsonArray readServerData() {
        JsonArray data = ModelFactory.newArray();
        final String sql = "SELECT `data` FROM `metoo_server_info` WHERE `first_id` = '0' AND `second_id` = '0'";
        final List<String> list = queryStrings(sql);
        if (!list.isEmpty()) {
            // Only the first returned row is used when more than one matches.
            final String raw = list.get(0);
            final String value = UrlHelper.decode(raw);
            try {
                final JsonObject info = ModelFactory.parseBundle(value);
                data = info.getArray("data");
            } catch (BankJsonException e) {
                Logger.logError(e);
            }
        }
        return data;
    }

    private JsonObject buildServerList(JsonArray data) {
        final JsonObject raw = ModelFactory.newBundle();
        final JsonArray sockets = ModelFactory.newArray();
        for (int i = 0; i < data.length(); i++) {
            final JsonObject id = ModelReader.getBundleAt(data, i);
            final String host = ModelReader.getString(id, "ip");
            // This helper takes the key first and the bundle second, the reverse of getString
            // above.
            final int port = ModelReader.getIntLegacy("port", id);
            final JsonObject skt = ModelFactory.newBundle();
            skt.put("h", host);
            skt.put("p", port);
            sockets.add(skt);
        }
        raw.put("skt", sockets);
        return raw;
    }

}
