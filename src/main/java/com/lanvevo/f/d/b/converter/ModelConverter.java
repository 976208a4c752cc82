package com.lanvevo.f.d.b.converter;

import com.lanvevo.core.data.contact.member.ChatMemberInfo;
import com.lanvevo.core.data.model.member.MemberEntry;
import com.alsara.corefeatures.converter.EntityConverter;

/**
 * Stateless converter from ChatMemberInfo to MemberEntry, shared through one eagerly created
 * instance.
 */
public class ModelConverter extends EntityConverter<MemberEntry, ChatMemberInfo> {

    private static final ModelConverter INSTANCE = new ModelConverter();

    private ModelConverter() {
    }

    public static ModelConverter getInstance() {
        return INSTANCE;
    }

    @Override
    public MemberEntry convert(ChatMemberInfo src) {
        // Copies user id, join time, inviter id and flag in that order; a null src throws
        // NullPointerException.
        return new MemberEntry(src.getUserId(), src.getJoinTime(), src.getInviterId(), src.isFlagged());
    }
}
