/*
 * Watches the group chat input box and drives three features from each edit: slash bot commands,
 * @bot inline queries, and the @member panel. For @bot queries, the word after '@' is matched
 * against starred group bots; the callback is told at once and again, with a botInputFinish event,
 * once typing has paused for 1 s. For members, selectionStart and selectionEnd track the '@' index
 * and the query length; delayedRunnable passes them to AtMemberPanel.updateMentionContext.
 * Existing mention spans are shifted or dropped as text is inserted or deleted around them. The
 * class also shows the inline-image, search and key-value result views of bots.
 */
package com.dorlavo.im.chat.bottombar;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanvevo.chat.notify.bot.BotInfo;
import com.alsara.corefeatures.chat.message2.ContentResult;
import com.alsara.corefeatures.chat.message2.NamedResult;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.bot.BotInputHelper;
import com.dorlavo.im.bot.BotListHelper;
import com.dorlavo.im.bot.InlineImageResultView;
import com.dorlavo.im.chat.IntSpan;
import com.dorlavo.im.chat.MessageListAdapter;
import com.dorlavo.im.chat.bottombar.input.InputDispatcher;
import com.dorlavo.im.chat.emoji.ChatInputBottomWidget;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.widget.edittext.EditTextWithByteCountCheck;

import java.util.ArrayList;
import java.util.List;

public class MentionInputHandler extends BaseInputBar {

    protected MessageListAdapter atPanelAdapter;
    protected AtMemberPanel atPanel;
    /**
     * Set true when a '/' command starts.
     */
    protected boolean atActive;
    private InputMessageObserver callback;
    /**
     * Time of the last typing notice; 0 means the next edit sends one.
     */
    private long lastTextChangeTime;
    /**
     * Latest text seen by onTextChanged, read when delayedRunnable runs.
     */
    private CharSequence lastText;
    /**
     * Null until the loadBots task runs; findMentionUserId handles null.
     */
    private List<BotInfo> bots;
    /**
     * Handles the debounced query posted by onTextChanged, 1 s after the last @ edit, and reports
     * it as botInputFinish along with the pending bot name.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (callback != null) {
                String content = (String) msg.obj;
                callback.onInputMessageChanged(InputMode.botInputFinish, content, pendingText);
            }
        }
    };
    private BotInputHelper botHelper;
    private long botId;


    /**
     * Fields are assigned before initTextWatcher uses inputWidget; the panel is created last, so
     * the watcher checks atPanel for null.
     */
    public MentionInputHandler(GroupChatActivity activity, ChatInputBottomWidget inputWidget, long botId) {
        if (botHelper == null) {
            botHelper = new BotInputHelper(activity, inputWidget);
        }
        mentionFilter = new InputDispatcher(activity);
        this.botId = botId;
        this.activity = activity;
        this.inputWidget = inputWidget;
        initTextWatcher();
        loadBots();
        initAtPanel();
    }

    private void initAtPanel() {
        atPanel = new AtMemberPanel((GroupChatActivity) activity);
    }

    public void setCallback(InputMessageObserver callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        this.callback = null;
        // Also drops any queued debounce message, so no delayed event arrives after the callback
        // is cleared.
        handler.removeCallbacksAndMessages(null);
    }

    public void initTextWatcher() {
            inputWidget.getEdtMessageContent().addTextChangedListener(new TextWatcher() {
                // Reloads the member panel for the current '@' index and query length; it does
                // nothing until setAtPanelAdapter has been called.
                Runnable delayedRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (atPanel != null && atPanelAdapter != null) {
                            if (lastText.length() == 0) {
                                atPanel.hidePanel();
                            } else {
                                atPanel.updateMentionContext(atPanelAdapter, selectionStart, selectionEnd);
                            }
                        }
                    }
                };

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Clearing the send flag lets the span shifting in onTextChanged run once for
                    // this edit.
                    setTextBeforeChange(s.toString());
                    setSendEnabled(false);
                }

                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                    lastText = s;
                    long currentTime = System.currentTimeMillis();
                    long relCurrentTime = currentTime - lastTextChangeTime;

