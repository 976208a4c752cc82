/*
 * Builds a BillListData from a reply whose "bankinfos" field holds a second JSON document as a
 * string, so the text is parsed twice. fillBankList walks every key of that inner object, reads
 * each value as a bank entry, keeps only entries whose "SupportDebit" is true and converts them
 * with toBankItem.
 */
package com.lanvevo.f.o.a.b.d.wallet;

import com.lanvevo.wallet.response.BillListData;
import com.lanvevo.wallet.response.BillListData.BillItem;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BankListParser extends JsonHelper {
    public static BillListData parseBankList(String data) throws BankJsonException {
        final BillListData state = new BillListData();
        JsonObject jsonObject = JsonHelper.parse(data);
        String strBankList = jsonObject.getString("bankinfos");
        // The inner object is parsed from the string value rather than read as a nested object.
        JsonObject jsonBankList = parse(strBankList);
        fillBankList(state, jsonBankList);
        return state;
    }

    private static void fillBankList(
            BillListData state, JsonObject jsonBankList) {
        List<BillItem> items = new ArrayList<>();
        // Items are not sorted; they keep whatever order keys() yields, minus the entries skipped
        // for lacking debit support.
        Iterator<String> iterator =  jsonBankList.keys();
        while (iterator.hasNext()) {
            String bankName = iterator.next();
            JsonObject jsonBankInfo = getBundle(jsonBankList,String.valueOf(bankName));
            boolean supportDebit = getBoolean(jsonBankInfo,"SupportDebit");
            if(supportDebit) {
                items.add(toBankItem(jsonBankInfo));}
        }
        state.setItems(items);
    }


    private static BillItem toBankItem(JsonObject entry) {
        // Values go positionally into BillItem as "ID", "CreatedAt", "Name", "BankCode", whatever
        // the local names say; missing strings become empty.
        long createdAt = getLong(entry,"ID");
        String description = getStringOr(entry, "CreatedAt", "");
        String amount = getStringOr(entry, "Name", "");
        String fee = getStringOr(entry, "BankCode", "");
        // Logs the "Name" value of each kept entry.
        Logger.log2("bankName"+amount);
        return new BillItem(createdAt, description, amount,fee);
    }


}
