/*
 * Input bar for one-to-one chats. It watches the message EditText and reports each change to an
 * InputMessageObserver as an InputMode plus text. Text in mention format that starts with '@' is
 * matched against starred bots. While such text keeps changing, a debounced handler message fires
 * botInputFinish about one second after the last edit. The same watcher shows or hides the
 * AtMemberPopup. The show*Panel methods create the bot result views from BaseInputBar on first
 * use, attach them to rl_chat_list and fill them.
 */
package com.dorlavo.im.chat.bottombar;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.RelativeLayout;

import com.lanvevo.chat.notify.bot.BotInfo;
import com.alsara.corefeatures.chat.message2.ContentResult;
import com.alsara.corefeatures.chat.message2.NamedResult;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.bot.BotListHelper;
import com.dorlavo.im.bot.InlineImageResultView;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.bottombar.input.InputDispatcher;
import com.dorlavo.im.chat.emoji.ChatInputBottomWidget;

import java.util.List;

public class PersonalChatInputBar extends BaseInputBar {
    protected AtMemberPopup memberPopup;
    protected InputMessageObserver inputListener;
    private List<BotInfo> botList;

    /**
     * The context must be castable to Activity, ChatActivity and PersonalChatActivity. With a null
     * widget, neither the popup nor the watcher is set up.
     */
    public PersonalChatInputBar(Context activity, ChatInputBottomWidget w) {
        this.activity = (Activity) activity;
        this.mentionFilter = new InputDispatcher((ChatActivity) this.activity);
        this.inputWidget = w;

        if (w != null) {
            initMemberPopup();
            bindInputWatcher();
        }
    }

    public void initMemberPopup() {
        // Creates the popup at most once; later calls keep the existing one.
        if (memberPopup == null) {
            memberPopup = new AtMemberPopup((PersonalChatActivity) activity, inputWidget.getEdtMessageContent());
        }
    }

    /**
     * Drops the observer and every pending handler message, so no delayed botInputFinish is
     * delivered after release.
     */
    public void release() {
        this.inputListener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Delivers the debounced botInputFinish with the trimmed mention text. It reads pendingText at
     * delivery time, so the value can differ from the one current when the message was queued.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (inputListener != null) {
                String text = (String)msg.obj;
                inputListener.onInputMessageChanged(InputMode.botInputFinish, text , pendingText);
            }
        }
    };


    public void setInputListener(InputMessageObserver inputListener) {
        this.inputListener = inputListener;
    }

    protected boolean isBotChat() {
        PersonalChatActivity chatActivity = (PersonalChatActivity) this.activity;
        return chatActivity.getChatUser().getType() == AccountProfile.AccountType.BOT;
    }

    // 设置输入框EditText的文本监听器
    public void bindInputWatcher () {
        inputWidget.getEdtMessageContent().addTextWatcher(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text reports empty. Mention-format text starting with '@' reports botInput
                // when a starred bot matches and normalInput otherwise. Mention-format text not
                // starting with '@' reports nothing. Any other text reports empty when it is only
                // whitespace and normalInput otherwise.
                if (!s.toString().isEmpty()) {
                    if (isMentionFormat(s.toString())) {
                        if (s.charAt(0) == '@') {
                            draft = s.toString();
                            // Holds the matched starred bot's name or username, or null when no
                            // bot matches.
                            pendingText = findMentionUserId(draft);

                            String mentionText = getMentionBody(draft);
                            if (inputListener != null) {
                                if (pendingText != null) {
                                    inputListener.onInputMessageChanged(InputMode.botInput, mentionText, pendingText);
                                } else {
                                    inputListener.onInputMessageChanged(InputMode.normalInput, mentionText, null);
                                }
                            }

                            if (mentionText != null) {
                                Message botInputMsg = handler.obtainMessage();
                                botInputMsg.what = 1;
                                // Debounce: any queued message is dropped before the new one is
                                // posted 1000 ms later, so only the last edit within a second
                                // triggers botInputFinish.
                                if (handler.hasMessages(1)) {
                                    handler.removeCallbacksAndMessages(null);
                                }
                                botInputMsg.obj = mentionText.trim();
                                handler.sendMessageDelayed(botInputMsg, 1000);
                            }
                        }
                    } else {
                        if (inputListener != null) {
                            if (s.toString().trim().length() == 0) {
                                inputListener.onInputMessageChanged(InputMode.empty,"","");
                            } else {
                                inputListener.onInputMessageChanged(InputMode.normalInput, "", "");
                            }
                        }
                    }
                    // Runs for every non-empty change, whether or not it is a mention.
                    onInputChanged(s, start, count);
                } else {
                    if (inputListener != null) {
                        inputListener.onInputMessageChanged(InputMode.empty, "", "");
                    }
                }

                if (memberPopup != null) {
                    // The popup follows the first character. A leading '@' shows it and refilters
                    // it; anything else hides it. refreshMembers hides it again when no entry
                    // matches.
                    if (s.toString().isEmpty() || s.charAt(0) != '@') {
                        memberPopup.hide();
                    } else {
                        memberPopup.show();
                        memberPopup.refreshMembers();
                    }
                }

                ((PersonalChatActivity) activity).checkSendTyping();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the previous text and turns sending off before each change.
                setTextBeforeChange(s.toString());
                setSendEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void showBotPanel(List<ContentResult.ContentEntry> entries, long groupChatId, int loadOffset) {
        // The inline image view is created and attached with the group chat id of the first call
        // only. Later calls reuse it and just show the new results.
        if (botInputProcessor == null) {
            botInputProcessor = new InlineImageResultView(this.activity);
            RelativeLayout pane = this.activity.findViewById(R.id.rl_chat_list);
            botInputProcessor.show(pane, 0, groupChatId);
        }
        botInputProcessor.showView();
        botInputProcessor.setResults(entries, loadOffset);
    }

    public void showCommandPanel(List<ContentResult.ContentEntry> results, int loadOffset) {
        // The command helper is prepared, attached to rl_chat_list, shown and filled on every
        // call.
        initBotProcessor();
        RelativeLayout root = this.activity.findViewById(R.id.rl_chat_list);
        botSearchHelper.attachTo(root);
        botSearchHelper.showView();
        botSearchHelper.setResults(results, loadOffset);
    }

    public void showSearchPanel(List<NamedResult.KeyValue> kvs, int loadOffset) {
        initBotPanel();
        RelativeLayout root = this.activity.findViewById(R.id.rl_chat_list);
        botPanel.attachTo(root);
        botPanel.showView();
        botPanel.setResults(kvs, loadOffset);
    }

    @Override
    protected String findMentionUserId(String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        int end = text.length();
        if (text.indexOf(" ") > 0) {
            end = text.indexOf(" ");
        }

        if (text.startsWith(String.valueOf('@'))) {
            String part = text.substring(1, end);
            // The list is reloaded from BotListHelper whenever the cached one is missing or empty;
            // a non-empty list is kept for the bar's lifetime.
            if (botList == null || botList.isEmpty()) {
                botList = BotListHelper.getInstance().getAllBots();
            }
            if (botList == null || botList.size() == 0) {
                return null;
            }

            for (int i = 0; i < botList.size(); i++) {
                if (!botList.get(i).isStarred()) {
                    continue;
                }
                if (part.equals(botList.get(i).getName())) {
                    return botList.get(i).getName();
                }
                if (part.equals(botList.get(i).getUsername())) {
                    return botList.get(i).getUsername();
                }
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the popup after the base cleanup.
        if (this.memberPopup != null) {
            this.memberPopup.hide();
        }
    }
}
