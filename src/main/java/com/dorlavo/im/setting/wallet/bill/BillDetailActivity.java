/*
 * Shows one wallet bill entry. It reads an account id and either a detail id, or a record id with
 * a bill type, from the launch intent, requests the entry through the message facade, and fills a
 * fixed set of labelled rows from the answer. onCreate parses the intent, hides the title's right
 * button, binds the views and then starts the load; onNewIntent repeats the parse and load on the
 * same screen. The response callback keeps the entry in billDetail, which onClick later reads to
 * open a linked bill, a red packet or customer service. bindBillDetail picks rows by the entry's
 * status as a BillType and sets nearly every row's visibility both ways, so a second bind leaves
 * no rows from the previous entry.
 */
package com.dorlavo.im.setting.wallet.bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.enums.bill.BillEnums.BillHolder.BillType;
import com.lanvevo.f.o.a.b.b.a.o.walletfinancial.WalletFinancialDetail;
import com.lanvevo.f.o.a.b.b.a.o.walletfinancial.WalletFinancialGetDetailResponseData;
import com.lanvevo.core.open.platform.http.model.request.wallet.financial.WalletDetailRequest;
import com.lanvevo.facade.MessageFacade;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.redpacket.RedPacketsDetail;
import com.dorlavo.im.setting.wallet.CustomServiceActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.DateUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.view.HttpLoadingView;

/**
 * Serves as its own click listener for the linked-entry texts and the contact text, and as the
 * reload listener of the loading view. The view fields below are filled once in
 * restoreFragmentState and reused by every later bind.
 */
public class BillDetailActivity extends ShanLiaoActivityWithCreate implements View.OnClickListener, HttpLoadingView.OnReloadListener {
    private HttpLoadingView loadingView;

    private ViewGroup rootContainer;

    /**
     * Sent with every request, whichever of the two lookup modes is used.
     */
    private String accountId;
    /**
     * When non-empty, the request uses it and ignores recordId and reason.
     */
    private String detailId;

    private CustomRoundImage iconImage;
    private TextView actionText;
    private TextView amountText;

    private ViewGroup refundRecordLayout;
    private TextView refundRecordMoneyText;
    private TextView refundRecordTimeText;

    private ViewGroup currentStateLayout;
    private TextView currentStateText;

    private ViewGroup redPacketLayout;
    private TextView redPacketText;

    private ViewGroup payTimeLayout;
    private TextView payTimeText;

    private ViewGroup transRemarkLayout;
    private TextView transRemarkText;

    private ViewGroup transTimeLayout;
    private TextView transTimeText;

    private ViewGroup receiptTimeLayout;
    private TextView receiptTimeText;

    private ViewGroup originalOrderLayout;
    private TextView originalOrderText;

    private ViewGroup refundTimeLayout;
    private TextView refundTimeText;

    private ViewGroup rechargeMoneyLayout;
    private TextView rechargeMoneyText;

    private ViewGroup withdrawalMoneyLayout;
    private TextView withdrawMoneyText;

    private ViewGroup withdrawalBankLayout;
    private TextView withdrawBankText;

    private ViewGroup withdrawalTypeLayout;
    private TextView withdrawalTypeText;

    private ViewGroup serviceFeeLayout;
    private TextView serviceFeeText;

    private ViewGroup applyTimeLayout;
    private TextView applyTimeText;
    private TextView applyDescText;

    private ViewGroup amountedTimeLayout;
    private TextView amountedTimeText;

    private ViewGroup transNoLayout;
    private TextView transNoText;

    private TextView contactCsText;

    /**
     * Stays null until a load succeeds with a non-null detail; onClick checks for null, so taps
     * made before that do nothing.
     */
    private WalletFinancialDetail billDetail;
    /**
     * Used only when detailId is null or empty, together with reason.
     */
    private String recordId;
    private BillType reason;

    /**
     * Builds an intent for lookup by detail id. The extra keys must match those read in
     * parseIntent.
     */
    public static Intent getStartIntent(Context context, String accountId, String detailId) {
        Intent intent = new Intent(context, BillDetailActivity.class);
        intent.putExtra("ACCOUNT_ID", accountId);
        intent.putExtra("DETAIL_ID", detailId);
        return intent;
    }

