/*
 * Attaches an email address to the account and then waits for it to be confirmed. There are two
 * modes: BIND shows an input field whose address is checked and sent by sendBindEmail, and ACTIVE
 * shows a waiting page with a 180-second resend countdown. The countdown runs by countdownRunnable
 * re-posting itself through ThreadUtils. The extras from newIntent pick the starting mode in
 * parseIntent; when needBindEmail is false, the stored email is loaded and ACTIVE is shown at
 * once. Confirmation arrives through the session handler from createLoaderConfig, whose
 * onUserInfoChanged compares the account's email with the one seen at start and closes the screen
 * after a success message.
 */
package com.dorlavo.im.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.o.a.b.b.b.entity.PhoneNumberHolder;
import com.lanvevo.f.o.a.b.b.a.state.AdHolder;
import com.lanvevo.f.o.a.b.b.a.state.ItemSource;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.myself.privacysecurit.BindingEmailActivity;
import com.dorlavo.im.setting.myself.privacysecurit.CreateGestureActivity;
import com.dorlavo.im.utils.AccountValidator;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.dialog.OkDialog;
import com.dorlavo.im.widget.view.ProgressTextButton;

public class BindEmailActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {
    LinearLayout stepBindLayout;
    EditText emailEdit;
    ProgressTextButton bindButton;
    LinearLayout stepActiveLayout;
    TextView resendButton;
    TextView promptText;
    TextView descText;
    boolean isCounting;
    final int countdownTotal = 180;
    /**
     * Seconds left before resending is allowed; counts down from countdownTotal and is reset to it
     * once the countdown ends.
     */
    int countdown = 180;
    private boolean needBindEmail = true;
    private BindEmailActivity.BindMode mode;
    private String email;
    private String activePassword;
    private TextView resultText;
    private ImageView resultIcon;
    private LinearLayout resultLayout;
    /**
     * Set only when the screen starts in ACTIVE mode; onUserInfoChanged compares the account's
     * current email against it to detect a new binding.
     */
    private String originalEmail;
    /**
     * Whether the stored account already had a bound email when the screen opened; if it did and
     * the email is unchanged, a user-info update shows no message.
     */
    private boolean emailAlreadyBound;
    /**
     * One tick per second: each run lowers countdown, shows it on the resend button and re-posts
     * itself via startCountdown, so from 180 the button reads 179, 178 and so on. The run after
     * the one that reaches 0 re-enables resend and resets countdown to 180. If the button view is
     * gone, the chain just stops.
     */
    private Runnable countdownRunnable = () -> {
        if (resendButton == null) {
            stopCountdown();
            return;
        }

        if (countdown > 0) {
            resendButton.setEnabled(false);
            --countdown;
            resendButton.setText(formatResString(R.string.resend_email_time, String.valueOf(countdown)));
            startCountdown();
        } else {
            resendButton.setEnabled(true);
            resendButton.setText(R.string.resend_email);
            isCounting = false;
            countdown = countdownTotal;
        }

    };

    public BindEmailActivity() {
    }

    public static Intent newIntent(Context context) {
        return newIntent(context, true, "");
    }

    /**
     * parseIntent reads these extras back, and needBindEmail picks the starting mode; the
     * one-argument overload starts in BIND mode with an empty activation password.
     */
    public static Intent newIntent(Context context, boolean needBindEmail, String activePassword) {
        Intent intent = new Intent(context, BindEmailActivity.class);
        intent.putExtra("EXTR_NEED_BIND_EMAIL", needBindEmail);
        intent.putExtra("EXTR_ACTIVE_PASSWORD", activePassword);
        return intent;
    }

