package com.alsara.lib.behind.client.text;

/**
 * The Interface TextResolver.
 */
public interface TextResolver {

    /**
     * Resolves the given text.
     *
     * @param text the text
     * @return the string
     */
    String resolve(String text);
}
