// Part of the chat server's stand-in (see StandIn): the start and the login.
package com.alsara.lib.stub.server;

import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.stub.server.Accounts.Account;
import com.alsara.lib.stub.server.StandInHttp.Call;
import com.alsara.lib.stub.server.StandInHttp.Refusal;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * The start and the login: the app's init, the bare-base-URL calls told apart by their body
 * (version check, country lookup), the text code, sign-up, login (code, password or token),
 * password binding, logout and the socket server's address.
 * <p>
 * The text code is a sign-in service's: yxsms/send issues a fresh six-digit code for the phone
 * (country code "cc" + phone "mid"); codeSentTo is the phone's inbox. yxsms/chcod carries the
 * code under a key the app hides (""), where the scene value overwrites it, so chcod can only
 * check that a code was sent to that phone; the code itself is checked where the app sends it
 * under "c": yxuser/regst and yxuser/log.
 */
public final class LoginDesk implements Desk {

    private final SecureRandom random = new SecureRandom();
    /** The code last sent to each phone ("cc,phone"), until a sign-up or login uses it. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Other desks' calls to the bare base URL, by the body they answer. */
    private final Map<Predicate<JsonObject>, StandInHttp.HttpHandler> bareCalls = new LinkedHashMap<>();
    /** The uids whose login ended with yxuser/out, in order. */
    public final List<Long> loggedOut = new CopyOnWriteArrayList<>();
    private StandIn standIn;

    @Override
    public void install(StandIn s) {
        standIn = s;
        final StandInHttp http = s.http();
        http.on("app/init", this::init);
        http.on("", this::bare);
        http.on("yxsms/send", this::sendCode);
        http.on("yxsms/chcod", this::checkCode);
        http.on("yxuser/regst", this::register);
        http.on("yxuser/log", this::login);
        http.on("yxuser/bindpas", this::bindPassword);
        http.on("yxuser/out", this::logout);
        http.on("yxsrv/ngetsrvinf", this::serverInfo);
    }

    /** The text code last sent to the phone and not used yet; null when none. */
    public String codeSentTo(String countryCode, String phone) {
        return codes.get(countryCode + "," + phone);
    }

    /**
     * app/init (UpdateParser): no modules switched, no newer version, no file routes of its own
     * ("manage", "chkver", the routes under the hidden key "", "res", "setting" are all read).
     */
    private Object init(Call call) {
        return new JsonObject().put("manage", new JsonArray()).put("chkver", new JsonObject())
                .put("", new JsonObject()).put("res", new JsonObject()).put("setting", new JsonObject());
    }

    /**
     * The base URL itself (requests whose path the code names nowhere), told apart by the body:
     * the version check sends name/kind/value; the country lookup sends nothing and gets the
     * country of the caller's address, which for 127.0.0.1 is none. The key exchange (first,
     * second) needs the server keys the app keeps scrambled: refused.
     */
    private Object bare(Call call) throws Refusal {
        final JsonObject data = call.data;
        if (data.has("first")) {
            throw new Refusal(5, "no server key");
        }
        if (data.has("name") && data.has("kind")) {
            return new JsonObject().put("nver", call.fields.get("ver"));
        }
        if (data.isNull()) {
            return new JsonObject();
        }
        for (Map.Entry<Predicate<JsonObject>, StandInHttp.HttpHandler> other : bareCalls.entrySet()) {
            if (other.getKey().test(data)) {
                return other.getValue().handle(call);
            }
        }
        System.err.println("stand-in: no handler for the base URL with " + data);
        throw new Refusal(404, "unknown request " + data);
    }

    /**
     * Another desk's call to the bare base URL: the handler answers the bodies the test matches
     * (e.g. body -> body.has("text") for the channel text check). LoginDesk is installed first.
     */
    public void onBare(Predicate<JsonObject> body, StandInHttp.HttpHandler handler) {
        bareCalls.put(body, handler);
    }

    /** yxsms/send {cc, mid, sms}: a new code to the phone; hr registered, hp has a password. */
    private Object sendCode(Call call) {
        final String cc = countryCode(call);
        final String phone = phone(call);
        codes.put(cc + "," + phone, String.valueOf(100000 + random.nextInt(900000)));
        final Account account = standIn.accounts().find(cc, phone);
        return new JsonObject().put("hr", flag(account != null))
                .put("hp", flag(account != null && account.password != null));
    }

