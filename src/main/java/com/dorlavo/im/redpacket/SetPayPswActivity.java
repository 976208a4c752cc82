/*
 * Screen with two buttons that lead into the pay password flows, closing once one of them reports
 * success. Binding a phone opens BindPhoneActivity, and after it returns RESULT_OK the screen
 * continues into ForgetPayPswActivity under the set request code. Setting directly opens
 * SetPayPasswordActivity under that same code. Any RESULT_OK under that code finishes this screen,
 * while other results leave it open.
 */
package com.dorlavo.im.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.login.BindPhoneActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.wallet.ForgetPayPswActivity;
import com.dorlavo.im.setting.wallet.SetPayPasswordActivity;

public class SetPayPswActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {

    private TextView bindButton;
    private TextView setButton;
    /**
     * Request codes that tell the two launched screens apart in onActivityResult.
     */
    private final int bindRequestCode=222;
    private final int setRequestCode=333;
    boolean isPswSet=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_psw);
        setShanliaoTitle(getString(R.string.set_password));
        // Views are looked up here before the next call attaches listeners, which needs them
        // non-null.
        unregisterReceivers();
        restoreFragmentState();
    }

    private void unregisterReceivers() {
        bindButton=findViewById(R.id.tv_btn_bind);
        setButton=findViewById(R.id.tv_btn_set);
    }

    private void restoreFragmentState() {
        bindButton.setOnClickListener(this);
        setButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn_bind:
                Intent intent = new Intent(this, BindPhoneActivity.class);
                gotoActivityForResult(intent, bindRequestCode);
                break;
            case R.id.tv_btn_set:
                Intent intent1 = new Intent(this, SetPayPasswordActivity.class);
                gotoActivityForResult(intent1, setRequestCode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK&&requestCode==bindRequestCode){
            Intent intent = new Intent(this, ForgetPayPswActivity.class);
            // Reuses setRequestCode so the follow-up screen's success also finishes this activity.
            gotoActivityForResult(intent,setRequestCode);
        }else if (resultCode==RESULT_OK&&requestCode==setRequestCode){
            finish();
        }
    }
}
