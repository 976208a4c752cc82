/*
 * Checks GameJsonUtil in both directions: buildPayJsonWithTunnel and buildPayJson build a pay
 * request, and getJsonField reads a field back as text. getJsonField gives "" whenever the field
 * or the JSON itself cannot be read.
 */
package com.dorlavo.im.game;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A game's pay request is built as JSON for the wallet, and the fields of the game page's calls
 * are read from their JSON.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameJsonUtilTest {

    @Test
    public void payRequestCarriesGamePayInfoAndTunnel() {
        // Fields are read back instead of comparing the whole text, so key order and spacing in
        // the built JSON do not matter.
        final String json = GameJsonUtil.buildPayJsonWithTunnel("game-7", "order=1&amount=5", "alipay");

        assertEquals("game-7", GameJsonUtil.getJsonField(json, "appId"));
        assertEquals("order=1&amount=5", GameJsonUtil.getJsonField(json, "payInfo"));
        assertEquals("alipay", GameJsonUtil.getJsonField(json, "tunnel"));
        // Built without a tunnel, the request reads back "" for that field.
        assertEquals("", GameJsonUtil.getJsonField(GameJsonUtil.buildPayJson("game-7", "x"), "tunnel"));
    }

    @Test
    public void numberFieldOfACallReadsAsItsText() {
        // A number field reads as its digits, so 3 gives "3".
        assertEquals("3", GameJsonUtil.getJsonField("{\"type\":1,\"count\":3,\"amount\":500}", "count"));
    }

    @Test
    public void missingFieldEmptyOrMalformedCallGivesEmptyText() {
        assertEquals("", GameJsonUtil.getJsonField("{\"appId\":\"g\"}", "shareText"));
        assertEquals("", GameJsonUtil.getJsonField("", "appId"));
        // Text that cannot be parsed gives "" rather than an exception.
        assertEquals("", GameJsonUtil.getJsonField("{broken", "appId"));
    }
}
