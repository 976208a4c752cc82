// Stand-in for Huawei HMS's HuaweiPush (HMS is not served by Maven Central). The token is one of
// this stand-in's own making, kept per app, and handed back through a PendingResult.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

import java.util.UUID;

public class HuaweiPush {
    public static final Api<Api<?>> PUSH_API = new Api<>("HuaweiPush.API");
    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

    public static class HuaweiPushApi {
        private static final String PREFS = "hms_push_stand_in";

        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            SharedPreferences prefs = client.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", token).apply();
            }
            return new PendingResult<>(new TokenResult(new TokenResp(token)));
        }

        public void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
            client.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putBoolean("receive_normal_msg", enable).apply();
        }
    }
}
