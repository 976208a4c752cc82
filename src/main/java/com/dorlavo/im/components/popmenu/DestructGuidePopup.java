/*
 * Shows a full-screen guide overlay below the status bar and records that it has been seen. The
 * constructor builds the window once through setupPopup. show() then places it at the top of the
 * anchor's window. Any dismissal, by tapping the overlay or by the window closing itself, turns
 * the destruct-guide preference off so the guide is not offered again.
 */
package com.dorlavo.im.components.popmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lanvevo.android.cache.AppPreferences;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.redpacketui.utils.UiUtils;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

public class DestructGuidePopup {
    public Activity activity;
    public View anchorView;

    public PopupWindow popupWindow;
    private boolean visible;
    private boolean showing;
    public LayoutInflater inflater;

    public DestructGuidePopup(Activity activity, View anchorView){
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.anchorView = anchorView;

        setupPopup();
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * PopupWindow.dismiss also fires the OnDismissListener set in setupPopup, so the preference is
     * written twice, both times with false.
     */
    public void dismiss() {
        popupWindow.dismiss();
        visible = false;
        AppPreferences.setShowGuideDestruct(activity, false);
    }

    public void setupPopup() {
        View view = ViewMediaUtils.inflateView(inflater, R.layout.guide_destruct_view);

        ImageView ivInviteFriends = (ImageView) view.findViewById(R.id.ivInviteFriends);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivInviteFriends.getLayoutParams();
        // Offsets the invite image 12 dp from the top of the guide layout, converted to pixels for
        // the current density.
        layoutParams.topMargin = ViewMediaUtils.dpToPx(12.0F);

        if (activity instanceof GroupChatActivity) {
            layoutParams.rightMargin = ViewMediaUtils.dpToPx(61.0F);
        } else {
            layoutParams.rightMargin = ViewMediaUtils.dpToPx(61.0F);
        }

        ivInviteFriends.setLayoutParams(layoutParams);

        // Width fills the parent and height is the full screen height. The last argument makes the
        // window focusable, so it takes touches and the back key.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.getScreenHeight(), true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                visible = false;
                // 如果点背景dismiss，也要标注，不再显示
                AppPreferences.setShowGuideDestruct(activity, false);
            }
        });
        // A tap anywhere on the guide content closes it through dismiss(), which records the
        // preference.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void show() {
        // Semi-transparent black backdrop, set before showAtLocation so the window appears with
        // it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        int top = UiUtils.getStateLineHeight();
        // The y offset of the status-bar height keeps the overlay from covering the status bar.
        popupWindow.showAtLocation(anchorView, Gravity.TOP, 0, top);

        ViewMediaUtils.updatePopup(popupWindow);
        visible = true;
        showing = true;
    }
}
