/*
 * Drives AppForegroundTracker by calling its start and stop callbacks directly with null
 * activities, while wait() advances the main looper's clock. Each test records what its listener
 * hears as strings. Checks fall at 100 ms, when nothing is reported yet, and at 500 ms, after the
 * 400 ms delay.
 */
package com.dorlavo.im.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app goes to the background when its last started screen stops and comes back when one
 * starts; listeners (e.g. notifications, the socket) hear it 400 ms later, and a quick
 * back-and-forth is not reported as background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppForegroundTrackerTest {

    private final AppForegroundTracker tracker = new AppForegroundTracker();
    private final List<String> heard = new ArrayList<>();

    private void listen() {
        tracker.addListener(new AppForegroundTracker.AppStateListener() {
            public void onBackground() { heard.add("background"); }
            public void onForeground() { heard.add("foreground"); }
        });
    }

    /**
     * idleFor advances the paused main looper's clock and runs whatever falls due, which is when
     * the delayed reports arrive.
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void onlyFirstStartedAndLastStoppedScreenChangeTheState() {
        listen();
        // Two starts give a single foreground; the first stop still leaves one screen started, so
        // only the second stop reports background.
        tracker.onActivityStarted(null);
        tracker.onActivityStarted(null);
        wait(100);
        assertEquals("[]", heard.toString());
        wait(400);
        assertEquals("[foreground]", heard.toString());

        tracker.onActivityStopped(null);
        wait(500);
        assertEquals("[foreground]", heard.toString());
        tracker.onActivityStopped(null);
        wait(500);
        assertEquals("[foreground, background]", heard.toString());
    }

    @Test
    public void quickLeaveAndReturnIsNotReportedAsBackground() {
        listen();
        tracker.onActivityStarted(null);
        wait(500);
        tracker.onActivityStopped(null);
        wait(100);
        // A start within 100 ms of the stop means no background is heard, and the new start
        // reports foreground again.
        tracker.onActivityStarted(null);
        wait(500);

        assertEquals("[foreground, foreground]", heard.toString());
    }

    @Test
    public void failingListenerDoesNotKeepOthersFromHearing() {
        // The throwing listener is added first, so the listener added after it must still hear
        // foreground.
        tracker.addListener(new AppForegroundTracker.AppStateListener() {
            public void onBackground() { throw new IllegalStateException("fails"); }
            public void onForeground() { throw new IllegalStateException("fails"); }
        });
        listen();
        tracker.onActivityStarted(null);
        wait(500);

        assertEquals("[foreground]", heard.toString());
    }
}
