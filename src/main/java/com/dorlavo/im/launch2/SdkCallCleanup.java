/*
 * When a call ends because it was cancelled, timed out, or accepted or rejected on another device,
 * this drops StatusProxy's held alert and stops any vibration; a null code or any other code
 * leaves both alone.
 */
package com.dorlavo.im.launch2;

import com.lanvevo.call.model.CallResultCode;
import com.dorlavo.im.chat.sound.ShakeManager;

public class SdkCallCleanup {

    /**
     * <br/>简要描述: 清理待处理的Action(数据包或震动) 和震动提示
     */
    public static void clearOnCallEnd(CallResultCode resultCode) {
        if (resultCode == null || (resultCode != CallResultCode.REQUEST_CANCEL
                && resultCode != CallResultCode.RESPONSE_TIME_OUT
                && resultCode != CallResultCode.RESPONSE_ACCEPT_BY_OTHER_DEVICE
                && resultCode != CallResultCode.RESPONSE_REJECT_BY_OTHER_DEVICE)) {
            return;
        }

        StatusProxy.getInstance().clearPendingAction();
        ShakeManager.getInstance().cancelVibrate();
    }

}
