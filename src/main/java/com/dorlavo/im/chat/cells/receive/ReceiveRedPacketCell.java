/*
 * Binds a received red packet message row. createView caches views in a holder kept on the row's
 * tag. bindContent then chooses one of two looks from the content. Action 302 hides the packet
 * card and shows a hint line built by RedPacketUiUtil, whose spans are carried over by
 * withLinkSpans. Any other action shows the card with its remark, caption, kind-specific icon and
 * bubble, and starts preloading theme images. bindCommon hides the sender header unless
 * isGroupChat returns true, and the time label is bound on both paths.
 */
package com.dorlavo.im.chat.cells.receive;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.alsara.corefeatures.model.chat.content.RedPacketContent;
import com.alsara.corefeatures.summary.ChatSummary;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.RedPacketUiUtil;
import com.dorlavo.im.chat.cells.base.GroupMessageBaseCell;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.AlignTextView;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.io.File;

public abstract class ReceiveRedPacketCell extends GroupMessageBaseCell {
    private ChatMessageViewHolder holder;
    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }

    public abstract boolean isGroupChat();

    @Override
    public View createView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            // With a null parent, attributes on the layout root are not turned into layout params.
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            //Initialize group header view
            holder.senderNameLayout = (LinearLayout) convertView.findViewById(R.id.llSenderName);
            holder.ownerText = (TextView) convertView.findViewById(R.id.tvIsOwer);
            holder.senderName = (TextView) convertView.findViewById(R.id.senderName);

            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            holder.linkTitleText = (TextView) convertView.findViewById(R.id.redPacketGreetings);
            holder.warningImage = (ImageView) convertView.findViewById(R.id.redPacketIcon);
            holder.captionText = (TextView) convertView.findViewById(R.id.redPacketType);
            holder.dividerTwo = convertView.findViewById(R.id.chatRowBubble);
            holder.linkDescText = (TextView) convertView.findViewById(R.id.hintText);
            holder.footerLayout = (LinearLayout) convertView.findViewById(R.id.llHint);
            holder.footerView = convertView.findViewById(R.id.redPacketRoot);
            holder.dividerThree = convertView.findViewById(R.id.rlPersonalChatImageRoot);
            holder.personalImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);

            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }

        bindContent(holder);
        setTagged(holder.dividerTwo);
        return convertView;
    }

    protected int getLayoutId() {
        return R.layout.chat_row_receive_red_packet_new;
    }

    /**
     * Html.fromHtml renders the name colour markup but drops the spans of the built text, so the
     * click and colour spans are put back at the same distance from the end; the red packet word
     * and suffix after them carry no markup.
     */
    public static CharSequence withLinkSpans(CharSequence built) {
        // Example: built is 40 chars with a span over 30..34. If fromHtml yields 25 chars, the
        // span is set over 25-10=15 to 25-6=19, keeping its distances of 10 and 6 from the end.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(built.toString()));
        // A plain CharSequence has no spans, so only the converted markup is returned.
        if (built instanceof Spanned) {
            Spanned spanned = (Spanned) built;
            for (Object span : spanned.getSpans(0, spanned.length(), Object.class)) {
                text.setSpan(span, text.length() - (spanned.length() - spanned.getSpanStart(span)),
                        text.length() - (spanned.length() - spanned.getSpanEnd(span)), spanned.getSpanFlags(span));
            }
        }
        return text;
    }

    protected void bindContent(ChatMessageViewHolder holder) {
        RedPacketContent content = (RedPacketContent)message.getContentState();
        // Action 302 rows show only the hint line. They skip the avatar, sender and checkbox
        // binding done in the other branch.
        if (content.getIntAction() == 302) {
            holder.footerView.setVisibility(View.GONE);
            holder.footerLayout.setVisibility(View.VISIBLE);
            // The listener looks up holder.clickListener when the click happens, so a listener set
            // after binding is still used. With none set, the click does nothing.
            CharSequence charSequence = RedPacketUiUtil.buildRedPacketMessage(content, message.getConversationId(), message.isGroupMessage(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.clickListener != null){
                        holder.clickListener.onClick(v);
                    }
                }
            });
            if (holder.linkDescText instanceof AlignTextView) {
                ((AlignTextView)holder.linkDescText).setMText(withLinkSpans(charSequence));
                // Selected rows get the hint background and white text. The else branch resets
                // both, because a recycled row may still carry the selected look.
                if (selected){
                    holder.linkDescText.setBackgroundResource(R.drawable.bg_chat_list_item_hint);
                    holder.linkDescText.setTextColor(this.context.getResources().getColor(R.color.white));
                }else  {
                    holder.linkDescText.setBackgroundColor(context.getResources().getColor(R.color.common_transparent_color));
                    holder.linkDescText.setTextColor(this.context.getResources().getColor(R.color.common_black_40));
                }
            } else  {
                holder.contentText.setText(Html.fromHtml(charSequence.toString()));
            }
            // LinkMovementMethod lets the click spans in the hint receive taps. The transparent
            // highlight colour hides the tap highlight.
            holder.linkDescText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.linkDescText.setHighlightColor(Color.TRANSPARENT);
        } else  {
            holder.footerLayout.setVisibility(View.GONE);
            holder.footerView.setVisibility(View.VISIBLE);
            holder.linkTitleText.setText(content.getRemark());
            // The content's sender uid is compared as text with the current user id turned into a
            // string. The result and the kind choose the caption through RedPacketUiUtil.
            boolean isSelf = TextUtils.equals(content.getSenderUid(), String.valueOf(ChatHistoryStore.getInstance().getCurrentUserId()));

            holder.captionText.setText(RedPacketUiUtil.getRedPacketHint(isSelf, content.getKind(), true));
            // Kind 301 gets red_transfer, and every other kind, unknown ones included, falls to
            // red_opentransfer.
            switch (content.getKind()) {
                case 301:
                    holder.warningImage.setImageResource(R.drawable.red_transfer);
                    break;
                default:
                    holder.warningImage.setImageResource(R.drawable.red_opentransfer);
                    break;
            }
            // A subject id that is not a decimal integer throws NumberFormatException. It is
            // printed, so binding goes on without preloading.
            try {
                loadPacketImages(Integer.parseInt(content.getSubjectId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            setBubbleBackground(holder, content);

            setAvatar(holder);
            setSenderInfo(holder);
            bindCommonAndCheckBox(holder);
        }
        bindTime(holder);
    }

    @Override
    protected void bindCommon(ChatMessageViewHolder holder) {
        // The base binding runs first, so the header hiding below is applied on top of it.
        super.bindCommon(holder);

        // Group chat messages keep the sender header from the base binding. Only personal chat
        // messages hide it.
        if (isGroupChat()) {
            return;
        }

        //Hide group view
        ViewMediaUtils.hideViews(new View[]{holder.senderNameLayout});

    }

    /**
     * Looks up the theme for the packet type. Only when one is found with a timestamp above zero
     * does Glide preload the files named by its subtitle and label.
     */
    private void loadPacketImages(int packetType) {
        ChatSummary packet = ThemeManager.getInstance().getThemeById(packetType);
        if (packet != null && packet.getTimestamp() > 0) {
            GlideImageLoader.create(context).preload(new File(packet.getSubtitle()));
            GlideImageLoader.create(context).preload(new File(packet.getLabel()));
        }
    }

    private void setBubbleBackground(ChatMessageViewHolder holder, RedPacketContent content) {
        // The bubble view must be an ImageView. Kind 301 uses the transfer background and all
        // other kinds the enter background.
        if (holder.dividerTwo != null){
            int id = content.getKind() == 301 ?  R.drawable.ml_chat_from_bg_transfer : R.drawable.ml_chat_from_bg_enter;
            ((ImageView) holder.dividerTwo).setImageResource(id);
        }
    }

}
