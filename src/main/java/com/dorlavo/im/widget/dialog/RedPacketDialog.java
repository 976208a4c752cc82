/*
 * Red-packet dialog that shows the packet's theme images, sender, remark and state, and drives the
 * open animation. bind stores the packet and a type. Type 1 shows the open button, while types 2
 * and 3 hide it and show a hint and the detail link. Tapping open spins the button and calls
 * RedPacketListener.onOpenClick, which reports back through OpenCallback: a failure re-enables the
 * button, and a success plays the open animation, closes the dialog and then notifies the caller's
 * animator listener.
 */
package com.dorlavo.im.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.ThemeManager;
import com.alsara.corefeatures.model.chat.content.RedPacketContent;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.summary.ChatSummary;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.cells.RedPacketUiUtil;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.io.File;

public class RedPacketDialog extends BaseDialog {
    /**
     * Pass success false to let the user try again, or true to run the open animation;
     * animatorListener may be null, in which case no one is notified when the animation ends.
     */
    public interface OpenCallback {
        void onOpenResult(boolean success, AnimatorListenerAdapter animatorListener);
    }

    public interface RedPacketListener {
        /**
         * Receives the packet given to bind, which is null if bind was never called, together with
         * the callback through which the open result is reported.
         */
        void onOpenClick(RedPacketContent redPacket, OpenCallback callback);
        void onDetailClick(RedPacketContent redPacket);
    }

    private final int cardWidth = 578, cardHeight = 838;
    /**
     * Set when the open result arrives. From then on, the animator's repeat listener cancels the
     * spin at its next repeat, instead of the callback stopping it partway through a cycle.
     */
    private boolean isOpening = false;
    private View contentRoot, headerView, bgView;
    private ImageView bgImage, topImage, openButton, openBgImage;
    private LottieAnimationView starAnimation;
    private ImageView closeButton;
    private CustomRoundImage avatarView;
    private TextView senderView, detailView, hintView, remarkView, validHintView;
    private LinearLayout detailLayout;
    private ValueAnimator animator;
    private Point screenSize;
    private RedPacketContent redPacket;
    /**
     * Replaced by each bind call; only the values 1, 2 and 3 change any views.
     */
    private int type = 1;
    private RedPacketListener listener;

    public void setListener(RedPacketListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismissDialog() {
        animator.cancel();
        super.dismissDialog();
    }

    public RedPacketDialog(Context context) {
        super(context);
        dialog.getWindow().setWindowAnimations(R.style.DiffusionPopupAnimation);
        contentRoot = contentView.findViewById(R.id.rlContentRoot);
        headerView = contentView.findViewById(R.id.rlRedPacketHeader);
        bgView = contentView.findViewById(R.id.rlRedPacketBg);
        bgImage = (ImageView) contentView.findViewById(R.id.ivRedPacketBg);
        topImage = (ImageView) contentView.findViewById(R.id.ivRedPacketTop);
        openButton = (ImageView) contentView.findViewById(R.id.ivRedPacketOpen);
        openBgImage = (ImageView) contentView.findViewById(R.id.ivRedPacketOpenBg);
        starAnimation = (LottieAnimationView) contentView.findViewById(R.id.ivRedPacketStar);
        closeButton = (ImageView) contentView.findViewById(R.id.ivRedPacketClose);
        avatarView = (CustomRoundImage) contentView.findViewById(R.id.ivRedPacketAvatar);
        senderView = (TextView) contentView.findViewById(R.id.tvRedPacketSender);
        detailView = (TextView) contentView.findViewById(R.id.tvRedPacketDetail);
        hintView = (TextView) contentView.findViewById(R.id.tvRedPacketHint);
        remarkView = (TextView) contentView.findViewById(R.id.tvRedPacketRemark);
        validHintView = (TextView) contentView.findViewById(R.id.tvRedPacketValidHint);
        detailLayout = (LinearLayout) contentView.findViewById(R.id.llRedPacketDetail);
        closeButton.setOnClickListener(v -> {
            dismissDialog();
        });
        // The animator comes from RedPacketUiUtil with 300L. Cancellation happens in
        // onAnimationRepeat, so the spin ends at a repeat boundary.
        animator = RedPacketUiUtil.createRotationAnimator(openButton, 300L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (isOpening) {
                    animation.cancel();
                }
            }
        });

