/*
 * Renders an outgoing red packet message row in one of two forms chosen by the content's action: a
 * text hint with clickable spans, or a card whose remark, hint, icon and background depend on
 * kind. After either form, the content's subject id is used to preload two theme images. Time,
 * portrait and status are then bound. createView inflates or reuses the layout and holder before
 * binding.
 */
package com.dorlavo.im.chat.cells.bubble;

import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.ThemeManager;
import com.alsara.corefeatures.summary.ChatSummary;
import com.alsara.corefeatures.model.chat.content.RedPacketContent;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.RedPacketUiUtil;
import com.dorlavo.im.chat.cells.receive.ReceiveRedPacketCell;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.widget.AlignTextView;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.io.File;

public abstract class SendRedPacketRow extends BaseRowCell {

    private ChatMessageViewHolder holder;

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        // A new view gets a holder with its subviews looked up once and kept as the view tag. A
        // reused view takes its holder back from the tag.
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            holder.footerLayout = (LinearLayout) convertView.findViewById(R.id.llHint);
            holder.linkTitleText = (TextView) convertView.findViewById(R.id.redPacketGreetings);
            holder.warningImage = (ImageView) convertView.findViewById(R.id.redPacketIcon);
            holder.captionText = (TextView) convertView.findViewById(R.id.redPacketType);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.ivSendStatusFailed);
            holder.dividerTwo = convertView.findViewById(R.id.chatRowBubble);
            holder.footerView = convertView.findViewById(R.id.redPacketRoot);
            holder.linkDescText = (TextView) convertView.findViewById(R.id.hintText);
            holder.personalChatImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }

        bindContent(holder);
        bindPortrait(holder);
        setTagged(holder.dividerTwo);
        return convertView;
    }

    protected void bindContent(ChatMessageViewHolder holder) {
        RedPacketContent redPacket = (RedPacketContent) message.getContentState();
        // Action 302 shows only the hint layout; any other action shows only the card.
        if (redPacket.getIntAction() == 302) {
            holder.footerView.setVisibility(View.GONE);
            holder.footerLayout.setVisibility(View.VISIBLE);
            // The click lambda reads holder.clickListener at click time, so a listener set after
            // binding is still used, and nothing is forwarded while it is null.
            CharSequence messageText = RedPacketUiUtil.buildRedPacketMessage(redPacket, message.getServerTime(), message.isGroupMessage(), view -> {
                if (holder.clickListener != null) {
                    holder.clickListener.onClick(view);
                }
            });

            // An AlignTextView hint gets link spans and a style that follows the selected state.
            // Selected uses the hint background with white text; otherwise it gets a transparent
            // background with the common_black_40 colour.
            if (holder.linkDescText instanceof AlignTextView) {
                ((AlignTextView) holder.linkDescText).setMText(ReceiveRedPacketCell.withLinkSpans(messageText));
                if (selected) {
                    holder.linkDescText.setBackgroundResource(R.drawable.bg_chat_list_item_hint);
                    holder.linkDescText.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    holder.linkDescText.setBackgroundColor(context.getResources().getColor(R.color.common_transparent_color));
                    holder.linkDescText.setTextColor(context.getResources().getColor(R.color.common_black_40));
                }
            } else {
                // Otherwise the built message is turned back into a string and parsed as HTML into
                // the body text view.
                holder.bodyText.setText(Html.fromHtml(messageText.toString()));
            }

            // LinkMovementMethod makes the spans clickable. The 0x00000000 highlight colour is
            // fully transparent, so tapping a link leaves no highlight.
            holder.linkDescText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.linkDescText.setHighlightColor(0x00000000);
        } else {
            holder.footerLayout.setVisibility(View.GONE);
            holder.footerView.setVisibility(View.VISIBLE);
            holder.iconImage.setVisibility(View.GONE);
            holder.linkTitleText.setText(redPacket.getRemark());
            // The hint varies with whether the packet's sender uid equals the current user's uid
            // as a string.
            boolean isTransfer = TextUtils.equals(redPacket.getSenderUid(), String.valueOf(ChatHistoryStore.getInstance().getSelfUid()));
            holder.captionText.setText(RedPacketUiUtil.getRedPacketHint(isTransfer, redPacket.getKind(), false));
            // Kind 301 gets one icon; every other kind gets the other.
            switch (redPacket.getKind()) {
                case 301:
                    holder.warningImage.setImageResource(R.drawable.red_transfer);
                    break;
                default:
                    holder.warningImage.setImageResource(R.drawable.red_opentransfer);
                    break;
            }
            applyRedPacketBackground(holder, redPacket);
        }

        // A subject id that is not a whole number is logged and skipped, so nothing is preloaded
        // but binding continues.
        try {
            int reference = Integer.parseInt(redPacket.getSubjectId());
            prefetchRedPacketImages(reference);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        bindTime(holder);
        bindPortrait(holder);
        bindStatus(holder);
    }

    /**
     * Preloads only for a theme that exists and has a positive timestamp. Subtitle and label are
     * used as file paths.
     */
    private void prefetchRedPacketImages(int reference) {
        ChatSummary summary = ThemeManager.getInstance().getThemeById(reference);
        if (summary != null && summary.getTimestamp() > 0) {
            GlideImageLoader.create(context).preload( new File(summary.getSubtitle()));
            GlideImageLoader.create(context).preload(new File(summary.getLabel()));
        }
    }

    /**
     * The bubble background follows the same kind 301 split as the icon. It is skipped when the
     * bubble view is missing, and the bubble view is cast to ImageView.
     */
    private void applyRedPacketBackground(ChatMessageViewHolder holder, RedPacketContent redPacket) {
        if (holder.dividerTwo != null) {
            final int background = redPacket.getKind() == 301 ? R.drawable.ml_chat_from_bg_transfer : R.drawable.ml_chat_from_bg_enter;
            ((ImageView) holder.dividerTwo).setImageResource(background);
        }
    }

    protected int getLayoutId() {
        return R.layout.chat_row_send_red_packet_new;
    }
}
