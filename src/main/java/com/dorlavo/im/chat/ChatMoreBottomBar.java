/*
 * Bottom bar for multi-select in a chat, with delete, forward and clear buttons that pass taps to
 * a MultiSelectActions listener. The constructor inflates the layout and routes clicks from the
 * three button roots to this view's onClick. It hides forward when the context is a
 * SecuredChatActivity, and it starts with delete and forward disabled. Callers then call
 * updateButtonStates as the selection changes; it stores the two enabled flags and swaps icons and
 * colors. onClick reads those same flags, so delete and forward only reach the listener while they
 * are enabled.
 */
package com.dorlavo.im.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.longpress.MultiSelectActions;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;

public class ChatMoreBottomBar extends FrameLayout implements View.OnClickListener {

    private MultiSelectActions actionListener;
    private Context context;

    private final View deleteRoot;
    private final TextView deleteText;
    private final View forwardRoot;
    private final TextView forwardText;
    private final View clearRoot;
    private final TextView clearText;
    private final TextView selectResultText;

    /**
     * These mirror the most recent updateButtonStates call and start false. onClick reads them to
     * decide whether a delete or forward tap does anything.
     */
    private boolean deleteEnabled = false;
    private boolean forwardEnabled = false;

    public ChatMoreBottomBar(Context context, MultiSelectActions actionsListener) {
        this(context, null, actionsListener);
    }

    public ChatMoreBottomBar(Context context, AttributeSet attrs, MultiSelectActions actionsListener) {
        super(context, attrs);
        this.actionListener = actionsListener;
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.chat_room_bottom_more_bar, this);

        deleteRoot = findViewById(R.id.llDeleteRoot);
        deleteText = (TextView) findViewById(R.id.tvDelete);
        forwardRoot = findViewById(R.id.llForwardRoot);
        forwardText = (TextView) findViewById(R.id.tvForward);
        clearRoot = findViewById(R.id.llClearRoot);
        clearText = (TextView) findViewById(R.id.tvClear);
        selectResultText = (TextView) findViewById(R.id.tvSelectResult);
        deleteRoot.setOnClickListener(this);
        forwardRoot.setOnClickListener(this);
        clearRoot.setOnClickListener(this);
        // Forward is offered only outside the secured chat screen.
        if (context instanceof SecuredChatActivity) {
            forwardRoot.setVisibility(View.GONE);
        } else {
            forwardRoot.setVisibility(View.VISIBLE);
        }
        // Starts with both actions shown as disabled, matching the false flags, until a caller
        // reports a selection.
        updateButtonStates(false, false);
    }

    @Override
    public void onClick(View view) {
        if (view == clearRoot) {
            actionListener.clearAll();
        } else if (actionListener != null) {
            // A tap on a greyed-out delete or forward button does nothing, because its flag from
            // updateButtonStates is still false.
            if (view == deleteRoot && deleteEnabled) {
                actionListener.deleteSelected();
            } else if (view == forwardRoot && forwardEnabled) {
                actionListener.forwardSelected();
            }
        }
    }

    public void updateButtonStates(final boolean deleteSelected, final boolean forwardSelected) {
        this.deleteEnabled = deleteSelected;
        this.forwardEnabled = forwardSelected;

        // Clear has no enabled flag and is always drawn in its enabled style, whatever is
        // selected.
        clearText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ml_able_clear, 0, 0);
        clearText.setTextColor(getResources().getColor(R.color.color_333333));
        if (deleteSelected) {
            deleteText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ml_able_delete, 0, 0);
            deleteText.setTextColor(getResources().getColor(R.color.color_333333));
        } else {
            deleteText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ml_disable_delete, 0, 0);
            deleteText.setTextColor(getResources().getColor(R.color.more_font_un_select));
        }
        // Forward is restyled only while its text view is itself visible.
        if (forwardText != null && forwardText.getVisibility() == View.VISIBLE) {
            if (forwardSelected) {
                forwardText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ml_able_forward, 0, 0);
                forwardText.setTextColor(getResources().getColor(R.color.color_333333));
            } else {
                forwardText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ml_disable_forward, 0, 0);
                forwardText.setTextColor(getResources().getColor(R.color.more_font_un_select));
            }
        }
    }
}
