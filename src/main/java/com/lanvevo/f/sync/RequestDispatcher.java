/*
 * Gathers wallet, card, password, transfer, recharge, game payment and QR code calls behind one
 * shared instance, and gives access to the current wallet configuration. A caller passes a
 * MessageListener and either a parameter object or loose values that some methods pack into one
 * first. No request or result is kept in this class, and it imposes no call order. The
 * configuration lives in the CurrentSession instance, which is read and written on every call.
 */
package com.lanvevo.f.sync;

import com.lanvevo.f.o.a.b.c.wallet.AddCardRequest;
import com.lanvevo.f.o.a.b.c.wallet.CheckPwdRequest;
import com.lanvevo.f.o.a.b.c.wallet.CheckVcodeByUidRequest;
import com.lanvevo.f.o.a.b.c.wallet.CheckedCardRequest;
import com.lanvevo.f.o.a.b.c.wallet.ConfirmRechargeOrderRequest;
import com.lanvevo.f.o.a.b.c.wallet.CreateCardRequest;
import com.lanvevo.f.o.a.b.c.wallet.CreateCashRequest;
import com.lanvevo.f.o.a.b.c.wallet.CreateGameCashRequest;
import com.lanvevo.f.o.a.b.c.wallet.CreateGameRechargeRequest;
import com.lanvevo.f.o.a.b.c.wallet.CreateRechargeOrderXsRequest;
import com.lanvevo.f.o.a.b.c.wallet.CreateTransRequest;
import com.lanvevo.f.o.a.b.c.wallet.DeleteOrderRecordRequest;
import com.lanvevo.f.o.a.b.c.wallet.GetAccountRequest;
import com.lanvevo.f.o.a.b.c.wallet.GetCardRequest;
import com.lanvevo.f.o.a.b.c.wallet.GetCashFeeRequest;
import com.lanvevo.f.o.a.b.c.wallet.GetCashRequest;
import com.lanvevo.f.o.a.b.c.wallet.GetConfigRequest;
import com.lanvevo.f.o.a.b.c.wallet.GetCustomerServicesRequest;
import com.lanvevo.f.o.a.b.c.wallet.GetFinancialRequest;
import com.lanvevo.f.o.a.b.c.wallet.GetRechargeOrderRequest;
import com.lanvevo.f.o.a.b.c.wallet.GetTransPageRequest;
import com.lanvevo.f.o.a.b.c.wallet.GetTransReceiptRequest;
import com.lanvevo.f.o.a.b.c.wallet.GetTransRequest;
import com.lanvevo.f.o.a.b.c.wallet.GwiRequest;
import com.lanvevo.f.o.a.b.c.wallet.IsOpenCardRequest;
import com.lanvevo.f.o.a.b.c.wallet.ModPwdRequest;
import com.lanvevo.f.o.a.b.c.wallet.ReagainTransRequest;
import com.lanvevo.f.o.a.b.c.wallet.RevokeCardRequest;
import com.lanvevo.f.o.a.b.c.wallet.SendVcodeByUidRequest;
import com.lanvevo.f.o.a.b.c.wallet.SetPwdRequest;
import com.lanvevo.f.o.a.b.c.wallet.XsPaymentRequest;
import com.lanvevo.f.o.a.b.c.r.money.MoneyGetOneRequest;
import com.lanvevo.f.o.a.b.c.r.money.MoneyGetRequest;
import com.lanvevo.f.o.a.b.c.r.qrbill.BillQrcodeRequest;
import com.lanvevo.f.o.a.b.c.r.qrpay.QrcodePayRequest;
import com.lanvevo.core.open.platform.http.model.request.wallet.AuthToken;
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
import com.lanvevo.core.open.platform.http.model.request.wallet.PaymentOrderParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.RealNameParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.SafePhoneParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.Timestamp;
import com.lanvevo.core.open.platform.http.model.request.wallet.TransCreateParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.TransReceiptParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.VerifyCodeParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.WalletRecord;
import com.lanvevo.core.open.platform.http.model.request.wallet.financial.WalletDetailRequest;
import com.lanvevo.core.open.platform.http.model.request.wallet.financial.WalletListRequest;
import com.lanvevo.client.net.remote.http.model.request.wallet.qrbill.BillQrcodeParams;
import com.lanvevo.client.net.remote.http.model.request.wallet.qrpay.QrcodePayParams;
import com.lanvevo.wallet.response.WalletConfigData;
import com.lanvevo.chat.store.CurrentSession;
import com.alsara.lib.behind.client.base.ClockBase;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

/**
 * Singleton facade for wallet requests. Each method builds a fresh request with the given listener
 * and returns its Task, so results reach that listener and the caller holds the Task. Most start
 * the request through dispatchResult, while the wallet list and detail, checkPwd and the two QR
 * code calls use buildQuery, and the customer service call uses buildRequest.
 */
public class RequestDispatcher extends ClockBase {

