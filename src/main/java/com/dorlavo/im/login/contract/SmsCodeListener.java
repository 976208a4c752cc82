/*
 * Sends and verifies SMS codes; LoginFormController sends parsed numbers but checks using the
 * stripped strings.
 */
package com.dorlavo.im.login.contract;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public interface SmsCodeListener {
    void sendSmsCode(long phoneNumber, int districtNo, boolean checkHasLoggedin, LoginResultCallback<BaseMessage> cb);

    void checkSmsCode(String districtNo, String phoneNo, String smsCode, boolean checkHasLoggedin);
}
