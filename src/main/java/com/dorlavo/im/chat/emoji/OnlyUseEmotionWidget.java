/*
 * A compact input bar built in the constructor from one layout: white-text message field, emoji
 * toggle, inflated plugin stub holding the emoji view, and a save button. setContentView creates
 * the keyboard manager, so it must run before resetInputState, stopKeyboardListening,
 * hideEmotionPanel or a save click. The layout listener turns large changes of the watched
 * layout's bottom into keyboard broadcasts, which the manager's receiver consumes once
 * resetInputState registers it. Panel and send events reach the owner through EditWidgetListener.
 */
package com.dorlavo.im.chat.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.utils.CharacterUtil;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.widget.edittext.EditTextWithByteCountCheck;
import com.dorlavo.im.widget.input.EmojiSpanWatcher;

public class OnlyUseEmotionWidget extends LinearLayout implements EmotionChatHost {
    private final Context context;
    private final LayoutInflater layoutInflater;
    private ViewStub pluginStub;
    private View pluginLayout;
    private View emotionLayout;
    private View pluginView;
    private ImageView emotionSwitch;
    private Button saveButton;
    private LinearLayout emotionContainer;
    private EditTextWithByteCountCheck messageInput;
    private EditWidgetListener editWidgetListener;
    private KeyboardPanelManager keyboardManager;
    /**
     * One Intent is reused for every broadcast; only its KEYBOARD_SHOW extra changes.
     */
    private OnLayoutChangeListener keyboardLayoutListener = new OnLayoutChangeListener() {
        final Intent showIntent = new Intent("KEYBOARD_SHOW_ACTION");

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // oldBottom is 0 on the first layout, so the initial placement is not taken for a
            // keyboard change.
            if (oldBottom > 0) {
                // A large change of the layout's bottom means the soft keyboard was shown or hidden
                int gap = Math.abs(bottom - oldBottom);
                // Counts gaps over 20% of the screen but under its full height; on a 2000 px
                // screen, 600 px counts and 100 px does not. Bottom moving down means hidden, up
                // means shown.
                if (gap > SystemUtils.getScreenHeight() * 0.2 && gap < SystemUtils.getScreenHeight()) {
                    if (bottom > oldBottom) {
                        showIntent.putExtra("KEYBOARD_SHOW", false);
                        LocalBroadcaster.getInstance().sendBroadcast(showIntent);
                    } else if (bottom < oldBottom) {
                        showIntent.putExtra("KEYBOARD_SHOW", true);
                        LocalBroadcaster.getInstance().sendBroadcast(showIntent);
                    }
                }
            }
        }
    };

    public OnlyUseEmotionWidget(Context context) {
        this(context, null);
    }

    public OnlyUseEmotionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
        initViews();
    }

    private void initViews() {
        layoutInflater.inflate(R.layout.only_emoji_layout, this, true);
        LinearLayout displayLayout = (LinearLayout) findViewById(R.id.llDisplayLayout);
        messageInput = (EditTextWithByteCountCheck) findViewById(R.id.etInputMessage);
        messageInput.setTextColor(Color.WHITE);
        emotionContainer = (LinearLayout) findViewById(R.id.flEmotion);
        emotionSwitch = (ImageView) findViewById(R.id.ivShowEmotions);
        pluginStub = (ViewStub) findViewById(R.id.viewstubPlugin);
        saveButton = (Button) findViewById(R.id.btnSave);
        displayLayout.setAlpha(0.75f);
        initPluginView();
        bindSaveButton();
    }

    public void setContentView(View rootView) {
        // The context must be an Activity. emotionLayout is the panel and pluginLayout its
        // backdrop, so they show and hide together.
        keyboardManager = KeyboardPanelManager.create((Activity) context).setRootView(rootView).bindInput(messageInput).bindEmotionButton(emotionContainer, emotionSwitch).setEmotionPanels(emotionLayout, pluginLayout).setVisibilityListener(new KeyboardPanelManager.PanelVisibilityListener() {
            @Override
            public void onShow() {
                if (editWidgetListener != null) {
                    editWidgetListener.onShow();
                }
            }

            // Suppressed while the emoji layout is on screen, so a keyboard-to-emoji switch is not
            // reported as the input going away.
            @Override
            public void onHide() {
                if (editWidgetListener != null && !emotionLayout.isShown()) {
                    editWidgetListener.onHide();
                }
            }
        }).applySoftInputMode();
    }

    private void bindSaveButton() {
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes a visible keyboard; otherwise an open emoji panel reports onHide though
                // it stays visible. The text then goes to onSend either way.
                if (keyboardManager.isKeyboardShown()) {
                    keyboardManager.hideKeyboard();
                } else if (emotionLayout.isShown() && editWidgetListener != null) {
                    editWidgetListener.onHide();
                }
                if (editWidgetListener != null) {
                    editWidgetListener.onSend(messageInput.getText().toString());
                }
            }
        });
    }

    private void initPluginView() {
        // The stub can be inflated only once, so later calls are skipped.
        if (pluginView == null) {
            pluginView = pluginStub.inflate();
            pluginLayout = pluginView.findViewById(R.id.llPluginLayout);
            emotionLayout = pluginView.findViewById(R.id.llEmotionLayout);
            pluginLayout.setVisibility(View.GONE);
            emotionLayout.setVisibility(View.GONE);
            ((ChatInputEmojiView) pluginView.findViewById(R.id.viewBottomBar)).setEmotionChatWidget(this);
            new EmojiSpanWatcher(this.messageInput);
        }
    }

    /**
     * Removing first keeps one attachment when this runs on every dialog show.
     */
    public void registerLayoutListener(LinearLayout rootLayout) {
        if (rootLayout != null) {
            unregisterLayoutListener(rootLayout);
            rootLayout.addOnLayoutChangeListener(keyboardLayoutListener);
        }
    }

    public void unregisterLayoutListener(LinearLayout rootLayout) {
        if (rootLayout != null) {
            rootLayout.removeOnLayoutChangeListener(keyboardLayoutListener);
        }
    }

    public String getText() {
        if (messageInput != null) {
            return messageInput.getText().toString();
        }
        return null;
    }

    /**
     * Empty input clears the field. Otherwise the cursor goes to the trimmed length, e.g. 2 for
     * "hi  ", before the spaces.
     */
    public void setText(String msg) {
        if (messageInput != null) {
            if (StringUtils.isEmpty((CharSequence) msg)) {
                messageInput.setText("");
                return;
            }
            messageInput.setText(toEditable(msg));
            messageInput.setSelection(msg.trim().length());
        }
    }

    /**
     * A throwaway EditText at the input's text size builds a spannable Editable, processed by
     * CharacterUtil.configureEditText at that size.
     */
    private Editable toEditable(String msg) {
        EditText tempEditText = new EditText(context);
        tempEditText.setText(msg, TextView.BufferType.SPANNABLE);
        tempEditText.getPaint().setTextSize(messageInput.getPaint().getTextSize());
        CharacterUtil.configureEditText(tempEditText, true);
        return tempEditText.getEditableText();
    }

    /**
     * Unregister then register leaves one receiver registration, then asks for the keyboard.
     */
    public void resetInputState() {
        keyboardManager.unregisterKeyboardReceiver();
        keyboardManager.registerKeyboardReceiver();
        keyboardManager.showKeyboard();
    }

    public void stopKeyboardListening() {
        keyboardManager.unregisterKeyboardReceiver();
    }

    /**
     * Checks getVisibility, not isShown, so it acts even under a hidden parent; it hides the
     * keyboard and notifies no listener.
     */
    public void hideEmotionPanel() {
        if (emotionLayout.getVisibility() == View.VISIBLE) {
            emotionLayout.setVisibility(View.GONE);
            pluginLayout.setVisibility(View.GONE);
            emotionSwitch.setBackgroundResource(R.drawable.ml_btn_chat_smily_off);
            keyboardManager.hideKeyboard();
        }
    }

    public void setEditWidgetListener(EditWidgetListener editWidgetListener) {
        this.editWidgetListener = editWidgetListener;
    }

    @Override
    public EditTextWithByteCountCheck getEdtMessageContent() {
        return this.messageInput;
    }

    @Override
    public boolean isBuiltinEmojiOnly() {
        // This widget offers only the builtin emoji.
        return true;
    }

    /**
     * Returns false for every message.
     */
    @Override
    public boolean sendEmotionMessage(ChatMessage message) {
        return false;
    }

    public interface EditWidgetListener {
        void onHide();

        void onSend(String content);

        void onShow();
    }
}
