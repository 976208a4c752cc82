/*
 * Adds to the chat repository contract a lookup of call details by user ID and call code, returned
 * as a Guava Optional.
 */
package com.alsara.corefeatures.base2;

import com.google.common.base.Optional;
import com.alsara.corefeatures.call.history.CallRecordDetail;

public interface ChatLookupRepository extends ChatRepository
{
    Optional<CallRecordDetail> findDetail(final long userid, final String callCode);
}
