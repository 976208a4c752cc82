package com.lanvevo.core.data.game.cache;

/**
 * Extra settings of a cached game, kept as the JSON content column of its row (see GameSettings).
 */
public class GameExtraInfo {
    private final boolean testGame;

    public GameExtraInfo(boolean testGame) {
        this.testGame = testGame;
    }

    public boolean isTestGame() {
        return testGame;
    }
}
