/*
 * Feeds the chat ListView from an inner MessageCellList, which keeps one row per message in
 * display order, plus generated date rows, and a key map that turns away duplicate keys. Messages
 * come in through addMessage, addMessages, insertMessageAt, loadMessages and replaceMessageAt and
 * leave through the remove methods. The inner list also sets each message's show-time flag from
 * its neighbours on insert and on removal. getView binds a row and then calls bindCellListeners,
 * whose listeners route a tap by content type and tapped view to viewers, detail screens,
 * red-packet dialogs and upload or download cancellation. Most actions cast the stored Context to
 * ChatActivity, and release clears that Context and the shared audio state.
 */
package com.dorlavo.im.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.lanvevo.core.protocol.response.chat.secured.result.message.ChatItemResponse;
import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.ThreadPoolManager;
import com.lanvevo.android.upload.UploadTask;
import com.lanvevo.android.util.DataUtils;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.GroupFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.enums.friend.FriendEnums;
import com.lanvevo.enums.bill.BillEnums;
import com.lanvevo.feature.protocol.api.packet.body.request.entity.RedPacketRequest;
import com.lanvevo.f.o.a.c.c.model.chat.ChatSummary;
import com.dorlavo.im.chat.CurrentChat;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.SessionState;
import com.lanvevo.f.n.d.b.cards.card.CardMessage;
import com.alsara.corefeatures.model.chat.message2.MessageMeta;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.LocationContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.RedPacketContent;
import com.alsara.corefeatures.model.chat.content.ShareGameContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.chat.content.TransferCreateContent;
import com.alsara.corefeatures.model.chat.content.call.AudioChatCanceledSignal;
import com.alsara.corefeatures.model.chat.content.call.AudioChatEndSignal;
import com.alsara.corefeatures.model.chat.content.call.AudioChatRejectedSignal;
import com.alsara.corefeatures.model.chat.content.call.AudioChatStartSignal;
import com.alsara.corefeatures.model.chat.mediaorder.MediaOrderMessageContent;
import com.alsara.corefeatures.model.chat.sysmessage.RevokeMessage;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.base.text.RichText;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.model.wallet.WalletNotifyMessage;
import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.datamodel.GeoPointImpl;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.bot.NewBotDetailActivity;
import com.dorlavo.im.chat.audio.AudioManager;
import com.dorlavo.im.chat.audio.AudioPlayerManager;
import com.dorlavo.im.chat.audio.AudioPlaylist;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.chat.cells.CellReferences;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.ChatRowFactory;
import com.dorlavo.im.chat.cells.LeftScrollShareView;
import com.dorlavo.im.chat.cells.rows.CellPlaceholder;
import com.dorlavo.im.chat.cells.rows.Counter;
import com.dorlavo.im.chat.cells.notice.RevokeByMyselfCell;
import com.dorlavo.im.chat.cells.receive.AudioMessageCell;
import com.dorlavo.im.chat.cells.receive.AudioRowCell;
import com.dorlavo.im.chat.cells.receive.FileCell;
import com.dorlavo.im.chat.cells.bubble.AudioCell;
import com.dorlavo.im.chat.cells.bubble.FileRowCell;
import com.dorlavo.im.chat.cells.bubble.SendSoundRow;
import com.dorlavo.im.chat.emoji.ChatInputBottomWidget;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.location.GoogleMapActivity;
import com.dorlavo.im.chat.location.LocationDetailActivity;
import com.dorlavo.im.chat.mention.ContentPair;
import com.dorlavo.im.chat.photo.PhotosViewActivity;
import com.dorlavo.im.chat.photo.PhotosViewActivityInChat;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.chat.sending.PendingMessageQueue;
import com.dorlavo.im.chat.talkmodule.RectCache;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.components.popmenu.ImagePreviewPopup;
import com.dorlavo.im.components.popmenu.MessageCallPopup;
import com.dorlavo.im.game.GameManager;
import com.dorlavo.im.group.GroupUtils;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.http.MemoryCache;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.messagefactory.ChatMessageFactory;
import com.dorlavo.im.personal.CloudDeskDetailActivity;
import com.dorlavo.im.personal.NewPersonDetailActivity;
import com.dorlavo.im.redpacket.RedPacketsDetail;
import com.dorlavo.im.redpacketui.utils.EventUtils;
import com.dorlavo.im.service.DownloadPreloader;
import com.dorlavo.im.setting.myself.help.WebLoadActivity;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.bill.BillDetailActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.AudioController;
import com.dorlavo.im.utils.ChatMessageUtils;
import com.dorlavo.im.utils.ChatState;
import com.dorlavo.im.utils.DateUtils;
import com.dorlavo.im.utils.DownloadInfoUtils;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.MediaMetadataUtils;
import com.dorlavo.im.utils.PlayViewHolder;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.utils.click.ClickUtils;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.widget.ChatListView;
import com.dorlavo.im.widget.GifMovieView;
import com.dorlavo.im.widget.ImageType;
import com.dorlavo.im.widget.RoundedImageView;
import com.dorlavo.im.widget.TapGestureHandler;
import com.dorlavo.im.widget.UploadImageView;
import com.dorlavo.im.widget.UploadMaskProgress;
import com.dorlavo.im.widget.dialog.RedPacketDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The adapter is AudioManager's listener from construction until release. It hands scroll speed
 * and scrolling state on to the screen's own listener after its own work, and it is the download
 * callback that onResult serves for hidden previews registered in bindCellListeners.
 */
public class MessageListAdapter extends BaseAdapter implements AudioManager.AudioListener, ChatScrollListener, DownloadManager.ResultCallback {

    /**
     * Called from notifyDataSetChanged right after the ListView has been told, so it hears every
     * add, remove and refresh that notifies, including the several notifications a single removal
     * can cause.
     */
    public interface DataChangeListener {
        void onDataChange();
    }

    /**
     * Called when an AUDIO_CHAT row is tapped, with 0 when the content is one of the four audio
     * chat signal classes and 1 for any other content; it must be set before such a row can be
     * tapped.
     */
    public interface AudioVideoSender {
        void sendAudiOrVideo(int from);
    }

    /**
     * Each adapter builds its own queue, and each queue its own ThreadPoolManager, so the
     * scrollToBottom lookups and upload tasks of one chat screen share a pool only with each
     * other.
     */
    private final TaskQueue taskQueue;
    /**
     * Set to null by release. Code that can run after release, such as the download callback in
     * loadAndBindImage, checks it before use, while most tap handlers cast it to ChatActivity or
     * Activity directly.
     */
    protected Context context;
    private final ChatScrollListener parentListener;
    /**
     * Rows in display order, with the generated date rows among them; ListView positions, getCell
     * and every index in this class refer to this list.
     */
    private final MessageCellList cellList = new MessageCellList();
    private ChatInputBottomWidget chatInputWidget;
    private long lastClickTime;
    /**
     * The conversation id handed to every row's createRowView in getView; setRoomId changes it for
     * rows bound afterwards.
     */
    private long conversationId;
    /**
     * When true, bindCellListeners clears the header touch listener instead of attaching the swipe
     * and tap handling of bindSwipeAction.
     */
    private boolean swipeLocked;
    private final List<View> boundViews = new ArrayList<>();
    private DataChangeListener dataChangeListener;
    /**
     * When not null, getView checks each bound row's getReceiverId against these ids. The list is
     * held by reference, so changes the caller makes to it show on the next bind.
     */
    private List<Long> highlightIds;
    private boolean showSendStatus = true;
    private AudioVideoSender audioVideoSender;
    /**
     * Copied onto each message as it is added, through handleSyncAfterAdd, and read back from the
     * message by the click and audio code; changing it later leaves messages already in the list
     * in their old mode.
     */
    private MessageLoadType messageMode = MessageLoadType.DEFAULT;
    /**
     * Key of the message whose local file handleFileClick last opened; removeViewedHiddenMessage
     * reads it once and clears it, whether or not a row is removed.
     */
    private String pendingUuid = null;
    /**
     * At most one dialog is kept: showRedPacketDialog dismisses the previous one before making a
     * new one, and release dismisses the current one.
     */
    RedPacketDialog redPacketDialog;
    /**
     * Created the first time a PERSONAL_CARD row is bound and reused afterwards; a tap on a card's
     * info text shows it.
     */
    private MessageCallPopup personalCardMenu;
    private boolean loadingHistory;
    /**
     * Raised just before retryRunnable is posted and lowered when that runnable runs, or at the
     * start of the next retry tap.
     */
    private boolean retrying;
    /**
     * True from a hidden-image tap until the posted preview runnable has filled the popup.
     */
    private boolean imageLoading;
    /**
     * Created lazily by ensureMenuPopup, which casts the context to Activity, so it can only be
     * built while the adapter lives in an Activity.
     */
    private ImagePreviewPopup menuPopup;
    /**
     * View tag key under which getView stores each row's message key; collectVisiblePhotos reads
     * it back to know which message an on-screen child shows.
     */
    private int previewTagKey = R.id.previewImageId;
    /**
     * Key of the message last jumped to from a quote, kept so that its highlight can be cleared on
     * the next jump to a different message.
     */
    private String selectedUuid;

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    /**
     * Pushed into each row on every bind in getView, so a setGroupType call takes effect as rows
     * are redrawn.
     */
    private GroupType groupType = GroupType.UNKNOW;
    private boolean selectMode = false;

    /**
     * The adapter becomes AudioManager's listener here; release sets that listener back to null.
     */
    public MessageListAdapter(Context context, ChatScrollListener chatScrollListener) {
        super();
        this.context = context;
        this.parentListener = chatScrollListener;
        this.taskQueue = new TaskQueue();
        AudioManager.getInstance().setListener(this);
    }

    public BaseChatRow getCell(int position) {
        // Out-of-range positions give null, because getCellAt checks the bounds.
        return cellList == null ? null : cellList.getCellAt(position);
    }