    /**
     * Empty and protected; the shared instance comes from InstanceHolder, though a subclass could
     * still call this constructor.
     */
    protected RequestDispatcher() {

    }

    /**
     * The JVM initialises InstanceHolder only when this line first touches it, so the instance is
     * created lazily and exactly once, without explicit locking.
     */
    public static RequestDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The RealNameParams object is handed to XsPaymentRequest unchanged; nothing is checked here,
     * so a null argument reaches the request class as it is.
     */
    public Task xsPayment(MessageListener dataListener,RealNameParams infoRequest) {
        return new XsPaymentRequest(dataListener,infoRequest).dispatchResult();
    }

    public Task getAccount(MessageListener dataListener,Nickname nickname) {
        return new GetAccountRequest(dataListener,nickname).dispatchResult();
    }

    public Task setPwd(MessageListener dataListener,SafePhoneParams walletConfigRequest) {
        return new SetPwdRequest(dataListener,walletConfigRequest).dispatchResult();
    }

    public Task createCash(MessageListener dataListener,CashCreateParams pageRequest) {
        return new CreateCashRequest(dataListener,pageRequest).dispatchResult();
    }

    public Task addCard(MessageListener dataListener,WalletRecord card) {
        return new AddCardRequest(dataListener,card).dispatchResult();
    }

    public Task createCard(MessageListener dataListener,CreditCardParams cardRequest) {
        return new CreateCardRequest(dataListener,cardRequest).dispatchResult();
    }

    /**
     * Takes an EmptyData object rather than no argument, so callers must still supply one.
     */
    public Task isOpenCard(MessageListener dataListener,EmptyData pageRequestEmpty) {
        return new IsOpenCardRequest(dataListener,pageRequestEmpty).dispatchResult();
    }

    public Task checkedCard(MessageListener dataListener,CardBindConfirmParams checkedCardRequest) {
        return new CheckedCardRequest(dataListener,checkedCardRequest).dispatchResult();
    }

    public Task createRechargeOrderXs(MessageListener dataListener,FreeTrialParams createRechargeOrderRequest) {
        return new CreateRechargeOrderXsRequest(dataListener,createRechargeOrderRequest).dispatchResult();
    }

    public Task confirmRechargeOrder(MessageListener dataListener,BillPaymentParams confirmRechargeOrderRequest) {
        return new ConfirmRechargeOrderRequest(dataListener,confirmRechargeOrderRequest).dispatchResult();
    }

    public Task getCard(MessageListener dataListener,KeyValue cardRequest) {
        return new GetCardRequest(dataListener,cardRequest).dispatchResult();
    }

    public Task getCashFee(MessageListener dataListener,NamedCount cashFeeRequest) {
        return new GetCashFeeRequest(dataListener,cashFeeRequest).dispatchResult();
    }

    public Task gwi(MessageListener dataListener,Timestamp cardRequest) {
        return new GwiRequest(dataListener,cardRequest).dispatchResult();
    }

    /**
     * getRechargeOrder, getCash, getTransPage and getFinancial all take PagedListParams; only the
     * request class differs between them, so one paging object fits any of the four.
     */
    public Task getRechargeOrder(MessageListener dataListener,PagedListParams rechargeOrderRequest) {
        return new GetRechargeOrderRequest(dataListener,rechargeOrderRequest).dispatchResult();
    }

    public Task getCash(MessageListener dataListener,PagedListParams cashRequest) {
        return new GetCashRequest(dataListener,cashRequest).dispatchResult();
    }

    public Task sendVcodeByUid(MessageListener dataListener,LanguagePayParams getVcodeRequest) {
        return new SendVcodeByUidRequest(dataListener,getVcodeRequest).dispatchResult();
    }

    public Task checkVcodeByUid(MessageListener dataListener,VerifyCodeParams checkVcodeRequest) {
        return new CheckVcodeByUidRequest(dataListener,checkVcodeRequest).dispatchResult();
    }

    /**
     * Customer service request takes no parameters and starts through buildRequest rather than
     * dispatchResult.
     */
    public Task startTaskEmpty(MessageListener dataListener) {
        return new GetCustomerServicesRequest(dataListener).buildRequest();
    }

    public Task getTransPage(MessageListener dataListener,PagedListParams pageRequestEmpty) {
        return new GetTransPageRequest(dataListener,pageRequestEmpty).dispatchResult();
    }

    public Task createTrans(MessageListener dataListener,TransCreateParams createTransRequest) {
        return new CreateTransRequest(dataListener,createTransRequest).dispatchResult();
    }

    public Task getTransReceipt(MessageListener dataListener,TransReceiptParams getTransReceiptRequest) {
        return new GetTransReceiptRequest(dataListener,getTransReceiptRequest).dispatchResult();
    }

    /**
     * The order number goes in as a bare string, with no wrapper object built around it, unlike
     * getConfig.
     */
    public Task startTaskByString(MessageListener dataListener,String orderNo) {
        return new GetTransRequest(dataListener,orderNo).dispatchResult();
    }

