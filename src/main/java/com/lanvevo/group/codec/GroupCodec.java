/*
 * Converts group records between a JSON bundle and the typed group model, with decodeGroup and
 * encodeGroup working over the same short keys in opposite directions. Decoding parses the text,
 * picks the concrete group class from "gtp", then copies each key into that object through
 * setters. Encoding walks the model's getters, writes the keys back and ends with a builder chain
 * that turns the bundle into a string. Many keys are written only under a condition, such as a
 * present optional or a true or false flag, and the decoder matches these with presence checks,
 * optional reads or defaults. One shared instance serves all callers.
 */
package com.lanvevo.group.codec;

import com.google.common.base.Optional;
import com.lanvevo.f.n.group.ChannelGroup;
import com.lanvevo.f.n.group.DiscussGroup;
import com.lanvevo.f.n.group.EmptyGroup;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.f.n.group.NormalGroup;
import com.alsara.corefeatures.model.group.GroupInfo.SendLimit;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.preference.NotificationAlert;
import com.alsara.lib.behind.client.bundle.AbstractCodec;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.Logger;

public final class GroupCodec extends AbstractCodec {
    /**
     * The constructor is private, so this is the only instance, and the class declares no other
     * field that calls could share.
     */
    private static final GroupCodec INSTANCE = new GroupCodec();

    public static GroupCodec getInstance() {
        return INSTANCE;
    }

    private GroupCodec() {
    }

