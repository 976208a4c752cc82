package com.lanvevo.f.o.a.b.d.conversation;

import com.lanvevo.app.SettingKey;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.b.ImmutablePair;
import com.alsara.lib.behind.client.datamodel.b.NullPair;
import com.alsara.lib.behind.client.datamodel.b.ValuePair;
import com.alsara.lib.behind.client.datamodel.b.SimpleCoordinate;

public final class QuietPeriodParser extends ModelReader {

    /**
     * Returns the shared NullPair instance unless both times exist and each splits into exactly
     * two parts.
     */
    public static ValuePair parseQuietPeriod(final JsonObject jsonObject) {
        ValuePair nullInstance = NullPair.getInstance();
        if (jsonObject != null && jsonObject.has(SettingKey.QUIET_PERIOD_START_TIME.toString()) && jsonObject.has(SettingKey.QUIET_PERIOD_END_TIME.toString())) {
            final String string = getString(jsonObject, SettingKey.QUIET_PERIOD_START_TIME.toString());
            final String string2 = getString(jsonObject, SettingKey.QUIET_PERIOD_END_TIME.toString());
            // Start and end are given as "hours:minutes".
            final String[] split = string.split(":");
            final String[] split2 = string2.split(":");
            // A value such as "22:30:00" has three parts and is ignored, giving NullPair.
            if (2 == split.length && 2 == split2.length) {
                // Non-numeric parts make parseInt throw NumberFormatException, which is not caught
                // here. "22:30" gives hours 22 and minutes 30.
                final int int1 = Integer.parseInt(split[0]);
                final int int2 = Integer.parseInt(split[1]);
                final SimpleCoordinate simpleCoordinate = new SimpleCoordinate(int1, int2);
                final int int3 = Integer.parseInt(split2[0]);
                final int int4 = Integer.parseInt(split2[1]);
                final SimpleCoordinate simpleCoordinate2 = new SimpleCoordinate(int3, int4);
                nullInstance = new ImmutablePair(simpleCoordinate, simpleCoordinate2);
            }
        }
        return nullInstance;
    }
}
