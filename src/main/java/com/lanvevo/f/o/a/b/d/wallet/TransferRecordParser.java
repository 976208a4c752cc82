/*
 * Converts the "records" array of a reply's data object into HistoryItem entries on a
 * HistoryListData, using the same unwrap, walk and map steps as the other record parsers.
 * toTransferRecord reads every key first, then swaps the remark for its decoded text when that
 * text is not empty, and finally copies each value onto a HistoryItem setter whose name does not
 * match the key.
 */
package com.lanvevo.f.o.a.b.d.wallet;

import com.lanvevo.wallet.response.HistoryListData;
import com.lanvevo.wallet.response.HistoryListData.HistoryItem;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.util.EncodingUtils;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TransferRecordParser extends JsonHelper {
    public static void loadTransferRecords(String data, HistoryListData state) throws BankJsonException {
        JsonObject jsonObject = JsonHelper.parse(data);
        JsonObject jsonTransferRecords = getDataObject(jsonObject);
        fillTransferRecords(jsonTransferRecords, state);
    }

    private static void fillTransferRecords(JsonObject jsonTransferRecords, HistoryListData state) throws BankJsonException  {
        JsonArray records = getBundleArray(jsonTransferRecords, "records");

        List<HistoryItem> items = new ArrayList<>();

        for (int i=0; i<records.size(); i++) {
            JsonObject record = records.get(i);
            items.add(toTransferRecord(record));
        }

        // The state receives the mutable list; an empty array gives an empty list.
        state.setItems(items);

    }

    private static HistoryItem toTransferRecord(JsonObject record) {

        HistoryItem entry = new HistoryItem();

        // "id", "account_id", "amount", "to_user_id", "user_id" and "to_account_id" use getters
        // without a default; string keys fall back to empty and "status" to 1.
        long id = getLong(record, "id");
        String transfer_id = getStringOr(record, "transfer_id", "");

        long account_id = getLong(record, "account_id");
        long amount = getLong(record, "amount");

        int status = getIntOr(record, "status", 1);
        long to_user_id = getLong(record, "to_user_id");

        long user_id = getLong(record, "user_id");

        String reason = getStringOr(record, "reason", "");
        long to_account_id = getLong(record, "to_account_id");

        String to_nick_name = getStringOr(record, "to_nick_name", "");
        String nick_name = getStringOr(record, "nick_name", "");

        String create_time = getStringOr(record, "create_time", "");
        String send_time = getStringOr(record, "send_time", "");

        // The key read is "recv_time", not "receive_time".
        String receive_time = getStringOr(record, "recv_time", "");
        String remark = getStringOr(record, "remark", "");
        // The remark may arrive encoded; keep the raw text if decoding fails or yields nothing.
        try {
            byte[] bt = EncodingUtils.toBytes(remark);
            // new String(byte[]) decodes with the platform default charset.
            String newStr = new String(bt);
            if (!StringUtils.isEmpty(newStr)) {
                remark = newStr;
            }
        } catch (Exception e) {}


        // Mapping: id to setSequence, transfer_id to setTitle, account_id to setStartTime, amount
        // to setAmount, status to setState, to_user_id to setFee, user_id to setEndTime, reason to
        // setRemark, to_account_id to setBalance, to_nick_name to setSummary, nick_name to
        // setNote, create_time to setReason, send_time to setRef, recv_time to setChannel, decoded
        // remark to setTag.
        entry.setSequence(id);
        entry.setTitle(transfer_id);
        entry.setStartTime(account_id);

        entry.setAmount(amount);
        entry.setState(status);
        entry.setFee(to_user_id);

        entry.setEndTime(user_id);
        entry.setRemark(reason);
        entry.setBalance(to_account_id);

        entry.setSummary(to_nick_name);
        entry.setNote(nick_name);

        entry.setReason(create_time);
        entry.setRef(send_time);

        entry.setChannel(receive_time);
        entry.setTag(remark);

        return entry;
    }

}
