/*
 * Renders an incoming link-preview message row with the link's title, description and icon, an
 * optional originating-app strip, and sender information. createView inflates or reuses a row
 * whose views are cached in a ChatMessageViewHolder tag and binds the current message. It then
 * attaches a click handler that opens the link URL in WebLoadActivity. Whether the sender name is
 * shown depends on getType, which returns null here, so the name appears only when a subclass's
 * getType reports GROUP_RECEIVE_LINK_MESSAGE.
 */
package com.dorlavo.im.chat.cells.receive;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.base.GroupMessageBaseCell;
import com.dorlavo.im.setting.myself.help.WebLoadActivity;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

/**
 * 链接消息展示
 */

public class ReceiveLinkMsgCell extends GroupMessageBaseCell {

    /**
     * Reassigned on every createView call; getHolder returns the holder of the most recently bound
     * row.
     */
    private ChatMessageViewHolder holder;

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }

    @Override
    public MessageType getType() {
        // Null sends setSenderInfo below into its hide branch.
        return null;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            holder.personalImage = (CustomRoundImage)convertView.findViewById(R.id.ivPersonalChatImage);
            holder.senderNameLayout = (LinearLayout) convertView.findViewById(R.id.llSenderName);
            holder.ownerText = (TextView) convertView.findViewById(R.id.tvIsOwer);
            holder.senderNameText = (TextView) convertView.findViewById(R.id.senderName);

            //layout两个TextView
            holder.labelTextTwo = (TextView) convertView.findViewById(R.id.title);
            holder.labelTextThree = (TextView) convertView.findViewById(R.id.desc);
            holder.iconOne = (ImageView) convertView.findViewById(R.id.imageIcon);

            holder.infoLinearLayout = (LinearLayout) convertView.findViewById(R.id.launch_app_layout);
            holder.contentFrame = (RelativeLayout) convertView.findViewById(R.id.rlContentFrame);
            holder.infoImage = (ImageView) convertView.findViewById(R.id.launch_app_icon);
            holder.labelTextOne = (TextView) convertView.findViewById(R.id.launch_app_name);
            // The content-frame LinearLayout is optional; when the layout lacks it, contentLayout
            // is not assigned on the new holder.
            View contentFrame = convertView.findViewById(R.id.llContentFrame);
            if (contentFrame != null) {
                holder.contentLayout = (LinearLayout) contentFrame;
            }
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            holder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);
            holder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
            holder.iconTwo = (ImageView) convertView.findViewById(R.id.ivCertification);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        // Binding comes before setTagged and the click wiring. setOnClickListener runs on every
        // createView, replacing the listener left on a reused row.
        bindData(holder);
        setTagged(holder.getMenuView());

        // 绑定链接点击事件
        bindLinkClick(holder);
        return convertView;
    }

    private int getLayoutId() {
        return R.layout.chat_row_receive_link_msg;
    }

    protected void bindData(ChatMessageViewHolder holder) {
        // 绑定数据
        if (!StringUtils.isEmpty((CharSequence) message.getLinkTitle())) {
            // An empty link title or description is written as "", so a reused row never keeps the
            // previous message's text.
            holder.labelTextTwo.setText(message.getLinkTitle());
        } else {
            holder.labelTextTwo.setText("");
        }
        if (!StringUtils.isEmpty((CharSequence) message.getLinkDescription())) {
            holder.labelTextThree.setText(message.getLinkDescription());
        } else {
            holder.labelTextThree.setText("");
        }
        // The link icon loads through Glide, with the default app icon drawable as the fallback.
        GlideImageLoader.create(context).loadWithFallback(message.getLinkIcon(),
                holder.iconOne, ViewMediaUtils.loadDrawable(R.drawable.ml_launch_default_app_icon));

        bindHeaderViews(holder.durationText, holder.comeFromText);
        // The app strip exists only in some layouts. Where it exists, it is shown with the app's
        // icon and name only if the message carries AppInfo, and hidden otherwise.
        if (holder.infoLinearLayout != null) {
            AppInfo codeInfo = message.getAppInfo();
            if (codeInfo != null) {
                holder.infoLinearLayout.setVisibility(View.VISIBLE);
                GlideImageLoader.create(context).loadWithFallback(codeInfo.getIcon(),
                        holder.infoImage, ViewMediaUtils.loadDrawable(R.drawable.launch_default_user_icon));
                holder.labelTextOne.setText(codeInfo.getAppName());
            } else {
                holder.infoLinearLayout.setVisibility(View.GONE);
            }
        }
        // The certification icon is optional in the layout, so it and the secondary view are
        // hidden only when it exists.
        if(holder.iconTwo != null){
            holder.iconTwo.setVisibility(View.GONE);
            hideSecondaryView(holder);
        }
        bindTime(holder);
        setAvatar(holder);
        setSenderInfo(holder);
        bindCommonAndCheckBox(holder);
    }

    @Override
    public void setSenderInfo(ChatMessageViewHolder holder) {
        // Does nothing when the layout has no sender name view. When getType equals
        // GROUP_RECEIVE_LINK_MESSAGE, the name views are shown and the base implementation fills
        // them; any other type, including the null returned by this class, hides them.
        if(holder.senderNameText != null) {
            if (getType() != null && getType() == MessageType.GROUP_RECEIVE_LINK_MESSAGE) {
                ViewMediaUtils.showViews(holder.senderNameLayout, holder.senderNameText);
                super.setSenderInfo(holder);
            } else {
                ViewMediaUtils.hideViews(holder.senderNameLayout, holder.senderNameText);
            }
        }
    }

    private void bindLinkClick(ChatMessageViewHolder holder) {
        // The listener reads message at click time, so it uses whichever message the cell holds at
        // that moment. contentFrame must exist in the layout, since it is used without a null
        // check.
        holder.contentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, WebLoadActivity.class);
                i.putExtra("INTENT_KEY_WEBLOAD_TITLE", context.getResources().getString(com.dorlavo.im.R.string.loading_msg));
                // This key is put twice; Intent extras keep the last value put for a key, so the
                // activity receives false.
                i.putExtra("INTENT_KEY_WEBLOAD_DYNAMIC_TITLE", true);
                // The URL is passed exactly as the message holds it; this handler does not check
                // it for null or empty values.
                i.putExtra("EXTRA_LOAD_URL", message.getLinkUrl());
                i.putExtra("IS_NEED_OUT_LOAD", false);
                i.putExtra("INTENT_KEY_WEBLOAD_DYNAMIC_TITLE", false);
                context.startActivity(i);
            }
        });
    }
}
