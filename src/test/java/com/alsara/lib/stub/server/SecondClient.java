package com.alsara.lib.stub.server;

import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.lanvevo.android.compress.SnappyCompressor;
import com.lanvevo.android.compress.SnappyDecompressor;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A second client of the stand-in, as another phone would be: posts the app's multipart form
 * (the "data" field encrypted with the shared key) and speaks the socket's framing.
 */
public final class SecondClient implements Closeable {

    private final StandIn standIn;
    private final OkHttpClient http = new OkHttpClient();
    private final List<JsonObject> received = new ArrayList<>();
    private Socket socket;
    private DataOutputStream out;
    /** The logged-in user, once known. */
    public long uid = -1;
    public String token;

    public SecondClient(StandIn standIn) {
        this.standIn = standIn;
    }

    /** Posts data to the path as the app does; returns the reply's envelope {"r", "m", "data"}. */
    public JsonObject http(String path, JsonObject data) throws Exception {
        if (token != null && !data.has("tk")) {
            data.put("tk", token);
        }
        final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(standIn.sharedKey(), "AES"));
        final String encrypted = Base64.getEncoder().encodeToString(
                cipher.doFinal(data.toString().getBytes(StandardCharsets.UTF_8)));
        final MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("data", encrypted).addFormDataPart("platform", "1")
                .addFormDataPart("lang", "en").addFormDataPart("ver", "1");
        if (uid != -1) {
            form.addFormDataPart("uid", String.valueOf(uid));
        }
        final Request request = new Request.Builder()
                .url("http://" + standIn.address() + "/" + path).post(form.build()).build();
        try (Response response = http.newCall(request).execute()) {
            return JsonObject.parse(response.body().string());
        }
    }

    /**
     * Signs up a new account as the app does (yxsms/send, then yxuser/regst with the code the
     * stand-in sent to the phone), connects the socket and logs in there; returns the reply's data.
     */
    public JsonObject register(String countryCode, String phone, String nickname) throws Exception {
        final JsonObject reply = http("yxuser/regst", phoneBody(countryCode, phone)
                .put("c", code(countryCode, phone)).put("unk", nickname));
        return connected(reply);
    }

    /** Logs the account in with a text code as the app does (yxsms/send, yxuser/log), and connects. */
    public JsonObject login(String countryCode, String phone) throws Exception {
        final JsonObject reply = http("yxuser/log", phoneBody(countryCode, phone).put("c", code(countryCode, phone)));
        return connected(reply);
    }

    private static JsonObject phoneBody(String countryCode, String phone) {
        return new JsonObject().put("cc", Integer.parseInt(countryCode)).put("mid", Long.parseLong(phone));
    }

    /** Asks for a text code (yxsms/send) and reads it from the phone's inbox, the stand-in. */
    private String code(String countryCode, String phone) throws Exception {
        http("yxsms/send", phoneBody(countryCode, phone));
        return standIn.desk(LoginDesk.class).codeSentTo(countryCode, phone);
    }

    private JsonObject connected(JsonObject reply) throws IOException {
        if (ModelReader.getInt(reply, "r") != 0) {
            throw new IOException("refused: " + reply);
        }
        final JsonObject data = ModelReader.getBundle(reply, "data");
        connect(ModelReader.getLong(data, "uid"), ModelReader.getString(data, "tk"));
        return data;
    }

    /** Connects the socket and logs in with AUTH as the app's session does. */
    public void connect(long userId, String userToken) throws IOException {
        uid = userId;
        token = userToken;
        socket = new Socket(InetAddress.getLoopbackAddress(), standIn.socket().getPort());
        out = new DataOutputStream(socket.getOutputStream());
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        final Thread reader = new Thread(() -> {
            final SnappyDecompressor decompressor = new SnappyDecompressor();
            try {
                while (true) {
                    final byte[] packet = new byte[in.readInt()];
                    in.readFully(packet);
                    final String text = new String(decompressor.decompress(packet), StandardCharsets.UTF_8);
                    synchronized (received) {
                        received.add(JsonObject.parse(text));
                        received.notifyAll();
                    }
                }
            } catch (IOException closed) {
                // the connection ended
            }
        }, "second-client");
        reader.setDaemon(true);
        reader.start();
        send("AUTH", new JsonObject().put("msuid", userId).put("tk", userToken));
        next("AUTH", 5000);
    }

    /** Sends {"TAG": body} over the socket. */
    public synchronized void send(String tag, JsonObject body) throws IOException {
        final byte[] bytes = new SnappyCompressor().compress(new JsonObject().put(tag, body).toString().getBytes(StandardCharsets.UTF_8));
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }

    /** Waits for the next packet with the tag and returns its body; null when none came in time. */
    public JsonObject next(String tag, long timeoutMs) throws IOException {
        final long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            while (true) {
                for (Iterator<JsonObject> it = received.iterator(); it.hasNext(); ) {
                    final JsonObject packet = it.next();
                    if (packet.has(tag)) {
                        it.remove();
                        return ModelReader.getBundle(packet, tag);
                    }
                }
                final long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                try {
                    received.wait(left);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }
}
