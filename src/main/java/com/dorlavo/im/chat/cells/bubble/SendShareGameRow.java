/*
 * Renders an outgoing shared-game message row. createView inflates or reuses the layout and
 * holder. bindContent fills the app name and icon from the message's app info, and the image and
 * text from ShareGameContent. It then binds header, time, portrait and status, and the bubble is
 * tagged last.
 */
package com.dorlavo.im.chat.cells.bubble;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.chat.content.ShareGameContent;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.widget.image.CustomRoundImage;

public abstract class SendShareGameRow extends BaseRowCell {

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
            holder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
            holder.personalChatImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.ivSendStatusFailed);
            holder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
            holder.comeFromText = (TextView) convertView.findViewById(R.id.tvComeForm);
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowShareTime);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            holder.coverImage = (CustomRoundImage) convertView.findViewById(R.id.chatRowShareGameIcon);
            holder.coverTextOne = (TextView) convertView.findViewById(R.id.chatRowShareGameName);
            holder.coverTextTwo = (TextView) convertView.findViewById(R.id.chatRowShareContent);
            holder.coverIconOne = (ImageView) convertView.findViewById(R.id.chatRowShareImage);
            holder.coverTextThree = (TextView) convertView.findViewById(R.id.chatRowShareAppName);
            holder.coverIconTwo = (ImageView) convertView.findViewById(R.id.chatRowShareAppIcon);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }

        bindContent(holder);
        setTagged(holder.getMenuView());
        return convertView;
    }

    protected void bindContent(ChatMessageViewHolder holder) {
        AppInfo app = message.getReceiver();
        // Without app info, the name and icon views keep whatever a reused view showed before.
        if (app != null) {
            holder.coverTextOne.setText(app.getAppName());
            // The icon URL is resolved through NetUtils first, and the app name is passed to the
            // image view alongside it.
            holder.coverImage.loadUrlWithName(NetUtils.resolveUrl(app.getIcon()), app.getAppName());
        }

        // Other content types skip the image and text, leaving earlier values on reused views.
        if (message.getContentState() instanceof ShareGameContent) {
            ShareGameContent shareGame = (ShareGameContent) message.getContentState();
            // The description field is loaded as the image source, and the game id is shown as the
            // content text.
            GlideImageLoader.create(context).load(shareGame.getDescription(), holder.coverIconOne);
            holder.coverTextTwo.setText(shareGame.getGameId());
        }

        bindHeaderViews(holder.durationText, holder.comeFromText);
        bindTime(holder);
        bindPortrait(holder);
        bindStatus(holder);
    }

    protected int getLayoutId() {
        return R.layout.chat_row_send_share_game;
    }
}
