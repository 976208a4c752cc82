/*
 * Computes the MD5 digest of a file's contents and returns it as a lowercase hex string. It
 * returns null when the path is not a regular file or the read fails.
 */
package com.lanvevo.f.sign.codec;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * 文件md5 16进制字串
 */

public class FileMd5 {

    public static String md5Hex(File file) {
        // Missing paths and directories return null before any reading starts.
        if (!file.isFile()) {
            return null;
        } else {
            MessageDigest digest;
            FileInputStream in;
            byte[] buffer = new byte[1024];

            String s;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                int length;
                // Streams the file in 1024-byte chunks, so the whole file is never held in memory.
                while ((length = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, length);
                }
                in.close();
                s = toHex(digest.digest());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return s;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder();
        String h;
        int i;

        if (bytes != null && bytes.length > 0) {
            for (i = 0; i < bytes.length; ++i) {
                // Masking with 255 makes the byte unsigned before formatting.
                h = Integer.toHexString(bytes[i] & 255);
                // Pads single digits, so 0x0a becomes "0a" and each byte always gives two
                // characters.
                if (h.length() < 2) {
                    ret.append(0);
                }

                ret.append(h);
            }

            h = ret.toString();
        } else {
            // A null or empty digest returns null rather than an empty string.
            h = null;
        }

        return h;
    }
}
