/*
 * Converts a username and password to and from JSON through JsonUtil, under the keys USERNAMEKEY
 * and USERPASSWORDKEY.
 */
package com.lanvevo.android.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import com.lanvevo.android.cache.CacheUtils.JsonUtil;

/**
 * 保存用户登录相关的信息：用户名和密码
 */
public class LoginCredentials {

    private String username;
    private String password;

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Null fields are written as empty strings. If JsonUtil throws, the result is an empty string
     * rather than null.
     */
    public String toJson() {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("USERNAMEKEY", this.username == null ? "" : this.username);
        map.put("USERPASSWORDKEY", this.password == null ? "" : this.password);
        String json = "";
        try {
            json = JsonUtil.mapToJson(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns null for null input or when parsing fails. Otherwise both fields are copied as they
     * are, so a missing key leaves that field null, and a value that is not a string throws
     * ClassCastException.
     */
    public static LoginCredentials fromJson(String json) {
        LoginCredentials loginCredentials = null;
        if (json == null) {
        } else {
            Map<Object, Object> map = null;
            try {
                map = JsonUtil.jsonToMap(json);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (map == null) {

            } else {
                loginCredentials = new LoginCredentials();
                loginCredentials.setUsername((String) map.get("USERNAMEKEY"));
                loginCredentials.setPassword((String) map.get("USERPASSWORDKEY"));
            }
        }
        return loginCredentials;
    }

}
