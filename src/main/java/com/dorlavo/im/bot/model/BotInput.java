package com.dorlavo.im.bot.model;

import com.lanvevo.chat.notify.bot.BotInfo;

/**
 * A command addressed to a bot, which the input widget sends as "command@bot name" with the bot
 * mentioned.
 */
public final class BotInput {
    private final String command;
    private final BotInfo bot;

    public BotInput(String command, BotInfo bot) {
        this.command = command;
        this.bot = bot;
    }

    public String getCommand() {
        return command;
    }

    public BotInfo getBot() {
        return bot;
    }
}
