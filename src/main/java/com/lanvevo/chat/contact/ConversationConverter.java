/*
 * Builds a conversation list entry from a chat session state, always typed as a GENERAL account
 * and keyed by the session uid. The note, subtitle and channel count come from the session's
 * model, while settings, description and title come from the session itself.
 */
package com.lanvevo.chat.contact;

import com.google.common.base.Strings;
import com.lanvevo.f.o.a.b.b.b.action.ExtraAction;
import com.lanvevo.f.o.a.b.b.a.state.ChatSessionState;
import com.lanvevo.f.o.a.b.b.a.state.ItemSource;
import com.lanvevo.f.o.a.b.b.a.state.PlainItemSource;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.datamodel.TimedCount;

public final class ConversationConverter {

    public static ItemSource toConversationEntry(ChatSessionState source) {
        long chatId = source.getUid();
        ExtraAction factor = source.getModel();
        TimedCount timedCount = factor.getChannel();
        ItemSource accountInfo = new PlainItemSource(chatId, AccountProfile.AccountType.GENERAL, timedCount);
        accountInfo.setNote(factor.getNote());
        // A null subtitle is stored as an empty string, while the note is passed on unchanged.
        accountInfo.setSubtitle(Strings.nullToEmpty(factor.getSubtitle()));
        accountInfo.setSettings(source.getStatus());
        accountInfo.setDescription(source.getDescription());
        accountInfo.setTitle(source.getTitle());

        return accountInfo;
    }

}
