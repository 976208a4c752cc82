// Stands in for the group and channel side of the chat server: the rooms the app's group screens edit.
package com.alsara.lib.stub.server;

import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Groups, discussion groups and channels in memory: members with their join time, owner, managers,
 * name, settings (the room keys the app edits through "yxroom/edt", kept as sent), announcements,
 * the join blacklist. Every change goes to the members it concerns as the room record of an "HM"
 * push ("gmrich", read by GroupChatParser) and, where the app has a notice for it, as a group
 * system message ("TM", msgtp 5, tp the SystemMessageType). Group messages ("TM" with "msrid",
 * rmtp 0) go to every other member, the sender gets "SCF"; a removal ("DLM") goes to every member.
 */
public final class GroupDesk implements Desk {

    /** ChatType.GROUP_CHAT, MessageContent.ContentType.SYSTEM, AccountProfile.AccountType.GENERAL. */
    private static final int GROUP_CHAT = 0;
    private static final int SYSTEM = 5;
    private static final int GENERAL = 0;
    /** SystemMessageType values. */
    private static final int INVITE_JOIN_GROUP = 100;
    private static final int QUIT_GROUP = 102;
    private static final int MEMBER_KICKED_OUT_OF_GROUP = 103;
    private static final int GROUP_NAME_CHANGED = 104;
    private static final int ADD_GROUP_ADMIN = 113;
    private static final int CANCEL_GROUP_ADMIN = 114;
    private static final int TRANSFER_GROUP_OWNER = 214;
    /** The group categories, "rcid" i + 1; a group made in one carries its name as its class ("rcls"). */
    private static final String[] CATEGORIES = {"Friends", "Work", "Study"};

    /** One room. */
    public static final class Group {
        public final long id;
        /** GroupType: 1 group, 2 channel, 3 discussion group. */
        public final int type;
        public volatile String name;
        public volatile long owner;
        public volatile boolean dissolved;
        /** Member id to join time. */
        public final Map<Long, Long> members = new LinkedHashMap<>();
        public final Set<Long> managers = new LinkedHashSet<>();
        public final Set<Long> blacklist = new LinkedHashSet<>();
        /** Member id to the nickname the member gave itself in this group ("rmk"). */
        public final Map<Long, String> remarks = new LinkedHashMap<>();
        /** Room keys as the app sent them (rdes, pt, cu, cp, eivify, ermab, ...). */
        public final JsonObject settings = new JsonObject();
        public final List<JsonObject> announcements = new ArrayList<>();
        /** The members' messages, in order. */
        public final List<JsonObject> messages = new ArrayList<>();
        /** The invite hash "yxroom/getinvimu" made for a room without a link, or null. */
        public volatile String invite;
        /** The last cursor the room gave (see cursor). */
        private long sequence;

        Group(long id, int type) {
            this.id = id;
            this.type = type;
        }

        /**
         * The room's next cursor: the server's clock in milliseconds, one past the last when two
         * fall in the same one, as the app reads a group cursor (as ChatDesk's private ones): it
         * keys and dates the chat's in-loop dividers by it, its store looks for unsent rows within
         * a day of the server clock by it, and a recall notice takes the recalled message's time as
         * its cursor.
         */
        private long cursor(long now) {
            return sequence = Math.max(sequence + 1, now);
        }
    }

    private final Map<Long, Group> groups = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(700000);
    private StandInServer socket;
    private Accounts accounts;
    private String address;

