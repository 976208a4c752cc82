package com.alsara.lib.behind.client.socket;

/**
 * Listener for network type transitions.
 */
public interface NetworkStateListener {
    /**
     * Called when the network type changes.
     *
     * @param previousType the previous network type.
     * @param currentType  the current network type.
     */
    void onNetworkTypeChanged(NetworkType previousType, NetworkType currentType);
}
