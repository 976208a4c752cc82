/*
 * Keeps a play state and a progress value per owner key in one process-wide singleton. Every get
 * or set goes through getOrCreateState, so the first access to an owner key creates a PlayerState,
 * and that constructor at once registers a listener with AudioController. Later events from the
 * controller move a state to STOP or PAUSE and update its progress, while setState lets callers
 * store any PlayState directly. The static map is shared by all callers and has no
 * synchronization.
 */
package com.dorlavo.im.chat.audio;

import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.utils.AudioController;

import java.util.HashMap;
import java.util.Map;

public class AudioPlayerManager {

    private static final AudioPlayerManager INSTANCE = new AudioPlayerManager();
    /**
     * Keyed only by owner key. A second call with the same owner key but a different source key
     * returns the existing state, and that state keeps the first source key.
     */
    private static final Map<String, PlayerState> states = new HashMap<>();

    private AudioPlayerManager() {

    }

    public static AudioPlayerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creating a state also registers a controller listener, so even getState or getProgress on an
     * unknown owner key adds a map entry and a listener.
     */
    private PlayerState getOrCreateState(String ownerKey, String sourceKey) {
        PlayerState state;
        if (states.containsKey(ownerKey)) {
            state = states.get(ownerKey);
        } else {
            state = new PlayerState(ownerKey, sourceKey);
            states.put(ownerKey, state);
        }
        return state;
    }

    public void setState(String ownerKey, String sourceKey, PlayState state) {
        getOrCreateState(ownerKey, sourceKey).setState(state);
    }

    public PlayState getState(String ownerKey, String sourceKey) {
        return getOrCreateState(ownerKey, sourceKey).getState();
    }

    public void setProgress(String ownerKey, String sourceKey, float progress) {
        getOrCreateState(ownerKey, sourceKey).setProgress(progress);
    }

    public float getProgress(String ownerKey, String sourceKey) {
        return getOrCreateState(ownerKey, sourceKey).getProgress();
    }

    /**
     * Drops every stored state. The next access to any owner key builds a fresh state at STOP with
     * progress 0 and registers another listener.
     */
    public void clearStates() {
        states.clear();
    }

    /**
     * Starts at STOP with progress 0. Its fields are changed both by the manager's setters and by
     * the controller listener registered in the constructor.
     */
    private static class PlayerState {
        private PlayState state = PlayState.STOP;
        private float progress = 0F;
        private final String ownerKey;
        private final String sourceKey;

        public PlayerState(String ownerKey, String sourceKey) {
            this.sourceKey = sourceKey;
            this.ownerKey = ownerKey;
            registerListener();
        }

        private void registerListener() {
            // The anonymous listener reaches this state through PlayerState.this, and null is
            // passed as addListener's second argument.
            AudioController.getInstance().addListener(new AudioListenerAdapter() {
                @Override
                public void onProgressUpdate(float progress, String sourceKey, String ownerKey) {
                    super.onProgressUpdate(progress, sourceKey, ownerKey);
                    // Progress is taken only when the event's source key matches this state's
                    // source key and AudioManager's current owner key matches this owner key. Both
                    // are compared ignoring case.
                    if (StringUtils.equalsIgnoreCaseNullSafe(sourceKey, getSourceKey()) && StringUtils.equalsIgnoreCaseNullSafe(AudioManager.getInstance().getCurrentOwnerKey(), PlayerState.this.ownerKey)) {
                        setProgress(progress);
                    }
                }

                @Override
                public void onPlayComplete(String sourceKey) {
                    // Completion is matched by owner key only, using the controller's current
                    // name, or an empty string when none is present. The source key passed in is
                    // not compared.
                    String ownerKey = AudioController.getInstance().getCurrentName().or("");
                    if (StringUtils.equalsIgnoreCaseNullSafe(ownerKey, PlayerState.this.getOwnerKey())) {
                        setState(PlayState.STOP);
                    }
                }

                @Override
                public void onPlayStateChanged(String sourceKey, String ownerKey, boolean notPlayTime) {
                    super.onPlayStateChanged(sourceKey, ownerKey, notPlayTime);
                    String currentOwnerKey = AudioController.getInstance().getCurrentName().or("");
                    // A match needs both this state's source key and the controller's current name
                    // to agree. The boolean argument plays no part in the outcome.
                    boolean isCurrentState = StringUtils.equalsIgnoreCaseNullSafe(sourceKey, getSourceKey()) && StringUtils.equalsIgnoreCaseNullSafe(currentOwnerKey, getOwnerKey());
                    // Example: owner A is PLAYING source S. An event for S while the controller's
                    // current name is A stops this state and resets progress to 0, and an event
                    // for any other source pauses it. A state that is not PLAYING is left
                    // unchanged either way.
                    if (isCurrentState) {
                        if (getState() == PlayState.PLAYING) {
                            setState(PlayState.STOP);
                            setProgress(0F);
                        }
                    } else {
                        if (getState() == PlayState.PLAYING) {
                            setState(PlayState.PAUSE);
                        }
                    }
                }
            }, null);
        }

        public String getOwnerKey() {
            return ownerKey;
        }

        public String getSourceKey() {
            return sourceKey;
        }

        public PlayState getState() {
            return state;
        }

        public void setState(PlayState state) {
            this.state = state;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        public float getProgress() {
            return progress;
        }
    }
}
