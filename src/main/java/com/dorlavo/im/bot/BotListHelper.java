package com.dorlavo.im.bot;

import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.facade.ConversationFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * The bots the user has and the bots of a group, read through ConversationFacade; the user's
 * list is kept until refreshBotList() reads it again.
 */
public final class BotListHelper {

    private static final BotListHelper INSTANCE = new BotListHelper();

    private volatile List<BotInfo> allBots;

    private BotListHelper() {
    }

    public static BotListHelper getInstance() {
        return INSTANCE;
    }

    public List<BotInfo> getAllBots() {
        if (allBots == null) {
            refreshBotList();
        }
        return allBots;
    }

    public void refreshBotList() {
        List<BotInfo> bots = ConversationFacade.getInstance().getActiveConversations();
        allBots = bots == null ? new ArrayList<BotInfo>() : new ArrayList<>(bots);
    }

    public List<BotInfo> getGroupBots(long groupId) {
        List<BotInfo> bots = ConversationFacade.getInstance().getConversationItems(groupId);
        return bots == null ? new ArrayList<BotInfo>() : bots;
    }

    public boolean isBotInGroup(long userId, long groupId) {
        for (BotInfo bot : getGroupBots(groupId)) {
            if (bot.getId() == userId) {
                return true;
            }
        }
        return false;
    }

    /** The id of the bot of that display name: among the group's bots when groupId > 0, else among the user's; -1 when none. */
    public long findBotId(String name, long groupId) {
        List<BotInfo> bots = groupId > 0 ? getGroupBots(groupId) : getAllBots();
        if (name != null) {
            for (BotInfo bot : bots) {
                if (name.trim().equals(bot.getDisplayName())) {
                    return bot.getId();
                }
            }
        }
        return -1L;
    }

    /** Images, gifs and videos open in the media viewer; other bot results go to the chat. */
    public boolean isMediaContent(MessageContent content) {
        if (content == null) {
            return false;
        }
        MessageContent.ContentType type = content.getContentType();
        return type == MessageContent.ContentType.IMAGE || type == MessageContent.ContentType.GIF
                || type == MessageContent.ContentType.VIDEO;
    }
}