                    // Typing notices are skipped for edits within 100 ms of the last notice, and
                    // lastTextChangeTime is reset so the next edit always sends one. Every edit is
                    // still handled below.
                    if (relCurrentTime > 100) {
                        lastTextChangeTime = currentTime;

                        ((GroupChatActivity) activity).checkSendTyping();
                    } else {
                        lastTextChangeTime = 0;
                    }
                    {
                        if (botHelper != null) {
                            // Text starting with '/' restarts command filtering from scratch on
                            // every edit; any other text hides the command list.
                            if (s.length() > 0 && s.charAt(0) == '/') {
                                botHelper.reset();
                                botHelper.prepare();
                                atActive = true;
                                botHelper.filterCommands(s);
                            } else {
                                botHelper.hideCommands();
                            }
                        }
                        onInputChanged(s, start, count);
                        // For text starting with '@', the callback gets botInput when the word
                        // after '@' names a starred bot, otherwise normalInput.
                        if (isMentionFormat(s.toString())) {
                            if (s.charAt(0) == '@') {
                                draft = s.toString();
                                pendingText = findMentionUserId(draft);
                                String filter = getMentionBody(draft);
                                if (callback != null) {
                                    if (pendingText != null) {
                                        callback.onInputMessageChanged(InputMode.botInput, filter, pendingText);
                                    } else {
                                        callback.onInputMessageChanged(InputMode.normalInput, filter, null);
                                    }
                                }

                                // Debounce: any queued query is removed before the new one is
                                // posted, so only the last edit within 1 s reaches the handler.
                                if (filter != null) {
                                    Message message = handler.obtainMessage();
                                    message.what = 1;
                                    if (handler.hasMessages(1)) {
                                        handler.removeCallbacksAndMessages(null);
                                    }
                                    message.obj = filter.trim();
                                    handler.sendMessageDelayed(message, 1000);
                                }
                            }
                        } else {
                            if (callback != null) {
                                if (s.toString().trim().length() == 0) {
                                    callback.onInputMessageChanged(InputMode.empty, "", "");
                                } else {
                                    callback.onInputMessageChanged(InputMode.normalInput, "", "");
                                }

                            }

                        }

                        // Runs once per edit; a span containing the edit point is dropped, and
                        // when none remain at-mention mode is switched off.
                        if (!mentions.isEmpty() && !sendEnabled) {
                            List<IntSpan> delList = new ArrayList<>();
                            boolean shouldDel;
                            for (IntSpan span : mentions) {
                                if (before == 0 && count != 0) {
                                    shouldDel = shiftMentionForInsertion(span, start, count);
                                    if (shouldDel) {
                                        delList.add(span);
                                    }
                                } else if (before != 0 && count == 0) {
                                    shouldDel = shiftMentionForDeletion(span, start, before);
                                    if (shouldDel) {
                                        delList.add(span);
                                    }
                                } else {
                                    // A replacement is a deletion plus an insertion; the
                                    // non-short-circuit | makes both shifts run even when the
                                    // first already marks the span.
                                    shouldDel = shiftMentionForDeletion(span, start, before)
                                            | shiftMentionForInsertion(span, start, count);
                                    if (shouldDel) {
                                        delList.add(span);
                                    }
                                }
                            }
                            mentions.removeAll(delList);
                            if (mentions.isEmpty()) {
                                atEnabled = false;
                            }
                            sendEnabled = true;
                        }

                        if (text.length() < s.toString().length()) {
                            //type
                            if (selectionStart > -1) {
                                // Typing before the '@' clears tracking; typing after it updates
                                // the query length, e.g. '@' at 3 and "A" typed at 4 gives 4 + 1 -
                                // 3 - 1 = 1.
                                if (start < selectionStart) {
                                    selectionStart = -1;
                                    selectionEnd = -1;
                                } else {
                                    selectionEnd = start + count - selectionStart - 1;
                                }
                            }

                            // A typed '@' starts tracking at its index with query length count -
                            // 1, which is 0 for a single '@'.
                            if (s.toString().charAt(start) == '@') {
                                selectionStart = start;
                                selectionEnd = count - 1;
                            }
                        } else if (text.length() > s.toString().length()) {
                            //delete
                            if (s.length() > 0 && start > 0) {
                                char c = s.toString().charAt(start - 1);

                                if (selectionStart > -1 && start > selectionStart) {
                                    selectionEnd = (start - selectionStart - 1) + (count);
                                } else {
                                    if (c == '@') {
                                        selectionStart = start - 1;
                                        selectionEnd = 0;
                                    }
                                }

                            } else {
                                selectionStart = -1;
                                selectionEnd = -1;
                            }
                        } else if (text.length() == s.toString().length()) {
                            // A same-length replacement skips all panel updates below.
                            return;
                        }

                        // Text still holding an '@' with no trailing space keeps the panel live;
                        // the listener reruns this when members finish loading, using this edit's
                        // text.
                        if (s.toString().contains("@") && !s.toString().endsWith(" ")) {
                            atPanel.setListener(() -> rescheduleAtPanel(s));
                            rescheduleAtPanel(s);
                        }

                        if (atPanel != null) {
                            // Empty text hides the panel, and the queued reload sees empty text
                            // and hides it again.
                            if (s.length() == 0) {
                                atPanel.hidePanel();

                                ChatCacheManager.getInstance().postIdle(delayedRunnable);
                            } else {
                                if (selectionStart > -1) {
                                    try {
                                        // If the old character at start was '@' and the new one
                                        // before start is not, the '@' was removed, so the panel
                                        // hides and reloads; index errors are caught and logged.
                                        if (text.contains(s) && start > 0) {
                                            char c = text.charAt(start);
                                            char c2 = s.charAt(start - 1);
                                            if (c == '@'
                                                    && c2 != '@') {
                                                atPanel.hidePanel();

                                                ChatCacheManager.getInstance().postIdle(delayedRunnable);
                                            }

                                        }
                                    } catch (Exception e) {
                                        Logger.log2(e.getMessage());
                                    }

                                }
                            }
                        }
                    }
                }

                // Reloads the member panel while an @ mention is being typed.
                public void rescheduleAtPanel(CharSequence s) {
                    // With an active query and no trailing space, the reload is queued both at the
                    // idle end and at the front of the cache manager queue; with no active query
                    // the panel hides.
                    if (selectionStart > -1 && selectionEnd > -1) {
                        if (s.toString().endsWith(" ")) {
                            //do nothing
                        } else {
                            ChatCacheManager.getInstance().postIdle(delayedRunnable);
                            ChatCacheManager.getInstance().postAtFront(delayedRunnable);
                        }
                    } else {
                        atPanel.hidePanel();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Once the "@<at all> " text is gone from the input, at-all mode is turned off
                    // and all mention spans are cleared.
                    String atAll = "@" + activity.getString(R.string.at_all) + " ";
                    if (isAtEnabled()) {
                        if (!s.toString().contains(atAll)) {
                            setAtEnabled(false);
                            getMentions().clear();
                        }
                    }
                }
            });

        inputWidget.getEdtMessageContent().setOnSelectionChangedListener(new EditTextWithByteCountCheck.OnSelectionChangedListener() {

            @Override
            public void onSelectionChanged(int selStart, int selEnd) {
                // Records the caret end on every selection change.
                setLastSelectionEnd(selEnd);

            }
        });
    }

    /**
     * Must be called before the member panel can load, since delayedRunnable needs this adapter.
     */
    public void setAtPanelAdapter(MessageListAdapter atAdapter) {
        this.atPanelAdapter = atAdapter;
    }

    /**
     * Reloads members in the background; the panel picks them up on its next query.
     */
    public void refreshAtPanel() {
        if (atPanel != null) {
            atPanel.refreshMembers();
        }
    }

    /**
     * Returns true when the span should be dropped because it contains or overlaps the deleted
     * range; a span after the deletion moves left, e.g. start 10, deleting 2 at 3 gives 8.
     */
    private boolean shiftMentionForDeletion(IntSpan span, int pos, int len) {
        boolean isBefore = false;
        if (span.contains(pos) || span.overlaps(new IntSpan(pos, len))) {
            isBefore = true;
            return isBefore;
        }
        if (pos < span.getStart()) {
            span.setStart(span.getStart() - len);
        }
        return isBefore;
    }

    /**
     * Returns true when the insertion lands inside the span; insertion before it moves it right,
     * e.g. start 10 length 4, inserting 3 at 2 gives 13.
     */
    private boolean shiftMentionForInsertion(IntSpan span, int pos, int len) {
        boolean isBefore = false;
        if (span.contains(pos)) {
            isBefore = true;
            return isBefore;
        }
        if (pos < span.getStart() + span.getLength() - 1) {
            span.setStart(span.getStart() + len);
        }
        return isBefore;
    }


    /**
     * The view is created and attached to flDrawerContainer only once; later calls just show it
     * and replace the results.
     */
    public void showInlineImages(List<ContentResult.ContentEntry> list, long id, int loadOffset) {
        if (botInputProcessor == null) {
            FrameLayout container = (FrameLayout) activity.findViewById(R.id.flDrawerContainer);
            botInputProcessor = new InlineImageResultView(activity);
            botInputProcessor.show(container, 1, id);
        }
        botInputProcessor.showView();
        botInputProcessor.setResults(list, loadOffset);
    }

    /**
     * Shows the search results in flDrawerContainer, calling show and prepare on every call.
     */
    public void showSearchResults(List<ContentResult.ContentEntry> list, int loadOffset) {
        initBotProcessor();
        FrameLayout container = (FrameLayout) activity.findViewById(R.id.flDrawerContainer);
        botSearchHelper.show(container);
        botSearchHelper.prepare();
        botSearchHelper.setResults(list, loadOffset);
    }

    /**
     * Key-value results go into the chat list layout rather than the drawer container.
     */
    public void showKeyValueResults(List<NamedResult.KeyValue> list, int loadOffset) {
        initBotPanel();
        RelativeLayout parent = (RelativeLayout) activity.findViewById(R.id.rl_chat_list);
        botPanel.show(parent);
        botPanel.prepare();
        botPanel.setResults(list, loadOffset);
    }

    @Override
    protected String findMentionUserId(String content) {
        if (StringUtils.isEmpty(content)) {
            return null;
        }
        // The name runs from after '@' to the first space, e.g. "@weather paris" gives "weather";
        // with no space it runs to the end.
        int index = content.indexOf(" ") > 0 ? content.indexOf(" ") : content.length();
        if (!content.startsWith(String.valueOf('@'))) {
            return null;
        }
        String name = content.substring(1, index);
        if (bots != null) {
            // Only starred bots match, checked by name and then by username, and the matched
            // string is returned.
            for (int i = 0; i < bots.size(); i++) {
                if (bots.get(i).isStarred()) {
                    if (name.equals(bots.get(i).getName())) {
                        return bots.get(i).getName();
                    }
                    if (name.equals(bots.get(i).getUsername())) {
                        return bots.get(i).getUsername();
                    }
                }

            }
        }
        return null;
    }

    public void loadBots() {
        // Queued at the front of the cache manager queue so bots are likely loaded before the
        // first @ query.
        ChatCacheManager.getInstance().postAtFront(() -> {
            bots = BotListHelper.getInstance().getGroupBots(botId);
        });
    }
}
