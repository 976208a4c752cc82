// Stands in for the server side of the me and settings screens, the personal pages and the sticker shop.
package com.alsara.lib.stub.server;

import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import fi.iki.elonen.NanoHTTPD;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Each account's profile (nickname "unk", avatar "pt", description "des"), its settings as the
 * clients set them ("yxuser/edset" keys), its last-online visibility and lists ("yxuser/edpri"),
 * the devices that called it, the feedback it sent and its per-chat settings ("yxcht/setp"), in
 * memory. The chat backgrounds and the sticker packs are plain placeholder images served by a small
 * file server of the desk's own on 127.0.0.1 (the emotion download is a zip of them).
 */
public final class SettingsDesk implements Desk {

    /** Per account: what its clients set. */
    public static final class Settings {
        public final JsonObject values = new JsonObject();
        /** ProfileVisibility: 0 nobody, 1 all (until the clients set it), 2 contacts. */
        public int lastOnlineVisibility = 1;
        public String allowedIds = "";
        public String deniedIds = "";
        public final Map<String, Device> devices = new LinkedHashMap<>();
        public final List<String> feedback = new ArrayList<>();
        public final Map<String, Integer> chatSettings = new LinkedHashMap<>();
        public String description;

        /** Whether the account's clients turned the setting off ("0"); one never sent is on. */
        public synchronized boolean isOff(String key) {
            return "0".equals(values.optString(key));
        }
    }

    /** A device an account's client called from: its uuid, platform and app version. */
    public static final class Device {
        public final String uuid;
        public int platform;
        public String version;
        public long lastActive;

        Device(String uuid) {
            this.uuid = uuid;
        }
    }

    private static final int PACKS = 2;
    private static final int STICKERS_PER_PACK = 2;
    private static final int BACKGROUNDS = 2;

    private final Map<Long, Settings> settings = new ConcurrentHashMap<>();
    private Accounts accounts;
    private StandIn standIn;
    private HttpServer files;
    private String filesBase;

    public Settings settingsOf(long uid) {
        return settings.computeIfAbsent(uid, k -> new Settings());
    }

    @Override
    public void install(StandIn s) {
        standIn = s;
        accounts = s.accounts();
        startFiles();
        StandInHttp http = s.http();
        http.on("yxuser/eset", this::editProfile);
        http.on("yxuser/edset", this::editSettings);
        http.on("yxuser/edpri", this::editPrivacy);
        http.on("yxuser/logdev", this::devices);
        http.on("yxuser/outdev", this::logoutDevices);
        http.on("yxuser/fdbk", this::feedback);
        http.on("yxuser/otherinf", this::otherInfo);
        http.on("yxbind/checkbind", this::checkBind);
        http.on("yxcer/uci", c -> new JsonObject().put("cl", new JsonArray()));
        http.on("yxcht/setp", this::chatSetting);
        http.on("yxcht/getbackg", this::backgrounds);
        http.on("yxemt/getemtsl", this::packs);
        http.on("yxemt/getemi", this::pack);
        http.onRaw("emotion/download", this::emotionDownload);
    }

    private Accounts.Account caller(StandInHttp.Call c) throws StandInHttp.Refusal {
        Accounts.Account a = accounts.get(c.uid);
        if (a == null) {
            throw new StandInHttp.Refusal(7, "not logged in");
        }
        seen(a, c);
        return a;
    }

    /** Every call of an account's client records the device it came from. */
    private void seen(Accounts.Account a, StandInHttp.Call c) {
        String uuid = c.fields.get("uuid");
        if (uuid == null) {
            return;
        }
        Settings st = settingsOf(a.uid);
        synchronized (st) {
            Device d = st.devices.computeIfAbsent(uuid, Device::new);
            d.platform = parseInt(c.fields.get("platform"));
            d.version = c.fields.get("ver");
            d.lastActive = System.currentTimeMillis();
        }
    }

    private Object editProfile(StandInHttp.Call c) throws StandInHttp.Refusal {
        Accounts.Account a = caller(c);
        if (c.data.has("unk")) {
            a.nickname = c.data.getString("unk");
        }
        if (c.data.has("pt")) {
            a.avatar = c.data.getString("pt");
        }
        if (c.data.has("des")) {
            settingsOf(a.uid).description = c.data.getString("des");
        }
        return new JsonObject();
    }

