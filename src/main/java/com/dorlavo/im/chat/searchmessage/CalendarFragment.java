/*
 * Shows a month calendar for a chat room and marks the days that have messages. Tapping a marked
 * day selects it and, shortly after, opens that room's chat activity at the day's earliest
 * message. initViews reads the arguments, sets the month range, installs the day and month-header
 * binders, and then calls loadDateCursors. That method fills dateCursorMap and asks the calendar
 * to redraw. The binders and click listeners share dateCursorMap and selectedDate, so both must
 * hold their final values before days are rebound.
 */
package com.dorlavo.im.chat.searchmessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.alsara.corefeatures.model.message.ChatType;
import com.dorlavo.im.R;
import com.dorlavo.im.base.BaseFragment;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.DateUtils;
import com.dorlavo.im.widget.calenderview.CalendarView;
import com.dorlavo.im.widget.calenderview.model.CalendarDay;
import com.dorlavo.im.widget.calenderview.model.CalendarMonth;
import com.dorlavo.im.widget.calenderview.model.DayOwner;
import com.dorlavo.im.widget.calenderview.ui.DayBinder;
import com.dorlavo.im.widget.calenderview.ui.MonthHeaderFooterBinder;
import com.dorlavo.im.widget.calenderview.ui.ViewContainer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;

public class CalendarFragment extends BaseFragment {
    private static final String TAG = CalendarFragment.class.getSimpleName();
    private CalendarView calendarView;
    /**
     * Only the first element is used; it becomes the calendar's first day of the week.
     */
    private DayOfWeek[] firstDaysOfWeek = WeekDaysHelper.getWeekDaysFromFirstDay();
    /**
     * Stays -1 when no argument is given. Any value of 1 or less makes the calendar start at the
     * current month. The same value is passed unchanged to the facade queries.
     */
    private long earliestCursor = -1;
    /**
     * Captured once when the fragment object is created, so the "today" highlight follows that
     * moment rather than the current clock.
     */
    private LocalDate today = LocalDate.now();
    private ChatType roomType = ChatType.PRIVATE_CHAT;
    private long roomId;
    /**
     * Maps a "yyyy-MM-dd" day key to the smallest cursor found on that day. A key's presence is
     * also what makes a day marked and clickable.
     */
    private Map<String, Long> dateCursorMap = new HashMap<>();

