/*
 * Plain mutable bundle that ties an audio play view to its chat message and bubble state, with a
 * playing flag that starts false.
 */
package com.dorlavo.im.utils;

import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.widget.BaseAodioPlayView;
import com.dorlavo.im.widget.audio.AudioState;

public class PlayViewHolder {
    public BaseAodioPlayView playView;
    public ChatMessage message;
    public AudioState bubble;
    public boolean playing = false;
}