        // Reports the detail tap with the bound packet, then closes the dialog whether or not a
        // listener is set.
        detailLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDetailClick(redPacket);
            }
            dismissDialog();
        });
        openButton.setOnClickListener(v -> {
            // The close button is hidden and the open button disabled before the request, so
            // neither can be tapped while the result is pending. With no listener set, the open
            // button stays disabled.
            closeButton.setVisibility(View.INVISIBLE);
            openButton.setEnabled(false);
            animator.start();
            openBgImage.setVisibility(View.INVISIBLE);
            if (listener != null) {
                listener.onOpenClick(redPacket, (success, animatorListener) -> {
                    isOpening = true;
                    // On failure, the open button and its background come back so the user can
                    // retry; the close button stays hidden, although the dialog can still be
                    // cancelled because it was made cancelable.
                    if (!success) {
                        openButton.setEnabled(true);
                        openBgImage.setVisibility(View.VISIBLE);
                    } else {
                        // The screen size measured in the constructor bounds the animation. When
                        // the animation ends, the dialog is closed before the caller's listener
                        // runs.
                        RedPacketUiUtil.playOpenRedPacketAnimation(contentRoot, headerView, bgView, openButton, starAnimation, screenSize.x, screenSize.y, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                dismissDialog();
                                if (animatorListener != null) {
                                    animatorListener.onAnimationEnd(animation);
                                }
                            }
                        });
                    }
                });
            }
        });

        setCancelable(true);
        // If getDefaultDisplay returns null, screenSize stays at (0, 0). Those zeros are then
        // written into the window attributes and later passed to the open animation.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenSize = new Point();
        Display display = wm.getDefaultDisplay();
        if (display != null) {
            display.getSize(screenSize);
        }
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = screenSize.y;
        lp.width = screenSize.x;
        lp.gravity = Gravity.CENTER;
    }

    /**
     * Stores type and redPacket even when redPacket is null; in that case no view is updated, and
     * later clicks pass null to the listener.
     */
    public void bind(final RedPacketContent redPacket, int type, boolean isOwner, long chatId) {
        this.type = type;
        this.redPacket = redPacket;
        if (redPacket != null) {
            int subjectId = 0;
            try {
                subjectId = Integer.valueOf(redPacket.getSubjectId());
            } catch (NumberFormatException e) {
                //fall back to subject id 0
            }
            // The theme's subtitle and label are used as file paths for the background and top
            // images. Whenever no file exists at a path, including when no theme was found, the
            // bundled putong drawable is used instead of loading the file through Glide.
            ChatSummary chatSummary = ThemeManager.getInstance().getThemeById(subjectId);
            String bgUrl = chatSummary != null ? chatSummary.getSubtitle() : "";
            File bgFile = new File(bgUrl);
            if (!bgFile.exists()) {
                bgImage.setImageResource(R.drawable.putong_2);
            } else {
                GlideImageLoader.create(context).load(bgFile, bgImage);
            }

            String topUrl = chatSummary != null ? chatSummary.getLabel() : "";
            File topFile = new File(topUrl);
            if (!topFile.exists()) {
                topImage.setImageResource(R.drawable.putong_1);
            } else {
                GlideImageLoader.create(context).load(topFile, topImage);
            }

            try {
                // Integer.valueOf parses the sender uid. A value that is not numeric, or is
                // outside the int range, goes to the catch branch, which shows only the packet's
                // sender nickname and loads no avatar.
                long senderUid = Integer.valueOf(redPacket.getSenderUid());
                AccountProfile account = GroupManager.getInstance().getProfile(senderUid);
                // A chatId of -1 takes the name and avatar from the sender's profile; any other
                // chatId uses the text GroupInfoFacade returns for that chat and sender for both.
                if (chatId != -1) {
                    senderView.setText(GroupInfoFacade.getInstance().getTextOf(chatId, senderUid));
                    AppUtils.loadAvatar(avatarView, senderUid, GroupInfoFacade.getInstance().getTextOf(chatId, senderUid));
                } else {
                    senderView.setText(account.getName());
                    AppUtils.loadAvatar(avatarView, senderUid, account.getName());
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                senderView.setText(redPacket.getSenderNickName());
            }

            // Whether the packet relates to the current uid; together with isOwner, this decides
            // whether the luck-detail link appears.
            boolean isSender = redPacket.isRelatedTo(ChatHistoryStore.getInstance().getCurrentUid());
            // Types other than 1, 2 and 3 leave the hint, remark, detail and open views as they
            // were before.
            switch (type) {
                case 1:
                    hintView.setVisibility(View.VISIBLE);
                    // Way 2 selects the random hint string. It is also the only way that can show
                    // the luck-detail link, and then only to the owner or the sender.
                    int hintRes = redPacket.getWay() == 2 ? R.string.red_packet_dialog_random_hint : R.string.red_packet_dialog_normal_hint;
                    hintView.setText(hintRes);
                    remarkView.setText(redPacket.getRemark());
                    validHintView.setText("");
                    //红包详情
                    if (redPacket.getWay() == 2 && (isOwner || isSender)) {
                        detailLayout.setVisibility(View.VISIBLE);
                        detailView.setText(R.string.review_luck_detail);
                    } else {
                        detailLayout.setVisibility(View.GONE);
                    }
                    openButton.setVisibility(View.VISIBLE);
                    openBgImage.setVisibility(View.VISIBLE);

                    break;
                case 2:
                    // Types 2 and 3 differ only in the hint string. Both hide the open button and
                    // its background, and show the detail link with the review_recv_detail text.
                    hintView.setVisibility(View.GONE);
                    remarkView.setText("");
                    validHintView.setText(R.string.red_packet_timeout_hint);
                    detailLayout.setVisibility(View.VISIBLE);
                    detailView.setText(R.string.review_recv_detail);
                    openButton.setVisibility(View.INVISIBLE);
                    openBgImage.setVisibility(View.INVISIBLE);

                    break;
                case 3:
                    hintView.setVisibility(View.GONE);
                    remarkView.setText("");
                    validHintView.setText(R.string.red_packet_over_hint);
                    detailLayout.setVisibility(View.VISIBLE);
                    openButton.setVisibility(View.INVISIBLE);
                    openBgImage.setVisibility(View.INVISIBLE);
                    detailView.setText(R.string.review_recv_detail);

                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_red_packet;
    }
}
