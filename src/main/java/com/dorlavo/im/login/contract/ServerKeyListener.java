/*
 * Asks the host to fetch the server public key and report back through the callback's success
 * flag.
 */
package com.dorlavo.im.login.contract;

public interface ServerKeyListener {
    void onRequestServerPublicKey(LoginResultCallback cb);
}
