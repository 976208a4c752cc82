/*
 * Carries three lists as a response message: applies, contacts and recommended entries. Each list
 * starts as an empty ImmutableList and is replaced whole by its setter. Applies are
 * ContactRequestItem records that keep status, accepted and handled side by side and expose
 * optional text through Guava Optional. Contacts and recommended entries share the ContactInfo
 * type.
 */
package com.lanvevo.f.o.a.b.b.a.d;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.lib.behind.client.datamodel.entity.IdHolder;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.NetUtils;

import java.util.List;

/**
 * 联系人清单
 */
public final class ContactListHolder extends BaseMessage {
    /**
     * Declared as List but set to ImmutableList.of(), so until a setter runs each getter returns
     * an empty list, and calling add on it throws UnsupportedOperationException.
     */
    private List<ContactRequestItem> applies = ImmutableList.of();
    private List<ContactInfo> contacts = ImmutableList.of();
    private List<ContactInfo> recommended = ImmutableList.of();

    public List<ContactInfo> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactInfo> contacts) {
        this.contacts = contacts;
    }


    public List<ContactInfo> getRecommended() {
        return recommended;
    }

    public void setRecommended(List<ContactInfo> recommended) {
        this.recommended = recommended;
    }

    public List<ContactRequestItem> getApplies() {
        return applies;
    }

    public void setApplies(List<ContactRequestItem> applies) {
        this.applies = applies;
    }

    /**
     * 联系人请求项目
     */
    public final static class ContactRequestItem extends IdHolder {

        private final boolean accepted;
        private final boolean handled;
        private final AccountProfile.AccountType source;
        private final ContactLabels contact;
        private final String remark;
        private final String message;
        private final String nickname;
        private final String avatar;
        private final int status;

        /**
         * Takes ten positional arguments, with four adjacent Strings and two trailing booleans.
         * The order is remark, message, nickname, avatar, then status, accepted, handled, and
         * swapping accepted with handled still compiles.
         */
        public ContactRequestItem(long id, AccountProfile.AccountType source
                , ContactLabels contact
                , String remark
                , String message
                , String nickname
                , String avatar, int status, boolean accepted, boolean handled) {
            super(id);
            this.source = source;
            this.contact = contact;
            this.remark = remark;
            this.message = message;
            this.nickname = nickname;
            this.avatar = avatar;
            this.status = status;
            this.accepted = accepted;
            this.handled = handled;
        }

        public boolean isAccepted() {
            return accepted;
        }

        public String getRemarkText() {
            // Chains getRemark with or(""), so a null or empty remark reaches NetUtils.resolveUrl
            // as "" instead of null.
            return NetUtils.resolveUrl(getRemark().or(""));
        }

        public Optional<String> getRemark() {
            // emptyToNull turns both null and "" into Optional.absent(), while a remark of "ok"
            // gives Optional.of("ok").
            return Optional.fromNullable(Strings.emptyToNull(remark));
        }


        public Optional<String> getAvatar() {
            return Optional.fromNullable(Strings.emptyToNull(avatar));
        }

        public int getStatus() {
            return status;
        }

        public ContactLabels getContact() {
            return contact;
        }

        /**
         * Returns message raw, unlike remark, avatar and nickname, so callers must handle null or
         * empty text themselves.
         */
        public String getMessage() {
            return message;
        }

        public AccountProfile.AccountType getSource() {
            return source;
        }

        public Optional<String> getNickname() {
            return Optional.fromNullable(Strings.emptyToNull(nickname));
        }

        public boolean isHandled() {
            return handled;
        }


    }
}
