// Part of the chat server's stand-in (see StandIn): the accounts it keeps in memory.
package com.alsara.lib.stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** The stand-in's accounts, in memory, keyed by country code and phone; each has its own uid. */
public final class Accounts {

    public static final class Account {
        public final long uid;
        public final String countryCode;
        public final String phone;
        public String nickname;
        public String avatar;
        public String password;
        /** The login token issued last; the socket's AUTH accepts only it. */
        public String token;

        Account(long uid, String countryCode, String phone) {
            this.uid = uid;
            this.countryCode = countryCode;
            this.phone = phone;
        }
    }

    private final StandInServer socket;
    private final AtomicLong nextUid = new AtomicLong(10001);
    private final Map<Long, Account> byUid = new ConcurrentHashMap<>();

    Accounts(StandInServer socket) {
        this.socket = socket;
    }

    public synchronized Account create(String countryCode, String phone) {
        final Account account = new Account(nextUid.getAndIncrement(), countryCode, phone);
        byUid.put(account.uid, account);
        return account;
    }

    public Account find(String countryCode, String phone) {
        for (Account account : byUid.values()) {
            if (account.countryCode.equals(countryCode) && account.phone.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    public Account get(long uid) {
        return byUid.get(uid);
    }

    public Account byToken(String token) {
        for (Account account : byUid.values()) {
            if (token != null && token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    public List<Account> all() {
        return new ArrayList<>(byUid.values());
    }

    /** Issues a new login token to the account; the socket's AUTH then takes it. */
    public String issueToken(Account account) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        socket.addAccount(account.uid, account.token);
        return account.token;
    }

    /** Ends the account's login: the token no longer logs in. */
    public void revokeToken(Account account) {
        account.token = null;
        socket.addAccount(account.uid, null);
    }
}
