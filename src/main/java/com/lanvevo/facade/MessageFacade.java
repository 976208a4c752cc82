/*
 * Routes wallet and account requests from callers to the shared RequestDispatcher singleton,
 * mostly through overloads of sendMessage chosen by the parameter class. Each public method
 * fetches the dispatcher afresh through getSender and forwards the listener and its arguments.
 * Only the two draft readers near the end return a value, and they return dispatcher state
 * directly. Other results reach callers only through the MessageListener passed in, and the facade
 * holds no state beyond its singleton.
 */
package com.lanvevo.facade;

import com.lanvevo.f.sync.RequestDispatcher;
import com.lanvevo.core.open.platform.http.model.request.wallet.BillPaymentParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.CardBindConfirmParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.CardQueryParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.CashCreateParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.ChangePasswordParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.CreditCardParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.EmptyData;
import com.lanvevo.core.open.platform.http.model.request.wallet.FreeTrialParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.GamePaymentParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.KeyValue;
import com.lanvevo.core.open.platform.http.model.request.wallet.LanguagePayParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.NamedCount;
import com.lanvevo.core.open.platform.http.model.request.wallet.Nickname;
import com.lanvevo.core.open.platform.http.model.request.wallet.OrderTypeParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.PagedListParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.PasswordParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.RealNameParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.SafePhoneParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.Timestamp;
import com.lanvevo.core.open.platform.http.model.request.wallet.VerifyCodeParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.WalletRecord;
import com.lanvevo.core.open.platform.http.model.request.wallet.financial.WalletDetailRequest;
import com.lanvevo.core.open.platform.http.model.request.wallet.financial.WalletListRequest;
import com.lanvevo.wallet.response.WalletConfigData;
import com.alsara.lib.behind.client.api.message.MessageListener;

/**
 * 消息管理外观类
 * 
 * 
 */
public class MessageFacade {

    /**
     * 单例
     *
     * Inner class class singleton
     */
    private static class Holder {
        /**
         * The JVM initialises this nested class, and so creates the single instance, on the first
         * getInstance call; class-initialisation locking makes that creation happen once across
         * threads.
         */
        private static final MessageFacade INSTANCE = new MessageFacade();
    }

    /**
     * constructor
     */
    private MessageFacade() {

    }

    /**
     * @return the instance
     */
    public static MessageFacade getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * @return the RequestDispatcher
     */
    private RequestDispatcher getSender() {
        // Looked up on each call rather than kept in a field, so each request goes to whatever
        // RequestDispatcher.getInstance returns at that moment.
        return RequestDispatcher.getInstance();
    }

    /**
     * Each sendMessage overload hands its parameter object unchanged to the dispatcher's request for
     * that type; which overload runs is fixed at compile time by the declared parameter type.
     */
    public void sendMessage(MessageListener listener, RealNameParams param) {
        getSender().xsPayment(listener, param);
    }

    public void sendMessage(MessageListener listener, Nickname param) {
        getSender().getAccount(listener, param);
    }

    public void sendMessage(MessageListener listener, SafePhoneParams param) {
        getSender().setPwd(listener, param);
    }


    public void sendMessage(MessageListener listener, CashCreateParams param) {
        getSender().createCash(listener, param);
    }

    /**
     * Still routed through the dispatcher like the other overloads, so existing callers keep working.
     */
    @Deprecated
    public void sendMessage(MessageListener listener, WalletRecord param) {
        getSender().addCard(listener, param);
    }

    public void sendMessage(MessageListener listener, CreditCardParams param) {
        getSender().createCard(listener, param);
    }

    public void sendEmptyMessage(MessageListener listener) {
        // Builds a fresh EmptyData on each call, so isOpenCard is never handed a shared or null
        // parameter object from here.
        getSender().isOpenCard(listener, new EmptyData());
    }
    public void sendMessage(MessageListener listener, CardBindConfirmParams param) {
        getSender().checkedCard(listener, param);
    }

    /**
     * FreeTrialParams and BillPaymentParams are separate dispatcher routes, createRechargeOrderXs
     * and confirmRechargeOrder, picked only by the argument's declared type.
     */
    public void sendMessage(MessageListener listener, FreeTrialParams param) {
        getSender().createRechargeOrderXs(listener, param);
    }
    public void sendMessage(MessageListener listener, BillPaymentParams param) {
        getSender().confirmRechargeOrder(listener, param);
    }
    public void sendMessage(MessageListener listener, KeyValue param) {
        getSender().getCard(listener, param);
    }
    public void sendMessage(MessageListener listener, NamedCount param) {
        getSender().getCashFee(listener, param);
    }

