/*
 * Shows a group chat's followed messages in a list, with long-press menus on them and empty-state
 * hints around the list. The activity builds the controller, calls initViews to wire the list,
 * adapter and drawer, and then feeds it loaded and incoming messages. Only messages that pass the
 * activity's follow filter or isPinned reach the adapter. A long press stores the tapped message
 * and row position, then builds a fresh popup menu. Clicks from that menu and from the reused
 * server-delete menu both come back through onPopListItemClick, which finds the message again from
 * the stored position. Adapter data changes refresh the hints and the activity's fold bar state.
 */
package com.dorlavo.im.chat.groupchat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.content.AudioFileContent;
import com.alsara.corefeatures.model.chat.content.FileContent;
import com.alsara.corefeatures.model.chat.content.GifContent;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.PredefinedContent;
import com.alsara.corefeatures.model.chat.content.StickerContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.base.text.RichText;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.ChatScrollListener;
import com.dorlavo.im.chat.ChatMessageAdapter;
import com.dorlavo.im.chat.MessageListAdapter;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.chat.emoji.ChatInputBottomWidget;
import com.dorlavo.im.chat.groupchat.memberlist.MemberListDrawer;
import com.dorlavo.im.chat.longpress.ChatMenuBuilder;
import com.dorlavo.im.chat.longpress.MessageMenuItem;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.message.MentionFormatter;
import com.dorlavo.im.message.MessageSummary;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.MessageConverter;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.AutoLinkTextView;
import com.dorlavo.im.widget.ChatListView;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FollowMessageController implements MessageListAdapter.DataChangeListener, ChatScrollListener,
        MemberListDrawer.SlideListener, OnItemClickListener {

  /**
   * Owning screen. It supplies every mode flag (read-only, search, bot input blocked), every menu
   * action and the follow-bar state.
   */
  private GroupChatActivity activity;

  private ChatMessageAdapter adapter;

  /**
   * Public and replaced with a new dialog on each non-owner delete confirmation.
   */
  public CommonDialog confirmDialog;
  private ChatListView listView;

  private RelativeLayout topContainer;
  private LinearLayout bottomContainer;
  private FrameLayout overlayContainer;

  private View topEmptyHint;
  private View bottomEmptyHint;

  private ChatInputBottomWidget inputWidget;
  private AlertListDialog popupMenu;
  private AlertListDialog deleteMenu;
  private MemberListDrawer layoutHelper;
  /**
   * Row index from the latest long press. handlePopupMenuItem reads it again when a menu item is
   * clicked.
   */
  private int selectedPosition;
  /**
   * Message the popup menu is built for. buildPopupMenu reads it and never checks it for null, so
   * showPopupMenu must set it first.
   */
  private ChatMessage selectedMessage;
  /**
   * Must be set before isPinned runs, because isPinned calls contains on it with no null check.
   */
  private Set<Long> followMessageIds;


  public FollowMessageController(GroupChatActivity activity, ChatInputBottomWidget inputWidget) {
    this.activity = activity;
    this.inputWidget = inputWidget;
  }

  /**
   * Does nothing when listView is null, which leaves the containers, drawer and adapter unset.
   * Later calls that touch them would then fail.
   */
  protected void initViews(RelativeLayout topContainer, ChatListView listView,
                           MemberListDrawer layoutHelper, LinearLayout bottomContainer, FrameLayout overlayContainer) {
    this.listView = listView;
    if (this.listView != null) {
      this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
      this.listView.resetLoadMoreState();
      this.listView.setIsLoadMore(false);
      this.topContainer = topContainer;
      this.bottomContainer = bottomContainer;
      this.overlayContainer = overlayContainer;
      this.layoutHelper = layoutHelper;
      // Registers for drawer slide callbacks. onSlide is empty, so the top margin changes only
      // through refreshTopMargin.
      this.layoutHelper.addSlideListener(this);
      this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
          // Every path returns false, so the long click is never reported as consumed, even when a
          // menu is shown.
          if (FollowMessageController.this.listView != null
                  && FollowMessageController.this.listView.getItemAtPosition(position) != null) {
            BaseChatRow cell = (BaseChatRow) FollowMessageController.this.listView.getItemAtPosition(position);
            ChatMessage message = cell.getMessage();
            if (message != null) {
              // Hidden images and GIFs get no menu at all.
              if ((message.getStatusCode() == MessageContent.ContentType.IMAGE
                      || message.getStatusCode() == MessageContent.ContentType.GIF)
                      && (message.isHidden())) {
                return false;
              }

              // A menu appears only when the pressed view carries a non-empty String tag under the
              // popup-menu id, or when a text message was pressed on its AutoLinkTextView.
              // Anything else is ignored.
              if (!CacheUtils.StringHelper.hasValue((String) view.getTag(ChatMenuBuilder.getPopupMenuViewId()))
                      && (message.getStatusCode() != MessageContent.ContentType.TEXT || !(view instanceof AutoLinkTextView))) {
                return false;
              }

              showPopupMenu(view, message);
              // The position is stored after the menu is shown. That is safe because a menu click
              // can only arrive later.
              selectedPosition = position;
            }
          }
          return false;
        }
      });
      initAdapter();
    }
  }

  /**
   * Public entry point that rebuilds and shows the menu for any message. It leaves
   * selectedPosition untouched, so item clicks still act on the row from the last long press.
   */
  public void showPopupMenu(View view, ChatMessage message) {
    if (view == null || message == null) return;
    this.selectedMessage = message;
    refreshPopupMenu(view);
    if (popupMenu != null) {
      popupMenu.show();
    }
  }

  public void setFollowMessageIds(Set<Long> followMessageIds) {
    this.followMessageIds = followMessageIds;
  }

  /**
   * A message counts as pinned when its msgTime value is in followMessageIds. It also counts when
   * the activity puts owner messages on top and the group facade maps that same value to the
   * room's owner.
   */
  public boolean isPinned(long msgTime) {
    return followMessageIds.contains(msgTime) ||
            (activity.ownerMessagesOnTop &&
                    GroupInfoFacade.getInstance().isGroupOwner(activity.getRoomId(), msgTime));
  }

  /**
   * Dismisses and drops the old menu before building a new one, so a stale menu from an earlier
   * message never stays on screen.
   */
  private void refreshPopupMenu(View view) {
    dismissPopupMenu();

    buildPopupMenu(view);
  }

  public ChatMessageAdapter getAdapter() {
    return this.adapter;
  }

  protected void dismissPopupMenu() {
    if (popupMenu != null) {
      popupMenu.dismiss();
      popupMenu = null;
    }
  }

  /**
   * For UNKNOWN content it returns early and leaves popupMenu null, so showPopupMenu shows
   * nothing.
   */
  private void buildPopupMenu(View view) {
    ChatMenuBuilder menuBuilder = new ChatMenuBuilder();

    ChatMessage message = selectedMessage;

    if (message.getStatusCode() == MessageContent.ContentType.UNKNOWN) {
      return;
    }
    boolean audioFlag = MessageContent.ContentType.AUDIO_CHAT == message.getStatusCode();
    boolean isRetracted = message.isHidden();
    // Hidden messages get a short menu: reply for text, revoke under strict conditions, and delete
    // outside search mode.
    if (isRetracted) {
      boolean isText = message.getStatusCode() == MessageContent.ContentType.TEXT;
      if (isText && !activity.isReadOnly() && !activity.isSearchMode) {
        menuBuilder.add(MessageMenuItem.REPLY);
      }
      if (!audioFlag && !activity.isSearchMode && !activity.isReadOnly()) {
        //只有发送者在两分钟内才能看到撤回功能
        boolean isSendFromOther = (message.getMessageFrom() == ChatItemType.MESSAGE_GROUP_TO
                || message.getMessageFrom() == ChatItemType.MESSAGE_TO
                || message.getMessageFrom() == ChatItemType.MESSAGE_SECURED_TO);
        // Revoke needs the send status to be SERVER_RECEIVED or READ.
        boolean isOverRetry = message.getExtInfo()
                == com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus.SERVER_RECEIVED
                || message.getExtInfo()
                == com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus.READ;
        // The variable is reused here as the time-window test. Example: server time 1,000,000 and
        // getRetryCount 900,000 give a difference of 100,000, which is within 1000*60*2 = 120,000,
        // so revoke is offered unless the message is a red packet.
        isRetracted = message.getStatusCode() != MessageContent.ContentType.GIVE_RED_PACKET
                && (NetUtils.getServerTime() - message.getRetryCount() <= 1000 * 60 * 2);
        if (isSendFromOther && isOverRetry && isRetracted
                && message.getStatusCode() != MessageContent.ContentType.RED_PACKET) {
          menuBuilder.add(MessageMenuItem.REVOKE);
        }
      }
      if (!activity.isSearchMode) {
        //在搜索模式下，不显示删除
        menuBuilder.add(MessageMenuItem.DELETE);
      }
    } else {
      //文字消息/图片消息文字
      boolean isText = (message.getStatusCode() == MessageContent.ContentType.TEXT);
      if (isText && !activity.isReadOnly()) {
        if (!activity.isSearchMode) {
          //在搜索模式下，不显示回复
          menuBuilder.add(MessageMenuItem.REPLY);
        }
        menuBuilder.add(MessageMenuItem.COPY);
      }
      // An image with a caption gets COPY only when the press landed on its AutoLinkTextView. A
      // press on the picture itself gives no copy entry.
      boolean isNotFileText = message.getStatusCode() == MessageContent.ContentType.IMAGE && message.getCaption() != null;//当图片有文字的时候
      boolean isTextClick = view instanceof AutoLinkTextView;
      if (!activity.isReadOnly() && isNotFileText && isTextClick) {
        menuBuilder.add(MessageMenuItem.COPY);
      }
      //转发消息
      if (activity.shouldShowForwardMenuItem(message)) {
        menuBuilder.add(MessageMenuItem.FORWARD);
      }

      // Mentioning someone is offered only for incoming group messages, and only in normal,
      // writable mode.
      if (!audioFlag && message.getMessageFrom() == ChatItemType.MESSAGE_GROUP_FROM
              && !activity.isReadOnly() && !activity.isSearchMode) {
        menuBuilder.add(MessageMenuItem.AT_SOMEONE);
      }

      // Three separate checks can add SAVE: images and GIFs when the activity finds the file,
      // videos cached under their signature, and files and audio files cached under their display
      // name.
      if (message.getStatusCode() == MessageContent.ContentType.IMAGE
              || message.getStatusCode() == MessageContent.ContentType.GIF) {
        if (activity.isFileExist(message)) {
          menuBuilder.add(MessageMenuItem.SAVE);
        }
      }

      if (message.getStatusCode() == MessageContent.ContentType.VIDEO
              && FileUtils.isFileAvailableInCache(message.getSignature())) {
        menuBuilder.add(MessageMenuItem.SAVE);
      }

      if (message.getStatusCode() == MessageContent.ContentType.FILE
              || message.getStatusCode() == MessageContent.ContentType.AUDIO_FILE) {
        if (FileUtils.isFileAvailableInCache(message.getDisplayName())) {
          menuBuilder.add(MessageMenuItem.SAVE);
        }
      }

      if (activity.isShowCollectionStickerMenu(message, view)) {
        menuBuilder.add(MessageMenuItem.FAVOURITE);
      }

      // Video is the exact opposite of the SAVE check above, so a video shows either SAVE or
      // DOWNLOAD, never both.
      if (message.getStatusCode() == MessageContent.ContentType.VIDEO
              && !FileUtils.isFileAvailableInCache(message.getSignature())) {
        menuBuilder.add(MessageMenuItem.DOWNLOAD);
      }
      // Unlike in the hidden branch, DELETE is added here even in search mode.
      menuBuilder.add(MessageMenuItem.DELETE);
    }

    // The menu reports clicks to this controller. The menu position arrives as pos in
    // onPopListItemClick.
    popupMenu = menuBuilder.buildMenu(activity);
    popupMenu.setOnItemClickListener(this);
  }

  /**
   * Runs once. Later calls keep the existing adapter.
   */
  protected void initAdapter() {
    if (adapter == null) {
      adapter = new ChatMessageAdapter(activity, this);
      adapter.setChatInputWidget(inputWidget);
      // The adapter starts in the loading-history state.
      adapter.setLoadingHistory(true);
      listView.setAdapter(adapter);
      // The data-change listener is attached after setAdapter, so onDataChange fires only for
      // changes made after this point.
      adapter.setDataChangeListener(this);
    }
  }

  public void onMessageDeleted(ChatMessage message) {
    adapter.removeMessage(message);
  }

  public void refreshAdapter() {
    if (adapter != null) {
      adapter.refresh();
    }
  }

  /**
   * Looks up the row by the message key and removes it only when the key is found (index 0 or
   * more), using the adapter's silent removal. An unknown key does nothing.
   */
  public void removeMessage(ChatMessage message) {
    int position = adapter.findPositionByUuid(message.getMsgKey());
    if (position >= 0) {
      adapter.removeMessageSilently(position);
    }
  }

  /**
   * Shows hints when there is no adapter or it holds no rows, and hides the fold text. Each hint
   * view is inflated once and reused on later calls.
   */
  public void updateEmptyHint() {
    if (adapter == null || adapter.getCount() == 0) {
      if (topEmptyHint == null) {
        topEmptyHint = LayoutInflater.from(activity).inflate(R.layout.chat_row_hint, null);
        TextView textView = (TextView) topEmptyHint.findViewById(R.id.hintText);
        textView.setText(activity.getResources().getString(R.string.no_follow_msg));
      }

      if (bottomEmptyHint == null) {
        bottomEmptyHint = LayoutInflater.from(activity).inflate(R.layout.chat_row_hint, null);
        TextView textView = (TextView) bottomEmptyHint.findViewById(R.id.hintText);
        textView.setText(activity.getResources().getString(R.string.no_follow_msg));
      }
      activity.setChatFollowFoldTextVisible(false);
      centerHintView(topContainer, topEmptyHint);
      centerHintView(bottomContainer, bottomEmptyHint);
    } else {
      activity.setChatFollowFoldTextVisible(true);
      // Removes both hints when rows exist.
      topContainer.removeView(topEmptyHint);
      bottomContainer.removeView(bottomEmptyHint);
    }
  }

  /**
   * Places the hint centred across the screen width and about centred vertically in the container.
   * Example: screen 1080 and view 400 wide give a left margin of 540 - 200 = 340. A container 600
   * high with a view 100 high gives 300 - 50 - dpToPx(4) from the top.
   */
  private void centerHintView(ViewGroup container, View view) {
    if (view == null) {
      view = LayoutInflater.from(activity).inflate(R.layout.chat_row_hint, null);
      TextView textView = (TextView) view.findViewById(R.id.hintText);
      textView.setText(activity.getResources().getString(R.string.no_follow_msg));
    }
    // Removing the view first lets repeated calls re-add it without it already having a parent.
    container.removeView(view);
    int viewWidth = view.getWidth();
    int viewHeight = view.getHeight();

    // A view that has not been laid out reports width 0, so it is measured here to get a usable
    // size. The container's height is handled the same way.
    if (viewWidth == 0) {
      view.measure(1, 1);
      viewWidth = view.getMeasuredWidth();
      viewHeight = view.getMeasuredHeight();
    }

    int containerHeight = container.getHeight();

    if (containerHeight == 0) {
      container.measure(1, 1);
      containerHeight = container.getMeasuredHeight();
    }
    // 布局居中
    int screenWidth = SystemUtils.getScreenWidth();
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // 布局左边距居中
    layoutParams.setMargins(screenWidth / 2 - viewWidth / 2, containerHeight / 2 - viewHeight / 2
            - ViewMediaUtils.dpToPx(4.0F), 0, 0);
    container.addView(view, layoutParams);
  }


  /**
   * Filtered content types are dropped. The self-destruct flag is set on the passed message before
   * the pin check, so a message that is not added is still changed.
   */
  public void onNewMessage(ChatMessage message) {
    if (message != null && !activity.isFilterType(message.getStatusCode())) {
      // 开启了阅后即焚
      if (activity.isMessageSelfDestructModeEnabled()) {
        message.setSelfDestruct(true);
      }

      if (adapter != null) {
        // Only pinned messages join the list. The list scrolls only if the user was already near
        // the bottom, so reading older rows is not interrupted.
        if (isPinned(message.getMsgTime())) {
          adapter.addMessage(message);
          if (listView.isNearBottom()) {
            activity.scrollToBottom();
          }
        }
      }
    }
  }

  /**
   * Scrolls to the bottom first when fewer than 5 rows exist or the list is near the bottom.
   * Transcript mode is switched on and then off again after 1500 ms.
   */
  public void onMessagesLoaded(List<ChatMessage> tmpList) {
    if (adapter.getCount() < 5 || listView.isNearBottom()) {
      activity.scrollToBottom();
      listView.enableTranscriptMode();
      ThreadUtils.postDelayed(new Runnable() {

        @Override
        public void run() {
          if (listView != null) {
            listView.disableTranscriptMode();
          }
        }
      }, 1500L);
    }

    final List<ChatMessage> messages = tmpList;
    // Filtering runs through the cache manager's runnable. The adapter is then updated on the UI
    // thread.
    ChatCacheManager.getInstance().postImmediately(new Runnable() {

      @Override
      public void run() {

        final List<ChatMessage> list = filterFollowMessages(messages);

        ThreadUtils.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // An empty filtered list leaves the adapter's current rows in place instead of
            // clearing them.
            if (list.size() > 0) {
              adapter.setMessages(list);
            }
          }
        });
      }
    });


  }

  /**
   * Keeps the input order. A null input gives an empty list, never null.
   */
  private List<ChatMessage> filterFollowMessages(List<ChatMessage> messages) {
    List<ChatMessage> result = new ArrayList<ChatMessage>();
    if (messages != null) {
      for (ChatMessage message : messages) {
        if (activity.isFollowMessage(message)) {
          result.add(message);
        }
      }
    }
    return result;
  }

  @Override
  public void setScrollSpeed(double speed) {

  }

  @Override
  public void scrollToBottomForLink() {

  }

  @Override
  public void setScrolling(boolean scrolling) {

  }

  /**
   * Shared by the popup menu and the server-delete menu. The old menu is dismissed before the
   * action runs.
   */
  @Override
  public void onPopListItemClick(int pos, ListItem item, int itemId) {
    dismissPopupMenu();
    handlePopupMenuItem(selectedPosition, pos);
  }

  private void handlePopupMenuItem(int selectedPosition, int pos) {
    // The stored position is checked against the current row count, because rows may have changed
    // since the long press. If it is out of range, nothing happens.
    if (listView.getCount() > selectedPosition
            && listView.getItemAtPosition(selectedPosition) != null) {
      BaseChatRow baseChatRow = (BaseChatRow) listView.getItemAtPosition(selectedPosition);
      ChatMessage message = baseChatRow.getMessage();
      if (message == null) {
        return;
      }
      // 21 and 22 are the values given to the two server-delete menu items in
      // showServerDeleteMenu. They are checked before MessageMenuItem.from, so that mapping never
      // sees them.
      if (pos == 21) {
        activity.deleteMessage(selectedPosition, message);
        onMessageDeleted(message);
      } else if (pos == 22) {//群主的删除
        activity.deleteMessageBySupervisor(selectedPosition, message);
        onMessageDeleted(message);
      } else {
        // A position that maps to no menu item is ignored.
        MessageMenuItem viewItem = MessageMenuItem.from(pos);
        if (viewItem == null) {
          return;
        }
        switch (viewItem) {
          case COPY:
            activity.onClickPopupMenuItemCopy(message);
            break;
          // DELETE does not remove the row right away. It first goes through the confirmation
          // path.
          case DELETE:
            confirmDeleteMessage(selectedPosition, message);
            break;
          case SAVE:
            activity.onClickPopupMenuItemSave(message);
            break;
          // Reply and mention are silently skipped while the activity blocks bot input.
          case REPLY:
            if(!activity.isBotInputBlocked()){
              activity.onClickPopupMenuItemReply(message);
            }
            break;
          case DOWNLOAD:
            activity.onClickPopupMenuItemDownload(selectedPosition, message);
            break;
          case FORWARD:
            activity.forwardMessage(message);
            break;
          case FAVOURITE:
            activity.onClickPopupMenuItemAddToCustomSticker(message);
            break;
          case AT_SOMEONE:
            if(!activity.isBotInputBlocked()){
              activity.onClickPopupMenuItemAt(message);
            }
            break;
        }
      }
    }
  }

  public void confirmDeleteMessage(final int position, final ChatMessage message) {


    // Discussion groups and non-owners get a yes/no dialog that deletes locally and removes the
    // row. Owners of other groups get the two-choice server-delete menu instead.
    if (activity.getGroupType() == GroupType.DISCUSS_GROUP || !activity.checkGroupOwner()) {
      if (confirmDialog != null) {
        confirmDialog = null;
      }
      confirmDialog = new CommonDialog(activity);
      confirmDialog.setCancelable(true);
      confirmDialog.setMessage(activity.getString(R.string.confirm_to_delete_message));
      confirmDialog.setTitle(activity.getString(R.string.dialog_title_msg_operation_delete_msg));
      confirmDialog.setPositiveButton(activity.getString(R.string.delete), (dialog) -> {
        activity.deleteMessage(position, message);
        onMessageDeleted(message);
      });
      confirmDialog.setNegativeButton(activity.getString(R.string.cancel), (dialog) -> dialog.dismiss());
      confirmDialog.show();
      // The input panels are hidden so they do not sit over the dialog.
      if (inputWidget != null) {
        inputWidget.hideAllPanels();
      }
    } else {
      showServerDeleteMenu();
    }
  }

  /**
   * The menu is created once and cleared before the two items are added again, so repeated calls
   * never build up duplicate entries.
   */
  public void showServerDeleteMenu() {
    if (deleteMenu == null) {
      deleteMenu = new AlertListDialog(activity);
      deleteMenu.setOnItemClickListener(this);
    }
    deleteMenu.clear();
    deleteMenu.addItemWithValue(SettingItemType.NORMAL,
            activity.getString(R.string.activity_groupchat_serverdelete_cancel), 21);
    deleteMenu.addItemWithValue(SettingItemType.NORMAL,
            activity.getString(R.string.activity_groupchat_serverdelete_ok), 22);

    deleteMenu.show();
  }

  /**
   * Pushes both containers down by the drawer's list height. Any exception, such as a cast failure
   * when the containers are not in a FrameLayout, is only logged, which leaves the margins
   * unchanged.
   */
  private void applyTopMargin() {
    try {
      int margin = layoutHelper.getListHeight();
      FrameLayout.LayoutParams topLayout = (FrameLayout.LayoutParams) topContainer.getLayoutParams();
      topLayout.setMargins(0, margin, 0, 0);
      topContainer.setLayoutParams(topLayout);
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomContainer
              .getLayoutParams();
      layoutParams.setMargins(0, margin, 0, 0);
      bottomContainer.setLayoutParams(layoutParams);
    } catch (Exception e) {
      Logger.log2("avoid add view if exist");
    }
  }


  @Override
  public void onSlide(View panel, float slideOffset) {

  }

  public void refreshTopMargin() {
    applyTopMargin();
  }

  /**
   * Refreshes the empty hints first, then checks whether the adapter's last row now holds a
   * different message from the activity's last message.
   */
  @Override
  public void onDataChange() {
    updateEmptyHint();
    int count = adapter.getCount();
    if (count > 0) {
      ChatMessage curLastMessage = activity.getLastMessage();
      ChatMessage newLastMessage = adapter.getCell(count - 1).getMessage();

      //这里仅仅处理是非第一次加载消息
      if (curLastMessage != null && curLastMessage.getStatusCode() != null && !curLastMessage.getMsgKey().equals(newLastMessage.getMsgKey())) {
        activity.setLastMessage(newLastMessage);

        // The message is marked unread when the activity's follow cursor is below the new last
        // message's receiver id. Otherwise the unread flag is cleared.
        if(activity.getLastFollowMessageCursor() < newLastMessage.getReceiverId()){
          activity.setHasUnReadFollowMessage(true);
        } else{
          activity.setHasUnReadFollowMessage(false);
        }
        activity.showFollowUIWithState(activity.chatFollowFoldState,newLastMessage);
        activity.setFollowFoldText(newLastMessage);
      }
    }
  }

  /**
   * Builds a one-line preview for a message. It returns null for a null message or a null status
   * code. Unlisted types get the app's alternative text.
   */
  public String getMessageSummary(ChatMessage message) {
    String result = null;

    if (message != null) {
      if (message.getStatusCode() == null) {
        return result;
      }
      // The content is read from the converted session, and each case casts it to the class that
      // matches the status code.
      GroupChatSession session = MessageConverter.toProtoMessage(message);
      final MessageContent messageContent = session.getContent();
      switch (message.getStatusCode()) {
        case TEXT:
          TextContent textContent = (TextContent) messageContent;
          String text = textContent.getText();
          result = MentionFormatter.formatMentions(text, message.getMentions(), message.getMembers());
          break;
        case STICKER:
          StickerContent stickerContent = (StickerContent) messageContent;
          final String thumbImg = stickerContent.getThumbnail();
          result = "[" + thumbImg + "]";
          break;
        case IMAGE:
          result = ContextUtils.getSharedContext().getString(R.string.MessageItem_image);
          // The image label is followed by the caption's text when present. An absent or empty
          // caption leaves only the label. GIF does the same with its description.
          Optional<RichText> richText = ((ImageContent) messageContent).getInfo();
          String imageText = richText.isPresent() ? richText.get().getText() : "";
          if (!StringUtils.isEmpty((CharSequence) imageText)) {
            result += imageText;
          }
          break;
        case GIF:
          result = ContextUtils.getSharedContext().getString(R.string.MessageItem_image);
          String gifText = ((GifContent) messageContent).getInfoDescription().or("");
          if (!StringUtils.isEmpty((CharSequence) gifText)) {
            result += gifText;
          }
          break;
        case WALLET_NOTIFY:
          result = "[" + ContextUtils.getApplication().getResources().getString(R.string.wallet_message) + "]";
          break;
        case TRANSFER_CREATE:
          result = "[" + ContextUtils.getApplication().getResources().getString(R.string.transfer_message) + "]";
          break;
        case AUDIO_FILE:
          AudioFileContent audioFileContent = (AudioFileContent) messageContent;
          // Uses the file name when it is non-empty. Otherwise it falls back to the file path.
          result = StringUtils.isEmpty((CharSequence) audioFileContent.getFileName().or("")) ? audioFileContent.getFilePath() : audioFileContent.getFileName().or("");
          break;
        case SOUND:
          result = ContextUtils.getSharedContext().getString(R.string.MessageItem_voice);
          break;
        case LOCATION:
          result = ContextUtils.getSharedContext().getString(R.string.MessageItem_location);
          break;
        case VIDEO:
          result = ContextUtils.getSharedContext().getString(R.string.MessageItem_video);
          break;
        case FILE:
          FileContent fileContent = (FileContent) messageContent;
          result = fileContent.getName();
          break;
        case PERSONAL_CARD:
          result = "[" + ContextUtils.getSharedContext().getString(R.string.card_message) + "]";
          break;
        case GROUP_CARD:
          result = "[" + ContextUtils.getSharedContext().getString(R.string.group_card_message) + "]";
          break;
        case BOT_USER_CARD:
          result = "[" + ContextUtils.getSharedContext().getString(R.string.card_message) + "]";
          break;
        case SYSTEM:
          SystemMessage systemMessage = (SystemMessage) messageContent;
          if (message.getStatusCode() == MessageContent.ContentType.SYSTEM && systemMessage.getType() == SystemMessageType.MEMBER_KICKED_OUT_OF_GROUP) {

          }
          // System messages take their preview from MessageSummary.
          result = MessageSummary.getSummary(session);
          break;
        case VIBRATION:
          result = MessageSummary.getSummary(session);
          break;
        case PREDEFINED:
          PredefinedContent predefinedContent = (PredefinedContent) messageContent;
          if (predefinedContent.getType() == PredefinedContent.PredefinedType.POKE) {
            result = ContextUtils.getSharedContext().getString(R.string.poke);
          } else {
            // Predefined content other than a poke shows a fixed bracketed literal, not a resource
            // string.
            result = "[预定义信息]";
          }
          break;
        case RED_PACKET:
          result = "[" + ContextUtils.getApplication().getResources().getString(R.string.red_packet_message) + "]";
          break;
        case SHARE_INNER_GAME:
          result = "[" + ContextUtils.getApplication().getResources().getString(R.string.app_message) + "]";
          break;
        case GROUP_ANNOUNCEMENT:
          result = "["+ContextUtils.getApplication().getResources().getString(R.string.group_announcement)+"]";
          break;
        case UNKNOWN:
          String str = MessageConverter.getUnknownContentText(message);
          // Unknown content uses the converter's text, passed through orDefault.
          result = SystemUtils.orDefault(str);
          break;
        default:
          result = AppUtils.getAlternativeMessage();
          break;
      }
    }
    return result;
  }
}
