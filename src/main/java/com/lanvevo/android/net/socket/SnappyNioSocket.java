/*
 * Adds Snappy compression as the outermost layer: outgoing data is compressed before the
 * superclasses' encryption and framing, and incoming data is decompressed after them.
 */
package com.lanvevo.android.net.socket;

import com.lanvevo.android.compress.SnappyCompressor;
import com.lanvevo.android.compress.SnappyDecompressor;
import com.alsara.lib.behind.client.socket.Connection;
import com.alsara.lib.behind.client.socket.SocketListener;
import com.alsara.lib.behind.client.socket.SocketLogger;

import java.util.Arrays;

public class SnappyNioSocket extends EncryptedNioSocket {
    private SnappyCompressor compressor;
    private SnappyDecompressor decompressor;

    public SnappyNioSocket(SocketListener listener) {
        super(listener);
    }

    @Override
    protected void triggerConnected(Connection connection) {
        SocketLogger.logInfo("init snappy");
        // Created before super.triggerConnected, because that call starts the handshake, which
        // sends through encodeOutgoing and so needs the compressor.
        compressor = new SnappyCompressor();
        decompressor = new SnappyDecompressor();

        super.triggerConnected(connection);
    }


    @Override
    protected byte[] decodeIncoming(byte[] bytes) throws Exception {
        // Incoming order: stream decryption via prepareIncoming, AES via decodeIncoming, then
        // decompression.
        bytes = super.decodeIncoming(super.prepareIncoming(bytes));
        return decompressor.decompress(bytes);
    }

    @Override
    protected byte[] encodeOutgoing(byte[] bytes) throws Exception {
        byte[] zipped = compressor.compress(bytes);
        if (zipped == null || zipped.length == 0) {
            SocketLogger.logWarn("invalid send data after zipped, raw bytes: " + Arrays.toString(bytes));
            return super.encodeOutgoing(zipped);
        }
        // Outgoing order after compression: AES when a session key exists, then stream encryption
        // and length framing via prepareOutgoing.
        return super.prepareOutgoing(super.encodeOutgoing(zipped));
    }
}
