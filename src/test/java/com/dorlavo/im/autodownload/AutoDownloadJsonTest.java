/*
 * Checks that an AutoDownloadSetting survives AutoDownloadJson.toJson followed by fromJson under
 * Robolectric, with the JSON factory registered before each test. The cases are a full setting, no
 * setting, a missing network rule, a chat type code with no matching ChatType, and malformed text.
 * Missing or unknown parts come back as disabled or NONE, and empty, null or unreadable text comes
 * back as null instead of throwing.
 */
package com.dorlavo.im.autodownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alsara.lib.behind.client.access.ServiceAccessor;
import com.alsara.lib.behind.client.bundle.json.impl.JsonFactoryImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The auto-download settings (master switch, and per network which chats may fetch images,
 * files and videos) are saved as JSON and read back when the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoDownloadJsonTest {

    /**
     * Runs before every test, so the factory is dispatched before any toJson or fromJson call; an
     * empty anonymous ServiceAccessor subclass is used to reach dispatch.
     */
    @Before
    public void registerJsonFactory() {
        // As the app's startup does.
        new ServiceAccessor() {
        }.dispatch(new JsonFactoryImpl());
    }

    @Test
    public void savedSettingIsReadBackWithEachMediaTypeInItsOwnScope() {
        // Each media type gets a different chat type in each rule (mobile: image PRIVATE_CHAT,
        // file GROUP_CHAT, video NONE), so a swapped field would fail one of the asserts below.
        final AutoDownloadSetting saved = new AutoDownloadSetting(true, false,
                new MediaDownloadRule(false, ChatType.PRIVATE_CHAT, ChatType.GROUP_CHAT, ChatType.NONE),
                new MediaDownloadRule(true, ChatType.ALL, ChatType.NONE, ChatType.GROUP_CHAT));

        final AutoDownloadSetting read = AutoDownloadJson.fromJson(AutoDownloadJson.toJson(saved));

        assertTrue(read.isAutoDownload());
        assertFalse(read.isAutoUpdate());
        assertFalse(read.getMobileRule().isEnabled());
        assertEquals(ChatType.PRIVATE_CHAT, read.getMobileRule().getImageType());
        assertEquals(ChatType.GROUP_CHAT, read.getMobileRule().getFileType());
        assertEquals(ChatType.NONE, read.getMobileRule().getVideoType());
        assertTrue(read.getWifiRule().isEnabled());
        assertEquals(ChatType.ALL, read.getWifiRule().getImageType());
        assertEquals(ChatType.NONE, read.getWifiRule().getFileType());
        assertEquals(ChatType.GROUP_CHAT, read.getWifiRule().getVideoType());
    }

    @Test
    public void noSettingIsStoredAsEmptyAndReadBackAsNoneSoDefaultsApply() {
        // A null setting is written as the empty string, and both "" and null read back as null.
        assertEquals("", AutoDownloadJson.toJson(null));
        assertNull(AutoDownloadJson.fromJson(""));
        assertNull(AutoDownloadJson.fromJson(null));
    }

    @Test
    public void missingRuleIsReadBackDisabledForEveryMediaType() {
        // The mobile rule is null, so it must come back disabled with NONE for every type while
        // the Wi-Fi rule's ALL survives.
        final AutoDownloadSetting read = AutoDownloadJson.fromJson(
                AutoDownloadJson.toJson(new AutoDownloadSetting(true, true, null,
                        new MediaDownloadRule(true, ChatType.ALL, ChatType.ALL, ChatType.ALL))));

        assertFalse(read.getMobileRule().isEnabled());
        assertEquals(ChatType.NONE, read.getMobileRule().getImageType());
        assertEquals(ChatType.NONE, read.getMobileRule().getFileType());
        assertEquals(ChatType.NONE, read.getMobileRule().getVideoType());
        assertEquals(ChatType.ALL, read.getWifiRule().getVideoType());
    }

    @Test
    public void unknownStoredChatTypeDisablesThatMediaType() {
        // Hand-written JSON: per the asserts, iatp 7 has no ChatType and reads as NONE, vatp 2
        // reads as GROUP_CHAT and fatp 1 as PRIVATE_CHAT; the wifi object is empty.
        final AutoDownloadSetting read = AutoDownloadJson.fromJson(
                "{\"auto\":1,\"mobile\":{\"auto\":1,\"iatp\":7,\"vatp\":2,\"fatp\":1},\"wifi\":{}}");

        assertEquals(ChatType.NONE, read.getMobileRule().getImageType());
        assertEquals(ChatType.GROUP_CHAT, read.getMobileRule().getVideoType());
        assertEquals(ChatType.PRIVATE_CHAT, read.getMobileRule().getFileType());
    }

    @Test
    public void unreadableStoredTextGivesNoSetting() {
        assertNull(AutoDownloadJson.fromJson("{not json"));
    }
}
