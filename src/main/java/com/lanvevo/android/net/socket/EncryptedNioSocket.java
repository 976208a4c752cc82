/*
 * Adds a two-step handshake and two encryption layers on top of length framing. The base class
 * reports its events to a ListenerDelegate, which clears crypto state on failures and, on connect,
 * starts the handshake instead of telling the real listener. When EncryptedKeyStore.enabled is
 * set, the socket sends a key exchange, answers the first reply with a handshake built from a
 * fresh key entry, and derives the session key from the second reply; only then does the real
 * listener get onConnected and later messages. A stream cipher applies once encrypted is set, and
 * an AES layer applies once the session key exists.
 */
package com.lanvevo.android.net.socket;

import com.google.common.base.Preconditions;
import com.lanvevo.android.bootstrap.EncryptedKeyStore;
import com.lanvevo.android.crypto.AesCipher;
import com.lanvevo.android.crypto.AesCtrCipher;
import com.lanvevo.android.crypto.Base64Codec;
import com.lanvevo.android.crypto.KeyExchange;
import com.lanvevo.android.crypto.RsaKeys;
import com.lanvevo.android.crypto.SessionKeys;
import com.lanvevo.android.util.Timeout;
import com.alsara.corefeatures.sync.dispatch2.FollowChangeDispatcher;
import com.alsara.corefeatures.sync.dispatch2.HskDispatcher;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.socket.Connection;
import com.alsara.lib.behind.client.socket.SocketListener;
import com.alsara.lib.behind.client.socket.SocketLogger;
import com.alsara.lib.behind.client.q.f.entity.DeviceRecord;
import com.alsara.lib.behind.client.q.f.entity.SourceRecord;
import com.alsara.lib.behind.client.parse.DeviceParser;
import com.alsara.lib.behind.client.util.ThrowableUtils;

public class EncryptedNioSocket extends LengthPrefixedNioSocket {
    private final SocketListener listener;
    private final Timeout timeout;
    /**
     * Set when the first handshake reply arrives; from then on prepareOutgoing and prepareIncoming
     * use the stream cipher.
     */
    private boolean encrypted;
    /**
     * Derived from the second handshake reply; while null, isPlain keeps the AES layer off.
     */
    private byte[] sessionKey;
    private AesCtrCipher cipher;
    private KeyExchange handshakeInfo;
    public EncryptedNioSocket(SocketListener listener) {
        // Base-class events go through the delegate, while this.listener is called directly with
        // the outcomes the handshake decides.
        super(new EncryptedNioSocket.ListenerDelegate(listener));
        this.listener = Preconditions.checkNotNull(listener);
        // Reports onReset on the real listener if a handshake reply does not arrive before the
        // timeout fires.
        this.timeout = new Timeout(new Runnable() {

            @Override
            public void run() {
                listener.onReset(EncryptedNioSocket.this);
            }

        });
        this.encrypted = false;
    }

    @Override
    public void close() {
        // Stops a pending handshake timeout so it cannot report onReset after a local close.
        super.close();
        cancelTimeout();
    }

    protected void startHandshake() {
        // With the feature off, the connection is ready as soon as the channel connects.
        if (EncryptedKeyStore.enabled) {
            sendKeyExchange();
        } else {
            listener.onConnected(this);
        }
    }

    @Override
    protected byte[] decodeIncoming(byte[] bytes) throws Exception {
        // A new AesCipher is built from the session key on every call; isPlain skips AES until the
        // key exists, or whenever the feature is off.
        return isPlain() ? super.decodeIncoming(bytes) : super.decodeIncoming(new AesCipher(AesCipher.toSecretKey(sessionKey)).decrypt(bytes, 0, bytes.length));
    }

    @Override
    protected byte[] encodeOutgoing(byte[] bytes) throws Exception {
        return isPlain() ? super.encodeOutgoing(bytes) : super.encodeOutgoing(new AesCipher(AesCipher.toSecretKey(sessionKey)).encrypt(bytes, 0, bytes.length));
    }

    private void cancelTimeout() {
        timeout.cancel();
    }