    /**
     * When the type code matches none of the three cases, the method returns the EmptyGroup
     * instance. When a BankJsonException is thrown after the switch, it returns whatever had been
     * built so far. Example: a valid "gtp" and "rid" followed by a failing read yields a typed
     * group holding its id and only the fields read before the failure.
     */
    public GroupInfo decodeGroup(String json) {
        // This fallback stays the result if parsing throws before the switch or if no case below
        // matches.
        GroupInfo groupInfo = EmptyGroup.getInstance();
        try {
            JsonObject groupObject = ModelFactory.parseBundle(json);
            // A missing "gtp" is read as 1 before conversion. encodeGroup always writes "gtp", so
            // this default only applies to bundles that lack the key.
            GroupType groupType = GroupType.from(getIntOr(groupObject, "gtp", 1));
            long groupId = this.getLong(groupObject, "rid");
            // The concrete group must exist before any setter runs, because every field below is
            // set on this object. The switch has no default branch, so an unmatched type leaves
            // the EmptyGroup instance to receive those setters.
            switch (groupType) {
                case NORMAL_GROUP:
                    groupInfo = new NormalGroup(groupId);
                    break;
                case CHANNEL_GROUP:
                    groupInfo = new ChannelGroup(groupId);
                    break;
                case DISCUSS_GROUP:
                    groupInfo = new DiscussGroup(groupId);
                    break;
            }
            if (groupObject.containsKey("rn")) {
                groupInfo.setRoomName(getString(groupObject, "rn"));
            }
            if (groupObject.containsKey("pt")) {
                groupInfo.setPortrait(this.getString(groupObject, "pt"));
            }
            if (groupObject.containsKey("jmt")) {
                // getIntLegacy takes the key before the bundle, the reverse of the other getters,
                // so keep that argument order when adding reads.
                groupInfo.setJoinMethod(this.getIntLegacy("jmt", groupObject));
            }
            if (groupObject.containsKey("oln")) {
                groupInfo.setOnlineNumber(this.getIntLegacy("oln", groupObject));
            }
            if (groupObject.containsKey("ent")) {
                groupInfo.setEnterTime(this.getLong(groupObject, "ent"));
            }
            if (groupObject.containsKey("npy")) {
                groupInfo.setNamePinyin(this.getString(groupObject, "npy"));
            }
            if (groupObject.containsKey("ouid")) {
                groupInfo.setOwnerUid(this.getLong(groupObject, "ouid"));
            }
            // "stmsdt" is read only under the "sdt" check because encodeGroup writes the two keys
            // together, and only when the maximum member count is present.
            if (groupObject.containsKey("sdt")) {
                groupInfo.setMaxMembers2(this.getIntLegacy("sdt", groupObject));
                groupInfo.setMemberCount(this.getIntLegacy("stmsdt", groupObject));
            }
            if (groupObject.containsKey("evn")) {
                groupInfo.setNotificationAlert(NotificationAlert.from(this.getIntLegacy("evn", groupObject)));
            }
            if (groupObject.containsKey("rmv")) {
                groupInfo.setRemoved(this.getBoolean(groupObject, "rmv"));
            }
            if (groupObject.containsKey("gn")) {
                groupInfo.setGroupName(this.getString(groupObject, "gn"));
            }
            if (groupObject.containsKey("gnpy")) {
                groupInfo.setGroupNamePinyin(this.getString(groupObject, "gnpy"));
            }

            // encodeGroup always writes "rcid", "cp", "drnat", "ct", "rnmbr", "ermmct", "eqrbmm",
            // "ib" and "ermab", so these checks pass for its output. They matter only for bundles
            // missing those keys, and for such bundles this method leaves the matching fields
            // unset.
            if (groupObject.containsKey("rcid")) {
                groupInfo.setRoomCid(this.getInt(groupObject, "rcid"));
            }
            if (groupObject.containsKey("rcls")) {
                groupInfo.setRoomClass(this.getString(groupObject, "rcls"));
            }
            if (groupObject.containsKey("cu")) {
                groupInfo.setCoverUrl(this.getString(groupObject, "cu"));
            }
            if (groupObject.containsKey("cp")) {
                groupInfo.setPublicFlag(this.getBoolean(groupObject, "cp"));
            }
            if (groupObject.containsKey("rdes")) {
                groupInfo.setDescription(this.getString(groupObject, "rdes"));
            }
            if (groupObject.containsKey("drnat")) {
                groupInfo.setRemindAt(this.getLongOrZero(groupObject, "drnat"));
            }
            if (groupObject.containsKey("ermmct")) {
                groupInfo.setAutoJoin(this.getBoolean(groupObject, "ermmct"));
            }
            if (groupObject.containsKey("eqrbmm")) {
                groupInfo.setMessageLocked(this.getBoolean(groupObject, "eqrbmm"));
            }
            if (groupObject.containsKey("ersh")) {
                groupInfo.setShareable(this.getOptionalBoolean(groupObject, "ersh"));
            }
            if (groupObject.containsKey("eivify")) {
                groupInfo.setInviteVerify(this.getOptionalInt(groupObject, "eivify"));
            }
            if (groupObject.containsKey("ermas")) {
                groupInfo.setAdminOnly(this.getOptionalBoolean(groupObject, "ermas"));
            }
            if (groupObject.containsKey("rnmbr")) {
                groupInfo.setRoomNumber(this.getLongOrZero(groupObject, "rnmbr"));
            }
            if (groupObject.containsKey("ct")) {
                groupInfo.setCreateTime(this.getLongOrZero(groupObject, "ct"));
            }
            if (groupObject.containsKey("ib")) {
                groupInfo.setInBlacklist(this.getBoolean(groupObject, "ib"));
            }
            if (groupObject.containsKey("ermab")) {
                groupInfo.setAllowBlacklist(this.getBoolean(groupObject, "ermab"));
            }

            // From here down, keys except "jrtms" are read whether or not they are present, so absent keys fall
            // back to each getter's default. "fm" is written only when true, so a missing key must
            // read back as false.
            groupInfo.setFullMode(this.getBoolean(groupObject, "fm"));

            groupInfo.setQrCodeUrl(this.getOptionalString(groupObject, "qrcurl"));
            groupInfo.setShareUrl(this.getOptionalString(groupObject, "surl"));
            groupInfo.setJoinHash(this.getOptionalString(groupObject, "jhash"));

            groupInfo.setJoinRequired(this.getOptionalBoolean(groupObject, "eijr"));

            // "jrtms" is written only when the join time is present, so it is read only when
            // present and an absent key leaves the join time absent.
            if (groupObject.containsKey("jrtms")) {
                groupInfo.setJoinTime(this.getLong(groupObject, "jrtms"));
            }

            // An absent "mu" falls back to the value of FIVE_HUNDRED before SendLimit.from
            // converts the number back into a limit.
            SendLimit sendLimit = SendLimit.from((int) this.getOptionalInt(groupObject, "mu").or(SendLimit.FIVE_HUNDRED.getValue()));
            groupInfo.setSendLimit(sendLimit);

            // These three keys read as true when absent. encodeGroup always writes all three, so
            // the default only applies to bundles lacking them.
            groupInfo.setMuted(this.getBooleanDefaultTrue(groupObject, "eernap"));
            groupInfo.setAllowInvite(this.getBooleanDefaultTrue(groupObject, "essd"));
            groupInfo.setPinned(this.getBooleanDefaultTrue(groupObject, "erma"));

            groupInfo.setShowInList(this.getBoolean(groupObject, "emarm"));
            // "ermarm" defaults to true because encodeGroup writes it only when save-to-contacts
            // is false. "eromt" is the reverse case: it is written only when hidden is true, so
            // the plain read on the line below turns a missing key back into false.
            groupInfo.setSaveToContacts(this.getBooleanDefaultTrue(groupObject, "ermarm"));
            groupInfo.setHidden(this.getBoolean(groupObject, "eromt"));
        } catch (BankJsonException e) {
            Logger.logError(e);
        }
        return groupInfo;
    }

