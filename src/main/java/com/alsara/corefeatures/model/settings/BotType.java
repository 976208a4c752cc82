/*
 * Maps the integer codes 0 and 1 to bot kinds.
 */
package com.alsara.corefeatures.model.settings;

public enum BotType {
    /// 普通的Bot
    NORMAL_BOT(0),
    /// 应用型Bot
    APP_BOT(1);

    private final int value;

    private BotType(int aValue){
        this.value = aValue;
    }

    public static BotType from(int aValue) {
        // An unmatched code, such as 7, falls back to NORMAL_BOT rather than failing.
        BotType ret = NORMAL_BOT;
        for(BotType item : values()){
            if(item.getValue() == aValue){
                ret = item;
                break;
            }
        }
        return ret;
    }

    public int getValue(){return this.value;}

}