    /**
     * Builds an intent for lookup by record id and bill type. The enum goes in as a Serializable
     * extra and parseIntent reads it back with getSerializableExtra.
     */
    public static Intent getStartIntent(Context context, String accountId, String recordId, BillType reason) {
        Intent intent = new Intent(context, BillDetailActivity.class);
        intent.putExtra("ACCOUNT_ID", accountId);
        intent.putExtra("RECORD_ID", recordId);
        intent.putExtra("REASON", reason);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);

        setShanliaoTitle(getString(R.string.bill_detail));
        // The fields must be parsed before loadBillDetail builds the request, and the views must
        // be bound before setListeners and the load dereference iconImage and loadingView.
        parseIntent(getIntent());
        unregisterReceivers();
        restoreFragmentState();
        setListeners();
        loadBillDetail();
    }

    /**
     * Left empty; the right button is hidden in unregisterReceivers, so there is no click to
     * handle.
     */
    @Override
    protected void onRightButtonClick() {
    }

    /**
     * Overwrites all four fields each call; an extra missing from the intent sets its field to
     * null, so a later intent cannot inherit the earlier lookup mode.
     */
    private void parseIntent(Intent intent) {
        this.accountId = intent.getStringExtra("ACCOUNT_ID");
        this.detailId = intent.getStringExtra("DETAIL_ID");
        this.recordId = intent.getStringExtra("RECORD_ID");
        this.reason = (BillType) intent.getSerializableExtra("REASON");
    }

    /**
     * Hides both the image and the text of the title's right button; it does not touch any
     * receiver.
     */
    protected void unregisterReceivers() {
        getRightButton().getBgImageView().setVisibility(View.GONE);
        getRightButton().getTextView().setVisibility(View.GONE);
    }

    /**
     * Looks up every row once. The loading view starts hidden, and the contact text starts hidden
     * until a bind decides to show it.
     */
    private void restoreFragmentState() {
        this.loadingView = (HttpLoadingView) findViewById(R.id.http_loading_view);
        loadingView.setVisibility(View.GONE);
        loadingView.setOnReloadListener(this);

        this.rootContainer = (ViewGroup) findViewById(R.id.ll_root_container);
        this.iconImage = (CustomRoundImage) findViewById(R.id.iv_icon);
        this.actionText = (TextView) findViewById(R.id.tv_action);
        this.amountText = (TextView) findViewById(R.id.tv_amount);

        this.refundRecordLayout = (ViewGroup) findViewById(R.id.rl_refund_record);
        this.refundRecordMoneyText = (TextView) findViewById(R.id.tv_refund_record_money);
        this.refundRecordMoneyText.setOnClickListener(this);
        this.refundRecordTimeText = (TextView) findViewById(R.id.tv_refund_record_money_time);

        this.currentStateLayout = (ViewGroup) findViewById(R.id.ll_current_state);
        this.currentStateText = (TextView) findViewById(R.id.tv_current_state);

        this.redPacketLayout = (ViewGroup) findViewById(R.id.ll_red_packet);
        this.redPacketText = (TextView) findViewById(R.id.tv_red_packet);
        this.redPacketText.setOnClickListener(this);

        this.originalOrderLayout = (ViewGroup) findViewById(R.id.ll_original_order);
        this.originalOrderText = (TextView) findViewById(R.id.tv_original_order);
        this.originalOrderText.setOnClickListener(this);

        this.payTimeLayout = (ViewGroup) findViewById(R.id.ll_pay_time);
        this.payTimeText = (TextView) findViewById(R.id.tv_pay_time);

        this.transRemarkLayout = (ViewGroup) findViewById(R.id.ll_trans_remark);
        this.transRemarkText = (TextView) findViewById(R.id.tv_trans_remark);

        this.transTimeLayout = (ViewGroup) findViewById(R.id.ll_trans_time);
        this.transTimeText = (TextView) findViewById(R.id.tv_trans_time);

        this.receiptTimeLayout = (ViewGroup) findViewById(R.id.ll_receipt_time);
        this.receiptTimeText = (TextView) findViewById(R.id.tv_receipt_time);

        this.refundTimeLayout = (ViewGroup) findViewById(R.id.ll_refund_time);
        this.refundTimeText = (TextView) findViewById(R.id.tv_refund_time);

        this.rechargeMoneyLayout = (ViewGroup) findViewById(R.id.ll_recharge_money);
        this.rechargeMoneyText = (TextView) findViewById(R.id.tv_recharge_money);

        this.withdrawalMoneyLayout = (ViewGroup) findViewById(R.id.ll_withdrawal_money);
        this.withdrawMoneyText = (TextView) findViewById(R.id.tv_withdraw_money);

        this.withdrawalBankLayout = (ViewGroup) findViewById(R.id.ll_withdrawal_bank);
        this.withdrawBankText = (TextView) findViewById(R.id.tv_withdraw_bank);

        this.withdrawalTypeLayout = (ViewGroup) findViewById(R.id.ll_withdrawal_type);
        this.withdrawalTypeText = (TextView) findViewById(R.id.tv_withdrawal_type);

        this.serviceFeeLayout = (ViewGroup) findViewById(R.id.ll_service_fee);
        this.serviceFeeText = (TextView) findViewById(R.id.tv_service_fee);

        this.applyTimeLayout = (ViewGroup) findViewById(R.id.ll_apply_time);
        this.applyTimeText = (TextView) findViewById(R.id.tv_apply_time);
        this.applyDescText = (TextView) findViewById(R.id.tv_apply_desc);

        this.amountedTimeLayout = (ViewGroup) findViewById(R.id.ll_amounted_time);
        this.amountedTimeText = (TextView) findViewById(R.id.tv_amounted_time);

        this.transNoLayout = (ViewGroup) findViewById(R.id.ll_trans_no);
        this.transNoText = (TextView) findViewById(R.id.tv_trans_no);

        this.contactCsText = (TextView) findViewById(R.id.tv_contact_cs);
        this.contactCsText.setVisibility(View.GONE);
        this.contactCsText.setOnClickListener(this);

    }

    private void setListeners() {
        this.iconImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Each navigation case except contact service needs a loaded
        // billDetail because it reads a number from it.
        switch (v.getId()) {
            case R.id.tv_refund_record_money:
                if (billDetail != null && !Strings.isNullOrEmpty(billDetail.getPayNo())) {
                    // Uses the three-argument overload, so the pay number becomes the detail id of
                    // a new bill detail screen for the same account.
                    gotoActivity(getStartIntent(this, accountId, billDetail.getPayNo()));
                }
                break;
            case R.id.tv_original_order:
                if (billDetail != null && !Strings.isNullOrEmpty(billDetail.getVirtualAccount())) {
                    // Same pattern as the refund record: the virtual account value is opened as a
                    // detail id.
                    gotoActivity(getStartIntent(this, accountId, billDetail.getVirtualAccount()));
                }
                break;
            case R.id.tv_red_packet:
                if (billDetail != null) {
                    // Opens the red packet screen keyed by this entry's detail number.
                    gotoActivity(RedPacketsDetail.newIntent(this.getActivityContext(), billDetail.getDetailNo(), 0L));
                }
                break;
            case R.id.tv_contact_cs: {
                gotoActivity(new Intent(this.getActivityContext(), CustomServiceActivity.class));
                break;
            }
        }
    }

    private void loadBillDetail() {
        // The title spinner is hidden first thing in the callback, whatever the result.
        showTitleLoading();
        // Resets the loading view's state before each request, replacing any NO_NETWORK state a
        // previous failure set.
        loadingView.setLoadingState(HttpLoadingView.LoadingState.SUCCESS);
        WalletDetailRequest walletDetailRequest = new WalletDetailRequest();
        walletDetailRequest.setAccountId(this.accountId);
        // Example: with detailId empty, recordId set and reason null, the request carries recordId
        // and BillType.UNKNOWN's value; with detailId set, only accountId and detailId are sent.
        if (Strings.isNullOrEmpty(this.detailId)) {
            walletDetailRequest.setRecordId(this.recordId);
            walletDetailRequest.setReason(this.reason == null ? BillType.UNKNOWN.getValue() : this.reason.getValue());
        } else {
            walletDetailRequest.setDetailId(this.detailId);
        }
        MessageFacade.getInstance().sendMessage(response -> {
            hideTitleLoading();
            if (response.isSuccess()) {
                // The cast holds only for a successful response of this request.
                WalletFinancialGetDetailResponseData walletDetailResponseData = (WalletFinancialGetDetailResponseData) response;
                if (walletDetailResponseData.getDetail() != null) {
                    rootContainer.setVisibility(View.VISIBLE);
                    // Stored before binding so that the click handlers see the same entry that is
                    // on screen.
                    billDetail = walletDetailResponseData.getDetail();
                    bindBillDetail(walletDetailResponseData.getDetail());
                } else {
                    // A success with no detail hides the content with no message.
                    rootContainer.setVisibility(View.GONE);
                }
            } else {
                // A failure while offline switches the loading view to its no-network state, which
                // offers reload; any other failure shows the mapped error text as a toast. Either
                // way the content stays hidden.
                if (!NetworkUtils.isNetworkConnected()) {
                    loadingView.setLoadingState(HttpLoadingView.LoadingState.NO_NETWORK);
                } else {
                    ToastUtil.showToast(BillDetailActivity.this.getActivityContext(), ResponseErrors.getErrorMessage(BillDetailActivity.this, response));
                }
                rootContainer.setVisibility(View.GONE);
            }
        }, walletDetailRequest);

    }

    @Override
    public void onClickReload() {
        // A reload is sent only while connected; otherwise a toast is shown and the screen is left
        // as it is.
        if (NetworkUtils.isNetworkConnected()) {
            loadBillDetail();
        } else {
            showToast(R.string.http_load_failed);
        }
    }

    /**
     * Callers pass only a non-null detail. Every row is shown or hidden here from the status, so
     * repeated binds on the same views stay consistent.
     */
    private void bindBillDetail(final WalletFinancialDetail detail) {
        // 图标
        loadIcon(iconImage, detail);

        // 标题
        actionText.setText(AppUtils.getRecordTypeTitle(this.getActivityContext(), detail));


        // 金额
        if (detail.getAmount() > 0) {
            // A positive amount gets an explicit plus sign. For example, 500 shows as "+" followed
            // by formatMoney(500); zero and negative amounts are passed to formatMoney unchanged.
            amountText.setText("+" + AppUtils.formatMoney(detail.getAmount()));
        } else {
            amountText.setText(AppUtils.formatMoney(detail.getAmount()));
        }
        String payNo = detail.getPayNo();
        // The refund record row appears only when the pay number is non-empty; tapping its money
        // text opens the entry with that pay number.
        if (!Strings.isNullOrEmpty(payNo)) {
            refundRecordLayout.setVisibility(View.VISIBLE);
            refundRecordMoneyText.setText(getString(R.string.format_record_refund_money, AppUtils.formatMoney(detail.getFinishTime())));
            refundRecordTimeText.setText(DateUtils.formatMillis(detail.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            refundRecordLayout.setVisibility(View.GONE);
        }


        // The current state row is shown for every status, with a subtitle derived from the whole
        // detail.
        this.currentStateLayout.setVisibility(View.VISIBLE);
        this.currentStateText.setText(AppUtils.getRecordTypeSubtitle(this.getActivityContext(), detail));

        // The status int is converted once here; the groups below compare enum constants, while
        // loadIcon compares the raw ints.
        final BillType recordType = BillType.fromValue(detail.getStatus());
        // Red packet sent or received: shows the red packet link and the pay time row, formatted
        // with the same date pattern used by every time row on this screen.
        if (BillType.RED_PACKET_OUT == recordType || BillType.RED_PACKET_RECEIVE_IN == recordType) {
            redPacketLayout.setVisibility(View.VISIBLE);
            payTimeLayout.setVisibility(View.VISIBLE);
            payTimeText.setVisibility(View.VISIBLE);
            payTimeText.setText(DateUtils.formatMillis(detail.getBalance(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            redPacketLayout.setVisibility(View.GONE);
            payTimeLayout.setVisibility(View.GONE);
        }

        // Transfer sent or received: the remark row shows the order number only when it is
        // non-empty.
        if (BillType.TRANS_OUT == recordType || BillType.TRANS_RECEIVE_IN == recordType) {
            if (Strings.isNullOrEmpty(detail.getOrderNo())) {
                transRemarkLayout.setVisibility(View.GONE);
            } else {
                transRemarkLayout.setVisibility(View.VISIBLE);
                transRemarkText.setText(detail.getOrderNo());
            }

            transTimeLayout.setVisibility(View.VISIBLE);
            transTimeText.setText(DateUtils.formatMillis(detail.getBalance(), "yyyy-MM-dd HH:mm:ss"));

            // The receipt row needs both a positive create time and an empty pay number. For
            // example, createTime 0 hides it even when there is no pay number.
            if (detail.getCreateTime() > 0 && Strings.isNullOrEmpty(detail.getPayNo())) {
                receiptTimeLayout.setVisibility(View.VISIBLE);
                receiptTimeText.setText(DateUtils.formatMillis(detail.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            } else {
                receiptTimeLayout.setVisibility(View.GONE);
            }
        } else {
            transRemarkLayout.setVisibility(View.GONE);
            transTimeLayout.setVisibility(View.GONE);
            receiptTimeLayout.setVisibility(View.GONE);
        }

        // Refund-like types (failed withdrawal, rejected or timed-out transfer, timed-out red
        // packet) show the original order link and a refund time.
        if (BillType.CASH_FAILURE_IN == recordType || BillType.TRANS_REJECT_IN == recordType || BillType.TRANS_TIMEOUT_IN == recordType || BillType.RED_PACKET_TIMEOUT_IN == recordType) {
            originalOrderLayout.setVisibility(View.VISIBLE);
            refundTimeLayout.setVisibility(View.VISIBLE);
            refundTimeText.setText(DateUtils.formatMillis(detail.getBalance(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            originalOrderLayout.setVisibility(View.GONE);
            refundTimeLayout.setVisibility(View.GONE);
        }

        // Recharge: shows the absolute amount as the recharge money, the apply time with the
        // recharge caption, and hides all withdrawal rows.
        if (BillType.RECHARGE_IN == recordType) {
            rechargeMoneyText.setText(AppUtils.formatMoney(Math.abs(detail.getAmount())));
            applyTimeText.setText(DateUtils.formatMillis(detail.getBalance(), "yyyy-MM-dd HH:mm:ss"));
            applyDescText.setText(R.string.apply_time_recharge);
            withdrawalMoneyLayout.setVisibility(View.GONE);
            withdrawalBankLayout.setVisibility(View.GONE);
            withdrawalTypeLayout.setVisibility(View.GONE);
            serviceFeeLayout.setVisibility(View.GONE);
            rechargeMoneyLayout.setVisibility(View.VISIBLE);
            applyTimeLayout.setVisibility(View.VISIBLE);

            // The amounted time row needs a positive create time; zero hides it.
            if (detail.getCreateTime() > 0) {
                amountedTimeLayout.setVisibility(View.VISIBLE);
                amountedTimeText.setText(DateUtils.formatMillis(detail.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            } else {
                amountedTimeLayout.setVisibility(View.GONE);
            }

        } else if (BillType.CASH_OUT == recordType) {
            // The withdrawal-type row is not set in this branch. It keeps whatever
            // visibility it already had.
            rechargeMoneyLayout.setVisibility(View.GONE);
            // Withdrawal: shows the absolute amount, the fee from getBalanceAfter and the apply
            // time with the withdrawal caption.
            withdrawalMoneyLayout.setVisibility(View.VISIBLE);
            withdrawMoneyText.setText(AppUtils.formatMoney(Math.abs(detail.getAmount())));

            serviceFeeLayout.setVisibility(View.VISIBLE);
            serviceFeeText.setText(AppUtils.formatMoney(detail.getBalanceAfter()));

            applyTimeLayout.setVisibility(View.VISIBLE);
            applyTimeText.setText(DateUtils.formatMillis(detail.getBalance(), "yyyy-MM-dd HH:mm:ss"));
            applyDescText.setText(R.string.apply_time_withdraw);

            // 银行
            String bankName = detail.getNote();
            // Keeps only the last four characters of the note when it is longer than four. For
            // example, "6222021234" gives "1234", so the row reads the status text followed by
            // "(1234)"; a note of four or fewer characters is kept whole.
            String bankNameBack = bankName != null && bankName.length() > 4 ? bankName.substring(bankName.length() - 4) : bankName;
            String bankContent = detail.getStatusText() + "(" + bankNameBack + ")";
            withdrawalBankLayout.setVisibility(View.VISIBLE);
            withdrawBankText.setText(bankContent);

            if (detail.getCreateTime() > 0) {
                amountedTimeLayout.setVisibility(View.VISIBLE);
                amountedTimeText.setText(DateUtils.formatMillis(detail.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            } else {
                amountedTimeLayout.setVisibility(View.GONE);
            }

        } else {
            // Any other type hides every recharge and withdrawal row, including apply and amounted
            // time.
            rechargeMoneyLayout.setVisibility(View.GONE);
            withdrawalMoneyLayout.setVisibility(View.GONE);
            withdrawalBankLayout.setVisibility(View.GONE);
            withdrawalTypeLayout.setVisibility(View.GONE);
            serviceFeeLayout.setVisibility(View.GONE);
            applyTimeLayout.setVisibility(View.GONE);
            amountedTimeLayout.setVisibility(View.GONE);
        }


        // contactCsText
        if (BillType.CASH_FAILURE_IN == recordType || BillType.GAME_CASH_IN == recordType) {
            // For a failed withdrawal the contact text is shown with the contact_cs string;
            // tapping it opens CustomServiceActivity.
            contactCsText.setVisibility(View.VISIBLE);
            if (BillType.GAME_CASH_IN == recordType) {
                contactCsText.setText(R.string.contact_play_cs);
                contactCsText.setVisibility(View.GONE);
            } else {
                contactCsText.setText(R.string.contact_cs);
            }
        } else {
            contactCsText.setVisibility(View.GONE);
        }

        // The transaction number row is shown for every status and holds the detail number.
        transNoLayout.setVisibility(View.VISIBLE);
        transNoText.setText(detail.getDetailNo());
    }

    /**
     * Picks the icon by raw status value: the three red packet statuses get the red packet
     * drawable, and recharge, withdrawal, pending recharge and virtual number purchase get the
     * balance drawable. Every other status loads a remote image from the URL resolved from the
     * counterparty name, passing the bank name alongside.
     */
    private void loadIcon(CustomRoundImage iconImage, WalletFinancialDetail detail) {
        int statusCode = detail.getStatus();
        if (BillType.RED_PACKET_OUT.getValue() == statusCode || BillType.RED_PACKET_RECEIVE_IN.getValue() == statusCode || BillType.RED_PACKET_TIMEOUT_IN.getValue() == statusCode) {
            iconImage.setImageResource(R.drawable.wallet_icon_redpacket);
        } else if (BillType.RECHARGE_IN.getValue() == statusCode || BillType.CASH_OUT.getValue() == statusCode || BillType.RECHARGE_WAIT.getValue() == statusCode || BillType.BUY_VIRTUAL_NUMBER_OUT.getValue() == statusCode) {
            iconImage.setImageResource(R.drawable.wallet_icon_bigbalance);
        } else {
            iconImage.loadUrlWithName(NetUtils.resolveUrl(detail.getCounterpartyName()), detail.getBankName());
        }
    }

    /**
     * Called when the running screen receives a new launch intent. The views and listeners from
     * onCreate are reused, and the new extras replace the lookup fields before the reload; the
     * bind then resets the rows for the new entry.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
        loadBillDetail();
    }
}