    private Object editSettings(StandInHttp.Call c) throws StandInHttp.Refusal {
        Accounts.Account a = caller(c);
        Settings st = settingsOf(a.uid);
        synchronized (st) {
            for (Iterator<String> keys = c.data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!"tk".equals(key)) {
                    st.values.put(key, c.data.get(key));
                }
            }
        }
        return new JsonObject();
    }

    private Object editPrivacy(StandInHttp.Call c) throws StandInHttp.Refusal {
        Accounts.Account a = caller(c);
        Settings st = settingsOf(a.uid);
        synchronized (st) {
            st.lastOnlineVisibility = parseInt(c.data.optString("en"));
            st.allowedIds = nullToEmpty(c.data.optString("anuids"));
            st.deniedIds = nullToEmpty(c.data.optString("dnuids"));
        }
        return new JsonObject();
    }

    private Object devices(StandInHttp.Call c) throws StandInHttp.Refusal {
        Accounts.Account a = caller(c);
        Settings st = settingsOf(a.uid);
        JsonArray list = new JsonArray();
        synchronized (st) {
            for (Device d : st.devices.values()) {
                list.add(new JsonObject()
                        .put("uuid", d.uuid)
                        .put("dv", d.platform)
                        .put("ver", nullToEmpty(d.version))
                        .put("ip", "127.0.0.1")
                        .put("c", d.uuid.equals(c.fields.get("uuid")) ? 1 : 0)
                        .put("lat", d.lastActive));
            }
        }
        return new JsonObject().put("dl", list);
    }

    /** With "duuid" that one device is logged out, without it every device but the caller's. */
    private Object logoutDevices(StandInHttp.Call c) throws StandInHttp.Refusal {
        Accounts.Account a = caller(c);
        Settings st = settingsOf(a.uid);
        String own = c.fields.get("uuid");
        String one = c.data.optString("duuid");
        synchronized (st) {
            st.devices.keySet().removeIf(uuid -> one != null && !one.isEmpty() ? uuid.equals(one) : !uuid.equals(own));
        }
        return new JsonObject();
    }

    private Object feedback(StandInHttp.Call c) throws StandInHttp.Refusal {
        Accounts.Account a = caller(c);
        Settings st = settingsOf(a.uid);
        synchronized (st) {
            st.feedback.add(c.data.optString("msg"));
        }
        return new JsonObject();
    }

    /**
     * The account's bound phone ("mobile", as "cc-phone"); an email address the clients send under
     * a hidden key, so none is known here and asking for it is answered "not bound".
     */
    private Object checkBind(StandInHttp.Call c) throws StandInHttp.Refusal {
        Accounts.Account a = caller(c);
        if (!"mobile".equals(c.data.optString("tp"))) {
            throw new StandInHttp.Refusal(2053, "not bound");
        }
        return new JsonObject().put("msg", new JsonObject().put("mobile", a.countryCode + "-" + a.phone));
    }

    /** Another user's profile as UserFactory reads it (a general account, "tp" 0). */
    private Object otherInfo(StandInHttp.Call c) throws StandInHttp.Refusal {
        long target = parseLong(c.data.optString("tuid"));
        Accounts.Account t = accounts.get(target);
        JsonObject bot = standIn.desk(AppsDesk.class).botProfile(target);
        if (bot != null) {
            return bot;
        }
        if (t == null) {
            throw new StandInHttp.Refusal(1004, "no such user");
        }
        Settings st = settingsOf(t.uid);
        JsonObject user = new JsonObject()
                .put("uid", t.uid)
                .put("tp", 0)
                .put("unk", nullToEmpty(t.nickname))
                .put("pt", nullToEmpty(t.avatar));
        synchronized (st) {
            if (st.description != null) {
                user.put("des", st.description);
            }
            if (st.values.has("ehm")) {
                user.put("ehm", st.values.get("ehm"));
            }
        }
        return user;
    }

    private Object chatSetting(StandInHttp.Call c) throws StandInHttp.Refusal {
        Accounts.Account a = caller(c);
        Settings st = settingsOf(a.uid);
        String chat = c.data.optString("rtp") + "/" + c.data.optString("rid");
        synchronized (st) {
            // ToggleAction: 1 sets, 2 cancels.
            if (parseInt(c.data.optString("tp")) == 1) {
                st.chatSettings.put(chat, 1);
            } else {
                st.chatSettings.remove(chat);
            }
        }
        return new JsonObject();
    }

    private Object backgrounds(StandInHttp.Call c) throws StandInHttp.Refusal {
        caller(c);
        JsonArray list = new JsonArray();
        for (int i = 1; i <= BACKGROUNDS; i++) {
            list.add(new JsonObject().put("bgid", i).put("pre", filesBase + "bg/" + i).put("suf", ".png"));
        }
        return new JsonObject().put("bg", list);
    }

    private Object packs(StandInHttp.Call c) throws StandInHttp.Refusal {
        caller(c);
        JsonArray list = new JsonArray();
        for (int i = 1; i <= PACKS; i++) {
            list.add(packInfo(i));
        }
        return new JsonObject().put("l", list);
    }

    private Object pack(StandInHttp.Call c) throws StandInHttp.Refusal {
        caller(c);
        int ecid = parseInt(c.data.optString("ecid"));
        if (ecid < 1 || ecid > PACKS) {
            throw new StandInHttp.Refusal(3001, "no such pack");
        }
        JsonObject pack = packInfo(ecid);
        JsonArray stickers = new JsonArray();
        for (int i = 1; i <= STICKERS_PER_PACK; i++) {
            stickers.add(new JsonObject()
                    .put("url", i + ".png")
                    .put("turl", i + "_t.png")
                    .put("rdyn", i + ".png")
                    .put("rsta", "thumb")
                    .put("rurl", filesBase + "emt/" + ecid + "/"));
        }
        return pack.put("emts", stickers);
    }

    /**
     * The emotion download: a form POST to the base URL's "emotion/download" with the caller's
     * "uid" and "tk". The pack id travels only in the encrypted "data" field, which the app leaves
     * out with its key store switched off, so every pack's download is the same zip of placeholder
     * stickers.
     */
    private NanoHTTPD.Response emotionDownload(NanoHTTPD.IHTTPSession session) throws IOException {
        try {
            session.parseBody(new HashMap<String, String>());
        } catch (NanoHTTPD.ResponseException e) {
            throw new IOException(e);
        }
        Accounts.Account a = accounts.get(parseLong(session.getParms().get("uid")));
        if (a == null || a.token == null || !a.token.equals(session.getParms().get("tk"))) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.FORBIDDEN, "text/plain", "not logged in");
        }
        byte[] zip = stickerZip("emotion".hashCode());
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/zip",
                new ByteArrayInputStream(zip), zip.length);
    }

    /** A pack as ChannelInfoCodec reads it; its name and homepage sit under hidden keys. */
    private JsonObject packInfo(int ecid) {
        return new JsonObject()
                .put("ecid", ecid)
                .put("desc", "pack " + ecid)
                .put("logo", filesBase + "emt/" + ecid + "/logo.png")
                .put("turl", filesBase + "emt/" + ecid + "/logo.png")
                .put("durl", filesBase + "emt/" + ecid + ".zip");
    }

    private void startFiles() {
        try {
            files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        files.createContext("/", this::serveFile);
        files.start();
        filesBase = "http://127.0.0.1:" + files.getAddress().getPort() + "/";
    }

    /**
     * Every .png is a plain placeholder; a pack's .zip holds its stickers' full and thumb images,
     * each full image under a folder of its own name: the app (EmotionDownloadModel, through
     * BotInfoSource) reads both the folder and the name of a full image from "rdyn".
     */
    private void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if (path.endsWith(".png")) {
            body = placeholder(path.hashCode());
        } else if (path.endsWith(".zip")) {
            body = stickerZip(path.hashCode());
        } else {
            body = new byte[0];
            status = 404;
        }
        exchange.getRequestBody().close();
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static byte[] stickerZip(int seed) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.setLevel(Deflater.NO_COMPRESSION);
            for (int i = 1; i <= STICKERS_PER_PACK; i++) {
                zip.putNextEntry(new ZipEntry(i + ".png/" + i + ".png"));
                zip.write(placeholder(seed + i));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("thumb/" + i + "_t.png"));
                zip.write(placeholder(seed - i));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A 32x32 PNG of one colour, stored without compression. */
    static byte[] placeholder(int seed) throws IOException {
        final int size = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(seed >> 16);
                raw.write(seed >> 8);
                raw.write(seed);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(idat, new Deflater(Deflater.NO_COMPRESSION))) {
            raw.writeTo(out);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, size);
        writeInt(header, size);
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        writeInt(png, data.length);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        png.write(name);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(png, (int) crc.getValue());
    }

    private static void writeInt(OutputStream out, int v) throws IOException {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
