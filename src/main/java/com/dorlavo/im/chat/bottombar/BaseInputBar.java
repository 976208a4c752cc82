/*
 * Abstract base for chat input bars, holding the state subclasses share: pending and draft text,
 * mention spans, send and @ flags, cursor positions, and lazily created inline bot result views.
 * Its helpers parse input shaped like "@botname query" to find the bot's id and the query part.
 * onInputChanged lets an InputDispatcher consume larger inserted chunks of text. releaseBots,
 * which onDestroy also runs, clears whichever bot views exist.
 */
package com.dorlavo.im.chat.bottombar;

import android.app.Activity;

import com.google.common.base.Strings;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.bot.BotListHelper;
import com.dorlavo.im.bot.InlineBotResultPanel;
import com.dorlavo.im.bot.InlineImageResultView;
import com.dorlavo.im.bot.InlineTextResultView;
import com.dorlavo.im.chat.IntSpan;
import com.dorlavo.im.chat.bottombar.input.InputDispatcher;
import com.dorlavo.im.chat.emoji.ChatInputBottomWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础输入框
 *
 */

public abstract class BaseInputBar {
    public interface InputMessageObserver {
        void onInputMessageChanged(InputMode inputMode, String text, String query);
    }

    public enum InputMode {
        empty,
        botInput,
        botInputFinish,
        normalInput
    }
    protected String pendingText;
    /**
     * Mention spans in the current text; the list is final, and getMentions returns it directly,
     * so callers share the same list.
     */
    protected final List<IntSpan> mentions = new ArrayList();
    protected boolean sendEnabled = false;
    protected final int MAX_LENGTH = 1000;
    protected String draft;
    protected Activity activity;
    protected ChatInputBottomWidget inputWidget;
    protected boolean atEnabled = false;
    protected InlineImageResultView botInputProcessor;
    protected InputDispatcher mentionFilter;
    protected InlineTextResultView botSearchHelper;
    protected InlineBotResultPanel botPanel;
    protected int lastSelectionEnd;
    /**
     * Text as it was before the latest edit, set through setTextBeforeChange.
     */
    protected String text = "";
    /**
     * Both stay -1 in this class; only subclasses assign them.
     */
    protected int selectionStart = -1;
    protected int selectionEnd = -1;
    public BaseInputBar(){
        this.draft = "";
    }

    public void setTextBeforeChange(String text){

        this.text = text;
    }

    public void setLastSelectionEnd(int lastSelectionEnd) {
        this.lastSelectionEnd = lastSelectionEnd;
    }

    public int getLastSelectionEnd() {
        return this.lastSelectionEnd;
    }
    public int getSelectionEnd() {
        return this.selectionEnd;
    }
    public int getSelectionStart() {
        return this.selectionStart;
    }

    /** Where the cursor stands in the input text. */
    public int getCursorPosition() {
        // Needs inputWidget to be set; an EditText reports -1 when it has no selection.
        return inputWidget.getEdtMessageContent().getSelectionStart();
    }

    public List<IntSpan> getMentions() {
        return this.mentions;
    }
    public void setSendEnabled(boolean enable) {
        this.sendEnabled = enable;
    }
    public void setAtEnabled(boolean atEnabled) {
        this.atEnabled = atEnabled;
    }

    public boolean isAtEnabled() {
        return this.atEnabled;
    }
    protected void initBotProcessor() {
        // Created once per bar and reused; releaseBots only clears it.
        if (botSearchHelper == null) this.botSearchHelper = new InlineTextResultView(this.activity);
    }

    protected void initBotPanel() {
        if (this.botPanel == null) this.botPanel = new InlineBotResultPanel(this.activity);
    }

    protected String findMentionUserId(String text) {
        if (StringUtils.isEmpty(text)) return null;
        String userID = null;
        int begin = text.indexOf(" ");
        if (text.startsWith(String.valueOf('@')) && begin > 0) {
            String botName = text.substring(1, text.indexOf(" "));
            List<BotInfo> botInfos = BotListHelper.getInstance().getAllBots();
            if (botInfos == null || botInfos.size() == 0) return null;
            for (int i = 0; i < botInfos.size(); i++) {
                if (botName.equals(botInfos.get(i).getDisplayName())) {
                    userID = String.valueOf(botInfos.get(i).getId());
                    break;
                }
            }
        }
        return userID;
    }

    protected String getMentionBody(String text) {
        String query = null;
        if (!StringUtils.isEmpty(text) && text.startsWith(String.valueOf('@')) && text.indexOf(" ") > 0) {
            // The query starts at the first space and keeps it, so "@weather tokyo" yields "
            // tokyo".
            query = text.substring(text.indexOf(" "), text.length());
        }
        return query;
    }

    public void releaseBots() {
        if (this.botInputProcessor != null) botInputProcessor.clear();
        if (this.botSearchHelper != null) botSearchHelper.clear();
        if (this.botPanel != null) botPanel.clearResults();
    }

    protected void onInputChanged(CharSequence s, int start, int added) {
        // Only insertions of more than 5 characters at once go to mentionFilter, and if it accepts
        // them the text is removed again. replace() strips every occurrence of that text from the
        // whole content, and setText swaps in the result.
        if (added > 5 && inputWidget != null && mentionFilter != null) {
            String append = s.toString().substring(start, start + added);
                if (mentionFilter.dispatch(s.toString().substring(
                        start, start + added))) {
                    inputWidget.getEdtMessageContent().setText(s.toString().replace(append, ""));
                }
        }
    }

    protected boolean isMentionFormat(String input) {
        // Same shape test as the two helpers above: not empty, starting with '@', and containing a
        // space.
        return !Strings.isNullOrEmpty(input) && input.charAt(0) == '@' && input.contains(" ");
    }

    public void onDestroy() {
        releaseBots();
    }
}
