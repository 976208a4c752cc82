// Stand-in for the Agora RTC SDK's VideoCanvas (no media, no network): the view a user's video
// would be drawn in, its render mode and the user's uid (0 for the local user).
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public final View view;
    public final int renderMode;
    public final int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
