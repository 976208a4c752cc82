/*
 * Displays a chat guide overlay over the current screen and records that it has been shown.
 * setupView builds the window once in the constructor. show() stores the anchor, paints the themed
 * chat background behind the guide and attaches the window to the bottom of the anchor's window.
 * Tapping the "know" button, or any other dismissal, clears the chat-guide preference through
 * dismiss() or the dismiss listener.
 */
package com.dorlavo.im.components.popmenu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lanvevo.android.cache.AppPreferences;
import com.dorlavo.im.R;
import com.dorlavo.im.redpacketui.utils.UiUtils;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

public class GuidePopup {

    public Activity activity;
    public PopupWindow popupWindow;
    private RelativeLayout rootLayout;
    public LayoutInflater inflater;
    private boolean showing;

    public View anchorView;
    View backgroundView;

    public GuidePopup(Activity activity){
        this.activity = activity;
        inflater = LayoutInflater.from(activity);

        setupView();
    }

    /**
     * Clears the showing flag and the chat-guide preference. The dismiss listener repeats both, so
     * closing by any route leaves the same state.
     */
    public void dismiss(){
        popupWindow.dismiss();
        showing = false;
        AppPreferences.setShowGuideChat(activity, false);
    }

    public void setupView(){
        View view = ViewMediaUtils.inflateView(inflater, R.layout.popup_guide_view);

        view.findViewById(R.id.llGuideBg);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rlRoot);
        ImageView ivKnow = (ImageView) view.findViewById(R.id.ivKnow);
        backgroundView = view.findViewById(R.id.chatBackground);

        int screenHeight = UiUtils.getScreenHeight();
        int statusHeight = UiUtils.getStateLineHeight();
        // The window content is rootLayout, not the inflated root. Height is screen height minus
        // status-bar height, so a bottom-placed overlay stops at the status bar. For example, a
        // 2340 px screen with an 80 px status bar gives 2260 px.
        popupWindow = new PopupWindow(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight-statusHeight, true);

        ivKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showing = false;
                AppPreferences.setShowGuideChat(activity, false);
            }
        });
    }

    public void show(View containerView){
        anchorView = containerView;
        loadBackground(ChatImageUtils.captureActivityScreen(activity));

        // Fully transparent window background. The visible backdrop comes from backgroundView,
        // which loadBackground paints.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        int top = UiUtils.getStateLineHeight();
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);

        ViewMediaUtils.updatePopup(popupWindow);
        showing = true;
    }

    /**
     * The backdrop is the current skin theme's chat background, so the overlay matches the themed
     * chat screen.
     */
    private void loadBackground(Bitmap bitmap) {
        ViewMediaUtils.setViewBackground(backgroundView, SkinManager.getInstance().getTheme().getChatBackground());
    }
}
