/*
 * Carries one contact application as a response message. It holds a TransferParty source fixed at
 * construction plus a settable ContactApplyItem, which stays null until setApplyItem runs. The
 * item is a record with final fields. Its remark, avatar and nickname getters hand back Guava
 * Optional values, while contact and message come back raw.
 */
package com.lanvevo.f.o.a.b.b.a.d;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferParty;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.lib.behind.client.datamodel.entity.IdHolder;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * 联系人申请单一
 */
public final class ContactApplyHolder extends BaseMessage {
    private final TransferParty source;
    private ContactApplyItem applyItem;

    public ContactApplyHolder(TransferParty source) {
        this.source = source;
    }

    public TransferParty getSource() {
        return source;
    }

    public ContactApplyItem getApplyItem() {
        return applyItem;
    }

    public void setApplyItem(ContactApplyItem applyItem) {
        this.applyItem = applyItem;
    }

    /**
     * 联系人申请项目
     */
    public final static class ContactApplyItem extends IdHolder {
        private final AccountProfile.AccountType status;
        private final ContactLabels contact;
        private final String remark;
        private final String message;
        private final String nickname;
        private final String avatar;

        /**
         * Arguments are positional, and four Strings sit next to each other (remark, message,
         * nickname, avatar), so swapping two of them compiles but stores the wrong text.
         */
        public ContactApplyItem(long id, AccountProfile.AccountType status, ContactLabels contact, String remark
                , String message, String nickname, String avatar) {
            super(id);
            this.status = status;
            this.contact = contact;
            this.remark = remark;
            this.message = message;
            this.nickname = nickname;
            this.avatar = avatar;
        }

        public Optional<String> getRemark() {
            // Strings.emptyToNull folds null and "" together: a remark of "" gives
            // Optional.absent(), while "hi" gives Optional.of("hi").
            return Optional.fromNullable(Strings.emptyToNull(remark));
        }


        public Optional<String> getAvatar() {
            return Optional.fromNullable(Strings.emptyToNull(avatar));
        }


        public ContactLabels getContact() {
            return contact;
        }

        public String getMessage() {
            // Unlike remark, avatar and nickname, message is returned as stored, so it may be null
            // or empty.
            return message;
        }


        public Optional<String> getNickname() {
            return Optional.fromNullable(Strings.emptyToNull(nickname));
        }

    }
}
