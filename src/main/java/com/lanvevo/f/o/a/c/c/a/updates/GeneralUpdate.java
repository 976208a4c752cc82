/*
 * UpdateBase variant that reports AccountType.GENERAL and adds one nullable subtitle string.
 */
package com.lanvevo.f.o.a.c.c.a.updates;

import com.google.common.base.Optional;
import com.lanvevo.bot.type.GroupRole;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.ContactLabels;

public final class GeneralUpdate extends UpdateBase {

    private final String subtitle;

    public GeneralUpdate(long id, String preview, String subject, ContactLabels flagMask, String summary, String subtitle, Long userCount, String initial, GroupRole kind, Long mediaId, Boolean reserved, Boolean typed) {
        // The subtitle argument is passed to the superclass, where it becomes getLabel. This
        // class's own subtitle field takes the initial argument, so getSubtitle returns initial
        // wrapped by fromNullable.
        super(id, preview, subject, flagMask, summary, subtitle, userCount, kind, mediaId, reserved, typed);
        this.subtitle = initial;
    }

    public Optional<String> getSubtitle() {
        return Optional.fromNullable(subtitle);
    }

    @Override
    public AccountProfile.AccountType getType() {
        return AccountProfile.AccountType.GENERAL;
    }
}
