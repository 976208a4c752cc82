/*
 * Base64 codec over android.util.Base64 using NO_WRAP, so encoded output has no line breaks. Null
 * input gives an empty or unchanged result instead of an exception.
 */
package com.lanvevo.android.crypto;

import android.util.Base64;

import com.alsara.lib.behind.client.provider.codec.TextCodec;
import com.alsara.lib.behind.client.util.StringUtils;

public class Base64Codec implements TextCodec {
    @Override
    public String encode(String s) {
        // Null or empty input is returned as is, so null stays null. Other text is encoded from
        // its bytes in the platform default charset, not a fixed one.
        if (!StringUtils.isEmpty(s)) {
            return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
        }
        return s;
    }

    @Override
    public byte[] decode(String s) {
        // Null decodes like the empty string, giving an empty array.
        if (s == null) {
            return Base64.decode("", Base64.NO_WRAP);
        } else {
            return Base64.decode(s, Base64.NO_WRAP);
        }
    }

    @Override
    public String encodeToString(byte[] data) {
        // A null array gives the empty string.
        return data == null ? "" : new String(Base64.encode(data, Base64.NO_WRAP));
    }
}
