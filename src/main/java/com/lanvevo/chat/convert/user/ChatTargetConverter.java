/*
 * Turns an account profile into a Details target, checking in a fixed order: the logged-in user
 * first, then blocked accounts, then everyone else.
 */
package com.lanvevo.chat.convert.user;

import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.convert.ModelConverter;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.lib.behind.client.datamodel.entity.DetailedItem;
import com.alsara.lib.behind.client.datamodel.entity.Details;

public final class ChatTargetConverter {

    public static Details toChatTarget(AccountProfile source) {
        // A profile whose id matches the stored user id gets the current user's details from the
        // history store, whatever else the profile holds.
        if (ChatHistoryStore.getInstance().getUserId() == source.getId()) {
            return ModelConverter.fromModel(ChatHistoryStore.getInstance());
        }
        if (source.isBlocked()) {
            // A blocked profile must be an AccountInfo, or the cast throws ClassCastException.
            return ModelConverter.fromModel(AccountInfo.class.cast(source));
        }
        return new DetailedItem(source.getId(), source.getName(), "");
    }

}
