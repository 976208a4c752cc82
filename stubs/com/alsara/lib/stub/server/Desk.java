// Part of the chat server's stand-in (see StandIn): one area's server side.
package com.alsara.lib.stub.server;

/** One area's server side: registers its socket tags and HTTP paths on the stand-in. */
public interface Desk {
    void install(StandIn standIn);
}
