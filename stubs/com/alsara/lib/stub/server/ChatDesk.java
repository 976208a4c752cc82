// Part of the chat server's stand-in (see StandIn): private chat messages, receipts and files.
package com.alsara.lib.stub.server;

import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import fi.iki.elonen.NanoHTTPD;

/**
 * The private chat's server side. TM (rmtp 1, GroupMessageSender): the message gets the sender
 * (msuid), the server time (tmstp) and the next cursor (mscs) and goes to the
 * receiver (mstuid), queued until that user logs in; the sender gets SCF {uuid, rmtp, mstuid,
 * tmstp, mscs} (ChatMessageParser), or ERRTM {r: -10, uuid, rmtp, mstuid} when the receiver has no
 * account (ReceivedMessageFactory), r 3 when the receiver takes no messages from strangers (its
 * "esm" setting) and the sender is not its contact. Read receipts (RCF), typing (TP, STP),
 * removals (DLM) and clearing a history (CLH) of a private chat go to the peer they name, with
 * the sender as msuid; a recall (DLM) also goes back to its sender. A group's DLM goes to GroupDesk.
 * Files: ChunkUploader posts each chunk to fileUpload (or newUpload) with X-Session-ID and
 * X-Content-Range "bytes a-b/total"; the reply is "a-b/total" until the last chunk, then
 * {"r":"0","data":{"url","bpp","icon"}}; the url is served back under files/.
 */
public final class ChatDesk implements Desk {

    /** SendResult.RECEIVER_NOT_EXIST. */
    private static final int RECEIVER_NOT_EXIST = -10;
    /** SendResult.DIALOGIST_DENIED_TO_TALK_WITH_STRANGERS. */
    private static final int DENIED_TO_STRANGERS = 3;
    private static final int PRIVATE_CHAT = 1;
    private static final int SECURED_PRIVATE_CHAT = 2;
    /** MessageContent.ContentType.FILE, a message's "msgtp". */
    private static final int FILE = 11;
    private static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");

    private StandIn standIn;
    /** Relayed private messages by conversation ("low:high" user ids), in order. */
    private final Map<String, List<JsonObject>> conversations = new ConcurrentHashMap<>();
    /**
     * The last cursor given. A cursor is the server's clock in milliseconds (one past the last when
     * two fall in the same one), as the app reads it: a row's date, the place of a recall notice
     * (the message's time) and of a row not yet sent (its send time), and one unique cursor index
     * for all of an account's private chats.
     */
    private final AtomicLong lastCursor = new AtomicLong();
    /** Every relayed packet other than TM, as {"TAG": body}, in order. */
    private final List<JsonObject> notices = new ArrayList<>();
    /** Uploads in progress by session id, and finished files by url. */
    private final Map<String, ByteArrayOutputStream> partial = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    @Override
    public void install(StandIn s) {
        standIn = s;
        // Other chats' messages go on to the desk installed before this one (GroupDesk).
        final StandInServer.SocketHandler others = s.socket().handler("TM");
        s.socket().on("TM", (from, body) -> {
            if (ModelReader.getInt(body, "rmtp") == PRIVATE_CHAT || others == null) {
                message(from, body);
            } else {
                others.handle(from, body);
            }
        });
        for (String tag : new String[]{"RCF", "TP", "STP", "DLM", "CLH"}) {
            s.socket().on(tag, (from, body) -> relay(tag, from, body));
        }
        s.http().onRaw("fileUpload", this::upload);
        s.http().onRaw("newUpload", this::upload);
        s.http().onRaw("files/", this::download);
        s.http().on("yxprirm/getsharf", this::sharedFiles);
    }

