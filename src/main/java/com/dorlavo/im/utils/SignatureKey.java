/*
 * Glide cache key that wraps another key with a signature string, so the same source under a
 * different signature is cached separately. Both fields must be non-null: equals, hashCode and the
 * disk digest use both.
 */
package com.dorlavo.im.utils;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class SignatureKey implements Key {
    private final Key originalKey;
    private final String signature;

    public SignatureKey(String signature, Key originalKey) {
        this.signature = signature;
        this.originalKey = originalKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SignatureKey that = (SignatureKey) o;
        return signature.equals(that.signature) && originalKey.equals(that.originalKey);
    }

    @Override
    public int hashCode() {
        return 31 * signature.hashCode() + originalKey.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        messageDigest.update(signature.getBytes("UTF-8"));
        originalKey.updateDiskCacheKey(messageDigest);
    }
}
