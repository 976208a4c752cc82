/*
 * Holds the app-wide current SkinTheme behind a singleton and exposes chat bubble drawable ids and
 * bubble text colours. getTheme installs a DefaultSkinTheme on first use unless setTheme has
 * already put another one in place. setTheme can swap the theme at any time, including to null,
 * and the next getTheme then replaces null with a new default theme.
 */
package com.dorlavo.im.skin;

import android.support.v4.content.ContextCompat;

import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.ContextUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatItemType;

public class SkinManager {

    /**
     * Created when the class loads, so getInstance normally returns this object at once.
     */
    private static SkinManager instance = new SkinManager();

    public static SkinManager getInstance() {
        if (instance == null) {
            CacheManager.getInstance().logInfo("SkinManager on create");
            instance = new SkinManager();
        }
        return instance;
    }


    private SkinTheme theme;

    private SkinManager() {

    }

    public SkinTheme getTheme() {
        // Lazy, unsynchronized initialization of the default theme.
        if (theme == null) {
            initDefaultTheme();
        }
        return theme;
    }

    public void initDefaultTheme() {
        setTheme(new DefaultSkinTheme());
    }

    public void setTheme(SkinTheme theme) {
        this.theme = theme;
    }

    public int getLinkColor() {
        return getTheme().getLinkTextColor();
    }

    public int getIncomingBubbleNormal() {
        return R.drawable.chat_item_from_normal;
    }

    public int getIncomingBubbleSelected() {
        return R.drawable.chat_item_from_selected;
    }

    public int getOutgoingBubbleNormal() {
        return R.drawable.chat_item_to_normal;
    }

    public int getOutgoingBubbleSelected() {
        return R.drawable.chat_item_to_selected;
    }

    /**
     * Unselected colour for the given item type.
     */
    public int getBubbleTextColor(ChatItemType itemType) {
        return getBubbleTextColor(itemType, false);
    }

    /**
     * 获取气泡内文字颜色
     *
     * @param selected 是否选中
     */
    public int getBubbleTextColor(ChatItemType itemType, boolean selected) {
        int textColor;
        if (selected) {
            // A selected bubble is always white, whatever the item type.
            textColor = ContextCompat.getColor(ContextUtils.getSharedContext(), R.color.white);
        } else {
            // Null or unlisted item types keep the primary colour; outgoing types switch to
            // secondary, incoming ones keep primary.
            textColor = getInstance().getTheme().getPrimaryTextColor();
            if (itemType != null) {
                switch (itemType) {
                    case MESSAGE_GROUP_TO:
                    case MESSAGE_TO:
                    case MESSAGE_SECURED_TO:
                        textColor = getInstance().getTheme().getSecondaryTextColor();
                        break;

                    case MESSAGE_FROM:
                    case MESSAGE_GROUP_FROM:
                    case MESSAGE_SECURED_FROM:
                        textColor = getInstance().getTheme().getPrimaryTextColor();
                        break;
                }
            }
        }
        return textColor;
    }


}
