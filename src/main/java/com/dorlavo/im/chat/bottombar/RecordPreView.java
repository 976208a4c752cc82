/*
 * Previews a recorded audio clip with a play/pause button, a seek bar and a time label, driving
 * playback through the AudioController singleton. loadAudio clears the view, stores the path and
 * the length in seconds, and picks READY or NONE by whether the file exists locally. Taps on the
 * button go through doPlay, which starts playback, resumes from the bar position, or stops it. The
 * view registers as a controller listener only while playing, so progress callbacks for its own
 * path move the label and bar, and a state change for its path reloads the clip. release drops the
 * listener and stops playback.
 */
package com.dorlavo.im.chat.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.audio.AudioListener;
import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;
import com.dorlavo.im.chat.globalaudio.session.AudioTrackPrefs;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.AudioController;
import com.dorlavo.im.utils.ToastUtil;

public class RecordPreView extends RelativeLayout implements View.OnClickListener, AudioListener, PreviewSeekBar.SeekCallback {
    /**
     * Set when the user drags the bar or pauses, so the next play starts from the bar position
     * instead of the beginning.
     */
    private boolean seekTo = false;
    /**
     * Id returned by the controller's play call, cleared to "" whenever playback stops or the clip
     * reloads.
     */
    private String soundID = "";
    private TextView tvTime;
    private ImageView ivPlay;
    private PreviewSeekBar soundProgress;
    private Context context;
    private PlayState state = PlayState.READY;
    /**
     * Clip length in seconds; progress fractions are multiplied by it to get the elapsed time
     * shown in the label.
     */
    private int playTime;
    private String filePath;
    /**
     * Set to true on pause so updatePlayStatu leaves the bar where playback stopped instead of
     * rewinding it to 0.
     */
    private boolean keep = false;
    /**
     * Gates the log helper; with it false, log writes nothing.
     */
    private static boolean debug = false;

    enum PlayState {
        NONE, READY, PLAYING
    }

    public RecordPreView(Context context) {
        this(context, null);
    }

