/*
 * Creates a SnappyNioSocket for every requested connection, so each one gets compression,
 * encryption and length framing.
 */
package com.lanvevo.android.net.socket;

import com.alsara.lib.behind.client.socket.Connection;
import com.alsara.lib.behind.client.socket.ConnectionFactory;
import com.alsara.lib.behind.client.socket.SocketListener;

public class NioSocketFactory implements ConnectionFactory {
    @Override
    public Connection create(SocketListener listener) {
        return new SnappyNioSocket(listener);
    }
}
