package com.dorlavo.im.widget.calenderview.ui;

import android.view.View;

import com.dorlavo.im.widget.calenderview.model.CalendarDay;

/**
 * Creates the container of a day cell's view and binds a day to it.
 */
public interface DayBinder<T extends ViewContainer> {
    T create(View view);

    void bind(T container, CalendarDay day);
}
