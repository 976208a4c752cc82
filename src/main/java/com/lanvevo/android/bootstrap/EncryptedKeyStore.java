/*
 * Keeps one shared store for a key byte array. The key is cached in memory and persisted as an
 * encoded string in the "encrypt_shared_preferences" group, under a name built from the server
 * host. The store also hands out new DhKeyExchange and DhCipher objects and converts bytes to
 * unwrapped Base64.
 */
package com.lanvevo.android.bootstrap;

import android.util.Base64;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.crypto.KeyExchange;
import com.lanvevo.android.crypto.DhCipher;
import com.lanvevo.android.crypto.DhKeyExchange;
import com.lanvevo.f.config.ServerConfig;
import com.alsara.lib.behind.client.provider.ServiceLocator;
import com.alsara.lib.behind.client.provider.codec.TextCodec;
import com.alsara.lib.behind.client.util.EncodingUtils;
import com.alsara.lib.behind.client.util.StringUtils;

public class EncryptedKeyStore {

    public static boolean enabled = true;
    private byte[] keyBytes = null;

    public static EncryptedKeyStore getInstance() {
        // The holder class is initialized on first access, so the instance is created lazily and
        // only once; JVM class initialization makes that thread-safe.
        return InstanceHolder.instance;
    }

    public String toBase64(byte[] b) {
        return b == null ? null : new String(Base64.encode(b, Base64.NO_WRAP));
    }

    public KeyExchange createKeyEntry() {
        return new DhKeyExchange();
    }

    public KeyExchange createDefaultEntry() {
        return new DhCipher();
    }

    private static class InstanceHolder {

        public final static EncryptedKeyStore instance = new EncryptedKeyStore();
    }

    public byte[] getKey() {
        // While the cache is null, every call reads preferences again, including after an empty
        // key has been saved.
        if (keyBytes == null) {
            keyBytes = loadKey();
        }
        return keyBytes;
    }

    public synchronized boolean saveKey(final byte[] key) {
        if (key == null) {
            return false;
        }
        // A null key is rejected without touching storage. An empty array clears the cache and
        // stores an empty string, which loadKey later reads back as null.
        keyBytes = key.length == 0 ? null : key;
        final TextCodec codec = ServiceLocator.getInstance().getCodec();
        return AppPreferences.putPrefixedString("encrypt_shared_preferences", prefKeyName(), keyBytes == null ? "" : codec.encodeToString(keyBytes));
    }

    private byte[] loadKey() {
        String data = AppPreferences.getPrefixedString("encrypt_shared_preferences", prefKeyName());
        return StringUtils.isEmpty((CharSequence) data) ? null : EncodingUtils.toBytes(data);
    }

    private String prefKeyName() {
        // Each server host gets its own preference entry.
        return "encrypt_share_key" + ServerConfig.getServerHost();
    }
}
