/*
 * Returns the localized account-closed system text from the shared context, with no arguments or
 * formatting.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.android.cache.ContextUtils;
import com.dorlavo.im.R;

public final class AccountClosedMessages {

  public static String accountClosedText() {
    return ContextUtils.getSharedContext().getString(R.string.dialogist_account_closed_system_message);
  }

}
