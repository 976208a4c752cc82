/*
 * Screen shown while a bound email address waits for activation: it lets the user resend the
 * activation mail or cancel the binding, and it closes itself when a session update reports the
 * binding. Each server action shows a loading dialog, goes through RequestDispatcher, and hides
 * the dialog in its MessageListener before acting on the result. BindStatusListener, supplied
 * through createLoaderConfig, sets RESULT_OK and finishes when an update carries an owner hint.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.c.c.a.updates.ItemChangeBundle;
import com.lanvevo.f.o.a.c.c.a.updates.ItemDescriptor;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateSnapshot;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.dialog.RoundCancelNoTitleDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.dialog.OkDialog;

public class ActiveEmailActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {

    @Override
    public void onBackPressed() {
        // Back always returns to PrivacySecurityActivity; FLAG_ACTIVITY_CLEAR_TOP removes the
        // activities above an existing instance of it instead of stacking a new copy on top.
        Intent intent = new Intent(this, PrivacySecurityActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        gotoActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_email);
        // This only wires the click handlers and fills in the first-step text with the bound
        // email address.
        bindViews();
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.wait_to_active);
    }

    private void bindViews() {
        TextView tvResend = (TextView) findViewById(R.id.tvResendEmail);
        TextView tvCancel = (TextView) findViewById(R.id.tvCancelBind);
        TextView tvFirstStep = (TextView) findViewById(R.id.tvFirstStep);

        // Each view is null-checked, so a layout that lacks one of them simply leaves that feature
        // out.
        if (tvResend != null) {
            tvResend.setOnClickListener(this);
        }

        if (tvCancel != null) {
            tvCancel.setOnClickListener(this);
        }

        if (tvFirstStep != null) {
            // The format string receives the email stored in ChatHistoryStore as its argument.
            tvFirstStep.setText(String.format(getString(R.string.bind_email_tips_first), ChatHistoryStore.getInstance().getEmail()));
        }
    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.tvResendEmail:
                resendEmail();
                return;
            case R.id.tvCancelBind:
                final CommonDialog cancelDialog = new CommonDialog(this);
                // A fully transparent window background, so only the dialog's content is drawn.
                ColorDrawable localColorDrawable = new ColorDrawable(0x00000000);
                cancelDialog.getWindow().setBackgroundDrawable(localColorDrawable);
                cancelDialog.setTitle(getString(R.string.dialog_title_cancel_bind));
                cancelDialog.setMessage(getString(R.string.confirm_cancel_bind_text));
                cancelDialog.setConfirmButton(getString(R.string.cancel_bind_temp), new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        // Confirming starts the unbind request.
                        cancelEmailBinding();
                    }
                });
                cancelDialog.setCancelButton(getString(R.string.cancel), dialog -> dialog.dismiss());
                cancelDialog.show();
                return;
        }
    }

    private void cancelEmailBinding() {
        LoadingDialog.showLoading(this);
        RequestDispatcher.getInstance().buildDeleteRequest(new MessageListener() {
            @Override
            public void onMessage(BaseMessage paramBaseMessage1) {
                LoadingDialog.hideLoading();
                // The screen finishes whether or not the delete succeeds; a failure only shows a
                // toast first.
                if (paramBaseMessage1.isSuccess()) {
                    finish();
                } else {
                    paramBaseMessage1.getResult();
                    ToastUtil.showToastResource(ActiveEmailActivity.this, R.string.error_had_bind_pwd);
                    finish();
                }
            }

        });
    }

    private void resendEmail() {
        LoadingDialog.showLoading(this);
        RequestDispatcher.getInstance().buildSimpleRequest(new MessageListener() {
            @Override
            public void onMessage(BaseMessage resultMsg) {
                LoadingDialog.hideLoading();
                if (resultMsg.isSuccess()) {
                    showResendDialog();

                } else {
                    // Two result codes get their own messages, a toast or an OkDialog; every other
                    // code goes to ResponseErrors.showErrorMessage.
                    switch (resultMsg.getResult()) {
                        case 2053:
                            ToastUtil.showToastResource(ActiveEmailActivity.this, R.string.error_unset_activation_email);
                            break;
                        case 2056: {
                            OkDialog localOkDialog1 = new OkDialog(ActiveEmailActivity.this);
                            localOkDialog1.setMessageRes(R.string.too_frequent_to_try);
                            localOkDialog1.show();
                            break;
                        }
                        default:
                            ResponseErrors.showErrorMessage(ActiveEmailActivity.this, resultMsg);
                            break;
                    }
                }
            }

        });

    }

    private void showResendDialog() {
        RoundCancelNoTitleDialog resendDialog = new RoundCancelNoTitleDialog(ActiveEmailActivity.this);
        ColorDrawable dialogWindowBgDrawable = new ColorDrawable(0x00000000);
        resendDialog.getWindow().setBackgroundDrawable(dialogWindowBgDrawable);
        // The message names the stored email address, and the dialog's only button dismisses it.
        resendDialog.setMessageText(String.format(ActiveEmailActivity.this.getString(R.string.active_email_dialog_tips), ChatHistoryStore.getInstance().getEmail()));
        resendDialog.setCancelButton(getString(R.string.cancel), dialog -> {
                    dialog.dismiss();
                }

        );
        resendDialog.show();
    }

    private class BindStatusListener extends AbstractSessionHandler {
        @Override
        public void onUpdateSnapshot(UpdateSnapshot paramSnapshot) {
            // Finishes only when the header, its owner and the owner's hint are all present; if
            // any of them is missing, the screen stays open.
            Optional<ItemChangeBundle> optionBundle = paramSnapshot.getHeader();
            if (optionBundle.isPresent() && optionBundle.get().getOwner().isPresent()) {
                ItemDescriptor owner = optionBundle.get().getOwner().get();
                if (owner.getHint().isPresent()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }
    }

    @Override
    protected ChatPacketHandler createLoaderConfig() {
        return new BindStatusListener();
    }


}
