/*
 * Private-chat counterpart of the group photo grid. loadData(true) maps up to 50 locally stored
 * pictures or videos into allPhotos, shows them, and then fetches remote pages through
 * loadNextPage, whose replies are mapped into selectedList. Later loadData calls only fetch the
 * next remote page, and lastId carries the paging cursor between replies. Rows here carry no send
 * status, and the remote request goes through ChatMessageFacade.startSendMessage.
 */
package com.dorlavo.im.chat.chatfile;

import android.os.Bundle;

import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.chat.history.HistoryQuery;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.f.o.a.b.b.a.c.a.ChatGroupList;
import com.alsara.corefeatures.model.chat.message.ImageMessage;
import com.alsara.corefeatures.model.chat.message.MediaMessage;
import com.alsara.corefeatures.model.chat.message.VideoMessage;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.MediaKind;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.recent.ConversationInfo;
import com.dorlavo.im.chat.recent.ChatFileDateUtils;
import com.dorlavo.im.chat.searchmessage.SearchMessageType;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

import java.util.List;

public class PrivateChatPhotosFragment extends ChatPhotosFragment {

    /**
     * Writes the room id and the category value under the keys that initData reads back.
     */
    public static ChatPhotosFragment newInstance(long roomId, final SearchMessageType selectCategory) {
        ChatPhotosFragment fragment = new PrivateChatPhotosFragment();
        Bundle args = new Bundle();
        args.putLong("INTENT_KEY_ROOM_ID", roomId);
        args.putInt("SELECTED_SEARCH_CATEGORY", selectCategory.getValue());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        this.roomId = getArguments().getLong("INTENT_KEY_ROOM_ID");
        // PICTURE selects images in both the local and the remote query; any other category
        // selects video.
        fileType = SearchMessageType.from(getArguments().getInt("SELECTED_SEARCH_CATEGORY"));

        roomType = ChatType.PRIVATE_CHAT;
    }

    @Override
    public void loadData(boolean first) {
        if (first) {
            // The boolean asks for pictures when true and for video otherwise, matching the media
            // kind sent in loadNextPage.
            List<MediaMessage> photos = HistoryQuery.getInstance().listHistory(roomId, 50, fileType == SearchMessageType.PICTURE);
            if (!photos.isEmpty()) {
                for (MediaMessage photo : photos) {
                    // Each row starts from the local id, the year-month text of the timestamp, a
                    // false flag, the message type and the media key; the full date becomes the
                    // title.
                    ConversationInfo photoitem = new ConversationInfo(photo.getLocalId(), ChatFileDateUtils.formatYearMonth(photo.getTimestamp()), false, photo.getType(), photo.getMediaKey());
                    photoitem.setTitle(ChatFileDateUtils.formatDate(photo.getTimestamp()));
                    // Images put their URL (empty if absent) in the avatar slot, while videos put
                    // their duration in end time and their media path in thumbnail; other types
                    // get neither.
                    switch (photo.getType()) {
                        case IMAGE:
                            ImageMessage imageModel = (ImageMessage) (photo);
                            photoitem.setAvatarUrl(imageModel.getImageUrl().or(""));
                            break;
                        case VIDEO:
                            VideoMessage videoModel = (VideoMessage) (photo);
                            photoitem.setEndTime(videoModel.getDuration());
                            photoitem.setThumbnail(videoModel.getMediaPath());
                            break;
                    }
                    photoitem.setState(photo.getState());
                    AccountRecord sender;
                    // Any present receiver becomes the account, whatever its id; the sender is
                    // used only when there is no receiver, and the chosen account also supplies
                    // the remark.
                    if (photo.getReceiver().isPresent()) {
                        sender = photo.getReceiver().get();
                    } else {
                        sender = photo.getSender();
                    }
                    photoitem.setSender(sender);
                    // Extra info is copied only when a reference exists and the receiver is
                    // present with an id above 0.
                    if (photo.getReference().isPresent() && photo.getReceiver().isPresent() && photo.getReceiver().get().getId() > 0) {
                        photoitem.setExtraInfo(photo.getReference().get());
                    }


                    // The start-time slot holds the video size, or 0 for messages that are not
                    // videos.
                    photoitem.setStartTime(photo instanceof VideoMessage ? ((VideoMessage) photo).getSize() : 0);
                    photoitem.setRemark(sender.getRemark());
                    allPhotos.add(photoitem);
                }
            }
            // allPhotos reaches the adapter even when it is empty, and the loading dialog is shown
            // only if no local row exists.
            photoAdapter.setPhotos(allPhotos);
            sectionIds.clear();
            if (allPhotos.isEmpty()) {
                LoadingDialog.show(getActivity());
            }
            loadNextPage();
        } else {
            loadNextPage();
        }
    }

