/*
 * Shows one bound bank card with its number masked and lets the user unbind it from the top-bar
 * button. getStartIntent packs the card fields into extras, parseIntentExtras reads them back into
 * fields, and onViewBound displays them. The right button opens a confirmation dialog whose OK
 * button sends the unbind request.
 */
package com.dorlavo.im.setting.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.MessageFacade;
import com.lanvevo.core.open.platform.http.model.request.wallet.CardQueryParams;
import com.dorlavo.im.R;
import com.dorlavo.im.dialog.RoundOkCancelDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.widget.image.CustomRoundImage;

public class CardDetailActivity extends ShanLiaoActivityWithCreate {

    private CustomRoundImage iconView;
    private TextView nameView, numberView;


    private String bankCardName;
    private String bankCardNum;
    /**
     * Defaults to 0 when the extra is missing and is sent unchanged in the unbind request.
     */
    private int bankCardId;
    private String bankCardIcon;
    private RoundOkCancelDialog unbindDialog;

    /**
     * The extra keys here must match those read in parseIntentExtras.
     */
    public static Intent getStartIntent(Context context, String bankCardName, String bankCardNum, String bankCardIcon, int bankCardId) {
        Intent intent = new Intent(context, CardDetailActivity.class);
        intent.putExtra("bank_card_name", bankCardName);
        intent.putExtra("bank_card_num", bankCardNum);
        intent.putExtra("bank_card_icon", bankCardIcon);
        intent.putExtra("bank_card_id", bankCardId);
        return intent;
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
        bankCardName = getIntent().getStringExtra("bank_card_name");
        bankCardId = getIntent().getIntExtra("bank_card_id", 0);
        bankCardNum = getIntent().getStringExtra("bank_card_num");
        bankCardIcon = getIntent().getStringExtra("bank_card_icon");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_detail);
        setShanliaoTitle(R.string.my_credit_cart);
        setRightButtonType(R.drawable.ml_top_bar_more);
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        iconView = findViewById(R.id.iv_bank_card_icon);
        nameView = findViewById(R.id.tv_bank_card_name);
        numberView = findViewById(R.id.tv_bank_card_id);
        // Relies on the fields that parseIntentExtras has filled.
        nameView.setText(bankCardName);
        iconView.loadUrl(bankCardIcon);
        // Only the masked form is displayed; the full number stays in the field for the unbind
        // request.
        numberView.setText(AppUtils.maskMiddleCharacters(bankCardNum));
    }

    @Override
    protected void onRightButtonClick() {
        restoreFragmentState();
    }

    private void restoreFragmentState() {
        // The dialog is built on first use and reused afterwards, so its listeners are attached
        // only once.
        if (unbindDialog == null) {
            unbindDialog = new RoundOkCancelDialog(this);
            unbindDialog.setMessageText(this.getString(R.string.card_detail_unbind_card));
            unbindDialog.setPositiveButton(this.getString(R.string.ok),
                    new RoundOkCancelDialog.OnPositiveClickListener() {
                        @Override
                        public void onPositive(RoundOkCancelDialog dialog) {
                            unbindCard();
                        }
                    });
            unbindDialog.setCancelButton(this.getString(R.string.cancel),
                    new RoundOkCancelDialog.OnCancelClickListener() {
                        @Override
                        public void onCancel(RoundOkCancelDialog dialog) {
                            // Cancel only closes the dialog, which stays cached for the next tap.
                            unbindDialog.dismiss();
                        }
                    });
        }
        unbindDialog.show();

    }


    /**
     * The loading dialog closes on any response. The screen closes only on success; a failed
     * response shows its error and leaves the screen open to try again.
     */
    private void unbindCard() {
        LoadingDialogHelper.showDialog(this, true);
        // The account id falls back to "1" when the preference is unset.
        String accountId = (String) LanguagePrefs.getPreference(this, "account_id", "1");
        // The reply is handled on the UI thread, where finish and showToast are called.
        MessageFacade.getInstance().sendMessage(response -> ThreadUtils.runOnUiThread(() -> {
            LoadingDialogHelper.dismissDialog();
            if (response.isSuccess()) {
                finish();
            } else {
                showToast(ResponseErrors.getErrorMessage(this, response));
            }
        }), new CardQueryParams(accountId, bankCardId, bankCardNum));
    }
}
