/*
 * Builds the text, intents and animations shown by chat red packet cells. Status codes pick string
 * resources in getRedPacketHint and bindRedPacketText. bindRedPacketText fills in counts and money
 * text from a RankingState, using countReceivedAmount for the received total.
 * buildRedPacketMessage formats a line naming receiver and sender, with resolveSenderName
 * replacing the current user by a fixed string, and makes the red packet word clickable. String
 * and color lookups go through the application instance, and the open animation chains press,
 * split and button effects behind a Lottie overlay.
 */
package com.dorlavo.im.chat.cells;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.feature.online.api.business.bean.response.stats.RankingState;
import com.lanvevo.f.sync.ContactFacade;
import com.alsara.corefeatures.model.chat.content.RedPacketContent;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

public class RedPacketUiUtil {
    /**
     * Maps each of the statuses 301 to 304 to its own hint resource, and any other value to
     * hint_review_red_packet; isOutgoing and isGroup do not affect the result.
     */
    public static String getRedPacketHint(boolean isOutgoing, int status, boolean isGroup) {
        String hint;
        switch(status) {
            case 301: {
                hint = getString(R.string.hint_unget_red_packet);
                break;
            }
            case 302: {
                hint = getString(R.string.hint_get_red_packet);
                break;
            }
            case 303: {
                hint = getString(R.string.hint_getall_red_packet);
                break;
            }
            case 304: {
                hint = getString(R.string.hint_red_packet_timeout);
                break;
            }
            default: {
                hint = getString(R.string.hint_review_red_packet);
            }
        }
        return hint;
    }

