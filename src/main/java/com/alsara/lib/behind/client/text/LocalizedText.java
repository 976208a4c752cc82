package com.alsara.lib.behind.client.text;

import com.alsara.lib.behind.client.provider.ServiceLocator;

/**
 * 文字轉換工具類別。
 * <br>
 */
public final class LocalizedText {

    /**
     * 透過已註冊的服務元件轉換字串。
     *
     * @param key
     *            the key
     * @return 回傳轉換後的字串。
     */
    public static String translate(final String key) {
        // A new converter is requested from the provider on every call; throws if no
        // ServiceProvider is registered.
        return ServiceLocator.getInstance().getProvider().createStringConverter().resolve(key);
    }

}
