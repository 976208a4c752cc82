package com.alsara.lib.behind.client.crypto;

public class DefaultXorCipher extends XorCipher {

  public DefaultXorCipher(String mod, String xpp, int sql) {
    super(mod, xpp, sql);
  }
}
