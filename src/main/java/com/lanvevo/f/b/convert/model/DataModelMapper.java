package com.lanvevo.f.b.convert.model;

import com.lanvevo.app.ContactSummary;
import com.lanvevo.app.ContactSummaryImpl;
import com.lanvevo.core.storage.table.contact.LabelRow;

/**
 * Maps a stored label row to a contact summary.
 */
public final class DataModelMapper {

    public static ContactSummary toDataModel(LabelRow labelRow) {
        return new ContactSummaryImpl(labelRow.getId(), labelRow.getNickname(), labelRow.getAccount(), labelRow.getAvatarUrl());
    }
}