    @Override
    public void install(StandIn s) {
        socket = s.socket();
        accounts = s.accounts();
        address = s.address();
        // A private message goes on as the server's own relay sends it; see relay for ChatDesk.
        socket.on("TM", (from, body) -> {
            if (!relay(from, body)) {
                body.put("msuid", from);
                socket.deliver(ModelReader.getLong(body, "mstuid"), "TM", body);
            }
        });
        s.desk(LoginDesk.class).onBare(body -> body.has("text"), c -> checkText(c.data));
        final StandInHttp http = s.http();
        http.on("yxroom/cret", c -> create(c, 1));
        http.on("yxroom/cretcn", c -> create(c, 2));
        http.on("yxroom/cretdc", c -> create(c, 3));
        http.on("yxroom/edt", this::edit);
        http.on("yxroom/edtcn", this::edit);
        http.on("yxrommb/inst", this::invite);
        http.on("yxrommb/kck", this::kick);
        http.on("yxrommb/exit", c -> leave(c, 0));
        http.on("v2/yxrommb/exit", c -> leave(c, ModelReader.getLong(c.data, "nwid")));
        http.on("yxrommb/cermor", this::transfer);
        http.on("yxroom/dnrm", this::dissolve);
        http.on("yxrommb/addadmn", c -> managers(c, true));
        http.on("yxrommb/cncladmn", c -> managers(c, false));
        http.on("yxrommb/stmk", this::remark);
        http.on("yxroom/grmbklt", this::blacklist);
        http.on("yxroom/rermbkur", this::unblacklist);
        http.on("v2/yxroom/adno", this::announce);
        http.on("v2/yxroom/shno", this::announcements);
        http.on("v2/yxroom/shono", this::announcement);
        http.on("yxroom/ayjnrm", this::join);
        http.on("yxroom/getsharf", this::sharedFiles);
        http.on("yxsurl/getibh", this::byHash);
        http.on("yxroom/inf", this::info);
        http.on("yxroom/getinvimu", this::inviteLink);
        http.on("yxroom/rcslt", c -> categories());
    }

    /** rcslt: the categories the group naming screen offers (the app reads each name hidden). */
    private static JsonArray categories() {
        final JsonArray list = new JsonArray();
        for (int i = 0; i < CATEGORIES.length; i++) {
            list.add(new ModelBuilder().put("rcid", i + 1).put("rcls", CATEGORIES[i]).getBundle());
        }
        return list;
    }

    /**
     * The name, introduction and link check of the group and channel screens (the base URL with
     * {"text"}; the name and the link checks send the same body): no word is sensitive here; a
     * text that is a live channel's link ("cu") is refused as taken (1027).
     */
    public Object checkText(JsonObject data) throws StandInHttp.Refusal {
        final String text = ModelReader.getString(data, "text");
        for (Group g : groups.values()) {
            if (!g.dissolved && text.equalsIgnoreCase(ModelReader.getString(g.settings, "cu"))) {
                throw new StandInHttp.Refusal(1027, "the link is taken");
            }
        }
        return null;
    }

    public Group group(long id) {
        return groups.get(id);
    }

    /** The newest room whose name is the given one, or null. */
    public Group byName(String name) {
        Group found = null;
        for (Group g : groups.values()) {
            if (name.equals(g.name) && (found == null || g.id > found.id)) {
                found = g;
            }
        }
        return found;
    }

    /**
     * A group message: "TM" with rmtp 0 and the room under "msrid". Returns false for any other
     * message (a private one is ChatDesk's). The sender must be a member of a live room.
     */
    public boolean relay(long from, JsonObject body) throws IOException {
        if (!body.has("msrid") || ModelReader.getIntOr(body, "rmtp", -1) != GROUP_CHAT) {
            return false;
        }
        final Group g = groups.get(ModelReader.getLong(body, "msrid"));
        final long now = System.currentTimeMillis();
        final JsonObject reply = new ModelBuilder().put("rmtp", GROUP_CHAT).put("msrid", ModelReader.getLong(body, "msrid"))
                .put("uuid", ModelReader.getString(body, "uuid")).put("tmstp", now).getBundle();
        final List<Long> to;
        synchronized (this) {
            if (g == null || g.dissolved || !g.members.containsKey(from)) {
                reply.put("r", 1);
                socket.deliver(from, "SCF", reply);
                return true;
            }
            body.put("msuid", from);
            body.put("tmstp", now);
            body.put("mscs", g.cursor(now));
            body.put("unk", nickname(from));
            body.put("rmgtp", g.type);
            g.messages.add(body);
            reply.put("mscs", g.sequence);
            to = new ArrayList<>(g.members.keySet());
        }
        socket.deliver(from, "SCF", reply);
        for (long member : to) {
            if (member != from) {
                socket.deliver(member, "TM", body);
            }
        }
        return true;
    }

