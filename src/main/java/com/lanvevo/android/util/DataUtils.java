/*
 * Static helpers for raw data that keep no state. One group reads HTTP response bodies into byte
 * arrays, detecting gzip by header or by sniffing the stream; readResponseBody passes its possibly
 * wrapped stream to readStream and uses bytesToInt for the two-byte check. Another group measures
 * bitmap memory and rebuilds a JPEG from a hex string by putting a fixed header, turned into bytes
 * by hexToBytes, in front of it. The rest decode UTF-8 text and compute SHA-1 hashes.
 */
package com.lanvevo.android.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.alsara.lib.behind.client.util.EncodingUtils;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;

import okhttp3.Response;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * 
 * 数据处理工具类
 *
 */
public final class DataUtils {

    /**
     * read input stream to byte array
     */
    private static byte[] readStream(InputStream inStream) throws Exception {
        int count = 0;
        int BUFFER_SIZE = 100;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // A null stream skips the loop and yields an empty array.
        if (inStream != null) {
            byte[] buffer = new byte[BUFFER_SIZE];
            // Each read fills up to 100 bytes, and the loop ends once read returns -1 at end of
            // stream.
            while ((count = inStream.read(buffer, 0, BUFFER_SIZE)) > 0) {
                outStream.write(buffer, 0, count);
            }
        }
        return outStream.toByteArray();
    }

    /**
     * Packs the first byteSize bytes of b into an int, most significant first; with reverse set,
     * b[byteSize-1] becomes most significant (little-endian). Example: {0x1f, 0x8b} gives 0x8b1f
     * reversed and 0x1f8b otherwise. More than four bytes would not fit an int, so they are
     * rejected.
     */
    private static int bytesToInt(byte[] b, boolean reverse, int byteSize) {
        int res = 0;
        if (b == null) {
            throw new IllegalArgumentException("byte array is null!");
        }
        if (byteSize > 4) {
            throw new IllegalArgumentException("byte array size > 4 !");
        }

        if (reverse) {
            for (int i = byteSize - 1; i >= 0; i--) {
                res <<= 8;
                res |= (b[i] & 0xff);
            }
        } else {
            for (int i = 0; i < byteSize; i++) {
                res <<= 8;
                res |= (b[i] & 0xff);
            }
        }

        return res;
    }

    /**
     * Reads the whole body into memory, decompressing it when the Content-Encoding header says
     * gzip or when the first two bytes carry the gzip magic number; the stream is closed in the
     * finally block even when reading throws.
     */
    public static byte[] readResponseBody(Response response) throws Exception {
        InputStream is = response.body().byteStream();
        try {
            // If the response is GZipped then decompress it
            String contentEncoding = response.header("Content-Encoding");
            if (StringUtils.isEmpty(contentEncoding) == false && "gzip".equalsIgnoreCase(contentEncoding)) {
                is = new GZIPInputStream(is);
            } else {
                BufferedInputStream bufInputStream = new BufferedInputStream(is);
                // Marking two bytes and resetting after the peek lets the sniffed bytes still
                // reach the gzip decoder or readStream.
                bufInputStream.mark(2);
                // 取前两个字节
                byte[] header = new byte[2];
                int result = bufInputStream.read(header);
                // resetting to the buffer start
                bufInputStream.reset();
                // 判断是否是GZIP格式
                if (result != -1
                        && bytesToInt(header, true, 2) == GZIPInputStream.GZIP_MAGIC) {
                    is = new GZIPInputStream(bufInputStream);
                } else {
                    is = bufInputStream;
                }
            }
            return readStream(is);
        } finally {
            // is refers to the outermost wrapper here, and closing it also closes the response's
            // byte stream beneath it.
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * 得到图片字节流数组大小
     * 
     * */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int getBitmapSize(Bitmap bitmap) {
        int size = 0;
        // A null bitmap reports 0. Below API level 12 getByteCount is unavailable, so the size is
        // row bytes times height; e.g. a 100×50 ARGB_8888 bitmap has 400 row bytes, giving 20000.
        if (null != bitmap) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                size = bitmap.getRowBytes() * bitmap.getHeight();
            } else {
                size = bitmap.getByteCount();
            }
        }
        return size;
    }

    /**
     * Decodes data marked by a leading 0x01 byte as a JPEG body behind a fixed header.
     */
    public static Bitmap decodeJpegHex(String hex) {
        // Returns null for an empty string, for data whose first byte is not 0x01, or when
        // conversion or decoding throws, in which case the exception is logged.
        Bitmap result = null;
        try {
            if (StringUtils.isEmpty(hex) == false) {
                byte[] jpegData = EncodingUtils.toBytes(hex);
                if (jpegData[0] == (byte) 0x01) {
                    String jpegHead = "ffd8ffe000104a46494600010101004800480000ffdb00430050373c463c32504641465a55505f78c882786e6e78f5afb991c8ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffdb004301555a5a786978eb8282ebffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffc0001108";
                    byte[] jpegHeadBytes = hexToBytes(jpegHead);
                    // The marker byte is dropped and the rest follows the header, so a header of H
                    // bytes and a 10-byte input give an image of H + 9 bytes.
                    byte[] data = new byte[jpegHeadBytes.length + jpegData.length - 1];
                    System.arraycopy(jpegHeadBytes, 0, data, 0, jpegHeadBytes.length);
                    System.arraycopy(jpegData, 1, data, jpegHeadBytes.length, jpegData.length - 1);
                    result = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        return result;
    }

    /**
     * Converts pairs of hex digits to bytes after trimming, removing spaces and upper-casing, so
     * "0a ff" becomes {0x0A, 0xFF}. An odd trailing digit is dropped, because the array holds
     * length / 2 bytes.
     */
    private static byte[] hexToBytes(String hexString) {
        hexString = hexString.trim();
        hexString = hexString.replace(" ", "");
        hexString = hexString.toUpperCase(Locale.US);
        char[] hexChars = hexString.toCharArray();
        byte[] bytes = new byte[hexString.length() / 2];
        String digitHexStr = "0123456789ABCDEF";
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((digitHexStr.indexOf(hexChars[i * 2]) << 4 | digitHexStr
                    .indexOf(hexChars[i * 2 + 1])) & 0xff);
        }
        return bytes;
    }

    /**
     * Null and empty arrays both map to the empty string; any other array is decoded as UTF-8.
     */
    public static String bytesToString(byte[] bytes) throws UnsupportedEncodingException {
        String result;
        if (bytes != null && bytes.length != 0) {
            result = new String(bytes, "UTF-8");
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Hashes len bytes of data starting at start with SHA-1; if the digest is unavailable or the
     * range is rejected, the error message is logged and the preallocated 20-byte array is
     * returned untouched.
     */
    public static byte[] sha1(byte[] data, int start, int len) {
        byte[] hash = new byte[20];
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(data, start, len);
            hash = digest.digest();
        } catch (Exception e) {
            Logger.error("tmessages", e.getMessage());
        }
        return hash;
    }
}
