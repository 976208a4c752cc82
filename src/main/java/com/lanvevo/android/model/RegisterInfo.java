/*
 * Stores the state of a registration in progress (number, password, country code, captcha and two
 * flags) and converts it to and from JSON through JsonUtil. toJson writes every field, with empty
 * strings in place of null text, and fromJson reads them back under the same keys.
 */
package com.lanvevo.android.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import com.lanvevo.android.cache.CacheUtils.JsonUtil;
import com.lanvevo.android.cache.CacheUtils.ExceptionUtils;

public class RegisterInfo {

    private String number;
    private String password;
    private String countryCode;
    private String captcha;
    private boolean hadPassword;
    private boolean registered;

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the hadPassword flag; no getter here returns the password string.
     */
    public boolean getPassword() {
        return hadPassword;
    }

    public void setHadPassword(boolean hadPassword) {
        this.hadPassword = hadPassword;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean isRegistered) {
        this.registered = isRegistered;
    }

    /**
     * Returns an empty string if JsonUtil throws.
     */
    public String toJson() {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("NUMBERKEY", this.number == null ? "" : this.number);
        map.put("USERPASSWORDKEY", this.password == null ? "" : this.password);
        map.put("CAPTCHAKEY", this.captcha == null ? "" : this.captcha);
        map.put("COUNTRYCODEKEY", this.countryCode == null ? "" : this.countryCode);
        map.put("ISHADPASSWORDKEY", this.hadPassword);
        map.put("ISREGISTEREDKEY", this.registered);
        String json = "";
        try {
            json = JsonUtil.mapToJson(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Null input gives null. A JSON string that fails to parse gives a new RegisterInfo with every
     * field at its default, so callers cannot tell a bad blob from a blank record.
     */
    public static RegisterInfo fromJson(String json) {
        RegisterInfo registerInfo = null;
        if (json == null) {

        } else {
            Map<Object, Object> map = null;
            try {
                map = JsonUtil.jsonToMap(json);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (map == null) {
                registerInfo = new RegisterInfo();

            } else {
                registerInfo = new RegisterInfo();
                // The fields are set in order inside one try block. If a cast or parse throws, the
                // fields before it keep their values, the rest stay at defaults, and the partly
                // filled object is still returned.
                try {
                    registerInfo.setNumber((String) (map.get("NUMBERKEY")));
                    registerInfo.setPassword((String) (map.get("USERPASSWORDKEY")));
                    registerInfo.setCaptcha((String) (map.get("CAPTCHAKEY")));
                    registerInfo.setCountryCode((String) (map.get("COUNTRYCODEKEY")));
                    registerInfo.setHadPassword(ExceptionUtils.parseBoolean((String) map.get("ISHADPASSWORDKEY")));
                    registerInfo.setRegistered(ExceptionUtils.parseBoolean((String) map.get("ISREGISTEREDKEY")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return registerInfo;
    }

}
