package com.dorlavo.im.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.f.connection.NetworkStateHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final List<NetworkChangeListener> listeners = new CopyOnWriteArrayList<NetworkChangeListener>();
    private final String action = "android.net.conn.CONNECTIVITY_CHANGE";

    public NetworkChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (action.equalsIgnoreCase(intent.getAction())) {
            if (!NetworkUtils.isNetworkConnected()) {
                NetworkStateHandler.onNetworkDisconnected();
            } else if (NetworkUtils.isWifi()) {
                NetworkStateHandler.onWifiConnected();
            } else {
                NetworkStateHandler.onDataConnected();
            }
            notifyListeners();
        }
    }

    public static void addListener(final NetworkChangeListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(final NetworkChangeListener listener) {
        listeners.remove(listener);
    }

    private static void notifyListeners() {
        for (final NetworkChangeListener listener : listeners) {
            listener.onChanged();
        }
    }

    public static interface NetworkChangeListener {

        void onChanged();
    }


}