    /** The private messages between the two users that the stand-in relayed, in order. */
    public List<JsonObject> messages(long a, long b) {
        final List<JsonObject> list = conversations.get(key(a, b));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The relayed packets of the tag (RCF, TP, STP, DLM, CLH), in order. */
    public List<JsonObject> notices(String tag) {
        final List<JsonObject> list = new ArrayList<>();
        synchronized (notices) {
            for (JsonObject notice : notices) {
                if (notice.has(tag)) {
                    list.add(ModelReader.getBundle(notice, tag));
                }
            }
        }
        return list;
    }

    /** The uploaded file at the url of an upload reply; null when there is none. */
    public byte[] file(String url) {
        return files.get(url);
    }

    private void message(long from, JsonObject body) throws IOException {
        final long to = ModelReader.getLong(body, "mstuid");
        final int type = ModelReader.getInt(body, "rmtp");
        final JsonObject ack = new JsonObject().put("uuid", ModelReader.getString(body, "uuid"))
                .put("rmtp", type).put("mstuid", to);
        // A secured chat's message (rmtp 2) goes the same way as a private one.
        if (type != PRIVATE_CHAT && type != SECURED_PRIVATE_CHAT) {
            return;
        }
        if (standIn.accounts().get(to) == null) {
            standIn.socket().deliver(from, "ERRTM", ack.put("r", RECEIVER_NOT_EXIST));
            return;
        }
        // The receiver's stranger-message setting ("esm", a ToggleState): 0 takes none from strangers.
        if (standIn.desk(SettingsDesk.class).settingsOf(to).isOff("esm")
                && !standIn.desk(ContactDesk.class).contactsOf(to).contains(from)) {
            standIn.socket().deliver(from, "ERRTM", ack.put("r", DENIED_TO_STRANGERS));
            return;
        }
        final long time = System.currentTimeMillis();
        final long cursor = lastCursor.accumulateAndGet(time, (last, now) -> Math.max(last + 1, now));
        body.put("msuid", from).put("tmstp", time).put("mscs", cursor);
        final String nickname = standIn.accounts().get(from).nickname;
        if (nickname != null) {
            body.put("unk", nickname);
        }
        conversations.computeIfAbsent(key(from, to), k -> new ArrayList<>()).add(body);
        standIn.socket().deliver(to, "TM", body);
        standIn.socket().deliver(from, "SCF", ack.put("tmstp", time).put("mscs", cursor));
    }

    /**
     * A message the server makes in a private chat (a call's record): kept, and sent to both sides,
     * to each from the other (the app files an incoming message under its sender).
     */
    void record(JsonObject body) throws IOException {
        final long from = ModelReader.getLong(body, "msuid");
        final long to = ModelReader.getLong(body, "mstuid");
        final long time = System.currentTimeMillis();
        final long cursor = lastCursor.accumulateAndGet(time, (last, now) -> Math.max(last + 1, now));
        body.put("tmstp", time).put("mscs", cursor);
        conversations.computeIfAbsent(key(from, to), k -> new ArrayList<>()).add(body);
        standIn.socket().deliver(to, "TM", body);
        standIn.socket().deliver(from, "TM", JsonObject.parse(body.toString()).put("msuid", to).put("mstuid", from));
    }

    /**
     * yxprirm/getsharf {fuid, pn, prfid}: the files sent in the private chat with fuid, newest first,
     * pn at most, older than the cursor prfid when given; each as ParentRfidMessageParser reads it
     * (prfid: the message's cursor, uuid, uid: its sender, url), and ise when no older file is left.
     * The file's name, size and time sit under the code's hidden keys, so they are not given.
     */
    private Object sharedFiles(StandInHttp.Call call) {
        return sharedFiles(messages(call.uid, ModelReader.getLong(call.data, "fuid")), "prfid", call.data);
    }

    /** The file messages of the list as getsharf answers them, each cursor under the key given. */
    static JsonObject sharedFiles(List<JsonObject> all, String cursor, JsonObject data) {
        final long before = data.has(cursor) ? ModelReader.getLong(data, cursor) : Long.MAX_VALUE;
        final JsonArray files = new JsonArray();
        boolean end = true;
        for (int i = all.size() - 1; i >= 0; i--) {
            final JsonObject message = all.get(i);
            if (ModelReader.getInt(message, "msgtp") != FILE || ModelReader.getLong(message, "mscs") >= before) {
                continue;
            }
            if (files.size() == ModelReader.getInt(data, "pn")) {
                end = false;
                break;
            }
            final Object content = message.get("msg");
            files.add(new JsonObject().put(cursor, ModelReader.getLong(message, "mscs"))
                    .put("uuid", ModelReader.getString(message, "uuid")).put("uid", ModelReader.getLong(message, "msuid"))
                    .put("url", ModelReader.getString(content instanceof JsonObject ? (JsonObject) content
                            : JsonObject.parse(String.valueOf(content)), "url")));
        }
        return new JsonObject().put("ise", end).put("files", files);
    }

    /** A private chat's notice goes to the peer it names: "mstuid", else (a recall) "msrid". */
    private void relay(String tag, long from, JsonObject body) throws IOException {
        if (body.has("rmtp") && ModelReader.getInt(body, "rmtp") != PRIVATE_CHAT) {
            // A group's removal (rmtp 0) is GroupDesk's.
            if ("DLM".equals(tag)) {
                standIn.desk(GroupDesk.class).remove(from, body);
            }
            return;
        }
        final long to = body.has("mstuid") ? ModelReader.getLong(body, "mstuid") : ModelReader.getLong(body, "msrid");
        body.put("msuid", from);
        if ("DLM".equals(tag) && ModelReader.getInt(body, "tp") == 1) {
            // The recall's result (RevokeMessageParser reads "r"; 0: done, which the app applies).
            body.put("r", 0);
        }
        synchronized (notices) {
            notices.add(new JsonObject().put(tag, body));
        }
        if (to > 0 && to != from && standIn.accounts().get(to) != null) {
            standIn.socket().deliver(to, tag, body);
        }
        // A recall (DLM "tp" 1, RemovalReason.REVOKE) is confirmed to its sender as well; the
        // sender's RevokeMessageParser then reads the peer from "referid".
        if ("DLM".equals(tag) && ModelReader.getInt(body, "tp") == 1) {
            standIn.socket().deliver(from, tag, body);
        }
    }

    private NanoHTTPD.Response upload(NanoHTTPD.IHTTPSession session) throws IOException {
        final String length = session.getHeaders().get("content-length");
        final byte[] chunk = new byte[length == null ? 0 : Integer.parseInt(length)];
        new DataInputStream(session.getInputStream()).readFully(chunk);
        final String sessionId = session.getHeaders().get("x-session-id");
        final String range = session.getHeaders().get("x-content-range");
        final Matcher matcher = RANGE.matcher(range == null ? "" : range);
        final ByteArrayOutputStream file = partial.computeIfAbsent(String.valueOf(sessionId), k -> new ByteArrayOutputStream());
        synchronized (file) {
            if (matcher.matches()) {
                final long start = Long.parseLong(matcher.group(1));
                final long end = Long.parseLong(matcher.group(2));
                final long total = Long.parseLong(matcher.group(3));
                if (start == 0) {
                    file.reset();
                }
                if (start != file.size()) {
                    // A chunk out of place: the client resumes from what the stand-in holds.
                    return text(0 + "-" + (file.size() - 1) + "/" + total);
                }
                file.write(chunk);
                if (end + 1 < total) {
                    return text(start + "-" + end + "/" + total);
                }
            } else {
                file.reset();
                file.write(chunk);
            }
            partial.remove(String.valueOf(sessionId));
            final String name = fileName(session.getParms().get("data"));
            final String url = "files/" + sessionId + "/" + name;
            files.put(url, file.toByteArray());
            final JsonObject data = new JsonObject().put("url", url).put("bpp", name).put("icon", "");
            return text(new JsonObject().put("r", "0").put("data", data).toString());
        }
    }

    private NanoHTTPD.Response download(NanoHTTPD.IHTTPSession session) {
        final byte[] bytes = files.get(session.getUri().substring(1));
        if (bytes == null) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "no such file");
        }
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/octet-stream",
                new ByteArrayInputStream(bytes), bytes.length);
    }

    /** The file name ("fn") of the upload's data field, which the app encrypts with the shared key. */
    private String fileName(String data) {
        try {
            final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(standIn.sharedKey(), "AES"));
            final JsonObject fields = JsonObject.parse(new String(cipher.doFinal(Base64.getDecoder().decode(data)),
                    StandardCharsets.UTF_8));
            final String name = ModelReader.getString(fields, "fn");
            if (name != null && !name.isEmpty()) {
                return name.replace('/', '_');
            }
        } catch (Exception e) {
            // no readable data field: the file keeps a plain name
        }
        return "file";
    }

    private static NanoHTTPD.Response text(String body) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/plain; charset=utf-8", body);
    }

    private static String key(long a, long b) {
        return Math.min(a, b) + ":" + Math.max(a, b);
    }
}
