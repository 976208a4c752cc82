/*
 * Renders a date separator row showing the month and day. createView inflates a row or reuses one.
 * dateText builds the label by reading the message's retry count as epoch milliseconds in the
 * device's default calendar.
 */
package com.dorlavo.im.chat.cells.notice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;

import java.util.Calendar;
import java.util.Date;

public final class DateCell extends BaseChatRow {
    @Override
    public MessageType getType() {
        return MessageType.DATE;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        DateHolder holder = null;
        View rowView = convertView;
        if (rowView == null || rowView.getTag() == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.chat_row_date, parent, false);
            TextView dateTextView = rowView
                    .findViewById(R.id.dateText);
            holder = new DateHolder(dateTextView);
            applyTextSize(holder.getDateView());
            rowView.setTag(holder);
        } else {
            holder = (DateHolder) rowView.getTag();
        }
        holder.getDateView().setText(dateText());
        return rowView;
    }

    private String dateText() {
        Calendar calendar = Calendar.getInstance();
        // The retry count is used as milliseconds since the epoch. Calendar.getInstance uses the
        // default time zone, so the same value can fall on a different day on devices in other
        // zones.
        calendar.setTime(new Date(this.getMessage().getRetryCount()));

        //Calendar.MONTH 的取值是从0-11，因此需要加上1
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The month and day are passed as integers to the format resource. For example, a calendar
        // with MONTH 0 and DAY_OF_MONTH 5 passes 1 and 5.
        return context.getString(R.string.date_month_day, month, day);
    }

    /**
     * Wraps the single date text view so that recycled rows can find it through the view tag.
     */
    static class DateHolder extends ChatMessageViewHolder {
        private final TextView dateView;

        public DateHolder(TextView dateView) {
            this.dateView = dateView;
        }

        TextView getDateView() {
            return dateView;
        }
    }
}