    /**
     * A removal in a group (DLM rmtp 0, tp 2 as GroupInfoFacade.requestRevoke sends it: the room under
     * "referid", the message's "uuid" and cursor "mscs"), by the message's sender or a manager of a
     * live room: the message leaves the room's messages, and the removal goes to every member, the
     * sender too, as ReferEventParser reads it, with "r" 0 (done; the app applies it).
     */
    public void remove(long from, JsonObject body) throws IOException {
        final Group g = groups.get(ModelReader.getLong(body, "referid"));
        final String uuid = ModelReader.getString(body, "uuid");
        final List<Long> to;
        synchronized (this) {
            if (g == null || g.dissolved || !g.members.containsKey(from) || ModelReader.getInt(body, "tp") != 2) {
                return;
            }
            JsonObject found = null;
            for (JsonObject m : g.messages) {
                found = uuid.equals(ModelReader.getString(m, "uuid")) ? m : found;
            }
            if (found == null || (ModelReader.getLong(found, "msuid") != from && g.owner != from && !g.managers.contains(from))) {
                return;
            }
            g.messages.remove(found);
            body.put("msuid", from).put("r", 0);
            to = new ArrayList<>(g.members.keySet());
        }
        for (long member : to) {
            socket.deliver(member, "DLM", body);
        }
    }

    /** cret / cretcn / cretdc {uids "1,2", rn, pt, rdes, rcid, cu, cp, nat}: the caller owns it. */
    private Object create(StandInHttp.Call c, int type) throws StandInHttp.Refusal {
        final Group g = new Group(ids.incrementAndGet(), type);
        final long now = System.currentTimeMillis();
        synchronized (this) {
            g.owner = c.uid;
            g.name = ModelReader.getStringOrNull(c.data, "rn");
            g.members.put(c.uid, now);
            for (long uid : ids(c.data)) {
                if (accounts.get(uid) != null) {
                    g.members.put(uid, now);
                }
            }
            copySettings(c.data, g, "uids", "rn");
            final int category = ModelReader.getIntOrZero(c.data, "rcid");
            if (category > 0 && category <= CATEGORIES.length) {
                g.settings.put("rcls", CATEGORIES[category - 1]);
            }
            g.settings.put("drnat", now);
            groups.put(g.id, g);
        }
        tell(g, g.members.keySet(), INVITE_JOIN_GROUP, c.uid, others(g, c.uid), null);
        final JsonObject reply = new ModelBuilder().put("existsBlack", 0).put("drnat", now).getBundle();
        copy(g.settings, reply, "rdes", "rcid", "ermab");
        return reply;
    }

    /** edt / edtcn {rid, key: value}: every key the app sends is a room setting; "rn" is the name. */
    private Object edit(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Group g = manageable(c);
        final String name = ModelReader.getStringOrNull(c.data, "rn");
        synchronized (this) {
            if (name != null) {
                g.name = name;
            }
            copySettings(c.data, g, "rn");
        }
        tell(g, g.members.keySet(), name != null ? GROUP_NAME_CHANGED : 0, c.uid, new long[0], name);
        return null;
    }

    /** inst {rid, uids}: adds the users; a blacklisted one is refused. */
    private Object invite(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Group g = member(c);
        final List<Long> added = new ArrayList<>();
        synchronized (this) {
            for (long uid : ids(c.data)) {
                if (g.blacklist.contains(uid)) {
                    throw new StandInHttp.Refusal(1005, "in the group's blacklist");
                }
                if (accounts.get(uid) != null && !g.members.containsKey(uid)) {
                    g.members.put(uid, System.currentTimeMillis());
                    added.add(uid);
                }
            }
        }
        tell(g, g.members.keySet(), INVITE_JOIN_GROUP, c.uid, toArray(added), null);
        return null;
    }

