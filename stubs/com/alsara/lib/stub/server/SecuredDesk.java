// Part of the chat server's stand-in (see StandIn): the secured chat's key agreement and its
// self-destruct setting.
package com.alsara.lib.stub.server;

import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The key agreement of a secured chat, as the app's requests write it: SRREQ {msuid, mstuid, pbk,
 * uuid, rmtp} (the starter's public key, made by the app's own key code), SRREP {msuid, mstuid,
 * pbk, rid, rmtp} (the answer with the other public key and the chat's id), SRACK {msuid, mstuid,
 * referuuid, rid} (the starter's confirmation). Each goes to the user it names (mstuid) with the
 * sender as msuid, and back to its sender, whose other devices learn of it the same way. The stand-in
 * keeps what each side sent; it computes no key. The secured chat's messages are TMs of rmtp 2,
 * relayed by ChatDesk. yxscrom/change {srid, esd, sdt} keeps the chat's self-destruct switch and
 * time.
 */
public final class SecuredDesk implements Desk {

    /** One secured chat between its starter and the other user. */
    public static final class Chat {
        public final long starter;
        public final long other;
        public final String uuid;
        public final String starterKey;
        public String otherKey;
        public long rid = -1;
        public boolean confirmed;

        Chat(long starter, long other, String uuid, String starterKey) {
            this.starter = starter;
            this.other = other;
            this.uuid = uuid;
            this.starterKey = starterKey;
        }
    }

    /** The self-destruct setting of a secured chat: on or off, and the time in seconds. */
    public static final class Destruct {
        public final boolean enabled;
        public final long seconds;

        Destruct(boolean enabled, long seconds) {
            this.enabled = enabled;
            this.seconds = seconds;
        }
    }

    private StandIn standIn;
    private final List<Chat> chats = new ArrayList<>();
    private final Map<Long, Destruct> destructs = new ConcurrentHashMap<>();

    @Override
    public void install(StandIn s) {
        standIn = s;
        s.socket().on("SRREQ", this::request);
        s.socket().on("SRREP", this::reply);
        s.socket().on("SRACK", this::ack);
        s.http().on("yxscrom/change", this::change);
    }

    /** The newest secured chat started between the two users (either way); null when none. */
    public synchronized Chat chat(long a, long b) {
        for (int i = chats.size() - 1; i >= 0; i--) {
            final Chat chat = chats.get(i);
            if (chat.starter == a && chat.other == b || chat.starter == b && chat.other == a) {
                return chat;
            }
        }
        return null;
    }

    /** The self-destruct setting last sent for the secured chat id; null when none. */
    public Destruct destruct(long rid) {
        return destructs.get(rid);
    }

    private void request(long from, JsonObject body) throws IOException {
        final long to = ModelReader.getLong(body, "mstuid");
        if (standIn.accounts().get(to) == null) {
            return;
        }
        synchronized (this) {
            chats.add(new Chat(from, to, ModelReader.getString(body, "uuid"), ModelReader.getString(body, "pbk")));
        }
        pass("SRREQ", from, to, body);
    }

    private void reply(long from, JsonObject body) throws IOException {
        final long to = ModelReader.getLong(body, "mstuid");
        final Chat chat = chat(to, from);
        if (chat == null) {
            return;
        }
        synchronized (this) {
            chat.otherKey = ModelReader.getString(body, "pbk");
            chat.rid = ModelReader.getLong(body, "rid");
        }
        pass("SRREP", from, to, body);
    }

    private void ack(long from, JsonObject body) throws IOException {
        final long to = ModelReader.getLong(body, "mstuid");
        final Chat chat = chat(from, to);
        if (chat == null) {
            return;
        }
        synchronized (this) {
            chat.confirmed = true;
        }
        pass("SRACK", from, to, body);
    }

    private Object change(StandInHttp.Call call) {
        final long rid = ModelReader.getLong(call.data, "srid");
        destructs.put(rid, new Destruct(ModelReader.getBoolean(call.data, "esd"), ModelReader.getLong(call.data, "sdt")));
        return null;
    }

    private void pass(String tag, long from, long to, JsonObject body) throws IOException {
        body.put("msuid", from);
        standIn.socket().deliver(to, tag, body);
        standIn.socket().deliver(from, tag, body);
    }
}
