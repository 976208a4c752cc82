/*
 * Wires the six buttons of the chat input bar, each a clickable row with a line view and an icon,
 * to one click handler. A tap that passes the rapid-click filter is mapped to an InputMode and
 * handed to the listener; the controller does not change its own state on a click. The caller
 * repaints the bar through updateMode, which swaps each icon between its unchecked and selected
 * drawables. The anonymous flag picks the variant drawables and colors.
 */
package com.dorlavo.im.chat.emoji.input;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji.model.InputMode;
import com.dorlavo.im.utils.AppUtils;

/**
 * 输入工具条
 */

public class InputBarController implements View.OnClickListener {
    /**
     * Receives the mode for the tapped button; the listener decides what to open and whether to
     * call updateMode.
     */
    public interface OnInputModeListener {
        void onInputModeChanged(InputMode mode);
    }

    private Context context;
    private View rootView;

    /**
     * Each button is held as three views: the clickable row, a line view whose visibility and
     * background updateMode sets, and the icon whose drawable it swaps.
     */
    private View cameraRow;
    private View cameraLine;
    private ImageView cameraIcon;

    private View imageRow;
    private View imageLine;
    private ImageView imageIcon;

    private View emojiRow;
    private View emojiLine;
    private ImageView emojiIcon;

    private View botsRow;
    private View botsLine;
    private ImageView botsIcon;

    private View plusRow;
    private View plusLine;
    private ImageView plusIcon;

    private View pluginRow;
    private View pluginLine;
    private ImageView pluginIcon;

    private OnInputModeListener listener;

    /**
     * Returns the clickable row container, not the icon inside it.
     */
    public View getEmotionButton() {
        return emojiRow;
    }

    public View getRootView() {
        return rootView;
    }

    public View getPlusRow() {
        return plusRow;
    }

    public View getPluginButton() {
        return pluginRow;
    }

    /** The button bar itself: the record panel sizes its overlay down to this view's bottom. */
    public View getRecordAnchor() {
        return rootView;
    }

    /**
     * Android does not run click listeners on disabled views, so disabling a row also stops
     * onClick and the listener for it. Hidden rows are included too.
     */
    public void setButtonsEnabled(boolean enabled) {
        cameraRow.setEnabled(enabled);
        imageRow.setEnabled(enabled);
        emojiRow.setEnabled(enabled);
        botsRow.setEnabled(enabled);
        plusRow.setEnabled(enabled);
        pluginRow.setEnabled(enabled);
    }

    /**
     * Every id looked up here must exist in rootView. A missing row leaves null, and
     * setOnClickListener on it throws NullPointerException. The icon ids must be ImageViews, or
     * the casts throw.
     */
    public InputBarController(Context context, View rootView) {

        this.context = context;
        this.rootView = rootView;

        cameraRow = this.rootView.findViewById(R.id.rlInputCamera);
        cameraLine = this.rootView.findViewById(R.id.vCameraLine);
        cameraIcon = (ImageView) this.rootView.findViewById(R.id.ivInputCamera);

        imageRow = this.rootView.findViewById(R.id.rlInputImage);
        imageLine = this.rootView.findViewById(R.id.vImageLine);
        imageIcon = (ImageView) this.rootView.findViewById(R.id.ivInputImage);

        emojiRow = this.rootView.findViewById(R.id.rlShowEmotions);
        emojiLine = this.rootView.findViewById(R.id.vEmotionsLine);
        emojiIcon = (ImageView) this.rootView.findViewById(R.id.ivShowEmotions);

        botsRow = this.rootView.findViewById(R.id.rlInputBots);
        botsLine = this.rootView.findViewById(R.id.vBotsLine);
        botsIcon = (ImageView) this.rootView.findViewById(R.id.ivInputBots);

        plusRow = this.rootView.findViewById(R.id.rlInputPlus);
        plusLine = this.rootView.findViewById(R.id.vPlusLine);
        plusIcon = (ImageView) this.rootView.findViewById(R.id.ivInputPlus);

        pluginRow = this.rootView.findViewById(R.id.rlPlugin);
        pluginLine = this.rootView.findViewById(R.id.vPluginLine);
        pluginIcon = (ImageView) this.rootView.findViewById(R.id.ivPlugin);

        // Registering this controller on all six rows sends every tap through onClick, which tells
        // the buttons apart by view id.
        cameraRow.setOnClickListener(this);
        imageRow.setOnClickListener(this);
        emojiRow.setOnClickListener(this);
        botsRow.setOnClickListener(this);
        plusRow.setOnClickListener(this);
        pluginRow.setOnClickListener(this);
    }

