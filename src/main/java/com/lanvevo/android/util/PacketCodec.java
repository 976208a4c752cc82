package com.lanvevo.android.util;

import java.nio.ByteBuffer;

/**
 * Byte helpers for the socket's packets: the length header and framing.
 */
public final class PacketCodec {

    private PacketCodec() {
    }

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    /**
     * The 4-byte big-endian length header the reading side parses with ByteBuffer.getInt.
     */
    public static byte[] header(int length) {
        return ByteBuffer.allocate(4).putInt(length).array();
    }

    /**
     * The header followed by the body in one array.
     */
    public static byte[] frame(byte[] header, byte[] body) {
        byte[] packet = new byte[header.length + body.length];
        System.arraycopy(header, 0, packet, 0, header.length);
        System.arraycopy(body, 0, packet, header.length, body.length);
        return packet;
    }
}
