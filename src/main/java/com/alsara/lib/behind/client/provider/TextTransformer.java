package com.alsara.lib.behind.client.provider;

/**
 * Two-way mapping; fromKey(toKey(v)) is expected to give back v. It also gives the spelling of
 * names that contacts and members are sorted by.
 */
public interface TextTransformer {
    String toKey(String value);

    String fromKey(String key);

    /** The key a name is sorted by. */
    String toSortName(String name);

    /** The pinyin of a name. */
    String toPinyin(String name);

    /** The pinyin of a name, as member lists keep it. */
    default String transformPrimary(String name) {
        return toPinyin(name);
    }

    /** The sort key of a name, as member lists keep it. */
    default String transformSecondary(String name) {
        return toSortName(name);
    }
}
