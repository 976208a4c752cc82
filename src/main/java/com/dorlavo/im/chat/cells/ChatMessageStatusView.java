/*
 * Inflates the message status layout into itself and hands out its three child views: a status
 * icon, a read-count label and a detailed-time label. Callers fill and show these views through
 * the getters. The class itself sets no text, image or visibility.
 */
package com.dorlavo.im.chat.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavo.im.R;

public class ChatMessageStatusView extends LinearLayout {
    private ImageView statusIconView;
    private TextView readNumberLabel;
    private TextView detailedTimeLabel;
    private Context context;

    public ChatMessageStatusView(Context context) {
        this(context, null);
    }

    public ChatMessageStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatMessageStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // so the findViewById calls below search this view's own tree.
        LayoutInflater.from(context).inflate(R.layout.view_chat_message_status, this, true);
        statusIconView = findViewById(R.id.chatRowStatusIcon);
        detailedTimeLabel = findViewById(R.id.chatRowTimeLabel);
        readNumberLabel = findViewById(R.id.chatRowReadNumberLabel);
    }

    public TextView getReadNumber() {
        return readNumberLabel;
    }

    public ImageView getStatusIcon() {
        return statusIconView;
    }

    public TextView getChatMessageDetailedTime() {
        return detailedTimeLabel;
    }
}