    public RecordPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.activity_record_preview, this, true);
        ivPlay = (ImageView) rootView.findViewById(R.id.ivPlay);
        soundProgress = (PreviewSeekBar) rootView.findViewById(R.id.soundProgress);
        tvTime = (TextView) rootView.findViewById(R.id.tvTime);
        ivPlay.setOnClickListener(this);
        soundProgress.setSeekBarTouchCallback(this);
    }

    /**
     * @param duration 时长（秒）
     */
    public void loadAudio(String audioPath, int duration) {
        // reset clears filePath, so it must run before the new path is stored, not after.
        this.reset();
        this.filePath = audioPath;
        this.playTime = duration;
        if (hasLocalFile()) {
            this.state = PlayState.READY;
        } else {
            this.state = PlayState.NONE;
        }
        // Posts to the UI thread, so loadAudio may be called from a background thread.
        initDuration(duration);
    }

    /**
     * 加载时间
     */
    private void initDuration(final int duration) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvTime.setText(formatTime(duration));
                soundProgress.resetProgress();
            }
        });
    }

    public boolean hasLocalFile() {
        return AudioController.getInstance().fileExists(this.filePath);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPlay:
                doPlay(this.state);
                break;
            default:
                break;
        }
    }

    /**
     * Acts on the state passed in: NONE only shows a toast, READY starts playback, and PLAYING
     * stops it and keeps the position for resuming.
     */
    private void doPlay(PlayState state) {
        switch (state) {
            case NONE:
                ToastUtil.showToast(context, "录音文件损坏");
                break;
            case READY:
                // While the controller reports audio mode on, a busy toast is shown and playback
                // is not started.
                if (AudioTalkBallController.getInstance().getAudioMode()){
                    ToastUtil.showToast(ShanliaoApplication.getSharedContext(), AppUtils.getCallBusyMessage());
                    return;
                }
                if (!AudioTrackPrefs.isSavedMessageTrack()) {
                    ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(),R.string.toast_use_earpiece_listen);
                }
                this.state = PlayState.PLAYING;
                // The listener is added before play is called so that progress callbacks for this
                // path reach the view.
                AudioController.getInstance().addListener(this, this.context);
                updatePlayStatu(PlayState.PLAYING, false);

                this.soundProgress.setSoundDuration(this.playTime);
                // Resuming reads the bar position; a bar at its end is moved back 5% so playback
                // has something left, e.g. with max 10000 it starts at 10000 - 500 = 9500.
                if (this.seekTo) {
                    int progress = soundProgress.getCurrentPlayProgress();
                    if (soundProgress.getCurrentPlayProgress() == soundProgress.getMax()) {
                        progress = soundProgress.getMax() - (int) (soundProgress.getMax() * 0.05);
                    }
                    this.soundID = AudioController.getInstance().play(null, this.filePath, progress, null);
                    this.seekTo = false;
                } else {
                    this.soundID = AudioController.getInstance().play(null, this.filePath, null);
                }
                break;
            case PLAYING:
                this.state = PlayState.READY;
                this.keep = true;
                AudioController.getInstance().removeListener(this);
                // Playback is stopped through finishRecording; seekTo is then set so the next tap
                // resumes from the kept bar position.
                AudioController.getInstance().finishRecording();
                updatePlayStatu(PlayState.READY, keep);

                this.seekTo = true;
                this.soundID = "";
                break;
            default:
                break;
        }
    }

    /**
     * Stores the state and swaps the icon; READY also rewinds the bar unless keep is true, and
     * NONE leaves the icon unchanged.
     */
    private void updatePlayStatu(PlayState state, boolean keep) {
        this.state = state;
        if (this.state == PlayState.PLAYING) {
            ivPlay.setImageResource(R.drawable.pause_record);
        } else if (this.state == PlayState.READY) {
            ivPlay.setImageResource(R.drawable.play_record);
            if (!keep) {
                this.soundProgress.setProgress(0);
            }
        }
    }

    public void release() {
        this.reset();
        this.playTime = 0;
        this.filePath = null;
        AudioController.getInstance().removeListener(this);
        AudioController.getInstance().finishRecording();
    }

    /**
     * Leaves state at NONE; loadAudio sets READY afterwards if the file exists.
     */
    private void reset() {
        this.state = PlayState.NONE;
        this.soundProgress.resetProgress();
        this.ivPlay.setImageResource(R.drawable.play_record);
        filePath = null;
    }

    @Override
    public void onSessionChanged(String current, String last) {

    }

    @Override
    public void onVolumeChanged(double volume) {

    }

    @Override
    public void onPlayStart(String audioId) {

    }

    @Override
    public void onError(int errorCode, String audioId) {

    }

    @Override
    public void onPlayComplete(String audioId) {

    }

    /**
     * When the reported current path is this clip, the seek flag and id are cleared, the listener
     * is removed and the clip reloads, which restores the full duration in the label and empties
     * the bar.
     */
    @Override
    public void onPlayStateChanged(String current, String last, boolean isLastPaused) {
        log("Tom", "complete play other");
        if (current != null && current.equals(this.filePath)) {
            // 重置状态
            this.seekTo = false;
            this.soundID = "";
            AudioController.getInstance().removeListener(this);
            this.loadAudio(filePath, this.playTime);
            log("Tom", "complete play current");
        }
    }

    @Override
    public void onProgressUpdate(float currentProgress, String current, String last) {
        // currentProgress is a fraction of the clip; with playTime 20 and 0.5 the label shows 10
        // seconds and the bar is set to 5000 on a 0..10000 scale.
        if (current != null && current.equals(this.filePath)) {
            int duration = (int) (this.playTime * currentProgress);
            // 未超出总时长时才更新
            if (duration <= this.playTime) {
                this.tvTime.setText(formatTime(duration));
                this.soundProgress.setProgress((int) (currentProgress * 10000));
            }
        }
    }

    @Override
    public void onPlayProgressInt(String current, int progress) {

    }

    /**
     * Integer division gives whole minutes, and %2d pads them to two characters, so 125 seconds
     * becomes " 2:05".
     */
    public String formatTime(int pTime) {
        int minute = (int) Math.floor(pTime / 60);
        int second = pTime % 60;
        return String.format("%2d:%02d", minute, second);
    }

    @Override
    public void setSeekTo(int currentProgress) {
        log("Tom--seekTo", String.valueOf(currentProgress));
        this.seekTo = true;
        // The bar reports on a 0..10000 scale; with playTime 60 and progress 2500 the label shows
        // 15 seconds.
        int duration = (int) (this.playTime * currentProgress * 0.0001);
        this.tvTime.setText(formatTime(duration));
        if (!StringUtils.isEmpty(this.filePath)) {
            log("Tom", this.filePath);
            // The same 5% back-off used by doPlay is applied before the seek is sent, while the
            // label above keeps the unadjusted time.
            if (currentProgress == soundProgress.getMax()) {
                currentProgress = soundProgress.getMax() - (int) (soundProgress.getMax() * 0.05);
            }
            AudioController.getInstance().seekTo(this.filePath, currentProgress);
        }
    }

    private void log(String tag, String content) {
        if (debug) {
            Log.i(tag, content);
        }
    }
}
