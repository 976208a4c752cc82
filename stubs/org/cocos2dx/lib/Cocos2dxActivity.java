// Stand-in for the cocos2d-x runtime's Cocos2dxActivity (cocos2d-x is not served by Maven
// Central): the activity that hosts a game in a full-screen FrameLayout. Without the native engine
// no game scene is drawn: loading the game puts an empty game surface at the bottom of the layout,
// and work for the GL thread runs on a thread of its own. The subclass hooks (orientation, views,
// control buttons) run as the runtime runs them.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;

    protected FrameLayout mFrameLayout;
    private SurfaceView gameSurface;
    private HandlerThread glThread;
    private Handler glHandler;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        setOrientation();
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        glThread = new HandlerThread("GLThread");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        initView();
        addControlButton();
    }

    protected void setOrientation() {
    }

    protected void initView() {
    }

    protected void addControlButton() {
    }

    /** Puts the game surface under the other views of the layout, once. */
    protected void realLoadGame() {
        if (gameSurface == null && mFrameLayout != null) {
            gameSurface = new SurfaceView(this);
            mFrameLayout.addView(gameSurface, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void runOnGLThread(Runnable runnable) {
        if (glHandler != null) {
            glHandler.post(runnable);
        }
    }

    @Override
    protected void onDestroy() {
        if (glThread != null) {
            glThread.quitSafely();
        }
        if (sContext == this) {
            sContext = null;
        }
        super.onDestroy();
    }
}
