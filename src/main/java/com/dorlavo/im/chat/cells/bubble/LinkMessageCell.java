/*
 * Renders a link-preview chat row. It inflates the link layout once per recycled view and hands
 * the bubble to LinkPreviewLoader, with this cell as its LinkCallback. It then fills in the link
 * title, description and icon from the message. An app-info strip shows an icon and name when the
 * message carries an AppInfo and is hidden when it does not. When onMetadataLoaded fires, the
 * message text is rendered into the holder's content view if both exist.
 */
package com.dorlavo.im.chat.cells.bubble;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.LinkView;
import com.dorlavo.im.http.LinkPreviewLoader;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

public abstract class LinkMessageCell extends BaseRowCell implements LinkView.LinkCallback {

    private ChatMessageViewHolder holder;

    @Override
    public View createView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_row_send_link_msg, parent, false);
            holder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
            holder.personalImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.messageStatusLayout);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            holder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
            holder.comeFromText = (TextView) convertView.findViewById(R.id.tvComeForm);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
            holder.infoLinearLayout = (LinearLayout) convertView.findViewById(R.id.launch_app_layout);
            holder.infoImage = (ImageView) convertView.findViewById(R.id.launch_app_icon);
            holder.labelTextOne = (TextView) convertView.findViewById(R.id.launch_app_name);
            holder.labelTextTwo = (TextView) convertView.findViewById(R.id.title);
            holder.labelTextThree = (TextView) convertView.findViewById(R.id.desc);
            holder.iconOne = (ImageView)convertView.findViewById(R.id.imageIcon);
            applyTextSize(holder.contentText);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        bindContent(holder);
        bindPortrait(holder);
        setTagged(holder.getMenuView());
        return convertView;
    }

    private void bindContent(ChatMessageViewHolder holder) {
        // The bubble is cast to ViewGroup, so the layout's chatRowBubble must be one. Passing this
        // cell makes onMetadataLoaded and onMetadataEmpty below the loader's callbacks.
        LinkPreviewLoader.getInstance().bindLinkView(context,message,holder,(ViewGroup) holder.getMenuView(),this);
        bindStatus(holder);
        bindHeaderViews( holder.durationText, holder.comeFromText);

        holder.labelTextTwo.setText(message.getLinkTitle());
        holder.labelTextThree.setText(message.getLinkDescription());
        // The link icon loads into iconOne, and the default app icon is given as the fallback
        // drawable.
        GlideImageLoader.create(context).loadWithFallback(
                message.getLinkIcon(),
                holder.iconOne,
                ViewMediaUtils.loadDrawable(R.drawable.ml_launch_default_app_icon));
        // Guards against a layout that has no launch_app_layout view; in that case the app-info
        // block is skipped entirely.
        if(holder.infoLinearLayout!=null){
            final AppInfo appInfo=message.getAppInfo();
            if(appInfo!=null){
                // Visibility is set in both branches because a recycled row may still hold the
                // state of a previous message.
                holder.infoLinearLayout.setVisibility(View.VISIBLE);
                GlideImageLoader.create(context).loadWithFallback(
                        appInfo.getIcon(),
                        holder.infoImage,
                        ViewMediaUtils.loadDrawable(R.drawable.launch_default_user_icon));
                holder.labelTextOne.setText(appInfo.getAppName());
            }else{
                holder.infoLinearLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Nothing is done when the metadata is empty; the row keeps what bindContent set.
     */
    @Override
    public void onMetadataEmpty() {

    }

    @Override
    public void onMetadataLoaded() {
        // The text is rebuilt only when the message text is non-empty and the holder has a content
        // view. The editable text from createTextView is then passed, together with the message,
        // to setContent. It uses the holder field, which is the row bound last.
        if (!StringUtils.isEmpty(message.getMessageText())) {
            if(holder.contentText!=null) {
                holder.contentText.setContent(message.createTextView(false).getEditableText(), message);
            }
        }
    }
}
