/*
 * Bot categories keyed by a short string code, with ALL bound to the empty string.
 */
package com.lanvevo.bot.type;

public enum BotCategory {
    ALL(""), GAME("g"), APPLETS("a"), ROBOT("b");

    private final String value;

    BotCategory(String value) {
        this.value = value;
    }

    /**
     * Matching ignores case, so G gives GAME; null or an unknown code gives ALL, because
     * equalsIgnoreCase returns false for null.
     */
    public static BotCategory from(String category) {
        BotCategory botCategory = ALL;
        for (BotCategory type:BotCategory.values()) {
            if (type.getValue().equalsIgnoreCase(category)) {
                botCategory = type;
                break;
            }
        }
        return botCategory;
    }

    public String getValue() {
        return value;
    }
}
