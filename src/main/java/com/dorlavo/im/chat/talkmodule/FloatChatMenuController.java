/*
 * Manages the floating talk menu. It creates a FloatChatMenuView, adds it to the top-right of the
 * activity's chat background layout, and opens a popup list of actions when the menu is tapped.
 * Clicks on popup items switch the view between talking and mute modes or start its dismiss
 * animation. The view reports when that dismiss animation starts and ends, and the hiding flag set
 * from those callbacks makes a second dismiss be ignored while one is running. The menu starts
 * GONE, so showMenu must be called before it appears.
 */
package com.dorlavo.im.chat.talkmodule;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

public class FloatChatMenuController implements View.OnClickListener, FloatChatMenuView.DisappearingListener, OnItemClickListener {

    private FloatChatMenuView menuView;
    private Context context;
    private AlertListDialog popupDialog;
    private boolean hiding = false;
    private boolean clickLocked = false;
    private long chatId;

    /**
     * The context must be an Activity whose content holds a FrameLayout with id
     * chatBackgroundLayout, because the constructor casts it and adds the menu there at once; any
     * other context throws ClassCastException.
     */
    public FloatChatMenuController(Context context, long chatId) {
        this.context = context;
        this.chatId = chatId;
        initMenuView();
    }

    public FloatChatMenuView getMenuView() {
        return menuView;
    }

    private void initMenuView() {
        menuView = new FloatChatMenuView(context);
        // Setting TALKING here means the first tap offers the talking actions, instead of the
        // empty list that the view's initial COUNT_DOWN mode would give.
        menuView.setCurrentMode(FloatChatMenuView.TalkMode.TALKING);
        addMenuToLayout();
        menuView.setVisibility(View.GONE);
        menuView.setOnClickListener(this);
        menuView.setFloatViewDisappearingListener(this);
    }

    private void addMenuToLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Right gravity with 11 dp right and top margins pins the menu to the right edge, near the
        // top.
        params.gravity = Gravity.RIGHT;
        params.rightMargin = ViewMediaUtils.dpToPx(11.0f);
        params.topMargin = ViewMediaUtils.dpToPx(11.0f);
        FrameLayout die = (FrameLayout) ((Activity) context).findViewById(R.id.chatBackgroundLayout);
        die.addView(menuView, params);
    }

    private void showMenuItems(FloatChatMenuView.TalkMode mode) {
        // A new dialog is built on every call, so items never carry over from an earlier mode.
        // Stored values are 0 for request_microphone, 1 for mute_true and 2 for stop_talk.
        // LOADING, LISTENING and CLOSE_AUDIO leave the list empty, and so does COUNT_DOWN, which
        // has no case.
        popupDialog = new AlertListDialog(context);
        popupDialog.clear();
        switch (mode) {
            case TALKING:
                popupDialog.addItemWithValue(SettingItemType.NORMAL, context.getString(R.string.mute_true), 1);
                popupDialog.addItemWithValue(SettingItemType.NORMAL, context.getString(R.string.stop_talk), 2);
                break;
            case MUTE:
                popupDialog.addItemWithValue(SettingItemType.NORMAL, context.getString(R.string.request_microphone), 0);
                popupDialog.addItemWithValue(SettingItemType.NORMAL, context.getString(R.string.stop_talk), 2);
                break;
            case LOADING:
                break;
            case LISTENING:
                break;
            case CLOSE_AUDIO:
                break;
        }
        popupDialog.setOnItemClickListener(this);
    }

    public void showMenu() {
        // Acts whenever the menu is not VISIBLE, which covers both INVISIBLE after hideMenu and
        // GONE after a dismiss; it stops any running size animation and restarts the talking
        // display.
        if (!isMenuVisible()) {
            this.menuView.setVisibility(View.VISIBLE);
            menuView.cancelSizeAnimator();
            menuView.showTalkingMode();
        }
    }

    /**
     * This only acts when the menu is VISIBLE, so a menu that is not visible is left as is.
     */
    public void hideMenu() {
        if (isMenuVisible()) {
            // INVISIBLE keeps the menu's layout space, unlike the GONE set at the end of the
            // dismiss animation.
            menuView.setVisibility(View.INVISIBLE);
            menuView.showTalkingMode();
        }
    }

    public boolean isClickLocked() {
        return clickLocked;
    }

    public void setClickLocked(boolean clickLocked) {
        this.clickLocked = clickLocked;
    }

    public boolean isMenuVisible() {
        return menuView != null && menuView.getVisibility() == View.VISIBLE;
    }

    public void dismissMenu() {
        // The hiding flag, set by onHideStart and cleared by onHideEnd, drops repeated calls while
        // the 450 ms dismiss animation runs. The circle pulse is cancelled first because it
        // repeats forever.
        if (isMenuVisible() && !hiding) {
            menuView.cancelCircleAnimator();
            menuView.animateDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap toggles the popup: it closes an open one, and otherwise builds and shows a fresh
        // list for the current mode, except in LOADING, where nothing opens.
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        } else {
            if (menuView.getCurrentMode() != FloatChatMenuView.TalkMode.LOADING) {
                showMenuItems(menuView.getCurrentMode());
                popupDialog.show();
            }
        }
    }

    @Override
    public void onPopListItemClick(int position, ListItem item, int extra) {
        // Branches on the item's position, not on the value stored with the item; positions other
        // than 0, 1 and 2 do nothing.
        switch (position) {
            case 0:
                menuView.showTalkingMode();
                break;
            case 1:
                menuView.showMuteMode();
                break;
            case 2:
                dismissMenu();
                break;
        }
    }

    @Override
    public void onHideStart() {
        hiding = true;
    }

    @Override
    public void onHideEnd() {
        hiding = false;
    }
}
