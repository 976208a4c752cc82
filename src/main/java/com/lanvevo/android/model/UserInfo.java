/*
 * Holds a numeric user key and a test-user flag, and converts them to and from JSON through
 * JsonUtil under USER_KEY and IS_TEST_USER.
 */
package com.lanvevo.android.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import com.lanvevo.android.cache.CacheUtils.JsonUtil;

public class UserInfo {

    private long userKey;
    private boolean isTestUser;

    public UserInfo() {

    }

    public UserInfo(long key, boolean isTestUser) {
        super();
        this.userKey = key;
        this.isTestUser = isTestUser;
    }

    public long getUserKey() {
        return userKey;
    }

    public void setUserKey(long userKey) {
        this.userKey = userKey;
    }

    public boolean isTestUserFlag() {
        return isTestUser;
    }

    public void setTestUser(boolean isTestUser) {
        this.isTestUser = isTestUser;
    }

    /**
     * The key and flag go in as boxed Long and Boolean values. If JsonUtil throws, an empty string
     * is returned.
     */
    public String toJson() {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("USER_KEY", this.userKey);
        map.put("IS_TEST_USER", this.isTestUser);
        String json = "";
        try {
            json = JsonUtil.mapToJson(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns null for null input or JSON that fails to parse. Values are read through toString,
     * so both numbers and strings such as 42 and true parse. A missing key or bad number is caught
     * and leaves that field and any after it at 0 or false, but the object is still returned.
     */
    public static UserInfo fromJson(String json) {
        UserInfo userInfo = null;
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
                userInfo = new UserInfo();
                try {
                    userInfo.setUserKey(Long.parseLong((map.get("USER_KEY").toString())));
                    userInfo.setTestUser(Boolean.parseBoolean((map.get("IS_TEST_USER").toString())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return userInfo;
    }

}
