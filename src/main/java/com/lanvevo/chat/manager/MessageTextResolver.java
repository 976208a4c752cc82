package com.lanvevo.chat.manager;

import com.google.common.base.Optional;
import com.lanvevo.f.config.NameResolver;
import com.lanvevo.f.config.ServerSettings;
import com.lanvevo.core.exception.KeyLengthException;
import com.lanvevo.core.exception.RoomIdException;
import com.alsara.lib.behind.client.util.StringUtils;

public final class MessageTextResolver {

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

    /**
     * Throws RoomIdException when no draft is stored for the id.
     */
    public String resolveText(long j, String str) throws RoomIdException, KeyLengthException {
        Optional<String> loadText = loadText(j);
        if (!loadText.isPresent()) {
            throw new RoomIdException(j);
        }
        return decryptText(loadText.get(), str);
    }

    // An empty input gives an empty result; an empty resolved value is an error.
    private String decryptText(String str, String str2) throws KeyLengthException {
        String resolveName;
        if (StringUtils.isEmpty(str2)) {
            resolveName = "";
        } else {
            resolveName = getTranslator().decryptText(str, str2);
            if (StringUtils.isEmpty(resolveName)) {
                throw new KeyLengthException(str, str2);
            }
        }
        return resolveName;
    }

    private Optional<String> loadText(long j) {
        // Text comes from the session manager's draft for the id.
        return SecuredChatSessionManager.getInstance().findDraft(j);
    }

    private NameResolver getTranslator() {
        return ServerSettings.getInstance().getCipherService();
    }
}
