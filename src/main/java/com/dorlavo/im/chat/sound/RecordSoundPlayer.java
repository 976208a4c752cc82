/*
 * Plays short start and end cues for voice recording through one shared SoundPool. The pool and
 * both clips load on first use, and each play method maps a fixed key, 1 or 2, to the sample id
 * that load returned.
 */
package com.dorlavo.im.chat.sound;

import android.media.AudioManager;
import android.media.SoundPool;

import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;

import java.util.HashMap;
import java.util.Map;

public class RecordSoundPlayer {

    private static RecordSoundPlayer instance = null;
    private static SoundPool soundPool = null;
    /**
     * Maps a fixed key to the sample id returned by SoundPool.load.
     */
    private static Map<Integer,Integer> soundIds = new HashMap<>();
    private static int startRecordId = 1;
    private static int endRecordId = 2;

    private RecordSoundPlayer() {
    }

    public static RecordSoundPlayer getInstance() {
        if (instance == null) {
            synchronized (RecordSoundPlayer.class) {
                if (instance == null)
                    instance = new RecordSoundPlayer();
            }
        }
        return instance;
    }

    public static void initSoundPool() {
        if (soundPool == null) {
            // Allows up to 10 simultaneous streams on the music stream.
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
            soundIds.put(startRecordId,soundPool.load(ShanliaoApplication.getSharedContext(), R.raw.start_record, 1));
            soundIds.put(endRecordId,soundPool.load(ShanliaoApplication.getSharedContext(), R.raw.end_record, 1));
        }
    }

    public void playStartRecord(){
        initSoundPool();
        if(soundPool!=null){
            // Plays at full volume on both channels, priority 0, no loop, normal rate.
            soundPool.play(soundIds.get(startRecordId), 1, 1, 0, 0, 1);
        }
    }

    public void playEndRecord(){
        initSoundPool();
        if(soundPool!=null){
            soundPool.play(soundIds.get(endRecordId), 1, 1, 0, 0, 1);
        }
    }

}