    /** kck {rid, tuid}: removes the member; with the blacklist switch ("ermab") on it joins the blacklist. */
    /** stmk: the caller's nickname in the group; the members get the room record with it. */
    private Object remark(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Group g = member(c);
        final Set<Long> told;
        synchronized (this) {
            g.remarks.put(c.uid, ModelReader.getString(c.data, "rmk"));
            told = new LinkedHashSet<>(g.members.keySet());
        }
        tell(g, told, 0, c.uid, null, null);
        return null;
    }

    private Object kick(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Group g = manageable(c);
        final long user = ModelReader.getLong(c.data, "tuid");
        final Set<Long> told;
        synchronized (this) {
            if (user == g.owner || !g.members.containsKey(user)) {
                throw new StandInHttp.Refusal(5, "not a member that can be removed");
            }
            told = new LinkedHashSet<>(g.members.keySet());
            g.members.remove(user);
            g.managers.remove(user);
            if (ModelReader.getIntOrZero(g.settings, "ermab") == 1) {
                g.blacklist.add(user);
            }
        }
        tell(g, told, MEMBER_KICKED_OUT_OF_GROUP, c.uid, new long[]{user}, null);
        return null;
    }

    /** exit {rid}, v2 exit {rid, nwid}: the caller leaves; an owner hands the room to nwid first. */
    private Object leave(StandInHttp.Call c, long newOwner) throws StandInHttp.Refusal {
        final Group g = member(c);
        synchronized (this) {
            if (g.owner == c.uid) {
                if (!g.members.containsKey(newOwner) || newOwner == c.uid) {
                    throw new StandInHttp.Refusal(5, "the owner hands the group on before leaving");
                }
                g.owner = newOwner;
                g.managers.remove(newOwner);
            }
            g.members.remove(c.uid);
            g.managers.remove(c.uid);
        }
        // The leaver gets the room record only: its app drops the chat itself once the reply is in.
        tell(g, Collections.singleton(c.uid), 0, c.uid, new long[0], null);
        tell(g, g.members.keySet(), QUIT_GROUP, c.uid, new long[]{c.uid}, null);
        return null;
    }

    /** cermor {rid, nwid}: the owner hands the room to another member. */
    private Object transfer(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Group g = owned(c);
        final long newOwner = ModelReader.getLong(c.data, "nwid");
        synchronized (this) {
            if (!g.members.containsKey(newOwner) || newOwner == c.uid) {
                throw new StandInHttp.Refusal(5, "not a member");
            }
            g.owner = newOwner;
            g.managers.remove(newOwner);
        }
        tell(g, g.members.keySet(), TRANSFER_GROUP_OWNER, c.uid, new long[]{newOwner}, null);
        return null;
    }

    /** dnrm {rid}: the owner dissolves the room; the members get it as removed ("rmv"). */
    private Object dissolve(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Group g = owned(c);
        g.dissolved = true;
        tell(g, g.members.keySet(), 0, c.uid, new long[0], null);
        return null;
    }

    /** addadmn / cncladmn {rid, uids, sadn}: the owner names or drops managers among the members. */
    private Object managers(StandInHttp.Call c, boolean add) throws StandInHttp.Refusal {
        final Group g = owned(c);
        final List<Long> changed = new ArrayList<>();
        synchronized (this) {
            for (long uid : ids(c.data)) {
                if (g.members.containsKey(uid) && uid != g.owner && (add ? g.managers.add(uid) : g.managers.remove(uid))) {
                    changed.add(uid);
                }
            }
        }
        tell(g, g.members.keySet(), add ? ADD_GROUP_ADMIN : CANCEL_GROUP_ADMIN, c.uid, toArray(changed), null);
        return null;
    }

