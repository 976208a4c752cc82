// Part of the chat server's stand-in (see StandIn): private voice and video calls.
package com.alsara.lib.stub.server;

import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The call signals of a private chat, as the app's avchat requests write them: AVCHATNREQ
 * {uuid, msuid, rmtp, tp, mstuid, ctp} (ctp 1 a video call), AVCHATNACCEPT and AVCHATNREJECT
 * {msuid, mstuid, rmtp, ctp}, AVCHATNEND {msuid, rmtp, mstuid, ctp}. A request goes to the callee
 * and back to the caller (the acknowledgement AudioCallStateMachine waits for under its uuid); an
 * accept goes to the caller and back to the callee, and the call starts: AVCHATNSTART to both
 * {msuid caller, mstuid callee}; a reject goes to the caller as the pair it ends (UserIdPairDecoder
 * reads the requester under msuid, the responder under mstuid); an end goes to the peer as
 * AVCHATNEND and back to the one who ended it as AVCHATEND. The call's record goes into the chat as a TM of
 * the call type (msgtp 12) with its type under "tp" (ExtendedChatMessage's sub-type) and the content
 * {tp, dur} ChatContentParser reads: ended (202, video
 * 207) with its length in seconds, cancelled (203/208), rejected (204/209).
 */
public final class CallDesk implements Desk {

    private static final int AUDIO_CHAT = 12;
    private static final int END = 202;
    private static final int CANCELED = 203;
    private static final int REJECTED = 204;
    /** A video call's record types follow the voice ones by five (207, 208, 209). */
    private static final int VIDEO_SHIFT = 5;

    /** A call between two users, from its request to its end. */
    public static final class Call {
        public final long caller;
        public final long callee;
        public final boolean video;
        public final String uuid;
        public long started;
        public long ended;
        /** "ringing", "running", "rejected", "canceled" or "ended". */
        public String state = "ringing";
        /** The length of a call that ran, in seconds. */
        public long seconds;

        Call(long caller, long callee, boolean video, String uuid) {
            this.caller = caller;
            this.callee = callee;
            this.video = video;
            this.uuid = uuid;
        }
    }

    private StandIn standIn;
    private final List<Call> calls = new ArrayList<>();

    @Override
    public void install(StandIn s) {
        standIn = s;
        s.socket().on("AVCHATNREQ", this::request);
        s.socket().on("AVCHATNACCEPT", this::accept);
        s.socket().on("AVCHATNREJECT", this::reject);
        s.socket().on("AVCHATNEND", this::end);
    }

    /** The calls the user made or got, oldest first. */
    public synchronized List<Call> callsOf(long uid) {
        final List<Call> list = new ArrayList<>();
        for (Call call : calls) {
            if (call.caller == uid || call.callee == uid) {
                list.add(call);
            }
        }
        return list;
    }

    private void request(long from, JsonObject body) throws IOException {
        final long to = ModelReader.getLong(body, "mstuid");
        if (standIn.accounts().get(to) == null) {
            return;
        }
        synchronized (this) {
            calls.add(new Call(from, to, ModelReader.getInt(body, "ctp") == 1, ModelReader.getString(body, "uuid")));
        }
        body.put("msuid", from);
        standIn.socket().deliver(to, "AVCHATNREQ", body);
        standIn.socket().deliver(from, "AVCHATNREQ", body);
    }

    private void accept(long from, JsonObject body) throws IOException {
        final Call call = ringing(ModelReader.getLong(body, "mstuid"), from, body);
        if (call == null) {
            return;
        }
        call.state = "running";
        call.started = System.currentTimeMillis();
        body.put("msuid", from);
        standIn.socket().deliver(call.caller, "AVCHATNACCEPT", body);
        standIn.socket().deliver(from, "AVCHATNACCEPT", body);
        final JsonObject start = pair(call);
        standIn.socket().deliver(call.caller, "AVCHATNSTART", start);
        standIn.socket().deliver(call.callee, "AVCHATNSTART", start);
    }

    /** The reject goes to the caller naming the call: the caller under msuid, the callee under mstuid. */
    private void reject(long from, JsonObject body) throws IOException {
        final Call call = ringing(ModelReader.getLong(body, "mstuid"), from, body);
        if (call == null) {
            return;
        }
        call.state = "rejected";
        call.ended = System.currentTimeMillis();
        standIn.socket().deliver(call.caller, "AVCHATNREJECT", pair(call));
        record(call, REJECTED, -1);
    }

    private void end(long from, JsonObject body) throws IOException {
        final long peer = ModelReader.getLong(body, "mstuid");
        Call call = live(from, peer);
        if (call == null) {
            call = live(peer, from);
        }
        if (call == null) {
            return;
        }
        call.ended = System.currentTimeMillis();
        body.put("msuid", from);
        standIn.socket().deliver(peer, "AVCHATNEND", body);
        standIn.socket().deliver(from, "AVCHATEND", body);
        if ("running".equals(call.state)) {
            call.state = "ended";
            call.seconds = (call.ended - call.started) / 1000;
            record(call, END, call.seconds);
        } else {
            call.state = "canceled";
            record(call, CANCELED, -1);
        }
    }

    /**
     * The ringing call from caller to callee that the callee answers. A call whose request did not
     * reach the stand-in is known from this first answer (its ctp tells a video call).
     */
    private synchronized Call ringing(long caller, long callee, JsonObject answer) {
        final Call call = live(caller, callee);
        if (call != null) {
            return "ringing".equals(call.state) ? call : null;
        }
        if (standIn.accounts().get(caller) == null) {
            return null;
        }
        final Call known = new Call(caller, callee, ModelReader.getInt(answer, "ctp") == 1, null);
        calls.add(known);
        return known;
    }

    /** The newest call from caller to callee still ringing or running; null when none. */
    private synchronized Call live(long caller, long callee) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            final Call call = calls.get(i);
            if (call.caller == caller && call.callee == callee
                    && ("ringing".equals(call.state) || "running".equals(call.state))) {
                return call;
            }
        }
        return null;
    }

    private static JsonObject pair(Call call) {
        return new JsonObject().put("msuid", call.caller).put("mstuid", call.callee).put("rmtp", 1)
                .put("ctp", call.video ? 1 : 0);
    }

    /** The call's record in the chat of its two users, from the caller. */
    private void record(Call call, int type, long seconds) throws IOException {
        final JsonObject content = new JsonObject().put("tp", call.video ? type + VIDEO_SHIFT : type);
        if (seconds >= 0) {
            content.put("dur", seconds);
        }
        final JsonObject message = new JsonObject().put("msuid", call.caller).put("mstuid", call.callee)
                .put("rmtp", 1).put("msgtp", AUDIO_CHAT).put("tp", ModelReader.getInt(content, "tp")).put("uuid", UUID.randomUUID().toString())
                .put("msg", content);
        standIn.desk(ChatDesk.class).record(message);
    }
}
