/*
 * Contract for objects that expose a recall id, an optional note and a time.
 */
package com.alsara.corefeatures.chat.recall;

import com.google.common.base.Optional;

public interface Recallable {

    long getRecallId();

    Optional<String> getOptionalNote();

    long getTime();

}
