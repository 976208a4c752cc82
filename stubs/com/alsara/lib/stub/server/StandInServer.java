// Stands in for the chat server that the app's socket client (com.alsara.lib.behind.client.socket) talks to.
package com.alsara.lib.stub.server;

import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.lanvevo.android.compress.SnappyCompressor;
import com.lanvevo.android.compress.SnappyDecompressor;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A socket server on localhost speaking the client's framing: each packet is a 4-byte big-endian
 * length and a Snappy-compressed JSON text (LengthPrefixedNioSocket, SnappyNioSocket), the text one
 * object {"TAG": {body}} (ProtocolRequest.toMessage) that both sides dispatch by its first key,
 * upper-cased (DefaultActionRegistry). The RSA/AES layer of EncryptedNioSocket is not spoken: its
 * keys are hidden in the client. Accounts, sessions and undelivered messages live in memory.
 */
public final class StandInServer implements Closeable {

    /** A request handler for one tag; the body is the object under the tag. */
    private interface Handler {
        void handle(Client client, JsonObject body) throws IOException;
    }

    /** A desk's handler for one tag: the sending user and the body under the tag. */
    public interface SocketHandler {
        void handle(long fromUserId, JsonObject body) throws IOException;
    }

    private final ServerSocket serverSocket;
    private final ExecutorService threads = Executors.newCachedThreadPool();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Random nonces = new SecureRandom();
    private final Map<String, SocketHandler> socketHandlers = new HashMap<>();
    /** Accounts that may log in: user id to login token. */
    private final Map<Long, String> tokens = new ConcurrentHashMap<>();
    /** Logged-in connections by user id. */
    private final Map<Long, Client> online = new ConcurrentHashMap<>();
    /** When each user's last connection closed. */
    private final Map<Long, Long> lastSeen = new ConcurrentHashMap<>();
    /** Messages for users not online, delivered when they log in. */
    private final Map<Long, List<JsonObject>> undelivered = new ConcurrentHashMap<>();

    private StandInServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        handlers.put("AUTH", this::login);
        handlers.put("TM", this::relay);
    }

    /** Starts accepting on 127.0.0.1; port 0 takes a free port (see getPort). */
    public static StandInServer start(int port) throws IOException {
        final StandInServer server = new StandInServer(port);
        server.threads.execute(server::acceptLoop);
        return server;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Registers an account the AUTH request can log in with; a null token logs it in no more. */
    public void addAccount(long userId, String token) {
        if (token == null) {
            tokens.remove(userId);
        } else {
            tokens.put(userId, token);
        }
    }

    /** Answers the tag with the handler, in place of any handler it had. */
    public void on(String tag, SocketHandler handler) {
        socketHandlers.put(tag.toUpperCase(Locale.US), handler);
        handlers.put(tag.toUpperCase(Locale.US), (client, body) -> handler.handle(client.userId, body));
    }

    /** The handler a desk gave the tag with on(), for a later desk to hand other packets on to; or null. */
    public SocketHandler handler(String tag) {
        return socketHandlers.get(tag.toUpperCase(Locale.US));
    }

    /** Sends {"TAG": body} to the user's connection, or keeps it until the user logs in. */
    public void deliver(long userId, String tag, JsonObject body) throws IOException {
        final JsonObject message = packet(tag, body);
        final Client receiver = online.get(userId);
        if (receiver != null) {
            receiver.send(message);
        } else {
            undelivered.computeIfAbsent(userId, k -> new ArrayList<>()).add(message);
        }
    }

    /** Breaks the user's connection, as a network fault does. */
    public void drop(long userId) {
        final Client client = online.get(userId);
        if (client != null) {
            client.close();
        }
    }

    public boolean isOnline(long userId) {
        return online.containsKey(userId);
    }

    /** When the user's last connection closed; 0 if none has. */
    public long lastSeen(long userId) {
        return lastSeen.getOrDefault(userId, 0L);
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        for (Client client : online.values()) {
            client.close();
        }
        threads.shutdownNow();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Client client = new Client(serverSocket.accept());
                threads.execute(client::readLoop);
            } catch (IOException e) {
                return;
            }
        }
    }

    /** AUTH {msuid, tk, dev, devuuid, mct}: checks the token, binds the connection to the user. */
    private void login(Client client, JsonObject body) throws IOException {
        final long userId = ModelReader.getLong(body, "msuid");
        final String token = ModelReader.getString(body, "tk");
        if (token == null || !token.equals(tokens.get(userId))) {
            client.close();
            return;
        }
        client.userId = userId;
        final Client previous = online.put(userId, client);
        if (previous != null && previous != client) {
            previous.close();
        }
        // The client's PairParser reads the session's nonce under a key its code hides (""): the
        // reply gives it there, and the same value is what the parser reads as id and cipher.
        client.send(packet("AUTH", new JsonObject().put("msuid", userId)
                .put("", 1 + nonces.nextInt(Integer.MAX_VALUE - 1))));
        final List<JsonObject> waiting = undelivered.remove(userId);
        if (waiting != null) {
            for (JsonObject message : waiting) {
                client.send(message);
            }
        }
    }

    /**
     * TM {mstuid, msg, ...}: a message to the user mstuid. The sender (msuid) is the logged-in
     * user of the connection; the message goes to the target's connection, or waits for its login.
     */
    private void relay(Client client, JsonObject body) throws IOException {
        final long target = ModelReader.getLong(body, "mstuid");
        body.put("msuid", client.userId);
        deliver(target, "TM", body);
    }

    private static JsonObject packet(String tag, JsonObject body) {
        return new JsonObject().put(tag, body);
    }

    private final class Client {
        private final Socket socket;
        private final DataInputStream in;
        private final DataOutputStream out;
        private final SnappyCompressor compressor = new SnappyCompressor();
        private final SnappyDecompressor decompressor = new SnappyDecompressor();
        /** The logged-in user, -1 before AUTH. */
        private volatile long userId = -1;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.in = new DataInputStream(socket.getInputStream());
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void readLoop() {
            try {
                while (true) {
                    final byte[] packet = new byte[in.readInt()];
                    in.readFully(packet);
                    final String text = new String(decompressor.decompress(packet), StandardCharsets.UTF_8);
                    dispatch(JsonObject.parse(text));
                }
            } catch (EOFException e) {
                // the client closed the connection
            } catch (IOException e) {
                // the connection broke or was closed here
            } finally {
                close();
            }
        }

        private void dispatch(JsonObject message) throws IOException {
            if (message == null) {
                return;
            }
            final Iterator<String> keys = message.keys();
            if (!keys.hasNext()) {
                return;
            }
            final String tag = keys.next();
            final Handler handler = handlers.get(tag.toUpperCase(Locale.US));
            // Before login only AUTH is taken, as the client's MessageSocket sends nothing else;
            // other tags (the P keep-alive among them) need no answer.
            if (handler != null && (userId != -1 || "AUTH".equalsIgnoreCase(tag))) {
                handler.handle(this, ModelReader.getBundle(message, tag));
            }
        }

        void send(JsonObject message) throws IOException {
            final byte[] body = compressor.compress(
                    message.toString().getBytes(StandardCharsets.UTF_8));
            synchronized (out) {
                out.writeInt(body.length);
                out.write(body);
                out.flush();
            }
        }

        void close() {
            if (userId != -1 && online.remove(userId, this)) {
                lastSeen.put(userId, System.currentTimeMillis());
            }
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
