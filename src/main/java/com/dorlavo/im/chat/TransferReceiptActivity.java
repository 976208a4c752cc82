/*
 * Shows the details of one chat transfer and lets its receiver accept it. onCreate reads the
 * transfer and the other user's name from the intent, wires the receipt button, then renders
 * everything through showContent. showContent sets the status text and decides whether the receipt
 * button is visible. receive sends the receipt request behind a loading dialog, and on success
 * marks the transfer received locally and calls showContent again.
 */
package com.dorlavo.im.chat;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.content.TransferCreateContent;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.core.open.platform.http.model.request.wallet.TransReceiptParams;
import com.lanvevo.f.sync.RequestDispatcher;

/**
 * A transfer of the chat: its amount, the other user and its state (the codes the transfer cell
 * shows). A transfer still waiting (101) whose receiver is the current user can be received here,
 * which acknowledges it ("ack" 1) with the wallet's receipt request.
 */
public class TransferReceiptActivity extends ShanLiaoActivityWithBack {

    private TransferCreateContent content;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ml_activity_transfer_receipt);
        // The content comes from the intent as a Serializable; showContent and receive use it
        // without a null check, so every caller must supply this extra.
        content = (TransferCreateContent) getIntent().getSerializableExtra("EXTRA_MESSAGE_CONTENT");
        userName = getIntent().getStringExtra("EXTRA_TO_USER_NAME");
        // The listener is attached before showContent runs, and showContent sets the button's
        // visibility, so a click reaches receive only while the status is 101 and the receiver is
        // the current user.
        findViewById(R.id.btnReceipt).setOnClickListener(v -> receive());
        showContent();
    }

    private void showContent() {
        ((TextView) findViewById(R.id.tvName)).setText(String.format(getString(R.string.transfer_to_user_name), userName));
        ((TextView) findViewById(R.id.tvAmount)).setText(FormatUtil.formatPrice(content.getAmount()));
        TextView statusText = findViewById(R.id.tvStatus);
        // toMe compares the transfer's receiver id with the current user id. For example, status
        // 102 with toMe shows transfer_successed, and status 102 otherwise shows
        // transfer_been_reveived.
        boolean toMe = content.getUserId() == ChatHistoryStore.getInstance().getCurrentUserId();
        switch (content.getStatus()) {
            case 6:
                statusText.setText(R.string.transfer_error_back);
                break;
            case 101:
                statusText.setText(R.string.wait_receipt);
                break;
            case 102:
                statusText.setText(toMe ? R.string.transfer_successed : R.string.transfer_been_reveived);
                break;
            case 103:
                statusText.setText(R.string.transfer_been_refused);
                break;
            case 104:
                statusText.setText(R.string.transfer_timeout);
                break;
            case 105:
                statusText.setText(R.string.transfer_error);
                break;
            default:
                statusText.setText(R.string.review_detail);
                break;
        }
        Button receiptButton = findViewById(R.id.btnReceipt);
        // For status 101 with toMe, the button is VISIBLE. For status 102 it is GONE, which is how
        // a successful receipt hides the button once showContent runs again.
        receiptButton.setVisibility(content.getStatus() == 101 && toMe ? View.VISIBLE : View.GONE);
    }

    /** Receives the transfer; on success it shows as received. */
    private void receive() {
        // The account id comes from preferences with "0" as the default; the device uuid falls
        // back to LanguagePrefs' device id when AppPreferences has none.
        String accountId = (String) LanguagePrefs.getPreference(this, "account_id", "0");
        String uuid = AppPreferences.getDeviceUuid();
        if (uuid == null) {
            uuid = LanguagePrefs.getDeviceId(this);
        }
        // The dialog is not cancelable, and it is dismissed only inside the response callback
        // below.
        LoadingDialogHelper.showDialog(this, false);
        TransReceiptParams params = new TransReceiptParams(accountId, String.valueOf(content.getFromUserId()),
                uuid, Build.MODEL, content.getTransNo(), 1);
        RequestDispatcher.getInstance().getTransReceipt(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                // The response handling is posted to the UI thread because it touches the dialog
                // and the views.
                ThreadUtils.runOnUiThread(() -> {
                    LoadingDialogHelper.dismissDialog();
                    if (message.isSuccess()) {
                        // The status is set to 102 locally rather than reloaded, then showContent
                        // redraws the text and hides the button.
                        content.setStatus(102);
                        showContent();
                    } else {
                        ToastUtil.showToast(TransferReceiptActivity.this,
                                ResponseErrors.getErrorMessage(TransferReceiptActivity.this, message));
                    }
                });
            }
        }, params);
    }
}
