package com.lanvevo.android.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pinyin of names, for sorting and searching contacts, members and groups by their spelling.
 */
public final class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    private final Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * Pinyin of the text without tones or spaces; other letters and digits stay as they are.
     */
    public String toPinyin(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return toLatin.transliterate(text).replace(" ", "");
    }

    /**
     * The upper-case pinyin names are sorted and grouped by.
     */
    public String getSortKey(String name) {
        return toPinyin(name).toUpperCase(Locale.US);
    }

    public String getDisplayName(String name) {
        return toPinyin(name);
    }

    /**
     * The forms a name is found by: the name, its pinyin and the initials of its syllables.
     */
    public List<String> getSearchTokens(String name) {
        List<String> tokens = new ArrayList<>();
        if (name == null || name.isEmpty()) {
            return tokens;
        }
        tokens.add(name);
        tokens.add(toPinyin(name));
        StringBuilder initials = new StringBuilder();
        for (String syllable : toLatin.transliterate(name).split("\\s+")) {
            if (!syllable.isEmpty()) {
                initials.append(syllable.charAt(0));
            }
        }
        tokens.add(initials.toString());
        return tokens;
    }

    public List<String> getMemberNames(String name) {
        return getSearchTokens(name);
    }
}
