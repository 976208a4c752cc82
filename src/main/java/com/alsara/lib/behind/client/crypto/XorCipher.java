package com.alsara.lib.behind.client.crypto;

public abstract class XorCipher {

  protected String seed;
  protected String exponent;
  protected int keyBits;

  public XorCipher(String seed, String exponent, int keyBits) {
    this.seed = seed;
    this.exponent = exponent;
    this.keyBits = keyBits;
  }

  // Each split number is XORed with the repeating key and turned back into a character.
  public String decryptDigits(String cipher, String key) {
    int length = key.length();
    int offset = 0;
    String result = "";
    String[] cipherArray = cipher.split("");
    for (String part : cipherArray) {
      offset = offset % length + 1;
      char keyChar = key.charAt(offset - 1);
      String value = (char) (Integer.parseInt(part) ^ keyChar) + "";
      result = result + value;
    }
    return result;
  }

  // Each character is XORed with the repeating key and appended as a decimal number.
  public String encryptChars(String text, String key) {
    int keyLength = key.length();
    int offset = 0;
    String result = "";
    int textLength = text.length();
    for (int i = 0; i < textLength; i += 1) {
      if (i > 0) {
        result = result + "";
      }
      offset = offset % keyLength + 1;
      int keyChar = key.charAt(offset - 1);
      String value = ((int) text.charAt(i) ^ keyChar) + "";
      result = result + value;
    }
    return result;
  }
}
