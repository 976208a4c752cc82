/*
 * Abstract id-holding presence whose subclasses each fix a Status; its package-private constructor
 * keeps those subclasses in this package.
 */
package com.alsara.corefeatures.presence;

import com.alsara.lib.behind.client.datamodel.entity.IdHolder;

public abstract class Presence extends IdHolder{
    public enum Status {UNKNOWN, ONLINE, OFFLINE_WITH_EXPLICIT_LAST_ACTIVE_TIME, OFFLINE_WITH_IMPLICIT_LAST_ACTIVE_TIME}
       Presence(long id) {
        super(id);
    }
    public abstract Status getStatus();
}