    /** grmbklt {rid, pn}: the blacklist, 20 a page from page 1. */
    private Object blacklist(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Group g = manageable(c);
        final int page = Math.max(1, ModelReader.getIntOr(c.data, "pn", 1));
        final JsonArray list = new JsonArray();
        int i = 0;
        synchronized (this) {
            for (long uid : g.blacklist) {
                if (i++ >= (page - 1) * 20 && list.size() < 20) {
                    list.add(new ModelBuilder().put("uid", uid).getBundle());
                }
            }
        }
        return list;
    }

    /** rermbkur {rid, tuid}: takes the user off the blacklist. */
    private Object unblacklist(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Group g = manageable(c);
        synchronized (this) {
            if (!g.blacklist.remove(ModelReader.getLong(c.data, "tuid"))) {
                throw new StandInHttp.Refusal(5, "not in the blacklist");
            }
        }
        return null;
    }

    /** v2 adno {rid, ti, con, sc, ja, sdtm, is_top}: a new announcement. */
    private Object announce(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Group g = manageable(c);
        final JsonObject notice = new ModelBuilder()
                .put("notice_id", ids.incrementAndGet())
                .put("create_user_id", c.uid)
                .put("content", ModelReader.getString(c.data, "con"))
                .put("send_time", System.currentTimeMillis())
                .put("is_top", ModelReader.getIntOrZero(c.data, "is_top"))
                .put("is_shock", ModelReader.getIntOrZero(c.data, "sc"))
                .put("just_admin", ModelReader.getIntOrZero(c.data, "ja"))
                .getBundle();
        synchronized (this) {
            g.announcements.add(0, notice);
        }
        return null;
    }

    /** v2 shno {rid}: the announcements, newest first. */
    private Object announcements(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Group g = member(c);
        final JsonArray list = new JsonArray();
        synchronized (this) {
            for (JsonObject notice : g.announcements) {
                list.add(notice);
            }
        }
        return list;
    }

    /** v2 shono {rid}: the newest announcement; 1219 when none is published (the settings' bulletin row). */
    private Object announcement(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Group g = member(c);
        synchronized (this) {
            if (g.announcements.isEmpty()) {
                throw new StandInHttp.Refusal(1219, "no announcement");
            }
            return g.announcements.get(0);
        }
    }

    /** ayjnrm {rid}: joins an open room; the reply is the room record. */
    private Object join(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Group g = live(ModelReader.getLong(c.data, "rid"));
        synchronized (this) {
            if (g.blacklist.contains(c.uid)) {
                throw new StandInHttp.Refusal(1005, "in the group's blacklist");
            }
            g.members.putIfAbsent(c.uid, System.currentTimeMillis());
        }
        tell(g, g.members.keySet(), INVITE_JOIN_GROUP, c.uid, new long[]{c.uid}, null);
        return room(g, c.uid);
    }

    /** getsharf {rid, pn, rfid}: the room's files as ChatDesk answers a private chat's (cursor "rfid"). */
    private Object sharedFiles(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Group g = member(c);
        synchronized (this) {
            return ChatDesk.sharedFiles(new ArrayList<>(g.messages), "rfid", c.data);
        }
    }

    /**
     * getibh {shash}: the room a scanned link names, as GroupQrHandler reads it (tp 1, a group;
     * rid, ij, hash). A room's hash is its link ("cu"); a channel link is sent whole, so the room
     * is the one whose link the text ends with. None: 1002.
     */
    private Object byHash(StandInHttp.Call c) throws StandInHttp.Refusal {
        final String text = ModelReader.getString(c.data, "shash");
        Group found = null;
        String hash = "";
        synchronized (this) {
            for (Group g : groups.values()) {
                final String link = ModelReader.getString(g.settings, "cu");
                if (!g.dissolved && !link.isEmpty() && text.endsWith(link) && link.length() > hash.length()) {
                    found = g;
                    hash = link;
                }
            }
            if (found == null) {
                throw new StandInHttp.Refusal(1002, "no such group");
            }
            final JsonObject room = room(found, c.uid);
            room.put("tp", 1);
            room.put("uid", found.owner);
            room.put("unk", nickname(found.owner));
            room.put("hash", hash);
            return room;
        }
    }