    public void setOnInputModeListener(OnInputModeListener listener) {
        this.listener = listener;
    }

    /**
     * The bots row is hidden first, and only the BOTS case shows it again, so every other mode
     * removes that button from the bar. Each case resets the other icons to their unchecked
     * drawables, so at most one icon shows a selected state. isAnonymous picks the anonymous
     * drawable and color_333333 instead of the theme color.
     */
    public void updateMode(InputMode mode, boolean isAnonymous) {

        botsRow.setVisibility(View.GONE);

        switch (mode) {
            case BOTS:

                cameraIcon.setImageResource(R.drawable.icon_chat_camera_uncheck);
                imageIcon.setImageResource(R.drawable.icon_chat_photo_uncheck);
                emojiIcon.setImageResource(R.drawable.chat_icon_emoji_uncheck);
                plusIcon.setImageResource(R.drawable.chat_icon_more_small_uncheck);
                pluginIcon.setImageResource(R.drawable.chat_icon_plug_in_unclick);

                cameraLine.setVisibility(View.GONE);
                imageLine.setVisibility(View.GONE);
                emojiLine.setVisibility(View.GONE);
                pluginLine.setVisibility(View.GONE);
                plusLine.setVisibility(View.GONE);

                botsRow.setVisibility(View.VISIBLE);
                botsLine.setBackgroundResource(
                        isAnonymous ? R.color.color_333333 : R.color.common_main_theme);
                break;
            // NORMARL and CAMERA share one branch that sets every icon to unchecked, so selecting
            // the camera highlights nothing.
            case NORMARL:
            case CAMERA:
                cameraIcon.setImageResource(R.drawable.icon_chat_camera_uncheck);
                imageIcon.setImageResource(R.drawable.icon_chat_photo_uncheck);
                emojiIcon.setImageResource(R.drawable.chat_icon_emoji_uncheck);
                plusIcon.setImageResource(R.drawable.chat_icon_more_small_uncheck);
                pluginIcon.setImageResource(R.drawable.chat_icon_plug_in_unclick);

                cameraLine.setVisibility(View.GONE);
                imageLine.setVisibility(View.GONE);
                pluginLine.setVisibility(View.GONE);
                emojiLine.setVisibility(View.GONE);
                plusLine.setVisibility(View.GONE);
                break;

            case IMAGE:
                cameraIcon.setImageResource(R.drawable.icon_chat_camera_uncheck);
                imageIcon.setImageResource(isAnonymous ? R.drawable.icon_chat_photo_anonymous : R.drawable.icon_chat_photo_click);
                imageLine.setVisibility(View.VISIBLE);
                emojiIcon.setImageResource(R.drawable.chat_icon_emoji_uncheck);
                plusIcon.setImageResource(R.drawable.chat_icon_more_small_uncheck);
                pluginIcon.setImageResource(R.drawable.chat_icon_plug_in_unclick);

                cameraLine.setVisibility(View.GONE);
                emojiLine.setVisibility(View.GONE);
                pluginLine.setVisibility(View.GONE);
                plusLine.setVisibility(View.GONE);

                imageLine.setBackgroundResource(
                        isAnonymous ? R.color.color_333333 : R.color.common_main_theme);
                break;

            case EMOTION:
                cameraIcon.setImageResource(R.drawable.icon_chat_camera_uncheck);
                imageIcon.setImageResource(R.drawable.icon_chat_photo_uncheck);
                emojiIcon.setImageResource(isAnonymous ? R.drawable.chat_icon_emoji_click_anonymous : R.drawable.chat_icon_emoji_click);
                plusIcon.setImageResource(R.drawable.chat_icon_more_small_uncheck);
                pluginIcon.setImageResource(R.drawable.chat_icon_plug_in_unclick);

                cameraLine.setVisibility(View.GONE);
                imageLine.setVisibility(View.GONE);
                emojiLine.setVisibility(View.VISIBLE);
                pluginLine.setVisibility(View.GONE);
                plusLine.setVisibility(View.GONE);

                emojiLine.setBackgroundResource(
                        isAnonymous ? R.color.color_333333 : R.color.common_main_theme);
                break;

            // Unlike the other cases, the plugin line uses main_style_color rather than
            // common_main_theme when not anonymous.
            case PLUGIN:
                cameraIcon.setImageResource(R.drawable.icon_chat_camera_uncheck);
                imageIcon.setImageResource(R.drawable.icon_chat_photo_uncheck);
                emojiIcon.setImageResource(R.drawable.chat_icon_emoji_uncheck);
                plusIcon.setImageResource(R.drawable.chat_icon_more_small_uncheck);
                pluginIcon.setImageResource(isAnonymous ? R.drawable.chat_icon_plug_in_anonymous : R.drawable.chat_icon_plug_in_click);

                cameraLine.setVisibility(View.GONE);
                imageLine.setVisibility(View.GONE);
                emojiLine.setVisibility(View.GONE);
                plusLine.setVisibility(View.GONE);
                pluginLine.setVisibility(View.VISIBLE);

                pluginLine.setBackgroundResource(isAnonymous ? R.color.color_333333 : R.color.main_style_color);
                break;

            // There is no break, so execution falls into default, which only breaks.
            case PLUS:
                cameraIcon.setImageResource(R.drawable.icon_chat_camera_uncheck);
                imageIcon.setImageResource(R.drawable.icon_chat_photo_uncheck);
                emojiIcon.setImageResource(R.drawable.chat_icon_emoji_uncheck);
                pluginIcon.setImageResource(R.drawable.chat_icon_plug_in_unclick);
                plusIcon.setImageResource(isAnonymous ? R.drawable.chat_icon_more_small_anonymous : R.drawable.chat_icon_more_small_click);

                cameraLine.setVisibility(View.GONE);
                imageLine.setVisibility(View.GONE);
                emojiLine.setVisibility(View.GONE);
                pluginLine.setVisibility(View.GONE);
                plusLine.setVisibility(View.VISIBLE);

                plusLine.setBackgroundResource(
                        isAnonymous ? R.color.color_333333 : R.color.common_main_theme);

            default:
                break;
        }

        cameraLine.setVisibility(View.GONE);
        imageLine.setVisibility(View.GONE);
        emojiLine.setVisibility(View.GONE);
        pluginLine.setVisibility(View.GONE);
        plusLine.setVisibility(View.GONE);
        botsLine.setVisibility(View.GONE);
    }

    /**
     * GONE removes the row from layout, so the remaining buttons take its space. The icon is
     * toggled with the row.
     */
    public void setPluginVisible(boolean display) {
        pluginRow.setVisibility(display ? View.VISIBLE : View.GONE);
        pluginIcon.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Taps rejected by AppUtils.isNotRapidClick are dropped and the listener is not told.
        if (AppUtils.isNotRapidClick()) {
            InputMode mode;
            switch (v.getId()) {
                case R.id.rlInputCamera:
                    mode = InputMode.CAMERA;
                    break;
                case R.id.rlInputImage:
                    mode = InputMode.IMAGE;
                    break;
                case R.id.rlInputBots:
                    mode = InputMode.BOTS;
                    break;
                case R.id.rlShowEmotions:
                    mode = InputMode.EMOTION;
                    break;
                case R.id.rlPlugin:
                    mode = InputMode.PLUGIN;
                    break;
                case R.id.rlInputPlus:
                    mode = InputMode.PLUS;
                    break;
                // A view id other than the six rows maps to NORMARL.
                default:
                    mode = InputMode.NORMARL;
                    break;
            }

            // With no listener set, a tap has no effect.
            if (listener != null) {
                listener.onInputModeChanged(mode);
            }
        }
    }
}