    private void loadNextPage() {
        // Asks for 50 entries from lastId, with the media kind set through setState; for example,
        // after a page ending at id 300, the next request carries 300.
        BalanceRecord request = new BalanceRecord(roomId, lastId, 50);
        request.setState(fileType == SearchMessageType.PICTURE ? MediaKind.PICTURE.getValue() : MediaKind.VIDEO.getValue());
        ChatMessageFacade.getInstance().startSendMessage(new MessageListener() {
            @Override
            public void onMessage(BaseMessage baseMessage) {
                // finishLoading runs on every reply, and updateEmptyState closes both the success
                // branch and the failure branch.
                finishLoading();
                if (baseMessage.isSuccess()) {
                    messages = ((ChatGroupList) baseMessage).getGroups();
                    hasMore = ((ChatGroupList) baseMessage).isLoaded();
                    // hasMore keeps the reply's isLoaded flag, and the load-more footer is hidden
                    // when that flag is true.
                    if (hasMore) {
                        hideLoadMore();
                    }
                    // An empty page returns early and leaves lastId as it was.
                    if (messages.isEmpty()) {
                        updateEmptyState();
                        return;
                    }
                    // The cursor moves to the id of the page's last message.
                    lastId = messages.get(messages.size() - 1).getId();
                    if (!messages.isEmpty()) {
                        for (MediaMessage groupMessage : messages) {
                            ConversationInfo photoitem = new ConversationInfo(groupMessage.getLocalId(), ChatFileDateUtils.formatYearMonth(groupMessage.getTimestamp()), false, groupMessage.getType(), groupMessage.getMediaKey());
                            photoitem.setTitle(ChatFileDateUtils.formatDate(groupMessage.getTimestamp()));
                            switch (groupMessage.getType()) {
                                case IMAGE:
                                    ImageMessage imageModel = (ImageMessage) (groupMessage);
                                    photoitem.setAvatarUrl(imageModel.getImageUrl().or(""));
                                    break;
                                case VIDEO:
                                    VideoMessage videoModel = (VideoMessage) (groupMessage);
                                    photoitem.setEndTime(videoModel.getDuration());
                                    photoitem.setThumbnail(videoModel.getMediaPath());
                                    break;
                            }
                            AccountRecord sender;
                            // As in the local path, any present receiver is used whatever its id,
                            // but here extra info is copied whenever a reference exists.
                            if (groupMessage.getReceiver().isPresent()) {
                                sender = groupMessage.getReceiver().get();
                            } else {
                                sender = groupMessage.getSender();
                            }
                            photoitem.setSender(sender);
                            if (groupMessage.getReference().isPresent()) {
                                photoitem.setExtraInfo(groupMessage.getReference().get());
                            }
                            photoitem.setRemark(sender.getRemark());
                            photoitem.setState(groupMessage.getState());
                            photoitem.setStartTime(groupMessage instanceof VideoMessage ? ((VideoMessage) groupMessage).getSize() : 0);
                            // Server rows collect in selectedList, which is then given to the
                            // adapter.
                            selectedList.add(photoitem);
                        }
                    }
                    photoAdapter.setPhotos(selectedList);
                } else {
                    // Result code 5 has its own string; all other failures go to
                    // ResponseErrors.showErrorMessage.
                    switch (baseMessage.getResult()) {
                        case 5:
                            ToastUtil.showToast(getActivity(), getString(R.string.response_parameter_error));
                            break;
                        default:
                            ResponseErrors.showErrorMessage(getActivity(), baseMessage);
                            break;
                    }
                }
                updateEmptyState();
            }
        }, request);
    }
}
