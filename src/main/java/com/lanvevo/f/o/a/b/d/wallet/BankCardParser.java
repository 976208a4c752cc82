/*
 * Copies the single "card" object inside a reply's data object onto a TransferRecordData, sending
 * each key to a differently named setter, such as "bank_name" to setStatus and "number" to
 * setNote.
 */
package com.lanvevo.f.o.a.b.d.wallet;

import com.lanvevo.wallet.response.TransferRecordData;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public class BankCardParser extends JsonHelper {
    public static void loadBankCard(String data, TransferRecordData state) throws BankJsonException {
        JsonObject jsonObject = JsonHelper.parse(data);
        JsonObject jsonBankCard = getDataObject(jsonObject);
        JsonObject bundleCard = jsonBankCard.getObject("card");
        state.setStatus(getStringOr(bundleCard, "bank_name", ""));
        // Only "id" is read without a fallback value.
        state.setSequence(getLong(bundleCard, "id"));
        state.setSubtitle(getStringOr(bundleCard, "name", ""));
        state.setNote(getStringOr(bundleCard, "number", ""));
        // Unlike the other string keys, a missing "type" falls back to "bank" instead of an empty
        // string.
        state.setTitle(getStringOr(bundleCard, "type", "bank"));
        state.setCreateTime(getStringOr(bundleCard, "sub_branch", ""));
        state.setUpdateTime(getStringOr(bundleCard, "bank_code", ""));
        state.setDetail(getStringOr(bundleCard, "telephone", ""));
    }
}
