/*
 * Converts GameExtraInfo to and from a JSON bundle holding one integer field, is_test_game, read
 * and written as 1 for a test game and 0 otherwise. load prints the stack trace and keeps the flag
 * false when parsing throws BankJsonException, so it returns a new object even for bad input.
 * toRecord writes the flag back as 1 or 0.
 */
package com.lanvevo.storage.settings;

import com.lanvevo.core.data.game.cache.GameExtraInfo;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class GameSettings extends BundleCodec {


    public static GameExtraInfo load(String json) {
        boolean is_test_game = false;
        try {
            JsonObject object = ModelFactory.parseBundle(json);
            // Only the stored value 1 sets the flag; 0, 2 or any other number loads as not a test
            // game.
            if (getInt(object, "is_test_game", 0) == 1) {
                is_test_game = true;
            } else {
                is_test_game = false;
            }

        } catch (BankJsonException e) {
            e.printStackTrace();
        }
        return new GameExtraInfo(is_test_game);
    }

    public static JsonObject toRecord(GameExtraInfo gameExtraInfo) {
        JsonObject object = ModelFactory.newBundle();
        putInt(object, "is_test_game", gameExtraInfo.isTestGame() ? 1 : 0);
        return object;
    }

}
