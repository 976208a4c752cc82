/*
 * Shows the user's bank cards as a list and lets them add, delete or pick one. The list comes from
 * MessageFacade.sendMessage, called with the stored account id and a "bank" key, and only items
 * whose payer equals "bank" are kept. The plus button opens AddBankActivity with request code 14,
 * and the item it returns is appended locally. A delete tap saves the position and opens a
 * confirmation dialog, and a successful server reply removes that position. With boolean extra
 * "bank_card_id" set to true, tapping a card returns it to the caller instead of opening
 * CardDetailActivity, and every onRestart reloads the whole list.
 */
package com.dorlavo.im.setting.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

/**
 * Takes card taps and deletes from BankCardAdapter. onConfirm and onCancel are also reached from
 * the RoundOkCancelDialog buttons that delete() wires up.
 */
public class MyBankCardActivity extends ShanLiaoActivityWithCreate implements BankCardAdapter.OnCardActionListener, ConfirmCancelDialog.ConfirmCancelListener {
    private ListView listView;
    private BankCardAdapter adapter;
    /**
     * Backing list handed to the adapter in initViews. It is cleared and refilled in place,
     * because a new list object would not be seen by the adapter.
     */
    private List<TransactionDetailData.TransactionItem> bankCards;
    private TransactionDetailData bankCardData;
    private EmptyView emptyView;
    /**
     * True only when the "bank_card_id" extra is true, and decides whether check() returns the
     * card or opens its details.
     */
    private boolean pickMode;
    private RoundOkCancelDialog confirmDialog;
    /**
     * Index saved by delete(). deleteBankCard reads it once to build the request and again in the
     * success callback to remove the item.
     */
    private int deletePosition;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, MyBankCardActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bankcard);
        setRightButtonType(R.drawable.common_add);
        setShanliaoTitle(getActivityContext().getResources().getString(R.string.my_bank_card));
        initTitleBar();
        // Must run before setAdapterListener and initPageData, which use the adapter, bankCards
        // and emptyView created here.
        initViews();
        setAdapterListener();
        initPageData();
    }

    @Override
    protected void onRightButtonClick() {
        Intent intent = new Intent(AddBankActivity.getStartIntent(MyBankCardActivity.this));
        // Request code 14 is the one onActivityResult matches to append the new card.
        gotoActivityForResult(intent, 14);
    }

    /**
     * 加载已添加银行卡数据
     */
    private void initPageData() {
        // Empty placeholder that a successful response replaces.
        bankCardData = new TransactionDetailData();
        Intent intent = getIntent();
        if (intent != null) {
            pickMode = getIntent().getBooleanExtra("bank_card_id", false);
        }
        loadBankCards();
    }

    private void loadBankCards() {
        // The account id defaults to "" here, while deleteBankCard uses "1" as its default.
        String accountId = (String) LanguagePrefs.getPreference(MyBankCardActivity.this, "account_id", "");
        LoadingDialog.showLoading(this);
        MessageFacade.getInstance().sendMessage(respone -> {
            // Every list and view change is posted to the UI thread, so the response callback does
            // not touch views directly.
            ThreadUtils.runOnUiThread(() -> {
                LoadingDialog.hideLoading();
                if (respone.isSuccess()) {
                    bankCardData = (TransactionDetailData) respone;
                    List<TransactionDetailData.TransactionItem> cardList = bankCardData.getItems();
                    // The list is cleared and refilled in place. For example, items with payers
                    // "bank", "card", "bank" leave two entries.
                    bankCards.clear();
                    for (int i = 0; i < cardList.size(); i++) {
                        if (cardList.get(i).getPayer().equals("bank")) {
                            bankCards.add(cardList.get(i));
                        }
                    }
                    // The adapter is notified only in the non-empty branch. When there are no
                    // cards, only the empty view is switched to the no-card hint and icon.
                    if (bankCards.size() > 0) {
                        emptyView.setShowEmpty(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        emptyView.setShowEmpty(true);
                        emptyView.setEmptyHintText(R.string.no_bank_card);
                        emptyView.setEmptyIcon(R.drawable.ml_no_my_bank_card);
                    }
                } else {
                    emptyView.setShowEmpty(true);
                    emptyView.setEmptyHintText(R.string.no_network);
                    emptyView.setEmptyIcon(R.drawable.ml_no_network);
                }

            });

        }, new KeyValue(accountId, "bank"));

    }

    private void setAdapterListener() {
        adapter.setOnCardActionListener(this);
    }

    private void initViews() {
        confirmDialog = new RoundOkCancelDialog(this);
        confirmDialog.setMessageText(getString(R.string.confirm_to_delete));
        // Replaces the dialog window background with a fully transparent colour.
        confirmDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(0));
        emptyView = (EmptyView) findViewById(R.id.evView);
        emptyView.setEmptyHintText(getString(R.string.no_bank_card));
        emptyView.setEmptyIcon(R.drawable.ml_no_my_bank_card);
        listView = (ListView) findViewById(R.id.lv_bank_card);
        bankCards = new ArrayList<>();
        adapter = new BankCardAdapter(bankCards, this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 14:
                    // AddBankActivity returns the new card in the "bankname" extra, and it is
                    // appended without asking the server again.
                    TransactionDetailData.TransactionItem bankInfo = (TransactionDetailData.TransactionItem) data.getSerializableExtra("bankname");
                    bankCards.add(bankInfo);
                    adapter.notifyDataSetChanged();
                    emptyView.setShowEmpty(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onConfirm() {
        // Reached through the dialog's OK button set up in delete().
        deleteBankCard();
    }

    private void deleteBankCard() {
        LoadingDialogHelper.showDialog(this,true);
        String accountId = (String) LanguagePrefs.getPreference(MyBankCardActivity.this, "account_id", "1");
        // The confirmation closes before the request goes out, and the loading dialog covers the
        // wait.
        confirmDialog.dismiss();
        MessageFacade.getInstance().sendMessage(response -> {
            // On failure the list stays unchanged; the loading dialog closes and the error shows.
            if (!response.isSuccess()) {
                ThreadUtils.runOnUiThread(() -> {
                    LoadingDialogHelper.dismissDialog();
                    showToast(ResponseErrors.getErrorMessage(this, response));
                });
            } else {
                ThreadUtils.runOnUiThread(() -> {
                    LoadingDialogHelper.dismissDialog();
                    // Removes by the saved index, so it depends on deletePosition still pointing
                    // at the deleted card when the reply arrives.
                    bankCards.remove(deletePosition);
                    adapter.notifyDataSetChanged();
                    // Switches back to the no-card state only when the last card has been removed.
                    if (bankCards.size() == 0) {
                        emptyView.setShowEmpty(true);
                        emptyView.setEmptyHintText(R.string.no_bank_card);
                        emptyView.setEmptyIcon(R.drawable.ml_no_my_bank_card);
                    }
                });
            }
        }, new CardQueryParams(accountId,(int)bankCards.get(deletePosition).getOrderNo(), bankCards.get(deletePosition).getChannel()));
    }

    @Override
    public void onCancel() {
        confirmDialog.cancel();
    }

    @Override
    public void delete(int position) {
        deletePosition = position;
        // Both listeners are set again on each delete and send control back to this activity's
        // onConfirm and onCancel.
        confirmDialog.setPositiveButton(getString(R.string.ok),
                new RoundOkCancelDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositive(RoundOkCancelDialog roundOkCancelDialog) {
                            MyBankCardActivity.this.onConfirm();
                    }
                });
        confirmDialog.setCancelButton(getString(R.string.cancel),
                new RoundOkCancelDialog.OnCancelClickListener() {
                    @Override
                    public void onCancel(RoundOkCancelDialog roundOkCancelDialog) {
                            MyBankCardActivity.this.onCancel();
                    }
                });
        confirmDialog.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads whenever the screen returns from the background. Once this request succeeds it
        // replaces the list, including any card appended in onActivityResult.
        loadBankCards();
    }

    @Override
    public void check(int position) {
        TransactionDetailData.TransactionItem bankInfo = bankCards.get(position);
        // In pick mode the tapped card goes back under "bankname" with RESULT_OK. finish() is
        // skipped if the activity is already finishing.
        if (pickMode) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("bankname", bankInfo);
            setResult(RESULT_OK, returnIntent);
            if (!ActivityUtils.isActivityFinishing(MyBankCardActivity.this)) {
                finish();
            }
        } else {
            // Otherwise opens the card details with the channel number, channel, display name and
            // the order number cast to int.
            gotoActivity(CardDetailActivity.getStartIntent(MyBankCardActivity.this, bankInfo.getChannelNo(), bankInfo.getChannel(), bankInfo.getDisplayName(), (int)bankInfo.getOrderNo()));
        }
    }

}
