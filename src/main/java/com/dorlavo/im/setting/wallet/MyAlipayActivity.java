/*
 * Lists the user's Alipay accounts and lets the user add or delete one, or pick one in select
 * mode. onCreate runs initViews before restoreFragmentState because the load callback clears and
 * refills the list and adapter that initViews creates. The server returns all payment entries, and
 * only those whose payer is "alipay" are kept. Adding appends the entry returned by
 * CreateAlipayActivity without reloading. Deleting asks for confirmation, sends the delete request
 * and removes the row by its saved position.
 */
package com.dorlavo.im.setting.wallet;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lanvevo.android.util.ActivityUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.MessageFacade;
import com.lanvevo.core.open.platform.http.model.request.wallet.CardQueryParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.KeyValue;
import com.lanvevo.wallet.response.TransactionDetailData;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.dialog.RoundOkCancelDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.adapter.BankCardAdapter;
import com.dorlavo.im.setting.wallet.utils.ConfirmCancelDialog;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class MyAlipayActivity extends ShanLiaoActivityWithCreate implements View.OnClickListener, BankCardAdapter.OnCardActionListener, ConfirmCancelDialog.ConfirmCancelListener {
    public static final int ADDBANKREQUEST = 12;
    public static final String BANK = "bank";

    private ListView listView;
    private EmptyView emptyView;

    /**
     * Backing list shared with the adapter; it is only cleared and refilled in place, so the
     * adapter always sees the current rows.
     */
    private List<TransactionDetailData.TransactionItem> bankCards;
    private BankCardAdapter adapter;
    private RoundOkCancelDialog deleteDialog;
    private TransactionDetailData response;
    /**
     * Set from the bank_card_id extra; when true, tapping a row returns that row to the caller.
     */
    private boolean selectMode;
    /**
     * Row picked in delete() and read by onConfirm() both for the request and for the removal.
     */
    private int deletePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bankcard);
        this.setRightButtonType(R.drawable.common_add);
        setShanliaoTitle(this.getActivityContext().getResources().getString(R.string.alipay_acount));
        onStartInit();
        initViews();
        restoreFragmentState();
    }

    @Override
    protected void onRightButtonClick() {
        gotoActivityForResult(new Intent(this, CreateAlipayActivity.class), ADDBANKREQUEST);
    }

    private void restoreFragmentState() {
        response = new TransactionDetailData();
        if (getIntent() != null) {
            selectMode = getIntent().getBooleanExtra("bank_card_id", false);
        }
        loadAlipayAccounts();
    }


    /**
     * 获取支付宝账号
     */
    private void loadAlipayAccounts() {
        // Reads account_id with an empty default, while onConfirm reads the same key with a
        // default of "1".
        String account_id = (String) LanguagePrefs.getPreference(this, "account_id", "");
        LoadingDialog.show(this);
        MessageFacade.getInstance().sendMessage(result -> ThreadUtils.runOnUiThread(() -> {
            LoadingDialog.dismiss();
            if (result.isSuccess()) {
                response = (TransactionDetailData) result;
                List<TransactionDetailData.TransactionItem> items = response.getItems();
                bankCards.clear();
                // Filters the reply: for entries with payers "alipay", "bank" and "alipay", two
                // rows are kept. A non-empty result redraws the list, and an empty one shows the
                // no-Alipay hint. A failed request shows the no-network hint and icon.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getPayer().equals("alipay")) {
                        bankCards.add(items.get(i));
                    }
                }
                if (bankCards.size() > 0) {
                    adapter.notifyDataSetChanged();
                    emptyView.setShowEmpty(false);
                } else {
                    emptyView.setShowEmpty(true);
                    emptyView.setEmptyHintText(getString(R.string.no_alipay));
                }
            } else {
                emptyView.setShowEmpty(true);
                emptyView.setEmptyHintText(R.string.no_network);
                emptyView.setEmptyIcon(R.drawable.ml_no_network);
            }
        }), new KeyValue(account_id, "alipay"));

    }

    private void initViews() {
        deleteDialog = new RoundOkCancelDialog(this);
        // Color 0 gives the dialog window a fully transparent background.
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        deleteDialog.setMessageText(getString(R.string.confirm_to_delete));

        emptyView = findViewById(R.id.evView);
        // These hint and icon values are the defaults until the first reply replaces them.
        emptyView.setEmptyHintText(getString(R.string.search_chat_record_no_result));
        emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);
        listView = findViewById(R.id.lv_bank_card);
        bankCards = new ArrayList<>();
        adapter = new BankCardAdapter(bankCards, this);
        adapter.setOnCardActionListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                gotoActivityForResult(new Intent(this, CreateAlipayActivity.class), ADDBANKREQUEST);
                break;
            case R.id.iv_back:
                if (!ActivityUtils.isActivityFinishing(this)) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADDBANKREQUEST:
                    // The new account comes back under the bankname extra and is appended as it
                    // is, so the list updates without a new request.
                    bankCards.add((TransactionDetailData.TransactionItem) data.getSerializableExtra("bankname"));
                    adapter.notifyDataSetChanged();
                    emptyView.setShowEmpty(false);
                    break;
            }
        }
    }

    @Override
    public void onConfirm() {
        LoadingDialogHelper.showDialog(this, true);
        // The request carries the saved row's order number, cast to int, and its channel; these
        // are read when the request is built, before the row is removed.
        String account_id = (String) LanguagePrefs.getPreference(this, "account_id", "1");
        deleteDialog.dismiss();
        MessageFacade.getInstance().sendMessage(result -> {
            if (!result.isSuccess()) {
                ThreadUtils.runOnUiThread(() -> {
                    LoadingDialogHelper.dismissDialog();
                    showToast(ResponseErrors.getErrorMessage(this, result));
                });
            } else {
                ThreadUtils.runOnUiThread(() -> {
                    LoadingDialogHelper.dismissDialog();
                    // The row is removed only on success, by the position saved in delete(). A
                    // failed request leaves the list unchanged.
                    bankCards.remove(deletePosition);
                    adapter.notifyDataSetChanged();
                    if (bankCards.size() == 0) {
                        emptyView.setShowEmpty(true);
                        emptyView.setEmptyHintText(getString(R.string.no_alipay));
                    }
                });
            }
        }, new CardQueryParams(account_id, (int) bankCards.get(deletePosition).getOrderNo(), bankCards.get(deletePosition).getChannel()));
    }

    @Override
    public void onCancel() {
        deleteDialog.cancel();
    }

    @Override
    public void delete(int position) {
        // The row is kept in a field rather than passed along, so onConfirm reads whatever
        // delete() stored last. The confirm button calls onConfirm, and the cancel button only
        // dismisses the dialog.
        deletePosition = position;
        deleteDialog.setPositiveButton(getString(R.string.ok), new RoundOkCancelDialog.OnPositiveClickListener() {
            @Override
            public void onPositive(RoundOkCancelDialog dialog) {
                MyAlipayActivity.this.onConfirm();
            }
        });
        deleteDialog.setCancelButton(getString(R.string.cancel), (RoundOkCancelDialog.OnCancelClickListener) dialog -> dialog.dismiss());
        deleteDialog.show();
    }

    @Override
    public void check(int position) {
        // Outside select mode a tap does nothing. In select mode the chosen entry goes back under
        // the bankname extra, the same key used for added accounts.
        if (selectMode) {
            TransactionDetailData.TransactionItem bankCard = bankCards.get(position);
            Intent intent = new Intent();
            intent.putExtra("bankname", bankCard);
            setResult(RESULT_OK, intent);
            if (!ActivityUtils.isActivityFinishing(this)) {
                finish();
            }
        }
    }
}
