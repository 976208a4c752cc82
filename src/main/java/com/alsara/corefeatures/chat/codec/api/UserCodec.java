package com.alsara.corefeatures.chat.codec.api;

import com.alsara.corefeatures.model.settings.Account2;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;

import java.util.Collection;
import java.util.Map;

public interface UserCodec {
    Map<Long, String> toIdMap(Collection<? extends Account2> users);

    String encode(Account2 user);

    Account2 decode(String content) throws BankJsonException;
}
