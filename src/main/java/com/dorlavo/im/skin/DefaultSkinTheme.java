/*
 * Supplies the app's default look by implementing SkinTheme with resource lookups. Colours resolve
 * through ContextCompat against the shared application context, dimensions through that context's
 * Resources as whole pixels, and drawables through ViewMediaUtils. Each getter loads or builds its
 * object per call and nothing is cached here. Tab icons are StateListDrawables assembled by
 * createStateDrawable from selected, pressed and normal images. SkinManager creates an instance of
 * this class whenever it has no theme set.
 */
package com.dorlavo.im.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

import com.lanvevo.android.cache.ContextUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.http.MemoryCache;
import com.dorlavo.im.utils.DrawableUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

public class DefaultSkinTheme implements SkinTheme {

    Context context;

    public DefaultSkinTheme() {
        // The shared context is captured once at construction; getResources re-reads it on every
        // call instead.
        context = ContextUtils.getSharedContext();
    }

    /**
     * Protected so a subclass can supply other Resources; the dimension getters go through here.
     */
    protected Resources getResources() {
        return ContextUtils.getSharedContext().getResources();
    }

    /**
     * Non-positive ids give null without loading, e.g. 0 returns null; createStateDrawable relies
     * on this so a missing pressed image can fall back to the selected one.
     */
    private Drawable getDrawableOrNull(@DrawableRes int resId) {
        return resId <= 0 ? null : ViewMediaUtils.loadDrawable(resId);
    }

    @Override
    public int getZeroSpaceDimen() {
        return R.dimen.zero_space;
    }

    @Override
    public Drawable getWhiteBackground() {
        // A colour resource id is passed to the drawable loader here, and the same is done for the
        // tabs background.
        return ViewMediaUtils.loadDrawable(R.color.white);
    }


    @Override
    public Drawable getTabsBackground() {
        return ViewMediaUtils.loadDrawable(R.color.white);
    }

    @Override
    public int getTabTextColorNormal() {
        return ContextCompat.getColor(context, R.color.color_999999);
    }

    @Override
    public int getTabTextColorSelected() {
        return ContextCompat.getColor(context, R.color.main_tab_text_selected);
    }

    @Override
    public int getLinkTextColor() {
        return ContextCompat.getColor(context, R.color.link_text_color);
    }

    @Override
    public int getPrimaryTextColor() {
        return ContextCompat.getColor(context, R.color.color_333333);
    }

    @Override
    public int getSecondaryTextColor() {
        // Primary and secondary text share one colour here, so SkinManager's bubble text colour is
        // the same for incoming and outgoing messages under this theme.
        return ContextCompat.getColor(context, R.color.color_333333);
    }


    @Override
    public Drawable getPlaceholderDrawable() {
        return DrawableUtils.createTransparentDrawable();
    }

    @Override
    public Drawable getGrayBackground() {
        return ViewMediaUtils.loadDrawable(R.drawable.bg_c5c5c5);
    }

    @Override
    public int getBlackGrayColor() {
        return ContextCompat.getColor(context, R.color.black_gray);
    }

    @Override
    public int getDarkTextColor() {
        return ContextCompat.getColor(context, R.color.color_343434);
    }

    @Override
    public Drawable getWhiteColorDrawable() {
        // Builds a new ColorDrawable on each call, unlike getWhiteBackground, which loads the
        // colour resource.
        return new ColorDrawable(ContextCompat.getColor(context, R.color.white));
    }

