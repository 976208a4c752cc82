/*
 * Builds a scrollable bot keyboard from a grid of actions. Every setter stores its value and then
 * rebuilds all rows from scratch, so the setters can be called in any order and the last call
 * wins. Nothing shows until a grid has been given. Each button reads the delegate when tapped, so
 * a delegate set after the grid still receives taps.
 */
package com.dorlavo.im.bot;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alsara.corefeatures.model.action.Action;
import com.alsara.corefeatures.model.action.BaseAction;
import com.google.common.collect.ImmutableList;

/**
 * The keyboard a bot gives the chat input: one row of buttons per row of the bot's action grid.
 * A tapped button hands its action to the delegate. Resizable keyboards let each button take the
 * height of its text; fixed ones give every button the bot button height.
 */
public class BotKeyboardView extends ScrollView {

    public interface ButtonClickListener {
        void onBotButtonClick(Action action);
    }

    /**
     * Vertical holder of the rows; it wraps its content inside the ScrollView, so a grid taller
     * than the view scrolls.
     */
    private final LinearLayout rowsLayout;
    private ButtonClickListener delegate;
    private boolean resize = true;
    private int buttonHeight;
    private ImmutableList<ImmutableList<Action>> keyItems;

    public BotKeyboardView(Context context) {
        super(context);
        rowsLayout = new LinearLayout(context);
        rowsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(rowsLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setDelegate(ButtonClickListener delegate) {
        this.delegate = delegate;
    }

    public void setIsResize(boolean resize) {
        this.resize = resize;
        buildRows();
    }

    public void setKeyItem(ImmutableList<ImmutableList<Action>> keyItems) {
        this.keyItems = keyItems;
        buildRows();
    }

    public void setBotButtonHeight(int buttonHeight) {
        this.buttonHeight = buttonHeight;
        buildRows();
    }

    private void buildRows() {
        rowsLayout.removeAllViews();
        if (keyItems == null) {
            return;
        }
        // Fixed height only when resizing is off and a positive height was set: resize false with
        // 120 gives 120 px buttons, while resize false with 0 falls back to wrapping.
        int height = resize || buttonHeight <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : buttonHeight;
        for (ImmutableList<Action> row : keyItems) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (final Action action : row) {
                Button button = new Button(getContext());
                // Actions that are not BaseAction get a blank label but still send their action
                // when tapped.
                button.setText(action instanceof BaseAction ? ((BaseAction) action).getTitle() : "");
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delegate != null) {
                            delegate.onBotButtonClick(action);
                        }
                    }
                });
                // Zero width with weight 1 splits the row evenly, e.g. three buttons each take a
                // third.
                rowLayout.addView(button, new LinearLayout.LayoutParams(0, height, 1f));
            }
            rowsLayout.addView(rowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
