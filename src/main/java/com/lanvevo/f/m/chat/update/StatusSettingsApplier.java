/*
 * Mirrors a flagged reference onto a chat state: its entity id becomes the expire time and its
 * flag becomes the muted state. Each is written only when it differs, and the result tells whether
 * either changed.
 */
package com.lanvevo.f.m.chat.update;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.alsara.corefeatures.model.chat.state.ChatState;
import com.alsara.corefeatures.userentry.FlaggedRef;

public final class StatusSettingsApplier {

    private final FlaggedRef settings;

    public StatusSettingsApplier(FlaggedRef settings) {
		this.settings = settings;
	}

    public boolean apply(ChatState chatState) {
        boolean hasFlagToSet = false;


		// Optional.of rejects null, so getEntityId must not return null here.
		Optional<Long> settingsFlags = Optional.of(settings.getEntityId());
		if (!Objects.equal(chatState.getExpireTime(), settingsFlags)) {
			chatState.setExpireTime(settings.getEntityId());
			hasFlagToSet = true;
		}

		if(chatState.isMuted() != settings.isFlagged()){
			chatState.setMuted(settings.isFlagged());
			hasFlagToSet = true;
		}

        return hasFlagToSet;

    }

}
