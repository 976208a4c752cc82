/*
 * Singleton placeholder for UserProfile: isNull returns true, the id is -1 and the string getters
 * return empty strings, so callers can read fields without null checks. getSortOrder alone returns
 * null.
 */
package com.lanvevo.bot.entry;

public final class NullBotInfo implements UserProfile {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final NullBotInfo INSTANCE = new NullBotInfo();

    private NullBotInfo() {
    }

    public static NullBotInfo getInstance() {
        return INSTANCE;
    }

    @Override
    public long getId() {
        return -1;
    }

    @Override
    public String getBotName() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getIcon() {
        return "";
    }

    @Override
    public String getResolvedIcon() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public String getResolvedUrl() {
        return "";
    }

    @Override
    public String getThumbnail() {
        return "";
    }

    @Override
    public boolean isOfficial() {
        return false;
    }

    @Override
    public String getHomepage() {
        return "";
    }

    @Override
    public String getBanner() {
        return "";
    }

    @Override
    public boolean isNull() {
        return true;
    }

    @Override
    public String getTag() {
        return "";
    }

    @Override
    public String getSortOrder() {
        // Returns null rather than an empty string, the same value an unset BotInfoDetail gives.
        return null;
    }

    @Override
    public String getCoverUrl() {
        return "";
    }

    @Override
    public String getCopyright() {
        return "";
    }

}
