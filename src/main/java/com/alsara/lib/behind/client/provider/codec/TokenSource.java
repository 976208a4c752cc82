/*
 * Supplies the token string that TokenHolder hands out.
 */
package com.alsara.lib.behind.client.provider.codec;

public interface TokenSource {
    String getToken();
}
