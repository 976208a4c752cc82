/*
 * Shows the emoji input widget in a full-screen dialog. The constructor inflates the popup layout,
 * wires the widget to it and builds the dialog, so show() works right after construction. Each
 * show resets the widget's input state and attaches its keyboard layout listener to the root
 * layout. After setDismissListener, dismissal stops that listening before the caller's listener
 * runs. Typed text is kept within a display width of 200 by undoing any change that goes over.
 */
package com.dorlavo.im.chat.emoji;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.AppUtils;

public class EmojiPopupWindow {
    Context context;
    LinearLayout rootLayout;
    private Dialog dialog;
    private OnlyUseEmotionWidget emotionWidget;

    /**
     * Order matters: bindViews looks up the emotion widget that setupDialog's show listener uses.
     */
    public EmojiPopupWindow(Context context) {
        this.context = context;
        View view = inflateView(context);
        bindViews(view);
        setupDialog(view);
    }

    private View inflateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.popup_emoji, null);
    }

    private void bindViews(View view) {
        rootLayout = (LinearLayout) view.findViewById(R.id.llRoot);
        View contentView = view.findViewById(R.id.contentView);
        // Any touch on the content area closes the popup; returning false lets the touch go on to
        // normal handling.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EmojiPopupWindow.this.dismiss();
                return false;
            }
        });
        emotionWidget = (OnlyUseEmotionWidget) view.findViewById(R.id.emotionWidget);
        // The widget's keyboard manager uses this view as the root whose size it pins while a
        // panel replaces the keyboard.
        emotionWidget.setContentView(contentView);
        emotionWidget.getEdtMessageContent().setExternalWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Over 200, the text is rebuilt without the count characters just inserted at
                // start; e.g. 3 characters typed at start 5 drops indices 5, 6 and 7. The result
                // is applied only if it fits, and the cursor returns to start.
                if (AppUtils.getDisplayWidth(s.toString()) > 200) {
                    String str = s.toString().substring(0, start) + s.subSequence(start + count, s.length());
                    if (AppUtils.getDisplayWidth(str) <= 200) {
                        EmojiPopupWindow.this.emotionWidget.getEdtMessageContent().setText(str);
                        Selection.setSelection(EmojiPopupWindow.this.emotionWidget.getEdtMessageContent().getText(), start);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setupDialog(View view) {
        dialog = new Dialog(context, R.style.theme_fullScreen);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(-1, -1);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.flags |= 2;
        lp.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(lp);
        // Each show re-registers the keyboard receiver, requests the keyboard and attaches the
        // layout listener that detects keyboard changes.
        dialog.setOnShowListener(dialogInterface -> {
            emotionWidget.resetInputState();
            emotionWidget.registerLayoutListener(rootLayout);
        });
    }

    private void cleanupEmotion() {
        if (emotionWidget != null) {
            emotionWidget.stopKeyboardListening();
            emotionWidget.unregisterLayoutListener(rootLayout);
            emotionWidget.hideEmotionPanel();
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setInputText(String msg) {
        emotionWidget.setText(msg);
    }

    public boolean isShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            // Replaces any earlier dismiss listener; the wrapper runs the widget cleanup first.
            dialog.setOnDismissListener(dialogInterface -> {
                cleanupEmotion();
                listener.onDismiss(dialogInterface);
            });
        }
    }

    /**
     * A null listener is ignored, so an earlier listener cannot be cleared this way.
     */
    public void setWidgetListener(OnlyUseEmotionWidget.EditWidgetListener listener) {
        if (listener != null && this.emotionWidget != null) {
            this.emotionWidget.setEditWidgetListener(listener);
        }
    }
}
