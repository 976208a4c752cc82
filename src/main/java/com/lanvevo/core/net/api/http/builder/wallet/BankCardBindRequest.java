/*
 * Builds the bank-card binding body from a WalletRecord: account and card details, bank name,
 * branch and code, holder name and telephone, with the session token as "tk".
 */
package com.lanvevo.core.net.api.http.builder.wallet;

import com.lanvevo.core.open.platform.http.model.request.wallet.WalletRecord;
import com.lanvevo.app.SessionState;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class BankCardBindRequest {

    public static JsonObject build(WalletRecord bankCard) {
        // No field is checked or transformed here; each value goes into the body exactly as its
        // getter returns it.
        JsonObject jsonObject = new ModelBuilder()
                .put("account_id", bankCard.getAccountId())
                .put("user_account", bankCard.getUserAccount())
                .put("card_type", bankCard.getCardType())
                .put("tk", SessionState.getInstance().getToken())
                .put("bank_name", bankCard.getBankName())
                .put("sub_branch", bankCard.getSubBranch())
                .put("user_name", bankCard.getUserName())
                .put("bank_code", bankCard.getBankCode())
                .put("telephone", bankCard.getTelephone())
                .getBundle();
        return jsonObject;
    }
}
