// Server side of the discover tab's games, applets and bots, of the chat's plugins, of the
// authorised login of other apps and of the app's reports. The desk holds
// a small catalogue whose game, applet and plugin pages (and the cocos game's zip package) and bot
// portraits it serves itself on 127.0.0.1; grants and reports are kept per account, the collected
// and recently used games, plugins and applets per device.
package com.alsara.lib.stub.server;

import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import fi.iki.elonen.NanoHTTPD;

public final class AppsDesk implements Desk {

    /**
     * A game or applet of the catalogue: its id, name and the page the desk serves for it; a cocos
     * game has instead the zip package the app downloads and unpacks.
     */
    public static final class Listing {
        public final String id;
        public final String name;
        public final String section;
        public String page;
        public byte[] pack;

        Listing(String id, String name, String section) {
            this.id = id;
            this.name = name;
            this.section = section;
        }
    }

    /** A public bot: uid, user name, shown name, introduction, portrait, commands (name, hint). */
    public static final class Bot {
        public final long uid;
        public final String username;
        public final String name;
        public final String description;
        public final String portrait;
        public final Map<String, String> commands = new LinkedHashMap<>();

        Bot(long uid, String username, String name, String description, String portrait) {
            this.uid = uid;
            this.username = username;
            this.name = name;
            this.description = description;
            this.portrait = portrait;
        }
    }

    /** An outside app that may ask for authorised login: its client id, name and package. */
    public static final class OutsideApp {
        public final String clientId;
        public final String name;
        public final String packageName;

        OutsideApp(String clientId, String name, String packageName) {
            this.clientId = clientId;
            this.name = name;
            this.packageName = packageName;
        }
    }

    /** A login grant: the account, the app, the scope asked for and the code handed back. */
    public static final class Grant {
        public final long uid;
        public final String clientId;
        public final String scope;
        public final String code;

        Grant(long uid, String clientId, String scope, String code) {
            this.uid = uid;
            this.clientId = clientId;
            this.scope = scope;
            this.code = code;
        }
    }

    private final Map<String, Listing> listings = new LinkedHashMap<>();
    private final Map<Long, Bot> bots = new LinkedHashMap<>();
    private final Map<String, Listing> plugins = new LinkedHashMap<>();
    private final Map<String, OutsideApp> outsideApps = new LinkedHashMap<>();
    private final List<Grant> grants = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, List<JsonObject>> reports = new ConcurrentHashMap<>();
    private final Set<String> releaseSignatures = Collections.synchronizedSet(new HashSet<>());
    private final Map<String, List<Long>> loginCodes = new ConcurrentHashMap<>();
    /** Per device id ("uuid"), per list ("ctp": 1 collected, 2 recently used): app ids, newest first. */
    private final Map<String, Map<String, List<String>>> collections = new ConcurrentHashMap<>();

    public AppsDesk() {
        listings.put("g1", new Listing("g1", "Tower Stack", "g"));
        Listing cocos = new Listing("g2", "Cube Run", "g");
        cocos.pack = pack("src/main.lua", "print(\"Cube Run\")\n");
        listings.put(cocos.id, cocos);
        listings.put("a1", new Listing("a1", "Notes", "a"));
        Bot weather = new Bot(900001, "weatherbot", "Weather", "Forecasts for your city", "bots/weather.png");
        weather.commands.put("today", "Today's weather");
        weather.commands.put("week", "The week ahead");
        bots.put(weather.uid, weather);
        Bot dice = new Bot(900002, "dicebot", "Dice", "Rolls dice for a group", "bots/dice.png");
        dice.commands.put("roll", "Roll a die");
        bots.put(dice.uid, dice);
        plugins.put("p1", new Listing("p1", "Vote", "p"));
        outsideApps.put("c1", new OutsideApp("c1", "Photo Book", "com.example.photobook"));
    }

