/*
 * Binds MySettingActivity's views for ButterKnife. It fills mAvatarRow and mItemWallet and gives
 * seven menu views a DebouncingOnClickListener that forwards to onViewClicked. Each of those views
 * is kept in a field so unbind can detach its listener, and unbind clears the activity's fields
 * and may run only once.
 */
package com.dorlavo.im.setting.myself;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlavo.im.R;
import com.dorlavo.im.setting.row.impl.row.AvatarRow;
import com.dorlavo.im.widget.common.CommonVerItemView;

public class MySettingActivity_ViewBinding implements Unbinder {

    private MySettingActivity target;
    private View walletView;
    private View cloudDiscView;
    private View scanView;
    private View promotionCenterView;
    private View privacySecurityView;
    private View emojiView;
    private View settingView;

    public MySettingActivity_ViewBinding(MySettingActivity target, View view) {
        this.target = target;
        // findRequiredViewAsType throws if the layout lacks the view or the view is not an
        // AvatarRow; the string names the field in that error.
        target.mAvatarRow = Utils.findRequiredViewAsType(view, R.id.avatar_row, "field 'mAvatarRow'", AvatarRow.class);

        // The wallet view is looked up once and serves both the mItemWallet field and the click
        // binding, hence the separate cast.
        View wallet = Utils.findRequiredView(view, R.id.item_wallet, "field 'mItemWallet' and method 'onViewClicked'");
        target.mItemWallet = Utils.castView(wallet, R.id.item_wallet, "field 'mItemWallet'", CommonVerItemView.class);
        walletView = wallet;
        // DebouncingOnClickListener ignores further clicks until the main thread has run a post
        // queued by the previous click, so a quick double tap reaches onViewClicked once.
        wallet.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        View cloudDisc = Utils.findRequiredView(view, R.id.item_cloud_disc, "method 'onViewClicked'");
        cloudDiscView = cloudDisc;
        cloudDisc.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        scanView = Utils.findRequiredView(view, R.id.item_scan, "method 'onViewClicked'");
        scanView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        View promotion = Utils.findRequiredView(view, R.id.item_promotion_center, "method 'onViewClicked'");
        promotionCenterView = promotion;
        promotion.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        privacySecurityView = Utils.findRequiredView(view, R.id.item_privacy_security, "method 'onViewClicked'");
        privacySecurityView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        emojiView = Utils.findRequiredView(view, R.id.item_emoji, "method 'onViewClicked'");
        emojiView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        settingView = Utils.findRequiredView(view, R.id.item_setting, "method 'onViewClicked'");
        settingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        MySettingActivity activity = target;
        // A second unbind throws, because target is set to null on the first.
        if (activity == null)
            throw new IllegalStateException("Bindings already cleared.");

        target = null;

        activity.mAvatarRow = null;
        activity.mItemWallet = null;

        // Each listener is removed and each view reference dropped, so nothing here keeps the
        // activity reachable.
        walletView.setOnClickListener(null);
        walletView = null;
        cloudDiscView.setOnClickListener(null);
        cloudDiscView = null;
        scanView.setOnClickListener(null);
        scanView = null;
        promotionCenterView.setOnClickListener(null);
        promotionCenterView = null;
        privacySecurityView.setOnClickListener(null);
        privacySecurityView = null;
        emojiView.setOnClickListener(null);
        emojiView = null;
        settingView.setOnClickListener(null);
        settingView = null;
    }
}
