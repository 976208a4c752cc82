/*
 * Drives the app from the launcher through the splash screen to the phone login, then checks the
 * country and bank data that the screens read. The area code field sets the country label as it is
 * typed. The country picker lists countries under letter headers and hands the chosen code back to
 * the login. The bank list shows its banks. The login is built from the intent the splash screen
 * started, and the picker's result is fed back to that same login by hand, so the steps must run
 * in this order.
 */
package com.dorlavo.im.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavo.im.DeviceSettingsShadow;
import com.dorlavo.im.R;
import com.dorlavo.im.setting.wallet.BankNameActivity;
import com.dorlavo.im.splash.AppInitializer;
import com.dorlavo.im.splash.SplashActivity;
import com.lanvevo.android.cache.SqlCipherShadows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The bundled assets as the app's screens read them (English, the device language here): the
 * login's area code shows its country, the picker lists countries under letters and fills the
 * code, the bank list has its banks; the login's "Next" is greyed while disabled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SqlCipherShadows.ShadowOpenHelper.class, SqlCipherShadows.ShadowDatabase.class,
        DeviceSettingsShadow.class}, instrumentedPackages = {"net.sqlcipher"})
public class CountryAssetsTest {

    @Test
    public void loginCountryPickerAndBankListReadTheAssets() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before the splash screen is built, so it starts with
        // that access already in place.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Polls at most 100 times. Each pass advances the main looper's clock by 500 ms and sleeps
        // 50 ms of real time so that background startup work can progress, which allows up to 50 s
        // of looper time in all.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
            // The started activity is taken only once AppInitializer reports that startup is
            // complete; before then the loop reads nothing.
            next = AppInitializer.initCompleted ? shadowOf(app).getNextStartedActivity() : null;
        }
        // If startup never completed within the 100 passes, next is still null and the test stops
        // here.
        assertNotNull(next);
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class, next).setup().get();
        EditText areaCode = login.findViewById(R.id.tvDistrictNo);
        TextView country = login.findViewById(R.id.tvSelectCountry);
        View nextButton = login.findViewById(R.id.root_zone);

        // With nothing typed, the area code field starts at 86.
        assertEquals("86", areaCode.getText().toString());
        assertFalse(nextButton.isEnabled());
        // The background's current drawable is kept while the button is disabled, so it can be
        // compared after a number makes the button enabled. A different object means the
        // state-dependent background switched.
        Drawable greyed = nextButton.getBackground().getCurrent();
        ((EditText) login.findViewById(R.id.edtUserName)).setText("13800138000");
        assertTrue(nextButton.isEnabled());
        assertNotSame(greyed, nextButton.getBackground().getCurrent());
        areaCode.setText("44");
        assertEquals("United Kingdom", country.getText().toString());
        // 999 matches no country, so the label falls back to the unknown-country string.
        areaCode.setText("999");
        assertEquals(login.getString(R.string.unknow_country), country.getText().toString());
        areaCode.setText("86");
        assertEquals("China", country.getText().toString());

        login.findViewById(R.id.rlSelectCountry).performClick();
        // This intent builds the picker and later serves as the request that the picker's result
        // answers.
        Intent pick = shadowOf(login).getNextStartedActivity();
        SelectCountryActivity picker = Robolectric.buildActivity(SelectCountryActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.lvDistrict);
        ListAdapter rows = list.getAdapter();
        // Row 0 is the letter header "A", read through the same name view as the country rows.
        assertEquals("A", name(rows.getView(0, null, list)));
        // Only rows of view type 2 are compared by name, so letter headers are skipped. The loop
        // stops at the first match, and germany stays -1 if no row matches.
        int germany = -1;
        for (int i = 0; i < rows.getCount() && germany < 0; i++) {
            if (rows.getItemViewType(i) == 2 && "Germany".equals(name(rows.getView(i, null, list)))) {
                germany = i;
            }
        }
        // The picker's row shows the code with a plus sign, while the login field later receives
        // it without one.
        assertEquals("+49", ((TextView) rows.getView(germany, null, list).findViewById(R.id.tvCode)).getText().toString());
        list.performItemClick(null, germany, 0);
        assertTrue(picker.isFinishing());
        // The finished picker's result is not delivered on its own, so the test hands the picker's
        // result intent to the login, together with the original request intent.
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("49", areaCode.getText().toString());
        assertEquals("Germany", country.getText().toString());

        // The bank list screen is built directly, without an intent or a login.
        BankNameActivity banks = Robolectric.buildActivity(BankNameActivity.class).setup().get();
        ListView bankList = banks.findViewById(R.id.lv_bank_name);
        List<String> bankNames = new ArrayList<>();
        for (int i = 0; i < bankList.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position.
            bankNames.add(((TextView) bankList.getAdapter().getView(i, null, bankList)
                    .findViewById(R.id.tv_bank_name)).getText().toString());
        }
        assertEquals(7, bankNames.size());
        assertTrue(bankNames.contains("Bank of China"));
    }

    // Reads the tvName text of a row; header rows and country rows both carry that view.
    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tvName)).getText().toString();
    }
}
