/*
 * Concrete XorCipher that only forwards its settings to the base constructor.
 */
package com.alsara.lib.behind.client.crypto;

public class DefaultXorCipher extends XorCipher {

  public DefaultXorCipher(String seed, String exponent, int keyBits) {
    super(seed, exponent, keyBits);
  }
}
