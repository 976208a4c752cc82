/*
 * Forwards to the phone login screen. newIntent calls LanguagePrefs.isVirtualLogin and returns
 * PhoneLoginActivity's intent. If this activity is started directly, onCreate opens that screen
 * and finishes itself.
 */
package com.dorlavo.im.virtual;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorlavo.im.login.PhoneLoginActivity;
import com.dorlavo.im.login.RegisterLoginBaseActivity;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;

@Deprecated
public class LoginActivity extends RegisterLoginBaseActivity {

    public static Intent newIntent(Context context) {
        LanguagePrefs.isVirtualLogin(ShanliaoApplication.getSharedContext());
        return PhoneLoginActivity.newIntent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing right after starting the phone screen keeps this activity off the back stack.
        gotoActivity(PhoneLoginActivity.newIntent(this) );
        finish();
    }

}
