/*
 * Holds one process-wide WalletConfigData in an eagerly created singleton. getCurrent returns null
 * until setCurrent is called, and each later setCurrent replaces the stored value.
 */
package com.lanvevo.chat.store;

import com.lanvevo.wallet.response.WalletConfigData;

public final class CurrentSession {

  private static final CurrentSession INSTANCE = new CurrentSession();

  public static CurrentSession getInstance() {
    return INSTANCE;
  }

  private CurrentSession() {
  }

  private WalletConfigData current;

  public WalletConfigData getCurrent() {
    return current;
  }

  public void setCurrent(WalletConfigData current) {
    this.current = current;
  }
}
