/*
 * Receives audio route changes, plus a reset when the channel is left.
 */
package com.dorlavo.im.chat.globalaudio.engine.api;

import com.dorlavo.im.chat.globalaudio.engine.agora.AudioRoute;

public interface AudioRouteListener {

    void onRouteReset();

    void onAudioRouteChanged(AudioRoute route);
}