    private void processHandshakeReply(byte[] bytes) {
        String reply = new String(bytes);
        try {
            // Takes the value of the "HSKN" record from the reply, encrypts it with RsaKeys and
            // then with the stored key entry, and keeps the result as the session key. A parse
            // failure becomes IllegalStateException, so handleHandshake resets the connection.
            String outerToken = DeviceParser.parse(ModelFactory.parseBundle(reply).getRecord("HSKN")).getValue();
            setSessionKey(handshakeInfo.encrypt(RsaKeys.encryptString(outerToken)));
        } catch (BankJsonException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    private void handleReceived(byte[] bytes) {
        // Reads as !enabled || (encrypted && sessionKey != null): data goes to the real listener
        // once both handshake steps are done, or always when the feature is off.
        if (!EncryptedKeyStore.enabled || encrypted && sessionKey != null) {
            listener.onReceived(this, bytes);
        } else {
            handleHandshake(bytes);
        }
    }

    /**
     * First reply: mark encrypted and send the handshake. Second reply: derive the session key and
     * report onConnected. Any failure shuts the socket down and reports onReset.
     */
    private void handleHandshake(byte[] bytes) {
        try {
            cancelTimeout();
            if (!encrypted) {
                encrypted = true;
                sendHandshake();
            } else {
                processHandshakeReply(bytes);
                listener.onConnected(EncryptedNioSocket.this);
            }
        } catch (Throwable t) {
            SocketLogger.logDebug(ThrowableUtils.describe(t));
            shutdown();
            listener.onReset(EncryptedNioSocket.this);
        }
    }

    /**
     * Clears all handshake state so the next connection starts again from the key exchange.
     */
    private void reset() {
        sessionKey = null;
        encrypted = false;
        cipher = null;
    }

    private void setSessionKey(byte[] sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * Each handshake message restarts the countdown.
     */
    private void startTimeout() {
        timeout.start(10000);
    }

    private void sendKeyExchange() {
        // Fresh session keys each time; the stream cipher is kept for later, and this message goes
        // out without it because encrypted is still false.
        SessionKeys sessionKeys = SessionKeys.create();
        cipher = sessionKeys.getStreamCipher();
        byte[] token = sessionKeys.getToken();
        Base64Codec bec = new Base64Codec();
        FollowChangeDispatcher kxDispatcher = new FollowChangeDispatcher(new SourceRecord(bec.encodeToString(RsaKeys.encryptBytes(token)), RsaKeys.getKeyIdA()));
        send(kxDispatcher.toMessage().toString().getBytes());
        startTimeout();
    }

    private void sendHandshake() {
        // Sent after encrypted is set, so this message is stream-encrypted wherever
        // prepareOutgoing runs.
        handshakeInfo = EncryptedKeyStore.getInstance().createKeyEntry();
        byte[] deviceIdBytes = handshakeInfo.getPublicKey();
        Base64Codec bec = new Base64Codec();
        HskDispatcher hskDispatcher = new HskDispatcher(new DeviceRecord(bec.encodeToString(RsaKeys.encryptBytes(deviceIdBytes)), RsaKeys.getKeyIdA()));
        send(hskDispatcher.toMessage().toString().getBytes());
        startTimeout();
    }

    /**
     * True until the session key exists, or whenever the feature is off.
     */
    private boolean isPlain() {
        return sessionKey == null || !EncryptedKeyStore.enabled;
    }

    @Override
    protected byte[] prepareOutgoing(byte[] bytes) throws Exception {
        // Stream cipher first, then the superclass framing, so the length header counts the
        // encrypted bytes.
        byte[] prepared = encrypted && cipher != null ? cipher.encrypt(bytes, 0, bytes.length) : bytes;
        prepared = super.prepareOutgoing(prepared);
        return prepared;
    }

    @Override
    protected byte[] prepareIncoming(byte[] bytes) throws Exception {
        // The reverse of prepareOutgoing: the superclass step first, then stream decryption.
        bytes = super.prepareIncoming(bytes);
        return encrypted && cipher != null ? cipher.decrypt(bytes, 0, bytes.length) : bytes;
    }

    /**
     * Intercepts base-class events: failure, disconnect, reset and stop clear crypto state before
     * forwarding; connect starts the handshake instead of forwarding; received data goes through
     * handleReceived.
     */
    private static class ListenerDelegate implements SocketListener {
        private final SocketListener delegate;

        private ListenerDelegate(SocketListener delegate) {
            this.delegate = delegate;
        }

        private EncryptedNioSocket asCipherSocket(Connection connection) {
            // The base class always passes the socket itself as the connection, so this cast holds
            // for events from this class and its subclasses.
            return (EncryptedNioSocket) connection;
        }

        @Override
        public void onFailed(Connection connection) {
            asCipherSocket(connection).reset();
            delegate.onFailed(connection);
        }

        @Override
        public void onDisconnected(Connection connection) {
            asCipherSocket(connection).reset();
            delegate.onDisconnected(connection);
        }

        @Override
        public void onReset(Connection connection) {
            asCipherSocket(connection).reset();
            delegate.onReset(connection);
        }

        @Override
        public void onConnected(Connection connection) {
            asCipherSocket(connection).startHandshake();
        }

        @Override
        public void onStopped(Connection connection) {
            asCipherSocket(connection).reset();
            delegate.onStopped(connection);
        }

        @Override
        public void onReceived(Connection connection, byte[] bytes) {
            asCipherSocket(connection).handleReceived(bytes);
        }

        @Override
        public void onCode(String ip, int port) {
            delegate.onCode(ip, port);
        }

        @Override
        public void onMessage(Connection connection, String message) {
            delegate.onMessage(connection, message);
        }
    }
}
