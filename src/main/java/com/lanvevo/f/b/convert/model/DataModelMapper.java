/*
 * Copies a LabelRow's contact id, name, mobile number and type, in that order, into a new
 * ContactSummaryImpl.
 */
package com.lanvevo.f.b.convert.model;

import com.lanvevo.app.ContactSummary;
import com.lanvevo.app.ContactSummaryImpl;
import com.lanvevo.core.data.model.contact.LabelRow;

public final class DataModelMapper {

    public static ContactSummary toDataModel(LabelRow labelRow) {
        return new ContactSummaryImpl(labelRow.getContactId(), labelRow.getName(), labelRow.getMobileNumber(), labelRow.getType());
    }
}
