/*
 * Waiting-for-activation screen. It reads the email and password extras and shows the bind-email
 * step text with the email in it. A success result is flashed for one second when the screen opens
 * and again on each tap of the resend view.
 */
package com.dorlavo.im.setting.myself;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;

public class WaitingActivationActivity extends ShanLiaoActivityWithBack {

    private LinearLayout resultLayout;
    private ImageView resultIcon;
    private TextView resultText;
    private TextView messageText;
    private TextView resendButton;

    String email;
    String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_activation);
        // Extras must be read first, because initViews formats email into the message text.
        readIntentExtras();
        initViews();
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.wait_to_active);
    }

    private void readIntentExtras() {
        email = getIntent().getStringExtra("Email");
        password = getIntent().getStringExtra("INTENT_KEY_PASSWORD");
    }

    private void initViews() {
        resultLayout = (LinearLayout) findViewById(R.id.ll_waiting_activation_results);
        resultIcon = (ImageView) findViewById(R.id.iv_waiting_activation_results);
        messageText = (TextView) findViewById(R.id.tv_waiting_activation_message);
        resultText = (TextView) findViewById(R.id.tv_waiting_activation_results);
        resendButton = (TextView) findViewById(R.id.btn_again);

        showResult(getString(R.string.toast_hint_has_send_email), true);

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showResult(getString(R.string.toast_hint_has_send_email), true);
            }
        });

        messageText.setText(getString(R.string.bind_email_step, email));
    }

    /**
     * correct only picks the correct or the error icon; the message and the result layout are
     * shown either way.
     */
    private void showResult(String message, boolean correct) {
        if (correct) {
            resultIcon.setImageResource(R.drawable.verification_code_correct);
        } else {
            resultIcon.setImageResource(R.drawable.verification_code_error);
        }

        resultLayout.setVisibility(View.VISIBLE);
        resultText.setText(message);

        // Each call schedules its own hide after 1000 ms. With two calls 600 ms apart, the first
        // timer hides the second result after only 400 ms.
        ThreadUtils.runOnUiThreadDelayed(() -> resultLayout.setVisibility(View.GONE), 1000L);
    }
}
