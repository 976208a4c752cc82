/*
 * Encrypts and decrypts text; each call takes a key string.
 */
package com.alsara.lib.behind.client.crypto;

public interface StringCipher {

  public String decrypt(String encrypted, String key);

  public String encrypt(String decrypted, String key);

}
