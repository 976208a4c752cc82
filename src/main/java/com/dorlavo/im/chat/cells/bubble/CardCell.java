/*
 * Renders a card row for the message's sender, with a portrait and a name. createView inflates the
 * layout and caches the holder on first use. bindContent then asks RequestDispatcher for the
 * sender's status: a BotAccount supplies the name and portrait URL, and the message's safe remark
 * and avatar path fill whatever is still empty. Inherited header, time, portrait and status
 * binders finish the row.
 */
package com.dorlavo.im.chat.cells.bubble;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.facade.RequestDispatcher;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.BotAccount;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

public abstract class CardCell extends BaseRowCell {

    /**
     * A recycled view carries its holder as its tag, so the view lookups run only for a new view.
     */
    @Override
    public View createView(View view, ViewGroup parent) {
        ChatMessageViewHolder holder = null;
        if (view == null) {
            holder = new ChatMessageViewHolder();

            view = LayoutInflater.from(this.context).inflate(getLayoutId(), null);

            holder.roundImage = ((CustomRoundImage) view.findViewById(R.id.ivPortrait));
            holder.timeText = ((TextView) view.findViewById(R.id.tvName));
            holder.nameText = ((TextView) view.findViewById(R.id.tvNumber));

            View contentFrame = view.findViewById(R.id.llContentFrame);
            if (contentFrame != null)
                holder.contentFrame = ((LinearLayout) contentFrame);
            holder.personalImage = ((CustomRoundImage) view.findViewById(R.id.ivPersonalChatImage));
            holder.headerLayout = view.findViewById(R.id.flHeaderLayout);

            holder.setMenuView(view.findViewById(R.id.chatRowBubble));

            holder.bottomLayout = ((LinearLayout) view.findViewById(R.id.messageStatusLayout));
            holder.avatarImage = ((ImageView) view.findViewById(R.id.chatRowStatusIcon));
            holder.titleText = ((TextView) view.findViewById(R.id.chatRowTimeLabel));
            holder.messageText = ((TextView) view.findViewById(R.id.chatRowReadNumberLabel));
            holder.durationText = ((TextView) view.findViewById(R.id.tvForwardFrom));
            holder.iconImage = ((ImageView) view.findViewById(R.id.ivSendStatusFailed));
            holder.selectBox = ((CheckBox) view.findViewById(R.id.selectorCheckbox));

            view.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) view.getTag();
        }

        bindContent(holder);

        setTagged(holder.getMenuView());

        return view;
    }

    /**
     * Default layout for this row; subclasses may override it.
     */
    protected int getLayoutId() {
        return R.layout.chat_row_send_card;
    }

    private void bindContent(ChatMessageViewHolder holder) {
        bindHeaderViews(holder.durationText, holder.comeFromText);

        String name = null;
        String desc = null;
        // An exception from the lookup clears the portrait URL, so the fallbacks below fill it; a
        // name already read is kept.
        try {
            AccountProfile status = RequestDispatcher.getInstance().getStatus(this.message.getSenderId());
            if (status instanceof BotAccount) {
                BotAccount bot = (BotAccount)status;
                name = bot.getName();
                desc = bot.getPortraitUrl();
            }
        } catch (Exception e) {
            desc = null;
        }

        // An empty value triggers the fallback as well as null.
        if (StringUtils.isEmpty(name)) {
            name = this.message.getSafeRemark();
        }

        if (StringUtils.isEmpty(desc)) {
            desc = this.message.getAvatarPath();
        }

        ViewMediaUtils.loadAvatar(holder.roundImage, desc, name);

        setTextColors(new TextView[]{holder.nameText, holder.timeText});

        // The tvName view shows the resolved name, and tvNumber shows a fixed string resource.
        holder.timeText.setText(name);
        holder.nameText.setText(R.string.review_robot);

        bindTime(holder);
        bindPortrait(holder);

        bindStatus(holder);
    }
}
