/*
 * Coordinates the soft keyboard with four alternative panels under one EditText. Showing a panel
 * hides the keyboard and the other panels, and a tap on the input hides whatever panel is up and
 * brings the keyboard back. Before a swap, fixInputHeight freezes the root view at its pixel size
 * with zero weight, and restoreInputWeight sets weight 1 again when a keyboard broadcast arrives.
 * Keyboard state comes from those broadcasts and from measuring the visible window frame.
 * Configure via create() and the chained setters first; the root view's params must be
 * LinearLayout params, and the emotion panel must be set before it is toggled.
 */
package com.dorlavo.im.chat.emoji;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.cache.AppPreferences;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.FullScreenImageView;
import com.dorlavo.im.chat.bottombar.AlbumPanel;
import com.dorlavo.im.chat.bottombar.ChatPlusMenu;
import com.dorlavo.im.chat.bottombar.plugin.PluginViewPresenter;
import com.dorlavo.im.utils.AppUtils;

/**
 * Switches the input area between the soft keyboard and the emotion, plus-menu, album and plugin
 * panels. The root view's height is fixed while a panel replaces the keyboard so the layout does
 * not jump.
 */
public class KeyboardPanelManager {
    /**
     * Supplies the window, display metrics and input method service; set only by create().
     */
    private Activity activity;
    private InputMethodManager inputMethodManager;

    // Core views
    private View rootView;
    /**
     * Needed by showKeyboard and hideKeyboard; set by bindInput or bindInputWithListener.
     */
    private EditText inputEdit;

    // Emotion panel
    private View emotionPanel;
    /**
     * Optional; shown and hidden together with the emotion panel.
     */
    private View emotionPanelBackdrop;
    /**
     * Its background is reset to the off smiley whenever the emotion panel hides.
     */
    private ImageView emotionButton;

    // Other panels
    private ChatPlusMenu bottomBarPanel;
    private PluginViewPresenter pluginPanel;
    private AlbumPanel albumPanel;

    // Container layouts
    private LinearLayout containerLayout;
    private FrameLayout frameContainer;

    // Listeners and state
    private PanelVisibilityListener visibilityListener;
    /**
     * Lets unregisterKeyboardReceiver skip an unregister that has no matching register.
     */
    private boolean receiverRegistered = false;

