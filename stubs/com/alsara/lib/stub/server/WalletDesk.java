// Stands in for the payment service behind the app's wallet and red packets (wallet/api/client/*,
// smsverify/api/*, yxuser/gwi, yxhb/gets).
package com.alsara.lib.stub.server;

import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A plain payment service: each account's wallet (balance in hundredths, pay password, bank cards,
 * bills), transfers and red packets, in memory. No money comes in from outside: a recharge or a
 * withdrawal through a bank is refused as unpaid, and only a test's own call ({@link #credit})
 * gives a wallet a balance. Transfers and red packets move money between two wallets.
 *
 * Keys are the ones the app's request builders write and its parsers read. Where the app's code
 * names no key (the red-packet send, open and detail bodies, the bill list), its classes use their
 * fields' names as keys, and so does this desk.
 */
public final class WalletDesk implements Desk {

    /** Refusal codes the app's screens tell apart (ResponseErrors, TransferActivity ...). */
    static final int FAILED = 1, END_OF_LIST = 10011, NOT_ENOUGH = 10014, WRONG_PASSWORD = 10017,
            PACKET_TIMED_OUT = 10082, PACKET_EMPTY = 10085, PACKET_TAKEN = 10086;
    /** Bill types (BillEnums.BillType). */
    static final int TRANS_OUT = 4, TRANS_IN = 5, TRANS_REJECT_IN = 6, RED_OUT = 8, RED_IN = 9;
    /** Transfer states (TransferReceiptActivity): waiting, received, refused. */
    static final int WAITING = 101, RECEIVED = 102, REFUSED = 103;
    /** This service's own limits, in hundredths. */
    static final long LIMIT_ONCE = 2_000_000, PACKET_MAX = 20_000, PACKET_SHARE_MAX = 20_000,
            PACKET_GROUP_MAX = 2_000_000;
    static final int PACKET_MAX_COUNT = 100, SUBJECT_MAX = 25, CASH_TIMES = 3;
    static final long PACKET_LIFETIME = 24 * 3600_000L;

    private StandIn standIn;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<Long, Wallet> byUid = new ConcurrentHashMap<>();
    private final Map<Long, Wallet> byAccount = new ConcurrentHashMap<>();
    private final Map<String, Transfer> transfers = new ConcurrentHashMap<>();
    private final Map<String, Packet> packets = new ConcurrentHashMap<>();

    static final class Wallet {
        final long uid, accountId;
        long balance;
        String password, code, checkedCode, sign;
        final List<JsonObject> cards = new ArrayList<>();
        final List<Bill> bills = new ArrayList<>();

        Wallet(long uid, long accountId) {
            this.uid = uid;
            this.accountId = accountId;
        }
    }

    static final class Bill {
        long id, amount, time, before, after;
        int type;
        String party;
        long partyUid, partyAccount;
    }

    static final class Transfer {
        String no, remark;
        Wallet from, to;
        long amount, sendTime, recvTime;
        int status;
    }

    static final class Packet {
        String id, subject;
        Wallet sender;
        long total, created, groupId, receiverUid;
        int kind;
        final List<Long> shares = new ArrayList<>();
        final List<long[]> taken = new ArrayList<>(); // {uid, amount, time}
    }

