/*
 * Value type pairing a date with the month that owns its cell, so the same date can appear as two
 * distinct cells.
 */
package com.dorlavo.im.widget.calenderview.model;

import org.threeten.bp.LocalDate;

/**
 * One day cell of a month: its date and the month that owns the cell.
 */
public final class CalendarDay {
    private final LocalDate date;
    private final DayOwner owner;

    public CalendarDay(LocalDate date, DayOwner owner) {
        this.date = date;
        this.owner = owner;
    }

    public LocalDate getDate() {
        return date;
    }

    public DayOwner getOwner() {
        return owner;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CalendarDay)) return false;
        CalendarDay that = (CalendarDay) o;
        // Both date and owner must match, so a date shown as a next-month out-day is not equal to
        // that date as a this-month day.
        return date.equals(that.date) && owner == that.owner;
    }

    @Override
    public int hashCode() {
        return 31 * date.hashCode() + owner.hashCode();
    }
}
