package com.dorlavo.im.widget.calenderview.model;

/**
 * Which month a day cell belongs to: the month shown, or the one before or after it (the in- and
 * out-days that fill the first and last week rows).
 */
public enum DayOwner {
    PREVIOUS_MONTH,
    THIS_MONTH,
    NEXT_MONTH
}
