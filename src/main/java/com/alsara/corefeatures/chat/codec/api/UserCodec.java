/*
 * Declares conversion of account profiles into a map keyed by long ids, into a string, and back
 * from a string; malformed input raises BankJsonException.
 */
package com.alsara.corefeatures.chat.codec.api;

import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;

import java.util.Collection;
import java.util.Map;

public interface UserCodec {
    Map<Long, String> toIdMap(Collection<? extends AccountProfile> users);

    String encode(AccountProfile user);

    AccountProfile decode(String content) throws BankJsonException;
}
