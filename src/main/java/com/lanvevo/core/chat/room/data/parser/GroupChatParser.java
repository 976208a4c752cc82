/*
 * Reads one group room record into ChatRoomOptions, pulling each setting by its short key through
 * ModelReader and handing them all to one constructor. Missing values are handled field by field:
 * some readers default to true, some give an absent Optional or a null, and "ij" uses -1 as a
 * sentinel. The member list, when present, comes from ListParser and is sorted in place before
 * being stored.
 */
package com.lanvevo.core.chat.room.data.parser;

import com.google.common.base.Optional;
import com.lanvevo.chat.room.model.ChatRoomOptions;
import com.alsara.corefeatures.items.sequenced.SequencedItem;
import com.alsara.corefeatures.model.group.GroupInfo;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.Collections;
import java.util.List;

public final class GroupChatParser {

    public static ChatRoomOptions parseGroupChat(JsonObject raw) {
        long roomId = ModelReader.getLong(raw, "rid");
        String roomName = ModelReader.getString(raw, "rn");
        int roomMemberCount = ModelReader.getInt(raw, "jmt");
        String peerType = ModelReader.getStringOrNull(raw, "pt");
        boolean inviteHaveConfirm = ModelReader.getBoolean(raw, "if");
        long roomOwnerId = ModelReader.getLong(raw, "ouid");
        boolean isRemoved = ModelReader.getBoolean(raw, "rmv");
        int destructTime = ModelReader.getInt(raw, "sdt");
        int systemDestructTime = ModelReader.getInt(raw, "stmsdt");
        Optional<Boolean> encryptServer = ModelReader.getOptionalBoolean(raw, "eijr");
        Optional<List<SequencedItem>> members = ListParser.readOptionalList("jml", raw);
        // -1 marks a missing value
        int notWaitingConfirm = ModelReader.getIntOr(raw, "ij", -1);
        // Example: "ij" 1 gives Optional.of(true), 0 or 2 gives Optional.of(false), and a missing
        // key gives absent; a stored value of -1 is also read as absent.
        Optional<Boolean> canOmitConfirm = notWaitingConfirm == -1 ? Optional.<Boolean>absent() : Optional.of(notWaitingConfirm == 1);
        boolean multiMessage = ModelReader.getBoolean(raw, "fm");
        // Sorting follows SequencedItem's natural ordering; it works in place because ListParser
        // returns a mutable ArrayList.
        if (members.isPresent()) {
            Collections.sort(members.get());
        }
        long selfJoinTime = ModelReader.getLong(raw, "jrtms");
        // These three flags use the default-true reader, unlike the plain getBoolean reads around
        // them.
        boolean showEversec = ModelReader.getBooleanDefaultTrue(raw, "eernap");
        boolean showEsession = ModelReader.getBooleanDefaultTrue(raw, "essd");
        boolean showEreport = ModelReader.getBooleanDefaultTrue(raw, "erma");
        boolean allowEmarm = ModelReader.getBoolean(raw, "emarm");
        Optional<Integer> sendN = ModelReader.getOptionalInt(raw, "mu");
        // sendLimit stays null when "mu" is missing; only a present value is converted through
        // SendLimit.from.
        GroupInfo.SendLimit sendLimit = null;
        if (sendN.isPresent()) {
            sendLimit = GroupInfo.SendLimit.from(sendN.get());
        }
        // Missing "ermarm" and "eromt" become null Booleans rather than absent Optionals, so
        // ChatRoomOptions receives nullable values for these two.
        Boolean showMonitor = ModelReader.getOptionalBoolean(raw, "ermarm").orNull();
        Boolean canMute = ModelReader.getOptionalBoolean(raw, "eromt").orNull();
        // A missing "rtp" falls back to code 1 before conversion to GroupType.
        GroupType groupType = GroupType.from(ModelReader.getOptionalInt(raw, "rtp").or(1));
        String groupLabel = ModelReader.getString(raw, "cu");
        String roomindroductory = ModelReader.getString(raw, "rdes");
        int roomCreatedTime = ModelReader.getIntOrZero(raw, "rcid");
        long roomJoinerTime = ModelReader.getLong(raw, "drnat");
        boolean canPin = ModelReader.getBooleanDefaultTrue(raw, "cp");
        String roomCls = ModelReader.getString(raw, "rcls");
        boolean pinMessage = ModelReader.getBoolean(raw, "ermmct");
        boolean editTicket = ModelReader.getBoolean(raw, "eqrbmm");
        Optional<Boolean> ermas = ModelReader.getOptionalBoolean(raw, "ermas");
        Optional<Boolean> ersh = ModelReader.getOptionalBoolean(raw, "ersh");
        Optional<Integer> jri = ModelReader.getOptionalInt(raw, "eivify");
        long ft = ModelReader.getLong(raw, "ct");
        long rnmbr = ModelReader.getLong(raw, "rnmbr");
        boolean isBotInit = ModelReader.getBoolean(raw, "ib");
        boolean ermab = ModelReader.getBoolean(raw, "ermab");
        // The argument order must match the ChatRoomOptions constructor exactly; many neighbouring
        // parameters share a type, so a swap would still compile.
        return new ChatRoomOptions(roomId, destructTime, roomName, roomindroductory, roomMemberCount, inviteHaveConfirm, roomOwnerId, isRemoved, members, encryptServer, canOmitConfirm, systemDestructTime, selfJoinTime, multiMessage, showEversec, showEsession, showEreport, allowEmarm, sendLimit, showMonitor, canMute, groupType, groupLabel, peerType, roomCreatedTime, roomJoinerTime, canPin, roomCls, pinMessage, editTicket, ermas, ersh, jri, ft, rnmbr,isBotInit, ermab);
    }
}
