/*
 * Pairs a source id with a name; AudioPlaylist stores one as its current source.
 */
package com.dorlavo.im.chat.audio;

public class AudioSource {

    public String sourceId;
    public String sourceName;

    public AudioSource(String id, String name) {
        this.sourceId = id;
        this.sourceName = name;
    }
}