    /**
     * "rid" and "gtp" are written in every case, so decodeGroup can always rebuild the right
     * subclass with its id. Optional values go in only when present. The flags at the end go
     * through ModelBuilder, whose putIfTrue and putIfFalse skip the key for one of the two values.
     */
    public String encodeGroup(GroupInfo groupInfo) {
        JsonObject groupObject = ModelFactory.newBundle();
        this.putLong(groupObject, "rid", groupInfo.getRoomId());
        if (groupInfo.getRoomName().isPresent()) {
            this.putString(groupObject, "rn", groupInfo.getRoomName().get());
        }
        if (groupInfo.getNamePinyin().isPresent()) {
            this.putString(groupObject, "npy", groupInfo.getNamePinyin().get());
        }
        if (groupInfo.getPortrait().isPresent()) {
            this.putString(groupObject, "pt", groupInfo.getPortrait().or(""));
        }
        if (groupInfo.getJoinMethod().isPresent()) {
            this.putInt(groupObject, "jmt", groupInfo.getJoinMethod().get());
        }
        if (groupInfo.getOnlineNumber().isPresent()) {
            this.putInt(groupObject, "oln", groupInfo.getOnlineNumber().get());
        }
        if (groupInfo.getEnterTime().isPresent()) {
            this.putLong(groupObject, "ent", groupInfo.getEnterTime().get());
        }
        if (groupInfo.getOwnerUid().isPresent()) {
            this.putLong(groupObject, "ouid", groupInfo.getOwnerUid().get());
        }
        if (groupInfo.getMaxMembers().isPresent()) {
            this.putInt(groupObject, "sdt", groupInfo.getMaxMembers().get());
            this.putInt(groupObject, "stmsdt", groupInfo.getMemberCount());
        }
        if (groupInfo.getNotificationAlert().isPresent()) {
            this.putInt(groupObject, "evn", groupInfo.getNotificationAlert().get().getValue());
        }

        if (groupInfo.hasRemoved()) {
            this.putBoolean(groupObject, "rmv", groupInfo.getRemoved().get());
        }
        if (groupInfo.getGroupName().isPresent()) {
            this.putString(groupObject, "gn", groupInfo.getGroupName().get());
        }
        if (groupInfo.getGroupNamePinyin().isPresent()) {
            this.putString(groupObject, "gnpy", groupInfo.getGroupNamePinyin().get());
        }

        if (groupInfo.getJoinRequired().isPresent()) {
            this.putBoolean(groupObject, "eijr", groupInfo.getJoinRequired().get());
        }

        Optional<String> qrcUrlOptional = groupInfo.getQrCodeUrl();
        if (qrcUrlOptional.isPresent()) {
            this.putString(groupObject, "qrcurl", qrcUrlOptional.get());
        }
        if (groupInfo.getShareUrl().isPresent()) {
            this.putString(groupObject, "surl", groupInfo.getShareUrl().get());
        }
        if (groupInfo.getJoinHash().isPresent()) {
            this.putString(groupObject, "jhash", groupInfo.getJoinHash().get());
        }

        if (groupInfo.getJoinTime().isPresent()) {
            this.putLong(groupObject, "jrtms", groupInfo.getJoinTime().get());
        }

        if (groupInfo.isFullMode()) {
            this.putBoolean(groupObject, "fm", groupInfo.isFullMode());
        }

        this.putInt(groupObject, "rcid", groupInfo.getRoomCid());

        if (groupInfo.getRoomClass().isPresent()) {
            this.putString(groupObject, "rcls", groupInfo.getRoomClass().get());
        }
        if (groupInfo.getCoverUrl().isPresent()) {
            this.putString(groupObject, "cu", groupInfo.getCoverUrl().get());
        }
        this.putBoolean(groupObject, "cp", groupInfo.isPublicFlag());
        if (groupInfo.getDescription().isPresent()) {
            this.putString(groupObject, "rdes", groupInfo.getDescription().get());
        }
        this.putLong(groupObject, "drnat", groupInfo.getRemindAt());

        // An absent creation time is written as 0, and decodeGroup reads it back with
        // getLongOrZero, so the decoded creation time is then 0.
        this.putLong(groupObject, "ct", groupInfo.getCreateTime().or(0L));

        this.putLong(groupObject, "rnmbr", groupInfo.getRoomNumber());
        this.putInt(groupObject, "gtp", groupInfo.getGroupType().getValue());

        this.putBoolean(groupObject, "ermmct", groupInfo.isAutoJoin());
        this.putBoolean(groupObject, "eqrbmm", groupInfo.isMessageLocked());
        if (groupInfo.getShareable().isPresent()) {
            this.putBoolean(groupObject, "ersh", groupInfo.getShareable().get());
        }
        if (groupInfo.getInviteVerify().isPresent()) {
            this.putInt(groupObject, "eivify", groupInfo.getInviteVerify().get());
        }
        if (groupInfo.getAdminOnly().isPresent()) {
            this.putBoolean(groupObject, "ermas", groupInfo.getAdminOnly().get());
        }
        this.putBoolean(groupObject, "ib", groupInfo.isInBlacklist());
        this.putBoolean(groupObject, "ermab", groupInfo.isAllowBlacklist());

        // ModelBuilder is given groupObject, and getBundle().toString() supplies the text that
        // decodeGroup parses. Example: a group that is not hidden and saves to contacts produces
        // neither "eromt" nor "ermarm", and decoding it gives hidden false and save-to-contacts
        // true.
        return new ModelBuilder(groupObject)
                .putIfFalse("ermarm", groupInfo.isSaveToContacts())
                .put("mu", groupInfo.getSendLimit().getValue())
                .put("eernap", groupInfo.isMuted())
                .put("essd", groupInfo.isAllowInvite())
                .put("erma", groupInfo.isMemberMicrophoneAllowed())
                .put("emarm", groupInfo.isShowInList())
                .putIfTrue("eromt", groupInfo.isHidden())
                .getBundle().toString();
    }
}
