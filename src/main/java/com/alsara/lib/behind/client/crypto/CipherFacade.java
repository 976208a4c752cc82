/*
 * Static entry point for string encryption: every call goes to one StringCipher, created once at
 * class initialization from the ServiceLocator's provider.
 */
package com.alsara.lib.behind.client.crypto;

import com.alsara.lib.behind.client.provider.ServiceLocator;

public final class CipherFacade {

  private static final StringCipher cipher = ServiceLocator.getInstance()
      .getProvider().createCipherProvider();

  public static String decrypt(String encrypted, String key) {
    return cipher.decrypt(encrypted, key);
  }

  public static String encrypt(String decrypted, String key) {
    return cipher.encrypt(decrypted, key);
  }
}
