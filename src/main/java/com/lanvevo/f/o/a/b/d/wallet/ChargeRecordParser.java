/*
 * Turns the "records" array of a reply's data object into DetailItem entries on a DetailListData.
 * Unlike the other record parsers here, loadChargeRecords does nothing when the text or the data
 * object is null, leaving the state as it was.
 */
package com.lanvevo.f.o.a.b.d.wallet;

import com.lanvevo.wallet.response.DetailListData;
import com.lanvevo.wallet.response.DetailListData.DetailItem;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class ChargeRecordParser extends JsonHelper {
    public static void loadChargeRecords(String data, DetailListData state) throws BankJsonException {
        if(data != null){
            JsonObject jsonObject = JsonHelper.parse(data);
            JsonObject jsonChargeRecords = getDataObject(jsonObject);
            if(jsonChargeRecords != null){
                fillChargeRecords(jsonChargeRecords, state);
            }
        }
    }

    private static void fillChargeRecords(
            JsonObject jsonChargeRecords, DetailListData state) throws BankJsonException  {
        JsonArray records = getBundleArray(jsonChargeRecords, "records");
        List<DetailItem> items = new ArrayList<>();
        for (int i=0; i<records.size(); i++) {
            JsonObject record = records.get(i);
            items.add(toChargeRecord(record));
        }
        // The state receives the mutable list; an empty array gives an empty list.
        state.setItems(items);
    }

    private static DetailItem toChargeRecord(JsonObject record) {
        DetailItem entry = new DetailItem();
        long id = getLong(record, "id");
        // Both "channel_id" and "status" default to 1 when missing, while "id" and "price" have no
        // default.
        int channel_id = getIntOr(record, "channel_id", 1);
        String msg = getStringOr(record, "msg", "");
        String order_id = getStringOr(record, "order_id", "");
        long price = getLong(record, "price");
        String remark = getStringOr(record, "remark", "");
        int status = getIntOr(record, "status", 1);
        String create_time = getStringOr(record, "create_time", "");

        // Mapping: id to setTimestamp, channel_id to setCount, msg to setExtra, order_id to
        // setLabel, price to setAmount, remark to setDetail, status to setLevel, create_time to
        // setRemark.
        entry.setTimestamp(id);
        entry.setCount(channel_id);
        entry.setExtra(msg);

        entry.setLabel(order_id);
        entry.setAmount(price);
        entry.setDetail(remark);

        entry.setLevel(status);
        entry.setRemark(create_time);
        return entry;
    }

}
