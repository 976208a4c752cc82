/*
 * Copies a wallet detail request into a JsonObject through a ModelBuilder chain, under fixed key
 * names that are what the receiving side reads.
 */
package com.lanvevo.f.o.a.b.f.m.account;

import com.lanvevo.core.open.platform.http.model.request.wallet.financial.WalletDetailRequest;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class  AccountDetailParamsMapper {

	public static JsonObject build(WalletDetailRequest params) {

		return new ModelBuilder()
				.put("account_id",
						params.getAccountId())
				.put("detail_id",
						params.getDetailId())
				.put("uuid",
						params.getRecordId())
				.put("reason",
						params.getReason())
				.getBundle();
	}

}
