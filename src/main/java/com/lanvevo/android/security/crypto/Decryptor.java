package com.lanvevo.android.security.crypto;

import com.google.common.base.Optional;
import com.lanvevo.android.cache.CacheUtils.FileCopier;
import com.lanvevo.android.crypto.CipherService;
import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.alsara.lib.behind.client.util.StringUtils;

/**
 * Decrypts a downloaded voice file of a secured chat. The id DownloadTask passes is the secured
 * chat's session id (PreloadManager, SoundDisplayView); the key is that chat's shared key, the one
 * its texts are decrypted with (MessageTextResolver), used through the byte form of the same
 * cipher (CipherService). Without a key for the id, or when the bytes do not decrypt, there is
 * no result and the download is kept as it came.
 */
public final class Decryptor {

    public DecryptResult decrypt(byte[] data, String path, long sessionId) {
        final Optional<String> key = SecuredChatSessionManager.getInstance().findDraft(sessionId);
        if (!key.isPresent() || StringUtils.isEmpty(key.get())) {
            return null;
        }
        final byte[] plain = new CipherService().decryptBytes(key.get(), data);
        if (plain == null) {
            return null;
        }
        // The decrypted bytes replace the downloaded file, which is then moved to the cache.
        FileCopier.write(path, plain);
        return new DecryptResult(plain, path);
    }

    public static final class DecryptResult {
        public final byte[] data;
        public final String path;

        public DecryptResult(byte[] data, String path) {
            this.data = data;
            this.path = path;
        }
    }
}
