/*
 * Computes an HMAC-MD5 of the content under the given key and returns it as hex through
 * HexEncoder. Both strings are converted with the platform default charset. Any failure returns
 * null.
 */
package com.lanvevo.f.sign.codec;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * hmac md5
 */

public class HmacMd5 {

    public static String hmacMd5Hex(String key, String content) {
        byte[] bytes = content.getBytes();
        SecretKey skey = new SecretKeySpec(key.getBytes(), "HmacMD5");
        String c;
        try {
            Mac mac = Mac.getInstance(skey.getAlgorithm());
            mac.init(skey);
            byte[] md = mac.doFinal(bytes);
            c = HexEncoder.toHex(md);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return c;
    }
}
