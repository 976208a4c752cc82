package com.dorlavo.im.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dorlavo.im.DeviceSettingsShadow;
import com.dorlavo.im.login.PhoneLoginActivity;
import com.lanvevo.android.cache.SqlCipherShadows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The app starts as Android starts it: the manifest's application, then the launcher activity,
 * whose start waits for the application's initialisation (database, services, native libraries)
 * and then, for a user who is not logged in, opens the phone login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SqlCipherShadows.ShadowOpenHelper.class, SqlCipherShadows.ShadowDatabase.class,
        DeviceSettingsShadow.class}, instrumentedPackages = {"net.sqlcipher"})
public class AppStartTest {

    @Test
    public void launcherStartsTheAppAndOpensTheLogin() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The user grants the storage permission the splash asks for.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        long end = System.currentTimeMillis() + 20000;
        while (!AppInitializer.initCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(AppInitializer.initCompleted);
        assertFalse(splash.isFinishing());

        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class, next).setup().get();
        assertFalse(login.isFinishing());
    }
}
