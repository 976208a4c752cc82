/*
 * Hands text to the text transformer from the shared ServiceLocator: encrypt calls toKey, decrypt
 * calls fromKey, and the class keeps no state.
 */
package com.alsara.corefeatures.util;

import com.alsara.lib.behind.client.provider.ServiceLocator;

public final class CipherHelper
{
    public static String encrypt(String text)
    {
        return ServiceLocator.getInstance().getTextTransformer().toKey(text);
    }
    
    public static String decrypt(String text)
    {
        return ServiceLocator.getInstance().getTextTransformer().fromKey(text);
    }
}
