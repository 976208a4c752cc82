/*
 * Robolectric tests of the AppLauncher singleton. Before each test the static instance is cleared
 * by reflection and a new launcher is bound to one caller package. Each test calls launch or
 * sendResult, pops the activity the launcher started, and checks its target and extras. Type 0
 * carries the access code and state, type 1 an image and text, and type 5 only the type and result
 * code.
 */
package com.dorlavo.im.launch3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.lanvevo.android.cache.ContextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * An app that asked this one for a login or a share is started again, at its entry activity,
 * with the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class AppLauncherTest {

    private AppLauncher launcher;

    @Before
    public void newLauncherForThisApplication() throws Exception {
        // Clearing the static field stops a launcher and package name from an earlier test
        // carrying over into this one.
        final Field instance = AppLauncher.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        launcher = AppLauncher.getInstance();
        launcher.setPackageName("com.example.caller");
    }

    private Intent started() {
        // Each call takes the next queued intent off the shadow application, so every test reads
        // the one it caused.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void accessCodeIsHandedToTheCallersEntryActivity() {
        launcher.launch(0, new AccessCodeParams(3, "code-1", "state-1"));

        final Intent intent = started();
        assertEquals("com.example.caller", intent.getComponent().getPackageName());
        // The target class is the caller's package followed by ".cxapi.CXEntryActivity".
        assertEquals("com.example.caller.cxapi.CXEntryActivity", intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("LAUNCH_TYPE", -1));
        assertEquals("code-1", intent.getStringExtra("LAUNCH_ACCESS_CODE"));
        assertEquals("state-1", intent.getStringExtra("LAUNCH_ACCESS_STATE"));
        assertEquals(3, intent.getIntExtra("LAUNCH_RESULT_CODE", -1));
        // Masking ignores any other flags and checks only that a new task is requested.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void imageShareCarriesTheImageAndText() {
        final Uri image = Uri.parse("file:///sdcard/shot.png");
        launcher.launch(1, new ImageShareParams(0, image, "look"));

        final Intent intent = started();
        // ImageShareParams takes the result code, then the image, then the text.
        assertEquals(image, intent.getParcelableExtra("INTENT_OUT_INTENT_IMAGE"));
        assertEquals("look", intent.getStringExtra("INTENT_OUT_INTENT_TEXT"));
        assertFalse(intent.hasExtra("LAUNCH_ACCESS_CODE"));
    }

    @Test
    public void resultIsSentAsAccessCodeAndState() {
        // The result's second and third values arrive as the access code and state extras.
        launcher.sendResult(0, new LaunchResult(2, "denied", "payload"));

        final Intent intent = started();
        assertEquals("denied", intent.getStringExtra("LAUNCH_ACCESS_CODE"));
        assertEquals("payload", intent.getStringExtra("LAUNCH_ACCESS_STATE"));
        assertEquals(2, intent.getIntExtra("LAUNCH_RESULT_CODE", -1));
    }

    @Test
    public void otherLaunchTypeCarriesOnlyTheResultCode() {
        launcher.launch(5, new AccessCodeParams(4, "code", "state"));

        final Intent intent = started();
        assertEquals(5, intent.getIntExtra("LAUNCH_TYPE", -1));
        assertEquals(4, intent.getIntExtra("LAUNCH_RESULT_CODE", -1));
        assertFalse(intent.hasExtra("LAUNCH_ACCESS_CODE"));
    }
}
