/*
 * Tracks the client's authentication nonce and turns it into encrypted tokens. A nonce of -1 means
 * not authenticated; setNonce stores a value and reset restores -1. Each nextToken call atomically
 * increments the nonce and encrypts its decimal string with CIPHER_KEY through CipherFacade, so
 * setNonce must come first or it throws. One instance is shared through a holder class that is
 * loaded only on first getInstance.
 */
package com.alsara.lib.behind.client.session;

import com.alsara.lib.behind.client.crypto.CipherFacade;
import java.util.concurrent.atomic.AtomicLong;

public final class SessionManager {

  private static final char p0[] = {};
  private static final char p1[] = {};
  private static final char p2[] = {};
  private static final char p3[] = {};
  private static final char p4[] = {};
  private static final char p5[] = {};
  private static final char p6[] = {};
  private static final char p7[] = {};

  private static final int data[] = {};
  static {
    // The key parts are joined in interleaved order.
    StringBuffer keyBuffer = new StringBuffer();
    appendChars(keyBuffer, p0);
    appendChars(keyBuffer, p2);
    appendChars(keyBuffer, p4);
    appendChars(keyBuffer, p6);
    appendChars(keyBuffer, p1);
    appendChars(keyBuffer, p3);
    appendChars(keyBuffer, p5);
    appendChars(keyBuffer, p7);
    CIPHER_KEY = keyBuffer.toString();

    // The hex string built here is not used.
    StringBuffer hex = new StringBuffer();
    for (int c : data) {
      hex.append(Integer.toHexString(c));
    }
  }

  public static final String CIPHER_KEY;

  /**
   * AtomicLong keeps concurrent nextToken calls from producing the same value.
   */
  private AtomicLong nonce;

  public static SessionManager getInstance() {
    return SessionHolder.INSTANCE;
  }

  private static void appendChars(StringBuffer buffer, char[] chars) {
    for (char c : chars) {
      buffer.append(c);
    }
  }

  private SessionManager() {
    nonce = new AtomicLong(-1);
  }

  public long getNonce() {
    return nonce.get();
  }

  public String nextToken() {
    if (!isAuthenticated()) {
      throw new RuntimeException("Not authenticated yet!");
    }
    // Example: after setNonce(41), the first token encrypts "42" and the next "43".
    String key = Long.toString(nonce.incrementAndGet());
    return CipherFacade.encrypt(key, CIPHER_KEY);
  }

  public void reset() {
    nonce.set(-1);
  }

  public boolean isAuthenticated() {
    return nonce.get() != -1;
  }

  public boolean isValidNonce(long n) {
    // Only -1 is rejected; every other value, including zero and other negatives, counts as valid.
    return -1 == n ? false : true;
  }

  /**
   * Setting -1 has the same effect as reset.
   */
  public void setNonce(long nonce) {
    this.nonce.set(nonce);
  }

  private static class SessionHolder {
    public static final SessionManager INSTANCE = new SessionManager();
  }
}
