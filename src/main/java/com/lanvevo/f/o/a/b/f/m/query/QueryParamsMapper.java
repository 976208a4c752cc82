/*
 * Copies the bid, tp and seq fields of a bill QR code request into a JsonObject through a
 * ModelBuilder chain.
 */
package com.lanvevo.f.o.a.b.f.m.query;

import com.lanvevo.client.net.remote.http.model.request.wallet.qrbill.BillQrcodeParams;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class QueryParamsMapper {

	public static JsonObject build(BillQrcodeParams params) {

		return new ModelBuilder().put("bid", params.getBid())
				.put("tp", params.getTp())
				.put("seq", params.getSeq()).getBundle();

	}

}