    /** yxsms/chcod {cc, mid, "": scene}: a code was sent to this phone (the code is hidden). */
    private Object checkCode(Call call) throws Refusal {
        final String cc = countryCode(call);
        final String phone = phone(call);
        if (codeSentTo(cc, phone) == null) {
            throw new Refusal(2009, "no code sent to this phone");
        }
        final Account account = standIn.accounts().find(cc, phone);
        return new JsonObject().put("hr", flag(account != null))
                .put("hp", flag(account != null && account.password != null));
    }

    /** yxuser/regst {cc, mid, unk, c, pt, ...}: a new account with the nickname; uid and tk. */
    private Object register(Call call) throws Refusal {
        final String cc = countryCode(call);
        final String phone = phone(call);
        useCode(cc, phone, ModelReader.getString(call.data, "c"));
        if (standIn.accounts().find(cc, phone) != null) {
            throw new Refusal(2012, "already registered");
        }
        final Account account = standIn.accounts().create(cc, phone);
        account.nickname = ModelReader.getString(call.data, "unk");
        account.avatar = ModelReader.getStringOrNull(call.data, "pt");
        return new JsonObject().put("uid", account.uid).put("tk", standIn.accounts().issueToken(account))
                .put("mobile_bind", phone);
    }

    /**
     * yxuser/log {cc, mid, di, dv, os, c (code), psw (password)}: a code login, a password login
     * (which the app sends with the code it checked before), or with neither the login of the
     * token it holds ("tk"). Replies the new token and the user's record (AccountLoader).
     */
    private Object login(Call call) throws Refusal {
        final String cc = countryCode(call);
        final String phone = phone(call);
        final Account account = standIn.accounts().find(cc, phone);
        if (account == null) {
            throw new Refusal(2001, "user not found");
        }
        final String password = ModelReader.getStringOrNull(call.data, "psw");
        if (password != null && !password.equals(account.password)) {
            throw new Refusal(2015, "wrong password");
        }
        if (call.data.has("c")) {
            useCode(cc, phone, ModelReader.getString(call.data, "c"));
        } else if (password == null && (account.token == null
                || !account.token.equals(ModelReader.getStringOrNull(call.data, "tk")))) {
            throw new Refusal(7, "not logged in");
        }
        return new JsonObject().put("tk", standIn.accounts().issueToken(account)).put("uid", account.uid)
                .put("unk", account.nickname).put("pt", account.avatar).put("mobile_bind", phone);
    }

    /** yxuser/bindpas {pwd, eml}: the logged-in user's password, once. */
    private Object bindPassword(Call call) throws Refusal {
        final Account account = caller(call);
        if (account.password != null) {
            throw new Refusal(2057, "password already bound");
        }
        account.password = ModelReader.getString(call.data, "pwd");
        return null;
    }

    /** yxuser/out {tk}: the token no longer logs in. */
    private Object logout(Call call) throws Refusal {
        final Account account = caller(call);
        standIn.accounts().revokeToken(account);
        loggedOut.add(account.uid);
        return null;
    }

    /** yxsrv/ngetsrvinf: the socket servers ("skt": host "h", port "p") to connect to. */
    private Object serverInfo(Call call) throws Refusal {
        caller(call);
        final JsonObject server = new JsonObject().put("h", "127.0.0.1").put("p", standIn.socket().getPort());
        return new JsonObject().put("skt", new JsonArray().add(server)).put("ad", new JsonArray());
    }

    /** The account of the request's token ("tk", with "uid"); refused as an auth failure (7). */
    private Account caller(Call call) throws Refusal {
        final Account account = standIn.accounts().byToken(ModelReader.getStringOrNull(call.data, "tk"));
        if (account == null || account.uid != call.uid) {
            throw new Refusal(7, "not logged in");
        }
        return account;
    }

    /** Checks the code sent to the phone and uses it up; 2009 when it is not that code. */
    private void useCode(String cc, String phone, String code) throws Refusal {
        if (code == null || !code.equals(codeSentTo(cc, phone))) {
            throw new Refusal(2009, "wrong code");
        }
        codes.remove(cc + "," + phone);
    }

    private static String countryCode(Call call) {
        return String.valueOf(ModelReader.getLong(call.data, "cc"));
    }

    private static String phone(Call call) {
        return String.valueOf(ModelReader.getLong(call.data, "mid"));
    }

    /** The app reads only 1 as true (ModelReader.getBoolean). */
    private static int flag(boolean value) {
        return value ? 1 : 0;
    }
}
