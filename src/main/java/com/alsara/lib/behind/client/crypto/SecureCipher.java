/*
 * Singleton StringCipher that delegates to a DefaultXorCipher: encrypt turns text into digit
 * strings, and decrypt turns such digits back into text.
 */
package com.alsara.lib.behind.client.crypto;

import com.alsara.lib.behind.client.util.Logger;

public final class SecureCipher implements StringCipher {

  private static final SecureCipher INSTANCE = new SecureCipher();
  private XorCipher xorCipher;

  public static SecureCipher getInstance() {
    return INSTANCE;
  }

  private SecureCipher() {
    xorCipher = new DefaultXorCipher("", "65537", 128);
  }

  @Override
  public String decrypt(String encrypted, String key) {
    String decrypted = null;
    // Any decryption failure, such as a non-numeric part in Integer.parseInt, is logged and yields
    // null; encrypt has no such guard.
    try {
      decrypted = xorCipher.decryptDigits(encrypted, key);
    } catch (Exception e) {
      Logger.logError(e);
    }
    return decrypted;
  }

  @Override
  public String encrypt(String decrypted, String key) {
    return xorCipher.encryptChars(decrypted, key);
  }
}
