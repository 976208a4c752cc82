/*
 * Keeps an id, a title and a unique id for the chat reference subclasses, and exposes the title
 * only as an optional name.
 */
package com.lanvevo.core.network.api.chat.model.entity.vibrate;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

/**
 * Shared base for vibrate references holding a title and the message's unique id.
 */
abstract class ChatRefBase extends IdentifiedEntity {

    private final String title;
    private final String uniqueId;

    ChatRefBase(long id, String title, String uniqueId) {
        super(id);
        this.title = title;
        this.uniqueId = uniqueId;
    }

    /**
     * Null and empty titles both give Optional.absent(). A blank title such as a single space
     * stays present.
     */
    public final Optional<String> getName() {
        return Optional.fromNullable(Strings.emptyToNull(title));
    }

    public final String getUniqueId() {
        return uniqueId;
    }
}