    @Override
    protected ChatPacketHandler createLoaderConfig() {
        return new AbstractSessionHandler() {
            @Override
            public void onUserInfoChanged(ItemSource userInfo) {
                // Acts only once the screen is in ACTIVE mode and is not already closing.
                if (!isFinishing() && mode != BindMode.BIND) {
                    // An email different from the one seen at start counts as a new binding, so
                    // success is shown and the screen finishes after 2 s. If the intent carries
                    // the BindingEmailActivity class name as the extra under that same key,
                    // CreateGestureActivity is started at 1.5 s, before the finish.
                    if (!StringUtils.equalsIgnoreCaseNullSafe(originalEmail, userInfo.getEmail())) {
                        showResultMessage(getString(R.string.bind_success), true);
                        ThreadUtils.postDelayed(() -> {
                            finish();
                        }, 2000L);
                        ThreadUtils.postDelayed(new Runnable() {
                            public void run() {
                                if (getIntent().getStringExtra(BindingEmailActivity.class.getName()) != null && getIntent().getStringExtra(BindingEmailActivity.class.getName()).equals(BindingEmailActivity.class.getName())) {
                                    Intent intent = new Intent(activityContext, CreateGestureActivity.class);
                                    gotoActivity(intent);
                                }
                            }
                        }, 1500L);
                    } else if (!emailAlreadyBound) {
                        if (userInfo.isEmailVerified()) {
                            showResultMessage(getString(R.string.setting_suc), true);
                            ThreadUtils.postDelayed(() -> {
                                finish();
                            }, 2000L);
                        }
                    }
                }
            }
        };
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email);
        setDefaultDataListenerMode(false);
        // Must run before parseIntent, since switchMode sets visibility and text on the views
        // found here.
        initUIView();
        parseIntent();
    }

    public void onBackPressed() {
        // Pressing back on the waiting page during the bind flow restarts this screen in BIND mode
        // with a slide-back animation, instead of leaving. The last submitted email is passed
        // under EMAIL, and initUIView uses it to prefill the field.
        if (this.stepActiveLayout.getVisibility() == View.VISIBLE && this.needBindEmail) {
            Intent intent = newIntent(getActivityContext());
            intent.putExtra("EMAIL", email);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        } else {
            super.onBackPressed();
        }

    }

    private void parseIntent() {
        this.needBindEmail = getIntent().getBooleanExtra("EXTR_NEED_BIND_EMAIL", true);
        this.activePassword = getIntent().getStringExtra("EXTR_ACTIVE_PASSWORD");
        // Read before switchMode, so that a later onUserInfoChanged can tell a first binding from
        // an address that was already bound.
        this.emailAlreadyBound = ChatHistoryStore.getInstance().isEmailBound();
        if (this.needBindEmail) {
            this.switchMode(BindEmailActivity.BindMode.BIND);
        } else {
            this.email = ChatHistoryStore.getInstance().getEmail();
            this.originalEmail = email;
            this.switchMode(BindEmailActivity.BindMode.ACTIVE);
        }

    }

    private String formatResString(int resId, String arg) {
        // arg is inserted through String.format, so the resource string needs a matching format
        // specifier.
        return String.format(this.getResources().getString(resId), arg);
    }

    private void startCountdown() {
        // Each call schedules one countdown tick a second ahead; the tick calls this again to keep
        // the countdown going.
        ThreadUtils.postDelayed(this.countdownRunnable, 1000L);
    }

    private void stopCountdown() {
        ThreadUtils.removeCallbacks(this.countdownRunnable);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick keeps the countdown chain from touching views after the screen
        // is gone.
        stopCountdown();
    }

    public void initUIView() {
        stepBindLayout = findViewById(R.id.llStep1);
        stepActiveLayout = findViewById(R.id.llStep2);
        emailEdit = findViewById(R.id.edtEmail);
        // An EMAIL extra, set when back is pressed on the waiting page, prefills the field and
        // puts the cursor at its end.
        String email = getIntent().getStringExtra("EMAIL");
        if (!TextUtils.isEmpty(email)) {
            emailEdit.setText(email);
            emailEdit.setSelection(emailEdit.getText().length());
        }

        AppUtils.focusAndShowKeyboard(emailEdit);
        AppUtils.setClearIconVisibility(emailEdit, emailEdit.getText().toString());
        promptText = findViewById(R.id.tvBindEmailPrompt);
        descText = findViewById(R.id.tvBindEmailDesc);
        bindButton = findViewById(R.id.btnBindEmail);
        bindButton.setText(R.string.bind_email);
        resendButton = findViewById(R.id.btnResendEmail);
        bindButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        resendButton.setEnabled(false);
        // Both buttons start disabled: bind until text is typed, and resend until the countdown
        // ends.
        bindButton.setEnabled(false);
        resultLayout = findViewById(R.id.ll_bind_email_results);
        resultIcon = findViewById(R.id.iv_bind_email_results);
        resultText = findViewById(R.id.tv_bind_email_results);
        this.emailEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                updateBindButton(text.toString());
            }

            public void onTextChanged(CharSequence text, int start, int before, int count) {
                updateBindButton(text.toString());
            }

            public void afterTextChanged(Editable editable) {
                AppUtils.setClearIconVisibility(emailEdit, editable.toString());
            }
        });
        // Handles taps on the clear icon, which is the right-hand compound drawable. A tap
        // released within the icon's width of the right padding edge empties the field. Returning
        // false lets the EditText still handle the touch, for example to move the cursor.
        this.emailEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                Drawable clearIcon = emailEdit.getCompoundDrawables()[2];
                if (clearIcon != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP && emailEdit.getText().length() != 0) {
                        if (event.getX() > (float) (emailEdit.getWidth() - emailEdit.getPaddingRight() - clearIcon.getIntrinsicWidth())) {
                            emailEdit.setText("");
                        }
                    }
                }

                return false;
            }
        });
    }

    /**
     * Trims the input, then rejects a blank or invalid address with a toast. A valid one is kept
     * in email, which the resend button and the waiting-page text use, and is then sent.
     */
    private void submitEmail() {
        String email = emailEdit.getText().toString().trim();
        if (FormatUtil.isBlank(email)) {
            ToastUtil.showToast(BindEmailActivity.this, this.getString(R.string.input_bind_email_hint));
        } else {
            if (!AccountValidator.isValidEmail(email)) {
                ToastUtil.showToast(BindEmailActivity.this, this.getString(R.string.input_valid_email_hint));

            } else {
                this.email = email;
                this.sendBindEmail(email, false);
            }
        }

    }

    /**
     * Enables bind for any non-empty text, even spaces only; submitEmail catches blank input after
     * trimming.
     */
    private void updateBindButton(String text) {
        if (text.equals("")) {
            this.bindButton.setEnabled(false);
        } else {
            this.bindButton.setEnabled(true);
        }

    }

    private void switchToActiveMode() {
        this.switchMode(BindEmailActivity.BindMode.ACTIVE);
    }

    /**
     * Shows one of the two step layouts and sets the title. Entering ACTIVE also fills in the
     * prompt and the email description and starts a countdown tick.
     */
    private void switchMode(BindEmailActivity.BindMode newMode) {
        this.mode = newMode;
        switch (newMode) {
            case BIND:
                stepActiveLayout.setVisibility(View.GONE);
                stepBindLayout.setVisibility(View.VISIBLE);
                this.setShanliaoTitle(this.getString(R.string.bind_email));
                break;
            case ACTIVE:
                stepBindLayout.setVisibility(View.GONE);
                stepActiveLayout.setVisibility(View.VISIBLE);
                this.setShanliaoTitle(this.getString(R.string.wait_to_active));
                // The prompt wording depends on whether the screen was started for binding or only
                // to wait for activation.
                int titleRes = this.needBindEmail ? R.string.bind_email_title_2 : R.string.bind_email_title;
                promptText.setText(this.getString(titleRes));
                descText.setText(this.getString(R.string.bind_email_tips_first, this.email));
                this.startCountdown();
        }

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnResendEmail:
                this.onResendClicked();
                break;
            case R.id.btnBindEmail:
                this.submitEmail();
        }

    }

    private void onResendClicked() {
        // In bind mode a resend repeats the bind request with the last submitted email. Otherwise
        // it asks the server to resend the activation mail.
        if (this.needBindEmail) {
            this.sendBindEmail(this.email, false);
        } else {
            this.resendEmail();
        }

    }

    /**
     * Shows a loading dialog and asks for the activation mail to be sent again. On success it
     * shows the sent message and re-enters ACTIVE, which starts a new countdown. Failures are
     * split by result code: 2053 and 2056 each get their own message, and any other code gets the
     * generic error text.
     */
    private void resendEmail() {
        LoadingDialog.show(this);
        RequestDispatcher.getInstance().buildSimpleRequest((response) -> {
            LoadingDialog.dismiss();
            if (response.isSuccess()) {
                this.showResultMessage(this.getString(R.string.toast_hint_has_send_email), true);
                this.switchToActiveMode();
            } else {
                switch (response.getResult()) {
                    case 2053:
                        ToastUtil.showToastResource(this, R.string.error_unset_activation_email);
                        break;
                    case 2056:
                        OkDialog alert = new OkDialog(this);
                        alert.setMessageRes(R.string.too_frequent_to_try);
                        alert.show();
                        break;
                    default:
                        ToastUtil.showToast(this, ResponseErrors.getErrorMessage(this, response));
                        break;
                }
            }

        });
    }

    /**
     * Builds and sends the request from ChatCacheManager's queue, then moves the reply onto the UI
     * thread before any view is touched. On success the email is saved locally and, unless
     * stayInCurrentMode is set, the screen moves to ACTIVE. On failure the error shows both as a
     * toast and in the result banner. The bind button's progress state is cleared in both cases.
     */
    private void sendBindEmail(String email, boolean stayInCurrentMode) {
        bindButton.setProgress(true);
        ChatCacheManager.getInstance().postImmediately(() -> {
            PhoneNumberHolder request = new PhoneNumberHolder(email);
            RequestDispatcher.getInstance().sendEmail((result) -> ThreadUtils.runOnUiThread(() -> {
                bindButton.setProgress(false);
                if (result.isSuccess()) {
                    AdHolder response = (AdHolder) result;
                    this.showResultMessage(this.getString(R.string.toast_hint_has_send_email), true);
                    ChatHistoryStore.getInstance().saveEmail(email);
                    if (!stayInCurrentMode) {
                        this.switchToActiveMode();
                    }
                } else {
                    this.showToast(ResponseErrors.getErrorMessage(this, result));
                    this.showResultMessage(ResponseErrors.getErrorMessage(this, result), false);
                }
            }), request);
        });
    }

    private void showResultMessage(String message, boolean success) {
        // Does nothing when the views are missing or the screen is closing; otherwise the banner
        // shows the success or failure icon with the message and hides again after one second.
        if (resultIcon != null && resultLayout != null && !isFinishing()) {
            if (!success) {
                resultIcon.setImageResource(R.drawable.verification_code_error);
            } else {
                resultIcon.setImageResource(R.drawable.verification_code_correct);
            }

            resultLayout.setVisibility(View.VISIBLE);
            resultText.setText(message);
            ThreadUtils.postDelayed(() -> {
                resultLayout.setVisibility(View.GONE);
            }, 1000L);
        }

    }

    /**
     * BIND is entering the address; ACTIVE is waiting for the confirmation mail, with a resend
     * option.
     */
    enum BindMode {
        BIND,
        ACTIVE
    }
}
