/*
 * Process-wide singleton that owns one FloatRemoveView and feeds it events. Position, view and
 * time events come in through getListener, and EventRelay forwards them to that view; the view is
 * also given the relay as its event target. Clicks reaching the relay fan out to the registered
 * ViewClickListeners. When no listener is registered, a clicked DraggableFloatView is removed from
 * its window instead.
 */
package com.dorlavo.im.widget.floatingview;

import android.graphics.Rect;
import android.view.View;

import com.dorlavo.im.chat.globalaudio.widget.DraggableFloatView;
import com.dorlavo.im.chat.globalaudio.widget.FloatRemoveView;
import com.dorlavo.im.mainview.ShanliaoApplication;

import java.util.ArrayList;
import java.util.List;

public class FloatingViewManager {
    private static FloatingViewManager instance;

    public synchronized static FloatingViewManager getInstance() {
        if (instance == null) {
            instance = new FloatingViewManager();
        }
        return instance;
    }

    private FloatingViewManager() {
        init();
    }

    /**
     * Builds the view on the application context, so it holds no activity; calling init again
     * replaces the view and the relay and starts a new, empty listener list.
     */
    public void init() {
        floatView = new FloatRemoveView(ShanliaoApplication.getApplication());
        listener = new EventRelay();
        floatView.setEvent(listener);
        clickListeners = new ArrayList<>();
    }


    private FloatRemoveView floatView;
    private EventRelay listener;
    private List<ViewClickListener> clickListeners;


    public FloatPositionListener getListener() {
        return listener;
    }

    public void addClickListener(ViewClickListener clickListener) {
        clickListeners.add(clickListener);
    }

    public void removeClickListener(ViewClickListener clickListener){
        clickListeners.remove(clickListener);
    }

    /**
     * False when no view exists as well as when it is not showing.
     */
    public boolean isShown(){
        return (floatView != null && floatView.isShowing());
    }


    public void dismissFloatView(){
        if(floatView != null){
            floatView.dismiss();
        }
    }

    private  class EventRelay implements ViewClickListener, FloatPositionListener {

        @Override
        public void onTimeChanged(long time) {
            if (floatView != null) {
                floatView.onTimeChanged(time);
            }
        }

        @Override
        public void onRectChanged(Rect rect, View view) {
            if (floatView != null) {
                floatView.onRectChanged(rect, view);
            }
        }

        @Override
        public void onViewChanged(View view) {
            if (floatView != null) {
                floatView.onViewChanged(view);
            }
        }

        @Override
        public void onViewClick(View v) {
            // Listeners are called in registration order by index; with none registered, the
            // fallback is to remove a draggable view from its window.
            if (!clickListeners.isEmpty()) {
                for (int i = 0; i < clickListeners.size(); i++) {
                    clickListeners.get(i).onViewClick(v);
                }
            } else {
                if (v instanceof DraggableFloatView) {
                    ((DraggableFloatView) v).removeFromWindow();
                }
            }

        }
    }
}
