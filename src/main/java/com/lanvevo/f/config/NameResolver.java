package com.lanvevo.f.config;

import com.alsara.lib.behind.client.datamodel.NullAware;
import com.alsara.lib.behind.client.datamodel.account.Account;

/**
 * Resolves the current account and display names, on top of the null-aware contract.
 */
public interface NameResolver extends NullAware {
    Account getCurrentAccount();

    String getDisplayName(Account account);

    String decryptText(String key, String cipherText);

    String encryptText(String key, String text);
}
