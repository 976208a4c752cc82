/*
 * Callbacks from game list adapters for launching, dismissing and selection counts.
 */
package com.dorlavo.im.game.listener;

public interface GameActionListener<H, T> {
    void onLaunchGame(T gameInfo);

    void onGameInfoDismiss();

    void onSelectedSizeChanged(int selectedSize);
}
