/*
 * Fills a TransactionDetailData from two kinds of wallet reply, each unwrapped through
 * getDataObject inherited from JsonHelper. loadBankCards passes the data object to
 * fillBankAccount, which copies an open-account flag and the fields of a nested "account" object
 * onto scalar setters. loadBankAccount passes it to fillBankCards, which turns the "cards" array
 * into TransactionItem entries through toBankCardItem. The two paths write different fields of the
 * same state type.
 */
package com.lanvevo.f.o.a.b.d.wallet;

import com.google.common.collect.ImmutableList;
import com.lanvevo.wallet.response.TransactionDetailData;
import com.lanvevo.wallet.response.TransactionDetailData.TransactionItem;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class BankAccountParser extends JsonHelper {
    /**
     * Reads the account summary: the data object goes to fillBankAccount, not to fillBankCards.
     */
    public static void loadBankCards(String data, TransactionDetailData state) throws BankJsonException {
        JsonObject jsonObject = JsonHelper.parse(data);
        JsonObject jsonBankCards = getDataObject(jsonObject);
        fillBankAccount(jsonBankCards, state);
    }

    /**
     * Reads the card list: the data object goes to fillBankCards.
     */
    public static void loadBankAccount(String data, TransactionDetailData state) throws BankJsonException {
        JsonObject jsonObject = JsonHelper.parse(data);
        JsonObject jsonBankAccount = getDataObject(jsonObject);
        fillBankCards(jsonBankAccount, state);
    }


    private static void fillBankCards(JsonObject jsonBankCards, TransactionDetailData state) throws BankJsonException  {

        // A null data object leaves the state's items as they were instead of clearing them.
        if (jsonBankCards != null) {

            JsonArray cards = getBundleArray(jsonBankCards, "cards");

            List<TransactionItem> items = new ArrayList<>();

            for (int i=0; i<cards.size(); i++) {
                JsonObject card = cards.get(i);
                items.add(toBankCardItem(card));
            }
            // Stores an immutable copy; an empty "cards" array yields an empty list.
            state.setItems(ImmutableList.copyOf(items));
        }

    }

    private static void fillBankAccount(JsonObject jsonBankAccount, TransactionDetailData state) throws BankJsonException  {
        // Read from the data object itself, not from the nested account, and applied last after
        // every account field.
        boolean whetherOpenAccount = getBoolean(jsonBankAccount,"whetherOpenAccount");
        // Every remaining field comes from this nested "account" object.
        JsonObject jsonBankAccountObj = jsonBankAccount.getObject("account");
        state.setAmount(getLong(jsonBankAccountObj,"balance"));
        state.setRemark(getStringOr(jsonBankAccountObj, "name", ""));
        state.setUserId(getLong(jsonBankAccountObj,"id"));
        // "has_pwd" stays a string and falls back to the text "false", not to a boolean.
        state.setExtra(getStringOr(jsonBankAccountObj,"has_pwd","false"));
        // Keys cross over setter names: "level" goes to setStatus and "status" to setLevel;
        // "telephone" goes to setMsg, "unit" to setSendTime and "uuid" to setNickName.
        state.setStatus(getInt(jsonBankAccountObj,"level"));
        state.setLevel(getInt(jsonBankAccountObj,"status"));
        state.setMsg(getStringOr(jsonBankAccountObj,"telephone",""));
        state.setType(getInt(jsonBankAccountObj,"type"));
        state.setSendTime(getStringOr(jsonBankAccountObj,"unit",""));
        state.setNickName(getStringOr(jsonBankAccountObj,"uuid",""));
        state.setFinished(whetherOpenAccount);
    }

    /**
     * Only "id" uses a getter with no default; each missing string becomes empty. Arguments are
     * positional in the order id, type, name, number, bank_name, sub_branch, bank_code, telephone.
     */
    private static TransactionItem toBankCardItem(JsonObject card) {
        long id = getLong(card, "id");
        String type = getStringOr(card, "type", "");
        String name = getStringOr(card, "name", "");
        String number = getStringOr(card, "number", "");
        String bankName = getStringOr(card, "bank_name", "");
        String subBranch = getStringOr(card, "sub_branch", "");
        String bankCode = getStringOr(card, "bank_code", "");
        String telPhone = getStringOr(card, "telephone", "");
        return new TransactionItem(id,type,name,number,bankName,subBranch,bankCode,telPhone);
    }

}
