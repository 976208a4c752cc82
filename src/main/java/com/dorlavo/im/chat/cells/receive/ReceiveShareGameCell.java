/*
 * Binds a received shared-game message row. createView caches views in a holder stored on the
 * row's tag and makes the bubble the holder's menu view. bindContent first sets the status and
 * sender header visibility from isGroupChat. It then fills the app name and icon from the
 * message's AppInfo, and the image and text from ShareGameContent. Last come the base cell's
 * header, time, sender, checkbox and avatar bindings. The status views are reached through the
 * holder field, so bindContent has to run after createView has set that field.
 */
package com.dorlavo.im.chat.cells.receive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.chat.content.ShareGameContent;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.base.GroupMessageBaseCell;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

public abstract class ReceiveShareGameCell extends GroupMessageBaseCell {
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
            holder.senderNameLayout = (LinearLayout) convertView.findViewById(R.id.llSenderName);
            holder.ownerText = (TextView) convertView.findViewById(R.id.tvIsOwer);
            holder.senderName = (TextView) convertView.findViewById(R.id.senderName);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
            holder.dividerThree = convertView.findViewById(R.id.rlPersonalChatImageRoot);
            holder.personalImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);

            View root = convertView.findViewById(R.id.chatRowBubble);
            // The bubble becomes the menu view, and setTagged later registers it through
            // getMenuView.
            holder.setMenuView(root);

            holder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
            holder.comeFromText = (TextView) convertView.findViewById(R.id.tvComeForm);
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);

            //状态栏
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            holder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);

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
        // The bubble, not the whole row, is what gets passed to the base cell's setTagged.
        setTagged(holder.getMenuView());
        return convertView;
    }

    protected int getLayoutId () {
        return R.layout.chat_row_receive_share_game;
    }

    protected void bindContent (ChatMessageViewHolder holder) {
        boolean isGroupChat = isGroupChat();
        // Personal chats hide the status icon and read label. Group chats show them again, which a
        // recycled row needs.
        setStatusVisibility(isGroupChat);
        // Layouts without a sender name view skip all header handling here.
        if (holder.senderName != null) {
            if (isGroupChat) {
                ViewMediaUtils.showViews(holder.senderNameLayout, holder.senderName);
                setSenderInfo(holder);
            } else {
                ViewMediaUtils.hideViews(holder.senderNameLayout, holder.senderName);
            }
        }
        AppInfo appInfo = message.getAppInfo();
        // Without AppInfo, the name and icon views are left as the recycled row last showed them.
        if (appInfo != null) {
            holder.coverTextOne.setText(appInfo.getAppName());
            // The icon address is resolved through NetUtils before loading, and the app name goes
            // with it to the round image.
            holder.coverImage.loadUrlWithName(NetUtils.resolveUrl(appInfo.getIcon()), appInfo.getAppName());
        }
        // Only ShareGameContent fills the image and text. Other content types leave those views
        // unchanged.
        if (message.getContentState() instanceof ShareGameContent) {
            ShareGameContent content = (ShareGameContent) message.getContentState();
            // The content's description is passed to Glide as the image source, and its game id is
            // shown as the text.
            GlideImageLoader.create(context).load(content.getDescription(), holder.coverIconOne);
            holder.coverTextTwo.setText(content.getGameId());
        }
        bindHeaderViews(holder.durationText, holder.comeFromText);
        bindTime(holder);
        setSenderInfo(holder);
        bindCommonAndCheckBox(holder);
        setAvatar(holder);
    }
    /**
     * This method reads the holder field, not a parameter. From createView's bind, the field and
     * the bound holder are the same object.
     */
    private void setStatusVisibility (boolean isGroupChat) {
        if (isGroupChat) {
            holder.avatarImage.setVisibility(View.VISIBLE);
            holder.messageText.setVisibility(View.VISIBLE);
        } else {
            holder.avatarImage.setVisibility(View.GONE);
            holder.messageText.setVisibility(View.GONE);
        }
    }
}
