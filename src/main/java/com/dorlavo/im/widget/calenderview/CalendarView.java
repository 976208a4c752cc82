/*
 * Shows a vertical list with one item per month, from the start month to the end month given to
 * setup. setup fills months with CalendarMonth grids, and each setter redraws the whole list.
 * MonthAdapter builds a month item as an optional header followed by a column of week rows. Each
 * week's cells are inflated from R.layout.calendar_day and handed to dayBinder. The notify methods
 * search months for the index of the item to redraw.
 */
package com.dorlavo.im.widget.calenderview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorlavo.im.R;
import com.dorlavo.im.widget.calenderview.model.CalendarDay;
import com.dorlavo.im.widget.calenderview.model.CalendarMonth;
import com.dorlavo.im.widget.calenderview.ui.DayBinder;
import com.dorlavo.im.widget.calenderview.ui.MonthHeaderFooterBinder;
import com.dorlavo.im.widget.calenderview.ui.ViewContainer;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of months from a start month to an end month. Each month is its header
 * (R.layout.calendar_month_header) above week rows of day cells (R.layout.calendar_day); the
 * binders fill them.
 */
public class CalendarView extends RecyclerView {
    /**
     * Adapter positions map one to one onto this list, so every change to it is followed by a
     * notify.
     */
    private final List<CalendarMonth> months = new ArrayList<>();
    private DayBinder dayBinder;
    private MonthHeaderFooterBinder monthHeaderBinder;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setAdapter(new MonthAdapter());
    }

    public void setup(YearMonth startMonth, YearMonth endMonth, DayOfWeek firstDayOfWeek) {
        months.clear();
        // Both ends are included: March to May gives three months, and an end before the start
        // gives an empty list.
        for (YearMonth month = startMonth; !month.isAfter(endMonth); month = month.plusMonths(1)) {
            months.add(new CalendarMonth(month, firstDayOfWeek));
        }
        notifyCalendarChanged();
    }

    public void setDayBinder(DayBinder dayBinder) {
        this.dayBinder = dayBinder;
        notifyCalendarChanged();
    }

    public void setMonthHeaderBinder(MonthHeaderFooterBinder monthHeaderBinder) {
        this.monthHeaderBinder = monthHeaderBinder;
        notifyCalendarChanged();
    }

    public void notifyCalendarChanged() {
        getAdapter().notifyDataSetChanged();
    }

    /** Redraws the month that holds this day cell. */
    public void notifyDayChanged(CalendarDay day) {
        // Matches by date and owner, so only the month that holds that exact cell is redrawn; the
        // same date shown as an out-day of a neighbouring month is a different cell.
        for (int i = 0; i < months.size(); i++) {
            for (List<CalendarDay> week : months.get(i).getWeekDays()) {
                if (week.contains(day)) {
                    getAdapter().notifyItemChanged(i);
                }
            }
        }
    }

    /** Redraws the month of this date, the only one where it is a day of this month. */
    public void notifyDateChanged(LocalDate date) {
        for (int i = 0; i < months.size(); i++) {
            // Compares year and month only, so a March date redraws only the March item, not the
            // neighbouring month whose row also shows that date.
            if (months.get(i).getYearMonth().equals(YearMonth.from(date))) {
                getAdapter().notifyItemChanged(i);
            }
        }
    }

    private static final class MonthHolder extends RecyclerView.ViewHolder {
        private final LinearLayout weeks;
        /**
         * This stays null when no header binder was set at creation. A binder set later reaches
         * only holders created after it, since the header is added only in onCreateViewHolder.
         */
        private ViewContainer header;

        MonthHolder(LinearLayout itemView) {
            super(itemView);
            // The week rows get their own container, so binding can clear and refill them without
            // touching the header.
            weeks = new LinearLayout(itemView.getContext());
            weeks.setOrientation(LinearLayout.VERTICAL);
        }
    }

    private final class MonthAdapter extends RecyclerView.Adapter<MonthHolder> {
        @Override
        public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout layout = new LinearLayout(parent.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            MonthHolder holder = new MonthHolder(layout);
            if (monthHeaderBinder != null) {
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_month_header, layout, false);
                holder.header = monthHeaderBinder.create(headerView);
                layout.addView(headerView);
            }
            layout.addView(holder.weeks);
            return holder;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(MonthHolder holder, int position) {
            CalendarMonth month = months.get(position);
            if (holder.header != null) {
                monthHeaderBinder.bind(holder.header, month);
            }
            // Rows are rebuilt from scratch on every bind, since a recycled holder may have shown
            // another month with a different number of weeks.
            holder.weeks.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(holder.weeks.getContext());
            for (List<CalendarDay> week : month.getWeekDays()) {
                LinearLayout row = new LinearLayout(holder.weeks.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                for (CalendarDay day : week) {
                    // Each day sits in an equal-width cell, so a hidden day keeps its column.
                    FrameLayout cell = new FrameLayout(row.getContext());
                    row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                    View dayView = inflater.inflate(R.layout.calendar_day, cell, false);
                    cell.addView(dayView);
                    if (dayBinder != null) {
                        // A new container is created for every cell on every bind, so no container
                        // is kept between binds.
                        dayBinder.bind(dayBinder.create(dayView), day);
                    }
                }
                holder.weeks.addView(row);
            }
        }

        @Override
        public int getItemCount() {
            return months.size();
        }
    }
}
