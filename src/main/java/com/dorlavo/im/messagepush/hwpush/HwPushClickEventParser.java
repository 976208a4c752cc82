/*
 * Turns the extras of a tapped Huawei push, a JSON array of objects, into an
 * HwPushEventResultData. Room id, room type, sender id and nickname, and message type are merged
 * from every object into one result. A "p" value of AVCHATREQ forces an audio-chat type. Vibration
 * and audio-chat results then get a dialog decision based on whether the device is in a call, and
 * vibration also gets a JSON model describing the sender or group. Empty, malformed or unparsable
 * input gives a default result with UNKNOWN room type and room id -1.
 */
package com.dorlavo.im.messagepush.hwpush;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.model.VibrateModel;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;
import com.alsara.corefeatures.model.preference.GroupVibrateMode;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.group.GroupNameUtils;
import com.dorlavo.im.utils.SystemUtils;

public class HwPushClickEventParser {
    /**
     * JSON keys read from each object in the extras array.
     */
    private static final String ROOM_ID = "referid";
    private static final String ROOM_TYPE = "rmtp";
    private static final String USER_ID = "msuid";
    private static final String MSG_TYPE = "msgtp";
    private static final String USER_NICK_NAME = "unk";
    private static final String AUDIO_MSG_TYPE = "p";
    /**
     * The value of key "p" that marks an audio chat request.
     */
    private static final String AUDIO_REQUEST = "AVCHATREQ";
    private static final String MSG_CURSSOR = "mscs";


    //rmtp = type 1,0,2 => private,group,secret
    //unk = 发送消息的人的昵称
    //msuid = 发送消息的人的id

    private HwPushClickEventParser() {

    }

    /**
     * Lazy holder idiom: the instance is created when get() first loads InstanceHolder, and the
     * JVM's class initialisation makes that creation happen once.
     */
    public static HwPushClickEventParser get() {
        return HwPushClickEventParser.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final HwPushClickEventParser INSTANCE = new HwPushClickEventParser();
    }

    /**
     * 解析收到推送透传过来的参数
     *
     * @param jsonString
     * @return
     */
    public HwPushEventResultData parseEventExtrasValues(String jsonString) {


        // Only strings starting with "[" and ending with "]" are parsed; anything else gets the
        // default result.
        if (StringUtils.isEmpty(jsonString) || !(jsonString.startsWith("[") && jsonString.endsWith("]"))) {
            return getDefaultValue();
        }
        try {
            JsonArray arr = ModelFactory.parseArray(jsonString);
            if (arr == null || arr.isNull() || arr.length() == 0) {
                return getDefaultValue();
            } else {
                HwPushEventResultData resultData = new HwPushEventResultData();
                // Every object writes into the same result, so for a key present in several
                // objects the last one wins, and missing keys keep earlier values.
                for (int i = 0; i < arr.length(); i++) {
                    final JsonObject object = arr.getObject(i);
                    if (object != null) {
                        final Long roomId = ModelReader.getLongOrNull(object, ROOM_ID);
                        final Integer roomType = ModelReader.getIntegerOrNull(object, ROOM_TYPE);
                        final Integer userId = ModelReader.getIntegerOrNull(object, USER_ID);
                        final Integer type = ModelReader.getIntegerOrNull(object, MSG_TYPE);
                        final String nickName = ModelReader.getStringOrNull(object, USER_NICK_NAME);
                        final String p = ModelReader.getStringOrNull(object, AUDIO_MSG_TYPE);

                        if (roomId != null) {
                            resultData.setRoomId(roomId);
                        }
                        if (roomType != null) {
                            // Unrecognised room type codes map to UNKNOWN.
                            resultData.setRoomType(HwPushEventResultData.RoomType.from(roomType));
                        }
                        if (userId != null) {
                            resultData.setUserId(userId);
                        }
                        if (nickName != null) {
                            resultData.setUserNickName(nickName);
                        }
                        if (type != null) {
                            resultData.setMsgType(MessageContent.ContentType.from(type));
                        }
                        // Example: {"referid":5,"rmtp":1,"msuid":7,"p":"AVCHATREQ"} gives room 5,
                        // PRIVATE, user 7 and AUDIO_CHAT, which overrides any msgtp value.
                        if (!StringUtils.isEmpty(p) && p.equals(AUDIO_REQUEST)) {
                            resultData.setMsgType(MessageContent.ContentType.AUDIO_CHAT);
                        }
                    }
                }
                // Only vibration and audio chat are post-processed; other types keep the default
                // showDialog of false.
                if (resultData.getMsgType() != null) {
                    switch (resultData.getMsgType()) {
                        case VIBRATION:
                            setVibrateMsg(resultData);
                            break;
                        case AUDIO_CHAT:
                            // The dialog is shown only when the device is not already in a call.
                            if (SystemUtils.isInCall(ContextUtils.getSharedContext())) {
                                resultData.setShowDialog(false);
                            } else {
                                resultData.setShowDialog(true);
                            }

                            break;
                    }
                }
                return resultData;
            }

        } catch (BankJsonException e) {
            e.printStackTrace();
            // A JSON parse failure gives the same default result as empty input.
            return getDefaultValue();
        }
    }