    /**
     * inf {hash} or {rid}: the room a link's hash (a public channel's link or an invite hash) or
     * an id names, its record as seen by the caller (the join screen, UserProfileLoader).
     */
    private Object info(StandInHttp.Call c) throws StandInHttp.Refusal {
        final String hash = ModelReader.getString(c.data, "hash");
        synchronized (this) {
            for (Group g : groups.values()) {
                if (!g.dissolved && !hash.isEmpty()
                        && (hash.equals(g.invite) || hash.equals(ModelReader.getString(g.settings, "cu")))) {
                    return room(g, c.uid);
                }
            }
            return room(live(ModelReader.getLong(c.data, "rid")), c.uid);
        }
    }

    /**
     * getinvimu {rid}: a member's invite link to the room (TextForm: "hash", and "surl", the link
     * UrlRouter opens as a room link); a public channel's hash is its link, another room's is
     * made once.
     */
    private Object inviteLink(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Group g = member(c);
        synchronized (this) {
            final String link = ModelReader.getString(g.settings, "cu");
            if (link.isEmpty() && g.invite == null) {
                g.invite = UUID.randomUUID().toString().replace("-", "");
            }
            final String hash = link.isEmpty() ? g.invite : link;
            return new ModelBuilder().put("hash", hash).put("surl", "http://" + address + "/r/" + hash).getBundle();
        }
    }

    private Group live(long id) throws StandInHttp.Refusal {
        final Group g = groups.get(id);
        if (g == null || g.dissolved) {
            throw new StandInHttp.Refusal(1002, "no such group");
        }
        return g;
    }

    private Group member(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Group g = live(ModelReader.getLong(c.data, "rid"));
        if (!g.members.containsKey(c.uid)) {
            throw new StandInHttp.Refusal(1007, "not a member");
        }
        return g;
    }

    private Group manageable(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Group g = member(c);
        if (g.owner != c.uid && !g.managers.contains(c.uid)) {
            throw new StandInHttp.Refusal(1003, "not a manager");
        }
        return g;
    }

    private Group owned(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Group g = member(c);
        if (g.owner != c.uid) {
            throw new StandInHttp.Refusal(1003, "not the owner");
        }
        return g;
    }

    /**
     * Sends the room record ("HM" gmrich) to each of the users, and, for a notice type, the
     * system message about the users concerned. Users no longer in the room get it as removed.
     */
    private void tell(Group g, Set<Long> users, int notice, long actor, long[] concerned, String newName) {
        final List<Long> to;
        final JsonObject system;
        synchronized (this) {
            to = new ArrayList<>(users);
            system = notice == 0 ? null : systemMessage(g, notice, actor, concerned, newName);
        }
        for (long user : to) {
            final JsonObject record;
            synchronized (this) {
                record = room(g, user);
            }
            final JsonObject item = new JsonObject();
            item.put("cs", 0);
            item.put("ich", record);
            final JsonArray ich = new JsonArray();
            ich.add(item);
            final JsonObject gmrich = new JsonObject();
            gmrich.put("ich", ich);
            final JsonObject data = new JsonObject();
            data.put("gmrich", gmrich);
            try {
                socket.deliver(user, "HM", new ModelBuilder().put("uuid", UUID.randomUUID().toString()).put("data", data).getBundle());
                if (system != null) {
                    socket.deliver(user, "TM", system);
                }
            } catch (IOException e) {
                // that user's connection broke; the next push tells it again
            }
        }
    }

