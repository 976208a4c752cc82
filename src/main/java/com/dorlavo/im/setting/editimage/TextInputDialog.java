/*
 * Builds the dialog once in the constructor by inflating the layout, wiring its views and
 * configuring the window. Showing it opens the keyboard and starts watching the root view's
 * layout, so large height changes are broadcast locally as keyboard shown or hidden. Cleanup
 * removes the listener, hides the keyboard and notifies the listener.
 */
package com.dorlavo.im.setting.editimage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.KeyboardUtils;
import com.dorlavo.im.utils.SystemUtils;

/**
 * A full-screen text entry dialog. Every edit is forwarded to the listener, and confirm() or
 * cancelling the dialog runs the cleanup.
 */
public class TextInputDialog {

    private Dialog dialog;
    private EditText inputEdit;
    private Button confirmButton;
    Context context;
    private View rootView;

    public void setListener(TextInputListener listener) {
        this.listener = listener;
    }

    private TextInputListener listener;

    public TextInputDialog(Context context) {
        this.context = context;
        View view = inflateView(context);
        bindViews(view);
        setupDialog(view);
    }

    private View inflateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.dialog_input_image_text, null);
    }

    private void bindViews(View view) {
        rootView = view;
        inputEdit = (EditText) view.findViewById(R.id.etInputText);
        confirmButton = (Button) view.findViewById(R.id.btnInputConfirm);
        // Any touch on the content area confirms and closes the dialog. Returning false leaves the
        // touch unconsumed.
        view.findViewById(R.id.contentView).setOnTouchListener((v, event) -> {
            confirm();
            return false;
        });
        confirmButton.setOnClickListener(v -> {
            confirm();
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener is set after construction; edits made before setListener() are not
                // reported.
                if (listener != null) {
                    listener.onTextChanged(s);
                }
            }
        });
    }

    private void setupDialog(View view) {
        // The window fills the screen and is not cancelled by outside touches. FLAG_DIM_BEHIND
        // with dimAmount 0 darkens nothing behind it.
        dialog = new Dialog(context, R.style.theme_not_fullScreen);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setOnShowListener(dialog -> {
            KeyboardUtils.showSoftInput(context, inputEdit);
            addLayoutListener(rootView);
        });
        // Cancelling, for example with the back key, runs the cleanup. confirm() calls it directly
        // because no dismiss listener is set.
        dialog.setOnCancelListener(dialog -> onDismiss());
    }

    public void show() {
        dialog.show();
    }

    private void onDismiss() {
        if (listener != null) {
            listener.onDismissed();
        }
        KeyboardUtils.hideSoftInput(context, inputEdit);
        removeLayoutListener(rootView);
    }

    public void confirm() {
        onDismiss();
        dialog.dismiss();
    }

    public void setInitialText(String content) {
        // The cursor moves to the end only for non-empty text.
        inputEdit.setText(content);
        if (!TextUtils.isEmpty(content)) {
            inputEdit.setSelection(inputEdit.getText().length());
        }
    }

    private void addLayoutListener(View rootView) {
        if (rootView != null) {
            // Removing first keeps repeated shows from registering the listener twice.
            removeLayoutListener(rootView);
            rootView.addOnLayoutChangeListener(keyboardListener);
        }
    }

    private void removeLayoutListener(View rootView) {
        if (rootView != null) {
            rootView.removeOnLayoutChangeListener(keyboardListener);
        }
    }

    private View.OnLayoutChangeListener keyboardListener = new View.OnLayoutChangeListener() {
        // One intent is reused, and its KEYBOARD_SHOW extra is overwritten on each broadcast.
        final Intent keyboardIntent = new Intent("KEYBOARD_SHOW_ACTION");

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // oldBottom > 0 skips the first layout. A change counts only between 20% of the screen
            // height and the full height: on a 2000 px screen, 400 to 1999 px. A growing bottom
            // means the keyboard closed; a shrinking one means it opened.
            if (oldBottom > 0) {
                int height = Math.abs(bottom - oldBottom);
                if (height > SystemUtils.getScreenHeight() * 0.2 && height < SystemUtils.getScreenHeight()) {
                    if (bottom > oldBottom) {//Keyboard fold state
                        keyboardIntent.putExtra("KEYBOARD_SHOW", false);
                        LocalBroadcaster.getInstance().sendBroadcast(keyboardIntent);
                    } else if (bottom < oldBottom) {//键盘展开状态
                        keyboardIntent.putExtra("KEYBOARD_SHOW", true);
                        LocalBroadcaster.getInstance().sendBroadcast(keyboardIntent);
                    }
                }
            }
        }
    };

    public interface TextInputListener {
        void onTextChanged(Editable s);

        void onDismissed();
    }
}
