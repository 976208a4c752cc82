/*
 * Callbacks reporting a selection count change and a cleared selection.
 */
package com.dorlavo.im.game.listener;

public interface  GameSelectionListener {
    void onSelectionChanged(int selectCount);

    void onSelectionCleared();

}
