/*
 * Lazily created singleton that turns a chat's stored text back into plain text. resolveText looks
 * up the chat's stored value through SecuredChatSessionManager.findDraft and uses it as the key.
 * It then passes the key and the input to the cipher service from ServerSettings. A missing key
 * raises RoomIdException, and an empty output for non-empty input raises KeyLengthException.
 */
package com.lanvevo.chat.manager;

import com.google.common.base.Optional;
import com.lanvevo.f.config.NameResolver;
import com.lanvevo.f.config.ServerSettings;
import com.lanvevo.core.exception.KeyLengthException;
import com.lanvevo.core.exception.RoomIdException;
import com.alsara.lib.behind.client.util.StringUtils;

public final class MessageTextResolver {

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily and only once.
     */
    private static class SingletonHolder {
        private static final MessageTextResolver INSTANCE = new MessageTextResolver();

        private SingletonHolder() {
        }
    }

    private MessageTextResolver() {
    }

    public static MessageTextResolver getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String resolveText(long chatId, String cipherText) throws RoomIdException, KeyLengthException {
        Optional<String> loadText = loadText(chatId);
        // A chat without a stored value fails here, before any decryption is tried.
        if (!loadText.isPresent()) {
            throw new RoomIdException(chatId);
        }
        return decryptText(loadText.get(), cipherText);
    }

    // An empty input gives an empty result; an empty resolved value is an error.
    private String decryptText(String key, String cipherText) throws KeyLengthException {
        String resolveName;
        if (StringUtils.isEmpty(cipherText)) {
            resolveName = "";
        } else {
            resolveName = getTranslator().decryptText(key, cipherText);
            if (StringUtils.isEmpty(resolveName)) {
                throw new KeyLengthException(key, cipherText);
            }
        }
        return resolveName;
    }

    private Optional<String> loadText(long chatId) {
        return SecuredChatSessionManager.getInstance().findDraft(chatId);
    }

    private NameResolver getTranslator() {
        return ServerSettings.getInstance().getCipherService();
    }
}
