package com.dorlavo.im.widget;

import java.util.Observable;

/**
 * An Observable whose owner raises the change flag itself, so a widget can tell its observers of a
 * state change or of a message it sends.
 */
public class StateNotifier extends Observable {

    @Override
    public synchronized void setChanged() {
        super.setChanged();
    }
}
