// Part of the chat server's stand-in (see StandIn): its HTTP side, on nanohttpd.
package com.alsara.lib.stub.server;

import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import fi.iki.elonen.NanoHTTPD;

/**
 * The HTTP side of the chat server's stand-in on 127.0.0.1. The app posts multipart forms to the
 * base URL + the request's path (BaseRequest); the field "data" is the request's JSON through the
 * app's AesStringEncryptor (AES/ECB/PKCS5 with the stored key, then Base64) or, for requests that
 * send it as it is, the plain text. Each reply is the envelope {"r": 0, "data": ...} or, for a
 * refusal, {"r": code, "m": message}.
 */
public final class StandInHttp extends NanoHTTPD {

    /** One request as the stand-in reads it. */
    public static final class Call {
        public final String path;
        /** The "uid" field, -1 when none was sent. */
        public final long uid;
        /** The decrypted "data" field; an empty object when none was sent. */
        public final JsonObject data;
        public final Map<String, String> fields;
        /** Uploaded parts by field; the files last only while the call is handled. */
        public final Map<String, File> files;

        Call(String path, long uid, JsonObject data, Map<String, String> fields, Map<String, File> files) {
            this.path = path;
            this.uid = uid;
            this.data = data;
            this.fields = fields;
            this.files = files;
        }
    }

    public interface HttpHandler {
        /** Returns the reply's "data" (JsonObject, JsonArray, String, Number, Boolean or null). */
        Object handle(Call call) throws Refusal;
    }

    /** A path that reads the request and writes the reply itself (uploads' chunks, downloads). */
    public interface RawHandler {
        Response handle(IHTTPSession session) throws IOException;
    }

    /** A refusal: the reply carries the result code r and the message m. */
    public static final class Refusal extends Exception {
        final int result;

        public Refusal(int result, String message) {
            super(message);
            this.result = result;
        }
    }

    private final byte[] key;
    private final Map<String, HttpHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, RawHandler> rawHandlers = new ConcurrentHashMap<>();

    StandInHttp(byte[] key) throws IOException {
        super("127.0.0.1", 0);
        this.key = key;
        start(SOCKET_READ_TIMEOUT, true);
    }

    public void on(String path, HttpHandler handler) {
        handlers.put(path, handler);
    }

    /** A raw handler for every path that starts with the prefix. */
    public void onRaw(String pathPrefix, RawHandler handler) {
        rawHandlers.put(pathPrefix, handler);
    }

    @Override
    public Response serve(IHTTPSession session) {
        for (Map.Entry<String, RawHandler> raw : rawHandlers.entrySet()) {
            if (session.getUri().startsWith("/" + raw.getKey())) {
                try {
                    return raw.getValue().handle(session);
                } catch (IOException e) {
                    return reply(envelope(500, e.getMessage(), null));
                }
            }
        }
        final Map<String, String> files = new HashMap<>();
        try {
            if (Method.POST.equals(session.getMethod()) || Method.PUT.equals(session.getMethod())) {
                session.parseBody(files);
            }
        } catch (IOException | ResponseException e) {
            return reply(envelope(400, e.getMessage(), null));
        }
        final Map<String, String> fields = new HashMap<>(session.getParms());
        final Map<String, File> uploads = new HashMap<>();
        for (Map.Entry<String, String> file : files.entrySet()) {
            if (!"postData".equals(file.getKey())) {
                uploads.put(file.getKey(), new File(file.getValue()));
            }
        }
        String path = session.getUri();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        long uid = -1;
        try {
            uid = Long.parseLong(fields.get("uid"));
        } catch (NumberFormatException e) {
            // no uid sent
        }
        final HttpHandler handler = handlers.get(path);
        if (handler == null) {
            System.err.println("stand-in: no handler for HTTP path '" + path + "'");
            return reply(envelope(404, "unknown path " + path, null));
        }
        try {
            final Object data = handler.handle(new Call(path, uid, decode(fields.get("data")), fields, uploads));
            return reply(envelope(0, null, data));
        } catch (Refusal refusal) {
            return reply(envelope(refusal.result, refusal.getMessage(), null));
        }
    }

    /** The "data" field: decrypted with the shared key, or read as plain JSON. */
    private JsonObject decode(String data) {
        if (data == null || data.isEmpty()) {
            return new JsonObject();
        }
        try {
            final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return JsonObject.parse(new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8));
        } catch (Exception notEncrypted) {
            try {
                return JsonObject.parse(data);
            } catch (RuntimeException notJson) {
                return new JsonObject();
            }
        }
    }

    private static JsonObject envelope(int result, String message, Object data) {
        return new JsonObject().put("r", result).put("m", message).put("data", data);
    }

    private static Response reply(JsonObject envelope) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", envelope.toString());
    }
}
