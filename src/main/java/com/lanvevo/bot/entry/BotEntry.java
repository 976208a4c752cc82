/*
 * Comparable bot list entry pairing a bot's profile with a flag for whether it is a favorite.
 */
package com.lanvevo.bot.entry;

public interface BotEntry extends Comparable<BotEntry> {

    UserProfile getBotInfo();

    boolean isFavorite();

}
