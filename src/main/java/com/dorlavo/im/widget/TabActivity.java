package com.dorlavo.im.widget;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dorlavo.im.proxy.ListenerRegistration;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;

/**
 * Activity whose screen is a TabHost: each tab shows an activity of its own, run by this
 * activity's LocalActivityManager.
 */
public class TabActivity extends ActivityGroup {

    private TabHost tabHost;
    private final ListenerRegistration packetListener = new ListenerRegistration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packetListener.bind(createPacketHandler());
    }

    /**
     * The listener for chat packets this screen reacts to while it lives; null for none.
     */
    protected ChatPacketHandler createPacketHandler() {
        return null;
    }

    @Override
    protected void onDestroy() {
        packetListener.disable();
        super.onDestroy();
    }

    /**
     * The TabHost of the content view; when the layout holds none, one is added over it.
     */
    public TabHost getTabHost() {
        if (tabHost == null) {
            tabHost = findTabHost(getWindow().getDecorView());
            if (tabHost == null) {
                TabHost host = new TabHost(this);
                addContentView(host, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                tabHost = host;
            }
        }
        return tabHost;
    }

    /** The view that holds the current tab's content. */
    public View getTabsContent() {
        return getTabHost().getTabContentView();
    }

    private static TabHost findTabHost(View view) {
        if (view instanceof TabHost) {
            return (TabHost) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TabHost found = findTabHost(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        tabHost = null;
    }
}
