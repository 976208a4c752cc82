/*
 * Keeps one receiver per registered context in a static map and one static listener list that all
 * receivers share. Each connectivity broadcast a receiver gets becomes a single NetUtils reading,
 * which is then fanned out to the whole list. With several contexts registered, each of their
 * receivers notifies every listener. The Context and NetStateListener overloads of register and
 * unregister act on different collections.
 */
package com.dorlavo.im.redpacketui.netstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches connectivity for the contexts registered with register(Context) and tells every
 * registered NetStateListener when the connection comes or goes.
 */
public class NetStateReceiver extends BroadcastReceiver {

    /**
     * Weak keys: the map by itself does not keep a context alive.
     */
    private static final Map<Context, NetStateReceiver> receivers = new WeakHashMap<>();
    /**
     * Copy-on-write, so listeners may be added or removed while onReceive is iterating over them.
     */
    private static final List<NetStateListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized void register(Context context) {
        // A context already in the map is skipped, so registering it twice leaves a single
        // receiver.
        if (!receivers.containsKey(context)) {
            NetStateReceiver receiver = new NetStateReceiver();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            receivers.put(context, receiver);
        }
    }

    public static synchronized void unregister(Context context) {
        NetStateReceiver receiver = receivers.remove(context);
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // already unregistered by the system
            }
        }
    }

    public static void addListener(NetStateListener listener) {
        // Null listeners and listeners equal to one already in the list are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void register(NetStateListener listener) {
        addListener(listener);
    }

    public static void setNetStateListener(NetStateListener listener) {
        addListener(listener);
    }

    public static void removeListener(NetStateListener listener) {
        listeners.remove(listener);
    }

    public static void unregister(NetStateListener listener) {
        removeListener(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        // Read once per broadcast, so every listener sees the same state.
        NetUtils.NetStateInfo info = NetUtils.getNetStateInfo(context);
        for (NetStateListener listener : listeners) {
            if (info == NetUtils.NetStateInfo.NONE) {
                listener.onNetDisconnected();
            } else {
                listener.onNetConnected(info);
            }
        }
    }
}
