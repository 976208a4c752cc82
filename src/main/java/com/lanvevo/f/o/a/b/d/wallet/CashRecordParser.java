/*
 * Converts the "records" array of a reply's data object into OrderItem entries on an
 * OrderListData. loadCashRecords parses and unwraps the reply, fillCashRecords walks the array in
 * order, and toCashRecord copies each record's keys onto OrderItem setters whose names differ from
 * the keys.
 */
package com.lanvevo.f.o.a.b.d.wallet;

import com.lanvevo.wallet.response.OrderListData;
import com.lanvevo.wallet.response.OrderListData.OrderItem;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class CashRecordParser extends JsonHelper {
    public static void loadCashRecords(String data, OrderListData state) throws BankJsonException {
        JsonObject jsonObject = JsonHelper.parse(data);
        JsonObject jsonCashRecords = getDataObject(jsonObject);
        fillCashRecords(jsonCashRecords, state);
    }

    private static void fillCashRecords(JsonObject jsonCashRecords, OrderListData state) throws BankJsonException  {
        JsonArray records = getBundleArray(jsonCashRecords, "records");

        List<OrderItem> items = new ArrayList<>();

        for (int i=0; i<records.size(); i++) {
            JsonObject record = records.get(i);
            items.add(toCashRecord(record));
        }
        // The state receives the mutable list itself; an empty array gives an empty list.
        state.setItems(items);
    }

    private static OrderItem toCashRecord(JsonObject record) {

        OrderItem entry = new OrderItem();

        // "id" and "amount" use getters without a default; every string key falls back to an empty
        // string.
        long id = getLong(record, "id");
        String record_id = getStringOr(record, "record_id", "");
        String cash_type = getStringOr(record, "cash_type", "");

        long amount = getLong(record, "amount");
        // A missing "status" defaults to 1, and the value ends up in setQuantity.
        int status = getIntOr(record, "status", 1);
        String platform = getStringOr(record, "platform", "");

        String cash_name = getStringOr(record, "cash_name", "");
        String cash_account = getStringOr(record, "cash_account", "");

        String create_time = getStringOr(record, "create_time", "");
        String remarks = getStringOr(record, "remarks", "");


        // Mapping: id to setOrderNo, record_id to setTitle, cash_type to setSubtitle, amount to
        // setPrice, platform to setDetail, cash_name to setExtra, cash_account to setUpdateTime,
        // create_time to setCategory, remarks to setNote.
        entry.setOrderNo(id);
        entry.setTitle(record_id);
        entry.setSubtitle(cash_type);

        entry.setPrice(amount);
        entry.setQuantity(status);
        entry.setDetail(platform);

        entry.setExtra(cash_name);
        entry.setUpdateTime(cash_account);

        entry.setCategory(create_time);
        entry.setNote(remarks);

        return entry;
    }

}
