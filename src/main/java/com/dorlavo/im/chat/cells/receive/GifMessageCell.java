/*
 * Builds and binds the list row for a received GIF message. createView inflates the subclass's
 * layout, looks up its widgets once, and keeps them in a ChatMessageViewHolder stored as the
 * view's tag. On each call it then shows the sender nickname and runs bindValues. A failure in
 * either step is caught and written to the upload log instead of propagating, so the row view is
 * still returned. bindValues fills time, avatar, header, sender and selection state, then loads
 * the attachment's GIF into the play view.
 */
package com.dorlavo.im.chat.cells.receive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.chat.cells.base.GroupMessageBaseCell;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.GifMovieView;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.DownloadTask;
import com.lanvevo.android.cache.UploadManager;

public abstract class GifMessageCell extends GroupMessageBaseCell {

    @Override
    public ChatMessageViewHolder getHolder() {
        return viewHolder;
    }

    /**
     * Holds the row built or reused by the latest createView; getHolder returns it.
     */
    private ChatMessageViewHolder viewHolder;

    @Override
    public View createView(View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            viewHolder = new ChatMessageViewHolder();
            // Passing the parent with attachToRoot false keeps the root's layout params without
            // adding the row to the parent.
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), viewGroup, false);
            viewHolder.personalChatImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
            // Chat Sender Info
            viewHolder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
            viewHolder.comeFromText = (TextView) convertView.findViewById(R.id.tvComeForm);
            viewHolder.gifView = (GifMovieView) convertView.findViewById(R.id.gmvPlayView);
            viewHolder.senderNameLayout = (LinearLayout) convertView.findViewById(R.id.llSenderName);
            viewHolder.isOwnerText = (TextView) convertView.findViewById(R.id.tvIsOwer);
            viewHolder.senderNameView = (TextView) convertView.findViewById(R.id.senderName);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            viewHolder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
            viewHolder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);
            convertView.setTag(viewHolder);

            // This runs after the tag is stored, but the tag holds the same holder object, so the
            // field is still visible through it.
            viewHolder.iconTwo = (ImageView) convertView.findViewById(R.id.ivCertification);
        } else {
            viewHolder = (ChatMessageViewHolder) convertView.getTag();
        }
        try {
            // A nickname failure is logged with its stack trace and does not stop the rest of the
            // binding.
            AvatarLoader.showNickname(message.getSenderId(), viewHolder.senderNameView);
        } catch (Exception e) {
            UploadManager.getInstance().storeLog("getNickname"+ CacheUtils.ExceptionUtils.formatStackTrace(e));
        }
        try{
            bindValues(viewHolder, convertView);
        }catch(Exception e){
            // The log entry carries the message uuid, the group message record the cache returns
            // for that uuid, and the stack trace. The row may be left only partly bound.
            UploadManager.getInstance().storeLog("setValues:\nUuid:"+message.getUuid()+"\nDB DATA:"+CacheManager.getInstance().queryGroupMessage(message.getUuid())
            +"\nException:"+ CacheUtils.ExceptionUtils.formatStackTrace(e));
        }

        // Tagging runs for fresh and recycled rows alike.
        setTagged(viewHolder.gifView);
        return convertView;
    }

    protected void bindValues(ChatMessageViewHolder holder, View convertView) {
        bindTime(holder);
        setAvatar(holder);
        // resetView runs before the optional loadGif below, so a row without an attachment is
        // reset but gets no new load.
        DownloadManager.getInstance().resetView(holder.gifView);
        bindCommonAndCheckBox(holder);
        bindHeaderViews(holder.durationText, holder.comeFromText);
        setSenderInfo(holder);

        if (message.getAttachment() != null) {
            ViewMediaUtils.hideViews(holder.contentText);
            ViewMediaUtils.showViews(holder.gifView);
            // Loads from the attachment URL with the content length marked as unknown.
            DownloadManager.getInstance().loadGif(message.getAttachment().getUrl(), holder.gifView, "",true,DownloadTask.unknownLength);
        }
        if (holder.iconTwo != null) {
            holder.iconTwo.setVisibility(View.GONE);
            hideSecondaryView(holder);
        }
    }

    /**
     * Subclasses supply the row layout that createView inflates.
     */
    protected abstract int getLayoutId();
}
