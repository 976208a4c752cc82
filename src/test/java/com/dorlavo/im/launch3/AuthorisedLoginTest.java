package com.dorlavo.im.launch3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alsara.lib.stub.server.AppsDesk;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/**
 * Job 16: an outside app the stand-in knows asks for authorised login. A sees its name; going
 * back leaves no grant and tells the app 40017; allowing it records the grant, and the app gets
 * the grant's code back.
 */
public class AuthorisedLoginTest extends AppRun {

    @Test
    public void allowingAnOutsideAppRecordsTheGrant() throws Exception {
        start();
        signUp("86", "13800000161", "Ann");
        final AppsDesk desk = standIn.desk(AppsDesk.class);
        final Application app = RuntimeEnvironment.getApplication();

        AuthActivity auth = ask();
        assertEquals("Photo Book", text(auth, R.id.launch_app_name));
        assertEquals("Ann", text(auth, R.id.user_name));
        auth.onBackPressed();
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.photobook.cxapi.CXEntryActivity", result.getComponent().getClassName());
        assertEquals(40017, result.getIntExtra("LAUNCH_RESULT_CODE", 0));
        assertTrue(desk.grants(account.uid).isEmpty());

        auth = ask();
        click(auth.findViewById(R.id.bt_agree_auth));
        await(() -> !desk.grants(account.uid).isEmpty(), 10000);
        final Intent[] answer = new Intent[1];
        await(() -> (answer[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        result = answer[0];
        final AppsDesk.Grant grant = desk.grants(account.uid).get(0);
        assertEquals("c1", grant.clientId);
        assertEquals(0, result.getIntExtra("LAUNCH_RESULT_CODE", -1));
        assertEquals(grant.code, result.getStringExtra("LAUNCH_ACCESS_CODE"));
    }

    private AuthActivity ask() throws InterruptedException {
        final Intent ask = new Intent(Intent.ACTION_VIEW, Uri.parse("metoo://metoo.sdk/launch"))
                .putExtra("LAUNCH_TYPE", 0).putExtra("APP_ID", "c1")
                .putExtra("PACKAGE_NAME", "com.example.photobook");
        Robolectric.buildActivity(LoadingLaunchActivity.class, ask).setup();
        return next(AuthActivity.class, 10000);
    }
}