    @Override
    public void install(StandIn s) {
        standIn = s;
        final StandInHttp http = s.http();
        http.on("yxuser/gwi", this::accountOfUser);
        http.on("smsverify/api/sendvcodebyuid", this::sendCode);
        http.on("smsverify/api/checkvcodebyuid", this::checkCode);
        http.on("wallet/api/client/v1/account/get", c -> account(wallet(c)));
        http.on("wallet/api/client/v1/config/get", c -> config());
        http.on("wallet/api/client/v1/account/set_pwd", this::setPassword);
        http.on("wallet/api/client/v1/account/check_pwd", c -> {
            checkPassword(wallet(c), ModelReader.getString(c.data, "password"));
            return null;
        });
        http.on("wallet/api/client/v1/account/mod_pwd", this::changePassword);
        http.on("wallet/api/client/v3/card/get", this::cards);
        http.on("wallet/api/client/v1/card/add", this::addCard);
        http.on("wallet/api/client/v3/card/revoke", this::revokeCard);
        // Money from or to a bank: no bank pays here.
        http.on("wallet/api/client/v3/recharge_order/xscreate", this::unpaid);
        http.on("wallet/api/client/v3/recharge_order/xscfm", this::unpaid);
        http.on("wallet/api/client/v3/cash/fee", c -> cashFee());
        http.on("wallet/api/client/v3/cash/create", this::createCash);
        http.on("wallet/api/client/v1/money/get", this::bills);
        http.on("wallet/api/client/v1/money/get_one", this::bill);
        http.on("wallet/api/client/v1/financial/get", this::balanceRecords);
        http.on("wallet/api/client/v1/trans/create", this::createTransfer);
        http.on("wallet/api/client/v1/trans/receipt", this::receiveTransfer);
        http.on("wallet/api/client/v1/trans/get", this::transfer);
        http.on("wallet/api/client/v1/redpktlv/getbylv", c -> new ModelBuilder()
                .put("startTime", PACKET_MAX).put("bytesReceived", PACKET_MAX_COUNT)
                .put("duration", PACKET_SHARE_MAX).put("bytesSent", PACKET_GROUP_MAX)
                .put("endTime", PACKET_GROUP_MAX).getBundle());
        http.on("wallet/api/client/v1/redpktcfg/get", c -> new ModelBuilder().put("count", SUBJECT_MAX).getBundle());
        http.on("wallet/api/client/v1/redpktsubject/getall", c -> {
            // The service's one plain cover.
            final JsonArray covers = new JsonArray();
            covers.add(new ModelBuilder().put("key", "plain").put("category", "plain").put("priority", 1).getBundle());
            return covers;
        });
        http.on("wallet/api/client/v1/redpkt/send", this::sendPacket);
        http.on("wallet/api/client/v1/redpkt/recv", this::openPacket);
        http.on("wallet/api/client/v1/redpkt/get", this::packet);
        // The user's red-packet signature, asked once at start (startServices); the user id and
        // time the app reads beside it sit under the hidden key.
        http.on("yxhb/gets", c -> new ModelBuilder().put("sign", sign(wallet(c))).getBundle());
    }

    private synchronized String sign(Wallet w) {
        if (w.sign == null) {
            final byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            w.sign = Base64.getEncoder().encodeToString(bytes);
        }
        return w.sign;
    }

    // ---- the test's own calls (not reachable from the app) ----

    /** Gives the account of this user a balance, in hundredths: the only way money comes in. */
    public synchronized void credit(long uid, long amount) {
        walletOfUser(uid).balance += amount;
    }

    public synchronized long balance(long uid) {
        return walletOfUser(uid).balance;
    }

    /** The last text code sent to this user's phone for the pay password, or null. */
    public synchronized String sentCode(long uid) {
        return walletOfUser(uid).code;
    }

    public synchronized int cardCount(long uid) {
        return walletOfUser(uid).cards.size();
    }

    // ---- accounts, codes, passwords, cards ----

    synchronized Wallet walletOfUser(long uid) {
        return byUid.computeIfAbsent(uid, u -> {
            final Wallet w = new Wallet(u, ids.incrementAndGet());
            byAccount.put(w.accountId, w);
            return w;
        });
    }

    /** The wallet the call names by account_id, else that of the calling user. */
    synchronized Wallet wallet(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Wallet w = c.data.has("account_id") ? byAccount.get(number(c.data, "account_id")) : null;
        if (w != null) {
            return w;
        }
        if (c.uid <= 0) {
            throw new StandInHttp.Refusal(FAILED, "no such account");
        }
        return walletOfUser(c.uid);
    }

