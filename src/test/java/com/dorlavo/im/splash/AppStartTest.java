package com.dorlavo.im.splash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorlavo.im.DeviceSettingsShadow;
import com.lanvevo.android.cache.SqlCipherShadows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app starts as Android starts it: the manifest's application, then the launcher activity,
 * whose start waits for the application's initialisation (database, services, native libraries).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SqlCipherShadows.ShadowOpenHelper.class, SqlCipherShadows.ShadowDatabase.class,
        DeviceSettingsShadow.class}, instrumentedPackages = {"net.sqlcipher"})
public class AppStartTest {

    @Test
    public void launcherStartsTheApp() throws InterruptedException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        long end = System.currentTimeMillis() + 20000;
        while (!AppInitializer.initCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(AppInitializer.initCompleted);
        assertFalse(splash.isFinishing());
    }
}
