/*
 * Wraps one audio engine behind a process-wide singleton. The constructor posts a task on the
 * audioSdkExecutor thread that fetches the engine from EngineProvider; until that task has run,
 * engine is null and every engine call here is skipped. startTalk, stopTalk and setMuted wrap
 * their work in runnables posted on that thread, while pause, volume, resume, release, listener
 * and surface calls go straight to the engine on the caller's thread. The two static surfaces are
 * set from outside and read when a start task runs or attachSurfaces is called.
 */
package com.dorlavo.im.chat.globalaudio.control2;

import android.view.SurfaceView;

import com.lanvevo.android.executor.LooperThread;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.chat.globalaudio.engine.EngineProvider;
import com.dorlavo.im.chat.globalaudio.engine.api.AudioEventListener;
import com.dorlavo.im.chat.globalaudio.engine.agora.AudioEngineImpl;

public class AudioController {
    private AudioEngineImpl engine;
    private Runnable pendingTask;
    /**
     * Engine lookup, start, stop and mute tasks all go through this one thread rather than the
     * caller's.
     */
    private LooperThread executor = new LooperThread("audioSdkExecutor");

    /**
     * Read by StartRunnable when it runs, not when startTalk is called, so a surface assigned
     * between the two is the one used.
     */
    public static SurfaceView localSurface;
    public static SurfaceView remoteSurface;

    private AudioController() {
        initEngine();
    }

    /**
     * The JVM initialises the holder class once, on the first call, so every caller gets the same
     * instance and its init task is posted once.
     */
    public static AudioController getInstance() {
        return InstanceHolder.instance;
    }

    private void initEngine() {
        if (engine == null) {
            pendingTask = new InitRunnable();
            post(pendingTask);
        }
    }

    /**
     * The arguments are passed on, in this order, as the engine's token, room id, uid and videoEnabled.
     */
    public void startTalk(String key, long roomId, int uid, boolean videoEnabled) {
        // A call made before InitRunnable has set engine is not queued for later; it is skipped.
        if (engine != null) {
            pendingTask = new StartRunnable(key, roomId, uid, videoEnabled);
            post(pendingTask);
        }
    }

    /** Ends whatever the engine is running, as a new call takes over. */
    public static void stopAllMedia() {
        getInstance().stopTalk();
    }

    public void stopTalk() {
            if (engine != null) {
                pendingTask = new StopRunnable();
                post(pendingTask);
            }
        }

    public void setMuted(boolean muted) {
        if (engine != null) {
            pendingTask = new MuteRunnable(muted);
            post(pendingTask);
        }
    }

    /**
     * Runs on the calling thread, so it can reach the engine before a start or stop task still
     * waiting on the executor.
     */
    public void pauseTalk() {
        if (engine != null)
            engine.pause();
    }

    public void setVolume(int volume) {
        if (engine != null)
            engine.setVolume(volume);
    }

    public void resumeTalk() {
        if (engine != null)
            engine.resume();
    }

    public void release() {
        if (engine != null)
            engine.release();
    }

    public void addListener(AudioEventListener listener) {
        if (engine != null)
            engine.addListener(listener);
    }

    public void removeListener(AudioEventListener listener) {
        if (engine != null)
            engine.removeListener(listener);
    }

    private void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    private void postDelayed(Runnable runnable, long delay) {
        executor.postDelayed(runnable, delay);
    }

    private final class InitRunnable implements Runnable {
        @Override
        public void run() {
            // getEngine builds and creates the engine on first use, so on a first lookup that work
            // happens on the executor thread; the cast relies on the provider having made an
            // AudioEngineImpl.
            engine = (AudioEngineImpl) EngineProvider.getInstance().getEngine();
        }
    }

    private final class StartRunnable implements Runnable {
        /**
         * Copies of the startTalk arguments, fixed when the task is built.
         */
        private String token;
        private long roomId;
        private boolean videoEnabled;
        private int uid;

        public StartRunnable(String token, long roomId, int uid, boolean videoEnabled) {
            this.token = token;
            this.roomId = roomId;
            this.uid = uid;
            this.videoEnabled = videoEnabled;
        }

        /**
         * When videoEnabled is set, the remote surface is attached before start so the engine has it from
         * the first frame.
         */
        @Override
        public void run() {
            if (videoEnabled)
                engine.setRemoteSurface(remoteSurface);
            int ret = engine.startAudio(token, roomId, uid, videoEnabled);
            // a negative result: -5 stops the engine, any other code is reported as an error
            if (ret < 0)
                if (ret == -5)
                    engine.stopAudio();
                else
                    engine.handleStartError(ret);

        }
    }

    private final class StopRunnable implements Runnable {
        @Override
        public void run() {
            Logger.log2("[socket] Talk_Log: <StopAudioRunnable()>");
            engine.stopAudio();
        }
    }

    private final class MuteRunnable implements Runnable {
        private boolean mute;

        public MuteRunnable(boolean mute) {
            this.mute = mute;
        }

        @Override
        public void run() {
            engine.setMuted(mute);
        }
    }

    private static class InstanceHolder {
        public static final AudioController instance = new AudioController();
    }

    /**
     * Runs on the caller's thread and hands both static surfaces over as they stand, null
     * included.
     */
    public void attachSurfaces() {
        if (engine != null) {
            engine.setLocalSurface(localSurface);
            engine.setRemoteSurface(remoteSurface);
        }
    }
}
