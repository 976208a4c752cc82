/*
 * Checks the app's signature check on a restart: after sign-up, the package info for this app is
 * changed to carry a signature other than the one AppsDesk holds as the release's, and launch()
 * starts the app again. The app must open AppDangerHintActivity with the validation error text and
 * report its installed signature to yxrpt/apkchk.
 */
package com.dorlavo.im.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.alsara.lib.stub.server.AppsDesk;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.lanvevo.android.crypto.Md5Hasher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Started again on a build signed with another key than the release's, the app reports
 * its signature (yxrpt/apkchk); the stand-in refuses it and the app shows its danger hint.
 */
public class DangerHintTest extends AppRun {

    @Test
    public void aBuildWithAnotherSignatureShowsTheDangerHint() throws Exception {
        start();
        signUp("86", "13800000211", "Ann");
        final Application app = RuntimeEnvironment.getApplication();
        final Signature release = new Signature("308201a1");
        final Signature other = new Signature("308202b2");
        final PackageInfo installed = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName());
        // Only the installed package's signature is replaced; the desk gets Md5Hasher's mapString
        // of the release signature's char string, so the two values differ.
        installed.signatures = new Signature[]{other};
        final AppsDesk desk = standIn.desk(AppsDesk.class);
        desk.releaseSignature(new Md5Hasher().mapString(release.toCharsString()));

        launch();
        final AppDangerHintActivity hint = next(AppDangerHintActivity.class, 20000);
        assertEquals(hint.getString(R.string.validation_error_label), text(hint, R.id.tvHintInfo));
        // The first apkchk report's "sig" must be the same mapping of the installed signature.
        assertEquals(new Md5Hasher().mapString(other.toCharsString()),
                desk.reports("yxrpt/apkchk").get(0).getString("sig"));
    }
}
