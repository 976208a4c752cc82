/*
 * Declares every colour, dimension, drawable and bitmap a skin must provide, so screens read their
 * appearance through one interface rather than raw resources. Getters marked @ColorInt return
 * resolved ARGB values, while getZeroSpaceDimen returns a resource id. The default methods at the
 * end derive their values from the abstract ones and wrap colours in a new ColorDrawable on each
 * call, so an implementation only has to supply the core set.
 */
package com.dorlavo.im.skin;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DimenRes;

public interface SkinTheme {

    /**
     * 返回一个透明的dimen
     */
    @DimenRes
    int getZeroSpaceDimen();

    Drawable getWhiteBackground();

    /**
     * link text color
     */
    @ColorInt
    int getLinkTextColor();


    /**
     * primary text color
     */
    @ColorInt
    int getPrimaryTextColor();

    /**
     * secondary text color
     */
    @ColorInt
    int getSecondaryTextColor();

    Drawable getPlaceholderDrawable();

    Drawable getGrayBackground();

    @ColorInt
    int getBlackGrayColor();

    @ColorInt
    int getDarkTextColor();

    Drawable getWhiteColorDrawable();

    /** Background of the main screen's tab bar. */
    Drawable getTabsBackground();

    @ColorInt
    int getTabTextColorNormal();

    @ColorInt
    int getTabTextColorSelected();

    StateListDrawable getChatTabIcon();

    StateListDrawable getContactTabIcon();

    StateListDrawable getMineTabIcon();

    StateListDrawable getExploreTabIcon();

    /**
     * These sizes are plain ints; DefaultSkinTheme returns them as truncated pixel values.
     */
    int getChatTabPaddingLeft();

    int getSearchTabPaddingRight();

    int getChatTabIconHeight();

    int getChatTabIconWidth();

    @ColorInt
    int getDividerColor();

    @ColorInt
    int getLightBackgroundColor();

    @ColorInt
    int getAccentColor();

    Drawable getSoundPlayIcon();

    Drawable getSoundPlayButton();

    Drawable getSoundPauseIcon();

    Drawable getSoundPauseButton();


    /**
     * 公共的背景色
     */
    @ColorInt
    int getPrimaryThemeColor();

    /**
     * 获取空loading的背景
     */
    Drawable getAvatarPlaceholder();

    Drawable getLoadingAnimation();

    /**
     * 添加图片占位图
     */
    Bitmap getNoImageBitmap();

    /**
     * 裁剪页的宽高切换
     */
    Drawable getCropHeightIcon();

    Drawable getCropWidthIcon();

    ColorStateList getCropTextColors();

    int getActivityPointColor();

    int getSenderNameColor();

    Drawable getVoiceOtherIcon();

    Drawable getVoiceMyIcon();

    Drawable getVoiceOtherStopIcon();

    Drawable getVoiceMyStopIcon();

    // The names below are the ones the chat screens, dialogs and popups read; each is one of the
    // theme values above.

    /** Colour of highlighted names (the accent colour). */
    @ColorInt
    default int getHighlightColor() {
        return getAccentColor();
    }

    /** Colour of dialog button text (the theme colour). */
    @ColorInt
    default int getTextColor() {
        return getPrimaryThemeColor();
    }

    default Drawable getBackgroundDrawable() {
        return getWhiteBackground();
    }

    /**
     * The chat, divider and plugin panel backgrounds each wrap a colour in a new ColorDrawable on
     * every call, so callers never share one instance.
     */
    default Drawable getChatBackground() {
        return new ColorDrawable(getLightBackgroundColor());
    }

    default Drawable getDividerDrawable() {
        return new ColorDrawable(getDividerColor());
    }

    @ColorInt
    default int getEmotionPanelColor() {
        return getLightBackgroundColor();
    }

    default Drawable getPluginPanelDrawable() {
        return new ColorDrawable(getLightBackgroundColor());
    }

    /**
     * The load-failed image reuses the no-image bitmap.
     */
    default Bitmap getLoadFailedBitmap() {
        return getNoImageBitmap();
    }
}
