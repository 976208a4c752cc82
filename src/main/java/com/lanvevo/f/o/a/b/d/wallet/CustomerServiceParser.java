/*
 * Builds an ItemListData from the "cservices" array of a reply's data object, creating one
 * ItemEntry per element in array order.
 */
package com.lanvevo.f.o.a.b.d.wallet;

import com.lanvevo.wallet.response.ItemListData;
import com.lanvevo.wallet.response.ItemListData.ItemEntry;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceParser extends JsonHelper {
    public static void loadCustomerServices(String data, ItemListData state) throws BankJsonException {
        JsonObject jsonObject = JsonHelper.parse(data);
        JsonObject jsonCustomerServices = getDataObject(jsonObject);
        JsonArray jsonCustomerService = getBundleArray(jsonCustomerServices, "cservices");
        List<ItemEntry> itemEntries = new ArrayList<>();
        for (int i = 0; i < jsonCustomerService.size(); i++) {
            JsonObject customerServices = jsonCustomerService.get(i);
            // Only "user_id" is numeric; the three text keys use the plain getter with no
            // fallback, unlike the other parsers here that pass an empty-string default.
            long userId = getLong(customerServices,"user_id");
            String userName = getString(customerServices,"user_name");
            String userSignature = getString(customerServices,"user_signature");
            String nickName = getString(customerServices,"nick_name");
            // Constructor arguments are positional: id, user name, signature, nick name.
            ItemEntry itemEntry = new ItemEntry(userId,userName,userSignature,nickName);
            itemEntries.add(itemEntry);
        }
        // The state receives the mutable list; an empty array gives an empty list.
        state.setItems(itemEntries);
    }
}
