/*
 * A contact-list header row made of an icon, a title, an unread badge and a divider, inflated from
 * one layout. Every constructor inflates and binds the four views. setIconAndTitle then shows the
 * icon, title and divider. setUnreadCount formats the count and shows the badge only when it is
 * positive. hideDivider removes the divider, and a later setIconAndTitle call makes it visible
 * again.
 */
package com.dorlavo.im.contact.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.BadgeFormatter;
import com.dorlavo.im.widget.ActivityNumberTextView;

public class ContactHeaderView extends RelativeLayout {

    private ImageView iconView;
    private TextView titleView;
    private ActivityNumberTextView unreadCountView;
    private View divideLine;

    public ContactHeaderView(Context context) {
        super(context);
        initView(context);
    }


    public ContactHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public ContactHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_contact_header_view, this);

        this.iconView = (ImageView) findViewById(R.id.iv_icon);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.unreadCountView = (ActivityNumberTextView) findViewById(R.id.tv_unread_count);
        this.divideLine = findViewById(R.id.divide_line);
        // The badge starts hidden, so a header that never receives setUnreadCount shows no count.
        unreadCountView.setVisibility(GONE);
    }

    public void setIconAndTitle(int icon, int title) {
        this.iconView.setImageResource(icon);
        iconView.setVisibility(VISIBLE);
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
        divideLine.setVisibility(VISIBLE);
    }

    public void setUnreadCount(int count) {
        this.unreadCountView.setText(BadgeFormatter.formatMenuBadgeCount(count));
        // A count of zero or less hides the badge; for example, 0 gives GONE and 3 gives VISIBLE.
        // The formatted text is set in both cases.
        this.unreadCountView.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public void hideDivider() {
        divideLine.setVisibility(GONE);
    }

}
