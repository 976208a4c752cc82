/*
 * Copies a wallet list request into a JsonObject of five keys through a ModelBuilder chain, for
 * paged history queries driven by last_id and page_size.
 */
package com.lanvevo.f.o.a.b.f.m.account;

import com.lanvevo.core.open.platform.http.model.request.wallet.financial.WalletListRequest;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class AccountHistoryParamsMapper {

	public static JsonObject build(WalletListRequest params) {

		return new ModelBuilder()
				.put("account_id",
						params.getAccountId())
				.put("last_id",
						params.getLastId())
				.put("page_size",
						params.getPageSize())
				.put("time",
						params.getTime())
				.put("money_type",
						params.getType().getValue())
				.getBundle();
	}

}
