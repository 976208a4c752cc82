package com.lanvevo.android.crypto.sound;

import com.google.common.base.Optional;
import com.lanvevo.android.cache.CacheUtils.FileCopier;
import com.lanvevo.android.crypto.CipherService;
import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.alsara.lib.behind.client.util.StringUtils;

/**
 * Encrypts a secured chat's voice file before upload, the counterpart of the download side's
 * Decryptor: the key is the shared key of the secured chat whose id is given, used through the
 * byte form of the chat's cipher (CipherService). The encrypted copy is written beside the file
 * and its path returned; without a key, or when the file can't be read or encrypted, the file goes
 * up as it is.
 */
public final class SecuredSoundEncoder {

    public String encode(String path, long sessionId) {
        final Optional<String> key = SecuredChatSessionManager.getInstance().findDraft(sessionId);
        final byte[] data = FileCopier.readBytes(path);
        if (!key.isPresent() || StringUtils.isEmpty(key.get()) || data == null) {
            return path;
        }
        final byte[] encrypted = new CipherService().encryptBytes(key.get(), data);
        final String encryptedPath = path + "_enc";
        if (encrypted == null || !FileCopier.write(encryptedPath, encrypted)) {
            return path;
        }
        return encryptedPath;
    }
}