    /**
     * StateListDrawable picks the first entry whose states all match, so the order matters:
     * selected and pressed, then pressed, then selected, then the empty set as catch-all. Putting
     * the empty set earlier would make it match every state.
     */
    private StateListDrawable createStateDrawable(@DrawableRes int selectedId,
                                                  @DrawableRes int normalId, @DrawableRes int pressedId) {
        StateListDrawable sd = new StateListDrawable();
        try {
            Drawable selected = getDrawableOrNull(selectedId);
            Drawable normal = getDrawableOrNull(normalId);
            Drawable pressed = getDrawableOrNull(pressedId);
            // A missing pressed image falls back to the selected one.
            if (pressed == null) {
                pressed = selected;
            }

            sd.addState(new int[]{android.R.attr.state_selected,
                    android.R.attr.state_pressed}, selected);
            sd.addState(new int[]{android.R.attr.state_pressed}, pressed);
            sd.addState(new int[]{android.R.attr.state_selected}, selected);
            sd.addState(new int[0], normal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sd;
    }

    @Override
    public StateListDrawable getChatTabIcon() {
        // Each tab passes its press image as both the selected and the pressed drawable.
        return createStateDrawable(R.drawable.tabbar_icon_chat_press, R.drawable.tabbar_icon_chat_default,
                R.drawable.tabbar_icon_chat_press);
    }

    @Override
    public StateListDrawable getContactTabIcon() {
        return createStateDrawable(R.drawable.tabbar_icon_contact_press,
                R.drawable.tabbar_icon_contact_default, R.drawable.tabbar_icon_contact_press);
    }

    @Override
    public StateListDrawable getMineTabIcon() {
        return createStateDrawable(R.drawable.tabbar_icon_mine_press, R.drawable.tabbar_icon_mine_default,
                R.drawable.tabbar_icon_mine_press);
    }

    @Override
    public StateListDrawable getExploreTabIcon() {
        return createStateDrawable(R.drawable.tabbar_icon_explore_press,
                R.drawable.tabbar_icon_explore_default, R.drawable.tabbar_icon_explore_press);
    }

    @Override
    public int getChatTabPaddingLeft() {
        // getDimension returns pixels as a float and the cast truncates, e.g. 24.6 px becomes 24.
        return (int) getResources().getDimension(R.dimen.main_tab_chat_padding_left);
    }

    @Override
    public int getSearchTabPaddingRight() {
        return (int) getResources().getDimension(R.dimen.main_tab_search_padding_right);
    }

    @Override
    public int getChatTabIconHeight() {
        return (int) getResources().getDimension(R.dimen.main_tab_chat_icon_height);
    }

    @Override
    public int getChatTabIconWidth() {
        return (int) getResources().getDimension(R.dimen.main_tab_chat_icon_width);
    }

    @Override
    public int getDividerColor() {
        return ContextCompat.getColor(context, R.color.color_ffcdcdcd);
    }

    @Override
    public int getLightBackgroundColor() {
        return ContextCompat.getColor(context, R.color.color_f0f0f0);
    }

    @Override
    public int getAccentColor() {
        return ContextCompat.getColor(context, R.color.common_main_theme);
    }

    @Override
    public Drawable getSoundPlayIcon() {
        // The icon and button getters load the same drawable; the pause pair below does the same.
        return ViewMediaUtils.loadDrawable(R.drawable.ml_chat_msg_from_sound_play_bt);
    }

    @Override
    public Drawable getSoundPlayButton() {
        return ViewMediaUtils.loadDrawable(R.drawable.ml_chat_msg_from_sound_play_bt);
    }

    @Override
    public Drawable getSoundPauseIcon() {
        return ViewMediaUtils.loadDrawable(R.drawable.ml_chat_msg_from_sound_bt_pause);
    }

    @Override
    public Drawable getSoundPauseButton() {
        return ViewMediaUtils.loadDrawable(R.drawable.ml_chat_msg_from_sound_bt_pause);
    }

    @Override
    public int getPrimaryThemeColor() {
        return ContextCompat.getColor(context, R.color.common_main_theme);
    }

    @Override
    public Drawable getAvatarPlaceholder() {
        // The avatar placeholder is MemoryCache's default drawable.
        return MemoryCache.getInstance().getDefaultDrawable();
    }

    @Override
    public Drawable getLoadingAnimation() {
        // Frame animation of the four rotate-loading frames, with false and 100 passed to
        // createAnimationDrawable's first two parameters.
        return DrawableUtils.createAnimationDrawable(false, 100,
                loadDrawable(R.drawable.ml_rotate_loading_0),
                loadDrawable(R.drawable.ml_rotate_loading_1),
                loadDrawable(R.drawable.ml_rotate_loading_2),
                loadDrawable(R.drawable.ml_rotate_loading_3));
    }

    /**
     * Loads directly, without the non-positive id check that getDrawableOrNull applies.
     */
    private Drawable loadDrawable(int drawableResId){
        return ViewMediaUtils.loadDrawable(drawableResId);
    }


    @Override
    public Bitmap getNoImageBitmap() {
        return ViewMediaUtils.loadResourceBitmap(R.drawable.ml_image_no_image);
    }

    @Override
    public Drawable getCropHeightIcon() {
        return getDrawableOrNull(R.drawable.ml_camera_crop_height);
    }

    @Override
    public Drawable getCropWidthIcon() {
        return getDrawableOrNull(R.drawable.ml_camera_crop_width);
    }

    @Override
    public ColorStateList getCropTextColors() {
        // Combines the "on" colour and the common grey into one list through DrawableUtils'
        // focus-based builder.
        return DrawableUtils.createFocusColorStateList(
                ContextCompat.getColor(context, R.color.crop_photo_color_on),
                ContextCompat.getColor(context, R.color.color_999999));
    }

    @Override
    public int getActivityPointColor() {
        return ContextCompat.getColor(context, R.color.activity_point_color);
    }

    @Override
    public int getSenderNameColor() {
        return ContextCompat.getColor(context, R.color.chat_bar_sender_name_color);
    }

    @Override
    public Drawable getVoiceOtherIcon() {
        return ViewMediaUtils.loadDrawable(R.drawable.chat_voice_other);
    }

    @Override
    public Drawable getVoiceMyIcon() {
        return ViewMediaUtils.loadDrawable(R.drawable.chat_voice_my);
    }

    @Override
    public Drawable getVoiceOtherStopIcon() {
        return ViewMediaUtils.loadDrawable(R.drawable.chat_voice_other_stop);
    }

    @Override
    public Drawable getVoiceMyStopIcon() {
        return ViewMediaUtils.loadDrawable(R.drawable.chat_voice_my_stop);
    }
}