    @Override
    public Object getItem(int position) {
        return getCell(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id changes whenever rows are inserted or removed above it.
        return position;
    }

    /**
     * Out-of-range positions and null rows report the MESSAGE_GROUP_TIPS ordinal, so the ListView
     * never receives a type it cannot recycle. Every value returned must stay below
     * getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        int totalCount = cellList.getCellCount();

        // getCellAt returns null for out-of-range positions, so reading the row before the bounds
        // check cannot throw.
        BaseChatRow cell = cellList.getCellAt(position);

        if (totalCount == 0 || position < 0 || totalCount <= position || cell == null) {
            return ChatItemType.MESSAGE_GROUP_TIPS.ordinal();
        }
        return cell.getType().ordinal();
    }

    /**
     * The count must cover every ordinal that getItemViewType can return, including the fallback
     * from ChatItemType.
     */
    @Override
    public int getViewTypeCount() {
        return ChatCellFactory.MessageType.values().length;
    }

    @Override
    public int getCount() {
        return cellList == null ? 0 : cellList.getCellCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // With no rows the list never asks for a view, since getCount is 0; this branch then just
        // returns convertView unchanged.
        View view = convertView;

        if (!cellList.hasNoCells()) {
            try {
                BaseChatRow messageCell = cellList.getCellAt(position);
                if (context instanceof ChatActivity) {
                    // The dark-background flag and the group type are pushed into the row on every
                    // bind, so a row bound earlier picks up the current values when it is redrawn.
                    messageCell.setSelected(((ChatActivity) context).getIsDarkBackground());
                }
                messageCell.setGroupType(groupType);
                view = messageCell.createRowView(convertView, parent, conversationId);
                // The message key tagged on the row view lets collectVisiblePhotos map on-screen
                // children back to their messages.
                view.setTag(previewTagKey, messageCell.message.getMsgKey());
                // The view may be a recycled one, so the playlist entry of a sound message is
                // pointed at this row's audio view again on each bind.
                syncSoundState(position);
                // Views are collected so that setScrolling can resume sticker and GIF animation.
                // The list is only cleared in release.
                if (!boundViews.contains(view)) {
                    boundViews.add(view);
                }
                // The long click only hides the input panels and returns false, so the press is
                // not consumed here and other long-click handling still sees it.
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (chatInputWidget != null)
                            chatInputWidget.hideAllPanels();
                        return false;
                    }
                });

                // Only the last row gets the extra bottom padding. Every other row resets it to 0,
                // because recycled views would otherwise keep the padding from an earlier last
                // row.
                if (position == getCount() - 1) {
                    // The padding comes from chat_item_bottom_padding and goes to whichever view
                    // is bound at the last position, so after a row is appended the new last row
                    // gets it on its next bind.
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), (int) context.getResources().getDimension(R.dimen.chat_item_bottom_padding));
                } else {
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), 0);
                }
                if(highlightIds!=null) {
                    // A row is highlighted when its getReceiverId equals one of the ids. The
                    // unboxed Long is compared with ==, which compares numeric values here because
                    // the other side is a primitive. bindExtra runs once per id in the list,
                    // whether or not that id matched.
                    for (Long id : highlightIds) {
                        if (id == getCell(position).getMessage().getReceiverId()) {
                            getCell(position).getMessage().setHighlighted(true);
                        }

                        getCell(position).bindExtra((ChatMessageViewHolder)view.getTag());
                    }
                }

                // The card menu is created once, on the first bind of a personal card row, because
                // a tap on a card's info text shows it only when it exists.
                if(getCell(position).getMessage().getContentType() ==MessageContent.ContentType.PERSONAL_CARD && personalCardMenu==null) {
                    personalCardMenu = new MessageCallPopup(context);
                }

                // Listeners are attached after the row has built its view, because they go on the
                // views of the holder stored in that view's tag.
                bindCellListeners((ChatMessageViewHolder) view.getTag(), position, getCell(position).getType());
                // A swipe row gets a fresh listener on every bind, capturing this bind's position
                // and row, so a recycled view acts on the message it now shows.
                if (view instanceof LeftScrollShareView) {
                    ((LeftScrollShareView) view).setOnSendMessageListener(new LeftScrollShareView.ShareViewListener() {

                        @Override
                        public void onScrollReset() {
                            // A swipe that resets posts a Counter holding this row's position to
                            // ChatActivity through EventUtils.
                            Counter mCounter = new Counter();
                            mCounter.setCount(position);
                            EventUtils.getInstance().post(mCounter, ChatActivity.class);
                        }

                        // Returns whether the swipe container should pass the touch to the audio
                        // row. It does so only while that row is playing and the press falls on
                        // its scrub area. Hidden messages never intercept.
                        @Override
                        public boolean onPressStart(float x, float y) {
                            boolean needIntercept = true;
                            if (messageCell.message.isHidden()) {
                                needIntercept = false;
                            } else {
                                if (messageCell instanceof AudioMessageCell) {
                                    needIntercept = ((AudioMessageCell) messageCell).isTouchInside(x) && ((AudioMessageCell) messageCell).isPlaying();
                                } else if (messageCell instanceof SendSoundRow) {
                                    needIntercept = ((SendSoundRow) messageCell).isTouchInside(x) && ((SendSoundRow) messageCell).isPlaying();
                                } else if (messageCell instanceof AudioCell) {
                                    needIntercept = ((AudioCell) messageCell).isPlaying() && ((AudioCell) messageCell).isTouchOnSeekBar(x,y);
                                } else if (messageCell instanceof AudioRowCell) {
                                    needIntercept = ((AudioRowCell) messageCell).isPlaying() && ((AudioRowCell) messageCell).isTouchOnSeekBar(x,y);
                                } else {
                                    needIntercept = false;
                                }
                            }
                            return needIntercept;
                        }

                        @Override
                        public void onPressRelease() {
                            if (!messageCell.message.isHidden()) {
                                // Releasing the press ends the scrub in a way that depends on the
                                // row type: the two voice rows stop playback, AudioCell replays
                                // and AudioRowCell resumes; hidden messages are left alone.
                                if (messageCell instanceof AudioMessageCell) {
                                    ((AudioMessageCell) messageCell).stopPlayback();
                                } else if (messageCell instanceof SendSoundRow) {
                                    ((SendSoundRow) messageCell).stopPlayback();
                                } else if (messageCell instanceof AudioCell) {
                                    ((AudioCell) messageCell).replay();
                                } else if (messageCell instanceof AudioRowCell) {
                                    ((AudioRowCell) messageCell).resumePlayback();
                                }
                            }

                        }

                        @Override
                        public void onDrag(float x, float y) {
                            // Dragging seeks within the audio by the x position, with a different
                            // call for each of the four audio row types; hidden messages are never
                            // scrubbed.
                            if (!messageCell.message.isHidden()) {
                                if (messageCell instanceof AudioMessageCell) {
                                    ((AudioMessageCell) messageCell).seekToPosition(x);
                                } else if (messageCell instanceof SendSoundRow) {
                                    ((SendSoundRow) messageCell).setProgressAt(x);
                                } else if (messageCell instanceof AudioCell) {
                                    ((AudioCell) messageCell).onSeek(x);
                                } else if (messageCell instanceof AudioRowCell) {
                                    ((AudioRowCell) messageCell).seekTo(x);
                                }
                            }
                        }

                        @Override
                        public void onDoubleTap() {
                            // A double tap only posts a CellPlaceholder event to ChatActivity.
                            CellPlaceholder placeholder = new CellPlaceholder();
                            EventUtils.getInstance().post(placeholder, ChatActivity.class);
                        }

                        @Override
                        public void onSingleTap() {
                            if (chatInputWidget != null) {
                                chatInputWidget.hideAllPanels();
                            }
                        }
                    });
                }


            } catch (Exception e) {
                // Any failure while binding is logged and the list still gets a view: convertView,
                // or a blank View with no holder tag when there is none.
                if(view == null ){
                    view = new View(context);
                }
                Logger.logError(e);
            }
        }
        return view;
    }

    @Override
    public boolean isEmpty() {
        // Overridden to follow the row count, which is what the ListView checks when deciding
        // whether to show its empty view.
        return cellList.hasNoCells();
    }

    public void setLoadingHistory(boolean loading) {
        this.loadingHistory = loading;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (dataChangeListener != null) {
            dataChangeListener.onDataChange();
        }
    }

    @Override
    public void onAudioRemoved(String audioId) {
        if (context != null) {
            // The context is cast to ChatActivity, so audio removal callbacks expect the adapter
            // to live in one.
            ChatActivity activity = (ChatActivity) context;
            activity.removeAudio(audioId);
        }
    }

    /**
     * This is the DownloadCallback for previews that were blurred or hidden. When a hidden image
     * arrives from cache, the row's tap handler is swapped for the preview popup. The url is
     * treated as a message key.
     */
    @Override
    public void onResult(String url, View v, boolean fromCache) {
        if (v != null && v instanceof RoundedImageView && fromCache) {
            // A key not in the list gives -1 and getCell then returns null, which the next line
            // checks before reading the message.
            BaseChatRow cell = getCell(findPositionByUuid(url));
            ChatMessage m = cell != null ? cell.getMessage() : null;
            if (m != null && m.isHidden()) {
                v.setOnClickListener(null);
                bindPreviewClick(v, m, null);
            }
        }
    }

    /**
     * This runs on the task queue, off the UI thread. It records share targets for the last
     * message, looked up by a different key for each kind of chat screen.
     */
    public void scrollToBottom() {
        taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                if (getCount() > 0) {
                    BaseChatRow cell = getCell(getCount() - 1);
                    if (cell != null) {
                        ChatMessage m = cell.getMessage();
                        if (cellList != null && m != null) {
                            // Group screens look up media by the last message's getGroupId through
                            // ChatFacade, personal screens by its getMsgTime through
                            // ChatMessageFacade, and every other screen by getGroupId through
                            // SecuredChatFacade; the result replaces ChatState.shareTargets.
                            if (context instanceof GroupChatActivity) {
                                long key = m.getGroupId();
                                ChatState.shareTargets = ChatFacade.getInstance().getMediaMessages(key);
                            } else if (context instanceof PersonalChatActivity) {
                                long key =  m.getMsgTime();
                                ChatState.shareTargets = ChatMessageFacade.getInstance().getMediaMessages(key);
                            } else {
                                long key = m.getGroupId();
                                ChatState.shareTargets = SecuredChatFacade.getInstance().getLocalItem(key);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void scrollToBottomForLink() {

    }

    @Override
    public void setScrollSpeed(double speed) {
        if (parentListener != null) {
            parentListener.setScrollSpeed(speed);
        }
    }

    @Override
    public void setScrolling(boolean scrolling) {
        // GIF playback is paused for the whole list while scrolling and resumed when scrolling
        // stops. Only bound views are nudged to resume; stickers take precedence over GIFs in the
        // same holder.
        GifMovieView.playing = !scrolling;
        if (!scrolling) {

            for (View view : boundViews) {
                if (view != null) {
                    ChatMessageViewHolder holder = null;
                    if (view.getTag() instanceof ChatMessageViewHolder) {
                        holder = (ChatMessageViewHolder) view.getTag();
                        if (holder.stickerView != null) {
                            holder.stickerView.resumeAnimation();
                        } else if (holder.gifView != null) {
                            holder.gifView.resumeAnimation();
                        }
                    }
                }
            }

        }

        if (parentListener != null) {
            // The screen's listener is told after the bound animations have been resumed.
            parentListener.setScrolling(scrolling);
        }
    }

    public void setRoomId(long id) {
        this.conversationId = id;
    }

    public void onMessageAdded(ChatMessage message) {
        boolean isTransfer = true;
        if (message.getContentState() instanceof TransferCreateContent) {
            TransferCreateContent transferContent = (TransferCreateContent) message.getContentState();
            int status = transferContent.getStatus();

            // Transfer statuses 104, 105 and 6 do not add a row of their own. Instead they update
            // the status of existing rows with the same transaction number. Every other status
            // adds a row.
            isTransfer = status != 104
                    && status != 105
                    && status != 6;
            // This loop runs for every transfer status, not only for the three that add no row, so
            // rows with the same transaction number always take the newest status.
            for (BaseChatRow row : cellList.cells) {
                if (row.message.getContentState() instanceof TransferCreateContent) {
                    TransferCreateContent rowTransferContent = (TransferCreateContent) row.message.getContentState();
                    if (rowTransferContent.getTransNo().equals(transferContent.getTransNo())) {
                        rowTransferContent.setStatus(transferContent.getStatus());
                    }
                }
            }
        }
        // addMessageItem goes through the key gate, so a message whose key is already in the list
        // is not added a second time.
        if (isTransfer) {
            addMessageItem(message);
        }
        // The list is notified even when no row was added, so the status changes made to existing
        // rows above are redrawn.
        notifyDataSetChanged();
        // A red packet or transfer sent by the current user, with kind 301 or status 101, triggers
        // a scroll-to-bottom broadcast. It is delayed 200 ms so that the list has laid out the new
        // row first.
        if (message.getContentState() instanceof RedPacketContent) {
            RedPacketContent content = (RedPacketContent) message.getContentState();
            int action = content.getKind();
            // The sender id in the content is a string, so the current user's numeric id is
            // converted with String.valueOf before the comparison.
            if (TextUtils.equals(content.getSenderUid(), String.valueOf(ChatHistoryStore.getInstance().getSelfUserId())) && action == 301) {
                ThreadUtils.postDelayed(() -> {
                    Intent intent = new Intent();
                    intent.setAction("NEEDSCORLLTOBOTTOM");
                    LocalBroadcaster.getInstance().send(intent);
                }, 200L);
            }
        }
        if (message.getContentState() instanceof TransferCreateContent) {
            TransferCreateContent transferContent = (TransferCreateContent) message.getContentState();
            int status = transferContent.getStatus();
            long senderId = transferContent.getFromUserId();
            // Unlike the red-packet check above, the transfer compares numeric user ids.
            if (ChatHistoryStore.getInstance().getSelfUserId() == senderId && status == 101) {
                ThreadUtils.postDelayed(() -> {
                    Intent intent = new Intent();
                    intent.setAction("NEEDSCORLLTOBOTTOM");
                    LocalBroadcaster.getInstance().send(intent);
                }, 200L);
            }
        }

    }

    /**
     * Only rows still at action 301 take the new action. A packet already moved to another state
     * is left untouched.
     */
    public void updateRedPacketStatus(String redId, int action) {
        for (BaseChatRow row : cellList.cells) {
            if (row.message.getContentState() instanceof RedPacketContent) {
                RedPacketContent content = (RedPacketContent) row.message.getContentState();
                if (content.getRedId().equals(redId) && content.getIntAction() == 301) {
                    content.setIntAction(action);
                }
            }
        }
    }

    public void insertMessageAt(final ChatMessage message, int index) {
        // No date row is added here, unlike addMessage; the message goes to exactly this index
        // unless its key is already present.
        addRowAt(message, index);
        notifyDataSetChanged();
    }

    public void replaceMessageAt(final ChatMessage message, int index) {
        // Inserts a new row at index through dispatchAdd, bypassing the key gate; the row already
        // at index shifts down and stays, and nothing is notified, so the caller must call
        // notifyDataSetChanged.
        cellList.dispatchAdd(message, index);
    }

    public void addMessages(List<ChatMessage> messages) {
        // Each message is placed as addMessage places it, with its own date check and insert
        // index, and the list is notified once for the whole batch.
        for (ChatMessage m : messages) {
            addMessageItem(m);
        }
        notifyDataSetChanged();
    }

    public void addMessage(ChatMessage message) {
        addMessageItem(message);
        notifyDataSetChanged();
    }

    public void removeMessages(List<ChatMessage> messages) {
        for (ChatMessage m : messages) {
            // Each removal notifies on its own, so removing a batch of n messages redraws the list
            // at least n times.
            removeMessage(m);
        }
    }

    /** True when message falls on another day than prevMessage, so a date header goes before it. */
    protected boolean needsTimeHeader(ChatMessage prevMessage, ChatMessage message) {
        // Compares the getRetryCount values of the two messages with DateUtils.isSameDay; being
        // protected, it can be overridden.
        return !DateUtils.isSameDay(prevMessage.getRetryCount(), message.getRetryCount());
    }

    /** Stops the audio that is playing now. */
    public void stopMediaPlayback() {
        // Stops whichever path AudioController reports as current, no matter which row started it.
        AudioController.getInstance().stopPlaying(AudioController.getInstance().getCurrentPath());
    }

    public void loadMessages(List<ChatMessage> messages) {
        // Adds to the rows already present rather than replacing them; insertMessagesSorted then
        // sorts and rebuilds the date rows over all of them.
        insertMessagesSorted(messages);
    }

    public ImmutableList<ChatMessage> getVisibleMessages() {
        return cellList.getFilteredMessages();
    }

    public ImmutableList<ChatMessage> getMessages() {
        // Every row's message in display order, including the messages behind generated date rows.
        return cellList.getMessages();
    }

    /**
     * The smaller getReceiverId of the first two rows is returned, because row 0 is usually a date
     * row whose key sits just below that of the first message. Returns -1 when empty.
     */
    public long getEarliestMessageId() {
        if (cellList.cells.size() == 0)
            return -1;
        if (cellList.cells.size() >= 2) {
            return cellList.cells.get(0).getMessage().getReceiverId() > cellList.cells.get(1).getMessage().getReceiverId() ? cellList.cells.get(1).getMessage().getReceiverId() : cellList.cells.get(0).getMessage().getReceiverId();
        }
        // With exactly one row, that row's getReceiverId is returned.
        return cellList.getMessages().get(0).getReceiverId();
    }

    public void clearMessages() {
        if (cellList != null) {
            // The rows and the key map are emptied without notifying the list, so the caller must
            // notify.
            cellList.clearCells();
        }
    }

    /** The player of the voice and audio messages of this list. */
    public AudioManager getAudioPlayer() {
        return AudioManager.getInstance();
    }

    /** The row of the message with that key, or null when it is not in the list. */
    public BaseChatRow findRow(String msgKey) {
        // Linear in the number of rows, because findPositionByUuid scans them one by one.
        int position = findPositionByUuid(msgKey);
        return position >= 0 ? getCell(position) : null;
    }

    /** Redraws the list when the changed message is one of its rows. */
    public void updateChatItem(ChatItemResponse item) {
        // The row itself is not changed; notifying only makes the list rebind rows, which then
        // read the current message state.
        if (findRow(item.getMessageKey()) != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Not found gives -1 from the list. The 0 returned for a null list would point at the first
     * row.
     */
    public int findPositionByUuid(String msgKey) {
        return cellList != null ? cellList.indexOfUuid(msgKey) : 0;
    }

    public MessageLoadType getMessageMode() {
        return messageMode;
    }

    public void setMessageMode(MessageLoadType messageMode) {
        this.messageMode = messageMode;
    }

    public TaskQueue getTaskQueue() {
        return taskQueue;
    }

    /** Runs the adapter's background work and the cells' upload tasks on the shared pool. */
    public static final class TaskQueue {
        /**
         * Created per queue, so two adapters never share a pool.
         */
        private final ThreadPoolManager pool = new ThreadPoolManager();

        public void execute(Runnable runnable) {
            pool.execute(runnable);
        }

        /**
         * Upload tasks run on the same pool as plain runnables; addTask and enqueue behave the
         * same.
         */
        public void enqueue(UploadTask task) {
            pool.execute(task);
        }

        public void addTask(UploadTask task) {
            enqueue(task);
        }
    }

    public void setChatInputWidget(ChatInputBottomWidget chatInputWidget) {
        this.chatInputWidget = chatInputWidget;
    }

    /**
     * After this call context is null. Any callback still queued that touches context must check
     * it first, as the download callback in loadAndBindImage does.
     */
    public void release() {
        // context goes first, so callbacks already queued see null. Then the shared audio
        // controller, audio player states and download listeners are reset, and any open
        // red-packet dialog is dismissed.
        context = null;
        boundViews.clear();
        AudioController.getInstance().cancelRecording();
        AudioController.getInstance().setCurrentPath(null);
        AudioController.getInstance().setCurrentName(null);
        AudioController.getInstance().setCurrentSource(null);
        AudioManager.getInstance().setListener((AudioManager.AudioListener) null);
        DownloadManager.getInstance().clearNetworkListeners();
        AudioPlayerManager.getInstance().clearStates();
        AudioManager.getInstance().release();
        if (redPacketDialog != null) {
            redPacketDialog.dismissDialog();
        }
    }

    public void removeMessage(final ChatMessage message) {
        if (cellList != null) {
            // removeCellFor already notifies when it finds the row, so a found message notifies
            // twice.
            cellList.removeCellFor(message);
            notifyDataSetChanged();
        }
    }

    public void removePendingMessages() {
        if (cellList != null) {
            cellList.removeCachedMessages();
            notifyDataSetChanged();
        }
    }

    public void removeMessageAt(int index) {
        if (cellList != null) {
            // This path fixes the following message's show-time flag and drops an orphaned date
            // row; removeMessageSilently below does neither.
            cellList.removeCellAt(index);
            notifyDataSetChanged();
        }
    }

    public void removeMessageSilently(int index) {
        if (cellList != null) {
            cellList.dropCellAt(index);
            notifyDataSetChanged();
        }
    }

    public void replaceAllMessages(List<ChatMessage> updatedList) {
        // The key map is emptied as well, so every message in updatedList passes the duplicate
        // gate again.
        cellList.clearCells();
        addMessages(updatedList);
    }

    public void setHighlightIds(List<Long> highlightIds) {
        this.highlightIds = highlightIds;
    }

    public void setSwipeLocked(boolean enabled) {
        this.swipeLocked = enabled;
    }

    public void setShowSendStatus(boolean showSendStatus) {
        this.showSendStatus = showSendStatus;
    }

    /**
     * The inserted message is placed via handleAndAdd, so a duplicate key leaves the list
     * unchanged. The next row is still inspected, but it may then be an unrelated row.
     */
    private void addRowAt(ChatMessage message, int index) {
        if (cellList != null) {
            try {
                cellList.insertMessage(message, index);
                int nextIndex = index + 1;
                // The bounds are checked before the neighbour is read, so an insert at the last
                // index has no neighbour to update.
                if (cellList.getCellCount() > nextIndex && nextIndex >= 0) {
                    BaseChatRow next = cellList.getCellAt(index + 1);
                    // A red-packet notice or system row does not count as a time anchor, so the
                    // ordinary message after one always shows its time.
                    if (next != null && next.message != null && isRedPacketNotice(message) && !isRedPacketNotice(next.message)) {
                        next.message.setShowTime(true);
                    }
                }
            } catch (Exception e) {
                // A failure is only logged as a warning; an insert done before the failure stays
                // in the list.
                Logger.logWarn("addRowInPosition" + e.getMessage());
            }
        }
    }

    private void addMessageItem(ChatMessage message) {
        if (cellList != null) {
            cellList.addMessage(message);
            // The group screen's setLastReadCursor is called after every add attempt, including
            // one the key gate turned away.
            if (context instanceof GroupChatActivity) {
                ((GroupChatActivity) context).setLastReadCursor();
            }
        }
    }

    // ========== Cell list inner class ==========

    private class MessageCellList {
        /**
         * Rows in display order; a slot can hold null when the row factory returned none, as
         * addCell allows.
         */
        private final List<BaseChatRow> cells = new ArrayList<>();
        /**
         * Exact-key map of the rows and the duplicate gate used by handleAndAdd; rows added
         * through dispatchAdd and null rows have no entry in it.
         */
        private final ConcurrentHashMap<String, BaseChatRow> cellsById = new ConcurrentHashMap<>();

        /**
         * Walks from the end toward the front so that inserting a date row at index i does not
         * shift the rows still to be visited, which all sit below i. Index 0 is handled after the
         * loop, so every list that is not empty ends up starting with a date row.
         */
        private void insertDateHeaders() {
            if (cells.isEmpty()) {
                return;
            }

            // The loop stops at 1 because each step compares a row with the one before it. A list
            // with a single row only gets the leading date row.
            for (int i = cells.size() - 1; i >= 1; i--) {
                BaseChatRow messageCell = cells.get(i);
                BaseChatRow before = cells.get(i - 1);

                if (!DateUtils.isSameDay(messageCell.getMessage().getReceiverId(), before.getMessage().getReceiverId())) {
                    messageCell.getMessage().setShowTime(true);
                    // The date row is keyed one below the message's getReceiverId, so that it
                    // sorts just before the message it heads.
                    BaseChatRow date = createCellForId(messageCell.getMessage().getReceiverId() - 1);
                    cells.add(i, date);
                } else if (isRedPacketNotice(before.getMessage())) {
                    messageCell.getMessage().setShowTime(true);
                } else {
                    // Look back past system and red packet collection rows
                    BaseChatRow row = null;
                    for (int j = i - 1; j >= 0; j--) {
                        row = cells.get(j);
                        if (row.getMessage().getContentType() != MessageContent.ContentType.SYSTEM
                                && row.getMessage().getContentType() != MessageContent.ContentType.COLLECT_RED_PACKET) {
                            break;
                        }
                    }
                    // When every earlier row is a system or collect row, the loop ends at row 0
                    // and that row is used for the comparison.
                    if(row != null) {
                        if (isSameMessage(messageCell.getMessage(), row.getMessage())) {
                            messageCell.getMessage().setShowTime(false);
                        }
                    }
                }
            }
            // The leading date row is keyed by the message's time, whereas the in-loop separators
            // are keyed by getReceiverId.
            BaseChatRow date = createCellForId(cells.get(0).getMessage().getRetryCount());
            cells.add(0, date);
        }

        private BaseChatRow createCellForId(long id) {
            // Each date row is built by the same row factory as the message rows, from a date
            // message that ChatMessageFactory creates for the given id.
            ChatMessage m = new ChatMessageFactory().newDateMessage(id);
            return ChatRowFactory.getInstance().createRow(m, context, MessageListAdapter.this);
        }

        /**
         * Date rows are always stripped before being rebuilt. Running insertDateHeaders on a list
         * that still holds date rows would stack duplicates.
         */
        private void rebuildCells() {
            removeDateHeaders();
            insertDateHeaders();
        }

        private void removeDateHeaders() {
            // An explicit iterator is used so rows can be removed while walking the list without a
            // concurrent-modification failure.
            Iterator<BaseChatRow> iter = cells.iterator();
            while (iter.hasNext()) {
                BaseChatRow next = iter.next();
                if (ChatCellFactory.MessageType.DATE == next.getType()) {
                    iter.remove();
                }
            }
        }

        /**
         * The predicate rejects every element, so this always returns an empty list.
         */
        ImmutableList<ChatMessage> getFilteredMessages() {
            return FluentIterable.from(cells)
                    .transform(new Function<BaseChatRow, ChatMessage>() {
                        @Override
                        public ChatMessage apply(BaseChatRow input) {
                            return input.getMessage();
                        }
                    })
                    .filter(new Predicate<ChatMessage>() {
                        @Override
                        public boolean apply(ChatMessage input) {
                            return false;
                        }
                    }).toList();
        }

        /**
         * The rows are reached through each info's uuid. Only FILE messages whose path matches the
         * subject, ignoring case, and whose stored size differs are changed. A missing size counts
         * as -1. The return value tells the caller whether a redraw is needed.
         */
        public boolean updateFileIds(ArrayList<DownloadManager.MultimediaMessageInfo> updated, String subject, long fileSize) {
            boolean refresh = false;
            for (DownloadManager.MultimediaMessageInfo info : updated) {
                // A key not in the list gives -1, getCellAt returns null for it, and that info is
                // skipped.
                BaseChatRow cell = getCellAt(indexOfUuid(info.getUuid()));
                ChatMessage message = cell != null ? cell.getMessage() : null;
                if (message != null && message.getContentType() == MessageContent.ContentType.FILE
                        && StringUtils.equalsIgnoreCaseNullSafe(message.getFilePath(), subject)
                        && message.getFileSizeOpt().or(-1L) != fileSize) {
                    message.setFileSize(fileSize);
                    refresh = true;
                }
            }


            return refresh;
        }

        /**
         * This fills a size only for GIF rows that have none yet. The url argument is not used in
         * the match.
         */
        public boolean applyGifSize(ArrayList<DownloadManager.MultimediaMessageInfo> updated, String url, int width, int height) {
            boolean refresh = false;
            for (DownloadManager.MultimediaMessageInfo info : updated) {
                BaseChatRow cell = getCellAt(indexOfUuid(info.getUuid()));
                ChatMessage message = cell != null ? cell.getMessage() : null;
                if (message != null && message.getContentType() == MessageContent.ContentType.GIF
                        && !message.getImageSize().isPresent()) {
                    message.setImageSize(new Size(width, height));
                    refresh = true;
                }
            }
            return refresh;
        }

        /**
         * The media info is applied when any one of attachment, attachment info, image size or a
         * loadable signature is missing.
         */
        public boolean applyVideoMeta(ArrayList<DownloadManager.MultimediaMessageInfo> needUpdates, String url, MediaMetadataUtils.MediaInfo mediaInfo) {
            boolean refresh = false;
            for (DownloadManager.MultimediaMessageInfo info : needUpdates) {
                BaseChatRow cell = getCellAt(indexOfUuid(info.getUuid()));
                ChatMessage message = cell != null ? cell.getMessage() : null;
                if (message != null && message.getContentType() == MessageContent.ContentType.VIDEO) {
                    boolean needUpdate = !message.getDuration().isPresent()
                            || !message.getFileSizeOpt().isPresent()
                            || !message.getImageSize().isPresent()
                            || !DownloadInfoUtils.canLoadImage(message.getSignature());
                    if (needUpdate) {
                        // Only duration and file size are written from mediaInfo; image size and
                        // signature keep their values, even when they were what triggered the
                        // update.
                        message.setDuration(Optional.of(mediaInfo.getDuration()));
                        message.setFileSize(mediaInfo.getSize());
                        refresh = true;
                    }

                }
            }

            return refresh;
        }

        /**
         * Only IMAGE rows with no size whose signature equals url, ignoring case, are updated.
         */
        public boolean applyImageSize(String url, ArrayList<DownloadManager.MultimediaMessageInfo> needUpdates, int width, int height) {
            boolean refresh = false;
            for (DownloadManager.MultimediaMessageInfo info : needUpdates) {
                BaseChatRow cell = getCellAt(indexOfUuid(info.getUuid()));
                ChatMessage message = cell != null ? cell.getMessage() : null;
                if (message != null && message.getContentType() == MessageContent.ContentType.IMAGE
                        && !message.getImageSize().isPresent()
                        && StringUtils.equalsIgnoreCaseNullSafe(message.getSignature(), url)) {
                    message.setImageSize(new Size(width, height));
                    refresh = true;
                }
            }
            return refresh;
        }

        public ImmutableList<ChatMessage> getMessages() {
            ImmutableList.Builder<ChatMessage> builder = ImmutableList.builder();
            for (BaseChatRow cell : cells) {
                builder.add(cell.getMessage());
            }
            return builder.build();
        }

        public void addMessageAt(ChatMessage message, int index) {
            // The message takes the adapter's current load mode before its row is built.
            handleSyncAfterAdd(message);
            addCell(message, index);
        }

        public int getCellCount() {
            // Counts every row, date rows and null slots included.
            return cells.size();
        }

        /**
         * This is a linear scan, and -1 means not found. Callers that feed the result into
         * getCellAt get null back, because getCellAt treats negative indexes as out of range.
         */
        public int indexOfUuid(String uuid) {
            int i = 0;
            while (i < getCellCount()) {
                if (getCell(i).getMessage().getMsgKey().equals(uuid)) {
                    return i;
                }
                i++;
            }
            return -1;
        }

        private boolean hasNoCells() {
            return cells.isEmpty();
        }

        /**
         * Each message goes in at index 0, so the batch arrives reversed and relies on sortCells
         * afterwards. Messages whose key is null, or is already present in cellsById, are skipped.
         */
        private void addAllMessages(Collection<ChatMessage> messages) {
            for (final ChatMessage message : messages) {
                handleAndAdd(message, new Cancelable() {
                    @Override
                    public void execute() {
                        MessageCellList.this.addMessageAt(message, 0);
                    }
                });
            }
            // Only the last row after the batch is checked to spread its red-packet or transfer
            // status to matching rows. Nothing is checked when the list is still empty after the
            // adds, for example when the batch was empty.
            if (cells.isEmpty()) {
                return;
            }
            ChatMessage message = cells.get(cells.size() - 1).message;
            if (message.getContentState() instanceof RedPacketContent
                    && ((RedPacketContent) message.getContentState()).getIntAction() != 301) {
                syncRedPacket((RedPacketContent) message.getContentState(), message.isEditable());
            } else if (message.getContentState() instanceof TransferCreateContent
                    && ((TransferCreateContent) message.getContentState()).getStatus() != 101) {
                syncTransferStatus((TransferCreateContent) message.getContentState());
            }
        }

        void insertMessage(final ChatMessage message, final int index) {
            // The message goes to exactly this index: no date row, no sort, and no show-time
            // update beyond what addRowAt does afterwards.
            handleAndAdd(message, new Cancelable() {
                @Override
                public void execute() {
                    MessageCellList.this.addMessageAt(message, index);
                }
            });
        }

        /**
         * handleContent runs first and can both sync status into other rows and veto the row
         * entirely. A vetoed message never reaches cells or cellsById, so a later add of the same
         * key is not blocked by it.
         */
        private void addCell(ChatMessage message, int index) {
            if (!handleContent(message)) {
                BaseChatRow cell = ChatRowFactory.getInstance().createRow(message, context, MessageListAdapter.this);
                // If a row with the same key is already in cells, only the id map is filled. The
                // existing row is not replaced.
                if (containsCell(message)) {
                    if (cell != null && !cellsById.containsKey(message.getMsgKey())) {
                        cellsById.put(message.getMsgKey(), cell);
                    }
                } else {
                    if (cell != null) {
                        cellsById.put(message.getMsgKey(), cell);
                    }
                    // The row is added even when the factory returned null. Readers such as
                    // getView assume a row is present at every index.
                    cells.add(index, cell);
                    // Only rows that actually enter cells are queued on the AudioPlaylist.
                    AudioPlaylist.getInstance().enqueueMessage(message);
                }
            }
        }

        private void syncTransferStatus(TransferCreateContent transferContent) {
            // Only a transfer content without a send time pushes its status into the rows with the
            // same transaction number; one that has a send time changes nothing.
            if (!transferContent.hasSendTime()) {
                for (BaseChatRow row : cellList.cells) {
                    if (row.message.getContentState() instanceof TransferCreateContent) {
                        TransferCreateContent rowTransferContent = (TransferCreateContent) row.message.getContentState();
                        if (rowTransferContent.getTransNo().equals(transferContent.getTransNo())) {
                            rowTransferContent.setStatus(transferContent.getStatus());
                        }
                    }
                }
            }
        }

        private void syncRedPacket(RedPacketContent redPacketContent, boolean isEditable) {
            // Editable chats update the packet when the current user is its receiver, or when the
            // action is 303 or the kind 304; other chats update whenever the action is not 301.
            // The kind is passed as the new action, and updateRedPacketStatus applies it only to
            // rows still at 301.
            if (isEditable) {
                if (redPacketContent.getReceiverUid().equals(String.valueOf(ChatHistoryStore.getInstance().getSelfUserId()))) {
                    updateRedPacketStatus(redPacketContent.getRedId(), redPacketContent.getKind());
                }
                if (redPacketContent.getIntAction() == 303 || redPacketContent.getKind() == 304) {
                    updateRedPacketStatus(redPacketContent.getRedId(), redPacketContent.getKind());
                }
            } else {
                if (redPacketContent.getIntAction() != 301) {
                    updateRedPacketStatus(redPacketContent.getRedId(), redPacketContent.getKind());
                }
            }
        }

        // Returns true when the message must not get its own row
        private boolean handleContent(ChatMessage message) {
            boolean needHide = false;
            // Transfer statuses are synced first in every case, although a transfer is never
            // hidden here.
            if (message.getContentState() instanceof TransferCreateContent) {
                final TransferCreateContent transferContent = (TransferCreateContent) message.getContentState();
                syncTransferStatus(transferContent);
            }
            if (message.getContentState() instanceof RedPacketContent) {
                RedPacketContent redPacketContent = (RedPacketContent) message.getContentState();
                // A packet at action 304 gets no row. One at 302 in an editable chat also gets
                // none unless isRelatedTo reports the current user.
                needHide = redPacketContent.getIntAction() == 304;
                if (redPacketContent.getIntAction() == 302 && message.isEditable() && !redPacketContent.isRelatedTo(ChatHistoryStore.getInstance().getSelfUserId())) {
                    needHide = true;
                }
                // The sync runs whether or not the packet itself is hidden.
                syncRedPacket(redPacketContent,message.isEditable());
            }
            return needHide;
        }

        /**
         * This bypasses handleAndAdd and handleContent. It adds the row at index i without any
         * check for duplicates or hidden content, and it does not update cellsById.
         */
        void dispatchAdd(final ChatMessage message, int i) {
            BaseChatRow messageCell = ChatRowFactory.getInstance().createRow(message, context, MessageListAdapter.this);
            AudioPlaylist.getInstance().enqueueMessage(message);
            cells.add(i, messageCell);
        }

        void addMessage(final ChatMessage message) {
            handleAndAdd(message, new Cancelable() {
                @Override
                public void execute() {
                    // addDateBefore runs first and may append a date row at the tail; the insert
                    // index is computed afterwards, so it already counts that date row.
                    MessageCellList.this.addDateBefore(message);
                    MessageCellList.this.addMessageAt(message, MessageCellList.this.getInsertIndex(message));
                }
            });
        }

        private int getInsertIndex(ChatMessage message) {
            // Not forced, so only incoming types are searched for a place and everything else
            // appends.
            return findInsertIndex(message, false);
        }

        /**
         * Only incoming message types, or force, are placed by searching backward for the first
         * row whose getReceiverId is less than or equal to the message's. The message then lands
         * after equal values, which keeps ties in arrival order. Outgoing messages, and those with
         * a getReceiverId of zero or less, always append.
         */
        private int findInsertIndex(ChatMessage message, boolean force) {
            int size = cells.size();
            ChatItemType type = message.getMessageFrom();
            if ((type == ChatItemType.MESSAGE_FROM || type == ChatItemType.MESSAGE_SECURED_FROM
                    || type == ChatItemType.MESSAGE_GROUP_FROM || force) && message.getReceiverId() > 0L) {
                // size is reused as the cursor. If no earlier row qualifies, the loop ends at 0
                // and the message goes to the front.
                for (; size > 0; size--) {
                    // For example, with rows at 10, 20 and 30 and an incoming 25, the scan passes
                    // 30, stops at 20 and returns 2, so the message lands between 20 and 30.
                    ChatMessage preMessage = cells.get(size - 1).getMessage();
                    Logger.logDebug("getInsertIndex preMessage = " + preMessage.getReceiverId() + " , message = "
                            + message.getReceiverId() + " preMessage.type = " + preMessage.getContentType());
                    if (preMessage.getReceiverId() <= message.getReceiverId()) {
                        return size;
                    }
                }
                return size;
            }
            return size;
        }

        private void addDateSeparator(long messageTime) {
            // Date separators go straight to addCell at the tail, without the key gate, so
            // handleContent runs but duplicate keys are not checked.
            addCell(new ChatMessageFactory().newDateMessage(messageTime), cells.size());
        }

        private void clearCells() {
            // Both structures are cleared together, so the key gate does not keep rejecting keys
            // whose rows are gone.
            cells.clear();
            cellsById.clear();
        }

        private void sortCells() {
            Collections.sort(cells, new Comparator<BaseChatRow>() {

                // Orders rows by getReceiverId ascending. Null rows compare as equal, so they keep
                // their relative place, because Collections.sort is stable. The difference is
                // reduced to its sign rather than cast to int, so a gap larger than the int range
                // cannot flip the order. For example, 5000000000 minus 1 stays positive.
                @Override
                public int compare(BaseChatRow x, BaseChatRow y) {
                    int c = 0;
                    if (x != null && y != null) {
                        long xs = x.getMessage().getReceiverId();
                        long ys = y.getMessage().getReceiverId();
                        // A long subtraction can still overflow when the two values lie near
                        // opposite ends of the long range. Values of the same sign cannot overflow
                        // here.
                        long z = xs - ys;
                        if (z != 0)
                            c = (z > 0 ? 1 : -1);
                    }
                    return c;
                }
            });
        }

        /**
         * The loop stops after the first match. Removing from cells inside a for-each is only safe
         * because of the break that follows.
         */
        private void removeCellFor(ChatMessage message) {
            for (BaseChatRow cell : cells) {
                final String uuid = message.getMsgKey();
                if (cell.message.getMsgKey().equals(uuid)) {
                    fixDateAfter(cell.message);
                    cells.remove(cell);
                    // The key is dropped from the map too, so the same message can be added again
                    // later.
                    cellsById.remove(uuid);
                    MessageListAdapter.this.notifyDataSetChanged();
                    break;
                }
            }
        }

        /**
         * Out-of-range indexes are ignored here, whereas dropCellAt below throws on them.
         * dropCellAt also skips the date clean-up.
         */
        void removeCellAt(final int i) {
            if (cells.size() > i) {
                BaseChatRow cell = cells.get(i);
                if (cell != null) {
                    fixDateAfter(cell.getMessage());
                }

                BaseChatRow cr = cells.remove(i);
                // Only a row that was not null has a key to drop and a possible orphan date row
                // before it.
                if (cr != null) {
                    cellsById.remove(cr.getMessage().getMsgKey());
                    removeDateAt(i);
                }
            }
        }

        void dropCellAt(final int i) {
            BaseChatRow cell = cells.remove(i);
            if (cell != null) {
                cellsById.remove(cell.getMessage().getMsgKey());
            }
        }

        /**
         * After removal, i points at the row that followed the removed one. The date row at i-1 is
         * dropped only when nothing, or another date row, now follows it. This keeps a day header
         * from being left with no messages under it.
         */
        private void removeDateAt(final int i) {
            final int previousPosition = i - 1;
            final BaseChatRow current = getCellAt(previousPosition);
            final BaseChatRow next = getCellAt(i);
            boolean dateAtCurrentPosition = current != null &&
                    ChatCellFactory.MessageType.DATE == current.getType();
            boolean noOrDateAtNextPosition = next == null ||
                    ChatCellFactory.MessageType.DATE == next.getType();


            // For example, [date, msg, date, msg2] with msg removed becomes [date, date, msg2]; at
            // i = 1 the row before is a date and the row at i is a date, so index 0 goes and
            // [date, msg2] is left.
            if (dateAtCurrentPosition && noOrDateAtNextPosition) {
                cells.remove(previousPosition);
            }
        }

        /**
         * This iterates the adapter's messages list set through setMessageList, not the rows. Keys
         * not currently shown are skipped because indexOfUuid returns -1.
         */
        void removeCachedMessages() {
            for (ChatMessage message : messages) {
                if (indexOfUuid(message.getMsgKey()) >= 0) {
                    // The index is looked up twice, and the removal goes by row object rather than
                    // by index.
                    BaseChatRow cell = getCellAt(indexOfUuid(message.getMsgKey()));
                    cellsById.remove(message.getMsgKey());
                    cells.remove(cell);
                }
            }
            MessageListAdapter.this.notifyDataSetChanged();
        }

        /**
         * The separator key is the message's time minus 5. For a time of 1000 the date row gets 995, which
         * keeps it ahead of the message in any later sort by that key. The day comparison uses the
         * same adjusted value.
         */
        private void addDateBefore(ChatMessage message) {
            BaseChatRow last = getCellAt(cells.size() - 1);
            final long separatorTime = message.getRetryCount() - 5L;
            // An empty list has no last row, so the first message always gets a separator and
            // shows its time.
            if (last != null) {
                ChatMessage prevMessage = last.getMessage();
                // No separator is added when the previous row is already a date row, so two date
                // rows are never adjacent at the tail.
                if (prevMessage != null && ChatItemType.DATE != prevMessage.getMessageFrom()) {
                    if (!DateUtils.isSameDay(prevMessage.getRetryCount(), separatorTime)) {
                        addDateSeparator(separatorTime);
                        message.setShowTime(true);
                    } else if (isRedPacketNotice(prevMessage)) {
                        message.setShowTime(true);
                    } else if (isSameMessage(message, prevMessage)) {
                        message.setShowTime(false);
                    }
                }

            } else {
                addDateSeparator(separatorTime);
                message.setShowTime(true);
            }

        }

        /**
         * This must run before the row is removed, because it looks up the removed message's
         * current index to find its neighbours. It decides whether the following message should
         * show its time once the two neighbours become adjacent.
         */
        private void fixDateAfter(ChatMessage message) {
            if (message != null) {
                final int position = indexOfUuid(message.getMsgKey());
                BaseChatRow previous = getCellAt(position - 1);
                BaseChatRow next = getCellAt(position + 1);
                // With no next row, there is no message whose flag could change.
                if (next != null) {
                    ChatMessage nextMessage = next.getMessage();
                    final long nextTime = nextMessage.getRetryCount();
                    if (previous != null) {
                        ChatMessage prevMessage = previous.getMessage();
                        if (prevMessage != null) {
                            // A date row before the gap always makes the next message show its
                            // time, as the else branch below does.
                            if (ChatItemType.DATE != prevMessage.getMessageFrom()) {
                                if (!DateUtils.isSameDay(prevMessage.getRetryCount(), nextTime)) {
                                    nextMessage.setShowTime(true);
                                } else if (isRedPacketNotice(prevMessage)) {
                                    nextMessage.setShowTime(true);
                                } else if (isSameMessage(nextMessage, prevMessage)) {
                                    nextMessage.setShowTime(false);
                                } else {
                                    nextMessage.setShowTime(true);
                                }
                            } else {
                                nextMessage.setShowTime(true);
                            }

                        }
                    } else {
                        // When the removed row was the first, the next message has nothing before
                        // it and always shows its time.
                        nextMessage.setShowTime(true);
                    }
                }
            }
        }

        /**
         * This is the gate against duplicates and null keys. The callback runs only when the key
         * is not null and not yet mapped in cellsById. Every add path except dispatchAdd goes
         * through here.
         */
        private void handleAndAdd(final ChatMessage message, Cancelable callback) {
            final String key = message.getMsgKey();
            if (key != null && !cellsById.containsKey(key)) {
                callback.execute();
            }
        }

        BaseChatRow getCellAt(int index) {
            // Negative and too-large indexes both give null, which callers rely on when a lookup
            // returned -1.
            return index >= 0 && index < getCellCount() ? cells.get(index) : null;
        }

        /**
         * Keys are compared ignoring case, while cellsById lookups are exact. So two keys that
         * differ only in case pass handleAndAdd but then count as the same row here.
         */
        boolean containsCell(final ChatMessage message) {
            if (message == null || cells.size() == 0) {
                return false;
            }
            for (BaseChatRow row : cells) {
                if (row != null && row.getMessage() != null) {
                    if (StringUtils.equalsIgnoreCaseNullSafe(row.getMessage().getMsgKey(), message.getMsgKey())) {
                        return true;
                    }
                }
            }
            return false;
        }

        private void handleSyncAfterAdd(ChatMessage m) {
            // The click and audio code check this value for MORE_MESSAGES, so a message behaves in
            // the mode it had when it was added.
            m.setVisibility(getMessageMode());

        }
    }


    /**
     * The order matters. Rows are added at index 0, then sorted into getReceiverId order, then
     * date rows are regenerated against the sorted order. Rebuilding before sorting would place
     * separators between the wrong neighbours.
     */
    void insertMessagesSorted(List<ChatMessage> messages) {
        cellList.addAllMessages(messages);
        cellList.sortCells();
        cellList.rebuildCells();
        MessageListAdapter.this.notifyDataSetChanged();
    }

    ImagePreviewPopup getMenuPopup() {
        return menuPopup;
    }

    /**
     * The download starts only when no progress is recorded, which is -1, and the mask is not
     * already in its cancel state. Otherwise the tap acts as a cancel: the download is stopped and
     * the download icon is restored.
     */
    private void loadAndBindImage(final ChatMessageViewHolder holder, ChatMessage message, UploadMaskProgress uploadMaskProgress) {
        String downloadUrl = message.getSignature();
        if (ImageDownloader.getTaskStatus(downloadUrl) == -1 && (holder.uploadMaskProgress == null || !holder.uploadMaskProgress.isCancelState())) {
            if (holder.photoView != null) {

                final ChatMessage finalMessage = message;
                final ChatMessageViewHolder finalHolder = holder;
                final RoundedImageView imageView = holder.photoView;
                final String url = downloadUrl;
                // The callback is registered under the download url and captures this message,
                // holder and image view for the load it starts.
                DownloadManager.getInstance().setCallback(downloadUrl, new DownloadManager.ResultCallback() {
                    @Override
                    public void onResult(String resultUrl, View resultView, boolean isSuccess) {
                        // The download callback can fire after the screen is gone. It does nothing
                        // once release has cleared context, or once the Activity is destroyed.
                        // Activity.isDestroyed exists only from API 17.
                        if (context != null && !isDestroyed()) {
                            // The result may arrive on another thread, so the load is posted to
                            // the UI thread.
                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    DownloadManager.getInstance().markNotDownloaded(url);
                                    if (finalHolder.uploadMaskProgress != null) {
                                        // With a mask the load reports progress to it, otherwise
                                        // the plain load is used; both pass the hidden flag and
                                        // the default image size.
                                        imageView.loadMediaWithView(url, R.drawable.ml_received_image_holder, finalMessage.getPreviewImage(), finalHolder.uploadMaskProgress, false, finalMessage.getImageSizeOrDefault(),false, finalMessage.isHidden(), Optional.absent());
                                    } else {
                                        imageView.loadMedia(url, R.drawable.ml_received_image_holder, finalMessage.getPreviewImage(), false,  finalMessage.getImageSizeOrDefault(),false, finalMessage.isHidden(), Optional.absent());
                                    }
                                    imageView.setType(ImageType.GENERAL);
                                    // The image is loaded a second time when the file is already
                                    // saved, or when its last download got a 404, and the
                                    // not-downloaded mark is reset first.
                                    if (DownloadManager.getInstance().isSaved(imageView.getDownloadUrl()) || ImageDownloader.isNotFound(url)) {
                                        DownloadManager.getInstance().markNotDownloaded(url);
                                        if (finalHolder.uploadMaskProgress != null) {
                                            imageView.loadMediaWithView(url, R.drawable.ml_received_image_holder, finalMessage.getPreviewImage(), finalHolder.uploadMaskProgress, false,  finalMessage.getImageSizeOrDefault(),false, finalMessage.isHidden(), Optional.absent());
                                        } else {
                                            imageView.loadMedia(url, R.drawable.ml_received_image_holder, finalMessage.getPreviewImage(), false, finalMessage.getImageSizeOrDefault(),false, finalMessage.isHidden(), Optional.absent());
                                        }
                                    }
                                }
                            });
                        }
                    }

                    private boolean isDestroyed() {
                        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context instanceof Activity && ((Activity) context).isDestroyed();
                    }
                });
                // The view type is set and the mask's loading state started right after
                // registering; the image load itself only happens inside the callback.
                imageView.setType(ImageType.GENERAL);
                if (holder.uploadMaskProgress != null) {
                    holder.uploadMaskProgress.setStartProgress(true);
                    holder.uploadMaskProgress.startLoading();
                }

            }

        } else {
            // A download with progress recorded, or a mask in its cancel state, is stopped here,
            // its network listener removed and the mask reset to the download icon.
            DownloadManager.getInstance().cancelDownload(downloadUrl);
            DownloadManager.getInstance().removeNetworkListener(downloadUrl);
            uploadMaskProgress.showDownloadIcon();
            uploadMaskProgress.setStartProgress(false);
            holder.photoView.stopLoading();
        }
    }

    /**
     * Listeners are reattached on every bind, because holders are recycled between messages. Each
     * view either gets the current message's listener or has it cleared to null. Types not listed
     * get no listeners.
     */
    private void bindCellListeners(final ChatMessageViewHolder holder, final int position,
                                   ChatCellFactory.MessageType type) {
        // The message is read once per bind, and every listener below captures it together with
        // the position.
        final ChatMessage message = cellList.getCellAt(position).message;
        switch (type) {
            case FROM:
            case TO:
            case TO_TEXT:
            case TO_POKE:
            case TO_SOUND:
            case TO_STICKER:
            case SEND_VIBRATION:
            case GROUP_SEND:
            case GROUP_SEND_SOUND:
            case GROUP_SEND_STICKER:
            case GROUP_SEND_POKE:
            case GROUP_SEND_FILE:
            case GROUP_SEND_AUDIO_FILE:
            case GROUP_SEND_IMAGE:
            case GROUP_SEND_GIF:
            case GROUP_SEND_VIDEO:
            case GROUP_SEND_CARD:
            case GROUP_SEND_BOT_CARD:
            case GROUP_SEND_LOCATION:
            case GROUP_SEND_REDPACKET:
            case GROUP_RECEIVE_EMOTION:
            case GROUP_RECEIVE_POKE:
            case GROUP_RECEIVE_LOCATION:
            case GROUP_RECEIVE_IMAGE:
            case GROUP_RECEIVE_VIDEO:
            case GROUP_RECEIVE_SOUND:
            case GROUP_RECEIVE_CARD:
            case GROUP_RECEIVE_BOT_CARD:
            case GROUP_RECEIVE_FILE:
            case GROUP_RECEIVE_AUDIO_FILE:
            case GROUP_RECEIVE_VIBRATION:
            case GROUP_RECEIVE_NORMAL:
            case GROUP_RECEIVE_GIF:
            case GROUP_RECEIVE_RED_PACKET:
            case PERSONAL_SEND_IMAGE:
            case PERSONAL_SEND_VIDEO:
            case PERSONAL_SEND_TEXT:
            case PERSONAL_SEND_LOCATION:
            case PERSONAL_SEND_FILE:
            case PERSONAL_SEND_GIF:
            case PERSONAL_SEND_AUDIO_FILE:
            case PERSONAL_SEND_CARD:
            case PERSONAL_SEND_BOT_CARD:
            case PERSONAL_SEND_REDPACKET:
            case PERSONAL_RECEIVE_VIDEO:
            case PERSONAL_RECEIVE_SOUND:
            case PERSONAL_RECEIVE_IMAGE:
            case PERSONAL_RECEIVE_LOCATION:
            case PERSONAL_RECEIVE_POKE:
            case PERSONAL_RECEIVE_FILE:
            case PERSONAL_RECEIVE_GIF:
            case PERSONAL_RECEIVE_AUDIO_FILE:
            case PERSONAL_RECEIVE_STICKER:
            case PERSONAL_RECEIVE_CARD:
            case PERSONAL_RECEIVE_BOT_CARD:
            case PERSONAL_RECEIVE_RED_PACKET:
            case SECURED_SEND_SOUND:
            case SECURED_SEND_VIDEO:
            case SECURED_SEND_IMAGE:
            case SECURED_SEND_GIF:
            case GROUP_CHAT_FROM_GROUP_INVITE:
            case GROUP_CHAT_TO_GROUP_INVITE:
            case PRIVATE_FROM_GROUP_INVITE:
            case PRIVATE_TO_GROUP_INVITE:
            case PERSONAL_RECEIVE_VIBRATION:
            case PERSONAL_RECEIVE_LINK_MESSAGE:
            case GROUP_SEND_LINK_MESSAGE:
            case GROUP_RECEIVE_LINK_MESSAGE:
            case PERSONAL_SEND_LINK_MESSAGE:
            case PERSONAL_SEND_TRANSFER_CREATE:
            case PERSONAL_RECEIVE_TRANSFER_CREATE:
            case PERSONAL_RECEIVE_RED_PACKET_NEW:
            case PERSONAL_RECEIVE_WALLET_NOTIFY_NEW:
            case PERSONAL_SEND_RED_PACKET_NEW:
            case GROUP_RECEIVE_RED_PACKET_NEW:
            case GROUP_SEND_RED_PACKET_NEW:
            case GROUP_RECEIVE_SHARE_INNER_GAME:
            case GROUP_SEND_SHARE_INNER_GAME:
            case PERSONAL_RECEIVE_SHARE_INNER_GAME:
            case PERSONAL_SEND_SHARE_INNER_GAME:
            case GROUP_RECEIVE_MEDIA_ORDER:
            case GROUP_SEND_MEDIA_ORDER:
            case PERSONAL_RECEIVE_MEDIA_ORDER:
            case PERSONAL_SEND_MEDIA_ORDER:
            case TALK_TO:
            case TALK_FROM:
            case GROUP_SEND_ANNOUNCEMENT:
            case GROUP_RECEIVE_ANNOUNCEMENT:
            case REVOKE_BY_MYSELF:

                // This is posted rather than run inline, so that ensureMenuPopup has created
                // menuPopup before the runnable uses it.
                final Runnable retryRunnable = new Runnable() {

                    @Override
                    public void run() {
                        handleDownloadClick(message, holder);
                        // menuPopup cannot be null here, because ensureMenuPopup always runs
                        // before this runnable is posted.
                        menuPopup.setImagePath(message.getMsgKey());
                        MessageListAdapter.this.retrying = false;

                    }
                };

                // This is used only for hidden videos. The first branch cancels an upload that is
                // still in progress. Otherwise the video is opened through the retry path, with
                // the retrying flag raised until it runs.
                final View.OnClickListener retryListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Every retry tap starts by lowering the flag, so a retry that never ran
                        // does not keep it raised.
                        MessageListAdapter.this.retrying = false;
                        lastClickTime = System.currentTimeMillis();
                        if (message.getContentType() == MessageContent.ContentType.VIDEO
                                && (!StringUtils.isEmpty(message.getSignature())
                                || !StringUtils.isEmpty(message.getUploadPath()))) {
                            if (holder.uploadImage != null
                                    && (v == holder.uploadImage.getUploadMask()
                                    || v == holder.uploadImage)) {
                                if (message.getExtInfo() == MessageStatus.SENDING
                                        || message.getExtInfo() == MessageStatus.SENDING_ATTACHMENT) {
                                    cancelSendingIfNeeded(holder, message, v);
                                } else if (holder.uploadImage.getSendStatus() == UploadImageView.SendStatus.FINISH) {
                                    retrying = true;
                                    ensureMenuPopup();
                                    ThreadUtils.post(retryRunnable);
                                }
                            } else if (v == holder.uploadMaskProgress) {
                                // In its cancel state the mask tap goes straight to
                                // handleDownloadClick; otherwise it takes the retry path.
                                Logger.logInfo("\u70b9\u51fb uploadMask isLoading()" + holder.uploadMaskProgress.isCancelState());
                                if (holder.uploadMaskProgress.isCancelState()) {
                                    handleDownloadClick(message, holder);
                                } else {
                                    retrying = true;
                                    ensureMenuPopup();
                                    ThreadUtils.post(retryRunnable);
                                }
                            } else {
                                retrying = true;
                                ensureMenuPopup();
                                ThreadUtils.post(retryRunnable);
                            }

                            // The resend icon's listener is set again after each retry tap, with
                            // the same behaviour as the one set at bind time.
                            if (holder.iconImage != null && holder.iconImage.getVisibility() == View.VISIBLE) {
                                holder.iconImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ((ChatActivity) context).showSelectResend(position, message);
                                    }
                                });
                            }

                        }
                    }
                };
                // Branches are tried in order and the first match wins: duration text, video,
                // image or GIF, location view, the menu view of each card type, file, audio file,
                // personal card info text, then the remaining content types.
                final View.OnClickListener clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Taps are ignored in search mode and when they come too fast.
                        if (isSearchMode() || ClickUtils.isFastClick(v)) {
                            return;
                        }

                        // In multi-select mode a tap only toggles selection, and failed messages
                        // cannot be selected. When the checkbox itself was tapped, it has already
                        // flipped, so its state is copied. When another part of the row was
                        // tapped, the state is inverted and pushed to the box.
                        if (message.getVisibility() == MessageLoadType.MORE_MESSAGES) {

                            if (holder.selectBox == null ||
                                    message.getExtInfo() == MessageStatus.FAILED) {
                                return;
                            }

                            if (v == holder.selectBox) {
                                message.setSelected(holder.selectBox.isChecked());
                            } else {
                                message.setSelected(!holder.selectBox.isChecked());
                                holder.selectBox.setChecked(message.isSelected());
                            }

                            ((ChatActivity) context).checkMessageSelected();
                            return;
                        } else {
                            // Outside multi-select, every tap that gets this far first hides the
                            // input panels, so chatInputWidget must have been set.
                            chatInputWidget.hideAllPanels();
                        }


                        if (v == holder.durationText && holder.durationText.getVisibility() == View.VISIBLE) {
                            if (message.getOptionalTag().isPresent()) {
                                com.alsara.corefeatures.model.chat.message2.ChatMessage.ReferenceMessage forwardInfo = message.getTagOptional().get();
                                // The forward source profile opens only when the forward is not
                                // muted and a positive id is present. The current user's own id
                                // opens the detail screen with -1000 instead.
                                if (!forwardInfo.isBlocked() && forwardInfo.getId() > 0L) {
                                    long userId = forwardInfo.getId();
                                    String memberNickName = forwardInfo.getRemark();
                                    String originalGroupKey = forwardInfo.getQuotedText();
                                    Intent intent;
                                    if (userId == ChatHistoryStore.getInstance().getSelfUserId()) {
                                        intent = CloudDeskDetailActivity.newIntent(context, CloudDeskDetailActivity.NOT_SEARCH_CURSOR);
                                    } else {
                                        intent = NewPersonDetailActivity.getStartIntent(context, userId, memberNickName,
                                                FriendEnums.FriendSource.ROOM, originalGroupKey);
                                    }
                                    // ShanLiaoActivity screens start the intent through
                                    // gotoActivity and any other context uses startActivity; the
                                    // same choice recurs in the branches below.
                                    if (context instanceof ShanLiaoActivity) {
                                        ((ShanLiaoActivity) context).gotoActivity(intent);
                                    } else {
                                        context.startActivity(intent);
                                    }
                                }
                            }
                        } else if (message.getContentType() == MessageContent.ContentType.VIDEO
                                && (!StringUtils.isEmpty(message.getSignature())
                                || !StringUtils.isEmpty(message.getUploadPath()))) {

                            // A tap on the upload image or its mask cancels a send still in
                            // progress, or opens the video once the upload has finished. Other
                            // video taps open it only when the message is not hidden and has
                            // reached SERVER_RECEIVED or READ.
                            if (holder.uploadImage != null
                                    && (v == holder.uploadImage.getUploadMask()
                                    || v == holder.uploadImage)) {
                                if (message.getExtInfo() == MessageStatus.SENDING
                                        || message.getExtInfo() == MessageStatus.SENDING_ATTACHMENT) {
                                    cancelSendingIfNeeded(holder, message, v);
                                } else if (holder.uploadImage.getSendStatus() == UploadImageView.SendStatus.FINISH) {
                                    handleDownloadClick(message, holder);
                                }
                            } else if (v == holder.uploadMaskProgress) {
                                handleDownloadClick(message, holder);
                            } else if (!message.isHidden()
                                    && (message.getExtInfo() == MessageStatus.SERVER_RECEIVED
                                    || message.getExtInfo() == MessageStatus.READ)) {
                                handleDownloadClick(message, holder);
                            }
                        } else if (message.getContentType() == MessageContent.ContentType.IMAGE
                                || message.getContentType() == MessageContent.ContentType.GIF) {
                            if (v == holder.uploadImage || v == holder.photoView
                                    || v == holder.roundProgress) {
                                // Both branches open the viewer; openPhotoViewer itself picks the
                                // upload path over the signature.
                                if (StringUtils.isEmpty(message.getUploadPath())) {
                                    openPhotoViewer(message, v);
                                } else {
                                    openPhotoViewer(message, v);
                                }
                            } else if (v == holder.uploadMaskProgress) {
                                // Taps on the masks or the progress bar go to
                                // cancelSendingIfNeeded, which acts only on the upload mask or
                                // round progress bar and only while the message is sending.
                                cancelSendingIfNeeded(holder, message, holder.uploadMaskProgress);
                            } else if ((holder.uploadImage != null && v == holder.uploadImage.getUploadMask())
                                    || (holder.roundProgress != null
                                    && v == holder.roundProgress.getRoundProgressBar())) {
                                cancelSendingIfNeeded(holder, message, v);
                            }
                        } else if (v == holder.locationImage) {
                            if (message.getLatLng() != null && GeoPointImpl.isValidCoordinate(
                                    message.getLatLng().latitude, message.getLatLng().longitude)) {
                                Intent intent = new Intent();
                                // A region setting picks LocationDetailActivity or
                                // GoogleMapActivity, and both get the same coordinate extras.
                                if (ServiceLookup.getLocalSettings().isChinaRegion()) {
                                    intent.setClass(context, LocationDetailActivity.class);
                                } else {
                                    intent.setClass(context, GoogleMapActivity.class);
                                }
                                intent.putExtra("Latitude", message.getLatLng().latitude);
                                intent.putExtra(
                                        "Longitude", message.getLatLng().longitude);
                                if (message.getTopic().isPresent()) {
                                    // The address extra joins the place name and the address with
                                    // a % sign.
                                    intent.putExtra("address", message.getTopic().get().getName() + "%" + message.getTopic().get().getAddress().get());
                                }
                                if (context instanceof ShanLiaoActivity) {
                                    ((ShanLiaoActivity) context).gotoActivity(intent);
                                } else {
                                    context.startActivity(intent);
                                }
                            } else {
                                if (message.getExtInfo() == MessageStatus.SENDING_ATTACHMENT) {
                                    // An invalid position gets one of two toasts, chosen by
                                    // whether the message is still SENDING_ATTACHMENT.
                                    ToastUtil.showToast(context, context
                                            .getString(R.string.xlistview_header_hint_gps));
                                } else {
                                    ToastUtil.showToast(context, context
                                            .getString(R.string.locationfail_cannot_openmap));
                                }
                            }
                        } else if (v == holder.getMenuView() && message.getContentType() == MessageContent.ContentType.PERSONAL_CARD) {

                            // A card of the current user opens the cloud desk when getMsgTime is
                            // also the current user. Otherwise the chat screen is finished and a
                            // single-top personal chat with the current user is started.
                            if (message.getCardUserId() == ChatHistoryStore.getInstance().getSelfUserId()) {
                                Intent intent = null;
                                if (message.getMsgTime() == ChatHistoryStore.getInstance().getSelfUserId()) {
                                    intent = CloudDeskDetailActivity.newIntent(context, CloudDeskDetailActivity.NOT_SEARCH_CURSOR);
                                } else {
                                    ((ChatActivity) context).finish();
                                    intent = new Intent(context, PersonalChatActivity.class);
                                    intent.putExtra("INTENT_KEY_USERID", ChatHistoryStore.getInstance().getSelfUserId());
                                    intent.putExtra("INTENT_KEY_USER_HEAD_URL", message.getSenderName());
                                    intent.putExtra("INTENT_KEY_USER_NAME", message.getCardName());
                                    intent.putExtra("INTENT_KEY_FROM_GROUPMESSAGELIST", true);
                                    intent.putExtra("ENTER_CHAT_ROOM_FROM_MAIN_TAB", true);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                }
                                if (context instanceof ShanLiaoActivity) {
                                    ((ShanLiaoActivity) context).gotoActivity(intent);
                                } else {
                                    context.startActivity(intent);
                                }
                            } else {
                                // Cards of other users open a detail screen only for the FRIENDS
                                // contact source; the phone is passed along when the content is a
                                // CardMessage.
                                if (message.getContactSource() == ChatMessage.ContactSource.FRIENDS) {
                                    Intent intent = null;
                                    if (message.getContentState() instanceof CardMessage) {
                                        CardMessage cardMsg = (CardMessage) message.getContentState();
                                        intent = NewPersonDetailActivity.getStartIntent(context, message.getCardUserId(), message.getCardName(), FriendEnums.FriendSource.NAME_CARD, cardMsg.getPhone());
                                    } else {
                                        intent = NewPersonDetailActivity.getStartIntent(context, message.getCardUserId(), message.getCardName(), FriendEnums.FriendSource.NAME_CARD);
                                    }
                                    // The phone number and country code from getRoom are added to
                                    // either intent.
                                    intent.putExtra("CARD_MOBILENUMBER", message.getRoom().getPhoneNumber());
                                    intent.putExtra("CARD_COUNTRY_CODE", message.getRoom().getCountryCode());
                                    if (context instanceof ShanLiaoActivity) {
                                        ((ShanLiaoActivity) context).gotoActivity(intent);
                                    } else {
                                        context.startActivity(intent);
                                    }
                                }
                            }
                        } else if (v == holder.getMenuView() && message.getContentType() == MessageContent.ContentType.BOT_USER_CARD) {
                            // A bot card opens NewBotDetailActivity with the card's user id and
                            // name; getSenderName fills the head url extra.
                            Intent intent = new Intent(context, NewBotDetailActivity.class);
                            intent.putExtra("INTENT_KEY_USERID", message.getCardUserId());
                            intent.putExtra("INTENT_KEY_USER_NAME", message.getCardName());
                            intent.putExtra("INTENT_KEY_USER_HEAD_URL", message.getSenderName());
                            if (context instanceof ShanLiaoActivity) {
                                ((ShanLiaoActivity) context).gotoActivity(intent);
                            } else {
                                context.startActivity(intent);
                            }
                        } else if (v == holder.getMenuView() && message.getContentType() == MessageContent.ContentType.GROUP_CARD) {
                            // A group card with a non-positive group id does nothing. A group the
                            // user is muted in, other than the current one, opens directly unless
                            // it is silenced. Other groups go through openGroupById.
                            if (message.getCreateTime() > 0L) {
                                if (GroupFacade.getInstance().isMuted(message.getCreateTime())) {
                                    if (message.getCreateTime() != CurrentChat.getGroupId()) {
                                        if (GroupFacade.getInstance().isSilenced(message.getCreateTime())) {
                                            ToastUtil.showToast(context, context.getString(R.string.group_is_banned));
                                        } else {
                                            Intent intent = new Intent(context, GroupChatActivity.class);
                                            intent.putExtra("INTENT_KEY_GROUPID", message.getCreateTime());
                                            if (context instanceof ShanLiaoActivity) {
                                                ((ShanLiaoActivity) context).gotoActivity(intent);
                                            } else {
                                                context.startActivity(intent);
                                            }
                                        }
                                    } else {
                                        ToastUtil.showToast(context, context.getResources().getString(R.string.exist_current_room));
                                    }
                                } else {
                                    GroupUtils.openGroupById((Activity) context, "", message.getCreateTime(), false, GroupUtils.EntrySource.CARD);
                                }
                            }
                        } else if(message.getContentType() == MessageContent.ContentType.FILE){
                            handleFileClick(v, holder, position, message);
                        } else if(message.getContentType() == MessageContent.ContentType.AUDIO_FILE){
                            handleAudioClick(v, holder, position, message);
                        } else if (v == holder.infoTextOne && message.getContentType() == MessageContent.ContentType.PERSONAL_CARD) {
                            // The menu exists only once a personal card row has been bound; until
                            // then this tap does nothing.
                            if (personalCardMenu != null) {
                                personalCardMenu.show(message);
                                personalCardMenu.showList();
                            }
                        } else if (message.getContentType() == MessageContent.ContentType.LINK) {
                            Intent intent = new Intent(context, WebLoadActivity.class);
                            intent.putExtra("INTENT_KEY_WEBLOAD_TITLE", context.getResources().getString(R.string.loading_msg));
                            intent.putExtra("INTENT_KEY_WEBLOAD_DYNAMIC_TITLE", true);
                            intent.putExtra("EXTRA_LOAD_URL", message.getSubCaption());
                            intent.putExtra("IS_NEED_OUT_LOAD", false);
                            // The dynamic title flag is put twice; the second put replaces the
                            // first, so the screen receives false.
                            intent.putExtra("INTENT_KEY_WEBLOAD_DYNAMIC_TITLE", false);
                            if (context instanceof ShanLiaoActivity) {
                                ((ShanLiaoActivity) context).gotoActivity(intent);
                            } else {
                                context.startActivity(intent);
                            }
                        } else if (message.getContentType() == MessageContent.ContentType.TRANSFER_CREATE) {
                            Intent intent = new Intent(context, TransferReceiptActivity.class);
                            intent.putExtra("EXTRA_MESSAGE_CONTENT", (TransferCreateContent) message.getContentState());
                            // The display name comes from the status RequestDispatcher holds for
                            // getMsgTime, cast to AccountInfo.
                            intent.putExtra("EXTRA_TO_USER_NAME", ((AccountInfo) RequestDispatcher.getInstance().getStatus(message.getMsgTime())).getDisplayName());
                            intent.putExtra("EXTRA_MSG_UUID", message.getMsgKey());
                            if (context instanceof ShanLiaoActivity) {
                                ((ShanLiaoActivity) context).gotoActivity(intent);
                            } else {
                                context.startActivity(intent);
                            }
                        } else  if(message.getContentType() == MessageContent.ContentType.RED_PACKET){
                            // isNotRapidClick adds a second guard on top of the fast-click check
                            // at the start of the handler.
                            if (AppUtils.isNotRapidClick()) {
                                handleRedPacketClick(message, position);
                            }
                        }else if(message.getContentType() == MessageContent.ContentType.WALLET_NOTIFY){
                            WalletNotifyMessage content = (WalletNotifyMessage) message.getContentState();
                            String packetid = content.getOrderId();
                            // The account id is read from preferences with "0" as the default.
                            String account = (String) LanguagePrefs.getPreference(context, "account_id", "0");
                            BillEnums.BillHolder.BillType type = BillEnums.BillHolder.BillType.fromValue(content.getStatusCode());
                            // A status code that maps to UNKNOWN opens nothing.
                            if(type!=BillEnums.BillHolder.BillType.UNKNOWN){
                                Intent starterIntent = BillDetailActivity.getStartIntent(context, account, packetid,type);
                                if (context instanceof ShanLiaoActivity) {
                                    ((ShanLiaoActivity) context).gotoActivity(starterIntent);
                                } else {
                                    context.startActivity(starterIntent);
                                }
                            }
                        }else if(message.getContentType()== MessageContent.ContentType.SHARE_INNER_GAME){
                            String roomId = ((ShareGameContent) message.getContentState()).getGameId();
                            ShareGameContent shareGameContent = (ShareGameContent) message.getContentState();
                            // The context must be a ShanLiaoActivity here, as it must for the
                            // media order screen below.
                            GameManager.getInstance().launchGameById((ShanLiaoActivity) context,roomId,shareGameContent.getLink());
                        }else if (message.getContentType()== MessageContent.ContentType.MEDIA_ORDER){
                            if (message.getContentState() instanceof MediaOrderMessageContent) {
                                final MediaOrderMessageContent mediaOrderMessageContent = (MediaOrderMessageContent) message.getContentState();
                                WebLoadActivity.launch(((ShanLiaoActivity) context), "", mediaOrderMessageContent.getUrl());
                            }
                        } else if(message.getContentType()== MessageContent.ContentType.AUDIO_CHAT) {
                            if(message.getContentState() instanceof AudioChatRejectedSignal
                                    || message.getContentState() instanceof AudioChatCanceledSignal
                                    || message.getContentState() instanceof AudioChatEndSignal
                                    || message.getContentState() instanceof AudioChatStartSignal){
                                audioVideoSender.sendAudiOrVideo(0);
                            } else {
                                audioVideoSender.sendAudiOrVideo(1);
                            }
                        } else if(message.getContentType() == MessageContent.ContentType.SYSTEM &&
                                message.getMessageFrom() == ChatItemType.REVOKE_BY_MYSELF &&
                                message.getContentState() instanceof RevokeMessage) {
                            final RevokeMessage revokeMessage = (RevokeMessage)message.getContentState();
                            // A self-revoked message can be re-edited only while it is active and
                            // within 120000 ms, which is two minutes of server time, measured from
                            // the notice's time (getRetryCount), as RevokeByMyselfCell measures it.
                            if(revokeMessage.isActive() && NetUtils.getServerTime() - message.getRetryCount() < 120000L){
                                if (message.getSubtypeFlag()== ChatType.GROUP_CHAT) {
                                    final long groupId = message.getGroupId();
                                    // In a group the re-edit text is filled when the session is
                                    // not enabled, the user owns the group, or isBlockedBy reports
                                    // the user; otherwise the tap does nothing.
                                    if(!GroupFacade.getInstance().getSessionOrDefault(groupId).isEnabled() || GroupFacade.getInstance().isGroupOwner(groupId, ChatHistoryStore.getInstance().getSelfUserId()) || GroupFacade.getInstance().isBlockedBy(groupId, ChatHistoryStore.getInstance().getSelfUserId())){
                                        chatInputWidget.setRevokeText(revokeMessage.getRevokeTip());
                                        chatInputWidget.setRevokeMessageUuid(message.getMsgKey());
                                        LanguagePrefs.putPreference(context, LanguagePrefs.revokeMessageUuidKey, message.getMsgKey());
                                    }
                                } else {
                                    final long userId = message.getMsgTime();
                                    // In a private chat it is filled only when the other user,
                                    // taken from getMsgTime, is not blocked.
                                    if(!RequestDispatcher.getInstance().isBlocked(userId)){
                                        chatInputWidget.setRevokeText(revokeMessage.getRevokeTip());
                                        chatInputWidget.setRevokeMessageUuid(message.getMsgKey());
                                        LanguagePrefs.putPreference(context, LanguagePrefs.revokeMessageUuidKey, message.getMsgKey());
                                    }
                                }
                            }
                        }
                    }
                };


                final View.OnLongClickListener longListener = new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // The tagged content view is what the list's item long-click reads.
                        ChatListView list = ((ChatActivity) context).getChatListView();
                        // The position is shifted by the list's header count, since ListView item
                        // positions count header views.
                        return list.getOnItemLongClickListener().onItemLongClick(list, v, position + list.getHeaderViewsCount(), position);
                    }
                };
                // Stored on the holder, replacing the listener of the previous bind.
                holder.clickListener = clickListener;
                if (holder.touchArea != null) {

                    // Swipe and tap gestures on the header area are attached only in normal load
                    // mode while swipe is unlocked. Otherwise the touch listener is cleared, so a
                    // recycled view does not keep an old handler.
                    if (!swipeLocked && message.getVisibility() == MessageLoadType.DEFAULT) {
                        // bindSwipeAction makes a new gesture handler on every bind that reaches
                        // it.
                        bindSwipeAction(message, holder.touchArea);
                    } else {
                        holder.touchArea.setOnTouchListener(null);
                    }
                }

                if (holder.bubbleHolder != null) {
                    // The quote listener is replaced on every bind, so it always acts on the
                    // message now in this holder.
                    holder.bubbleHolder.setOnQuoteClickListener(quoteView -> {
                        String chatId = message.getChatId();
                        // The jump target is the message's chat id or, failing that, the text of
                        // the quote in its TextContent.
                        if (TextUtils.isEmpty(chatId) && message.getContentState() instanceof TextContent
                                && ((TextContent) message.getContentState()).hasQuote()) {
                            chatId = ((TextContent) message.getContentState()).getQuote().getText();
                        }
                        // Tapping a quote clears the highlight on the previously selected message.
                        // The row is only redrawn when its view is on screen. The list then jumps
                        // to the quoted message, which flashes after 200 ms once the jump has laid
                        // out.
                        if (!StringUtils.equalsCaseSensitiveNullSafe(selectedUuid, chatId) && !StringUtils.isEmpty(selectedUuid)) {
                            int selectedPosition = findPositionByUuid(selectedUuid);
                            if (selectedPosition >= 0) {
                                BaseChatRow row = getCell(selectedPosition);
                                row.message.setHighlighted(false);
                                if (row.getHolder() != null && isPositionVisible(selectedPosition)) {
                                    row.bindExtra(row.getHolder());
                                }
                            }
                        }
                        if (!StringUtils.isEmpty(chatId)) {
                            selectedUuid = chatId;
                            final int p = findPositionByUuid(chatId);
                            // A target not in the list gives -1; then neither the jump nor the
                            // flash happens, though selectedUuid has already been updated.
                            if (p >= 0) {
                                ((ChatActivity) context).setListSelection(p);
                                ThreadUtils.postDelayed(() -> updateShareState(p), 200L);
                            }
                        }
                    });
                }

                if (holder.iconTwo != null) {
                    holder.iconTwo.setOnClickListener(clickListener);
                }
                if (holder.actionView != null) {
                    holder.actionView.setOnClickListener(clickListener);
                }
                // innerContent is only wired when contentLayout exists.
                if (holder.contentLayout != null) {
                    holder.contentLayout.setOnClickListener(clickListener);
                    holder.contentLayout.setOnLongClickListener(longListener);
                    if (holder.innerContent != null) {
                        holder.innerContent.setOnClickListener(clickListener);
                        holder.innerContent.setOnLongClickListener(longListener);
                    }
                }
                if(holder instanceof RevokeByMyselfCell.RevokeHolder){
                    ((RevokeByMyselfCell.RevokeHolder) holder).hintView.setOnClickListener(clickListener);
                }
                if (holder.linkView != null) {
                    holder.linkView.setOnClickListener(clickListener);
                }
                if (holder.getMenuView() != null) {
                    holder.getMenuView().setOnClickListener(clickListener);
                    holder.getMenuView().setOnLongClickListener(longListener);
                }
                if (holder.gameView != null) {
                    holder.gameView.setOnClickListener(clickListener);
                }
                if (holder.orderView != null) {
                    holder.orderView.setOnClickListener(clickListener);
                    holder.orderView.setOnLongClickListener(longListener);
                }
                if (holder.announcementView != null) {
                    holder.announcementView.setOnClickListener(clickListener);
                }
                if (holder.audioView != null) {
                    holder.audioView.setOnLongClickListener(longListener);
                    // The inner audio content gets the long click as well, so a press anywhere in
                    // the audio view opens the message menu.
                    View audioContent = holder.audioView.findViewById(R.id.audioContent);
                    if (audioContent != null) {
                        audioContent.setOnLongClickListener(longListener);
                        // Inline playback is disabled in multi-select and search modes, so taps on
                        // the audio content select the row instead of playing it.
                        if (MessageLoadType.MORE_MESSAGES == message.getVisibility() || isSearchMode()) {
                            holder.audioView.disablePlay();
                            AudioPlayerManager.getInstance().clearStates();
                            audioContent.setOnClickListener(clickListener);
                        } else {
                            holder.audioView.enablePlay();
                        }

                    }
                    // The audio view's own click goes to the click handler in every mode.
                    holder.audioView.setOnClickListener(clickListener);
                }
                if (holder.uploadImage != null) {
                    if (message.getContentType() == MessageContent.ContentType.VIDEO) {
                        // A hidden video takes the retry listener; a visible one clears the touch
                        // listeners and takes the normal click listener.
                        if (message.isHidden()) {
                            holder.uploadImage.setOnClickListener(retryListener);
                            holder.uploadImage.getUploadMask().setOnClickListener(retryListener);
                        } else {
                            holder.uploadImage.setOnTouchListener(null);
                            holder.uploadImage.getUploadMask().setOnTouchListener(null);
                            holder.uploadImage.setOnClickListener(clickListener);
                            holder.uploadImage.getUploadMask().setOnClickListener(clickListener);
                            if (holder.thumbImage != null) {
                                holder.thumbImage.setOnLongClickListener(longListener);
                            }

                        }
                    } else {
                        // For other content a hidden message's tap is set by bindPreviewClick,
                        // which replaces the click listener cleared just before.
                        if (message.isHidden()) {
                            holder.uploadImage.setOnClickListener(null);
                            bindPreviewClick(holder.uploadImage, message, holder);
                        } else {
                            holder.uploadImage.setOnTouchListener(null);
                            holder.uploadImage.setOnClickListener(clickListener);
                        }
                        // The upload mask always gets the normal click listener for content that
                        // is not video.
                        holder.uploadImage.getUploadMask().setOnTouchListener(null);
                        holder.uploadImage.getUploadMask().setOnClickListener(clickListener);

                        if (holder.thumbImage != null) {
                            holder.thumbImage.setOnLongClickListener(longListener);
                        }
                    }

                    // Long clicks on the upload image and its mask open the message menu for every
                    // content type.
                    holder.uploadImage.setOnLongClickListener(longListener);
                    holder.uploadImage.getUploadMask().setOnLongClickListener(longListener);
                }


                if (holder.roundProgress != null) {
                    if (message.isHidden()) {
                        bindPreviewClick(holder.roundProgress, message, holder);
                        holder.roundProgress.setOnClickListener(null);
                    } else {
                        holder.roundProgress.setOnLongClickListener(longListener);
                        holder.roundProgress.setOnClickListener(clickListener);
                        holder.roundProgress.setOnTouchListener(null);
                        if (holder.thumbImage != null) {
                            holder.thumbImage.setOnLongClickListener(longListener);
                        }
                    }
                    // The round progress bar inside gets the click listener whether or not the
                    // message is hidden.
                    holder.roundProgress.getRoundProgressBar().setOnClickListener(clickListener);
                }
                if (holder.photoView != null) {
                    if (message.getContentType() == MessageContent.ContentType.VIDEO) {
                        if (message.isHidden()) {
                            // For a hidden video in a GENERAL view the retry listener takes the
                            // tap and the long click is cleared. In any other view type the
                            // adapter registers itself as download callback under the message key,
                            // which onResult later treats as a key.
                            if (holder.photoView.getType() == ImageType.GENERAL) {
                                holder.photoView.setOnClickListener(retryListener);
                                holder.photoView.setOnLongClickListener(null);
                                // Rows with a photoView are expected to have an uploadMaskProgress
                                // as well, since it is used here without a check.
                                holder.uploadMaskProgress.setOnClickListener(retryListener);
                            } else {
                                holder.photoView.setTag(R.id.download_img_key, message.getMsgKey());
                                DownloadManager.getInstance().setCallback(message.getMsgKey(), this);
                                holder.photoView.setOnClickListener(clickListener);
                                holder.photoView.setOnTouchListener(null);
                            }
                        } else {
                            holder.photoView.setOnClickListener(clickListener);
                            holder.photoView.setOnTouchListener(null);

                            holder.uploadMaskProgress.setOnTouchListener(null);
                            holder.uploadMaskProgress.setOnClickListener(clickListener);
                            if (holder.thumbImage != null) {
                                holder.thumbImage.setOnLongClickListener(longListener);
                            }
                        }
                    } else {
                        // Hidden images and GIFs follow the same split: a GENERAL view is
                        // previewed through bindPreviewClick, and any other type waits for the
                        // download callback.
                        if (message.isHidden() && (message.getContentType() == MessageContent.ContentType.IMAGE || message.getContentType() == MessageContent.ContentType.GIF)) {
                            if (holder.photoView.getType() == ImageType.GENERAL) {
                                holder.photoView.setOnClickListener(null);
                                bindPreviewClick(holder.photoView, message, holder);
                            } else {
                                holder.photoView.setTag(R.id.download_img_key, message.getMsgKey());
                                DownloadManager.getInstance().setCallback(message.getMsgKey(), this);
                                holder.photoView.setOnClickListener(clickListener);
                                holder.photoView.setOnTouchListener(null);
                            }
                        } else {
                            holder.photoView.setOnClickListener(clickListener);
                            holder.photoView.setOnTouchListener(null);
                        }
                        holder.uploadMaskProgress.setOnTouchListener(null);
                        holder.uploadMaskProgress.setOnClickListener(clickListener);
                        if (holder.thumbImage != null) {
                            holder.thumbImage.setOnLongClickListener(longListener);
                        }
                    }
                    // These are set after the branches above, so long clicks on the photo and its
                    // mask open the menu in every case, including the hidden video whose long
                    // click was cleared.
                    holder.photoView.setOnLongClickListener(longListener);
                    holder.uploadMaskProgress.setOnLongClickListener(longListener);
                }


                // Video rows leave their progress bar alone here.
                if (holder.progressBar != null
                        && message.getContentType() != MessageContent.ContentType.VIDEO) {

                    holder.progressBar.setOnClickListener(clickListener);


                }
                if (holder.playButton != null) {

                    holder.playButton.setOnClickListener(clickListener);
                }
                if (holder.uploadMaskProgress != null) {
                    // This runs after the photo and upload branches, so the mask ends with the
                    // click listener even where a branch above gave it the retry listener.
                    holder.uploadMaskProgress.setOnClickListener(clickListener);
                }
                if (holder.locationImage != null) {
                    holder.locationImage.setOnClickListener(clickListener);
                    holder.locationImage.setOnLongClickListener(longListener);
                }
                if (holder.durationText != null) {
                    holder.durationText.setOnClickListener(clickListener);
                }
                if (holder.stickerView != null) {
                    // A sticker view in a row that is not a sticker keeps the long click but has
                    // its tap cleared.
                    if (message.getContentType() == MessageContent.ContentType.STICKER) {
                        holder.stickerView.setOnClickListener(clickListener);
                        holder.stickerView.setOnLongClickListener(longListener);
                    } else {
                        holder.stickerView.setOnClickListener(null);
                        holder.stickerView.setOnLongClickListener(longListener);
                    }
                }
                if (holder.textBubble != null) {
                    holder.textBubble.setOnClickListener(clickListener);
                    holder.textBubble.setOnLongClickListener(longListener);
                }
                if (holder.cardContent != null) {
                    holder.cardContent.setOnClickListener(clickListener);
                    holder.cardContent.setOnLongClickListener(longListener);
                }
                if (holder.botCardContent != null) {
                    holder.botCardContent.setOnClickListener(clickListener);
                    holder.botCardContent.setOnLongClickListener(longListener);
                }

                if (holder.webView != null) {
                    holder.webView.setOnLongClickListener(longListener);
                }

                if (holder.selectBox != null) {
                    holder.selectBox.setOnClickListener(clickListener);
                }

                // The resend icon is wired only while it is visible; an icon that is not visible
                // keeps whatever listener it had.
                if (holder.iconImage != null && holder.iconImage.getVisibility() == View.VISIBLE) {
                    holder.iconImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((ChatActivity) context).showSelectResend(position, message);
                        }
                    });
                }

                if (holder.revokeEditView != null) {
                    holder.revokeEditView.setOnClickListener(clickListener);

                }
                break;
            default:
                // Types not listed, such as date rows, get no listeners at all.
                break;
        }
    }

    private void ensureMenuPopup() {
        if (menuPopup == null) {
            // The popup needs an Activity, so the context is cast; a tap on the popup dismisses
            // it.
            menuPopup = new ImagePreviewPopup((Activity) context);
            menuPopup.setClickListener(view -> {
                if (menuPopup != null) {
                    menuPopup.dismiss();
                }
            });
        }
    }

    /**
     * Red packets cannot be claimed from an anonymous group identity. The dialog mode is 1 to
     * open, 3 for kind 303 not yet received, and 2 for kind 304. Anything else goes to the detail
     * screen.
     */
    private void handleRedPacketClick(ChatMessage message, int position) {
        if(context instanceof GroupChatActivity && !TextUtils.isEmpty(((GroupChatActivity) context).getAnmsName())){
            ToastUtil.showToastResource(context, R.string.dont_get_redpacket_from_anonymous_chat);
            return;
        }
        RedPacketContent redPacketContent = (RedPacketContent)message.getContentState();
        // Both checks scan the rows after this one, so a claim by the current user recorded later
        // in the chat changes which dialog opens.
        boolean needOpen = isUnclaimedRedPacket(message, position);
        boolean hasReceived = hasLaterRedPacketFromSelf(message, position);
        if (needOpen) {
            showRedPacketDialog(message, redPacketContent, 1, hasReceived);
        } else {
            // An action of 302 goes to the detail screen before the kind is looked at.
            if (redPacketContent.getIntAction() == 302) {
                openRedPacketDetail(redPacketContent, false, message.getGroupId(), redPacketContent.getKind());
            } else {

                if (redPacketContent.getKind() == 303 && !hasReceived) {
                    showRedPacketDialog(message, redPacketContent, 3, hasReceived);
                } else {
                    if (redPacketContent.getKind() == 304) {
                        showRedPacketDialog(message, redPacketContent, 2, hasReceived);
                    } else {
                        openRedPacketDetail(redPacketContent, false, message.getGroupId(), redPacketContent.getKind());
                    }
                }
            }
        }
    }

    /**
     * Only one dialog is kept. Any open one is dismissed first. Showing is delayed 400 ms after
     * audio playback is stopped.
     */
    private void showRedPacketDialog(ChatMessage message, RedPacketContent redPacketContent, int status,boolean hasReceived) {
        if (redPacketDialog != null) {
            redPacketDialog.dismissDialog();
        }
        stopMediaPlayback();
        // The dialog is built from the adapter's current context, so it belongs to the chat
        // screen.
        redPacketDialog = new RedPacketDialog(context);
        redPacketDialog.setListener(new RedPacketDialog.RedPacketListener() {
            @Override
            public void onDetailClick(RedPacketContent redPacketContent) {
                openRedPacketDetail(redPacketContent, false, message.getGroupId(), redPacketContent.getKind());
            }

            @Override
            public void onOpenClick(RedPacketContent content, RedPacketDialog.OpenCallback openCallback) {
                openRedPacket(redPacketDialog, message, openCallback);
            }
        });
        redPacketDialog.bind(redPacketContent, status,hasReceived, message.getGroupId());
        // The delayed show reads the field when it runs, so if another dialog replaced this one in
        // the meantime, the newer one is shown.
        ThreadUtils.postDelayed(() -> redPacketDialog.show(), 400L);
    }

    /**
     * Returns true only for a packet whose action is not 302, whose kind is not 302, 303 or 304,
     * and which the user is not the sender of in a private chat. In an editable chat, it also
     * requires that no later row records the current user as a receiver of the same red id. A
     * packet the user sent with way 1 is excluded.
     */
    private boolean isUnclaimedRedPacket(ChatMessage message, int position) {
        boolean needOpen = false;
        RedPacketContent content = (RedPacketContent) message.getContentState();
        if (content.getIntAction() != 302) {
            // The empty branches leave needOpen false, so no dialog opens for these cases.
            if (TextUtils.equals(content.getSenderUid(),
                    String.valueOf(ChatHistoryStore.getInstance().getSelfUserId())) && !message.isEditable()) {

            } else {
                if (content.getKind() != 302 && content.getKind() != 304 && content.getKind() != 303) {
                    if (message.isEditable()) {
                        if (TextUtils.equals(content.getSenderUid(), String.valueOf(ChatHistoryStore.getInstance().getSelfUserId())) && content.getWay() == 1) {

                        } else {
                            boolean needOpen2 = false;
                            // This is the same scan as hasLaterRedPacketFromSelf: any later row
                            // naming the current user as receiver of this red id blocks the
                            // dialog.
                            for (int i = position + 1; i < cellList.cells.size(); i++) {
                                BaseChatRow cell = cellList.cells.get(i);
                                if (cell.message.getContentState() instanceof RedPacketContent) {
                                    RedPacketContent selfContent = (RedPacketContent) cell.message.getContentState();
                                    if (selfContent.getRedId().equals(content.getRedId()) && TextUtils.equals(selfContent.getReceiverUid(), String.valueOf(ChatHistoryStore.getInstance().getSelfUserId())))
                                        needOpen2 = true;
                                }
                            }
                            if (!needOpen2) {
                                needOpen = true;
                            }
                        }
                    } else {
                        needOpen = true;
                    }
                }
            }
        }
        return needOpen;
    }

    /**
     * Scans the rows after position for a red-packet row with the same red id received by the
     * current user. The last row has nothing after it, so the answer there is false.
     */
    private boolean hasLaterRedPacketFromSelf(ChatMessage message, int position) {
        if(position >= cellList.cells.size() - 1){
            return false;
        }
        RedPacketContent content = (RedPacketContent) message.getContentState();
        boolean hasReceived = false;
        for (int i = position + 1; i < cellList.cells.size(); i++) {
            BaseChatRow cell = cellList.cells.get(i);
            if (cell.message.getContentState() instanceof RedPacketContent) {
                RedPacketContent selfContent = (RedPacketContent) cell.message.getContentState();
                if (selfContent.getRedId().equals(content.getRedId()) && TextUtils.equals(selfContent.getReceiverUid(), String.valueOf(ChatHistoryStore.getInstance().getSelfUserId())))
                    hasReceived = true;
            }
        }
        return hasReceived;
    }

    private void openRedPacket(RedPacketDialog redPacketDialog, ChatMessage message, RedPacketDialog.OpenCallback openCallback) {
        RedPacketContent content = (RedPacketContent) message.getContentState();
        String selfId = String.valueOf(ChatHistoryStore.getInstance().getSelfUserId());
        // The account id defaults to "0" when the preference is absent.
        String account = (String) LanguagePrefs.getPreference(context, "account_id", "0");
        String selfName = ChatHistoryStore.getInstance().getSelfName();
        String redId = content.getRedId();
        String senderId = content.getSenderUid();
        // Private chats send a group id of 0.
        long groupId = (message.getSubtypeFlag()== ChatType.GROUP_CHAT) ? message.getGroupId() : 0L;
        RedPacketRequest req = new RedPacketRequest(selfId, account, selfName, "",redId, senderId, groupId);
        // The result is handled on the UI thread. Success sets action 302 only when the open
        // animation ends. Error codes 10082, 10085 and 10086 set the local action to 304, 303 and
        // 302 respectively, and the same status is sent on. Other errors only show a toast.
        AccountFacade.getService().startFetchRoster(response -> ThreadUtils.post(() -> {
            if (response.isSuccess()) {
                // The callback receives an animator listener, and the action, redraw and detail
                // screen all wait for that animation to end.
                openCallback.onOpenResult(true, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        content.setIntAction(302);
                        notifyDataSetChanged();
                        // open is true here, so the detail screen receives the parsed subject id.
                        openRedPacketDetail(content, true, message.getGroupId(), content.getKind());
                        ((Activity) context).overridePendingTransition(R.anim.redpakcet_detail_in, R.anim.redpakcet_detail_out);
                    }
                });
            } else {
                openCallback.onOpenResult(false, null);
                // On failure the dialog is closed at once, before the error code is examined.
                redPacketDialog.dismissDialog();
                switch (response.getResult()) {
                    case 10082:
                        content.setIntAction(304);
                        sendRedPacketStatus(message,content.getRedId(), "304");
                        notifyDataSetChanged();
                        break;
                    case 10085:
                        content.setIntAction(303);
                        sendRedPacketStatus(message,content.getRedId(), "303");
                        notifyDataSetChanged();
                        break;
                    case 10086:
                        content.setIntAction(302);
                        sendRedPacketStatus(message,content.getRedId(), "302");
                        notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
                // The error toast is shown for every failure, including the three codes that also
                // changed the local action.
                ToastUtil.showToast(context,ResponseErrors.getErrorMessage((Activity) context, response));
            }
        }), req);
    }

    private void sendRedPacketStatus(ChatMessage message,String redId, String status) {
        // Editable chats send the new status through AccountFacade with the message's group id;
        // other chats update ChatSessionManager with the red id and status.
        if(message.isEditable()){
            AccountFacade.getService().sendCommand(message.getGroupId(),redId, status);
        }else {
            ChatSessionManager.getInstance().updateSessionPair(redId,status);
        }
    }

    /**
     * A subject id that cannot be parsed counts as 0. It is only passed on when open is true,
     * meaning the detail opens right after a successful claim.
     */
    private void openRedPacketDetail(RedPacketContent redPacketContent, boolean open, long groupId, int status) {
        // Without a network only a toast is shown and nothing opens.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtil.showToastResource(context, R.string.response_error_network);
        } else {
            int needUpdate = 0;
            try {
                needUpdate = Integer.valueOf(redPacketContent.getSubjectId());
            } catch (NumberFormatException e) {

            }
            // For example, a subject id of "12" reaches the detail screen only when open is true;
            // otherwise 0 is sent.
            if (!open)
                needUpdate = 0;
            Intent intent = RedPacketsDetail.newIntent(context, redPacketContent.getRedId(), groupId, needUpdate, status);
            if (context instanceof ShanLiaoActivity) {
                ((ShanLiaoActivity) context).gotoActivity(intent);
            } else {
                context.startActivity(intent);
            }
        }
    }

    public void setMessages(List<ChatMessage> messageList) {
        // The list is kept by reference and read by removeCachedMessages.
        this.messages = messageList;
    }

    protected List<ChatMessage> messages = new ArrayList<>();


    private void handleAudioClick(View v, ChatMessageViewHolder holder, int position, ChatMessage message) {
        if (v == holder.progressBar) {
            // In the cancel state, a download in progress is stopped. An upload that has not been
            // sent is paused. An upload still sending is cancelled through its task, and the
            // message is removed from the list and from the pending queue.
            if (holder.progressBar.isCancelState()) {
                if (cellList.getCellAt(position) instanceof AudioRowCell) {
                    ((AudioRowCell) cellList.getCellAt(position)).cancelDownload(holder);
                } else if (cellList.getCellAt(position) instanceof AudioCell) {
                    if (message.getExtInfo() != MessageStatus.SENDING
                            && message.getExtInfo() != MessageStatus.SENDING_ATTACHMENT) {
                        ((AudioCell) cellList.getCellAt(position)).cancelDownload(holder);
                    } else {
                        // The upload task is found through PendingMessageQueue by message key; a
                        // message with no entry or no task is still removed.
                        CellReferences cell = PendingMessageQueue.messageCells.get(message.getMsgKey());
                        if (cell != null) {
                            UploadTask task = cell.getUploadTask();
                            if (task != null) {
                                // The flag is set before cancel, so that the sending side sees the
                                // cancel as user-initiated when the task stops.
                                PendingMessageQueue.sendingFlags.put(message.getMsgKey(), true);
                                task.cancel();
                            }
                        }
                        // The row, the pending queue entry and the stored message are all dropped,
                        // and which facade call is made depends on the message's direction.
                        removeMessage(message);
                        PendingMessageQueue.getInstance().removeAndFlush(message);
                        notifyDataSetChanged();
                        // These stored-message calls run inside the click here, whereas
                        // handleFileClick hands the same calls to ChatCacheManager.
                        if (message.getMessageFrom() == ChatItemType.MESSAGE_GROUP_TO) {
                            ChatFacade.getInstance().deleteMessageByKey(message.getGroupId(), message.getMsgKey(), message.getReceiverId());
                        } else if (message.getMessageFrom() == ChatItemType.MESSAGE_TO) {
                            ChatMessageFacade.getInstance().updateContent(message.getMsgTime(), message.getMsgKey(), message.getReceiverId());
                        } else if (message.getMessageFrom() == ChatItemType.MESSAGE_SECURED_TO) {
                            SecuredChatFacade.getInstance().updateUnreadCount(message.getMsgKey(), message.getReceiverId(), message.getGroupId());
                        }
                    }
                }
            } else if (cellList.getCellAt(position) instanceof AudioRowCell) {
                ((AudioRowCell) cellList.getCellAt(position)).startDownload(holder);
            } else if (cellList.getCellAt(position) instanceof AudioCell) {
                ((AudioCell) cellList.getCellAt(position)).startDownload(holder);
            }
        } else if (v == holder.playButton) {
            // A tap on the play button starts playback of this row's audio.
            playAudioFile(holder, cellList.getCellAt(position));
        }
    }

    private void handleFileClick(View v, ChatMessageViewHolder holder, int position, final ChatMessage message){
        // The file counts as present when either the file path or the local file's absolute path
        // exists.
        boolean fileExists = FileUtils.exists(message.getFilePath())
                || (message.getLocalFile() != null && FileUtils.exists(message.getLocalFile().getAbsolutePath()));
        // A file that already exists locally is opened only when it is not being sent. Video files
        // in a path without storage/ are resolved to their cache path first.
        if (fileExists && message.getExtInfo() != MessageStatus.SENDING
                && message.getExtInfo() != MessageStatus.SENDING_ATTACHMENT) {
            // The key is remembered so that removeViewedHiddenMessage can drop a hidden message
            // after the external viewer returns.
            pendingUuid = message.getMsgKey();
            String absolutePath;
            if (message.getLocalFile() != null) {
                // The local file, when present, wins over the file path.
                absolutePath = message.getLocalFile().getAbsolutePath();
            } else {
                absolutePath = message.getFilePath();
            }
            if (FileUtils.isVideoFile(message.getFileName())) {
                String path = !absolutePath.contains("storage/")
                        ? CacheManager.getInstance().getCachePath(NetUtils.resolveUrl(absolutePath, message.getFileSuffix()), true)
                        : absolutePath;
                // Video files play through ViewMediaUtils; any other file goes to
                // FileUtils.openFile with its absolute path.
                ViewMediaUtils.playVideo(context, path, null, null, message, true);
            } else {
                FileUtils.openFile(context, absolutePath);
            }
        } else if (v == holder.progressBar) {
            if (holder.progressBar.isCancelState()) {
                if (cellList.getCellAt(position) instanceof FileCell) {
                    ((FileCell) cellList.getCellAt(position)).stopDownload(holder);
                } else if (cellList.getCellAt(position) instanceof FileRowCell) {
                    if (message.getExtInfo() != MessageStatus.SENDING
                            && message.getExtInfo() != MessageStatus.SENDING_ATTACHMENT) {
                        ((FileRowCell) cellList.getCellAt(position)).cancelDownload(holder);
                    } else {
                        CellReferences cell = PendingMessageQueue.messageCells.get(message.getMsgKey());
                        if (cell != null) {
                            UploadTask task = cell.getUploadTask();
                            if (task != null) {
                                PendingMessageQueue.sendingFlags.put(message.getMsgKey(), true);
                                task.cancel();
                            }
                        }
                        removeMessage(message);
                        PendingMessageQueue.getInstance().removeAndFlush(message);
                        notifyDataSetChanged();
                        // The stored-message updates are handed to ChatCacheManager.execute rather
                        // than run in the click.
                        ChatCacheManager.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (message.getMessageFrom() == ChatItemType.MESSAGE_GROUP_TO) {
                                    ChatFacade.getInstance().deleteMessageByKey(message.getGroupId(), message.getMsgKey(), message.getReceiverId());
                                } else if (message.getMessageFrom() == ChatItemType.MESSAGE_TO) {
                                    ChatMessageFacade.getInstance().updateContent(message.getMsgTime(), message.getMsgKey(), message.getReceiverId());
                                } else if (message.getMessageFrom() == ChatItemType.MESSAGE_SECURED_TO) {
                                    SecuredChatFacade.getInstance().updateUnreadCount(message.getMsgKey(), message.getReceiverId(), message.getGroupId());
                                }
                            }
                        });
                    }
                }
            } else if (!NetworkUtils.isNetworkConnected()) {
                // With no network the tap only shows a toast, and only while the adapter still has
                // a context.
                if (context != null) {
                    ToastUtil.showToastResource(context, R.string.check_network);
                }
            } else if (cellList.getCellAt(position) instanceof FileCell) {
                ((FileCell) cellList.getCellAt(position)).startDownload(holder);
            } else if (cellList.getCellAt(position) instanceof FileRowCell) {
                ((FileRowCell) cellList.getCellAt(position)).startDownload(holder);
            }
        }
    }

    private void playAudioFile(ChatMessageViewHolder holder, final BaseChatRow cell) {
        // AudioRowCell gets two runnables: the first does nothing, and the second asks
        // ChatActivity to remove the message when it is hidden.
        if (cell instanceof AudioRowCell) {
            ((AudioRowCell) cell).play(holder, new Runnable() {
                @Override
                public void run() {
                }
            }, new Runnable() {
                @Override
                public void run() {
                    ChatMessage message = cell.getMessage();
                    if (message.isHidden()) {
                        ((ChatActivity) context).removeMessageTask(message);
                    }
                }
            });
        } else if (cell instanceof AudioCell) {
            ((AudioCell) cell).play(holder);
        }
    }

    public boolean isLastMessage(String uuid) {
        // Compares keys ignoring case, unlike the exact lookups of the key map.
        return getCount() > 0 && StringUtils.equalsIgnoreCaseNullSafe(getCell(getCount() - 1).getMessage().getMsgKey(), uuid);
    }

    /**
     * Removes a viewed hidden incoming message once the user returns from the external viewer.
     * pendingUuid is cleared whether or not a row was removed.
     */
    public void removeViewedHiddenMessage() {
        if (!StringUtils.isEmpty(pendingUuid)) {
            int position = findPositionByUuid(pendingUuid);
            if (position >= 0 && position < getCount()) {
                ChatMessage message = getCell(position).getMessage();
                ChatItemType type = message.getMessageFrom();
                if ((type == ChatItemType.MESSAGE_FROM || type == ChatItemType.MESSAGE_GROUP_FROM || type == ChatItemType.MESSAGE_SECURED_FROM)
                        && message.isHidden()) {
                    // removeMessageAt already notifies; the row goes first and the stored message
                    // is updated afterwards.
                    removeMessageAt(position);
                    deleteReceivedMessage(message);
                    notifyDataSetChanged();
                }
            }
            pendingUuid = null;
        }
    }

    private void deleteReceivedMessage(final ChatMessage message) {
        // A non-empty file path is passed to DownloadPreloader.preload before the stored message
        // is updated by direction.
        if (!StringUtils.isEmpty(message.getFilePath())) {
            DownloadPreloader.getInstance().preload(message.getFilePath());
        }
        ChatCacheManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Group messages use getCreateTime as the group argument here, while the outgoing
                // paths use getGroupId.
                switch (message.getMessageFrom()) {
                    case MESSAGE_FROM:
                        ChatMessageFacade.getInstance().updateContent(message.getMsgTime(), message.getMsgKey(), message.getReceiverId());
                        break;
                    case MESSAGE_GROUP_FROM:
                        ChatFacade.getInstance().deleteMessageByKey(message.getCreateTime(), message.getMsgKey(), message.getReceiverId());
                        break;
                    case MESSAGE_SECURED_FROM:
                        SecuredChatFacade.getInstance().updateUnreadCount(message.getMsgKey(), message.getReceiverId(), message.getGroupId());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void handleDownloadClick(ChatMessage message, ChatMessageViewHolder holder) {
        final String path;
        // An upload path, when not empty, wins over the signature.
        if (StringUtils.isEmpty(message.getUploadPath())) {
            path = message.getSignature();
        } else {
            path = message.getUploadPath();
        }
        // The chosen path is resolved with the file suffix. Only the progress lookup and the
        // cancel use this url; the video viewer receives the unresolved path.
        final String url = NetUtils.resolveUrl(path, message.getFileSuffix());
        boolean launchedExternalViewer = false;
        // Positive progress means a download is running, so the tap cancels it. Otherwise the
        // video viewer is launched. A hidden incoming message is queued for removal only when an
        // external viewer was actually started.
        if (ImageDownloader.getTaskStatus(url) > 0) {
            DownloadManager.getInstance().cancelLoad(url, true);
            if (holder != null) {
                if (holder.uploadMaskProgress != null) {
                    holder.uploadMaskProgress.showPlayIcon();
                }
            }
        } else {

            if (holder.photoView != null) {
                launchedExternalViewer = ViewMediaUtils.handleVideoClick(context, path, holder.photoView, holder.uploadMaskProgress, message);
            } else if (holder.uploadImage != null) {
                launchedExternalViewer = ViewMediaUtils.handleVideoClick(context, path, holder.uploadImage, holder.uploadImage.getUploadMask(), message);
            }
        }

        if (launchedExternalViewer && message.isHidden() && (message.getMessageFrom() == ChatItemType.MESSAGE_FROM || message.getMessageFrom() == ChatItemType.MESSAGE_GROUP_FROM ||
                message.getMessageFrom() == ChatItemType.MESSAGE_SECURED_FROM)) {
            ((ChatActivity) context).removeMessageTask(message);
        }
    }

    /**
     * Cancels only when the tapped view is the upload mask or the round progress bar, and the
     * message is still sending. Returns true when it removed the message.
     */
    private boolean cancelSendingIfNeeded(final ChatMessageViewHolder holder, final ChatMessage message, View clickedView) {
        boolean cancelled = false;
        if (((holder.uploadImage != null && clickedView == holder.uploadImage.getUploadMask())
                || (holder.roundProgress != null
                && clickedView == holder.roundProgress.getRoundProgressBar()))
                && (message.getExtInfo() == MessageStatus.SENDING
                || message.getExtInfo() == MessageStatus.SENDING_ATTACHMENT)) {

            // As in the audio and file paths, the upload task is marked in sendingFlags before it
            // is cancelled, and a message without a task is still removed.
            CellReferences cell = PendingMessageQueue.messageCells.get(message.getMsgKey());
            if (cell != null) {

                final UploadTask task = cell.getUploadTask();
                if (task != null) {
                    PendingMessageQueue.sendingFlags.put(message.getMsgKey(), true);
                    task.cancel();
                }
            }
            removeMessage(message);
            PendingMessageQueue.getInstance().removeAndFlush(message);
            notifyDataSetChanged();
            if (message.getMessageFrom() == ChatItemType.MESSAGE_GROUP_TO) {
                ChatFacade.getInstance()
                        .deleteMessageByKey(message.getGroupId(), message.getMsgKey(), message.getReceiverId());
            } else if (message.getMessageFrom() == ChatItemType.MESSAGE_TO) {
                ChatMessageFacade.getInstance()
                        .updateContent(message.getMsgTime(), message.getMsgKey(), message.getReceiverId());
            } else if (message.getMessageFrom() == ChatItemType.MESSAGE_SECURED_TO) {
                SecuredChatFacade.getInstance().updateUnreadCount(message.getMsgKey(), message.getReceiverId(), message.getGroupId());
            }
            cancelled = true;
        }
        return cancelled;
    }

    private void syncSoundState(int position) {
        // Only SOUND messages already in the AudioPlaylist are touched, and only AudioMessageCell
        // rows hand over their audio view.
        ChatMessage message = cellList.getCellAt(position).getMessage();
        if (message.getContentType() == MessageContent.ContentType.SOUND && AudioPlaylist.getInstance().contains(message.getMsgKey())) {
            PlayViewHolder playViewHolder = AudioPlaylist.getInstance().getPlayers().get(message.getMsgKey());
            if (cellList.getCellAt(position) instanceof AudioMessageCell) {
                playViewHolder.playView = ((AudioMessageCell) cellList.getCellAt(position)).viewHolder.audioView;
            }
        }
    }

    /**
     * Hidden images show only in the popup preview and only once they are cached, in memory or on
     * disk. Otherwise the tap does nothing. On non-local urls, the embedded preview bitmap shows
     * first, and the full image is fetched only on Wi-Fi.
     */
    private void bindPreviewClick(final View view, final ChatMessage message, final ChatMessageViewHolder holder) {
        imageLoading = true;
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The view's download state is reset before the popup opens on it.
                DownloadManager.getInstance().resetView(view);
                menuPopup.show(view);
                if (SystemUtils.isLocalFile(getImageUrl(message))) {
                    loadPreviewImage(getImageUrl(message));
                } else {
                    if (!StringUtils.isEmpty(message.getPreviewImage())) {
                        Bitmap bitmap = DataUtils.decodeJpegHex(message.getPreviewImage());
                        if (bitmap != null) {
                            menuPopup.getImageView().setImageBitmap(bitmap);
                        }
                    }
                    if (NetworkUtils.isWifi()) {
                        loadPreviewImage(getImageUrl(message));
                    }
                }
                menuPopup.setImagePath(message.getMsgKey());
                imageLoading = false;
                // Viewing a hidden incoming image asks ChatActivity to remove the message.
                if (message.getMessageFrom() == ChatItemType.MESSAGE_FROM || message.getMessageFrom() == ChatItemType.MESSAGE_GROUP_FROM
                        || message.getMessageFrom() == ChatItemType.MESSAGE_SECURED_FROM) {
                    ((ChatActivity) context).removeMessageTask(message);
                }
            }
        };
        // This replaces whatever click listener the view had before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MemoryCache.getInstance().getBitmap(getImageUrl(message)) != null
                        || CacheManager.getInstance().getCacheFile(getImageUrl(message)).exists()) {
                    ensureMenuPopup();
                    imageLoading = true;
                    ThreadUtils.post(runnable);
                }
            }
        });
    }

    private void loadPreviewImage(String url) {
        // A cache file on disk is preferred over the url; both go through the same loader call
        // with the same placeholder and factor.
        File file = CacheManager.getInstance().getCacheFile(url);
        if (file.exists()) {
            GlideImageLoader.create(context).loadWithThumbnail(file, menuPopup.getImageView(), R.drawable.ml_image_no_image, 0.2F);
        } else {
            GlideImageLoader.create(context).loadWithThumbnail(url, menuPopup.getImageView(), R.drawable.ml_image_no_image, 0.2F);
        }
    }

    private String getImageUrl(ChatMessage message) {
        // An upload path is resolved to a url; without one the signature is used as it stands.
        return StringUtils.isEmpty(message.getUploadPath()) ? message.getSignature() : NetUtils.resolveUrl(message.getUploadPath());
    }

    public void setDataChangeListener(DataChangeListener listener) {
        dataChangeListener = listener;
    }

    public void setAudioVideoSender(AudioVideoSender audioVideoSender) {
        this.audioVideoSender = audioVideoSender;
    }

    private void bindSwipeAction(final ChatMessage message, final View view) {
        // The handler is created with the view and not kept here, and a new one is made on every
        // bind that calls this.
        new TapGestureHandler(view) {
            @Override
            protected void onDoubleTap() {

            }

            @Override
            protected void onTouch(MotionEvent e) {
                // A plain tap on another member's header in a group chat broadcasts a request to
                // add an @mention of that member to the input box.
                if (GroupChatActivity.class.isInstance(context) && message != null && TextUtils.isEmpty(message.getText())
                        && message.getMsgTime() != ChatHistoryStore.getInstance().getSelfUserId()) {
                    Intent intent = new Intent();
                    intent.putExtra("GROUP_CHAT_INPUT_ADD_TEXT_KEY", UrlHelper.encode(message.getDisplayName()));
                    intent.putExtra("GROUP_CHAT_INPUT_ADD_USERIDS_KEY", String.valueOf(message.getMsgTime()));
                    intent.setAction("ACTION_GROUP_CHAT_INPUT_ADD_TEXT");
                    LocalBroadcaster.getInstance().send(intent);
                }
            }

            @Override
            protected void onLongPress() {
                // A long press on another user's header asks ChatActivity to handle the header
                // portrait; the current user's own messages are skipped.
                if (ChatActivity.class.isInstance(context) && message.getMsgTime() != ChatHistoryStore.getInstance().getSelfUserId()) {
                    ((ChatActivity) context).clickHeaderPortrait(message, view);
                }
            }
        };
    }

    /**
     * Screen rects of the visible photos are cached first, so the viewer can animate from the
     * on-screen thumbnails. An upload path, when present, takes priority over the signature. A
     * bare path gets a file scheme.
     */
    private void openPhotoViewer(ChatMessage message, View v) {

        collectVisiblePhotos();
        Intent intent = new Intent();
        intent.setClass(context, PhotosViewActivityInChat.class);
        intent.putExtra("INTENT_KEY_ROOM_ID", message.getGroupId());
        intent.putExtra("INTENT_KEY_MESSAGE_UUID", message.getMsgKey());
        String imgpath;
        // Only a null upload path falls back to the signature; an empty one is passed as it is.
        if (message.getUploadPath() != null) {
            imgpath = message.getUploadPath();
        } else {
            imgpath = message.getSignature();
            if (!SystemUtils.isHttpUrl(imgpath)) {
                if (!SystemUtils.isFileUrl(imgpath)) {
                    imgpath = SystemUtils.addFileScheme(imgpath);
                }
            }
        }
        intent.putExtra("IsScrollBarAtBottomInPause", ((ChatActivity) context).getIsScrollBarAtBottomInPause());
        intent.putExtra("index_url", imgpath);
        intent.putExtra("INTENT_KEY_USEORIGINALSIZE", true);
        intent.putExtra("INTENT_KEY_PREVIEWSOURCE", PhotosViewActivity.PreviewSource.chat.ordinal());
        // The thumbnail's layout size and its screen rect are both passed, so the viewer gets the
        // on-screen bounds the tapped picture had.
        intent.putExtra("CHAT_LARGE_IMAGE_SMALL_CACHE_WIDTH", v.getLayoutParams().width);
        intent.putExtra("CHAT_LARGE_IMAGE_SMALL_CACHE_HEIGHT", v.getLayoutParams().height);
        Rect screenRect = ViewMediaUtils.getScreenRect(v);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALWIDTH", screenRect.width());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALHEIGHT", screenRect.height());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALX", screenRect.left);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALY", screenRect.top);

        if (v instanceof RoundedImageView) {
            RoundedImageView iv = (RoundedImageView) v;
            // The row's preview is cleared and its preview string passed on before the viewer
            // starts.
            iv.clearPreview();
            intent.putExtra("CHAT_LARGE_IMAGE_PRWVIEW_STRING", iv.getPreviewPhotoString());
        } else if (v instanceof UploadImageView) {
            UploadImageView uiv = (UploadImageView) v;
            uiv.releaseImage();
            intent.putExtra("CHAT_LARGE_IMAGE_PRWVIEW_STRING", uiv.getPreviewPhotoString());
        }
        // The calling screen's class name is passed, and personal and other screens also pass
        // getMsgTime as the user id.
        if (context instanceof GroupChatActivity) {
            intent.putExtra("INTENT_KEY_FROM", GroupChatActivity.class.getCanonicalName());
        } else if (context instanceof PersonalChatActivity) {
            intent.putExtra("INTENT_KEY_FROM", PersonalChatActivity.class.getCanonicalName());
            intent.putExtra("INTENT_KEY_USERID", message.getMsgTime());
        } else {
            intent.putExtra("INTENT_KEY_FROM", SecuredChatActivity.class.getCanonicalName());
            intent.putExtra("INTENT_KEY_USERID", message.getMsgTime());
        }
        // The activity starts without a window animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * Only rows holding an UploadImageView or RoundedImageView picture are recorded, keyed by the
     * message key stored under previewTagKey in getView.
     */
    private void collectVisiblePhotos() {
        if (context instanceof ChatActivity) {
            ChatListView list = ((ChatActivity) context).getChatListView();
            int firstVisiblePosition = list.getFirstVisiblePosition();
            int lastVisiblePosition = list.getLastVisiblePosition();
            List<TextBounds> bounds = new ArrayList<>();
            // Each visible position is mapped to a child view, and rows whose picture view is
            // neither kind are skipped.
            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                View child = getChildAtPosition(i, list);
                TextBounds b;
                if (child != null) {
                    View pictureView = child.findViewById(R.id.ivPictureView);
                    if (pictureView instanceof UploadImageView) {
                        UploadImageView gv = (UploadImageView) child.findViewById(R.id.ivPictureView);
                        Rect screenRect = ViewMediaUtils.getScreenRect(gv);
                        String key = (String) child.getTag(previewTagKey);
                        b = new TextBounds(key, screenRect);
                    } else if (pictureView instanceof RoundedImageView) {
                        RoundedImageView gv = (RoundedImageView) child.findViewById(R.id.ivPictureView);
                        Rect screenRect = ViewMediaUtils.getScreenRect(gv);
                        String key = (String) child.getTag(previewTagKey);
                        b = new TextBounds(key, screenRect);
                    } else {
                        continue;
                    }
                    bounds.add(b);
                }
            }
            // The cached rects are replaced as a whole, so only the photos visible at this tap
            // remain in the cache.
            RectCache.getInstance().replaceItems(bounds);
        }
    }

    private View getChildAtPosition(int position, ListView my) {
        View var = null;
        // The ListView holds child views only for visible positions, so the position is converted
        // to a child index. Anything off-screen gives null.
        final int index = position - my.getFirstVisiblePosition();
        if (index < my.getChildCount() && index >= 0) {
            var = my.getChildAt(index);
        }
        return var;
    }

    /**
     * Position 0 is never removed, since that slot always holds the leading date row.
     */
    private void handleSendComplete(final int position, final ChatMessage message) {
        if (position > 0 && position < getCount()) {
            removeMessageAt(position);
        }
        // The stored-message update is posted to ChatCacheManager and only acts on AUDIO_FILE
        // content.
        ChatCacheManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (message.getContentType() == MessageContent.ContentType.AUDIO_FILE) {
                    DownloadPreloader.getInstance().preload(message.getFilePath());
                    String uuid = message.getMsgKey();
                    long sendTime = message.getReceiverId();
                    switch (message.getMessageFrom()) {
                        case MESSAGE_TO:
                            // Outgoing group messages use getCreateTime as the group argument, as
                            // deleteReceivedMessage does for incoming ones.
                            ChatMessageFacade.getInstance().updateContent(message.getMsgTime(), uuid, sendTime);
                            break;
                        case MESSAGE_GROUP_TO:
                            ChatFacade.getInstance().deleteMessageByKey(message.getCreateTime(), uuid, sendTime);
                            break;
                        case MESSAGE_SECURED_TO:
                            SecuredChatFacade.getInstance().updateUnreadCount(uuid, sendTime, message.getGroupId());
                            break;
                        default:
                            break;
                    }

                }
            }
        });
    }

    /**
     * A hidden outgoing audio file is finished as soon as the send is confirmed. If it is still
     * playing, the finish waits until playback ends.
     */
    public void updateAudioStatus(final ChatSummary summary) {
        // The summary's title is used as the message key; a key not in the list does nothing.
        final int position = findPositionByUuid(summary.getTitle());
        if (position >= 0 && position < getCount()) {
            final BaseChatRow row = getCell(position);
            final ChatMessage message = row.getMessage();
            final ChatItemType type = message.getMessageFrom();
            if (message.isHidden() && (type == ChatItemType.MESSAGE_TO || type == ChatItemType.MESSAGE_GROUP_TO || type == ChatItemType.MESSAGE_SECURED_TO)
                    && message.getContentType() == MessageContent.ContentType.AUDIO_FILE) {
                // The summary's count is written as the send time before the row is finished.
                message.setSendTime(summary.getCount());
                // Hidden outgoing AUDIO_FILE rows are taken to be AudioCell rows here.
                AudioCell audioCell = (AudioCell) row;
                if (!audioCell.isPlaying()) {
                    handleSendComplete(position, message);
                } else {
                    audioCell.runWhenFileReady(new Runnable() {

                        @Override
                        public void run() {
                            // The position is looked up again once the file is ready, since rows
                            // may have moved in the meantime.
                            handleSendComplete(findPositionByUuid(message.getMsgKey()), message);
                        }
                    });

                }
            }
        }

    }

    /**
     * Two messages count as the same run when they share getMsgTime, direction and text. The next
     * one then hides its time.
     */
    public boolean isSameMessage(ChatMessage message, ChatMessage prevMessage) {
        return message != null && prevMessage != null &&
                message.getMsgTime() == prevMessage.getMsgTime() &&
                message.getMessageFrom() == prevMessage.getMessageFrom() && TextUtils.equals(message.getText(), prevMessage.getText());
    }

    public boolean updateFileIds(ArrayList<DownloadManager.MultimediaMessageInfo> needUpdates, String subject, long fileSize) {
        return cellList.updateFileIds(needUpdates, subject, fileSize);
    }

    public boolean applyImageSize(String url, ArrayList<DownloadManager.MultimediaMessageInfo> needUpdates, int width, int height) {
        return cellList.applyImageSize(url, needUpdates, width, height);
    }

    public boolean applyVideoMeta(ArrayList<DownloadManager.MultimediaMessageInfo> needUpdates, String url, MediaMetadataUtils.MediaInfo mediaInfo) {
        return cellList.applyVideoMeta(needUpdates, url, mediaInfo);
    }

    public boolean applyGifSize(ArrayList<DownloadManager.MultimediaMessageInfo> needUpdates, String url, int width, int height) {
        return cellList.applyGifSize(needUpdates, url, width, height);
    }

    public void refresh() {
        for (int i = 0; i < cellList.cells.size(); i++) {
            // Display fields are recomputed for every row's message, date rows included, and the
            // list is notified once at the end.
            fillMessageFields(cellList.cells.get(i).getMessage());
        }
        this.notifyDataSetChanged();
    }

    private void applyDisplayNames(List<ContactEntry> items, ChatMessage m) {
        if (items == null || items.isEmpty())
            return;
        for (int i = 0; i < items.size(); i++) {
            ContactEntry item = items.get(i);
            // Each entry's nickname is replaced by the name resolveDisplayName gives for the
            // message's direction and group.
            item.setNickname(ChatMessageUtils.resolveDisplayName(m.getMessageFrom(), m.getGroupId(), item.getId(), item.getNickname()));
        }
    }

    /**
     * Refreshes names derived for display. It rewrites quote names and group nicknames, then
     * mention ranges and display text. Mentions are only resolved when the text contains @. An
     * empty range list is still set, which clears any ranges from before.
     */
    public void fillMessageFields(ChatMessage m) {
        if (m.getContentType() == MessageContent.ContentType.TEXT && m.getContentState() instanceof TextContent) {
            TextContent.QuoteInfo info = ((TextContent) m.getContentState()).getQuote();
            if (info != null) {
                info.setSenderName(ChatMessageUtils.resolveDisplayName(m.getMessageFrom(), m.getGroupId(), info.getSenderId(), info.getSenderName()));
            }
        }

        if (m.getMessageFrom() == ChatItemType.MESSAGE_GROUP_FROM) {
            // Incoming group messages take their nickname from GroupFacade when it has a non-empty
            // text for getMsgTime.
            String txt = GroupFacade.getInstance().getTextOf(m.getGroupId(), m.getMsgTime());
            if (!TextUtils.isEmpty(txt)) {
                m.setNickname(txt);
            }
        }


        if (m.getContentState() instanceof TextContent) {
            TextContent text = (TextContent) m.getContentState();
            String content = text.getText();

            List<ContactEntry> atItems = m.getMentions();
            List<ContactEntry> atMembers = m.getMembers();
            // Entities are null when the text has no text info.
            ImmutableList<RichText.Span> entities = text.getTextInfo() == null ? null : text.getTextInfo().getEntities();
            ArrayList<ContentPair> ranges = new ArrayList<>();


            applyDisplayNames(atItems, m);
            applyDisplayNames(atMembers, m);
            boolean hasAtSymbol = !StringUtils.isEmpty(content) && content.contains("@");
            if (hasAtSymbol) {
                if (atItems != null && atItems.size() > 0) {
                    // Ranges from both lists are collected into the same list before any names are
                    // replaced in the text.
                    ChatMessageUtils.collectMentionRanges(content, atItems, entities, ranges);
                    m.setAtList(atItems);
                }
                if (atMembers != null && atMembers.size() > 0) {
                    ChatMessageUtils.collectMentionRanges(content, atMembers, entities, ranges);
                    m.setMembers(atMembers);
                }
                // Names are replaced after the ranges are collected, so the ranges are found
                // against the original text.
                content = ChatMessageUtils.replaceMentionNames(content, atItems);
                content = ChatMessageUtils.replaceMentionNames(content, atMembers);
            }
            m.setMentionRanges(ranges);
            // The same text becomes both the display text and the summary.
            m.setDisplayText(content).setSummary(content);
        }
    }

    /**
     * SYSTEM rows, and red packets of kind 302 or 303, count as notices. The message after a
     * notice always shows its time.
     */
    private boolean isRedPacketNotice(ChatMessage message) {
        MessageContent.ContentType contentType = message.getContentType();
        boolean isRedPacketNotice = false;
        if (contentType == MessageContent.ContentType.RED_PACKET) {
            // The content is cast without a check, so a RED_PACKET message is expected to hold
            // RedPacketContent.
            RedPacketContent content = (RedPacketContent) message.getContentState();
            isRedPacketNotice = content.getKind() == 302 || content.getKind() == 303;
        }
        return contentType == MessageContent.ContentType.SYSTEM || isRedPacketNotice;
    }

    public void dismissMenuPopup() {
        if (menuPopup != null && menuPopup.isVisible()) {
            menuPopup.dismiss();
        }
    }

    /**
     * The list's positions are offset by 2 from adapter positions. For example, a first visible
     * position of 5 maps to adapter row 3.
     */
    public boolean isPositionVisible(final int position) {
        boolean visible = false;
        ChatActivity chatActivity = (ChatActivity) context;
        if (chatActivity != null) {
            ChatListView item = chatActivity.getChatListView();
            if (item != null) {
                int firstVisiblePosition = item.getFirstVisiblePosition() - 2;
                int lastVisiblePosition = item.getLastVisiblePosition() - 2;
                visible = position >= firstVisiblePosition && position <= lastVisiblePosition;
            }
        }
        return visible;
    }

    /**
     * The same 2-row offset is applied here, clamped at 0.
     */
    public ChatMessage getFirstVisibleMessage() {
        ChatListView list = ((ChatActivity) context).getChatListView();
        if (list == null)
            return null;
        int firstVisiblePosition = list.getFirstVisiblePosition();
        // For example, a first visible position of 1 gives max(0, -1) = 0, the first row.
        BaseChatRow item = getCell(Math.max(0, firstVisiblePosition - 2));
        if (item == null || item.getMessage() == null) {
            return null;
        }
        return item.getMessage();
    }

    private boolean isSearchMode() {
        return context instanceof ChatActivity && ((ChatActivity) context).isSearchMode();
    }

    public void updateShareState(int selectedPosition) {
        final BaseChatRow cell = getCell(selectedPosition);
        // Only a row whose current view is a LeftScrollShareView flashes, and the flash is told
        // whether the message is incoming.
        final View rowView = cell.getRowView();
        if (rowView instanceof LeftScrollShareView) {
            final ChatItemType type = cell.message.getMessageFrom();
            boolean isFrom = type == ChatItemType.MESSAGE_FROM || type == ChatItemType.MESSAGE_GROUP_FROM || type == ChatItemType.MESSAGE_SECURED_FROM;
            ((LeftScrollShareView) rowView).flashBackground(isFrom);
        }
    }

}
