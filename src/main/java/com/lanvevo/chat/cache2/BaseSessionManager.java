package com.lanvevo.chat.cache2;

import com.lanvevo.f.d.facade.ServiceLocator;
import com.alsara.corefeatures.cache2.LongSetCache;

public abstract class BaseSessionManager extends LongSetCache {

    /**
     * Loads nothing; it only hands back the shared ServiceLocator that subclasses read their table
     * from.
     */
    protected ServiceLocator getServiceLocator() {
        return ServiceLocator.getInstance();
    }
}
