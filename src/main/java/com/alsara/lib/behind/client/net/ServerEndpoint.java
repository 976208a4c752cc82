package com.alsara.lib.behind.client.net;

/**
 * A socket server to connect to: host name or address, and port.
 */
public final class ServerEndpoint {

    private final String host;
    private final int port;

    public ServerEndpoint(final String host, final int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
