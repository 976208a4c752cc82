/*
 * Converts the "details" array of a reply's data object into RecordItem entries on a
 * RecordListData. loadTransferDetails unwraps the data object, fillTransferDetails walks the array
 * in order, and toTransferDetail copies each detail's keys onto RecordItem setters whose names do
 * not match the keys.
 */
package com.lanvevo.f.o.a.b.d.wallet;

import com.lanvevo.wallet.response.RecordListData;
import com.lanvevo.wallet.response.RecordListData.RecordItem;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class TransferDetailParser extends JsonHelper {
    public static void loadTransferDetails(String data, RecordListData state) throws BankJsonException {
        JsonObject jsonObject = JsonHelper.parse(data);
        JsonObject jsonTransferDetails = getDataObject(jsonObject);
        fillTransferDetails(jsonTransferDetails, state);
    }

    private static void fillTransferDetails(JsonObject jsonTransferDetails, RecordListData state) throws BankJsonException  {
        JsonArray details = getBundleArray(jsonTransferDetails, "details");
        List<RecordItem> items = new ArrayList<>();
        for (int i=0; i<details.size(); i++) {
            JsonObject detail = details.get(i);
            items.add(toTransferDetail(detail));
        }
        // The state receives the mutable list; an empty array gives an empty list.
        state.setItems(items);
    }

    private static RecordItem toTransferDetail(JsonObject detail) {
        RecordItem entry = new RecordItem();

        // The seven numeric keys read as long use getters without a default; the three string keys
        // fall back to empty.
        long id = getLong(detail, "id");
        long from_user_id = getLong(detail, "from_user_id");
        long from_account_id = getLong(detail, "from_account_id");

        long to_user_id = getLong(detail, "to_user_id");
        long to_account_id = getLong(detail, "to_account_id");

        // Missing "action" or "sub_action" becomes -1, which cannot be told apart from a reply
        // that sends -1.
        int action = getIntOr(detail, "action", -1);
        int sub_action = getIntOr(detail, "sub_action", -1);

        long before_balance = getLong(detail, "before_balance");
        long after_balance = getLong(detail, "after_balance");

        String remark = getStringOr(detail, "remark", "");
        String create_time = getStringOr(detail, "create_time", "");
        String record_id = getStringOr(detail, "record_id", "");

        // Mapping: id to setCreatedAt, from_user_id to setUpdatedAt, from_account_id to setAmount,
        // to_user_id to setFee, to_account_id to setBalance, action to setType, sub_action to
        // setStatus, before_balance to setSourceId, after_balance to setTargetId, remark to
        // setDisplayName, create_time to setRemark, record_id to setTag.
        entry.setCreatedAt(id);
        entry.setUpdatedAt(from_user_id);
        entry.setAmount(from_account_id);

        entry.setFee(to_user_id);
        entry.setBalance(to_account_id);

        entry.setType(action);
        entry.setStatus(sub_action);

        entry.setSourceId(before_balance);
        entry.setTargetId(after_balance);
        entry.setDisplayName(remark);

        entry.setRemark(create_time);
        entry.setTag(record_id);

        return entry;
    }

}
