// Part of the chat server's stand-in (see StandIn): contacts, contact requests, remarks and
// blacklists.
package com.alsara.lib.stub.server;

import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Per account, in memory: the contacts (both ways), the remarks one gives the other, the blacklist
 * and the contact requests. A request (yxct/aoa) waits in the target's list (yxct/getacal) and is
 * counted to the target over the socket; an accepted one (yxct/aore) makes both contacts and sends
 * each side the other's record in an HM sync. The app's own HM sync gets the caller's contacts.
 * Section and key names of the HM reply are the app parsers' (UnreadChatParser, ActiveChatParser,
 * MemberRecordReader); a user's name goes out as the app holds it: "unk" the name, "py" the shown
 * name, "pys" its sort letter. A request the target's "ways to add me" settings close is refused;
 * a profile's online state (yxuser/getstas) is the socket's, as far as its last-online visibility
 * lets the asker see it.
 */
public final class ContactDesk implements Desk {

    /** FriendRequestAction values of yxct/aore's "res": 0 waiting. */
    private static final int AGREE = 1;
    private static final int BLACKLIST = 3;
    /** The target's "ways to add me" settings ("yxuser/edset"), by the request's FriendSource "fc" 1-7. */
    private static final String[] WAYS = {"eaca", "eacbid", "eacbun", "eacbcd", "eacbqc", "eacbrm", "eacbst", "eacbab"};

    private static final class Apply {
        final long aid;
        final long from;
        final long to;
        final String msg;
        final int fc;
        /** The requester's remark for the target, given with the request. */
        final String remark;
        int res;

        Apply(long aid, long from, long to, String msg, int fc, String remark) {
            this.aid = aid;
            this.from = from;
            this.to = to;
            this.msg = msg;
            this.fc = fc;
            this.remark = remark;
        }
    }

    private StandIn standIn;
    private final AtomicLong nextAid = new AtomicLong(1);
    private final AtomicLong revision = new AtomicLong(1);
    private final List<Apply> applies = new ArrayList<>();
    private final Map<Long, Set<Long>> contacts = new ConcurrentHashMap<>();
    private final Map<Long, Map<Long, String>> remarks = new ConcurrentHashMap<>();
    private final Map<Long, Set<Long>> blacklists = new ConcurrentHashMap<>();

    @Override
    public void install(StandIn s) {
        standIn = s;
        s.http().on("search/index", this::search);
        s.http().on("v2/search/usrfrm", this::search);
        s.http().on("yxuser/otherinf", this::otherInfo);
        s.http().on("yxct/aoa", this::request);
        s.http().on("yxct/getacal", this::requests);
        s.http().on("yxct/delcal", this::deleteRequests);
        s.http().on("yxct/aore", this::answer);
        s.http().on("yxct/setr", this::remark);
        s.http().on("yxct/deloc", this::deleteContact);
        s.http().on("yxct/ia", this::importBook);
        s.http().on("yxuser/getblc", this::blacklist);
        s.http().on("yxuser/getstas", this::status);
        s.http().on("yxuser/edblc", this::editBlacklist);
        s.socket().on("HM", this::sync);
        s.socket().on("USL", this::presences);
        s.socket().on("US", this::presence);
    }

    /** The user's contacts, for a run's checks of the stand-in's side. */
    public synchronized Set<Long> contactsOf(long uid) {
        return new LinkedHashSet<>(set(contacts, uid));
    }

    public synchronized Set<Long> blacklistOf(long uid) {
        return new LinkedHashSet<>(set(blacklists, uid));
    }

    /** The remark the owner gave the user; null when none. */
    public synchronized String remarkOf(long owner, long uid) {
        return remarks.getOrDefault(owner, new ConcurrentHashMap<>()).get(uid);
    }

    // ---- HTTP