    /**
     * A shown keyboard closes the plus menu; either way the root view gets its weight back, and a
     * hidden keyboard reports onHide.
     */
    private BroadcastReceiver keyboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                boolean keyboardShown = intent.getBooleanExtra("KEYBOARD_SHOW", false);
                if (keyboardShown) {
                    hideBottomBarPanel(false);
                }
                restoreInputWeight();
                if (!keyboardShown && visibilityListener != null) {
                    visibilityListener.onHide();
                }
            }
        }
    };

    public interface PanelVisibilityListener {
        void onHide();

        void onShow();
    }

    /**
     * Instances come only from create(), which sets the activity and input method manager.
     */
    private KeyboardPanelManager() {
    }

    public static KeyboardPanelManager create(Activity activity) {
        KeyboardPanelManager manager = new KeyboardPanelManager();
        manager.activity = activity;
        manager.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return manager;
    }

    public KeyboardPanelManager setRootView(View rootView) {
        this.rootView = rootView;
        return this;
    }

    public KeyboardPanelManager setEmotionPanels(View emotionPanel, View emotionPanelBackdrop) {
        this.emotionPanel = emotionPanel;
        this.emotionPanelBackdrop = emotionPanelBackdrop;
        return this;
    }

    public KeyboardPanelManager bindInput(EditText input) {
        return bindInputWithListener(input, null);
    }

    /**
     * The external listener runs first but its result is ignored; returning false lets the
     * EditText still handle the touch and place the cursor.
     */
    public KeyboardPanelManager bindInputWithListener(EditText input, View.OnTouchListener externalListener) {
        this.inputEdit = input;
        input.requestFocus();
        input.setOnTouchListener((view, event) -> {
            if (externalListener != null) {
                externalListener.onTouch(view, event);
            }
            // On finger lift, each visible panel is hidden with showKeyboardAfter true after
            // pinning the root height; if several are up, showKeyboard is requested once per
            // panel.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (emotionPanel != null && emotionPanel.isShown()) {
                    fixInputHeight();
                    hideEmotionPanel(true);
                }
                if (bottomBarPanel != null && bottomBarPanel.isShowing()) {
                    fixInputHeight();
                    hideBottomBarPanel(true);
                }
                if (albumPanel != null && albumPanel.isShowing()) {
                    fixInputHeight();
                    hideAlbumPanel(true);
                }
                if (pluginPanel != null && pluginPanel.isShowing()) {
                    fixInputHeight();
                    hidePluginPanel(true);
                }
            }
            return false;
        });
        return this;
    }

    /**
     * Clicks go to button, while only icon is restyled; the two may be different views.
     */
    public KeyboardPanelManager bindEmotionButton(View button, ImageView icon) {
        this.emotionButton = icon;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleEmotionPanel();
            }
        });
        return this;
    }

    /**
     * Only opens the panel, never closes it. onShow is sent only when the keyboard was not up;
     * otherwise the root height is pinned first.
     */
    public void toggleEmotionPanel() {
        if (!emotionPanel.isShown()) {
            if (isKeyboardShown()) {
                fixInputHeight();
                showEmotionPanel();
            } else {
                showEmotionPanel();
                if (visibilityListener != null) {
                    visibilityListener.onShow();
                }
            }
        }
    }

    public KeyboardPanelManager setVisibilityListener(PanelVisibilityListener listener) {
        this.visibilityListener = listener;
        return this;
    }

    /**
     * resetInputState unregisters before calling this, so one registration stays active.
     */
    public KeyboardPanelManager registerKeyboardReceiver() {
        IntentFilter filter = new IntentFilter("KEYBOARD_SHOW_ACTION");
        LocalBroadcaster.getInstance().registerReceiver(keyboardReceiver, filter);
        receiverRegistered = true;
        return this;
    }

    public KeyboardPanelManager setFrameContainer(FrameLayout container) {
        this.frameContainer = container;
        return this;
    }

    public KeyboardPanelManager setContainerLayout(LinearLayout layout) {
        this.containerLayout = layout;
        return this;
    }

    public KeyboardPanelManager setBottomBarPanel(ChatPlusMenu panel) {
        this.bottomBarPanel = panel;
        return this;
    }

    public KeyboardPanelManager setAlbumPanel(AlbumPanel panel) {
        this.albumPanel = panel;
        return this;
    }

    public KeyboardPanelManager setPluginPanel(PluginViewPresenter plugin) {
        this.pluginPanel = plugin;
        return this;
    }

    public KeyboardPanelManager applySoftInputMode() {
        activity.getWindow().setSoftInputMode(19);
        return this;
    }

    /**
     * A second call does nothing until the receiver is registered again.
     */
    public void unregisterKeyboardReceiver() {
        if (keyboardReceiver != null && receiverRegistered) {
            receiverRegistered = false;
            LocalBroadcaster.getInstance().unregisterReceiver(keyboardReceiver);
        }
    }

    public void release() {
    }

    /**
     * Pins nothing and sends no onShow; toggleEmotionPanel does those around it.
     */
    public void showEmotionPanel() {
        AppPreferences.getSoftInputHeight(0);
        hideKeyboard();
        hideBottomBarPanel(false);
        hidePluginPanel(false);
        hideAlbumPanel(false);
        ViewGroup.LayoutParams params = emotionPanel.getLayoutParams();
        // The panel takes the soft keyboard's place: it gets the stored keyboard height (220 dp before one is stored).
        params.height = AppUtils.getPanelHeight();
        emotionPanel.setLayoutParams(params);
        emotionPanel.setVisibility(View.VISIBLE);
        if (emotionPanelBackdrop != null) {
            emotionPanelBackdrop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the keyboard and the other panels, then shows the plus-menu panel and reports onShow.
     */
    public void switchToTextInput() {
        if (isKeyboardShown()) {
            fixInputHeight();
        }
        hideKeyboard();
        hideEmotionPanel(false);
        hidePluginPanel(false);
        hideAlbumPanel(false);
        if (bottomBarPanel != null) {
            bottomBarPanel.show();
        }
        if (visibilityListener != null) {
            visibilityListener.onShow();
        }
    }

    public void showPluginPanel() {
        if (isKeyboardShown()) {
            fixInputHeight();
        }
        // The plugin content is sized to the stored keyboard height, 0 when none is stored.
        int keyboardHeight = AppPreferences.getSoftInputHeight(0);
        hideKeyboard();
        hideEmotionPanel(false);
        hideBottomBarPanel(false);
        hideAlbumPanel(false);
        if (pluginPanel != null) {
            pluginPanel.show();
            pluginPanel.setContentHeight(keyboardHeight);
        }
        if (visibilityListener != null) {
            visibilityListener.onShow();
        }
    }

    /**
     * Hides only when shown, but showKeyboardAfter true requests the keyboard even if the panel
     * was already hidden.
     */
    public void hideBottomBarPanel(boolean showKeyboardAfter) {
        if (bottomBarPanel != null && bottomBarPanel.isShowing()) {
            bottomBarPanel.hide();
        }
        if (showKeyboardAfter) {
            showKeyboard();
        }
    }

    public void hidePluginPanel(boolean showKeyboardAfter) {
        if (pluginPanel != null && pluginPanel.isShowing()) {
            pluginPanel.hide();
        }
        if (showKeyboardAfter) {
            showKeyboard();
        }
    }

    @SuppressLint({"ResourceType"})
    private void hideEmotionPanel(boolean showKeyboardAfter) {
        // Unlike the other hide methods, nothing happens, not even the keyboard request, when the
        // panel is not shown.
        if (emotionPanel.isShown()) {
            // The image view is looked up by a fixed id across the whole window; it gets an
            // overlay of the root view's current height only when the keyboard is about to return.
            FullScreenImageView fullScreenImageView = (FullScreenImageView) rootView.getRootView().findViewById(89);
            if (fullScreenImageView != null) {
                int i = rootView.getHeight();
                if (showKeyboardAfter) {
                    fullScreenImageView.showWhiteOverlay(i);
                }
            }
            emotionPanel.setVisibility(View.GONE);
            if (emotionPanelBackdrop != null) {
                emotionPanelBackdrop.setVisibility(View.GONE);
            }
            if (emotionButton != null) {
                emotionButton.setBackgroundResource(R.drawable.ml_btn_chat_smily_off);
            }
            if (showKeyboardAfter) {
                showKeyboard();
            }
        }
    }

    /**
     * Params are changed in place without setLayoutParams, so the pinned size applies at the next
     * layout pass; restoreInputWeight undoes the weight part.
     */
    private void fixInputHeight() {
        if (rootView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootView.getLayoutParams();
            params.height = rootView.getHeight();
            params.width = rootView.getWidth();
            params.weight = 0.0f;
        }
    }

    private void restoreInputWeight() {
        if (rootView != null) {
            ((LinearLayout.LayoutParams) rootView.getLayoutParams()).weight = 1.0f;
        }
    }

    /**
     * Focus is taken at once, but showSoftInput is posted to the input's queue so it runs after
     * the current event.
     */
    public void showKeyboard() {
        inputEdit.requestFocus();
        inputEdit.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(inputEdit, 0);
            }
        });
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    public boolean isKeyboardShown() {
        return getKeyboardHeight() > 0;
    }

    /**
     * Screen height minus the visible frame's bottom, less the navigation bar on API 20+. Under
     * 20% of the screen counts as no keyboard: 2000 px screen, frame bottom 1850, bar 100 gives
     * 50, below 400, so 0.
     */
    private int getKeyboardHeight() {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int screenHeight = getScreenHeight();
        int keyboardHeight = screenHeight - rect.bottom;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            keyboardHeight -= getNavigationBarHeight();
        }
        if (keyboardHeight < ((double) screenHeight) * 0.2d) {
            return 0;
        }
        return keyboardHeight;
    }

    /**
     * Uses the full physical height where getRealMetrics exists (API 17+), else the usable height.
     */
    private int getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        } else {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        return metrics.heightPixels;
    }

    /**
     * Real minus usable display height, 0 when they match; e.g. 2000 real and 1900 usable gives
     * 100.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        }
        return 0;
    }

    /**
     * True only when it closed the emotion panel, after reporting onHide.
     */
    public boolean hideEmotionPanelIfShown() {
        boolean wasShown = false;
        if (emotionPanel != null && emotionPanel.isShown()) {
            hideEmotionPanel(false);
            if (visibilityListener != null) {
                visibilityListener.onHide();
            }
            wasShown = true;
        }
        return wasShown;
    }

    /** Returns whether a panel or the keyboard was up, i.e. whether the back press was used. */
    public boolean onBackPressed() {
        // Taken before anything is hidden, so it reflects what the back press found.
        boolean consumed = isAnyPanelOrKeyboardShown();
        // If the emotion panel was closed and no keyboard is up, onHide was already sent;
        // otherwise the keyboard is hidden and onHide is sent, even when nothing was up.
        if (!hideEmotionPanelIfShown() || isKeyboardShown()) {
            hideKeyboard();
            if (visibilityListener != null) {
                visibilityListener.onHide();
            }
        }
        hideBottomBarPanel(false);
        hideAlbumPanel(false);
        hidePluginPanel(false);
        return consumed;
    }

    /**
     * Other panels close without a keyboard request; the emotion path requests it and returns,
     * else showKeyboard runs here, so the keyboard is requested once.
     */
    public void resetToInput() {
        if (isBottomBarShown()) {
            fixInputHeight();
            hideBottomBarPanel(false);
        }
        if (isPluginPanelShown()) {
            fixInputHeight();
            hidePluginPanel(false);
        }
        if (isAlbumPanelShown()) {
            fixInputHeight();
            hideAlbumPanel(false);
        }
        if (isEmotionPanelShown()) {
            fixInputHeight();
            hideEmotionPanel(true);
            return;
        }
        showKeyboard();
    }

    public boolean isBottomBarShown() {
        return bottomBarPanel != null && bottomBarPanel.isShowing();
    }

    public boolean isPluginPanelShown() {
        return pluginPanel != null && pluginPanel.isShowing();
    }

    public boolean isAlbumPanelShown() {
        return albumPanel != null && albumPanel.isShowing();
    }

    public boolean isEmotionPanelShown() {
        return emotionPanel != null && emotionPanel.isShown();
    }

    public boolean isPanelShowing() {
        return isBottomBarShown() || isEmotionPanelShown() || isAlbumPanelShown() || isPluginPanelShown();
    }

    /**
     * Unlike isPanelShowing, this also measures the window for a visible keyboard.
     */
    public boolean isAnyPanelOrKeyboardShown() {
        return isKeyboardShown() || isEmotionPanelShown() || isBottomBarShown() || isAlbumPanelShown() || isPluginPanelShown();
    }

    /**
     * Same steps as showPluginPanel for the album panel, with no content height set.
     */
    public void switchToAlbumPanel() {
        if (isKeyboardShown()) {
            fixInputHeight();
        }
        hideKeyboard();
        hideEmotionPanel(false);
        hidePluginPanel(false);
        hideBottomBarPanel(false);
        if (albumPanel != null) {
            albumPanel.show();
        }
        if (visibilityListener != null) {
            visibilityListener.onShow();
        }
    }

    public void hideAlbumPanel(boolean showKeyboardAfter) {
        if (albumPanel != null && albumPanel.isShowing()) {
            albumPanel.hide();
        }
        if (showKeyboardAfter) {
            showKeyboard();
        }
    }
}
