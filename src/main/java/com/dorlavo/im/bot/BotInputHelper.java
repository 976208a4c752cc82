package com.dorlavo.im.bot;

import android.view.ViewGroup;
import android.widget.EditText;

import com.alsara.corefeatures.model.action.ScopedKey;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji.ChatInputBottomWidget;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The "/" commands of the group's bots, offered while the input starts with "/"; a tap puts the
 * command into the input box.
 */
public class BotInputHelper extends InlineResultList<ScopedKey> {

    private final GroupChatActivity activity;
    private final ChatInputBottomWidget inputWidget;
    private final List<ScopedKey> commands = new ArrayList<>();

    public BotInputHelper(GroupChatActivity activity, ChatInputBottomWidget inputWidget) {
        super(activity);
        this.activity = activity;
        this.inputWidget = inputWidget;
    }

    @Override
    protected String getText(ScopedKey item) {
        return "/" + item.getKey();
    }

    @Override
    protected void onResultClick(ScopedKey item) {
        EditText input = inputWidget.getEdtMessageContent();
        input.setText("/" + item.getKey() + " ");
        input.setSelection(input.getText().length());
    }

    /** Forgets the commands of an earlier "/" input. */
    public void reset() {
        commands.clear();
    }

    /** Collects the commands the group's bots offer in group chats. */
    @Override
    public void prepare() {
        super.prepare();
        if (commands.isEmpty()) {
            for (BotInfo bot : BotListHelper.getInstance().getGroupBots(activity.getRoomId())) {
                for (ScopedKey command : bot.getTags()) {
                    if (command.getScope() != ScopedKey.Scope.PRIVATE_CHAT_ONLY) {
                        commands.add(command);
                    }
                }
            }
        }
    }

    /** Shows the commands that start with the typed text after "/"; none hides the list. */
    public void filterCommands(CharSequence input) {
        String typed = input.toString().substring(1).trim();
        List<ScopedKey> matches = new ArrayList<>();
        for (ScopedKey command : commands) {
            if (command.getKey() != null && command.getKey().startsWith(typed)) {
                matches.add(command);
            }
        }
        if (matches.isEmpty()) {
            hideCommands();
            return;
        }
        show((ViewGroup) activity.findViewById(R.id.rl_chat_list));
        setResults(matches, 0);
    }

    public void hideCommands() {
        clear();
    }
}
