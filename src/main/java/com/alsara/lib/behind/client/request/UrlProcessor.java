/*
 * Pair of text transforms that UrlHelper forwards its calls to.
 */
package com.alsara.lib.behind.client.request;

public interface UrlProcessor {

    String decode(String text);

    String encode(String text);
}