    /** Users whose phone (with or without country code) is the keyword, or whose name holds it. */
    private synchronized Object search(StandInHttp.Call call) throws StandInHttp.Refusal {
        final Accounts.Account me = caller(call);
        final String kw = call.data.optString("kw").trim();
        final JsonArray found = new JsonArray();
        for (Accounts.Account other : standIn.accounts().all()) {
            final boolean byPhone = !kw.isEmpty() && (kw.equals(other.phone) || kw.equals(other.countryCode + other.phone));
            final boolean byName = !kw.isEmpty() && name(other).toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT));
            if (other.uid != me.uid && (byPhone || byName)) {
                found.add(user(other).put("st", byPhone ? 1 : 0).put("ehm", flag(hasApplied(me.uid, other.uid)))
                        .put("irm", flag(hasApplied(other.uid, me.uid))));
            }
        }
        return new JsonObject().put("ul", found).put("rl", new JsonArray()).put("crl", new JsonArray());
    }

    private synchronized Object otherInfo(StandInHttp.Call call) throws StandInHttp.Refusal {
        final Accounts.Account me = caller(call);
        final Accounts.Account other = account(call.data.optString("tuid"));
        return user(other).put("ol", flag(standIn.socket().isOnline(other.uid))).put("lat", 0).put("ft", 0)
                .put("ehm", flag(hasApplied(me.uid, other.uid)));
    }

    private synchronized Object request(StandInHttp.Call call) throws StandInHttp.Refusal {
        final Accounts.Account me = caller(call);
        final Accounts.Account target = account(call.data.optString("tuid"));
        if (set(blacklists, target.uid).contains(me.uid)) {
            throw new StandInHttp.Refusal(1, "blocked");
        }
        // With "eaca" off no way is open; otherwise the way the request came by must be.
        final SettingsDesk.Settings ways = standIn.desk(SettingsDesk.class).settingsOf(target.uid);
        final int fc = toInt(call.data.optString("fc"));
        if (ways.isOff(WAYS[0]) || fc > 0 && fc < WAYS.length && ways.isOff(WAYS[fc])) {
            throw new StandInHttp.Refusal(1, "not accepted");
        }
        if (!set(contacts, me.uid).contains(target.uid)) {
            applies.add(new Apply(nextAid.getAndIncrement(), me.uid, target.uid, call.data.optString("msg"),
                    toInt(call.data.optString("fc")), call.data.optString("rmk")));
            push(target.uid, new JsonObject().put("cursorPage", new JsonObject()
                    .put("cursor", revision.incrementAndGet()).put("limit", waiting(target.uid))));
        }
        return null;
    }

    /** The requests sent to the caller, one entry a requester with its messages; one page. */
    private synchronized Object requests(StandInHttp.Call call) throws StandInHttp.Refusal {
        final Accounts.Account me = caller(call);
        final Map<Long, JsonObject> byUser = new LinkedHashMap<>();
        for (Apply apply : applies) {
            if (apply.to == me.uid) {
                final Accounts.Account from = standIn.accounts().get(apply.from);
                final JsonObject entry = byUser.computeIfAbsent(apply.from, k -> new JsonObject()
                        .put("fuid", from.uid).put("unk", name(from)).put("pt", avatar(from)).put("sig", "")
                        .put("msg", new JsonArray()));
                entry.put("res", apply.res);
                entry.getArray("msg").add(new JsonObject().put("aid", apply.aid).put("fuid", apply.from)
                        .put("msg", apply.msg).put("fc", apply.fc));
            }
        }
        final JsonArray list = new JsonArray();
        for (JsonObject entry : byUser.values()) {
            list.add(entry);
        }
        return new JsonObject().put("topg", 1).put("mepg", 1).put("ul", list);
    }

    private synchronized Object deleteRequests(StandInHttp.Call call) throws StandInHttp.Refusal {
        final long me = caller(call).uid;
        final long from = toLong(call.data.optString("fuid"));
        applies.removeIf(apply -> apply.to == me && apply.from == from);
        return requests(call);
    }

    private synchronized Object answer(StandInHttp.Call call) throws StandInHttp.Refusal {
        final long me = caller(call).uid;
        final long aid = toLong(call.data.optString("aid"));
        Apply answered = null;
        for (Apply apply : applies) {
            if (apply.aid == aid && apply.to == me) {
                answered = apply;
            }
        }
        if (answered == null) {
            throw new StandInHttp.Refusal(1, "no such request");
        }
        final int res = toInt(call.data.optString("res"));
        // Every request of the same requester is answered at once.
        for (Apply apply : applies) {
            if (apply.from == answered.from && apply.to == me) {
                apply.res = res;
            }
        }
        if (res == AGREE) {
            set(contacts, me).add(answered.from);
            set(contacts, answered.from).add(me);
            putRemark(me, answered.from, call.data.optString("rmk"));
            putRemark(answered.from, me, answered.remark);
            push(me, syncCursor(me, answered.from, true));
            push(answered.from, syncCursor(answered.from, me, true));
        } else if (res == BLACKLIST) {
            set(blacklists, me).add(answered.from);
        }
        return null;
    }

    /** Keeps the caller's remark for the user; the reply is its shown name and sort letter. */
    private synchronized Object remark(StandInHttp.Call call) throws StandInHttp.Refusal {
        final long me = caller(call).uid;
        final long other = account(call.data.optString("fuid")).uid;
        final String remark = call.data.optString("rmk");
        putRemark(me, other, remark);
        return new JsonObject().put("py", remark).put("pys", sortLetter(remark));
    }

    /**
     * The phone book the app uploads when the main tabs open ("mids": name, signed phone): the
     * reply gives each name's shown form and sort letter.
     */
    private Object importBook(StandInHttp.Call call) throws StandInHttp.Refusal {
        caller(call);
        final JsonArray mids = call.data.has("mids") ? call.data.getArray("mids") : new JsonArray();
        final JsonArray names = new JsonArray();
        for (int i = 0; i < mids.size(); i++) {
            final String name = mids.getObject(i).optString("n");
            names.add(new JsonObject().put("n", name).put("p", name).put("ps", sortLetter(name)));
        }
        return new JsonObject().put("py", names);
    }

    private synchronized Object deleteContact(StandInHttp.Call call) throws StandInHttp.Refusal {
        final long me = caller(call).uid;
        final long other = account(call.data.optString("duid")).uid;
        set(contacts, me).remove(other);
        set(contacts, other).remove(me);
        push(me, syncCursor(me, other, false));
        push(other, syncCursor(other, me, false));
        return null;
    }

    private synchronized Object blacklist(StandInHttp.Call call) throws StandInHttp.Refusal {
        final long me = caller(call).uid;
        final JsonArray list = new JsonArray();
        long id = 1;
        for (long uid : set(blacklists, me)) {
            final Accounts.Account other = standIn.accounts().get(uid);
            list.add(new JsonObject().put("id", id++).put("uid", uid).put("unk", name(other)).put("sig", "").put("tp", 0));
        }
        return new JsonObject().put("ise", 1).put("ul", list);
    }

    /** "tuids" comma-separated; "tp" 1 adds them to the blacklist, 2 removes them; each one's record is pushed ("ib"). */
    private synchronized Object editBlacklist(StandInHttp.Call call) throws StandInHttp.Refusal {
        final long me = caller(call).uid;
        final int tp = toInt(call.data.optString("tp"));
        for (String tuid : call.data.optString("tuids").split(",")) {
            if (!tuid.trim().isEmpty()) {
                final long uid = account(tuid.trim()).uid;
                if (tp == 1) {
                    set(blacklists, me).add(uid);
                } else {
                    set(blacklists, me).remove(uid);
                }
                push(me, syncCursor(me, uid, set(contacts, me).contains(uid)));
            }
        }
        return null;
    }

    /**
     * A profile's online state (UserStatusParser), as US gives it, or a member list's when "tuid"
     * holds an array of ids (StatusQuery); the profile asks without its session.
     */
    private Object status(StandInHttp.Call call) throws StandInHttp.Refusal {
        final String tuid = call.data.optString("tuid");
        if (!tuid.startsWith("[")) {
            return online(call.uid, account(tuid).uid);
        }
        final JsonArray list = new JsonArray();
        for (String id : tuid.replaceAll("[\\[\\]\"]", "").split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(online(call.uid, account(id.trim()).uid));
            }
        }
        return list;
    }

    // ---- socket

    /** The app's HM sync: answered under its uuid with the user's contacts. */
    private void sync(long from, JsonObject body) throws IOException {
        final JsonArray items = new JsonArray();
        synchronized (this) {
            for (long uid : set(contacts, from)) {
                items.add(record(from, uid, true));
            }
        }
        final JsonObject data = new JsonObject().put("syncCursor", new JsonObject()
                .put("cursor", revision.get()).put("items", items));
        standIn.socket().deliver(from, "HM", new JsonObject().put("uuid", body.optString("uuid")).put("data", data));
    }

    /** USL: the online state of each contact. */
    private void presences(long from, JsonObject body) throws IOException {
        final JsonArray items = new JsonArray();
        for (long uid : contactsOf(from)) {
            items.add(online(from, uid));
        }
        standIn.socket().deliver(from, "USL", new JsonObject().put("items", items));
    }

    /** US: the online state of the user "referid". */
    private void presence(long from, JsonObject body) throws IOException {
        standIn.socket().deliver(from, "US", new JsonObject().put("item", online(from, toLong(body.optString("referid")))));
    }

    // ---- helpers

    /**
     * The online state of "uid" as "viewer" may see it: hidden by the user's last-online visibility
     * ("yxuser/edpri"), it is only "been online recently" (ft 0); else online, or the time its
     * socket last closed (ft -1, UNKNOWN: the app shows that time).
     */
    private JsonObject online(long viewer, long uid) {
        final int shown = standIn.desk(SettingsDesk.class).settingsOf(uid).lastOnlineVisibility;
        if (viewer != uid && (shown == 0 || shown == 2 && !contactsOf(uid).contains(viewer))) {
            return new JsonObject().put("uid", uid).put("ol", 0).put("lat", 0).put("ft", 0);
        }
        final long seen = standIn.socket().lastSeen(uid);
        return new JsonObject().put("uid", uid).put("ol", flag(standIn.socket().isOnline(uid))).put("lat", seen).put("ft", seen > 0 ? -1 : 0);
    }

    /** One user in the HM sync's member records: "ic" tells whether it is a contact, "ib" whether the owner blacklisted him. */
    private JsonObject record(long owner, long uid, boolean contact) {
        final Accounts.Account other = standIn.accounts().get(uid);
        final JsonObject record = user(other).put("ic", flag(contact)).put("ib", flag(set(blacklists, owner).contains(uid))).put("cuid", owner)
                .put("cc", other.countryCode).put("mid", other.phone);
        final String remark = remarks.getOrDefault(owner, new LinkedHashMap<>()).get(uid);
        if (remark != null) {
            record.put("rmk", remark).put("rmkpy", remark).put("rmkpys", sortLetter(remark));
        }
        return record;
    }

    private JsonObject syncCursor(long owner, long uid, boolean contact) {
        final JsonArray items = new JsonArray();
        items.add(record(owner, uid, contact));
        return new JsonObject().put("syncCursor", new JsonObject()
                .put("cursor", revision.incrementAndGet()).put("items", items));
    }

    private void push(long uid, JsonObject data) {
        try {
            standIn.socket().deliver(uid, "HM", new JsonObject().put("data", data));
        } catch (IOException e) {
            // the connection ended; the next HM sync carries the state
        }
    }

    private JsonObject user(Accounts.Account account) {
        final String name = name(account);
        return new JsonObject().put("uid", account.uid).put("tp", 0).put("unk", name).put("py", name)
                .put("pys", sortLetter(name)).put("pt", avatar(account)).put("sig", "");
    }

    private int waiting(long uid) {
        final Set<Long> from = new LinkedHashSet<>();
        for (Apply apply : applies) {
            if (apply.to == uid && apply.res == 0) {
                from.add(apply.from);
            }
        }
        return from.size();
    }

    private boolean hasApplied(long from, long to) {
        for (Apply apply : applies) {
            if (apply.from == from && apply.to == to && apply.res == 0) {
                return true;
            }
        }
        return false;
    }

    private void putRemark(long owner, long uid, String remark) {
        if (remark != null && !remark.isEmpty()) {
            remarks.computeIfAbsent(owner, k -> new ConcurrentHashMap<>()).put(uid, remark);
        } else if (remarks.containsKey(owner)) {
            remarks.get(owner).remove(uid);
        }
    }

    /** The app reads only 1 as true (ModelReader.getBoolean). */
    private static int flag(boolean value) {
        return value ? 1 : 0;
    }

    private static Set<Long> set(Map<Long, Set<Long>> map, long uid) {
        return map.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private static String name(Accounts.Account account) {
        return account.nickname == null ? "" : account.nickname;
    }

    private static String avatar(Accounts.Account account) {
        return account.avatar == null ? "" : account.avatar;
    }

    /** The first letter A-Z upper-cased, "#" for anything else (as the app's ContactInfo sorts). */
    private static String sortLetter(String name) {
        final String first = name.trim().isEmpty() ? "#" : name.trim().substring(0, 1).toUpperCase(Locale.ROOT);
        return first.matches("[A-Z]") ? first : "#";
    }

    private Accounts.Account caller(StandInHttp.Call call) throws StandInHttp.Refusal {
        final Accounts.Account account = standIn.accounts().get(call.uid);
        if (account == null || account.token == null) {
            throw new StandInHttp.Refusal(7, "not logged in");
        }
        return account;
    }

    private Accounts.Account account(String uid) throws StandInHttp.Refusal {
        final Accounts.Account account = standIn.accounts().get(toLong(uid));
        if (account == null) {
            throw new StandInHttp.Refusal(1, "no such user");
        }
        return account;
    }

    private static long toLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int toInt(String text) {
        return (int) toLong(text);
    }
}
