/*
 * Sends ProfileSettings through SettingsParams.toRequest and feeds the request back through
 * NotificationSettingsLoader, so every assertion reads a setting after a full text round trip. The
 * first test checks that set values and their set-flags arrive and that untouched settings stay
 * unset. The second checks how a cleared quiet period is written and read, and that an untouched
 * ProfileSettings sends nothing. Before each test a JsonFactoryImpl is dispatched through
 * ServiceAccessor.
 */
package com.lanvevo.f.o.a.b.f.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alsara.corefeatures.model.settings.DetailDisplayMode;
import com.alsara.lib.behind.client.access.ServiceAccessor;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.bundle.json.impl.JsonFactoryImpl;
import com.alsara.lib.behind.client.datamodel.b.ImmutablePair;
import com.alsara.lib.behind.client.datamodel.b.NullPair;
import com.alsara.lib.behind.client.datamodel.b.SimpleCoordinate;
import com.lanvevo.app.SettingKey;
import com.lanvevo.f.o.a.b.b.a.state.NotificationSettings;
import com.lanvevo.f.o.a.b.b.b.entity.ContactSet;
import com.lanvevo.f.o.a.b.b.b.entity.ProfileSettings;
import com.lanvevo.f.o.a.b.d.loaders.NotificationSettingsLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;

/**
 * A settings change goes out as SettingsParams' request carrying only the changed settings; the
 * server's answer in the same keys is applied by NotificationSettingsLoader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsParamsTest {

    /**
     * Runs before every test; an empty anonymous ServiceAccessor is created only so that dispatch
     * can be called on it.
     */
    @Before
    public void registerJsonFactory() {
        new ServiceAccessor() {
        }.dispatch(new JsonFactoryImpl());
    }

    /**
     * Wraps the request under "data" with ModelBuilder, turns the bundle into text and loads that
     * into a fresh NotificationSettings over an empty ContactSet, the way a server answer in the
     * same keys would be loaded.
     */
    private static NotificationSettings loadBack(JsonObject request) throws Exception {
        NotificationSettings loaded = new NotificationSettings(new ContactSet(new HashSet<SettingKey>()));
        NotificationSettingsLoader.load(new ModelBuilder().put("data", request).getBundle().toString(), loaded);
        return loaded;
    }

    @Test
    public void changedSettingsGoOutUnderTheirKeysAndOnlyThoseAreApplied() throws Exception {
        ProfileSettings settings = new ProfileSettings();
        settings.setAutoLoadImage(true);
        settings.setGroupChatAutoLoadImage(false);
        settings.setNotificationEnabled(false);
        settings.setAcceptVibrationEnabled(true);
        settings.setPrivateChatNotificationSetting(DetailDisplayMode.DO_NOT_SHOW_DETAILS);
        // Hour 7 and minute 5 check that the loaded period prints zero-padded, as "07:05".
        settings.setQuietPeriod(new ImmutablePair(new SimpleCoordinate(22, 30), new SimpleCoordinate(7, 5)));

        NotificationSettings loaded = loadBack(SettingsParams.toRequest(settings));

        assertTrue(loaded.isAutoLoadImageSet() && loaded.isAutoLoadImage());
        // For false values the set-flag is asserted on its own, since a false value alone cannot
        // tell a key sent as false from a key never sent.
        assertTrue(loaded.isGroupChatAutoLoadImageSet());
        assertFalse(loaded.isGroupChatAutoLoadImage());
        assertTrue(loaded.isNotificationEnabledSet());
        assertFalse(loaded.isNotificationEnabled());
        assertTrue(loaded.isAcceptVibrationEnabled());
        assertEquals(DetailDisplayMode.DO_NOT_SHOW_DETAILS, loaded.getPrivateChatNotificationSetting());
        // Neither of these was set on ProfileSettings, so neither may be marked set after loading.
        assertFalse(loaded.isAutoLoadSoundSet());
        assertFalse(loaded.isPrivateChatAutoLoadImageSet());
        assertEquals("22:30", loaded.getDataSettings().first().toString());
        assertEquals("07:05", loaded.getDataSettings().second().toString());
    }

    @Test
    public void clearedQuietPeriodGoesOutEmptyAndReadsBackAsNone() throws Exception {
        ProfileSettings settings = new ProfileSettings();
        settings.setQuietPeriod(NullPair.getInstance());

        JsonObject request = SettingsParams.toRequest(settings);

        // A cleared period goes out with both keys present but empty, unlike an untouched
        // ProfileSettings, which sends no keys at all.
        assertEquals("", request.getString(SettingKey.QUIET_PERIOD_START_TIME.toString()));
        assertEquals("", request.getString(SettingKey.QUIET_PERIOD_END_TIME.toString()));
        // The empty strings load back as a null pair rather than as a time.
        assertTrue(loadBack(request).getDataSettings().isNull());
        assertFalse(SettingsParams.toRequest(new ProfileSettings()).keys().hasNext());
    }
}