    private static long number(JsonObject data, String key) {
        try {
            return Long.parseLong(ModelReader.getString(data, key));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private Object accountOfUser(StandInHttp.Call c) {
        final long uid = c.uid > 0 ? c.uid : number(c.data, "user_id");
        final Wallet w = walletOfUser(uid);
        return new ModelBuilder().put("cl", new ModelBuilder().put("account_id", String.valueOf(w.accountId))
                .put("uid", String.valueOf(uid)).getBundle()).getBundle();
    }

    private synchronized Object sendCode(StandInHttp.Call c) {
        final Wallet w = walletOfUser(number(c.data, "userid"));
        w.code = String.format("%06d", random.nextInt(1_000_000));
        return new ModelBuilder().put("code", "0").getBundle();
    }

    /** "0" when the code is the one sent, "6" when none was sent, "7" when it differs. */
    private synchronized Object checkCode(StandInHttp.Call c) {
        final Wallet w = walletOfUser(number(c.data, "userid"));
        final String code = ModelReader.getString(c.data, "vcode");
        final String answer = w.code == null ? "6" : w.code.equals(code) ? "0" : "7";
        if ("0".equals(answer)) {
            w.checkedCode = code;
        }
        return new ModelBuilder().put("code", answer).getBundle();
    }

    private synchronized Object setPassword(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Wallet w = wallet(c);
        final String code = ModelReader.getString(c.data, "code");
        if (w.checkedCode == null || !w.checkedCode.equals(code)) {
            throw new StandInHttp.Refusal(FAILED, "the text code was not checked");
        }
        w.password = ModelReader.getString(c.data, "password");
        w.code = w.checkedCode = null;
        return null;
    }

    private synchronized Object changePassword(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Wallet w = wallet(c);
        checkPassword(w, ModelReader.getString(c.data, "oldpwd"));
        w.password = ModelReader.getString(c.data, "password");
        return null;
    }

    /** The app sends the password through its own text cipher; it is compared as sent. */
    static void checkPassword(Wallet w, String password) throws StandInHttp.Refusal {
        if (w.password == null || !w.password.equals(password)) {
            throw new StandInHttp.Refusal(WRONG_PASSWORD, "wrong pay password");
        }
    }

    private synchronized Object account(Wallet w) {
        return new ModelBuilder().put("whetherOpenAccount", true).put("account", new ModelBuilder()
                .put("id", w.accountId).put("balance", w.balance)
                .put("has_pwd", String.valueOf(w.password != null)).put("level", 1).put("status", 1)
                .getBundle()).getBundle();
    }

    private Object config() {
        return new ModelBuilder().put("config", new ModelBuilder()
                .put("msrquota", LIMIT_ONCE).put("mscquota", LIMIT_ONCE).put("mstquota", LIMIT_ONCE)
                .put("sredquota", PACKET_GROUP_MAX).getBundle()).getBundle();
    }

    private synchronized Object cards(StandInHttp.Call c) throws StandInHttp.Refusal {
        final String type = ModelReader.getStringOr(c.data, "card_type", "");
        final JsonArray cards = new JsonArray();
        for (JsonObject card : wallet(c).cards) {
            if (type.isEmpty() || type.equals(ModelReader.getString(card, "type"))) {
                cards.add(card);
            }
        }
        return new ModelBuilder().put("cards", cards).getBundle();
    }

    private synchronized Object addCard(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Wallet w = wallet(c);
        final JsonObject card = new ModelBuilder().put("id", ids.incrementAndGet())
                .put("type", ModelReader.getString(c.data, "card_type"))
                .put("name", ModelReader.getString(c.data, "user_name"))
                .put("number", ModelReader.getString(c.data, "user_account"))
                .put("bank_name", ModelReader.getString(c.data, "bank_name"))
                .put("sub_branch", ModelReader.getString(c.data, "sub_branch"))
                .put("bank_code", ModelReader.getString(c.data, "bank_code"))
                .put("telephone", ModelReader.getString(c.data, "telephone")).getBundle();
        w.cards.add(card);
        return new ModelBuilder().put("card", card).getBundle();
    }

    private synchronized Object revokeCard(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Wallet w = wallet(c);
        final long id = number(c.data, "card_id");
        if (!w.cards.removeIf(card -> ModelReader.getLong(card, "id") == id)) {
            throw new StandInHttp.Refusal(FAILED, "no such card");
        }
        return null;
    }

    private Object unpaid(StandInHttp.Call c) throws StandInHttp.Refusal {
        throw new StandInHttp.Refusal(FAILED, "unpaid: no bank pays through this service");
    }

    /** This service takes no fee; as no withdrawal is ever paid, every one of the day's is left. */
    private Object cashFee() {
        final String none = "0", times = String.valueOf(CASH_TIMES), limit = String.valueOf(LIMIT_ONCE);
        return new ModelBuilder().put("fee", none).put("feeRate", none).put("perCashFee", none)
                .put("surplusNum", times).put("dayCashTimes", times).put("dayCashUp", limit)
                .put("yearFreeChargeAmount", limit).put("totalChargeAmount", limit).getBundle();
    }

    /** A withdrawal is checked (pay password, balance) and then refused: no bank pays out here. */
    private synchronized Object createCash(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Wallet w = wallet(c);
        checkPassword(w, ModelReader.getString(c.data, "password"));
        if (ModelReader.getLong(c.data, "bill_price") > w.balance) {
            throw new StandInHttp.Refusal(NOT_ENOUGH, "balance too low");
        }
        return unpaid(c);
    }

    // ---- bills ----

    private void bill(Wallet w, int type, long amount, Wallet party, String partyName) {
        final Bill b = new Bill();
        b.id = ids.incrementAndGet();
        b.type = type;
        b.amount = amount;
        b.time = System.currentTimeMillis();
        b.before = w.balance;
        w.balance += amount;
        b.after = w.balance;
        b.party = partyName;
        b.partyUid = party == null ? 0 : party.uid;
        b.partyAccount = party == null ? 0 : party.accountId;
        w.bills.add(0, b);
    }

    /** Bill filter (BillEnums.BillFilter) to the bill types it shows; 0 shows all. */
    private static boolean shows(int filter, int type) {
        switch (filter) {
            case 1: return type == 1 || type == 2 || type == 3 || type == 14;
            case 2: return type >= 4 && type <= 7;
            case 3: return type >= 8 && type <= 10;
            case 4: return type == 3 || type == 6 || type == 7 || type == 10;
            case 5: return type == 11 || type == 12;
            default: return true;
        }
    }

    private static String month(long time) {
        return new SimpleDateFormat("yyyy-MM").format(new Date(time));
    }

    /**
     * The bills of the month asked and before, newest first, after the bill last_id. The first
     * bill of each month carries the month (remark) and its outgoing (fee) and incoming (tax)
     * totals, which BillListActivity moves into a header row; the time goes under "balance".
     */
    private synchronized Object bills(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Wallet w = wallet(c);
        final int filter = ModelReader.getIntOr(c.data, "money_type", 0);
        final String upTo = ModelReader.getStringOr(c.data, "time", "9999-99");
        final long lastId = number(c.data, "last_id");
        final int size = Math.max(1, ModelReader.getIntOr(c.data, "page_size", 10));
        final List<Bill> shown = new ArrayList<>();
        for (Bill b : w.bills) {
            if (shows(filter, b.type) && month(b.time).compareTo(upTo) <= 0) {
                shown.add(b);
            }
        }
        int from = 0;
        if (lastId > 0) {
            while (from < shown.size() && shown.get(from).id != lastId) {
                from++;
            }
            from++;
            if (from >= shown.size()) {
                throw new StandInHttp.Refusal(END_OF_LIST, "no more bills");
            }
        }
        final JsonArray details = new JsonArray();
        String lastMonth = from > 0 ? month(shown.get(from - 1).time) : "";
        for (int i = from; i < shown.size() && i < from + size; i++) {
            final Bill b = shown.get(i);
            final JsonObject detail = billJson(b);
            final String m = month(b.time);
            if (!m.equals(lastMonth)) {
                long out = 0, in = 0;
                for (Bill o : shown) {
                    if (month(o.time).equals(m)) {
                        if (o.amount < 0) out -= o.amount; else in += o.amount;
                    }
                }
                detail.put("remark", m).put("fee", out).put("tax", in);
                lastMonth = m;
            }
            details.add(detail);
        }
        final String next = details.length() > 0 ? ModelReader.getString(details.getObject(details.length() - 1), "detailId") : "";
        return new ModelBuilder().put("details", details).put("lastId", next).getBundle();
    }

    private static JsonObject billJson(Bill b) {
        return new ModelBuilder().put("detailId", String.valueOf(b.id)).put("detailNo", String.valueOf(b.id))
                .put("amount", b.amount).put("balance", b.time).put("createTime", b.time)
                .put("balanceAfter", b.after).put("status", b.type).put("bankName", b.party)
                .put("counterparty", String.valueOf(b.partyUid)).getBundle();
    }

    private synchronized Object bill(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Wallet w = wallet(c);
        final String id = ModelReader.getStringOr(c.data, "detail_id", "");
        for (Bill b : w.bills) {
            if (String.valueOf(b.id).equals(id)) {
                return billJson(b);
            }
        }
        throw new StandInHttp.Refusal(FAILED, "no such bill");
    }

    /** The balance changes (PocketMoneyActivity), newest first, after the record last_id. */
    private synchronized Object balanceRecords(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Wallet w = wallet(c);
        final long lastId = number(c.data, "last_id");
        final int size = Math.max(1, ModelReader.getIntOr(c.data, "page_size", 20));
        final JsonArray details = new JsonArray();
        boolean after = lastId <= 0;
        for (Bill b : w.bills) {
            if (after && details.length() < size) {
                final boolean out = b.amount < 0;
                details.add(new ModelBuilder().put("id", b.id).put("record_id", String.valueOf(b.id))
                        .put("from_user_id", out ? w.uid : b.partyUid).put("from_account_id", out ? w.accountId : b.partyAccount)
                        .put("to_user_id", out ? b.partyUid : w.uid).put("to_account_id", out ? b.partyAccount : w.accountId)
                        .put("action", b.type).put("sub_action", 0).put("before_balance", b.before)
                        .put("after_balance", b.after).put("remark", b.party)
                        .put("create_time", String.valueOf(b.time)).getBundle());
            }
            after |= b.id == lastId;
        }
        return new ModelBuilder().put("details", details).getBundle();
    }

    // ---- transfers ----

    private static String encoded(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private String newNumber() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** Takes the amount from the sender at once; the receiver gets it when he receives it. */
    private synchronized Object createTransfer(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Wallet from = byAccount.get(number(c.data, "from_account_id"));
        if (from == null) {
            throw new StandInHttp.Refusal(FAILED, "no such account");
        }
        checkPassword(from, ModelReader.getString(c.data, "password"));
        final long amount = ModelReader.getLong(c.data, "amount");
        final long toUid = ModelReader.getLong(c.data, "to_user_id");
        if (amount <= 0 || toUid == from.uid || standIn.accounts().get(toUid) == null) {
            throw new StandInHttp.Refusal(FAILED, "no such transfer");
        }
        if (amount > from.balance) {
            throw new StandInHttp.Refusal(NOT_ENOUGH, "balance too low");
        }
        final Transfer t = new Transfer();
        t.no = newNumber();
        t.from = from;
        t.to = walletOfUser(toUid);
        t.amount = amount;
        t.remark = ModelReader.getStringOr(c.data, "remark", "");
        t.sendTime = System.currentTimeMillis();
        t.status = WAITING;
        transfers.put(t.no, t);
        bill(from, TRANS_OUT, -amount, t.to, nickname(toUid));
        // send_time in seconds: TransferCreateContent appends "000".
        final JsonObject request = new ModelBuilder().put("trans_no", t.no).put("amount", String.valueOf(amount))
                .put("user_id", String.valueOf(toUid)).put("from_user_id", String.valueOf(from.uid))
                .put("status", String.valueOf(WAITING)).put("send_time", String.valueOf(t.sendTime / 1000))
                .put("remark", t.remark).getBundle();
        tell(from.uid, toUid, 20, new ModelBuilder().put("TFREQ", request).getBundle());
        return new ModelBuilder().put("trans_no", t.no).getBundle();
    }

    /** ack 1 receives the transfer, any other value refuses it and returns the money. */
    private synchronized Object receiveTransfer(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Wallet w = wallet(c);
        final Transfer t = transfers.get(ModelReader.getStringOr(c.data, "trans_no", ""));
        if (t == null || t.to != w || t.status != WAITING) {
            throw new StandInHttp.Refusal(FAILED, "no such transfer waiting");
        }
        t.recvTime = System.currentTimeMillis();
        if (ModelReader.getIntOr(c.data, "ack", 0) == 1) {
            t.status = RECEIVED;
            bill(w, TRANS_IN, t.amount, t.from, nickname(t.from.uid));
        } else {
            t.status = REFUSED;
            bill(t.from, TRANS_REJECT_IN, t.amount, w, nickname(w.uid));
        }
        final JsonObject response = new ModelBuilder().put("trans_no", t.no).put("status", String.valueOf(t.status))
                .put("recv_time", String.valueOf(t.recvTime)).put("msg", "")
                .put("amount", String.valueOf(t.amount)).getBundle();
        tell(w.uid, t.from.uid, 20, new ModelBuilder().put("TFRESP", response).getBundle());
        long today = 0;
        for (Bill b : w.bills) {
            if (b.type == TRANS_IN && b.time / 86_400_000L == t.recvTime / 86_400_000L) {
                today += b.amount;
            }
        }
        return new ModelBuilder().put("current_day_recv_total_amount", today)
                .put("current_time_amount", t.amount).getBundle();
    }

    private synchronized Object transfer(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Transfer t = transfers.get(ModelReader.getStringOr(c.data, "trans_no", ""));
        if (t == null) {
            throw new StandInHttp.Refusal(FAILED, "no such transfer");
        }
        return new ModelBuilder().put("record", new ModelBuilder().put("id", t.no)
                .put("to_nick_name", nickname(t.to.uid)).put("send_time", String.valueOf(t.sendTime))
                .put("remark", t.remark).put("price", t.amount).put("uid", t.from.uid).put("touid", t.to.uid)
                .put("status", t.status).put("receive_time", t.recvTime).getBundle()).getBundle();
    }

    // ---- red packets (keys: the fields of VirtualNumInfo, RedPacketRequest, RankingSource) ----

    /**
     * updateTime: sender's account, numberTail: password, deadline: amount, status: count,
     * code: subject, ownerType: 0 one person, 1 the same share each, 2 random shares,
     * expireTime: group, quota: receiver (user or group).
     */
    private synchronized Object sendPacket(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Wallet w = byAccount.get(number(c.data, "updateTime"));
        if (w == null) {
            throw new StandInHttp.Refusal(FAILED, "no such account");
        }
        checkPassword(w, ModelReader.getString(c.data, "numberTail"));
        final int kind = ModelReader.getIntOr(c.data, "ownerType", 0);
        final int count = Math.max(1, ModelReader.getIntOr(c.data, "status", 1));
        final long amount = ModelReader.getLong(c.data, "deadline");
        final long total = kind == 1 ? amount * count : amount;
        if (amount <= 0 || total < count) {
            throw new StandInHttp.Refusal(FAILED, "no such red packet");
        }
        final long groupId = ModelReader.getLong(c.data, "expireTime");
        if (groupId != 0 && !isMember(w.uid, groupId)) {
            throw new StandInHttp.Refusal(FAILED, "not a member of this group");
        }
        if (total > w.balance) {
            throw new StandInHttp.Refusal(NOT_ENOUGH, "balance too low");
        }
        final Packet p = new Packet();
        p.id = newNumber();
        p.sender = w;
        p.total = total;
        p.kind = kind;
        p.subject = ModelReader.getStringOr(c.data, "code", "");
        p.groupId = groupId;
        p.receiverUid = p.groupId == 0 ? ModelReader.getLong(c.data, "quota") : 0;
        p.created = System.currentTimeMillis();
        long left = total;
        for (int i = count; i > 0; i--) {
            // random shares: each at least 1, at most twice the mean of what is left
            final long share = kind != 2 || i == 1 ? left / i
                    : 1 + (long) (random.nextDouble() * (2 * left / i - 1));
            p.shares.add(share);
            left -= share;
        }
        packets.put(p.id, p);
        bill(w, RED_OUT, -total, null, "");
        final JsonObject notify = new ModelBuilder().put("red_id", p.id).put("kind", "301")
                .put("sender_uid", String.valueOf(w.uid)).put("sender_nick_name", nickname(w.uid))
                .put("remark", encoded(p.subject)).put("created_at", String.valueOf(p.created))
                .put("timeout_at", String.valueOf(p.created + PACKET_LIFETIME))
                .put("type", String.valueOf(kind)).put("way", 1).put("goods_count", count)
                .put("subject_id", "0").put("receiver_uid", "").put("receiver_nick_name", "")
                .put("reserve", "").put("action", "301").put("received_at", 0L).getBundle();
        final JsonObject content = new ModelBuilder().put("RedPacketNotify", notify).getBundle();
        if (p.groupId != 0) {
            tellGroup(w.uid, p.groupId, 22, content);
        } else {
            tell(w.uid, p.receiverUid, 22, content);
        }
        return new ModelBuilder().getBundle();
    }

    /** redId, uid: who opens it. Each opens once; a private packet is its receiver's only. */
    private synchronized Object openPacket(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Packet p = packets.get(ModelReader.getStringOr(c.data, "redId", ""));
        final long uid = number(c.data, "uid");
        if (p == null || uid != c.uid || (p.groupId == 0 && uid != p.receiverUid)) {
            throw new StandInHttp.Refusal(FAILED, "no such red packet");
        }
        for (long[] t : p.taken) {
            if (t[0] == uid) {
                throw new StandInHttp.Refusal(PACKET_TAKEN, "already opened");
            }
        }
        if (p.taken.size() == p.shares.size()) {
            throw new StandInHttp.Refusal(PACKET_EMPTY, "none left");
        }
        if (System.currentTimeMillis() > p.created + PACKET_LIFETIME) {
            throw new StandInHttp.Refusal(PACKET_TIMED_OUT, "timed out");
        }
        final long share = p.shares.get(p.taken.size());
        p.taken.add(new long[]{uid, share, System.currentTimeMillis()});
        bill(walletOfUser(uid), RED_IN, share, p.sender, nickname(p.sender.uid));
        return null;
    }

    /**
     * The packet and who got what after the item cursor (RankingState): timestamp: sender, label: subject, index: kind,
     * size 2 when all are taken, maxCount: its state (301 open, 303 all taken); per share ttl: who,
     * level: amount, score: when (in seconds), count 1: the largest share once all are taken.
     */
    private synchronized Object packet(StandInHttp.Call c) throws StandInHttp.Refusal {
        final Packet p = packets.get(ModelReader.getStringOr(c.data, "id", ""));
        if (p == null) {
            throw new StandInHttp.Refusal(FAILED, "no such red packet");
        }
        final boolean over = p.taken.size() == p.shares.size();
        long best = -1;
        for (long[] t : p.taken) {
            best = Math.max(best, t[1]);
        }
        final JsonArray items = new JsonArray();
        final long after = number(c.data, "cursor");
        for (int i = 0; i < p.taken.size(); i++) {
            final long[] t = p.taken.get(i);
            if (i + 1 <= after) {
                continue;
            }
            items.add(new ModelBuilder().put("id", i + 1).put("ttl", t[0]).put("level", t[1])
                    .put("score", t[2] / 1000).put("count", over && t[1] == best ? 1 : 0).getBundle());
        }
        return new ModelBuilder().put("timestamp", p.sender.uid).put("label", p.subject)
                .put("index", p.kind).put("size", over ? 2 : 1).put("maxCount", over ? 303 : 301)
                .put("receivedCount", p.taken.size()).put("totalCount", p.shares.size())
                .put("totalAmount", p.total).put("pageSize", p.shares.size())
                .put("items", items).getBundle();
    }

    // ---- chat messages the service sends ----

    private String nickname(long uid) {
        final Accounts.Account a = standIn.accounts().get(uid);
        return a == null || a.nickname == null ? "" : a.nickname;
    }

    /** A private message of this content type from one user to another, to both of them. */
    private void tell(long from, long to, int type, JsonObject content) {
        final long now = System.currentTimeMillis();
        final JsonObject tm = new ModelBuilder().put("rmtp", 1).put("msuid", from).put("mstuid", to)
                .put("msgtp", type).put("msg", content.toString()).put("uuid", newNumber())
                .put("tmstp", now).put("mscs", now).put("unk", nickname(from)).getBundle();
        try {
            standIn.socket().deliver(to, "TM", tm);
            standIn.socket().deliver(from, "TM", JsonObject.parse(tm.toString()));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the user is a member of the live group. */
    private boolean isMember(long uid, long groupId) {
        final GroupDesk groups = standIn.desk(GroupDesk.class);
        final GroupDesk.Group g = groups == null ? null : groups.group(groupId);
        if (g == null) {
            return false;
        }
        synchronized (groups) {
            return !g.dissolved && g.members.containsKey(uid);
        }
    }

    /**
     * A group message of this content type from the user: GroupDesk's relay numbers it in the
     * group and sends it to the other members; the sender gets it too.
     */
    private void tellGroup(long from, long groupId, int type, JsonObject content) {
        final JsonObject tm = new ModelBuilder().put("rmtp", 0).put("msrid", groupId).put("msgtp", type)
                .put("msg", content.toString()).put("uuid", newNumber()).getBundle();
        try {
            standIn.desk(GroupDesk.class).relay(from, tm);
            standIn.socket().deliver(from, "TM", tm);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
