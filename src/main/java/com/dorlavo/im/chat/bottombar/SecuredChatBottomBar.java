/*
 * Specializes the personal chat input bar for the secured chat screen. The constructor keeps the
 * context as the activity, and later code casts it to SecuredChatActivity, so the context passed
 * in must be one. initMemberPopup builds the @-member popup over the message field.
 * bindInputWatcher attaches a TextWatcher that handles each edit in order: it records the text
 * before the change, disables sending, reports an input mode to the listener, forwards the change
 * to onInputChanged, shows or hides the member popup, and finally asks the activity to send a
 * typing notice.
 */
package com.dorlavo.im.chat.bottombar;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

import com.dorlavo.im.chat.emoji.ChatInputBottomWidget;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;

public class SecuredChatBottomBar extends PersonalChatInputBar {
    public SecuredChatBottomBar(Context context, ChatInputBottomWidget inputWidget) {
        super(context, inputWidget);
        // The cast throws ClassCastException for a non-Activity context, and initMemberPopup and
        // the watcher go further and cast this field to SecuredChatActivity.
        this.activity = (Activity) context;
    }

    @Override
    public void initMemberPopup() {
        // The popup is built only once; later calls keep the existing instance, which the text
        // watcher then shows, filters or hides.
        if (memberPopup == null) {
            memberPopup = new AtMemberPopup((SecuredChatActivity) activity, inputWidget.getEdtMessageContent());
        }
    }

    @Override
    public void bindInputWatcher() {
        this.inputWidget.getEdtMessageContent().addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Sending is disabled before every change is applied, and nothing in this watcher
                // turns it back on.
                SecuredChatBottomBar.this.setTextBeforeChange(s.toString());
                SecuredChatBottomBar.this.setSendEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String text = "";
                if (!s.toString().isEmpty()) {
                    // Mention-format text that starts with '@' becomes the draft. Mention-format
                    // text that starts with any other character reports nothing to the listener,
                    // but it still reaches onInputChanged below.
                    if (SecuredChatBottomBar.this.isMentionFormat(s.toString())) {
                        if (s.charAt(0) == '@') {
                            SecuredChatBottomBar.this.draft = s.toString();
                            SecuredChatBottomBar.this.pendingText = null;

                            if (inputListener != null) {
                                if (pendingText != null) {
                                    inputListener.onInputMessageChanged(BaseInputBar.InputMode.botInput, null, pendingText);
                                } else {
                                    inputListener.onInputMessageChanged(BaseInputBar.InputMode.normalInput, null, null);
                                }
                            }

                            // No filter text is produced here, so nothing is posted to the handler.
                            String filter = null;
                            if (filter != null) {
                                Message message = SecuredChatBottomBar.this.handler
                                        .obtainMessage();
                                message.what = 1;

                                if (SecuredChatBottomBar.this.handler.hasMessages(message.what)) {
                                    SecuredChatBottomBar.this.handler.removeCallbacksAndMessages(null);
                                }

                                message.obj = filter.trim();

                                SecuredChatBottomBar.this.handler.sendMessageDelayed(message,
                                        1000L);
                            }
                        }
                    } else {
                        // Plain text that is only whitespace, such as "  ", is reported as empty;
                        // any other plain text is reported as normalInput. Both cases pass the
                        // local empty string rather than the typed text.
                        if (inputListener != null) {
                            if (s.toString().trim().length() == 0) {
                                inputListener.onInputMessageChanged(BaseInputBar.InputMode.empty, text, text);
                            } else {
                                inputListener.onInputMessageChanged(BaseInputBar.InputMode.normalInput, text, text);
                            }
                        }
                    }

                    onInputChanged(s, start, count);
                } else {
                    // A fully cleared field reports empty and passes along whatever pendingText
                    // currently holds.
                    if (inputListener != null) {
                        inputListener.onInputMessageChanged(BaseInputBar.InputMode.empty, text, pendingText);
                    }
                }

                if (memberPopup != null) {
                    // Only the first character decides: "@ann" shows the popup and refilters it,
                    // while "hi @ann" hides it.
                    if (s.toString().isEmpty() != true && s.charAt(0) == '@') {
                        memberPopup.show();
                        memberPopup.filterMembers(false);
                    } else {
                        memberPopup.hide();
                    }
                }

                ((SecuredChatActivity) activity).checkSendTyping();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


}
