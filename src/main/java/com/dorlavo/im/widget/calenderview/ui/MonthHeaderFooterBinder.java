package com.dorlavo.im.widget.calenderview.ui;

import android.view.View;

import com.dorlavo.im.widget.calenderview.model.CalendarMonth;

/**
 * Creates the container of a month header's view and binds a month to it.
 */
public interface MonthHeaderFooterBinder<T extends ViewContainer> {
    T create(View view);

    void bind(T container, CalendarMonth month);
}