    public void sendMessage(MessageListener listener, Timestamp param) {
        getSender().gwi(listener, param);
    }

    /**
     * PagedListParams goes to getRechargeOrder here; the same argument type sent through
     * updateMessage, deleteMessage or revokeMessage reaches getCash, getTransPage or getFinancial
     * instead.
     */
    public void sendMessage(MessageListener listener, PagedListParams param) {
        getSender().getRechargeOrder(listener, param);
    }

    /**
     * Same PagedListParams as the sendMessage overload, but routed to getCash, so choosing
     * the method decides how the dispatcher treats the page.
     */
    public void updateMessage(MessageListener listener, PagedListParams param) {
        getSender().getCash(listener, param);
    }
    public void sendMessage(MessageListener listener, LanguagePayParams param) {
        getSender().sendVcodeByUid(listener, param);
    }

    public void sendMessage(MessageListener listener, VerifyCodeParams param) {
        getSender().checkVcodeByUid(listener, param);
    }

    /**
     * Passes no parameter object at all, unlike sendEmptyMessage, which sends an EmptyData through
     * isOpenCard.
     */
    public void sendDefaultMessage(MessageListener listener) {
        getSender().startTaskEmpty(listener);
    }
    public void deleteMessage(MessageListener listener, PagedListParams param) {
        getSender().getTransPage(listener, param);
    }
    public void sendMessage(MessageListener listener, OrderTypeParams param) {
        getSender().deleteOrderRecord(listener, param);
    }
    public void revokeMessage(MessageListener listener, PagedListParams param) {
        getSender().getFinancial(listener, param);
    }
    /**
     * Card requests are split by type: CreditCardParams reaches createCard, CardBindConfirmParams
     * reaches checkedCard, and CardQueryParams reaches revokeCard.
     */
    public void sendMessage(MessageListener listener, CardQueryParams param) {
        getSender().revokeCard(listener, param);
    }
    /**
     * Password-related types each have their own route: SafePhoneParams to setPwd,
     * ChangePasswordParams to modPwd and PasswordParams to checkPwd, so passing a different type
     * selects a different request.
     */
    public void sendMessage(MessageListener listener, ChangePasswordParams param) {
        getSender().modPwd(listener, param);
    }
    public void sendMessage(MessageListener listener, WalletListRequest param) {
        getSender().startTaskWalletList(listener, param);
    }
    public void sendMessage(MessageListener listener, WalletDetailRequest param) {
        getSender().startTaskWalletDetail(listener, param);
    }
    public void sendMessage(MessageListener listener, PasswordParams param) {
        getSender().checkPwd(listener, param);
    }
    public void sendMessage(MessageListener listener, GamePaymentParams param) {
        getSender().createGameRecharge(listener, param);
    }
    /**
     * Forwards the six values positionally, so account, content, token, value and when must be
     * given in exactly the order startTaskFields expects.
     */
    public void sendTextMessage(MessageListener listener, String account, String content, String token, String value, long when) {
        getSender().startTaskFields(listener, account, content, token, value, when);
    }
    /**
     * Sends the String code to getConfig instead of a PagedListParams.
     */
    public void deleteConversation(MessageListener listener, String code) {
        getSender().getConfig(listener, code);
    }
    public WalletConfigData getPendingQueue() {
        // The facade adds no copy or null check, so the caller gets exactly what the dispatcher's
        // getCurrentDraft returns at call time.
        return getSender().getCurrentDraft();
    }

    public long getCount() {
        // Nothing here checks the length, so a zero or empty case is whatever getDraftLength
        // reports.
        return getSender().getDraftLength();
    }
    /**
     * These two overloads differ only in parameter order: (int, String, String, String) reaches
     * startTaskIndexed, and (String, int, String) reaches startTaskNamedIndexed.
     */
    public void sendMessage(MessageListener listener, int tag, String message, String label, String code) {
        getSender().startTaskIndexed(listener, tag, message, label, code);
    }

    /**
     * A call such as sendMessage(listener, "code", 2, "text") resolves here because a String comes
     * first; the int-first form needs three trailing Strings.
     */
    public void sendMessage(MessageListener listener, String code, int tag, String message) {
        getSender().startTaskNamedIndexed(listener, code, tag, message);
    }

}
