/*
 * Holds a single push channel chosen at construction and forwards every push operation to it. The
 * constructor checks MiPushRegistrar.hasSysProp first, then HwPush.isHuaWei, and otherwise falls
 * back to XGPushService, recording a matching channel type code. Each forwarding method does
 * nothing when no channel is set.
 */
package com.dorlavo.im.messagepush;

import com.dorlavo.im.messagepush.hwpush.HwPush;
import com.dorlavo.im.messagepush.mipush.MiPushRegistrar;
import com.dorlavo.im.messagepush.xgpush.XGPushService;

public class PushManager {
    /**
     * Set together with channel in the constructor: 2, 3 or 4, depending on the branch taken.
     */
    private int channelType;
    private PushChannel channel;

    public int getChannelType() {
        return channelType;
    }

    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized, which happens on the first getInstance
         * call; class initialization runs only once.
         */
        private static final PushManager instance = new PushManager();
    }

    public PushManager() {
        if (MiPushRegistrar.hasSysProp()) {
            channel = new MiPushRegistrar();
            channelType = 2;
        } else if (HwPush.isHuaWei()) {
            channel = new HwPush();
            channelType = 3;
        } else {
            channel = new XGPushService();
            channelType = 4;
        }
    }

    public void clearToken() {
        if (channel != null)
            channel.clearToken();
    }

    public void setToken(String token) {
        if (channel != null)
            channel.setToken(token);
    }

    public void sendTokenToServer() {
        if (channel != null)
            channel.sendTokenToServer();
    }

    public static PushManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Evaluates the system property check again instead of reading channelType.
     */
    public boolean isNotMiPush() {
        return !MiPushRegistrar.hasSysProp();
    }

    public void clearNotification() {
        if (channel != null) {
            channel.clearNotification();
        }
    }

    public void unRegisterPush() {
        if (channel != null) {
            channel.unRegisterPush();
        }
    }

    public void registerPush() {
        // A channel already in SENDING status is not asked to register again, so repeated calls
        // during a registration are ignored.
        if (channel != null && channel.getRegisterStatus() != RegisterStatus.SENDING) {
            channel.registerPush();
        }
    }

    public void setRegisterStatus(RegisterStatus status) {
        if (channel != null) {
            channel.setRegisterStatus(status);
        }
    }

    public RegisterStatus getRegisterStatus() {
        return channel != null ? channel.getRegisterStatus() : RegisterStatus.GENERAL;
    }
}
