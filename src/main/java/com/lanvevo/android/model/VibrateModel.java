/*
 * Holds the data for one background notification about a room message and converts it to and from
 * a JSON string. toJsonString copies fourteen fields into a map under fixed KEY_ names and
 * serializes it. fromJsonString reverses that: it reads each value as a String and turns numbers
 * and flags into typed fields through ExceptionUtils. Both sides must use the same key names. The
 * vibration mode travels as its numeric value rather than as the enum.
 */
package com.lanvevo.android.model;

import com.lanvevo.android.cache.CacheUtils.ExceptionUtils;
import com.lanvevo.android.cache.CacheUtils.JsonUtil;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.corefeatures.model.preference.GroupVibrateMode;

import java.util.HashMap;
import java.util.Map;

/**
 * background notify vibrate model
 */
public class VibrateModel {
    /**
     * Starts as UNKNOWN and must stay non-null, because toJsonString calls getValue on it;
     * fromJsonString replaces it with whatever GroupVibrateMode.from returns for the stored
     * number.
     */
    private GroupVibrateMode vibrationType = GroupVibrateMode.UNKNOWN;
    private String roomName;// room name
    private long roomId;// the room id
    private int type;// msg type
    private String uuid;// msg uuid
    private String content;// the msg
    private String ownerName;// room owner
    private long targetId;// target id
    private String targetNickname;// target nickname
    /**
     * Defaults to true, so a model built by fromJsonString keeps true if reading stops before the
     * KEY_ISAPPONFOREGROUND entry is reached.
     */
    private boolean isAppOnForeground = true;// on foreground
    private String alternativeMessage;// other message
    private String portrait;// room portrait
    private long expiryTime;// expired time
    private boolean isNeedBackToGame = false;//是否需要回到游戏
    private String description;// target's description; description and read are not written by toJsonString
    private boolean read;

    public GroupVibrateMode getVibrationType() {
        return vibrationType;
    }

    public void setVibrationType(GroupVibrateMode vibrationType) {
        this.vibrationType = vibrationType;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String messageBriefText) {
        this.content = messageBriefText;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public String getTargetNickname() {
        return targetNickname;
    }

    public void setTargetNickname(String targetNickname) {
        this.targetNickname = targetNickname;
    }

    public boolean isAppOnForeground() {
        return isAppOnForeground;
    }

    public void setAppOnForeground(boolean appOnForeground) {
        isAppOnForeground = appOnForeground;
    }

    public String getAlternativeMessage() {
        return alternativeMessage;
    }

    public void setAlternativeMessage(String alternativeMessage) {
        this.alternativeMessage = alternativeMessage;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    public boolean isNeedBackToGame() {
        return isNeedBackToGame;
    }

    public void setNeedBackToGame(boolean isNeedBackToGame) {
        this.isNeedBackToGame = isNeedBackToGame;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Returns null instead of throwing when JsonUtil.serialize fails, so callers have to handle a
     * null string. The map holds boxed Long, Integer and Boolean values beside the strings.
     */
    public String toJsonString() {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("KEY_ROOMID", getRoomId());
        map.put("KEY_ROOMNAME", getRoomName());
        map.put("KEY_TYPE", getType());
        map.put("KEY_UUID", getUuid());
        // Writes the mode's value, not the enum itself; fromJsonString parses that value as an int
        // and maps it back with GroupVibrateMode.from.
        map.put("KEY_VIBRATIONTYPE", getVibrationType().getValue());
        map.put("KEY_CONTENT", getContent());
        map.put("KEY_ROOMOWNERNAME", getOwnerName());
        map.put("KEY_TARGETID", getTargetId());
        map.put("KEY_TARGETNICKNAME", getTargetNickname());
        map.put("KEY_ISAPPONFOREGROUND", isAppOnForeground());
        map.put("KEY_ALTERNATIVEMESSAGE", getAlternativeMessage());
        map.put("KEY_PORTRAIT", getPortrait());
        map.put("KEY_EXPIRYTIME", getExpiryTime());
        map.put("KEY_BACK_GAME", isNeedBackToGame());

        String ret = null;
        try {
            ret = JsonUtil.serialize(map);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Returns null for a null argument, or when deserialize throws or yields null. Otherwise it
     * always returns a model, even a partly filled one. Every entry is cast to String, and the
     * first failing read, such as a ClassCastException, ends the try block and is logged; the
     * later fields keep their defaults. For example, if KEY_ROOMID holds a non-String, roomName
     * and uuid are set, while type stays 0, vibrationType stays UNKNOWN and isAppOnForeground
     * stays true.
     */
    public static VibrateModel fromJsonString(String jsonstring) {
        VibrateModel ret = null;
        if (jsonstring != null) {
            Map<Object, Object> map = null;
            try {
                map = JsonUtil.deserialize(jsonstring);
            } catch (Exception e) {
            }
            if (map != null) {
                ret = new VibrateModel();
                try {
                    ret.setRoomName((String) map.get("KEY_ROOMNAME"));
                    ret.setUuid((String) map.get("KEY_UUID"));
                    ret.setRoomId(ExceptionUtils.parseLong((String) map.get("KEY_ROOMID")));
                    ret.setType(ExceptionUtils.parseInt((String) map.get("KEY_TYPE")));
                    ret.setVibrationType(GroupVibrateMode.from(ExceptionUtils.parseInt((String) map.get("KEY_VIBRATIONTYPE"))));

                    ret.setContent((String) map.get("KEY_CONTENT"));
                    ret.setOwnerName((String) map.get("KEY_ROOMOWNERNAME"));
                    ret.setTargetNickname((String) map.get("KEY_TARGETNICKNAME"));
                    ret.setTargetId(ExceptionUtils.parseLong((String) map.get("KEY_TARGETID")));
                    ret.setAppOnForeground(ExceptionUtils.parseBoolean((String) map.get("KEY_ISAPPONFOREGROUND")));
                    ret.setAlternativeMessage((String) map.get("KEY_ALTERNATIVEMESSAGE"));
                    ret.setPortrait((String) map.get("KEY_PORTRAIT"));
                    ret.setExpiryTime(ExceptionUtils.parseLong((String) map.get("KEY_EXPIRYTIME")));
                    ret.setNeedBackToGame(ExceptionUtils.parseBoolean((String) map.get("KEY_BACK_GAME")));
                } catch (Exception ex) {
                    Logger.log("VibrateModel", "VibrateModel cast error");
                }
            }
        }
        return ret;
    }

    /**
     * Prints the fields written by toJsonString, with some labels differing from the field names
     * (m_eVT for vibrationType, roomid, ownername, targetid); description and read are left out.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VibrateModel{");
        sb.append("m_eVT=").append(vibrationType);
        sb.append(", roomName='").append(roomName).append('\'');
        sb.append(", roomid=").append(roomId);
        sb.append(", type=").append(type);
        sb.append(", uuid='").append(uuid).append('\'');
        sb.append(", content='").append(content).append('\'');
        sb.append(", ownername='").append(ownerName).append('\'');
        sb.append(", targetid=").append(targetId);
        sb.append(", targetnickname='").append(targetNickname).append('\'');
        sb.append(", isAppOnForeground=").append(isAppOnForeground);
        sb.append(", alternativeMessage='").append(alternativeMessage).append('\'');
        sb.append(", portrait='").append(portrait).append('\'');
        sb.append(", expiryTime=").append(expiryTime);
        sb.append(", isNeedBackToGame=").append(isNeedBackToGame);
        sb.append('}');
        return sb.toString();
    }
}
