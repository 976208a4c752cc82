/*
 * Combines accelerometer and proximity readings from SensorController to switch saved-message
 * playback between speaker and earpiece. It also covers the current chat window with a mask while
 * the phone is near. Accelerometer events set hasMoved once the device shifts far enough from its
 * first sample. Only after that do proximity events act: a near reading shows the mask and selects
 * the earpiece, and a far reading removes the mask and restores the speaker. start registers the
 * sensors; stop and onActivityPaused unregister them 2000 ms later unless start runs again first.
 * audioMode records the mode this class last set, so repeated readings on the same side do not
 * switch again.
 */
package com.dorlavo.im.chatcache;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.chat.globalaudio.session.AudioTrackPrefs;
import com.dorlavo.im.chat.sensor.SensorController;
import com.dorlavo.im.utils.AudioController;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProximityAudioHandler extends ListenerDelegate implements SensorEventListener {

    AudioManager audioManager;
    SensorController proximityHelper;
    /**
     * Starting at -1 means the first handled reading counts as far: for example, a first distance
     * of 0 is greater than -1, so the speaker branch runs.
     */
    float lastProximity = -1;
    boolean isRegistered = false;
    boolean prohibitInCallMode = false;
    /**
     * Pending unregister task posted by stopWithDelay; start cancels it.
     */
    Runnable delayedRelease;
    private float lastX;
    private float lastY;
    private float lastZ;
    private boolean hasBaseline = false;
    private boolean hasMoved = false;
    /**
     * Tracks only the mode set here, not the AudioManager's current mode, and guards both switch
     * methods.
     */
    private int audioMode = AudioManager.MODE_NORMAL;
    private View maskView;

    ProximityAudioHandler() {
        prohibitInCallMode = isProhibitInCallMode();
        audioManager = (AudioManager) ContextUtils.getSharedContext().getSystemService(Context.AUDIO_SERVICE);
        proximityHelper = new SensorController(ContextUtils.getSharedContext());
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // The first sample after each start becomes the fixed baseline. Later samples are
            // always compared with it and never with the previous sample.
            if (!hasBaseline) {
                lastX = x;
                lastY = y;
                lastZ = z;
                hasBaseline = true;
            }

            float deltaX = Math.abs(lastX - x);
            float deltaY = Math.abs(lastY - y);
            float deltaZ = Math.abs(lastZ - z);

            // Any axis must differ from the baseline by more than 2.5. For example, z going from
            // 9.8 to 6.9 gives 2.9 and sets hasMoved. The flag stays true until start registers
            // the sensors again.
            if (!hasMoved &&
                    (deltaX > 2.5 || deltaY > 2.5 || deltaZ > 2.5)) {
                hasMoved = true;
            }

        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {

            if (proximityHelper.getProximitySensor() == null) {
                return;
            }

            // With a wired headset plugged in, audio routing and the mask are left alone.
            if (audioManager != null && audioManager.isWiredHeadsetOn()) {
                return;
            }

            if (!AudioTrackPrefs.isSavedMessageTrack()) {
                return;
            }


            float distance = event.values[0];

            if (!hasMoved) {
                // Ignore initial proximity callbacks before motion
            } else if (distance >= proximityHelper.getProximitySensor().getMaximumRange()
                    || distance > lastProximity) {
                removeMask();
                restoreSpeaker();
            } else {
                showMask();
                switchToEarpiece();
            }
            lastProximity = distance;
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void restoreSpeaker() {
        if (audioManager != null && !audioManager.isWiredHeadsetOn()) {
            // Runs only after an earpiece switch, so repeated far readings do nothing.
            if (audioMode != AudioManager.MODE_NORMAL) {
                com.dorlavo.im.chat.audio.AudioManager.getInstance().onSwitchToSpeaker();
                audioManager.setSpeakerphoneOn(true);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioMode = AudioManager.MODE_NORMAL;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void switchToEarpiece() {
        if (audioManager != null && !audioManager.isWiredHeadsetOn()) {
            if (audioMode != AudioManager.MODE_IN_CALL) {
                com.dorlavo.im.chat.audio.AudioManager.getInstance().onSwitchToEarpiece();
                audioManager.setSpeakerphoneOn(false);

                // Both foreground branches choose MODE_IN_COMMUNICATION. Only a background app
                // gets MODE_IN_CALL.
                if (isXiaomiDevice() && CacheUtils.ActivityTracker.isAppForeground()) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioMode = AudioManager.MODE_IN_COMMUNICATION;
                } else if (CacheUtils.ActivityTracker.isAppForeground()) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioMode = AudioManager.MODE_IN_COMMUNICATION;
                } else {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    audioMode = AudioManager.MODE_IN_CALL;
                }
            }
        }
    }

    /**
     * Returns false when the app is in the background. Otherwise it searches the lower-cased
     * Build.MANUFACTURER for the fixed pattern.
     */
    private boolean isXiaomiDevice() {
        if (!CacheUtils.ActivityTracker.isAppForeground()) {
            return false;
        }
        String MANUFACTURER = Build.MANUFACTURER.toLowerCase();
        Pattern p = Pattern.compile("xiaomi");
        Matcher m = p.matcher(MANUFACTURER);
        return m.find();
    }

    /**
     * Pausing hides the mask and schedules unregistration but leaves the current audio route.
     */
    public void onActivityPaused(Activity activity) {
        stopWithDelay(false);
    }

    private void removeMask() {
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
            maskView = null;
        }
    }

    private void showMask() {
        // Clears any earlier mask first, so only one mask view is tracked at a time.
        removeMask();

        AudioController pc = AudioController.getInstance();
        // A mask is shown only while AudioController reports playback.
        if (!pc.isPlaying()) {
            return;
        }

        Activity act = ChatActivity.getCurrentChatWindow();

        if (act != null) {
            LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            maskView = ViewMediaUtils.inflateView(inflater, R.layout.audio_mask_layout);
        }

        if (maskView != null && act != null) {
            getContentFrame(act.getWindow()).addView(maskView);
            maskView.setVisibility(View.VISIBLE);
        }
    }

    private FrameLayout getContentFrame(Window wind) {
        if (wind == null) {
            return null;
        }
        return (FrameLayout) wind.findViewById(android.R.id.content);
    }

    /**
     * Start to run
     */
    public void start() {
        // Cancelling the pending release lets a quick stop-then-start keep the existing
        // registration. The motion flags reset only on a fresh registration.
        if (delayedRelease != null) {
            ThreadUtils.cancel(delayedRelease);
            delayedRelease = null;
        }
        if (!isRegistered) {
            hasBaseline = false;
            hasMoved = false;
            proximityHelper.registerListeners(this);
            isRegistered = true;
        }
    }

    /**
     * Stop running
     */
    public void stop() {
        stopWithDelay(true);
    }


    /**
     * now decides whether the speaker is restored immediately. Either way the mask is removed and
     * unregistration is delayed.
     */
    private void stopWithDelay(boolean now) {
        removeMask();
        if (now) {
            restoreSpeaker();
        }

        // Delay two seconds before unregistering sensors.
        if (delayedRelease != null) {
            // Replacing any earlier pending task means only the latest stop schedules the
            // unregister.
            ThreadUtils.cancel(delayedRelease);
            delayedRelease = null;
        }
        delayedRelease = new Runnable() {
            @Override
            public void run() {
                // The flag check keeps the unregister from running twice, and lets start register
                // again afterwards.
                if (isRegistered) {
                    isRegistered = false;
                    proximityHelper.unregisterListeners(ProximityAudioHandler.this);
                }
            }
        };
        ThreadUtils.postDelayed(delayedRelease, 2000);
    }

    private boolean isProhibitInCallMode() {
        return CacheUtils.ExceptionUtils.parseBoolean(AppPreferences.getCustomString("sharedpreference_audiohandler_prohibitincallmode"));
    }
}
