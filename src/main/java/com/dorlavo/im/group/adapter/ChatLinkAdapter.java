/*
 * Feeds a list view of shared links in which each ChatCell becomes either a month header row or a
 * row of link texts. getView chooses the row kind from isExpanded. Header rows show the wrapped
 * row's timestamp formatted as year and month. Other rows rebuild their content layout on every
 * bind and end with a divider line. Holders kept in each view's tag carry the looked-up and
 * hand-made child views between binds.
 */
package com.dorlavo.im.group.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.cells.LinkView;
import com.dorlavo.im.chat.recent.ChatCell;
import com.dorlavo.im.chat.recent.ChatFileDateUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.List;

public class ChatLinkAdapter extends BaseAdapter {
    private List<ChatCell> items;
    private Context context;
    /**
     * One span instance, shared by every multi-link TextView, recolors the text with the link
     * color and clears its underline.
     */
    private NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
    /**
     * These layout params are shared by all rows; getView sets their weight and margins again
     * before each addView.
     */
    private RelativeLayout.LayoutParams linkRowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);

    public ChatLinkAdapter(Context context, List<ChatCell> items) {
        this.context = context;
        this.items = items;
    }

    class LinkTimeHolder {
        TextView timeView;
    }

    class LinkContentHolder {
        LinearLayout rootLayout;
        View divider;
        LinkView linkRow;
        CheckBox checkBox;
    }

    @Override
    public Object getItem(int position) {
        // Negative positions are clamped to 0; a position past the end still reaches List.get and
        // throws.
        int pos = position < 0 ? 0 : position;
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    class NoUnderlineSpan extends UnderlineSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            // This runs each time the spanned text is drawn, setting the link color and turning
            // underline off on the paint.
            ds.setColor(ContextCompat.getColor(context, R.color.link_text_color));
            ds.setUnderlineText(false);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //两种行: link_content 与 link_time
        ChatCell element = (ChatCell) getItem(position);

        if (element.isExpanded()) {
            LinkTimeHolder holder;
            // link_time type
            if (convertView == null) {
                holder = new LinkTimeHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_link_time, parent, false);
                holder.timeView = (TextView) convertView.findViewById(R.id.linkTime);
                convertView.setTag(holder);
            } else {
                // A recycled view built for the other row kind carries the other holder type, so a
                // new layout is inflated in place of reusing it.
                Object o = convertView.getTag();
                if (o instanceof LinkTimeHolder) {
                    holder = (LinkTimeHolder) o;
                } else {
                    holder = new LinkTimeHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_link_time, null);
                    holder.timeView = (TextView) convertView.findViewById(R.id.linkTime);
                    convertView.setTag(holder);
                }
            }
            holder.timeView.setText(ChatFileDateUtils.formatYearMonth(element.getRow().getTimestamp()));
        } else {

            LinkContentHolder holder;

            if (convertView == null) {
                holder = new LinkContentHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_link_content, null);
                holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.linkivRootLayout);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                // The divider and the LinkView are created in code, not found in the layout; they
                // join rootLayout only when a row is bound.
                holder.divider = new View(context);
                holder.divider.setBackgroundResource(R.color.color_dcdcdc);
                holder.linkRow = new LinkView(context);
                convertView.setTag(holder);
            } else {
                Object o = convertView.getTag();
                if (o instanceof LinkContentHolder) {
                    holder = (LinkContentHolder) o;
                } else {
                    holder = new LinkContentHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_link_content, null);
                    holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.linkivRootLayout);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                    holder.divider = new View(context);
                    holder.divider.setBackgroundResource(R.color.color_dcdcdc);
                    holder.linkRow = new LinkView(context);
                    convertView.setTag(holder);
                }
            }

            int count = element.getRow().getItems().size();

            // Children from the previous bind are cleared because this row's views are added anew
            // each time; without this, a recycled row would stack old links under the new ones.
            if (holder.rootLayout.getChildCount() != 0) {
                holder.rootLayout.removeAllViews();
            }

            // A single link uses the reusable LinkView, and two or more links get one new
            // single-line TextView each. Zero items leave only the divider.
            if (count == 1) {
                holder.linkRow.setVisibility(View.VISIBLE);
                String code = element.getRow().getItems().get(0).getCode();
                holder.linkRow.setUrl(code);
                holder.rootLayout.addView(holder.linkRow, linkRowParams);
            } else if (count > 1) {
                if (holder.linkRow != null) {
                    holder.linkRow.setVisibility(View.GONE);
                }
                for (int i = 0; i < count; i++) {
                    textParams.weight = 1;
                    String code = element.getRow().getItems().get(i).getCode();
                    TextView tv = new TextView(context);
                    tv.setSingleLine();
                    tv.setText(code);
                    tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    tv.setTextColor(ContextCompat.getColor(context, R.color.link_text_color));
                    tv.setAutoLinkMask(Linkify.WEB_URLS);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    // Only when the text is Spannable is the no-underline span laid over its full
                    // length.
                    if (tv.getText() instanceof Spannable) {
                        Spannable spans = (Spannable) tv.getText();
                        spans.setSpan(noUnderlineSpan, 0, spans.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    tv.setFocusable(false);
                    tv.setClickable(true);
                    // Each TextView gets 20dp left and right margins and 10dp below, written onto
                    // the shared params before it is added.
                    textParams.setMargins(ViewMediaUtils.dpToPx(20), 0, ViewMediaUtils.dpToPx(20), ViewMediaUtils.dpToPx(10));
                    holder.rootLayout.addView(tv, textParams);
                }

            }
            holder.divider.setVisibility(View.VISIBLE);
            dividerParams.setMargins(ViewMediaUtils.dpToPx(20), 0, 0, 0);
            holder.rootLayout.addView(holder.divider, dividerParams);

            // The divider is made INVISIBLE, keeping its 1px of height, when the next cell is a
            // header. The last row always keeps a visible divider.
            if (position + 1 < items.size()) {
                ChatCell nextElement = (ChatCell) getItem(position + 1);
                if (nextElement.isExpanded()) {
                    holder.divider.setVisibility(View.INVISIBLE);
                }
            }
        }

        return convertView;
    }
}
