/*
 * Activity that forwards its create, start, stop and destroy callbacks to registered listeners.
 * Each listener is called after the matching superclass call, in the order the listeners were
 * added. LifeCycleAdapter supplies empty versions of all four callbacks, so a listener can
 * override only the ones it needs.
 */
package com.dorlavo.im.setting.crop;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

public class MonitoredActivity extends Activity {

    private final ArrayList<LifeCycleListener> lifeCycleListeners = new ArrayList();

    public MonitoredActivity() {
    }

    /**
     * Adding the same listener again has no effect, so each listener is called once per event.
     */
    public void addLifeCycleListener(LifeCycleListener listener) {
        if (!this.lifeCycleListeners.contains(listener)) {
            this.lifeCycleListeners.add(listener);
        }

    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeLifeCycleListener(LifeCycleListener listener) {
        this.lifeCycleListeners.remove(listener);
    }

    /**
     * Listeners added after this loop has run do not receive the callback for this creation.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Iterator iterator = this.lifeCycleListeners.iterator();

        while (iterator.hasNext()) {
            LifeCycleListener listener = (LifeCycleListener) iterator.next();
            listener.onActivityCreate(this);
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        Iterator iterator = this.lifeCycleListeners.iterator();

        while (iterator.hasNext()) {
            LifeCycleListener listener = (LifeCycleListener) iterator.next();
            listener.onActivityDestroy(this);
        }

    }

    protected void onStart() {
        super.onStart();
        Iterator iterator = this.lifeCycleListeners.iterator();

        while (iterator.hasNext()) {
            LifeCycleListener listener = (LifeCycleListener) iterator.next();
            listener.onActivityStart(this);
        }

    }

    protected void onStop() {
        super.onStop();
        Iterator iterator = this.lifeCycleListeners.iterator();

        while (iterator.hasNext()) {
            LifeCycleListener listener = (LifeCycleListener) iterator.next();
            listener.onActivityStop(this);
        }

    }

    public interface LifeCycleListener {
        void onActivityCreate(MonitoredActivity activity);

        void onActivityDestroy(MonitoredActivity activity);

        void onActivityStart(MonitoredActivity activity);

        void onActivityStop(MonitoredActivity activity);
    }

    public static class LifeCycleAdapter implements LifeCycleListener {
        public LifeCycleAdapter() {
        }

        public void onActivityCreate(MonitoredActivity activity) {
        }

        public void onActivityDestroy(MonitoredActivity activity) {
        }

        public void onActivityStart(MonitoredActivity activity) {
        }

        public void onActivityStop(MonitoredActivity activity) {
        }
    }

}
