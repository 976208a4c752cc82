/*
 * Converts wallet notifications between JSON text and WalletNotifyMessage. parse reads a
 * WtNotification object into message setters and, when its args entry is itself an object, also
 * reads the nested fields and keeps the args JSON text as extra info; otherwise args is kept as a
 * plain string. toJson writes the getters back through the same key-to-field pairs into one flat
 * object. The note is the only value transformed, decoded on read and encoded on write.
 */
package com.alsara.corefeatures.model.wallet;

import com.alsara.lib.behind.client.bundle.JsonParser;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.EncodingUtils;
import com.alsara.lib.behind.client.util.StringUtils;

public class WtNotificationCodec {

    /**
     * Go by the string values: several constant names differ from their key text, e.g. KEY_APP_ID
     * is "app_icon" and KEY_BANK_CARD is "cash_account".
     */
    private static final String KEY_APP_ID = "app_icon";
    private static final String KEY_APPLY_AT = "apply_at";
    private static final String KEY_ARGS = "args";
    private static final String KEY_ARRIVE_AT = "arrive_at";
    private static final String KEY_BANK_CARD = "cash_account";
    private static final String KEY_BANK_NAME = "bank_name";
    private static final String KEY_DETAIL_ID = "detail_id";
    private static final String KEY_FEE = "fee";
    private static final String KEY_FROM_USER_ID = "from_user_id";
    private static final String KEY_IS_TRANSFEROR = "is_transferor";
    private static final String KEY_OPERATOR_ID = "app_name";
    private static final String KEY_PAY_TYPE = "cash_type";
    private static final String KEY_REASON = "reason";
    private static final String KEY_RECORD_ID = "record_id";
    private static final String KEY_REMARKS = "remarks";
    private static final String KEY_STATUS = "status";
    private static final String KEY_TIME = "time";
    private static final String KEY_TO_USER_ID = "to_user_id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_WAY = "way";
    private static final String KEY_AMOUNT = "amount";

    public static WalletNotifyMessage parse(String value) throws BankJsonException {
        JsonObject jsonObject = JsonParser.parse(value);
        WalletNotifyMessage message = new WalletNotifyMessage();
        JsonObject wtNotificationObj = jsonObject.getObject("WtNotification");
        // With no wrapper object the message carries only subStatus -100 and no other field is
        // set, which is how callers can tell this case apart.
        if (wtNotificationObj == null) {
            message.setSubStatus(-100);
            return message;
        }

        // Keys and setters are paired by position, not by name (amount goes to updateTime, status
        // to channel, type to subStatus); toJson uses the same pairs, so change both together.
        message.setSendTime(ModelReader.getLong(wtNotificationObj, KEY_APPLY_AT));

        message.setDeadline(ModelReader.getLong(wtNotificationObj, KEY_ARRIVE_AT));

        message.setSourceUrl(ModelReader.getString(wtNotificationObj, KEY_DETAIL_ID));
        message.setUpdateTime(ModelReader.getLong(wtNotificationObj, KEY_AMOUNT));
        // Integer fields fall back to 0 when absent; the long and string fields rely on
        // ModelReader's own handling of a missing key.
        message.setStatusCode(ModelReader.getIntOr(wtNotificationObj, KEY_REASON, 0));
        message.setOrderId(ModelReader.getString(wtNotificationObj, KEY_RECORD_ID));
        message.setChannel(ModelReader.getIntOr(wtNotificationObj, KEY_STATUS, 0));
        message.setReceivedTime(ModelReader.getLong(wtNotificationObj, KEY_TIME));
        message.setSubStatus(ModelReader.getIntOr(wtNotificationObj, KEY_TYPE, 0));
        message.setTypeCode(ModelReader.getIntOr(wtNotificationObj, KEY_WAY, 0));
        // "args" is either a nested object or a plain string
        JsonObject argsObj = null;
        // A BankJsonException from getObject is ignored and leaves argsObj null, which selects the
        // string branch below.
        try {
            argsObj = wtNotificationObj.getObject(KEY_ARGS);
        } catch (BankJsonException e) {
        }
        if (argsObj != null) {
            // Stores the nested object's JSON text, so extraInfo holds text in both branches.
            message.setExtraInfo(argsObj.toString());
            message.setCreateTime(ModelReader.getLong(argsObj, KEY_FROM_USER_ID));
            message.setExpireTime(ModelReader.getLong(argsObj, KEY_TO_USER_ID));
            // is_transferor is read as a string, not a boolean.
            message.setMessage(ModelReader.getString(argsObj, KEY_IS_TRANSFEROR));
            message.setSenderName(ModelReader.getString(argsObj, KEY_PAY_TYPE));
            message.setReceiverName(ModelReader.getString(argsObj, KEY_BANK_CARD));
            message.setAmount(ModelReader.getLong(argsObj, KEY_FEE));
            message.setBankCard(ModelReader.getString(argsObj, KEY_APP_ID));
            message.setOperator(ModelReader.getString(argsObj, KEY_OPERATOR_ID));
            message.setOrderNo(ModelReader.getString(argsObj, KEY_BANK_NAME));
            String note = ModelReader.getString(argsObj, KEY_REMARKS);
            // Unlike TransferCodec, this decode has no try block, so a failure in toBytes leaves
            // parse; an empty decode result keeps the raw note.
            String _notes = new String(EncodingUtils.toBytes(note));
            if (!StringUtils.isEmpty(_notes)) {
                note = _notes;
            }
            message.setNote(note);
        } else {
            message.setExtraInfo(ModelReader.getString(wtNotificationObj, KEY_ARGS));
        }
        return message;
    }


    public static JsonObject toJson(WalletNotifyMessage message) {
        // The args fields go at top level beside extraInfo, and no WtNotification wrapper is
        // added; the remarks value is encoded as parse decodes it.
        return new ModelBuilder()
                .put(KEY_APPLY_AT, message.getSendTime())
                .put(KEY_ARGS, message.getExtraInfo())
                .put(KEY_ARRIVE_AT, message.getDeadline())
                .put(KEY_DETAIL_ID, message.getSourceUrl())
                .put(KEY_AMOUNT, message.getUpdateTime())
                .put(KEY_REASON, message.getStatusCode())
                .put(KEY_RECORD_ID, message.getOrderId())
                .put(KEY_STATUS, message.getChannel())
                .put(KEY_TIME, message.getReceivedTime())
                .put(KEY_TYPE, message.getSubStatus())
                .put(KEY_WAY, message.getTypeCode())
                .put(KEY_FROM_USER_ID, message.getCreateTime())
                .put(KEY_TO_USER_ID, message.getExpireTime())
                .put(KEY_IS_TRANSFEROR, message.getMessage())
                .put(KEY_PAY_TYPE, message.getSenderName())
                .put(KEY_BANK_CARD, message.getReceiverName())
                .put(KEY_FEE, message.getAmount())
                .put(KEY_REMARKS, EncodingUtils.toText(message.getNote()))
                .put(KEY_OPERATOR_ID, message.getOperator())
                .put(KEY_APP_ID, message.getBankCard())
                .put(KEY_BANK_NAME, message.getOrderNo())
                .getBundle();

    }
}
