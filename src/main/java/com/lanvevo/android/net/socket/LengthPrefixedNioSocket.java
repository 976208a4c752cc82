/*
 * Splits the incoming stream into messages, each a 4-byte big-endian length followed by that many
 * bytes, and frames outgoing data with a PacketCodec header. readData alternates between filling
 * the header buffer and a body buffer sized from it, keeping partial reads across calls in the
 * buffers and readingHeader.
 */
package com.lanvevo.android.net.socket;

import com.lanvevo.android.util.PacketCodec;
import com.alsara.lib.behind.client.socket.Connection;
import com.alsara.lib.behind.client.socket.SocketListener;
import com.alsara.lib.behind.client.socket.SocketLogger;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Locale;

public class LengthPrefixedNioSocket extends AbstractNioSocket {
    /**
     * Holds a partly read header between readable events.
     */
    private ByteBuffer headerBuffer = newHeaderBuffer();
    private ByteBuffer bodyBuffer;
    /**
     * True while the next bytes belong to a length header.
     */
    private boolean readingHeader = true;

    public LengthPrefixedNioSocket(SocketListener listener) {
        super(listener);
    }

    @Override
    protected void triggerConnected(Connection connection) {
        // Fresh header state per connection, so leftover bytes from an earlier connection do not
        // shift frame boundaries.
        super.triggerConnected(connection);
        this.resetBuffers();
    }

    @Override
    protected byte[] prepareOutgoing(byte[] bytes) throws Exception {
        SocketLogger.logInfo(withRemoteAddress("firstProcessOutgoingBytes, length: " + bytes.length));
        return PacketCodec.frame(PacketCodec.header(bytes.length), bytes);
    }

    @Override
    protected void readData() throws IOException {
        // Both checks run in one call, so a header finished here starts its body read at once, and
        // a zero-length body is delivered right away.
        if (readingHeader) {
            readHeader();
        }
        if (!readingHeader) {
            readBody();
        }
    }

    private ByteBuffer newHeaderBuffer() {
        return ByteBuffer.allocate(4);
    }

    private void readBody() throws IOException {
        readInto(bodyBuffer);
        SocketLogger.logInfo("bodyBuffer remaining length: " + bodyBuffer.remaining());
        // A full body is flipped, delivered, cleared, and the reader switches back to header mode.
        if (bodyBuffer.remaining() == 0) {
            ((Buffer) bodyBuffer).flip();
            handleBuffer(bodyBuffer);
            ((Buffer) bodyBuffer).clear();
            readingHeader = true;
        }
    }

    private void readHeader() throws IOException {
        readInto(headerBuffer);
        if (headerBuffer.remaining() == 0) {
            ((Buffer) headerBuffer).flip();
            // ByteBuffer's default big-endian order: header bytes 00 00 01 00 give 256, so a
            // 256-byte body buffer follows. Anything over 10485760 bytes is refused with
            // PayloadTooLargeException.
            final int payloadLength = headerBuffer.getInt();
            SocketLogger.logInfo("Payload message length: " + payloadLength);
            if (payloadLength < 0) {
                throw new IOException(String.format(Locale.ENGLISH, "Invalid payload content length: %d", payloadLength));
            }
            if (payloadLength > 10 * 1024 * 1024) {
                throw new PayloadTooLargeException(String.format(Locale.ENGLISH, "Payload content length exceed threshold: %d", payloadLength));
            }
            ((Buffer) headerBuffer).clear();
            bodyBuffer = ByteBuffer.allocate(payloadLength);
            readingHeader = false;
        }
    }

    private void resetBuffers() {
        headerBuffer = newHeaderBuffer();
        readingHeader = true;
    }
}