    @Override
    public void install(StandIn s) {
        // The pages of the games and applets: /<id>/index.html on a port of its own.
        NanoHTTPD pages = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                List<Listing> all = new ArrayList<>(listings.values());
                all.addAll(plugins.values());
                for (Listing l : all) {
                    if (l.page.endsWith(session.getUri()) && l.pack != null) {
                        return newFixedLengthResponse(Response.Status.OK, "application/zip",
                                new ByteArrayInputStream(l.pack), l.pack.length);
                    }
                    if (l.page.endsWith(session.getUri())) {
                        return newFixedLengthResponse(Response.Status.OK, "text/html", "<html><head><title>"
                                + l.name + "</title></head><body>" + l.name + "</body></html>");
                    }
                }
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", session.getUri());
            }
        };
        try {
            pages.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Listing l : plugins.values()) {
            l.page = "http://127.0.0.1:" + pages.getListeningPort() + "/" + l.id + "/index.html";
        }
        for (Listing l : listings.values()) {
            l.page = "http://127.0.0.1:" + pages.getListeningPort() + "/" + l.id
                    + (l.pack == null ? "/index.html" : "/" + l.id + ".zip");
        }

        StandInHttp http = s.http();
        http.on("v2/discovery/rlist", c -> recommend(c.data.optString("type")));
        http.on("v2/discovery/ads", c -> new JsonArray());
        http.on("v2/game/gameinfo", c -> gameInfo(c.data.getJsonArray("app")));
        http.on("v2/game/slist", c -> appletFlags(c.data.getJsonArray("app_ids")));
        http.on("yxbot/getpbl", c -> publicBots());
        http.on("v2/plugin/list", c -> pluginPage(c.data.optString("page")));
        http.on("v2/game/cltlist", c -> collected(collection(c), c.data.optString("type")));
        http.on("v2/game/adclt", c -> collect(collection(c), c.data.optString("app_id")));
        http.on("v2/game/dlclt", c -> drop(collection(c), c.data.getJsonArray("app_ids")));
        http.onRaw("bots/", this::portrait);
        http.on("oauth2/appinfo", c -> appInfo(c.uid, c.data.getString("clntid")));
        http.on("oauth2/athrz", c -> authorize(c.uid, c.data));
        http.on("oauth2/cnclathrz", c -> revoke(c.uid, c.data.getString("clntid")));
        http.on("oauth2/applst", c -> grantedApps(c.uid));
        http.on("yxauthlg/authwqrc", c -> scanLogin(c.uid, c.data.getString("hash")));
        http.on("yxrpt/apkchk", c -> checkApk(c.uid, c.data));
        http.on("yxrpt/err", c -> report("yxrpt/err", c.uid, c.data));
        http.on("yxrpt/usrep", c -> report("yxrpt/usrep", c.uid, c.data));
    }

    /** The signature digest a genuine build of the app sends; an apk check of another is refused. */
    public void releaseSignature(String signatureDigest) {
        releaseSignatures.add(signatureDigest);
    }

    public Listing listing(String id) {
        return listings.get(id);
    }

    /** A bot's profile (account type "tp" 2) as yxuser/otherinf gives it; null for no bot. */
    public JsonObject botProfile(long uid) {
        Bot b = bots.get(uid);
        return b == null ? null : bot(b).put("tp", 2);
    }

    public OutsideApp outsideApp(String clientId) {
        return outsideApps.get(clientId);
    }

    public List<Grant> grants(long uid) {
        List<Grant> mine = new ArrayList<>();
        synchronized (grants) {
            for (Grant g : grants) {
                if (g.uid == uid) {
                    mine.add(g);
                }
            }
        }
        return mine;
    }

    /** A new login code, as the app's desktop or web page shows it to be scanned. */
    public String loginCode() {
        String code = UUID.randomUUID().toString().replace("-", "");
        loginCodes.put(code, Collections.synchronizedList(new ArrayList<>()));
        return code;
    }

    /** The accounts that sent the code, once per call (its check, then its confirm or cancel). */
    public List<Long> scans(String code) {
        return loginCodes.getOrDefault(code, Collections.emptyList());
    }

    public List<JsonObject> reports(String path) {
        return reports.getOrDefault(path, Collections.emptyList());
    }

    private JsonObject recommend(String type) {
        JsonArray games = new JsonArray();
        JsonArray applets = new JsonArray();
        for (Listing l : listings.values()) {
            if (type == null || type.isEmpty() || type.equalsIgnoreCase(l.section)) {
                if ("g".equals(l.section)) {
                    games.add(game(l));
                } else {
                    applets.add(applet(l));
                }
            }
        }
        JsonArray recommended = new JsonArray();
        if (type == null || type.isEmpty() || type.equalsIgnoreCase("b")) {
            for (Bot b : bots.values()) {
                recommended.add(bot(b));
            }
        }
        return new JsonObject().put("g", games).put("a", applets).put("b", recommended);
    }

    private static JsonObject game(Listing l) {
        JsonObject game = new JsonObject().put("app_id", l.id).put("game_name", l.name).put("platform", 1)
                .put("ori", 1).put("icon", "");
        if (l.pack == null) {
            // gtp 2 is an outside HTML5 game: the app opens its app_out_link in the game web view.
            return game.put("gtp", 2).put("app_out_link", l.page);
        }
        // gtp 1 is a cocos game: the app downloads the package at app_url and unzips it.
        return game.put("gtp", 1).put("app_url", l.page).put("ver", "1.0").put("md5", md5(l.pack))
                .put("app_size", l.pack.length);
    }

    /** A zip package of one file, as a cocos game's is downloaded. */
    private static byte[] pack(String name, String content) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject applet(Listing l) {
        return new JsonObject().put("app_id", l.id).put("key", l.id).put("game_name", l.name)
                .put("gtp", 3).put("app_url", l.page).put("icon", "");
    }

    /** The public bots, each with its commands, as the bot center lists them. */
    private JsonObject publicBots() {
        JsonArray list = new JsonArray();
        for (Bot b : bots.values()) {
            list.add(bot(b));
        }
        return new JsonObject().put("pbl", list);
    }

    private static JsonObject bot(Bot b) {
        JsonArray commands = new JsonArray();
        for (Map.Entry<String, String> c : b.commands.entrySet()) {
            commands.add(new JsonObject().put("cn", c.getKey()).put("ch", c.getValue()));
        }
        // As ContactDesk sends a user's name: "unk" the name, "py" the shown name, "pys" its
        // sort letter (all three or none); "un" is the bot's user name.
        return new JsonObject().put("uid", b.uid).put("un", b.username).put("unk", b.name)
                .put("py", b.name).put("pys", b.name.substring(0, 1))
                .put("des", b.description).put("pt", b.portrait).put("btp", 0).put("cmds", commands);
    }

    /** A page of 15 plugins; the page number comes as text ("1" the first). */
    private JsonArray pluginPage(String page) {
        int first = (Math.max(1, page.isEmpty() ? 1 : Integer.parseInt(page)) - 1) * 15;
        JsonArray found = new JsonArray();
        List<Listing> all = new ArrayList<>(plugins.values());
        for (int i = first; i < all.size() && i < first + 15; i++) {
            found.add(plugin(all.get(i)));
        }
        return found;
    }

    private static JsonObject plugin(Listing l) {
        // gtp 6 is an outside-link plugin: the app opens its app_out_link.
        return new JsonObject().put("app_id", l.id).put("game_name", l.name).put("icon", "")
                .put("ver", "1").put("gtp", 6).put("app_out_link", l.page);
    }

    /** The list of the calling device (its "uuid") that the request's "ctp" names. */
    private List<String> collection(StandInHttp.Call c) {
        return collections.computeIfAbsent(String.valueOf(c.fields.get("uuid")), k -> new ConcurrentHashMap<>())
                .computeIfAbsent(c.data.optString("ctp"), k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** The list's entries of one kind ("type" 1 games, 2 applets, 3 plugins), as each parser reads them. */
    private JsonArray collected(List<String> ids, String type) {
        String section = "1".equals(type) ? "g" : "2".equals(type) ? "a" : "p";
        JsonArray found = new JsonArray();
        synchronized (ids) {
            for (String id : ids) {
                Listing l = listings.containsKey(id) ? listings.get(id) : plugins.get(id);
                if (l != null && section.equals(l.section)) {
                    found.add("g".equals(section) ? game(l) : "a".equals(section) ? applet(l) : plugin(l));
                }
            }
        }
        return found;
    }

    /** A collected (or used) app goes to the front of its list, once. */
    private Object collect(List<String> ids, String id) {
        synchronized (ids) {
            ids.remove(id);
            ids.add(0, id);
        }
        return null;
    }

    private Object drop(List<String> ids, JsonArray dropped) {
        for (int i = 0; dropped != null && i < dropped.length(); i++) {
            ids.remove(dropped.getString(i));
        }
        return null;
    }

    /** A bot's portrait: a plain one-colour PNG, each bot's in a colour of its own. */
    private NanoHTTPD.Response portrait(NanoHTTPD.IHTTPSession session) throws IOException {
        for (Bot b : bots.values()) {
            if (session.getUri().equals("/" + b.portrait)) {
                byte[] png = SettingsDesk.placeholder(b.portrait.hashCode());
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "image/png",
                        new ByteArrayInputStream(png), png.length);
            }
        }
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", session.getUri());
    }

    /** The games asked for as [{"app_id": id, ...}]. */
    private JsonArray gameInfo(JsonArray asked) {
        JsonArray found = new JsonArray();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            Listing l = listings.get(asked.getJsonObject(i).optString("app_id"));
            if (l != null && "g".equals(l.section)) {
                found.add(game(l));
            }
        }
        return found;
    }

    private JsonArray appletFlags(JsonArray ids) {
        JsonArray found = new JsonArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            Listing l = listings.get(ids.getString(i));
            if (l != null) {
                found.add(new JsonObject().put("app_id", l.id).put("ofln", 0));
            }
        }
        return found;
    }

    private JsonObject appInfo(long uid, String clientId) throws StandInHttp.Refusal {
        OutsideApp app = outsideApps.get(clientId);
        if (app == null) {
            throw new StandInHttp.Refusal(40020, "client id does not exist");
        }
        boolean granted = false;
        for (Grant g : grants(uid)) {
            granted |= g.clientId.equals(clientId);
        }
        // The app reads its flags as numbers, 1 for yes.
        return new JsonObject().put("appinfo", new JsonObject().put("appnm", app.name)
                .put("andrdpkgnm", app.packageName).put("icn", "").put("prmssnlgn", 1)
                .put("prmssnshr", 1).put("athrzst", granted ? 1 : 0));
    }

    private JsonObject authorize(long uid, JsonObject data) throws StandInHttp.Refusal {
        String clientId = data.getString("clntid");
        if (!outsideApps.containsKey(clientId)) {
            throw new StandInHttp.Refusal(40020, "client id does not exist");
        }
        Grant grant = new Grant(uid, clientId, data.optString("scp"), UUID.randomUUID().toString());
        grants.add(grant);
        return new JsonObject().put("code", grant.code).put("stt", data.optString("stt"));
    }

    /** The apps the account has granted, once each. */
    private JsonObject grantedApps(long uid) {
        JsonArray list = new JsonArray();
        Set<String> listed = new HashSet<>();
        for (Grant g : grants(uid)) {
            OutsideApp app = outsideApps.get(g.clientId);
            if (listed.add(g.clientId)) {
                list.add(new JsonObject().put("clntid", app.clientId).put("appnm", app.name).put("icn", ""));
            }
        }
        return new JsonObject().put("l", list);
    }

    private Object revoke(long uid, String clientId) {
        synchronized (grants) {
            grants.removeIf(g -> g.uid == uid && g.clientId.equals(clientId));
        }
        return null;
    }

    private JsonObject scanLogin(long uid, String code) throws StandInHttp.Refusal {
        List<Long> asked = loginCodes.get(code);
        if (asked == null) {
            throw new StandInHttp.Refusal(40021, "login code does not exist");
        }
        asked.add(uid);
        // The action (check, confirm or cancel) travels under the hidden key: each call is
        // answered with the seconds the code stays valid.
        return new JsonObject().put("et", 120);
    }

    private Object checkApk(long uid, JsonObject data) throws StandInHttp.Refusal {
        report("yxrpt/apkchk", uid, data);
        if (!releaseSignatures.isEmpty() && !releaseSignatures.contains(data.optString("sig"))) {
            throw new StandInHttp.Refusal(1, "the package is not a genuine build");
        }
        return null;
    }

    private Object report(String path, long uid, JsonObject data) {
        reports.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>()))
                .add(data.put("uid", uid));
        return null;
    }
}
