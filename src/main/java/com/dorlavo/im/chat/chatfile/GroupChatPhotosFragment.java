/*
 * Builds the picture or video grid for one group chat. loadData(true) first maps up to 50 locally
 * stored media messages into ConversationInfo rows in allPhotos and shows them. Then the first
 * call and every later call fetch the next remote page through loadNextPage, whose replies are
 * mapped the same way into selectedList and handed to the adapter. lastId carries the paging
 * cursor from one reply to the next request, and initData depends on the arguments that
 * newInstance writes.
 */
package com.dorlavo.im.chat.chatfile;

import android.os.Bundle;

import com.lanvevo.facade.ChatFacade;
import com.lanvevo.chat.history.HistoryPageQuery;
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

public class GroupChatPhotosFragment extends ChatPhotosFragment {
    /**
     * Stores the room id and the category's int value under the same keys initData reads, so the
     * two methods must stay in step.
     */
    public static ChatPhotosFragment newInstance(long roomId, final SearchMessageType selectCategory) {
        ChatPhotosFragment fragment = new GroupChatPhotosFragment();
        Bundle args = new Bundle();
        args.putLong("INTENT_KEY_ROOM_ID", roomId);
        args.putInt("SELECTED_SEARCH_CATEGORY", selectCategory.getValue());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        this.roomId = getArguments().getLong("INTENT_KEY_ROOM_ID");
        // The category is rebuilt from its int value; PICTURE selects images in both the local and
        // the remote query, and any other value selects video.
        fileType = SearchMessageType.from(getArguments().getInt("SELECTED_SEARCH_CATEGORY"));

        roomType = ChatType.GROUP_CHAT;
    }

    @Override
    public void loadData(boolean first) {
        // Only the first load reads local history; later calls go straight to the remote page.
        if (first) {
            // The boolean asks for pictures when true and for video otherwise, matching the media
            // kind sent in loadNextPage.
            List<MediaMessage> photos = HistoryPageQuery.getInstance().listHistory(roomId, 50, fileType == SearchMessageType.PICTURE);
            if (!photos.isEmpty()) {
                for (MediaMessage photo : photos) {
                    // Each row starts from the local id, the year-month text of the timestamp, a
                    // false flag, the message type and the media key; the full date becomes the
                    // title below.
                    ConversationInfo photoitem = new ConversationInfo(photo.getLocalId(), ChatFileDateUtils.formatYearMonth(photo.getTimestamp()), false, photo.getType(), photo.getMediaKey());
                    photoitem.setSendStatus(photo.getSender().getType());
                    photoitem.setTitle(ChatFileDateUtils.formatDate(photo.getTimestamp()));
                    // Only IMAGE and VIDEO get type-specific fields: an image stores its URL
                    // (empty when absent) in the avatar slot, and a video stores its duration as
                    // end time and its media path as thumbnail; other types get neither.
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
                    // Prefer the original sender when it refers to a real account
                    AccountRecord sender;
                    // A receiver that is absent or has an id of 0 or less falls back to
                    // getSender(), and the chosen account also supplies the row's remark.
                    if (photo.getReceiver().isPresent() && photo.getReceiver().get().getId() > 0) {
                        sender = photo.getReceiver().get();
                    } else {
                        sender = photo.getSender();
                    }
                    photoitem.setSender(sender);
                    if (photo.getReference().isPresent()) {
                        photoitem.setExtraInfo(photo.getReference().get());
                    }
                    // The start-time slot carries the video size, and 0 for anything that is not a
                    // VideoMessage.
                    photoitem.setStartTime(photo instanceof VideoMessage ? ((VideoMessage) photo).getSize() : 0);
                    photoitem.setRemark(sender.getRemark());
                    allPhotos.add(photoitem);
                }
            }
            // The adapter is given allPhotos even when the local query returned nothing, and
            // sectionIds is cleared before any remote page arrives.
            photoAdapter.setPhotos(allPhotos);
            sectionIds.clear();
            // The loading dialog is shown only when there are no local rows while the first remote
            // page is fetched.
            if (allPhotos.isEmpty()) {
                LoadingDialog.show(getActivity());
            }
            loadNextPage();
        } else {
            loadNextPage();
        }
    }

    private void loadNextPage() {
        // Requests 50 entries from lastId, with the media kind passed in through setState; for
        // example, after a page whose last message had id 480, this request carries 480.
        BalanceRecord request = new BalanceRecord(roomId, lastId, 50);
        request.setState(fileType == SearchMessageType.PICTURE ? MediaKind.PICTURE.getValue() : MediaKind.VIDEO.getValue());
        ChatFacade.getInstance().sendBalance(new MessageListener() {
            @Override
            public void onMessage(BaseMessage baseMessage) {
                // finishLoading runs first on every reply, successful or not, and updateEmptyState
                // runs at the end of both branches.
                finishLoading();
                if (baseMessage.isSuccess()) {
                    // A successful reply is cast to ChatGroupList, whose groups are the media
                    // messages of this page.
                    messages = ((ChatGroupList) baseMessage).getGroups();
                    hasMore = ((ChatGroupList) baseMessage).isLoaded();
                    // hasMore keeps the reply's isLoaded flag, and hideLoadMore is called when
                    // that flag is true.
                    if (hasMore) {
                        hideLoadMore();
                    }
                    // An empty page returns before lastId is touched, so the next request repeats
                    // the same cursor.
                    if (messages.isEmpty()) {
                        updateEmptyState();
                        return;
                    }
                    // The cursor moves to the id of the last message in the page; a page ending
                    // with id 512 makes the next request start from 512.
                    lastId = messages.get(messages.size() - 1).getId();
                    if (!messages.isEmpty()) {
                        for (MediaMessage groupMessage : messages) {
                            ConversationInfo photoitem = new ConversationInfo(groupMessage.getLocalId(), ChatFileDateUtils.formatYearMonth(groupMessage.getTimestamp()), false, groupMessage.getType(), groupMessage.getMediaKey());
                            photoitem.setSendStatus(groupMessage.getSender().getType());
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
                            photoitem.setState(groupMessage.getState());
                            AccountRecord sender;
                            // Unlike the local path, any present receiver is used here as the
                            // account, whatever its id.
                            if (groupMessage.getReceiver().isPresent()) {
                                sender = groupMessage.getReceiver().get();
                            } else {
                                sender = groupMessage.getSender();
                            }
                            photoitem.setSender(sender);
                            if (groupMessage.getReference().isPresent()) {
                                photoitem.setExtraInfo(groupMessage.getReference().get());
                            }
                            photoitem.setStartTime(groupMessage instanceof VideoMessage ? ((VideoMessage) groupMessage).getSize() : 0);
                            if (groupMessage.getReference().isPresent()) {
                                photoitem.setExtraInfo(groupMessage.getReference().get());
                            }
                            photoitem.setRemark(sender.getRemark());
                            // Server rows are collected in selectedList, not in allPhotos, and
                            // that list is what the adapter receives next.
                            selectedList.add(photoitem);
                        }
                    }
                    photoAdapter.setPhotos(selectedList);
                } else {
                    // Three result codes get their own string resources; every other failure code
                    // is shown through ResponseErrors.showErrorMessage.
                    switch (baseMessage.getResult()) {
                        case 5:
                            ToastUtil.showToast(getActivity(), getString(R.string.response_parameter_error));
                            break;
                        case 1002:
                            ToastUtil.showToast(getActivity(), getString(R.string.group_not_exist));
                            break;
                        case 1007:
                            ToastUtil.showToast(getActivity(), getString(R.string.member_not_exist));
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
