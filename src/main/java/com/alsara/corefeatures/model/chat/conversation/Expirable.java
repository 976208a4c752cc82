/*
 * Timeline item that may carry an expiry and an optional text.
 */
package com.alsara.corefeatures.model.chat.conversation;

import com.google.common.base.Optional;

public interface Expirable extends TimelineItem {
    boolean hasExpiry();

    Optional<String> getText();

}
