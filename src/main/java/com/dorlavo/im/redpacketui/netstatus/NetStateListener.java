package com.dorlavo.im.redpacketui.netstatus;

/**
 * Told by NetStateReceiver when the device gets or loses a network connection.
 */
public abstract class NetStateListener {

    public void onNetConnected(NetUtils.NetStateInfo netStateInfo) {
    }

    public void onNetDisconnected() {
    }
}
