/*
 * Supplies an AudioSession object on each getSession call.
 */
package com.lanvevo.audio;

public interface AudioSessionProvider {

    AudioSession getSession();

}
