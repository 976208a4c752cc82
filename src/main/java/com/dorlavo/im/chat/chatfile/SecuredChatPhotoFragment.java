/*
 * Fills the photo grid of a secured private chat from a full RemoteHistoryQuery listing. initData
 * reads the room id and category that newInstance put in the arguments and fixes the room type.
 * loadData rebuilds the whole list on each call, turning every MediaMessage into a
 * ConversationInfo before it hands the list to the adapter and updates the empty state.
 */
package com.dorlavo.im.chat.chatfile;

import android.os.Bundle;
import android.view.View;

import com.lanvevo.f.n.d.message.ImageMessage;
import com.lanvevo.f.n.d.message.MediaMessage;
import com.lanvevo.f.n.d.message.VideoMessage;
import com.lanvevo.chat.history.RemoteHistoryQuery;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.chat.recent.ConversationInfo;
import com.dorlavo.im.chat.recent.ChatFileDateUtils;
import com.dorlavo.im.chat.searchmessage.SearchMessageType;

import java.util.List;

/**
 * 加密聊天中聊天图片列表。
 *
 */
public class SecuredChatPhotoFragment extends ChatPhotosFragment {

    public static ChatPhotosFragment newInstance(long roomId, SearchMessageType category) {
        SecuredChatPhotoFragment fragment = new SecuredChatPhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("INTENT_KEY_ROOM_ID", roomId);
        bundle.putInt("SELECTED_SEARCH_CATEGORY", category.getValue());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        roomId = getArguments().getLong("INTENT_KEY_ROOM_ID");
        fileType = SearchMessageType.from(getArguments().getInt("SELECTED_SEARCH_CATEGORY"));
        roomType = ChatType.SECURED_PRIVATE_CHAT;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideFooter();
    }

    @Override
    public void loadData(boolean oldToNew) {
        photos.clear();
        // The oldToNew argument is not used: the list is cleared and fetched again in full, and
        // the boolean flag is true only when the category is PICTURE.
        List<MediaMessage> insensitiveMessagePOS = RemoteHistoryQuery.getInstance().listHistory(roomId, Integer.MAX_VALUE, (fileType == SearchMessageType.PICTURE));
        if (!insensitiveMessagePOS.isEmpty()) {
            for (MediaMessage insensitiveMessagePO : insensitiveMessagePOS) {
                ConversationInfo mediaInfo = new ConversationInfo(NetUtils.resolveUrl(insensitiveMessagePO.getUrl(), insensitiveMessagePO.getCaption()),
                        ChatFileDateUtils.formatYearMonth(insensitiveMessagePO.getTime()), false, insensitiveMessagePO.getMediaType(), insensitiveMessagePO.getCaption());
                mediaInfo.setTitle(ChatFileDateUtils.formatDate(insensitiveMessagePO.getTime()));

                // Only VIDEO and IMAGE add extra fields, and each cast relies on the media type
                // matching the message subclass; any other media type keeps just the common fields
                // set above.
                switch (insensitiveMessagePO.getMediaType()) {
                    case VIDEO:
                        VideoMessage video = (VideoMessage) insensitiveMessagePO;
                        mediaInfo.setEndTime((long) video.getDurationSeconds());
                        mediaInfo.setThumbnail(video.getThumbnail());
                        break;
                    case IMAGE:
                        ImageMessage image = (ImageMessage) insensitiveMessagePO;
                        // An image without a thumbnail URL gets an empty string.
                        mediaInfo.setAvatarUrl(image.getThumbnailUrl().or(""));
                        break;
                }
                mediaInfo.setMessageId(insensitiveMessagePO.getId());
                mediaInfo.setMessageId(insensitiveMessagePO.getPeerId());
                photos.add(mediaInfo);
            }
        }

        // Runs even when the query returned nothing, so an empty result still clears the grid
        // before updateEmptyState.
        photoAdapter.setPhotos(photos);
        hasMore = true;
        updateEmptyState();
    }

}
