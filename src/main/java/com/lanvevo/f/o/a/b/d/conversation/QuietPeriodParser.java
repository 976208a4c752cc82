/*
 * Reads a quiet period from a settings JSON object as a start and end time of day, each turned
 * into a SimpleCoordinate of hour and minute. It falls back to the shared NullPair instance
 * whenever either key is missing, the object is null, or either value does not split into exactly
 * two parts. Only when both values pass is an ImmutablePair(start, end) returned.
 */
package com.lanvevo.f.o.a.b.d.conversation;

import com.lanvevo.app.SettingKey;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.b.ImmutablePair;
import com.alsara.lib.behind.client.datamodel.b.NullPair;
import com.alsara.lib.behind.client.datamodel.b.ValuePair;
import com.alsara.lib.behind.client.datamodel.b.SimpleCoordinate;

public final class QuietPeriodParser extends ModelReader {

    public static ValuePair parseQuietPeriod(final JsonObject jsonObject) {
        ValuePair quietPeriod = NullPair.getInstance();
        if (jsonObject != null && jsonObject.has(SettingKey.QUIET_PERIOD_START_TIME.toString()) && jsonObject.has(SettingKey.QUIET_PERIOD_END_TIME.toString())) {
            final String startTime = getString(jsonObject, SettingKey.QUIET_PERIOD_START_TIME.toString());
            final String endTime = getString(jsonObject, SettingKey.QUIET_PERIOD_END_TIME.toString());
            // Start and end are given as "hours:minutes".
            final String[] startParts = startTime.split(":");
            // split drops trailing empty strings. For example, "22:" gives one part and "22:30:00"
            // gives three, so both fall back to NullPair. "22:30" gives ["22","30"].
            final String[] endParts = endTime.split(":");
            if (2 == startParts.length && 2 == endParts.length) {
                // The parts are not range-checked, so "25:99" becomes (25, 99). A non-numeric part
                // such as "ab:30" makes Integer.parseInt throw NumberFormatException, which is not
                // caught here.
                final int startHour = Integer.parseInt(startParts[0]);
                final int startMinute = Integer.parseInt(startParts[1]);
                final SimpleCoordinate start = new SimpleCoordinate(startHour, startMinute);
                final int endHour = Integer.parseInt(endParts[0]);
                final int endMinute = Integer.parseInt(endParts[1]);
                final SimpleCoordinate end = new SimpleCoordinate(endHour, endMinute);
                quietPeriod = new ImmutablePair(start, end);
            }
        }
        return quietPeriod;
    }
}