    /**
     * Chooses one summary string by direction, chat kind and status, then formats it with counts
     * and money text. A null textView makes the call do nothing, but state must not be null, since
     * it is read without a check.
     */
    public static void bindRedPacketText(TextView textView, boolean isOutgoing, boolean isGroup, int status, RankingState state) {
        if (textView == null) {
            return;
        }

        int receivedCount = state.getReceivedCount();
        int totalCount = state.getTotalCount();
        // The received amount is the sum of receiver amounts from countReceivedAmount, widened to
        // long for formatMoney; the total amount comes straight from the state.
        String receivedAmount = AppUtils.formatMoney((long) RedPacketUiUtil.countReceivedAmount(state));
        String totalAmount = AppUtils.formatMoney(state.getTotalAmount());
        // Made visible before any text is set, so every path below leaves the view showing.
        textView.setVisibility(View.VISIBLE);
        if(isOutgoing){
            if(isGroup){
                switch(status) {
                    case 303: {
                        textView.setText(String.format(RedPacketUiUtil.getString(R.string.my_send_receive_over), new Object[]{String.valueOf(totalCount), totalAmount}));
                        break;
                    }
                    case 304: {
                        textView.setText(String.format(RedPacketUiUtil.getString(R.string.my_send_timeout), new Object[]{String.valueOf(receivedCount), String.valueOf(totalCount), receivedAmount, totalAmount}));
                        break;
                    }
                    default: {
                        // For other statuses the text depends on the receiver list: an empty or
                        // null list gives the unreceived hint, and a list as long as the total
                        // count gives the fully received text. For example, 3 receivers out of 5
                        // gives my_send_receive_ing with "3", "5", the received sum and the total.
                        if(state.getReceivers() != null && !state.getReceivers().isEmpty()){
                            if(state.getReceivers().size() == state.getTotalCount()){
                                textView.setText(String.format(RedPacketUiUtil.getString(R.string.my_send_receive_over), new Object[]{String.valueOf(totalCount), totalAmount}));
                            }else{
                                textView.setText(String.format(RedPacketUiUtil.getString(R.string.my_send_receive_ing), new Object[]{String.valueOf(receivedCount), String.valueOf(totalCount), receivedAmount, totalAmount}));
                            }
                        }else{
                            textView.setText(String.format(RedPacketUiUtil.getString(R.string.group_unrecv_red_packet_hint), new Object[]{String.valueOf(totalCount), totalAmount}));
                        }
                    }
                }
            }else{
                switch(status) {
                    case 302: {
                        textView.setText(String.format(RedPacketUiUtil.getString(R.string.recv_red_packet_hint), new Object[]{String.valueOf(totalCount), totalAmount}));
                        break;
                    }
                    case 304: {
                        textView.setText(String.format(RedPacketUiUtil.getString(R.string.my_send_persional_timeout), new Object[]{totalAmount}));
                        break;
                    }
                    default: {
                        // In private chats any non-empty receiver list gives the fully received
                        // text, without comparing its size to the total count.
                        if(state.getReceivers() != null && !state.getReceivers().isEmpty()){
                            textView.setText(String.format(RedPacketUiUtil.getString(R.string.my_send_receive_over), new Object[]{String.valueOf(totalCount), totalAmount}));
                        }else{
                            textView.setText(String.format(RedPacketUiUtil.getString(R.string.personal_unrecv_red_packet_hint), new Object[]{totalAmount}));
                        }
                    }
                }
            }
        }else{
            // Incoming branches pass String.valueOf of already-formatted strings, which gives the
            // same text as the outgoing branches. The private timeout case passes totalAmount, as
            // the outgoing branch does.
            if(isGroup){
                switch(status) {
                    case 303:{
                        textView.setText(String.format(RedPacketUiUtil.getString(R.string.my_send_receive_over), new Object[]{String.valueOf(totalCount),String.valueOf(totalAmount)}));
                        break;
                    }
                    case 304:{
                        textView.setText(String.format(RedPacketUiUtil.getString(R.string.my_send_timeout),new Object[]{String.valueOf(receivedCount),String.valueOf(totalCount),String.valueOf(receivedAmount),String.valueOf(totalAmount)}));
                        break;
                    }
                    default: {
                        if(state.getReceivers() != null && !state.getReceivers().isEmpty()){
                            if(state.getReceivers().size() == state.getTotalCount()){
                                textView.setText(String.format(RedPacketUiUtil.getString(R.string.my_send_receive_over),new Object[]{String.valueOf(totalCount),String.valueOf(totalAmount)}));
                            }else{
                                textView.setText(String.format(RedPacketUiUtil.getString(R.string.my_send_receive_ing),new Object[]{String.valueOf(receivedCount),String.valueOf(totalCount),String.valueOf(receivedAmount),String.valueOf(totalAmount)}));
                            }
                        }else{
                            textView.setText(String.format(RedPacketUiUtil.getString(R.string.group_unrecv_red_packet_hint),new Object[]{String.valueOf(totalCount),String.valueOf(totalAmount)}));
                        }
                    }
                }
            }else{
                switch(status) {
                    case 302: {
                        textView.setText(String.format(RedPacketUiUtil.getString(R.string.recv_red_packet_hint), new Object[]{String.valueOf(totalCount), String.valueOf(totalAmount)}));
                        break;
                    }
                    case 304: {
                        textView.setText(String.format(RedPacketUiUtil.getString(R.string.my_send_persional_timeout), new Object[]{String.valueOf(totalAmount)}));
                        break;
                    }
                    default: {
                        if(state.getReceivers() != null && !state.getReceivers().isEmpty()){
                            textView.setText(String.format(RedPacketUiUtil.getString(R.string.my_send_receive_over), new Object[]{String.valueOf(totalCount), String.valueOf(totalAmount)}));
                        }else{
                            textView.setText(String.format(RedPacketUiUtil.getString(R.string.personal_unrecv_red_packet_hint), new Object[]{String.valueOf(totalAmount)}));
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds up each receiver's amount as an int; a null or empty list gives 0. For amounts 100, 250
     * and 50 the result is 400.
     */
    public static int countReceivedAmount(RankingState state) {
        int total = 0;
        if(state.getReceivers() != null && !state.getReceivers().isEmpty()) {
            for(int index = 0; index < state.getReceivers().size(); ++index) {
                total += ((RankingState.Receiver) state.getReceivers().get(index)).getAmount();
            }

            return total;
        }

        return 0;
    }

    /**
     * Formats a sentence naming receiver and sender, then appends the red packet word and an
     * optional suffix. Only the red packet word is made clickable, in redpacket_color.
     */
    public static CharSequence buildRedPacketMessage(RedPacketContent content, long roomId, boolean showReceiveOver, View.OnClickListener listener) {
        String suffix;
        String receiverName = RedPacketUiUtil.resolveSenderName(roomId, content.getReceiverUid(), content.getReceiverNickName(), true);
        String senderName = RedPacketUiUtil.resolveSenderName(roomId, content.getSenderUid(), content.getSenderNickName(), false);
        String redPacketText = RedPacketUiUtil.getString(R.string.red_packet);
        // The receive-over suffix is added only when the caller asks for it and the content action
        // is 303; otherwise the suffix is empty.
        if(!showReceiveOver || content.getIntAction() != 303) {
            suffix = "";
        }
        else {
            suffix = RedPacketUiUtil.getString(R.string.red_packet_receive_over);
        }

        // resolveSenderName returns the to_you_respect string for the current user, so comparing
        // against that string tells whether a party is this user. Names of other users are wrapped
        // with wrapHighlightFont.
        boolean receiverIsSelf = receiverName.equals(RedPacketUiUtil.getString(R.string.to_you_respect));
        String message;
        // When the sender is this user a different template is used; both branches build the same
        // two arguments, receiver first.
        if(senderName.equals(RedPacketUiUtil.getString(R.string.to_you_respect))) {
            String receiverText = receiverIsSelf ? RedPacketUiUtil.getString(R.string.to_you_respect) : AppUtils.wrapHighlightFont(receiverName);
            String senderText = senderName.equals(RedPacketUiUtil.getString(R.string.to_you_respect)) ? RedPacketUiUtil.getString(R.string.to_you_respect) : AppUtils.wrapHighlightFont(senderName);
            Object[] formatArgs = new Object[]{receiverText, senderText};
            message = String.format(RedPacketUiUtil.getString(R.string.who_recv_red_packet_message_the_sender_is_himself), formatArgs);
        }
        else {
            String receiverText = receiverIsSelf ? RedPacketUiUtil.getString(R.string.to_you_respect) : AppUtils.wrapHighlightFont(receiverName);
            String senderText = senderName.equals(RedPacketUiUtil.getString(R.string.to_you_respect)) ? RedPacketUiUtil.getString(R.string.to_you_respect) : AppUtils.wrapHighlightFont(senderName);
            Object[] formatArgs = new Object[]{receiverText, senderText};
            message = String.format(RedPacketUiUtil.getString(R.string.who_recv_red_packet_message), formatArgs);
        }

        // The click span starts right after the formatted message and ends after the red packet
        // word. With a 12-character message and a 2-character word, the span covers offsets 12 to
        // 14, leaving the suffix outside it.
        return AppUtils.makeClickableText(message + redPacketText + suffix, message.length(), message.length() + redPacketText.length(), RedPacketUiUtil.getColor(R.color.redpacket_color), listener);
    }

    /**
     * Parses the user id text. The current user's id gives to_you_respect, and any other id gives
     * that contact's display name for the room. Text that is not a number, including null (which
     * Long.parseLong also rejects), returns the passed-in name unchanged.
     */
    private static String resolveSenderName(long roomId, String userIdText, String name, boolean isReceiver) {
        try {
            long userId = Long.parseLong(userIdText);
            if(userId == ChatHistoryStore.getInstance().getMyUserId()) {
                name = isReceiver ? RedPacketUiUtil.getString(R.string.to_you_respect) : RedPacketUiUtil.getString(R.string.to_you_respect);
            }
            else {
                name = ContactFacade.getInstance().resolveDisplayName(roomId, userId);
            }
        }
        catch(NumberFormatException e) {
            e.printStackTrace();
            return name;
        }

        return name;
    }

    /**
     * Resolves through the application's resources, so callers need no Context of their own; the
     * same holds for getString below.
     */
    public static int getColor(int colorRes) {
        return ShanliaoApplication.getApplication().getResources().getColor(colorRes);
    }

    public static String getString(int stringRes) {
        return ShanliaoApplication.getApplication().getString(stringRes);
    }

    /**
     * Builds a status-change intent carrying the red packet id, room id and kind as extras; the
     * private variant below uses its own action and leaves out the room id.
     */
    public static Intent buildGroupStatusIntent(String redPacketId, long roomId, int kind) {
        Intent intent = new Intent("GROUP_REDPACKET_STATUS_CHANGE_ACTION");
        intent.putExtra("INTENT_KEY_RED_PACKET_ID", redPacketId);
        intent.putExtra("INTENT_KEY_ROOM_ID", roomId);
        intent.putExtra("INTENT_KEY_RED_PACKET_KIND", kind);
        return intent;
    }

    public static Intent buildPrivateStatusIntent(String redPacketId, int kind) {
        Intent intent = new Intent("PRIVATE_REDPACKET_STATUS_CHANGE_ACTION");
        intent.putExtra("INTENT_KEY_RED_PACKET_ID", redPacketId);
        intent.putExtra("INTENT_KEY_RED_PACKET_KIND", kind);
        return intent;
    }

    /**
     * Runs in two phases: a 150 ms vertical press of the card down to 0.75, then an 800 ms phase
     * in which the card scales, the top and bottom halves split, and the open button spins and
     * fades. The card animation starts only once the Lottie composition has loaded from assets.
     * Lottie playback begins 150 ms after that, and the Lottie view is hidden when the whole set
     * ends.
     */
    public static void playOpenRedPacketAnimation(View cardView, View topView, View bottomView, View openButton, LottieAnimationView lottieView, int extraWidth, int offset, AnimatorListenerAdapter listener) {
        float height = ((float)cardView.getHeight());
        float width = ((float)cardView.getWidth());
        // The target scale shrinks the card to 60 dp plus extraWidth across. For a 600 px wide
        // card at 3x density (180 px) with extraWidth 0, the scale is 0.3, applied to both axes.
        float scale = (ViewMediaUtils.dpToPx(60f) + extraWidth) / width;
        float heightScale = ((float)offset) / height;
        ObjectAnimator pressAnimator = ObjectAnimator.ofFloat(cardView, "scaleY", new float[]{1f, 0.75f});
        pressAnimator.setDuration(150);
        pressAnimator.setInterpolator(new DecelerateInterpolator(2f));
        // Both halves start from the top view's current translation and move offset pixels apart,
        // one up and one down.
        float startTranslationY = topView.getTranslationY();
        ValueAnimator topAnimator = ObjectAnimator.ofFloat(topView, "translationY", new float[]{startTranslationY, -((float)offset)});
        topAnimator.setDuration(200);
        ValueAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", new float[]{startTranslationY, ((float)offset)});

        bottomAnimator.setDuration(200);
        AnimatorSet splitSet = new AnimatorSet();
        // Within the second phase, the card scale runs from 50 to 350 ms and the split from 250 to
        // 450 ms, so the two overlap between 250 and 350 ms.
        long delay = 50;
        splitSet.setStartDelay(300 - delay);
        splitSet.playTogether(topAnimator, bottomAnimator);
        splitSet.setInterpolator(new AccelerateInterpolator(2f));
        ValueAnimator scaleYAnimator = ObjectAnimator.ofFloat(cardView, "scaleY", new float[]{0.75f, scale});
        scaleYAnimator.setDuration(300);
        ValueAnimator scaleXAnimator = ObjectAnimator.ofFloat(cardView, "scaleX", new float[]{1f, scale});
        scaleXAnimator.setDuration(300);
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playTogether(scaleXAnimator, scaleYAnimator);
        scaleSet.setStartDelay(delay);
        scaleSet.setInterpolator(new AccelerateInterpolator(2f));
        // The button grows to 1.5x and makes three full turns over 500 ms. Its fade starts at 300
        // ms and ends at 800 ms, which sets the length of the second phase.
        ValueAnimator buttonScaleX = ObjectAnimator.ofFloat(openButton, "scaleX", new float[]{1f, 1.5f});
        buttonScaleX.setDuration(500);
        ValueAnimator buttonScaleY = ObjectAnimator.ofFloat(openButton, "scaleY", new float[]{1f, 1.5f});
        buttonScaleY.setDuration(500);
        ValueAnimator buttonAlpha = ObjectAnimator.ofFloat(openButton, "alpha", new float[]{1f, 0f});
        buttonAlpha.setDuration(500);
        buttonAlpha.setStartDelay(300);
        ValueAnimator buttonRotation = ObjectAnimator.ofFloat(openButton, "rotation", new float[]{0f, 1080f});
        buttonRotation.setDuration(500);
        AnimatorSet buttonSet = new AnimatorSet();
        buttonSet.playTogether(buttonScaleX, buttonScaleY, buttonAlpha, buttonRotation);
        AnimatorSet openSet = new AnimatorSet();
        openSet.playTogether(scaleSet, splitSet, buttonSet);
        AnimatorSet fullSet = new AnimatorSet();
        // playSequentially starts openSet only after the press ends, so the whole animation takes
        // 950 ms.
        fullSet.playSequentially(pressAnimator, openSet);
        fullSet.setInterpolator(new AccelerateInterpolator());
        fullSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The caller's listener runs first; then the Lottie loop is stopped and the view
                // hidden so it does not stay over the card.
                if(listener != null) {
                    listener.onAnimationEnd(animation);
                }

                lottieView.loop(false);
                lottieView.setVisibility(View.INVISIBLE);
            }
        });
        lottieView.setImageAssetsFolder("open_redpacket_anim/ziyuan_xingguang/images");
        lottieView.setVisibility(View.VISIBLE);
        // The composition loads asynchronously; the card animation and the delayed Lottie playback
        // start only when it arrives non-null.
        LottieComposition.Factory.fromAssetFileName(lottieView.getContext(), "open_redpacket_anim/ziyuan_xingguang/data.json", composition -> {
            if(composition != null) {
                lottieView.setComposition(composition);
                lottieView.loop(true);
                fullSet.start();
                ThreadUtils.postDelayed(() -> lottieView.playAnimation(), 150L);
            }
        });
    }

    /**
     * Linear interpolation gives a constant spin speed. With 1000 repeats the view turns 1001
     * times, so a 1000 ms duration spins for about 1001 seconds unless cancelled.
     */
    public static ValueAnimator createRotationAnimator(View view, long duration) {
        ValueAnimator animator = ObjectAnimator.ofFloat(view, "rotation", new float[]{0f, 360f});
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(1000);
        return animator;
    }
}