    /**
     * Also takes a plain string, handed straight to ReagainTransRequest.
     */
    public Task startTaskByName(MessageListener dataListener,String reAddTransRequest) {
        return new ReagainTransRequest(dataListener,reAddTransRequest).dispatchResult();
    }

    public Task deleteOrderRecord(MessageListener dataListener,OrderTypeParams deleteOrderRecordRequest) {
        return new DeleteOrderRecordRequest(dataListener,deleteOrderRecordRequest).dispatchResult();
    }

    public Task getFinancial(MessageListener dataListener,PagedListParams financialRequest) {
        return new GetFinancialRequest(dataListener, financialRequest).dispatchResult();
    }

    public Task revokeCard(MessageListener dataListener,CardQueryParams cardRequest) {
        return new RevokeCardRequest(dataListener, cardRequest).dispatchResult();
    }

    public Task modPwd(MessageListener dataListener,ChangePasswordParams modifyPwdRequest) {
        return new ModPwdRequest(dataListener, modifyPwdRequest).dispatchResult();
    }

    /**
     * The wallet list and detail calls take request objects from the financial package, not the
     * wallet params types used by the methods above.
     */
    public Task startTaskWalletList(MessageListener loadListener,WalletListRequest walletListRequest) {
        return new MoneyGetRequest(loadListener,walletListRequest).buildQuery();
    }

    public Task startTaskWalletDetail(MessageListener loadListener,WalletDetailRequest walletDetailRequest) {
        return new MoneyGetOneRequest(loadListener,walletDetailRequest).buildQuery();
    }

    public Task checkPwd(MessageListener dataListener,PasswordParams checkPwdRequest) {
        return new CheckPwdRequest(dataListener, checkPwdRequest).buildQuery();
    }

    public Task createGameRecharge(MessageListener dataListener,GamePaymentParams gameRechargeRequest) {
        return new CreateGameRechargeRequest(dataListener, gameRechargeRequest).dispatchResult();
    }

    /**
     * The five loose values are packed into PaymentOrderParams in the order traceNo, gameOrderNo,
     * rechargeAccount, amount, currencyCode. Four of them are strings, so swapping two still
     * compiles and puts values in the wrong fields.
     */
    public Task startTaskFields(MessageListener dataListener,String traceNo, String gameOrderNo, String rechargeAccount, String amount, long currencyCode) {
        return new CreateGameCashRequest(dataListener, new PaymentOrderParams(traceNo, gameOrderNo, rechargeAccount, amount, currencyCode)).dispatchResult();
    }

    /**
     * The token string is wrapped in an AuthToken before GetConfigRequest receives it.
     */
    public Task getConfig(MessageListener dataListener,String authTokenRequest) {
        return new GetConfigRequest(dataListener, new AuthToken(authTokenRequest)).dispatchResult();
    }

    /**
     * Arguments are copied by position into QrcodePayParams as isBatchOrder, traceId, qrCode,
     * gameOrderNo; the three strings are interchangeable to the compiler, so their order must
     * match that constructor.
     */
    public Task startTaskIndexed(MessageListener dataListener,int isBatchOrder, String traceId, String qrCode, String gameOrderNo) {
        return new QrcodePayRequest(dataListener,new QrcodePayParams(isBatchOrder, traceId,qrCode,gameOrderNo)).buildQuery();
    }

    /**
     * BillQrcodeParams gets traceId, amountShow, gameOrderNo in that order, with amountShow as an
     * int.
     */
    public Task startTaskNamedIndexed(MessageListener dataListener,String traceId, int amountShow, String gameOrderNo) {
        return new BillQrcodeRequest(dataListener,new BillQrcodeParams(traceId,amountShow,gameOrderNo)).buildQuery();
    }

    /**
     * Stores the configuration in the CurrentSession instance rather than in this object, so every
     * other reader of that store sees the same value.
     */
    public void setCurrentDraft(WalletConfigData configData) {
        getDraftStore().setCurrent(configData);
    }

    /**
     * May return null when the store holds nothing, which getDraftLength checks for.
     */
    public WalletConfigData getCurrentDraft() {
        return getDraftStore().getCurrent();
    }

    /**
     * Looked up on every call and never kept in a field.
     */
    private CurrentSession getDraftStore() {
        return CurrentSession.getInstance();
    }

    /**
     * Returns the transfer limit of the current configuration, or 0 when none is set. For example,
     * a config whose getTransferLimitByOnce() gives 5000 yields 5000, and no config yields 0.
     */
    public long getDraftLength() {
        long res = 0;
        // Read once into a local so the null check and the getter act on the same object.
        WalletConfigData cr = getCurrentDraft();
        if (cr != null) {
            res = cr.getTransferLimitByOnce();
        }
        return res;
    }

    /**
     * Initialization-on-demand holder: its static field is built when getInstance first loads this
     * class.
     */
    private static class InstanceHolder {
        private static final RequestDispatcher instance = new RequestDispatcher();
    }
}
