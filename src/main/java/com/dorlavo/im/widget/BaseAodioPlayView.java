/*
 * Abstract RelativeLayout base for audio message views, joining the AudioListener and
 * AudioMessageView contracts in one view type that subclasses implement.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dorlavo.im.chat.audio.AudioListener;
import com.dorlavo.im.widget.audio.AudioMessageView;

public abstract class BaseAodioPlayView extends RelativeLayout implements AudioListener, AudioMessageView {
    public BaseAodioPlayView(Context context) {
        super(context);
    }

    public BaseAodioPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
