/*
 * Immutable holder that implements ResultProvider by handing back the request status it was built
 * with; getResult is its only accessor.
 */
package com.lanvevo.f.o.a.c.c.a.result;

import com.alsara.corefeatures.chat.requeststatus.RequestResults.RequestStatus;

public final class ResultHolder implements ResultProvider {

    private final String label;
    private final String key;
    private final RequestStatus result;
    private final long createdAt;

    /**
     * No argument is checked, so a null status is kept and later returned by getResult as null.
     */
    public ResultHolder(String label, String key, RequestStatus result, long createdAt) {
        this.label = label;
        this.key = key;
        this.result = result;
        this.createdAt = createdAt;
    }

    @Override
    public RequestStatus getResult() {
        return result;
    }

}
