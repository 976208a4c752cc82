/*
 * Builds key material for an AES-CTR stream session from a 64-byte token. create draws random
 * tokens until one passes the header checks. It takes a key and IV from bytes 8..55, then takes a
 * second key and IV from the same range after reversing it. The constructor copies fixed-size
 * slices into its own arrays and wraps them in an AesCtrCipher, which getStreamCipher exposes. For
 * a session made by create, getToken returns the reversed token.
 */
package com.lanvevo.android.crypto;

import java.security.SecureRandom;

import javax.crypto.SecretKey;

public class SessionKeys {
    private byte[] encryptIv = new byte[16];
    private byte[] encryptKey = new byte[32];
    private byte[] decryptIv = new byte[16];
    private byte[] decryptKey = new byte[32];
    private byte[] sessionToken = new byte[64];

    private AesCtrCipher streamCipher;

    /**
     * Copies exactly 32 bytes per key, 16 per IV and 64 of the token, so shorter arrays make
     * arraycopy throw and longer ones are cut. If building the cipher fails, the trace is printed
     * and getStreamCipher returns null.
     */
    public SessionKeys(byte[] encryptKey, byte[] encryptIv, byte[] decryptKey, byte[] decryptIv, byte[] token, boolean shouldIncrease) {
        System.arraycopy(encryptKey, 0, this.encryptKey, 0, 32);
        System.arraycopy(encryptIv, 0, this.encryptIv, 0, 16);
        System.arraycopy(decryptKey, 0, this.decryptKey, 0, 32);
        System.arraycopy(decryptIv, 0, this.decryptIv, 0, 16);
        System.arraycopy(token, 0, this.sessionToken, 0, 64);

        SecretKey encryptKeyInst = AesCipher.toSecretKey(this.encryptKey);
        SecretKey decryptKeyInst = AesCipher.toSecretKey(this.decryptKey);
        try {
            this.streamCipher = new AesCtrCipher(decryptKeyInst, encryptKeyInst, this.encryptIv, this.decryptIv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AesCtrCipher getStreamCipher() {
        return streamCipher;
    }

    public byte[] getToken() {
        return this.sessionToken;
    }

    public static SessionKeys create() {
        byte[] token = new byte[64];
        SecureRandom rand = new SecureRandom();
        while (true) {
            rand.nextBytes(token);
            // Combine bytes 0..3 and 4..7, with byte 0 in the lowest position.
            int sign = token[3] << 24 | token[2] << 16 | token[1] << 8 | token[0];
            int forward = token[7] << 24 | token[6] << 16 | token[5] << 8 | token[4];

            // A token whose first byte is 0xef is drawn again.
            if (token[0] == (byte) 0xef) {
                continue;
            } else if (sign == 0x44414548) {
                //avoid "HEAD"
                continue;
            } else if (sign == 0x54534f50) {
                //avoid "POST"
                continue;
            } else if (sign == 0x20544547) {
                //avoid "GET "
                continue;
            } else if (sign == 0x4954504f) {
                //avoid "OPTI"
                continue;
            } else if (sign == 0xeeeeeeee) {
                continue;
            } else if (forward == 0) {
                //forward flag cannot be zero
                continue;
            }

            // Bytes 56..59 lie past the reversed range 8..55, so reverseRange leaves them in place
            // and both tokens end with these four bytes.
            token[56] = (byte) 0xef;
            token[57] = (byte) 0xef;
            token[58] = (byte) 0xef;
            token[59] = (byte) 0xef;
            break;
        }
        byte[] encryptKey = new byte[32];
        byte[] encryptIv = new byte[16];
        // Bytes 8..39 become one key and bytes 40..55 its IV.
        System.arraycopy(token, 8, encryptKey, 0, 32);
        System.arraycopy(token, 32 + 8, encryptIv, 0, 16);

        // nw[i] equals token[63 - i] for i in 8..55. So nw's key bytes 8..39 are token bytes 55
        // down to 24, and its IV bytes 40..55 are token bytes 23 down to 8.
        byte[] nw = reverseRange(token, 8, 56);
        byte[] decryptKey = new byte[32];
        byte[] decryptIv = new byte[16];
        // The forward slices become this object's decrypt key and IV, and the reversed slices its
        // encrypt key and IV, because the constructor call below passes them in swapped order.
        System.arraycopy(nw, 8, decryptKey, 0, 32);
        System.arraycopy(nw, 32 + 8, decryptIv, 0, 16);
        //for client side, encrypt key should be nw
        return new SessionKeys(decryptKey, decryptIv, encryptKey, encryptIv, nw, true);
    }

    /**
     * Returns a new array of the same length with data[start..end) reversed and everything else
     * unchanged; data itself is not modified. Example: [a,b,c,d,e] with start 1 and end 4 gives
     * [a,d,c,b,e], since j starts at 1 and so result[1] = data[3].
     */
    public static byte[] reverseRange(byte[] data, int start, int end) {
        byte[] result = new byte[data.length];
        System.arraycopy(data, 0, result, 0, start);
        for (int i = start, j = 1; i < end; i++, j++) {
            result[i] = data[end - j];
        }
        System.arraycopy(data, end, result, end, data.length-end);
        return result;
    }
}
