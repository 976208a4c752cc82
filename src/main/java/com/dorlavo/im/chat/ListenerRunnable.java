/*
 * Pairs a ChatMessage with a RunningListener, so running it on whatever thread it is posted to
 * hands the message to onRunningListener.
 */
package com.dorlavo.im.chat;

public class ListenerRunnable implements Runnable {

    ChatMessage item;
    RunningListener listener;

    public ListenerRunnable(ChatMessage param, RunningListener listener) {
        item = param;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onRunningListener(item);
    }

    public interface RunningListener {
        public void onRunningListener(ChatMessage item);
    }
}
