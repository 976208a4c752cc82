/*
 * Adapts phone text conversion to TextTransformer. Key conversions go through PhoneTextUtils and
 * have spaces removed, while sort keys and pinyin come from the UserManager singleton.
 */
package com.lanvevo.android.util;

import com.alsara.lib.behind.client.provider.TextTransformer;

public class PhoneFormatter implements TextTransformer {

    @Override
    public String toKey(String displayName) {
        String phone = PhoneTextUtils.toKey(displayName);
        // A null result passes through as null and skips removeSpaces.
        return phone != null ? removeSpaces(phone) : phone;
    }

    @Override
    public String fromKey(String phone) {
        String text = PhoneTextUtils.fromKey(phone);
        return text != null ? removeSpaces(text) : text;
    }

    @Override
    public String toSortName(String name) {
        return UserManager.getInstance().getSortKey(name);
    }

    @Override
    public String toPinyin(String name) {
        return UserManager.getInstance().toPinyin(name);
    }

    private String removeSpaces(String text) {
        return text.replace(" ", "");
    }
}