    /**
     * The argument keys here must match the ones initViews reads back. The room type travels as
     * its int value and is restored through ChatType.from.
     */
    public static CalendarFragment newInstance(ChatType roomType, long roomId, long earliestCursor) {
        CalendarFragment mInstance = new CalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("INTENT_KEY_ROOM_ID", roomId);
        bundle.putInt("ROOM_TYPE", roomType.getValue());
        bundle.putLong("CHAT_LIST_EARLIEST_CURSOR", earliestCursor);
        mInstance.setArguments(bundle);
        return mInstance;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        calendarView = contentView.findViewById(R.id.calendar_view);
        // Without arguments, the defaults stay in place: a cursor of -1, a private chat and a room
        // id of 0.
        if (getArguments() != null) {
            earliestCursor = getArguments().getLong("CHAT_LIST_EARLIEST_CURSOR");
            roomType = ChatType.from(getArguments().getInt("ROOM_TYPE"));
            roomId = getArguments().getLong("INTENT_KEY_ROOM_ID");
        }
        // The range runs from the month of the earliest cursor to the current month. The cursor is
        // treated as epoch milliseconds, the same way System.currentTimeMillis is. A cursor of 1
        // or less collapses the range to the current month alone.
        calendarView.setup(DateUtils.parseYearMonth(earliestCursor > 1 ? earliestCursor : System.currentTimeMillis()), DateUtils.parseYearMonth(System.currentTimeMillis())
                , firstDaysOfWeek[0]);
        calendarView.setDayBinder(new DayBinder<DayHolder>() {

            @Override
            public DayHolder create(View view) {
                return createHolder(view);
            }

            public DayHolder createHolder(View view) {
                return new DayHolder(view);
            }

            @Override
            public void bind(DayHolder container, CalendarDay day) {
                bindDay(container, day);
            }

            public void bindDay(final DayHolder container, final CalendarDay day) {
                container.dayInfo = day;
                container.dayText.setText(String.valueOf(day.getDate().getDayOfMonth()));
                // Built with the same "yyyy-MM-dd" pattern as the keys in loadDateCursors, so the
                // lookups below match.
                final String dateKey = DateUtils.formatLocalDate(day.getDate(), "yyyy-MM-dd");
                // Only days of the displayed month are drawn. Leading and trailing days from the
                // neighbouring months are set to GONE further down.
                if (day.getOwner() == DayOwner.THIS_MONTH) {
                    container.dayText.setVisibility(View.VISIBLE);
                    // The styles apply in priority order: selected, then today, then has messages,
                    // then the dimmed default. A selected day that is also today therefore shows
                    // the selected background. When selectedDate is null, equals returns false and
                    // this branch is skipped.
                    if (day.getDate().equals(selectedDate)) {
                        container.dayText.setTextColor(context.getResources().getColor(R.color.color_333333));
                        container.dayText.setBackgroundResource(R.drawable.bg_calendar_selected);
                    } else if (day.getDate().isEqual(today)) {
                        container.dayText.setTextColor(context.getResources().getColor(R.color.color_333333));
                        container.dayText.setBackgroundResource(R.drawable.bg_calendar_today);
                    } else if (dateCursorMap.containsKey(dateKey)) {
                        container.dayText.setTextColor(context.getResources().getColor(R.color.color_333333));
                        container.dayText.setBackgroundColor(context.getResources().getColor(R.color.common_transparent_color));
                    } else {
                        container.dayText.setTextColor(context.getResources().getColor(R.color.color_32333333));
                        container.dayText.setBackgroundColor(context.getResources().getColor(R.color.common_transparent_color));
                    }

                    // Only days that have messages can be clicked
                    if (dateCursorMap.containsKey(dateKey)) {
                        // A listener is attached only here and is cleared for other days, so a
                        // recycled holder does not keep a listener from an earlier day.
                        container.dayText.setOnClickListener(view -> {
                            AppUtils.isCallerIntervalPassed(1000L);
                            if (day.getOwner() == DayOwner.THIS_MONTH) {
                                // Tapping the selected day again clears the selection and redraws
                                // just that day. Tapping a different day moves the selection and
                                // redraws both the new and the old date, so the old one loses its
                                // highlight.
                                if (day.getDate().equals(selectedDate)) {
                                    selectedDate = null;
                                    calendarView.notifyDayChanged(day);
                                } else {
                                    LocalDate oldDate = selectedDate;
                                    selectedDate = day.getDate();
                                    calendarView.notifyDateChanged(day.getDate());
                                    if (oldDate != null) {
                                        calendarView.notifyDateChanged(oldDate);
                                    }
                                }
                            }
                            // The chat opens 300 ms later in both the select and the deselect
                            // case. The map lookup cannot miss here, because this listener is only
                            // attached when dateKey is present in the map.
                            ThreadUtils.postDelayed(() -> {
                                openChatAt(dateCursorMap.get(dateKey));
                            }, 300L);
                        });
                    } else {
                        container.dayText.setOnClickListener(null);
                    }
                } else {
                    container.dayText.setVisibility(View.GONE);
                }
            }
        });

        // Each month header shows the month formatted as "yyyy-MM" in the default locale.
        calendarView.setMonthHeaderBinder(new MonthHeaderFooterBinder<MonthHeaderHolder>() {
            @Override
            public void bind(MonthHeaderHolder viewContainer, CalendarMonth data) {
                bindHeader(viewContainer, data);
            }

            @Override
            public MonthHeaderHolder create(View view) {
                return createHolder(view);
            }

            public MonthHeaderHolder createHolder(View view) {
                return new MonthHeaderHolder(view);
            }

            public void bindHeader(MonthHeaderHolder container, CalendarMonth data) {
                String dateFormatText = DateUtils.formatYearMonth(data.getYearMonth(), "yyyy-MM", Locale.getDefault());
                container.headerText.setText(dateFormatText);
            }
        });
        // Runs synchronously after both binders are installed, so the redraw it requests already
        // uses them.
        loadDateCursors();
    }

