// Stands in for the chat server the app talks to (socket and HTTP), on 127.0.0.1; see README.
package com.alsara.lib.stub.server;

import java.io.Closeable;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat server's stand-in: the socket side (StandInServer) and the HTTP side (StandInHttp) on
 * 127.0.0.1, the accounts they share, and the desks that answer each area's tags and paths.
 * The app reaches it through its own server setting, the address "127.0.0.1:port" of the HTTP
 * side. Request bodies are encrypted with a key the stand-in makes at its start, which the app
 * holds in its own key store (EncryptedKeyStore.saveKey).
 */
public final class StandIn implements Closeable {

    private final StandInServer socket;
    private final StandInHttp http;
    private final Accounts accounts;
    private final byte[] sharedKey = new byte[16];
    private final List<Desk> desks = new ArrayList<>();

    private StandIn() throws IOException {
        new SecureRandom().nextBytes(sharedKey);
        socket = StandInServer.start(0);
        http = new StandInHttp(sharedKey);
        accounts = new Accounts(socket);
        // One line a desk.
        install(new LoginDesk());
        install(new ContactDesk());
        install(new WalletDesk());
        install(new SettingsDesk());
        install(new AppsDesk());
        install(new GroupDesk());
        install(new ChatDesk());
        install(new CallDesk());
        install(new SecuredDesk());
    }

    private void install(Desk desk) {
        desks.add(desk);
        desk.install(this);
    }

    /** Starts both sides on free ports of 127.0.0.1 with every desk installed. */
    public static StandIn start() throws IOException {
        return new StandIn();
    }

    public StandInServer socket() {
        return socket;
    }

    public StandInHttp http() {
        return http;
    }

    public Accounts accounts() {
        return accounts;
    }

    /** The address for the app's server setting: "127.0.0.1:port" of the HTTP side. */
    public String address() {
        return "127.0.0.1:" + http.getListeningPort();
    }

    public byte[] sharedKey() {
        return sharedKey.clone();
    }

    /** The installed desk of the given class, for a run's own calls (a test giving a balance). */
    public <T extends Desk> T desk(Class<T> type) {
        for (Desk desk : desks) {
            if (type.isInstance(desk)) {
                return type.cast(desk);
            }
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        http.stop();
        socket.close();
    }
}
