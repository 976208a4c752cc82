/*
 * Converts contact summaries into an immutable list of LabelRow display rows, one per summary and
 * in input order. For each nickname, a cached NameParts entry supplies the two name fields;
 * without one, CipherHelper computes them from the nickname.
 */
package com.lanvevo.feature.convert.chat;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.lanvevo.core.data.model.contact.LabelRow;
import com.lanvevo.app.ContactSummary;
import com.alsara.corefeatures.server.data.common.model.NameParts;
import com.alsara.corefeatures.util.CipherHelper;

import java.util.ArrayList;
import java.util.List;

public final class MessageMapper {

    public static ImmutableList<LabelRow> toDisplayItems(List<ContactSummary> contactSummaryList,
                                                         ImmutableMap<String, NameParts> cachedNameMap) {

        List<LabelRow> rawItemList = new ArrayList<>();
        for (ContactSummary contactSummary : contactSummaryList) {
            String nickName, encoded, decoded;
            nickName = contactSummary.getNickname();

            // The cache is keyed by nickname, and fromNullable turns a missing key into absent
            // instead of a null NameParts.
            Optional<NameParts> optionalName = Optional.fromNullable(cachedNameMap.get(nickName));

            if (optionalName.isPresent()) {
                encoded = optionalName.get().getFirstName();
                decoded = optionalName.get().getLastName();
            } else {
                // With no cached entry, the same nickname goes to both encrypt and decrypt, and
                // the results fill the third and fourth LabelRow arguments.
                encoded = CipherHelper.encrypt(nickName);
                decoded = CipherHelper.decrypt(nickName);
            }

            LabelRow row = new LabelRow(contactSummary.getId(),
                    nickName,
                    encoded,
                    decoded,
                    contactSummary.getAccount(),
                    contactSummary.getPhoneType());
            rawItemList.add(row);
        }

        return ImmutableList.copyOf(rawItemList);
    }

}