    /**
     * Opens the chat activity for the room type, pointed at jumpCursor. Private chats pass the
     * room id under the user-id key, while group and secured chats use the group-id key.
     * SINGLE_TOP together with CLEAR_TOP reuses a running instance of that activity and drops the
     * activities above it. Any other room type opens nothing.
     */
    private void openChatAt(long jumpCursor) {
        switch (roomType) {
            case PRIVATE_CHAT: {
                Intent intent = new Intent(context, PersonalChatActivity.class);
                intent.putExtra("INTENT_KEY_USERID", roomId);
                intent.putExtra("SELECTED_RECORD_CURSOR", jumpCursor);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            break;
            case GROUP_CHAT: {
                Intent intent = new Intent(context, GroupChatActivity.class);
                intent.putExtra("INTENT_KEY_GROUPID", roomId);
                intent.putExtra("SELECTED_RECORD_CURSOR", jumpCursor);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            break;
            case SECURED_PRIVATE_CHAT: {
                Intent intent = new Intent(context, SecuredChatActivity.class);
                intent.putExtra("INTENT_KEY_GROUPID", roomId);
                intent.putExtra("SELECTED_RECORD_CURSOR", jumpCursor);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Fetches the room's cursors from or after earliestCursor, on the calling thread, using the
     * facade that matches the room type. Unknown room types fall back to the private-chat query.
     */
    private void loadDateCursors() {
        ImmutableList<Long> chatList;
        switch (roomType) {
            case PRIVATE_CHAT: {
                chatList = ChatMessageFacade.getInstance().listIdsInRange(roomId, earliestCursor);
            }
            break;
            case GROUP_CHAT: {
                chatList = ChatFacade.getInstance().listChatLinks(roomId, earliestCursor);
            }
            break;
            case SECURED_PRIVATE_CHAT: {
                chatList = SecuredChatFacade.getInstance().listMessageIds(roomId, earliestCursor);
            }
            break;
            default: {
                chatList = ChatMessageFacade.getInstance().listIdsInRange(roomId, earliestCursor);
            }
            break;
        }

        // Keep the smallest cursor of each day
        int size = chatList.size();
        // Each cursor is formatted as an epoch-millisecond time into its day key. For example, if
        // cursors 5000 and 3000 give the same key, the entry ends as 3000 whichever of them comes
        // first.
        for (int i = 0; i < size; i++) {
            final String dateKey = DateUtils.formatMillisWithPattern(chatList.get(i), "yyyy-MM-dd");
            if (dateCursorMap.containsKey(dateKey)) {
                if (dateCursorMap.get(dateKey) > chatList.get(i))
                    dateCursorMap.put(dateKey, chatList.get(i));
            } else {
                dateCursorMap.put(dateKey, chatList.get(i));
            }
        }
        // Rebinds every day, so the marks and click listeners reflect the map that was just
        // filled.
        calendarView.notifyCalendarChanged();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_record_calendar;
    }

    class MonthHeaderHolder extends ViewContainer {
        private TextView headerText;

        public MonthHeaderHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.exTwoHeaderText);
        }
    }

    /**
     * The whole item view is cast to TextView, so the day cell layout's root must be a TextView.
     */
    class DayHolder extends ViewContainer {
        private CalendarDay dayInfo;
        private TextView dayText;

        public DayHolder(View itemView) {
            super(itemView);
            dayText = (TextView) itemView;
        }
    }

    /**
     * Null means no day is selected. It is read by bindDay and changed only by the day click
     * listener.
     */
    private LocalDate selectedDate;
}
