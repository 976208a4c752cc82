/*
 * Fills a TransferDetailData from the "record" object inside a reply's data object. Every field is
 * read first, the remark may then be replaced by its decoded form, and only after that do the
 * setters run, so an exception while reading leaves the state unchanged.
 */
package com.lanvevo.f.o.a.b.d.wallet;

import com.lanvevo.wallet.response.TransferDetailData;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.util.EncodingUtils;
import com.alsara.lib.behind.client.util.StringUtils;

public class ReceiveRecordParser extends JsonHelper {
    public static void loadReceiveRecord(String data, TransferDetailData state) throws BankJsonException {
        JsonObject jsonObject = JsonHelper.parse(data);
        JsonObject jsonTransferDetails = getDataObject(jsonObject);
        JsonObject jsonTransferDetail = getBundle(jsonTransferDetails,"record");
        // "id" is read as a string and stored as the transfer number.
        String id = getString(jsonTransferDetail,"id");
        String nickName = getString(jsonTransferDetail,"to_nick_name");
        String sendTime = getString(jsonTransferDetail,"send_time");
        String remark = getString(jsonTransferDetail,"remark");
        long price = getLong(jsonTransferDetail, "price");
        long uid = getLong(jsonTransferDetail,"uid");
        long touid = getLong(jsonTransferDetail,"touid");
        // "status" defaults to 0; every other field uses a getter with no default.
        int status = getIntOr(jsonTransferDetail,"status",0);
        long receive_time = getLong(jsonTransferDetail,"receive_time");
        // The remark may arrive encoded; keep the raw text if decoding fails or yields nothing.
        try {
            byte[] bt = EncodingUtils.toBytes(remark);
            // new String(byte[]) decodes with the platform default charset.
            String newStr = new String(bt);
            if (!StringUtils.isEmpty(newStr)) {
                remark = newStr;
            }
        } catch (Exception e) {}

        state.setRecvTime(receive_time);
        state.setToNickName(nickName);
        state.setTransNo(id);
        state.setAmount(price);
        state.setRemark(remark);
        state.setStatus(status);
        // "touid" is stored as the user id and "uid" as the from-user id.
        state.setUserId(touid);
        state.setFromUserId(uid);
        state.setSendTime(sendTime);

    }
}
