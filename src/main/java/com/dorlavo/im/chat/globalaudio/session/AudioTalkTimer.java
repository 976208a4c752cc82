/*
 * Counts the seconds of a call as a singleton and reports each tick to registered listeners on the
 * UI thread. start posts a self-rescheduling task through ThreadUtils one second ahead. Each run
 * increments tickCount, reposts itself while running, and stops the timer once
 * AudioTalkBallController reports audio mode off. stop resets the count and removes the pending
 * task.
 */
package com.dorlavo.im.chat.globalaudio.session;

import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *
 * 音频通话计时器
 */
public class AudioTalkTimer {

    /**
     *
     *
     * 通话计时事件监听器
     */
    public interface TickListener {

        void onTick(int tickCount);
    }

    /** 总滴答次数, 算秒用 */
    public int tickCount;

    public boolean alwaysTick = false;

    private boolean running = false;

    private List<TickListener> listeners = new ArrayList<>();

    private boolean paused = false;

    /** The timer runs while a call is under way. */
    public boolean isInCall() {
        return running;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    private AudioTalkTimer() { }

    private static class InstanceHolder {
        public static final AudioTalkTimer INSTANCE = new AudioTalkTimer();
    }

    public static AudioTalkTimer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Runnable tickTask = new Runnable() {

        @Override
        public void run() {
            // tickCount counts runs since the last stop, so the first run after start makes it 1
            // and the fifth makes it 5.
            tickCount += 1;

            ThreadUtils.runOnUiThread(() -> {
                notifyListeners();
            });

            // Removing any pending copy before reposting keeps only one tick queued.
            ThreadUtils.removeCallbacks(tickTask);

            if (running) {
                ThreadUtils.postDelayed(tickTask, 1000);
            }

            if (!AudioTalkBallController.getInstance().getAudioMode()) {
                stop();
            }
        }
    };

    /**
     * 启动计时器
     */
    public void start() {
        // A second start while running is ignored, so the count is neither reset nor doubled.
        if (running) {
            return;
        }
        running = true;

        ThreadUtils.removeCallbacks(tickTask);
        ThreadUtils.postDelayed(tickTask, 1000);
    }

    /**
     * 停止计时器
     */
    public void stop() {
        running = false;
        tickCount = 0;
        ThreadUtils.removeCallbacks(tickTask);
    }

    /**
     * 是否正在运行计时器 (通话中)
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * 增加计时事件监听器（已增加的和新增加的都会同时收到通知）
     * @param tickListener 计时事件监听器
     */
    public void addListener(TickListener tickListener) {
        // Duplicates are skipped, so each listener gets one onTick per tick.
        if (!listeners.contains(tickListener)) {
            listeners.add(tickListener);
        }
    }

    public void removeListener(TickListener tickListener) {
        listeners.remove(tickListener);
    }

    /**
     * 事件通知
     */
    private void notifyListeners() {
        if (listeners.isEmpty()) {
            return;
        }

        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTick(tickCount);
        }
    }
}
