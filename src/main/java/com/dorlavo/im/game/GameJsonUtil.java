/*
 * Reads one string field out of a JSON text and builds the small pay JSON objects that carry a
 * game id. Every method catches JSONException, prints it and still returns a value. The reader
 * returns an empty string for empty input, a missing key or bad JSON. The builders return the
 * object as filled so far.
 */
package com.dorlavo.im.game;

import com.alsara.lib.behind.client.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GameJsonUtil {
    public static String getJsonField(String gameJson, String key) {
        String result = "";
        try {
            // Null or empty input returns "" without parsing, so callers never get null back.
            if (StringUtils.isEmpty(gameJson)) {
                return result;
            }
            JSONObject jsonObject = new JSONObject(gameJson);
            if (jsonObject.has(key)) {
                result = jsonObject.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String buildPayJson(String gameId, String payInfo) {
        JSONObject object = new JSONObject();
        try {
            object.put("appId", gameId);
            object.put("payInfo", payInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Same as buildPayJson, with one more field, "tunnel".
     */
    public static String buildPayJsonWithTunnel(String gameId, String payInfo, String tunnel) {
        JSONObject object = new JSONObject();
        try {
            object.put("appId", gameId);
            object.put("payInfo", payInfo);
            object.put("tunnel", tunnel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
