package com.lanvevo.f.config;

import com.alsara.lib.behind.client.datamodel.NullAware;
import com.alsara.lib.behind.client.datamodel.account.Account;

/**
 * Gives the current account, encrypts its key and encrypts or decrypts texts, on top of the
 * null-aware contract.
 */
public interface NameResolver extends NullAware {
    Account getCurrentAccount();

    String encryptKey(Account account);

    String decryptText(String key, String cipherText);

    String encryptText(String key, String text);
}