    protected void setVibrateMsg(HwPushEventResultData eventResultData) {
        // During a call the dialog is suppressed and no vibrate model is built.
        if (SystemUtils.isInCall(ContextUtils.getSharedContext())) {
            eventResultData.setShowDialog(false);
        } else {
            eventResultData.setShowDialog(true);
            VibrateModel vibrateModel = new VibrateModel();

            AccountInfo accountInfofrompush;
            // Looks up the sender's cached account status by the parsed user id. A positive id
            // means the account is known, so its details are used; otherwise the nickname from the
            // push is used.
            accountInfofrompush = (AccountInfo) RequestDispatcher.getInstance().getStatus(eventResultData.getUserId());
            if (accountInfofrompush.getId() > 0) {
                vibrateModel.setTargetNickname(accountInfofrompush.getDisplayName());
                vibrateModel.setDescription(accountInfofrompush.getPortraitUrl());
                vibrateModel.setPortrait(accountInfofrompush.getAvatarUrl().orNull());
            } else {
                vibrateModel.setTargetNickname(eventResultData.getUserNickName());
            }

            // In a private room the target is the sending user; in a group room the vibration
            // applies to all members and the group's details are used.
            if (eventResultData.getRoomType() == HwPushEventResultData.RoomType.PRIVATE) {
                vibrateModel.setTargetId(eventResultData.getUserId());
                vibrateModel.setVibrationType(GroupVibrateMode.USER_VIBRATE_USER);

            } else if (eventResultData.getRoomType() == HwPushEventResultData.RoomType.GROUP) {
                vibrateModel.setVibrationType(GroupVibrateMode.GROUP_OWNER_VIBRATE_ALL_MEMBERS);
                GroupInfo gint = GroupInfoFacade.getInstance().getSessionOrDefault(eventResultData.getRoomId());
                // A group with a positive id takes its name from the remark if set, else from the
                // generated preview. The room id is set even when no group is found.
                if (gint.getGroupId() > 0) {
                    if (gint.hasRemark()) {
                        vibrateModel.setRoomName(gint.getRemark().get());
                    } else {
                        vibrateModel.setRoomName(GroupNameUtils.buildGroupNamePreview(gint.getGroupId()));
                    }
                    vibrateModel.setPortrait(gint.getAvatar().orNull());
                }
                vibrateModel.setRoomId(eventResultData.getRoomId());
            }
            vibrateModel.setContent("");
            vibrateModel.setRead(false);
            // The room type is reset to UNKNOWN once the model is built, and the model travels as
            // its JSON string in vibrateString.
            eventResultData.setRoomType(HwPushEventResultData.RoomType.UNKNOWN);
            eventResultData.setVibrateString(vibrateModel.toJsonString());
        }
    }

    private HwPushEventResultData getDefaultValue() {
        // Default result with UNKNOWN room type and room id -1, used for every invalid input.
        return new HwPushEventResultData(HwPushEventResultData.RoomType.UNKNOWN, -1);
    }
}
