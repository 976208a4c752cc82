/*
 * Converts FileCenterInfoData to and from a JSON string holding separate upload and download lists
 * of file centers, each center carrying an id and a list of host/port servers. decode parses the
 * root object and hands each array to fromJsonArray, while encode builds both arrays with
 * toJsonArray and hostToJson and serialises the root. Both directions use the keys in
 * RouteConfigKey and keep list order, so one center with one server encodes as
 * {"up":[{"fid":"c1","server":[{"h":"a","p":"80"}]}],"down":[]}.
 */
package com.alsara.lib.behind.client.codec;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.bundle.JsonReader;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.model.info.FileCenterInfoData;

/**
 * Extends JsonReader so its static parse and access helpers can be called without qualification.
 */
public final class RouteConfigCodec extends JsonReader {
    /**
     * The parameter holds JSON text, not raw bytes, and decode passes BankJsonException on to the
     * caller instead of catching it.
     */
    public static FileCenterInfoData decode(final String bytes) throws BankJsonException {
        final JsonObject rootBundle = parseObject(bytes);
        final JsonArray upArray = getBundleArray(rootBundle, RouteConfigKey.KEY_UP);
        final JsonArray downArray = getBundleArray(rootBundle, RouteConfigKey.KEY_DOWN);

        final ImmutableList<FileCenterInfoData.FileCenter> uploadCenters = fromJsonArray(upArray);
        final ImmutableList<FileCenterInfoData.FileCenter> downloadCenters = fromJsonArray(downArray);

        return new FileCenterInfoData(uploadCenters, downloadCenters);
    }

    /**
     * Builds an immutable list of centers in array order. For each element it reads the center id,
     * then walks the nested server array and turns every {h, p} object into a FileServer, keeping
     * the port as a string.
     */
    private static ImmutableList<FileCenterInfoData.FileCenter> fromJsonArray(final JsonArray array) throws BankJsonException, NumberFormatException {
        final ImmutableList.Builder<FileCenterInfoData.FileCenter> builder = new ImmutableList.Builder<>();
        for(int i = 0; i < array.size(); i++) {
            final JsonObject bundle = array.get(i);
            final String centerId = getString(bundle, RouteConfigKey.KEY_ID);

            final JsonArray serverArr = getBundleArray(bundle, RouteConfigKey.KEY_SERVER);
            final ImmutableList.Builder<FileCenterInfoData.FileServer> serverBuilder = new ImmutableList.Builder<>();
            for(int j = 0; j < serverArr.size(); j++) {
                final JsonObject hostBundle = serverArr.get(j);
                final String h = getString(hostBundle, RouteConfigKey.KEY_HOST);
                final String p = getString(hostBundle, RouteConfigKey.KEY_PORT);

                serverBuilder.add(new FileCenterInfoData.FileServer(h, p));
            }

            final ImmutableList<FileCenterInfoData.FileServer> htList = serverBuilder.build();
            builder.add(new FileCenterInfoData.FileCenter(centerId, htList));
        }

        return builder.build();
    }

    /**
     * Writes the upload list under up and the download list under down, the inverse of decode.
     */
    public static String encode(final FileCenterInfoData routeConfig) {
        final JsonArray uArr = toJsonArray(routeConfig.getUploadCenters());
        final JsonArray dArr = toJsonArray(routeConfig.getDownloadCenters());

        final JsonObject rootBundle = newObject();
        putArray(rootBundle, RouteConfigKey.KEY_UP, uArr);
        putArray(rootBundle, RouteConfigKey.KEY_DOWN, dArr);

        return rootBundle.toString();
    }

    /**
     * Serves both the upload and the download lists, despite the parameter name. For each center
     * it writes fid and a server array built element by element with hostToJson.
     */
    private static JsonArray toJsonArray(final ImmutableList<FileCenterInfoData.FileCenter> uploadCenters) {
        final JsonArray array = newArray();
        for (FileCenterInfoData.FileCenter fid : uploadCenters) {
            final JsonObject bundle = newObject();
            final String centerId = fid.getCenterId();
            final ImmutableList<FileCenterInfoData.FileServer> fileServers = fid.getFileServers();
            final JsonArray serverArr = newArray();
            for (FileCenterInfoData.FileServer fileServer : fileServers) {
                final JsonObject hostBundle = hostToJson(fileServer);
                serverArr.add(hostBundle);
            }

            bundle.put(RouteConfigKey.KEY_ID, centerId);
            bundle.put(RouteConfigKey.KEY_SERVER, serverArr);
            array.add(bundle);
        }

        return array;
    }

    /**
     * Writes host under h and port under p, the same keys fromJsonArray reads back.
     */
    private static JsonObject hostToJson(final FileCenterInfoData.FileServer fileServer) {
        return new ModelBuilder().put(RouteConfigKey.KEY_HOST, fileServer.getHost())
                .put(RouteConfigKey.KEY_PORT, fileServer.getPort())
                .getBundle();
    }


    /**
     * Changing any of these keys breaks decoding of text encoded earlier, such as the string
     * SettingsRecord keeps at index 21.
     */
    private interface RouteConfigKey {
        String KEY_UP = "up"; // JSONArray
        String KEY_DOWN = "down"; // JSONArray
        String KEY_ID = "fid";
        String KEY_SERVER = "server"; // JSONArray
        String KEY_HOST = "h";
        String KEY_PORT = "p";
    }
}
