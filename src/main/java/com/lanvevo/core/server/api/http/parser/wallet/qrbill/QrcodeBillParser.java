/*
 * Fills a GetVirtualNumberBillResponseData from a QR-code bill reply. The invalidation time sits
 * at the top level, and every bill field is read from the nested "qrCodeBill" object.
 */
package com.lanvevo.core.server.api.http.parser.wallet.qrbill;

import com.lanvevo.bot.type.PayStatus;
import com.lanvevo.bot.type.VirtualNumberAction;
import com.lanvevo.f.o.a.b.b.a.o.virtualnumber.GetVirtualNumberBillResponseData;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Reads a QR-code bill. No keys for this reply are known in the tree: the model's field names are used as keys.
 */
public final class QrcodeBillParser extends JsonHelper {

    public static void parse(String data, GetVirtualNumberBillResponseData response) throws BankJsonException {
        final JsonObject object = parseData(data);
        response.setQrCodeInvalidTime(getInt(object, "qrCodeInvalidTime"));
        final JsonObject bill = getBundle(object, "qrCodeBill");
        // Pay status and order type arrive as int codes and are mapped through PayStatus.from and
        // VirtualNumberAction.from. The argument order must match the QrCodeBill constructor.
        response.setQrCodeBill(new GetVirtualNumberBillResponseData.QrCodeBill(getLong(bill, "billId"),
                getString(bill, "billNo"), getString(bill, "priceUnit"), getLong(bill, "price"),
                PayStatus.from(getInt(bill, "qrCodePayStatus")),
                VirtualNumberAction.from(getInt(bill, "qrCodeOrderType")), getString(bill, "virtualNumber")));
    }
}
