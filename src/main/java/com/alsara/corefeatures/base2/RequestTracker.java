/*
 * Holds a request's state, which starts as NOT_REQUESTED and is set by callers through setStatus;
 * isFinished is true only for FINISHED, and readiness is left to subclasses.
 */
package com.alsara.corefeatures.base2;

import com.alsara.corefeatures.model.message.RequestState;
import com.alsara.lib.behind.client.base.ClockBase;

public abstract class RequestTracker extends ClockBase
{
    private RequestState status = RequestState.NOT_REQUESTED;
    
    public abstract boolean isReady();
    
    public final boolean isFinished()
    {
        return RequestState.FINISHED == getStatus();
    }
    
    public final void setStatus(final RequestState status)
    {
        this.status = status;
    }

    protected final RequestState getStatus()
    {
        return status;
    }
}
