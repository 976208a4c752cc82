/*
 * Copies the tp, seq, bid and pwd fields of a QR code pay request into a JsonObject through a
 * ModelBuilder chain.
 */
package com.lanvevo.f.o.a.b.f.m.withdraw;

import com.lanvevo.client.net.remote.http.model.request.wallet.qrpay.QrcodePayParams;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class WithdrawParamsMapper {

	public static JsonObject build(QrcodePayParams params) {

		return new ModelBuilder()
				.put("tp",
						params.getTp())
				.put("seq",
						params.getSeq())
				.put("bid",
						params.getBid())
				.put("pwd",
						params.getPwd())

				.getBundle();
	}

}
