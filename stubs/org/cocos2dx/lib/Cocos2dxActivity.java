// Stand-in for the cocos2d-x runtime's Cocos2dxActivity (cocos2d-x is not served by Maven
// Central): the activity that hosts a game in a full-screen FrameLayout. Without the native engine
// no game scene is drawn; the layout and the subclass hooks (orientation, views, control buttons)
// run as the runtime runs them.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOrientation();
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initView();
        addControlButton();
    }

    protected void setOrientation() {
    }

    protected void initView() {
    }

    protected void addControlButton() {
    }
}
