/*
 * Converts money transfer messages between JSON text and TransferCreateContent. parse picks the
 * shape by key: a TFREQ object is read as a transfer request, otherwise a TFRESP object is read as
 * the response, and each shape uses its own TransferCreateContent constructor. toJson chooses the
 * shape by whether the content has a send time. Numbers arrive as strings and are parsed here, and
 * the request remark is decoded on read and encoded on write.
 */
package com.alsara.corefeatures.model.wallet;

import com.alsara.corefeatures.model.chat.content.TransferCreateContent;
import com.alsara.lib.behind.client.bundle.JsonParser;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.EncodingUtils;
import com.alsara.lib.behind.client.util.StringUtils;

public class TransferCodec {

    public static TransferCreateContent parse(String value) throws BankJsonException {

        JsonObject jsonObject = JsonParser.parse(value);
        System.out.println("jdoe content:" + value);

        // A null result here is what selects the response branch below.
        JsonObject transferRequestObj = jsonObject.optObject("TFREQ");

        // Declared for both branches; user_id, from_user_id, send_time and remark are only filled
        // in the request branch.
        String trans_no;
        long amount;
        String user_id;
        String from_user_id;
        String status;
        String send_time;
        String remark;

        if (transferRequestObj == null) {
            JsonObject transferResponseObj = jsonObject.getObject("TFRESP");
            trans_no = ModelReader.getStringOrNull(transferResponseObj, "trans_no");
            status = ModelReader.getString(transferResponseObj,"status");
            String recv_time = ModelReader.getString(transferResponseObj,"recv_time");
            String msg = ModelReader.getString(transferResponseObj,"msg");
            String transAmount = ModelReader.getStringOrNull(transferResponseObj,"amount");
            // status, recv_time and amount must hold numeric text: a missing or non-numeric value
            // makes parseInt or parseLong throw NumberFormatException out of parse.
            return new TransferCreateContent(trans_no, Integer.parseInt(status), Long.parseLong(recv_time), msg, Long.parseLong(transAmount));
        } else {
            trans_no = ModelReader.getStringOrNull(transferRequestObj, "trans_no");
            String transAmount = ModelReader.getStringOrNull(transferRequestObj, "amount");
            remark = ModelReader.getStringOrNull(transferRequestObj, "remark");
            user_id = ModelReader.getStringOrNull(transferRequestObj, "user_id");
            from_user_id = ModelReader.getStringOrNull(transferRequestObj, "from_user_id");
            status = ModelReader.getStringOrNull(transferRequestObj, "status");
            send_time = ModelReader.getStringOrNull(transferRequestObj, "send_time");
            // Only the amount has a fallback: null or "" gives 0, while "1500" gives 1500; status,
            // user_id and from_user_id get no such default.
            if (transAmount == null || "".equals(transAmount)) {
                amount = 0;
            } else {
                amount = Long.parseLong(transAmount);
            }
            // Any exception from decoding is swallowed, leaving the remark as received.
            try {
                // Use the decoded remark if decoding yields text, else keep the raw value
                String _remark = new String(EncodingUtils.toBytes(remark));
                if (!StringUtils.isEmpty(_remark)) {
                    remark = _remark;
                }
            } catch (Exception ex) {
            }
            return new TransferCreateContent(trans_no, amount, remark, Integer.parseInt(status), Long.parseLong(user_id), Long.parseLong(from_user_id), send_time);
        }

    }

    /**
     * Writes the shape parse reads: a response (no send time) under "TFRESP", a request under
     * "TFREQ". The remark is encoded here, which mirrors the decoding done in parse.
     */
    public static JsonObject toJson(TransferCreateContent transferCreateContent) {
        // In the response shape, recv_time is written from getCreateTime and msg from getNote.
        if (!transferCreateContent.hasSendTime()) {
            return new ModelBuilder().put("TFRESP", new ModelBuilder()
                    .put("trans_no", transferCreateContent.getTransNo())
                    .put("status", transferCreateContent.getStatus())
                    .put("recv_time", transferCreateContent.getCreateTime())
                    .put("msg", transferCreateContent.getNote())
                    .put("amount", transferCreateContent.getAmount())
                    .getBundle()).getBundle();
        }
        // getSendTime must have at least three characters or substring throws; for example
        // "12345000" is written as "12345".
        return new ModelBuilder().put("TFREQ", new ModelBuilder()
                .put("trans_no", transferCreateContent.getTransNo())
                .put("amount", transferCreateContent.getAmount())
                .put("user_id", transferCreateContent.getUserId())
                .put("from_user_id", transferCreateContent.getFromUserId())
                .put("status", transferCreateContent.getStatus())
                // Back in seconds, as parse reads it (the content appends "000").
                .put("send_time", transferCreateContent.getSendTime().substring(0, transferCreateContent.getSendTime().length() - 3))
                .put("remark", EncodingUtils.toText(transferCreateContent.getRemark()))
                .getBundle()).getBundle();
    }
}