    /** The room record as GroupChatParser reads it, seen by the user. */
    private JsonObject room(Group g, long user) {
        final JsonObject room = new JsonObject();
        copy(g.settings, room, keys(g.settings));
        room.put("rmtp", GROUP_CHAT);
        room.put("rid", g.id);
        room.put("rtp", g.type);
        if (g.name != null) {
            room.put("rn", g.name);
        }
        room.put("ouid", g.owner);
        // The join way the app set ("eivify"); until then 5, members invite (a way the app shows, never sends).
        room.put("jmt", ModelReader.getIntOr(g.settings, "eivify", 5));
        room.put("stmsdt", g.members.size());
        room.put("rmv", g.dissolved ? 1 : 0);
        room.put("ij", g.members.containsKey(user) ? 1 : 0);
        if (g.members.containsKey(user)) {
            room.put("jrtms", g.members.get(user));
        }
        final JsonArray members = new JsonArray();
        for (Map.Entry<Long, Long> m : g.members.entrySet()) {
            final JsonObject member = new ModelBuilder().put("uid", m.getKey()).put("tp", GENERAL)
                    .put("unk", nickname(m.getKey())).put("jrtms", m.getValue()).getBundle();
            if (g.remarks.containsKey(m.getKey())) {
                member.put("rmk", g.remarks.get(m.getKey()));
            }
            members.add(member);
        }
        room.put("jml", members);
        return room;
    }

    private JsonObject systemMessage(Group g, int type, long actor, long[] concerned, String newName) {
        final JsonArray refer = new JsonArray();
        final StringBuilder ruid = new StringBuilder();
        for (long uid : concerned) {
            refer.add(new ModelBuilder().put("referid", uid).put("refern", nickname(uid)).getBundle());
            ruid.append(ruid.length() == 0 ? "" : ",").append(uid);
        }
        final ModelBuilder b = new ModelBuilder().put("rmtp", GROUP_CHAT).put("msgtp", SYSTEM).put("tp", type)
                .put("msrid", g.id).put("msuid", actor).put("unk", nickname(actor))
                .put("uuid", UUID.randomUUID().toString()).put("tmstp", System.currentTimeMillis())
                .put("mscs", g.cursor(System.currentTimeMillis())).put("rmgtp", g.type).put("ruid", ruid.toString()).put("msg", "");
        if (newName != null) {
            b.put("refern", newName);
        }
        final JsonObject m = b.getBundle();
        m.put("referobj", refer);
        return m;
    }

    private String nickname(long uid) {
        final Accounts.Account a = accounts.get(uid);
        return a == null || a.nickname == null ? "" : a.nickname;
    }

    private static long[] others(Group g, long self) {
        final List<Long> list = new ArrayList<>(g.members.keySet());
        list.remove(self);
        return toArray(list);
    }

    private static long[] toArray(List<Long> list) {
        final long[] a = new long[list.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = list.get(i);
        }
        return a;
    }

    /** "uids" as the app sends it: ids joined by commas, or an array of ids (addadmn, cncladmn). */
    private static List<Long> ids(JsonObject data) {
        return ids(data, "uids");
    }

    private static List<Long> ids(JsonObject data, String key) {
        final List<Long> list = new ArrayList<>();
        for (String part : ModelReader.getString(data, key).replaceAll("[\\[\\]\"]", "").split(",")) {
            if (!part.trim().isEmpty()) {
                list.add(Long.parseLong(part.trim()));
            }
        }
        return list;
    }

    private static void copySettings(JsonObject data, Group g, String... skip) {
        final List<String> keys = new ArrayList<>(Arrays.asList(keys(data)));
        keys.remove("rid");
        for (String k : skip) {
            keys.remove(k);
        }
        copy(data, g.settings, keys.toArray(new String[0]));
    }

    private static String[] keys(JsonObject o) {
        final List<String> keys = new ArrayList<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys.toArray(new String[0]);
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            if (from.has(k)) {
                to.put(k, from.get(k));
            }
        }
    }
}
