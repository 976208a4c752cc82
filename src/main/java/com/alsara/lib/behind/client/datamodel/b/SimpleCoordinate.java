package com.alsara.lib.behind.client.datamodel.b;

/**
 * A time of day as hours and minutes; its text is "hours:minutes", e.g. "22:30".
 */
public final class SimpleCoordinate {

    private final int hours;
    private final int minutes;

    public SimpleCoordinate(final int hours, final int minutes) {
        this.hours = hours;
        this.minutes = minutes;
    }

    public int getHour() {
        return hours;
    }

    public int getMinute() {
        return minutes;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.US, "%02d:%02d", hours, minutes);
    }
}
