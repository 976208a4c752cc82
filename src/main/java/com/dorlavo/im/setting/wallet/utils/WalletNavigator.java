/*
 * Opens the wallet screen from a ShanLiaoActivity through one lazily created shared instance. It
 * passes the start intent built by WalletActivity to the activity's gotoActivity.
 */
package com.dorlavo.im.setting.wallet.utils;

import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.setting.wallet.WalletActivity;

public class WalletNavigator {

  private static WalletNavigator instance;

  private WalletNavigator() {

  }

  /**
   * Synchronized so that concurrent first calls still create only one instance.
   */
  public static synchronized WalletNavigator getInstance() {
    if (instance == null)
      instance = new WalletNavigator();
    return instance;
  }

  public void navigateToWallet(ShanLiaoActivity activity) {
    activity.gotoActivity(WalletActivity.getStartIntent(activity));
  }
}
