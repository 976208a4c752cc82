// Part of the chat server's stand-in (see StandIn): one job area's server side.
package com.alsara.lib.stub.server;

/** One job area's server side: registers its socket tags and HTTP paths on the stand-in. */
public interface Desk {
    void install(StandIn standIn);
}
