package com.dorlavo.im.chat.takemedia.permission;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Checks what the system really allows, beyond the granted permissions: showing notifications,
 * opening the camera, and recording sound.
 */
public final class NotificationPermissionChecker {

    private static final int SAMPLE_RATE = 44100;

    private NotificationPermissionChecker() {
    }

    public static boolean hasNotificationPermission(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Whether the camera really opens (some systems refuse it although the permission is granted).
     * A negative id means the default (back) camera.
     */
    public static synchronized boolean canOpenCamera(int cameraId) {
        Camera camera = null;
        try {
            camera = cameraId < 0 ? Camera.open() : Camera.open(cameraId);
            camera.setParameters(camera.getParameters());
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    /**
     * Whether sound can be recorded now, found by opening the microphone briefly: 1 when it
     * records, -1 when it cannot be opened or started (no permission, or it is taken), -2 when it
     * reads nothing.
     */
    public static synchronized int getRecordStatus() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            return -1;
        }
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return -1;
            }
            short[] buffer = new short[bufferSize];
            return record.read(buffer, 0, buffer.length) > 0 ? 1 : -2;
        } catch (RuntimeException e) {
            return -1;
        } finally {
            if (record != null) {
                try {
                    record.stop();
                } catch (RuntimeException ignored) {
                    // Never started.
                }
                record.release();
            }
        }
    }
}
