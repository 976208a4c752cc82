package com.dorlavo.im.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.eventbus.Subscribe;
import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CacheUtils.ReferenceUtil;
import com.lanvevo.android.cache.CacheUtils.StringHelper;
import com.lanvevo.android.upload.UploadTask;
import com.alsara.lib.behind.client.util.LogUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.chat.view.ChatDetailCallback;
import com.lanvevo.chatview.ChatPresenter;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.ConversationFacade;
import com.lanvevo.facade.FavoriteFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.bot.entry.BotMessage;
import com.lanvevo.feature.online.api.business.bean.response.stats.Bounds;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.cp.CpRedPacketInfo;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.content.GifContent;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.chat.content.StickerContent;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.corefeatures.model.chat.sysmessage.RevokeMessage;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.corefeatures.sync.model.account.ProfileRecord;
import com.lanvevo.f.sync.ChatManager;
import com.alsara.corefeatures.chat.message2.BaseError;
import com.alsara.corefeatures.chat.message2.ContentResult;
import com.alsara.corefeatures.chat.message2.MessageInfo;
import com.alsara.corefeatures.chat.message2.NamedResult;
import com.alsara.corefeatures.status.SendResults.SendResult;
import com.alsara.lib.behind.client.callback.Callback;
import com.alsara.lib.behind.client.datamodel.CertificationInfo;
import com.alsara.lib.behind.client.datamodel.GeoPoint;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.datamodel.a.TimedFlag;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.util.BackgroundTask;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.Task;
import com.dorlavo.im.R;
import com.dorlavo.im.bot.BotImageView;
import com.dorlavo.im.bot.BotListHelper;
import com.dorlavo.im.bot.NewBotDetailActivity;
import com.dorlavo.im.chat.audio.AudioActivityTracker;
import com.dorlavo.im.chat.audio.AudioManager;
import com.dorlavo.im.chat.audio.AudioPlaylist;
import com.dorlavo.im.chat.bottombar.BaseInputBar;
import com.dorlavo.im.chat.bottombar.BottomBarLayoutState;
import com.dorlavo.im.chat.bottombar.NewRecordPanel;
import com.dorlavo.im.chat.bottombar.plugin.ResultCallback2;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.chat.cells.CellReferences;
import com.dorlavo.im.chat.cells.LeftScrollShareView;
import com.dorlavo.im.chat.cells.event.ShowMessageEvent;
import com.dorlavo.im.chat.cells.receive.AudioRowCell;
import com.dorlavo.im.chat.cells.receive.FileCell;
import com.dorlavo.im.chat.cells.receive.AudioMessageCell;
import com.dorlavo.im.chat.cells.bubble.AudioCell;
import com.dorlavo.im.chat.cells.bubble.FileRowCell;
import com.dorlavo.im.chat.cells.bubble.SendSoundRow;
import com.dorlavo.im.chat.emoji.ChatInputBottomWidget;
import com.dorlavo.im.chat.emoji.ChatInputBottomWidget.BottomInputState;
import com.dorlavo.im.chat.emoji.KeyboardPanelManager;
import com.dorlavo.im.chat.file.AttachmentSender;
import com.dorlavo.im.chat.globalaudio.call.CallLauncher;
import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;
import com.dorlavo.im.chat.globalaudio.event.Toggle;
import com.dorlavo.im.chat.globalaudio.permission.FloatWindowPermission;
import com.dorlavo.im.chat.globalaudio.session.AudioTalkState;
import com.dorlavo.im.chat.globalaudio.session.AudioTrackPrefs;
import com.dorlavo.im.chat.globalaudio.state.AudioStates;
import com.dorlavo.im.chat.groupchat.FollowMessageController;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.groupchat.view.ScrollBottomButton;
import com.dorlavo.im.chat.location.LocationProviderManager;
import com.dorlavo.im.chat.longpress.ChatMenuBuilder;
import com.dorlavo.im.chat.longpress.MessageMenuItem;
import com.dorlavo.im.chat.longpress.MultiSelectController;
import com.dorlavo.im.chat.mention.PickedLocation;
import com.dorlavo.im.chat.mention.MentionContent;
import com.dorlavo.im.chat.messagedelete.DeleteMessageRunnable;
import com.dorlavo.im.chat.searchmessage.ChatSearchController;
import com.dorlavo.im.chat.sending.PendingMessageQueue;
import com.dorlavo.im.chat.takemedia.util.ScreenSize;
import com.dorlavo.im.chat.talkmodule.CleanAtRecordReceiver;
import com.dorlavo.im.chat.talkmodule.RectCache;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.components.popmenu.DestructGuidePopup;
import com.dorlavo.im.notification.NotificationHelper;
import com.dorlavo.im.components.popmenu.GuidePopup;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.dialog.DestructTimeDialog;
import com.dorlavo.im.dialog.RoundCancelDialog;
import com.dorlavo.im.dialog.RoundOkCancelDialog;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.launch3.LaunchParams;
import com.dorlavo.im.game.GameManager;
import com.dorlavo.im.group.GroupPermissions;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.http.MemoryCache;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.player.media.VideoCloseEvent;
import com.dorlavo.im.redpacket.manager.RedPacketManager;
import com.dorlavo.im.redpacketui.utils.annotations.EventXi;
import com.dorlavo.im.scanlaunch.ScanLauncher;
import com.dorlavo.im.service.DownloadPreloader;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.myself.link.UrlRouter;
import com.dorlavo.im.setting.wallet.ForgetPayPswActivity;
import com.dorlavo.im.share.ShareType;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.AudioController;
import com.dorlavo.im.utils.BadgeFormatter;
import com.dorlavo.im.utils.CertificationIcons;
import com.dorlavo.im.utils.ChatState;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.FocusUtils;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.MediaMetadataUtils;
import com.dorlavo.im.utils.MediaSaver;
import com.dorlavo.im.utils.MentionManager;
import com.dorlavo.im.utils.MessageConverter;
import com.dorlavo.im.utils.PermissionHelper;
import com.dorlavo.im.utils.ScreenshotObserver;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.lanvevo.android.cache.CommonUtils.ValueUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.utils.bitmapfun.ImageCache;
import com.dorlavo.im.webapp.CallbackWrapper;
import com.dorlavo.im.widget.AutoLinkTextView;
import com.dorlavo.im.widget.ChatListView;
import com.dorlavo.im.widget.GifMovieView;
import com.dorlavo.im.widget.NavigationBarButton;
import com.dorlavo.im.widget.RoundedImageView;
import com.dorlavo.im.widget.TypingLoadingText;
import com.dorlavo.im.widget.UploadGifView;
import com.dorlavo.im.widget.UploadImageView;
import com.dorlavo.im.widget.audio.AudioState;
import com.dorlavo.im.widget.cpjson.CpResponseJson;
import com.dorlavo.im.widget.edittext.EditTextWithByteCountCheck;
import com.dorlavo.im.widget.floatingview.GameFloatingViewManager;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Subclasses supply the room: its id, chat type, loading, sending, drafts and destruct settings.
 * This class keeps the list, the menus, the destruct countdowns and the bot request flow common to
 * every room type. It also serves as its own Observer of the input widget, as DataChangeListener
 * and AudioVideoSender of the adapter, and as RunningListener of every ListenerRunnable it posts.
 */
public abstract class ChatActivity extends ShanLiaoActivityWithBack implements ChatActions,
        MessageListAdapter.DataChangeListener, MessageListAdapter.AudioVideoSender, ListenerRunnable.RunningListener,
        ChatScrollListener, BaseInputBar.InputMessageObserver, ScreenshotObserver.OnScreenshotListener, OnItemClickListener,
        Observer {
    public static final int DEFAULT_DESTRUCT_TIME = 20;
    /**
     * Item id of the delete menu's server-side delete entry; handlePopupMenuAction tests it before
     * MessageMenuItem.from, so it wins over any menu item that uses the same tag.
     */
    public static final int DELETE_BY_SUPERVISOR = 22;
    /**
     * Item id of the delete menu's local-only delete entry; like DELETE_BY_SUPERVISOR it is
     * checked before the tag is mapped to a MessageMenuItem.
     */
    public static final int DELETE_LOCAL = 21;
    public static final int SEND_TYPING_PERIOD = 5000;
    /**
     * Weak so that the static field never keeps a destroyed activity alive; ReferenceUtil.get
     * returns null once the activity has been collected or the field was cleared.
     */
    private static WeakReference<Activity> currentChatWindow;
    /**
     * Upper bound for a message's destruct timer, in the units DestructTime durations use;
     * putRemoveDestructTaskIntoQueue compares the timer stored in getPosition() against it.
     */
    public static final int DESTRUCT_TIME_LIMIT = (int) DestructTimeDialog.DestructTime.TIME_1_WEEK.getDuration();
    public static int DESTRUCT_SYSTEM_MESSAGE_TIME = 10;
    private static final String logTag = ChatActivity.class.getSimpleName();
    /**
     * Gray prompt text that updateBotPromptState appends to the input for a starred bot;
     * trimMentionSuffix cuts it off before a draft is saved, and null means no prompt is shown.
     */
    private String botPromptText;
    protected View contentView;
    protected View chatTopLayout;
    protected ChatListView chatListView;
    protected MessageListAdapter messageAdapter;
    /**
     * Held for a bot-related message in progress; subclasses read and set it.
     */
    protected ChatMessage pendingBotMessage;
    protected boolean fromGroupMessageList;
    protected ShareType shareInfo;
    /**
     * Plain state flag left for subclasses to set and read.
     */
    protected boolean suppressed;
    /**
     * Read through isReadOnly(); when true the long-press menu offers no resend, reply, copy or
     * revoke.
     */
    protected boolean readOnly;
    /**
     * Consumed once in onWindowFocusChanged: the input is focused after the window gains focus,
     * then the flag is reset.
     */
    protected boolean pendingFocusInput;
    protected NewRecordPanel recordPanel;
    protected boolean searchModeFlag;
    protected ChatSearchController searchPanel;
    protected FullScreenImageView fullScreenBackground;
    protected GroupChatAtReceiver chatInputController;
    protected TextView memberCountText;
    protected View focusView;
    /**
     * Follows the widget's PluginOn and Off events in updateWidgetState, and only while the widget
     * has a plugin button.
     */
    protected boolean pluginOn;
    /**
     * Screen x and y of the portrait, taken in openDetailActivity just before openRoomDetail so
     * the detail screen can start from that spot.
     */
    protected int[] portraitPosition;
    protected ScrollBottomButton groupChatAnchor;
    /**
     * User count and duration settings attached to a bot query when the bot asks for them; rebuilt
     * on every bot request by buildLocationOptional.
     */
    Optional<TimedCount> locationOptional;
    private CleanAtRecordReceiver cleanAtRecordReceiver;
    private TextView chatNumberTextView;
    private ImageView earpieceIcon;
    protected MentionManager quoteMessageHelper;
    /**
     * Query text sent to the bot; for a local bot it is the input with the prompt cut off.
     */
    protected String botKeyword;
    /**
     * Id of the bot last queried; applyBotResponse uses it to look up the bot's menu prompt when
     * matching a reply.
     */
    protected long botRequestChatId;
    /**
     * UUID of the bot request now in flight; replies whose getMessage() differs are stale and
     * dropped, so a newer query silently replaces an older one.
     */
    protected String botRequestKey;
    /**
     * Filter sent with a bot query; built from the bot's contact id or display name.
     */
    protected Optional<String> botFilterOptional;
    protected ChatPresenter botPresenter;
    protected MentionContent draftCache;
    protected BotInfo currentBotMessage;
    /**
     * Paging offset taken from the last matching bot reply's getCode(); loadMore asks for another
     * page only while it is above zero.
     */
    protected int botLoadOffset;
    /**
     * Set when a further page is requested and cleared when the matching reply arrives, so
     * loadMore never sends two page requests at once.
     */
    protected boolean isBotLoading;
    protected ImageView destructIcon;
    protected RelativeLayout rightLayout;
    protected TextView cancelText;
    protected ImageView chatAudioIcon;
    protected RelativeLayout chatAudioLayout;
    protected RelativeLayout destructLayout;
    protected CustomRoundImage portraitView;
    protected ImageView securedKeyIcon;
    protected TextView chatTitleText;
    protected ImageView certificationIcon;
    protected ImageView notifyIcon;
    protected TextView chatStatusText;
    protected TypingLoadingText typingText;
    /**
     * Rebuilt on every long press by buildMessageMenu and set to null by dismissPopupMenu, so a
     * non-null value means a menu for selectedMessage exists.
     */
    private AlertListDialog messagePopMenu;
    /**
     * List position of the row that was long-pressed; both the message menu and the delete menu
     * act on this row when an item is clicked.
     */
    private int popupRowPosition;
    /**
     * Message whose long-press menu is being built or shown; buildMessageMenu reads it and
     * stopDestructForKey compares its key.
     */
    private ChatMessage selectedMessage;
    private Snackbar longSnackBar;
    /** Tag of the page shown in the chat; cleared when the screen pauses. */
    protected String pageTag = "";
    private AlertListDialog deletePopMenu;
    private ChatRoomQRCodeImageResultReceiver qrCodeReceiver;
    private DateHintView dateHintView;
    private AlertListDialog resendPopMenu;
    private CoordinatorLayout pluginRootLayout;
    /**
     * Set when the list was near the bottom at pause or a scroll was asked for while the screen
     * was not resumed; onResume then scrolls to the bottom once and clears it.
     */
    private boolean pendingScrollFlag;
    /**
     * Whether new and resent messages get destructTimeSeconds stamped on them, and whether a
     * screenshot triggers a notice message.
     */
    private boolean messageSelfDestructEnabled;
    public ChatInputBottomWidget chatWidget;
    public CommonDialog dialog;
    private GestureDetector gestureDetector;
    private ScreenshotObserver mediaObserver;
    private RelativeLayout chatListContainer;
    private boolean enterFromMainTab;
    public boolean isCheckMode;
    public boolean isSearchMode;
    private ReceiveBroadCast naviTabReceiver;
    private ScrollToBottomBroadcast scrollToBottomReceiver;
    private MultiSelectController messageSelectHelper;
    private DestructGuidePopup popMenu;
    private GuidePopup imagePopMenu;
    private UnlockGestureBroadcast unlockGestureReceiver;
    private MultimediaDownloadReceiver multimediaReceiver;
    private BotNameClickBroadcast botNameClickReceiver;
    private BotImageView botImageView;
    /**
     * Countdown in seconds shared by every destruct task, starting at the 10-second choice;
     * getRemainingDestructTime counts down from it and resent messages are stamped with it in
     * destruct mode.
     */
    protected int destructTimeSeconds = (int) DestructTimeDialog.DestructTime.TIME_10_SECONDS.getDuration();
    /**
     * Messages waiting for a single location fix; only the first one added starts a request, and
     * all of them are sent together when it returns.
     */
    protected final LinkedList<ChatMessage> pendingLocationMessages = new LinkedList<>();
    /**
     * Messages gathered by addDestructMessage and removed from the lists by destructCallback;
     * removeDestructCallback empties it.
     */
    protected List<ChatMessage> pendingDestructMessages = new ArrayList<>();
    /**
     * Key of the first message in the adapter, kept in step on deletes and reset to null whenever
     * the list becomes empty.
     */
    protected String lastMessageUuid = null;
    protected String pendingSearchKey = null;
    /**
     * getReceiverId() of the first message in the adapter, updated together with lastMessageUuid.
     */
    protected long lastMessageCursor = -1L;
    protected long lastCursorId = -1L;
    protected Task roomInfo = null;
    /**
     * Starts with the local store; handleLoadResult switches it to the network once a local page
     * comes back short.
     */
    protected LoadType loadType = LoadType.LOAD_LOCAL_MESSAGE;
    /**
     * -99999.0 is a sentinel set on each ACTION_DOWN; the gesture detector's onDown stores the
     * first y of the gesture only while the sentinel is present.
     */
    private double touchDownY = -1.0;
    protected String chatBackgroundKey = "";
    /**
     * Key of the message whose menu is shown; an empty string means no menu is open.
     */
    private String popupMenuMessageUuid = "";
    /**
     * Destruct task posted for each message key; with destructStartTimeMap it lets a cancelled
     * countdown be posted again with only its remaining time.
     */
    private Map<String, ListenerRunnable> destructTaskMap = new HashMap<>();
    /**
     * Epoch seconds at which each message's countdown started; getRemainingDestructTime fills it
     * on first use and clearDestructTasks empties it, which restarts every countdown.
     */
    private Map<String, Long> destructStartTimeMap = new HashMap<>();
    /**
     * While true, destruct tasks are cancelled and a task that still fires is ignored, so nothing
     * vanishes from under a scrolling finger.
     */
    private boolean isScrolling = false;
    private List<ChatMessage> destructQueue = new ArrayList<>();
    /**
     * Set by the navigation back button so onBackPressed skips multi-select and widget back
     * handling and leaves the screen directly.
     */
    private boolean fromBackTap = false;
    /**
     * The first onResume follows onCreate with a freshly built list, so only later resumes force
     * notifyDataSetChanged.
     */
    private boolean firstResume = true;
    /**
     * Delay in milliseconds before a bot's input prompt is applied; zero applies it on the next
     * timer tick.
     */
    protected long botLoadDelay = 0L;
    /**
     * After this many milliseconds a bot query still in the loading state is put into the finish
     * state.
     */
    protected long botTimeoutMs = 10000L;
    /**
     * Maps the in-flight request key to the keyword it was sent with; addBotRequestKey clears it
     * first, so it holds at most one entry.
     */
    private Map<String, String> botRequestKeys = new HashMap<>();
    /**
     * Posted on the UI thread by UnlockGestureBroadcast after destructTimeSeconds; it removes
     * everything addDestructMessage gathered.
     */
    protected Runnable destructCallback = new Runnable() {
        @Override
        public void run() {
            refreshAdapterAfterDestruct();
        }
    };
    /**
     * Timeout timers of bot queries; cancelBotTimers cancels every timer in the list before a new
     * one is started and on destroy.
     */
    private ArrayList<Timer> botTimers = new ArrayList<>();
    /**
     * False while the destruct snackbar is on screen, which keeps the destruct button from opening
     * the dialog; isShowDestructView reports the inverse.
     */
    private boolean destructSwitchEnabled = true;
    /**
     * Set by the snackbar's Close action; when the snackbar is dismissed with this set after
     * turning destruct on, destruct mode is switched back off.
     */
    private boolean cancelDestructPending = false;
    /**
     * Whether the snackbar being shown announced destruct mode turning on; only then can its
     * dismissal undo the change.
     */
    private boolean destructWasOn = false;
    /**
     * Read once in onCreate by showShareSuccessDialog, so a subclass has to set it before that
     * step, for example in initRoomInfo.
     */
    protected boolean shareSuccessPending = false;
    protected boolean isDarkBackground = false;
    /**
     * Set from the intent in onNewIntent; when true the intent is restarted from the application
     * context and this screen finishes.
     */
    protected boolean pendingEnterRoom = false;
    protected boolean metooClicked = false;
    /**
     * While the bottom bar is expanded for recording, a tap on the title asks to cancel the
     * recording instead of opening the room detail.
     */
    private View.OnClickListener navigationClickListener = view -> {
        if (BottomBarLayoutState.getInstance().isExpanded()) {
            showRecordCancelDialog();
        } else {
            onPortraitClick();
        }
    };
    /**
     * Last query sent to a bot; sendBotPage reuses it with a new offset to fetch further pages.
     */
    ProfileRecord.ProfileUpdate botRequest = null;

    /**
     * Paired with unregisterQrCodeReceiver in onDestroy; registered through the app's local
     * broadcaster, not the system one.
     */
    private void registerQrCodeReceiver() {
        IntentFilter intentFilter = new IntentFilter("ACTION_QR_CODE_RESULT_PARSE");
        qrCodeReceiver = new ChatRoomQRCodeImageResultReceiver(this);
        LocalBroadcaster.getInstance().register(qrCodeReceiver, intentFilter);
    }

    /**
     * Download results arrive here and are handed to the adapter by media type; unregistered in
     * onDestroy.
     */
    private void registerMultimediaDownloadReceiver() {
        IntentFilter multiIntentFilter = new IntentFilter("MULTIMEDIA_DOWNLOAD_TAG");
        multimediaReceiver = new MultimediaDownloadReceiver();
        LocalBroadcaster.getInstance().register(multimediaReceiver, multiIntentFilter);
    }

    /**
     * Registered before super.onCreate like the other receivers, so it is active before any view
     * is built.
     */
    private void registerCleanAtRecordReceiver() {
        cleanAtRecordReceiver = new CleanAtRecordReceiver(this);
        IntentFilter cleanFilter = new IntentFilter("ACTION_CLEAN_AT_LIST");
        // An intent filter rejects intents carrying categories it does not list, so adding the
        // default category lets broadcasts that carry it still match.
        cleanFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcaster.getInstance().register(cleanAtRecordReceiver, cleanFilter);
    }

    /**
     * With finish true the current chat screen is finished first; either way the static reference
     * is dropped.
     */
    public static void clearChatWindow(boolean finish) {
        if (finish) {
            finishCurrentChatWindow();
        }
        currentChatWindow = null;
    }

    public static Activity getCurrentChatWindow() {
        return ReferenceUtil.get(currentChatWindow);
    }

    /**
     * An activity already finishing is left alone, so calling this twice does no harm.
     */
    private static void finishCurrentChatWindow() {
        Activity activity = getCurrentChatWindow();

        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes the previous chat window before storing the new one, so at most one chat screen
     * stays alive; onCreate calls it with this.
     */
    private static void setCurrentChatWindow(Activity activityToSet) {
        finishCurrentChatWindow();
        currentChatWindow = new WeakReference<>(activityToSet);
    }

    /**
     * Both the main list and the follow-user list get an empty list; lastMessageUuid is reset so
     * nothing points at a removed message.
     */
    public void clearMessage() {
        if (messageAdapter != null) {
            lastMessageUuid = null;
            messageAdapter.setMessages(new ArrayList<ChatMessage>());
        }
        if (getFollowUserController() != null) {
            getFollowUserController().getAdapter().setMessages(new ArrayList<ChatMessage>());
        }
    }

    /**
     * Hook for subclasses that clear a whole room; does nothing here.
     */
    public void clearAllMessage() {
    }

    /**
     * Deletes one message everywhere it is shown. An upload still running is cancelled and its key
     * marked in PendingMessageQueue.sendingFlags; then the subclass hook removeMessage, the main
     * adapter and the follow list drop it. When the removed row was position 0 the new first cell
     * becomes the list anchor, for example deleting row 0 of five makes the former row 1 the
     * anchor. Audio playing this message is stopped, and an incoming voice message leaves the
     * audio playlist.
     */
    public void deleteMessage(int position, ChatMessage diaryMessage) {
        if (diaryMessage != null) {
            if (diaryMessage.getMsgKey() != null) {
                CellReferences messageCell = PendingMessageQueue.messageCells.get(diaryMessage.getMsgKey());

                if (messageCell != null) {
                    UploadTask task = messageCell.getUploadTask();

                    if (task != null) {
                        PendingMessageQueue.sendingFlags.put(diaryMessage.getMsgKey(), true);
                        task.cancel();
                    }
                }
            }
            removeMessage(diaryMessage);
            messageAdapter.removeMessage(diaryMessage);
            if (getFollowUserController() != null) {
                getFollowUserController().removeMessage(diaryMessage);
            }
            if (messageAdapter.isEmpty()) {
                lastMessageUuid = null;
            } else if (position == 0) {
                lastMessageUuid = messageAdapter.getCell(0).getMessage().getMsgKey();
                lastMessageCursor = messageAdapter.getCell(0).getMessage().getReceiverId();
            }
            // A positive play start time under either the remote URL or its downloaded path means
            // this message's audio is the active one, so it is stopped before the message
            // disappears.
            if (AudioController.getInstance().getPlayStartTime(diaryMessage.getUrl(), diaryMessage.getMsgKey()) > 0L
                    || AudioController.getInstance().getPlayStartTime(DownloadManager.getInstance().getFilePath(diaryMessage.getUrl()), diaryMessage.getMsgKey()) > 0L) {
                AudioController.getInstance().finishRecording();
            }
            // Only incoming voice messages sit in the AudioPlaylist, so only they need to leave
            // it.
            if (diaryMessage.getStatusCode() == ContentType.SOUND && (diaryMessage.getMessageFrom() == ChatItemType.MESSAGE_FROM
                    || diaryMessage.getMessageFrom() == ChatItemType.MESSAGE_GROUP_FROM
                    || diaryMessage.getMessageFrom() == ChatItemType.MESSAGE_SECURED_FROM)) {
                AudioPlaylist.getInstance().removeMessage(diaryMessage.getMsgKey(), true);
            }
        }
    }

    /**
     * Same clean-up as deleteMessage, but the removal goes to the server as a group revoke and the
     * follow-user list is not touched.
     */
    public void deleteMessageBySupervisor(int position, ChatMessage diaryMessage) {
        if (diaryMessage != null) {
            if (diaryMessage.getMsgKey() != null) {
                CellReferences messageCell = PendingMessageQueue.messageCells.get(diaryMessage.getMsgKey());

                if (messageCell != null) {
                    UploadTask task = messageCell.getUploadTask();

                    if (task != null) {
                        PendingMessageQueue.sendingFlags.put(diaryMessage.getMsgKey(), true);
                        task.cancel();
                    }
                }
            }
            removeMessageBySupervisor(diaryMessage);
            messageAdapter.removeMessage(diaryMessage);
            if (messageAdapter.isEmpty()) {
                lastMessageUuid = null;
            } else if (position == 0) {
                lastMessageUuid = messageAdapter.getCell(0).getMessage().getMsgKey();
                lastMessageCursor = messageAdapter.getCell(0).getMessage().getReceiverId();
            }
            if (AudioController.getInstance().getPlayStartTime(diaryMessage.getUrl(), diaryMessage.getMsgKey()) > 0L
                    || AudioController.getInstance().getPlayStartTime(DownloadManager.getInstance().getFilePath(diaryMessage.getUrl()), diaryMessage.getMsgKey()) > 0L) {
                AudioController.getInstance().finishRecording();
            }
            if (diaryMessage.getStatusCode() == ContentType.SOUND && (diaryMessage.getMessageFrom() == ChatItemType.MESSAGE_FROM
                    || diaryMessage.getMessageFrom() == ChatItemType.MESSAGE_GROUP_FROM
                    || diaryMessage.getMessageFrom() == ChatItemType.MESSAGE_SECURED_FROM)) {
                AudioPlaylist.getInstance().removeMessage(diaryMessage.getMsgKey(), true);
            }
        }
    }

    /**
     * Posts every saved destruct task again; each delay is the remaining time from
     * getRemainingDestructTime, so a countdown interrupted earlier resumes where it stopped, and a
     * key without a start time starts a full countdown now.
     */
    public void executeDestruct() {
        for (Map.Entry<String, ListenerRunnable> entry : destructTaskMap.entrySet()) {
            String key = entry.getKey();
            ListenerRunnable task = entry.getValue();
            long remains = getRemainingDestructTime(key);
            ChatCacheManager.getInstance().postDelayed(task, remains * 1000L);
        }
    }

    /**
     * Cancels the posted tasks but keeps both maps, so executeDestruct can later repost them with
     * their remaining time; the pending batch callback is removed as well.
     */
    public void stopDestructTaskWhenUnlock() {
        for (Map.Entry<String, ListenerRunnable> entry : destructTaskMap.entrySet()) {
            ListenerRunnable task = entry.getValue();
            ChatCacheManager.getInstance().cancel(task);
        }
        removeDestructCallback();
    }

    public ChatListView getChatListView() {
        return chatListView;
    }

    public GroupChatAtReceiver getChatInputController() {
        return chatInputController;
    }

    public EditTextWithByteCountCheck getEditText() {
        return chatWidget.getEdtMessageContent();
    }

    public MessageListAdapter getMessageListAdapter() {
        return messageAdapter;
    }

    public String getPopupMenuMessageUuid() {
        return popupMenuMessageUuid;
    }

    /**
     * -1 means the room has no single peer; subclasses for private chats return the peer's id,
     * which gates the destruct guide and the bot check on exit.
     */
    public long getPeerUserId() {
        return -1L;
    }

    public boolean isMessageSelfDestructModeEnabled() {
        return messageSelfDestructEnabled;
    }

    public void setMessageSelfDestructModeEnabled(boolean isEnabled) {
        messageSelfDestructEnabled = isEnabled;
    }

    /**
     * Posts the destruct countdown for one message, with getPosition() serving as its timer in
     * seconds. Messages are skipped while the list scrolls, without a key or positive timer, or
     * when they are system messages other than self-destruct notices. An earlier task for the same
     * key is cancelled first, so each key has at most one pending task; a timer of 30 gives a 30
     * 000 ms delay.
     */
    public void putRemoveDestructTaskIntoQueue(ChatMessage diaryMessage) {
        if (!isScrolling && diaryMessage.getPosition() > 0 && !StringUtils.isEmpty((CharSequence) diaryMessage.getMsgKey())
                && (diaryMessage.getStatusCode() != ContentType.SYSTEM || isSelfDestructSystemMessage(diaryMessage))) {
            int timer = diaryMessage.getPosition();

            // A timer above the limit sets the shared destructTimeSeconds to the limit.
            if (timer > DESTRUCT_TIME_LIMIT) {
                destructTimeSeconds = DESTRUCT_TIME_LIMIT;
            }
            if (destructTaskMap.containsKey(diaryMessage.getMsgKey())) {
                ChatCacheManager.getInstance().cancel(destructTaskMap.get(diaryMessage.getMsgKey()));
            }
            ListenerRunnable runnable = new ListenerRunnable(diaryMessage, this);
            // Also starts the clock for this key in destructStartTimeMap if it had none.
            long remains = getRemainingDestructTime(diaryMessage.getMsgKey());
            long time = remains != timer ? timer : remains;

            destructTaskMap.put(diaryMessage.getMsgKey(), runnable);
            ChatCacheManager.getInstance().postDelayed(runnable, time * 1000L);
        } else {
            Logger.log(logTag + " put message to queue failed ");
        }
    }

    /**
     * Hook where subclasses delete the message from their store; the lists are updated by the
     * caller.
     */
    public void removeMessage(ChatMessage message) {
    }

    /**
     * Asks the group service to revoke the message for everyone, identified by the room id in
     * getReceiverId(), its key and its server time.
     */
    public void removeMessageBySupervisor(ChatMessage message) {
        GroupInfoFacade.getInstance().requestRevoke(message.getReceiverId(), message.getMsgKey(), message.getServerTime());
    }

    /**
     * Stores the task without posting it; executeDestruct or a later queue call starts it.
     * Messages without a positive timer are ignored.
     */
    public void saveDestructTask(ChatMessage diaryMessage) {
        if (diaryMessage.getPosition() > 0) {
            ListenerRunnable runnable = new ListenerRunnable(diaryMessage, this);

            destructTaskMap.put(diaryMessage.getMsgKey(), runnable);
        }
    }

    /**
     * Posted to the UI thread so the selection applies after any layout already queued for the
     * list.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setMessageListSelectionFromTop(final int position, final int yOffset) {
        if (chatListView != null) {
            ThreadUtils.postToUi(new Runnable() {
                @Override
                public void run() {
                    chatListView.setSelectionFromTop(position, yOffset);
                }
            });
        }
    }

    public void setSearchMode(boolean isSearchMode) {
        this.isSearchMode = isSearchMode;
        if (chatWidget != null) {
            chatWidget.setIsSearchMode(this.isSearchMode);
        }
    }

    public boolean isSearchMode() {
        return isSearchMode;
    }

    /**
     * Hands the message to the widget's send path, which is the same path typed messages take.
     */
    public void updateMessage(ChatMessage message) {
        if (chatWidget != null) {
            chatWidget.sendMessage(message);
        }
    }

    /**
     * setIntent makes later getIntent() calls read the new extras. A SELECTED_RECORD_CURSOR extra
     * jumps to that message, and PENDING_INTENT_ENTER_ROOM restarts the intent from the
     * application context after this screen finishes.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        long cursor = intent.getLongExtra("SELECTED_RECORD_CURSOR", -1L);

        if (cursor != -1L) {
            selectMessageByCursor(cursor);
        }
        pendingEnterRoom = getIntent().getBooleanExtra("PENDING_INTENT_ENTER_ROOM", false);
        if (pendingEnterRoom) {
            ThreadUtils.postToUi(new Runnable() {
                @Override
                public void run() {
                    ShanliaoApplication.getSharedContext().startActivity(intent);
                }
            });
            finish();
        }
    }

    /**
     * The loop keeps going after a match, so when several cells share the cursor the last one ends
     * up selected.
     */
    private void selectMessageByCursor(long cursor) {
        if (messageAdapter != null) {
            int size = messageAdapter.getCount();

            for (int i = 0; i < size; i++) {
                if (messageAdapter.getCell(i).getMessage().getReceiverId() == cursor) {
                    setSearchSelect(i);
                }
            }
        }
    }

    @Override
    public void deleteChatInfo() {
        clearMessage();
    }

    @Override
    public void exitGroup() {
        finish();
    }

    /**
     * Back is consumed step by step: multi-select mode ends first, then search mode, then the
     * input is closed and an open plus menu, bot list, bot keyboard or widget panel is hidden.
     * Only when none of these took the event does the screen exit, setting RESULT_OK when opened
     * from the main tab. After a back-button tap every step but closing the input is skipped, and
     * leaving a chat with a bot returns to the main tab.
     */
    @Override
    public void onBackPressed() {
        if (messageSelectHelper != null && messageSelectHelper.getDisplayMode() == MessageLoadType.MORE_MESSAGES && !fromBackTap) {
            setCancelCheckMode();
        } else if (isSearchMode) {
            if (searchPanel != null) {
                searchPanel.exitSearchMode();
            }
        } else {
            closeChatInput();
            if (chatWidget != null && chatWidget.getNewPlusMenu() != null && chatWidget.getNewPlusMenu().isShowing()) {
                chatWidget.getNewPlusMenu().hide();
            } else if (chatWidget != null && chatWidget.getBottomBotList() != null && chatWidget.getBottomBotList().isShown()) {
                chatWidget.getBottomBotList().hide();
            } else if ((fromBackTap || chatWidget == null || !chatWidget.hideBotKeyboardIfShown())
                    && (fromBackTap || chatWidget == null || !chatWidget.handleBack())) {
                onPrepareExit();
                if (enterFromMainTab) {
                    setResult(Activity.RESULT_OK);
                }
                super.onBackPressed();
                // The peer is looked up after the screen is already finishing; only a bot account
                // sends the user back to the main tab.
                if (getPeerUserId() != -1L) {
                    long userId = getPeerUserId();
                    Optional<AccountInfo> user = RequestDispatcher.getInstance().findGroupInfo(userId);
                    if (user.isPresent() && user.get().getType() == AccountProfile.AccountType.BOT) {
                        returnToMainTab();
                    }
                }
            }
        }
    }

    /**
     * Hook run just before the screen exits through back; does nothing here.
     */
    protected void onPrepareExit() {
    }

    /**
     * Posts a LaunchParams event, frees the GIF panel and resets the global audio state to no talk
     * room, so the floating audio controls stop treating this room as current.
     */
    @Override
    public void finish() {
        AppEventBus.getEventBus().post(new LaunchParams() {});
        super.finish();
        if (chatWidget != null && chatWidget.getChatBottomBarGifSubView() != null) {
            chatWidget.getChatBottomBarGifSubView().release();
        }
        AudioTalkState.getInstance().setTalkId(-1L);
        AudioTalkBallController.getInstance().setOutsideState(AudioStates.RoomType.OUT_SIDE);
    }

    @Override
    protected void onBackClick(View v) {
        // A tap on back while recording asks to cancel the recording; otherwise fromBackTap makes
        // onBackPressed exit directly.
        if (BottomBarLayoutState.getInstance().isExpanded()) {
            showRecordCancelDialog();
        } else {
            fromBackTap = true;
            super.onBackClick(v);
        }
    }

    /**
     * Only asks while a recording is running; confirming cancels it and keeps the screen open.
     */
    protected void showRecordCancelDialog() {
        if (chatWidget.isRecording()) {
            AppUtils.showConfirmDialog(this,
                       getString(R.string.alertdialog_onlymessage_ok_withtitle_tishi),
                       getString(R.string.cancel_record_sound_hint),
                       getString(R.string.cancel),
                       getString(R.string.confirm),
                       null,
                       o -> chatWidget.cancelRecording(),
                       null);
        }
    }

    /**
     * The order matters: presenters and receivers exist before super.onCreate, this window
     * replaces any previous chat, initRoomInfo runs before getRoomId() is used for the audio
     * state, and initChatViews must have found the list container before DateHintView is built on
     * it. The share dialog is shown after room info so shareSuccessPending can be set there.
     * Notifications are cleared and the badge reset because the user is now inside a chat.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initPresenters();
        registerUnlockGestureReceiver();
        registerQrCodeReceiver();
        registerMultimediaDownloadReceiver();
        registerCleanAtRecordReceiver();
        super.onCreate(savedInstanceState);
        // Dropping the window background leaves the chat background layout or the full-screen
        // image to paint the screen.
        getWindow().setBackgroundDrawable(null);
        setDefaultDataListenerMode(false);
        AudioActivityTracker.getInstance().attach(this);
        GlideImageLoader.create(this).start();
        setCurrentChatWindow(this);
        initRoomInfo();
        initTouchGestures();
        initChatViews();
        initBaseViews();
        initBaseWindow();
        initTopBars();
        showShareSuccessDialog();
        AudioTalkState.getInstance().setTalkId(getRoomId());
        setGlobalAudioRoomType();
        mediaObserver = new ScreenshotObserver(this);
        fromGroupMessageList = getIntent().getBooleanExtra("INTENT_KEY_FROM_GROUPMESSAGELIST", false);
        enterFromMainTab = getIntent().getBooleanExtra("ENTER_CHAT_ROOM_FROM_MAIN_TAB", false);
        ChatMessageCache.getInstance().addListener(this);
        botPresenter = new ChatPresenter(new BotResponseListener());
        dateHintView = new DateHintView(this, getChatListContainer());
        registerPresenters(Collections.singletonList(botPresenter));
        registerNaviTabReceiver();
        registerBotNameReceiver();
        registerScrollToBottomReceiver();
        AppEventBus.getEventBus().register(this);
        setEarpieceIconVisible(!AudioTrackPrefs.isSpeakerOn());
        NotificationHelper.getInstance().cancelAll();
        NotificationHelper.getInstance().resetBadge();
    }

    /**
     * Maps the chat type to the global audio room type; any type not listed counts as outside a
     * room.
     */
    private void setGlobalAudioRoomType() {
        AudioStates.RoomType type;

        switch (getChatType()) {
            case PRIVATE_CHAT:
                type = AudioStates.RoomType.PERSONAL_ROOM;
                break;
            case GROUP_CHAT:
                type = AudioStates.RoomType.GROUP_ROOM;
                break;
            case SECURED_PRIVATE_CHAT:
                type = AudioStates.RoomType.SECURITY_ROOM;
                break;
            default:
                type = AudioStates.RoomType.OUT_SIDE;
                break;
        }
        AudioTalkBallController.getInstance().setOutsideState(type);
    }

    /**
     * The plugin root is added to the root layout even without a widget. With a widget, the
     * message list layout is set up by the subclass, a full-size record panel is laid over the
     * root and its results are sent as messages, and keyboard show and hide events narrow or
     * restore the swipe area. The anchor button is created last.
     */
    protected void initChatViews() {
        chatTopLayout = findViewById(R.id.ll_chat_top);
        chatWidget = (ChatInputBottomWidget) findViewById(R.id.cibw_slcw_chat_widget);
        pluginRootLayout = (CoordinatorLayout) LayoutInflater.from(this).inflate(R.layout.layout_plugin_root, null, false);
        rootLayout.addView(pluginRootLayout);
        if (chatWidget != null) {
            chatWidget.setPluginRoot(pluginRootLayout);
            chatWidget.addObserver(this);
            chatWidget.setLayout((LinearLayout) chatTopLayout);
            chatListContainer = (RelativeLayout) findViewById(R.id.rl_chat_list);
            initMessageListLayout();
            recordPanel = new NewRecordPanel(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            recordPanel.setLayoutParams(params);
            ((ViewGroup) getRoot()).addView(recordPanel);
            chatWidget.setNewRecordPanel(recordPanel);
            recordPanel.setNextFocusForwardId(chatWidget.getId());
            recordPanel.setOnRecordResultListener(new NewRecordPanel.RecordResultListener() {
                @Override
                public void onResult(String path, int duration) {
                    // A finished recording becomes a message through the subclass's
                    // buildTextMessage and goes out through the widget's send path.
                    chatWidget.sendMessage(buildTextMessage(path, duration));
                }

                @Override
                public void start() {
                    startVoiceRecord(MessageType.SOUND);
                }

                @Override
                public void onCancelled() {
                    stopVoiceRecord(MessageType.SOUND);
                }
            });
            quoteMessageHelper = new MentionManager(this);
            chatWidget.setQuoteMessageHelper(quoteMessageHelper);
            chatWidget.setShowHideListener(new KeyboardPanelManager.PanelVisibilityListener() {
                @Override
                public void onShow() {
                    applyFullscreenRect(true);
                }

                @Override
                public void onHide() {
                    applyFullscreenRect(false);
                }
            });
            groupChatAnchor = new ScrollBottomButton(findViewById(R.id.vAnchor), this);
        }
    }

    /**
     * With the keyboard up the swipe area stops at its top edge: a 1080x1920 screen and a stored
     * soft-input height of 700 give the rectangle 0,0,1080,1220.
     */
    protected void applyFullscreenRect(boolean keyboardShown) {
        if (keyboardShown) {
            setSwipeLimitRect(new Rect(0, 0, ScreenSize.getScreenWidth(this), ScreenSize.getScreenHeight(this) - AppPreferences.getSoftInputHeight(0)));
        } else {
            setSwipeLimitRect(new Rect(0, 0, ScreenSize.getScreenWidth(this), ScreenSize.getScreenHeight(this)));
        }
    }

    protected ViewGroup getChatListContainer() {
        return chatListContainer;
    }

    /**
     * Runs when the screen starts: the background may have changed in settings and the top bar and
     * draft are refreshed.
     */
    @Override
    protected void onStartInit() {
        loadChatBackground();
        refreshTopBar();
    }

    @Override
    public void onDataChange() {
        if (messageAdapter == null) {
            return;
        }
    }

    /**
     * Only the first result is checked. Request 4 launches the camera and request 8 continues the
     * call action; 136 and 137 both handle the audio permission, only 136 starting a call; 257
     * opens the scanner. A denial of 4, 8 or 257 shows the generic denied dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 4:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (chatWidget != null) {
                            chatWidget.launchCamera();
                        }
                        break;
                    }
                    PermissionHelper.getInstance().showPermissionDeniedDialog(this);
                    break;
                case 8:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (chatWidget != null) {
                            chatWidget.onCallPermissionGranted();
                        }
                        break;
                    }
                    PermissionHelper.getInstance().showPermissionDeniedDialog(this);
                    break;
                case 136:
                    handleAudioPermissionResult(grantResults, true);
                    break;
                case 137:
                    handleAudioPermissionResult(grantResults, false);
                    break;
                case 257:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        ScanLauncher.startScan(this);
                        break;
                    }
                    PermissionHelper.getInstance().showPermissionDeniedDialog(this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The listener is replaced on every call so it captures this message and position. Item 16
     * resends and 17 deletes. A message blocked by blacklist or illegal characters gets its reason
     * as the title and only the delete item.
     */
    public void showSelectResend(final int position, final ChatMessage message) {
        if (resendPopMenu == null) {
            resendPopMenu = new AlertListDialog(this);
        }
        resendPopMenu.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onPopListItemClick(int itemId, ListItem item, int data) {
                switch (itemId) {
                    case 16:
                        dispatchSend(message);
                        break;
                    case 17:
                        deleteMessage(position, message);
                        break;
                    default:
                        break;
                }
            }
        });
        resendPopMenu.clear();
        if (!isResendAllowed(message)) {
            resendPopMenu.setTitle(AppUtils.getMessageBlockedReason(message.getSendResult()));
            resendPopMenu.addItemWithExtra(SettingItemType.NORMAL,
                                     getString(R.string.local_game_delete),
                                     17,
                                     getResources().getColor(R.color.color_e70d09));
        } else {
            resendPopMenu.setTitle("");
            resendPopMenu.addItemWithValue(SettingItemType.NORMAL,
                             getString(R.string.dialog_title_faile),
                             16);
            resendPopMenu.addItemWithExtra(SettingItemType.NORMAL,
                                     getString(R.string.local_game_delete),
                                     17,
                                     getResources().getColor(R.color.color_e70d09));
        }
        resendPopMenu.show();
    }

    // A message rejected for a blacklist or illegal characters cannot be resent.
    private boolean isResendAllowed(ChatMessage message) {
        return message.getSendResult() != SendResult.IN_DIALOGIST_BLACKLIST
                && message.getSendResult() != SendResult.EXIST_ILLEGAL_CHAR;
    }

    /**
     * A grant starts a private or group call when asked; secured chats start none. A denial after
     * which the system no longer shows its rationale means the user chose not to be asked again,
     * so a dialog sends them to the app's settings page.
     */
    private void handleAudioPermissionResult(int[] grantResults, boolean startCall) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (startCall) {
                if (getChatType() == ChatType.PRIVATE_CHAT) {
                    CallLauncher.PrivateCall.start(getRoomId());
                } else if (getChatType() == ChatType.GROUP_CHAT) {
                    CallLauncher.GroupCall.start(getRoomId());
                }
            }
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            RoundCancelDialog roundCancelDialog = new RoundCancelDialog(this);
            roundCancelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            roundCancelDialog.setTitle(getString(R.string.open_audio_permission_title));
            roundCancelDialog.setMessage(getString(R.string.open_audio_permission_content));
            roundCancelDialog.setCancelButton(getString(R.string.open_audio_permission_ok), view -> {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            });
            roundCancelDialog.show();
        }
    }

    /**
     * Releases in a fixed order: the share gesture flag is restored, the event bus is left after
     * super.onDestroy, and adapter, list, top layout, background view and widget are released and
     * nulled, so callbacks arriving later must check for null. Destruct tasks, bot timers,
     * receivers and the multi-select helper go last.
     */
    @Override
    protected void onDestroy() {
        LeftScrollShareView.gestureEnabled = true;
        if (groupChatAnchor != null) {
            groupChatAnchor.release();
        }
        super.onDestroy();
        AppEventBus.getEventBus().unregister(this);
        if (messageAdapter != null && chatListView != null) {
            messageAdapter.release();
            messageAdapter = null;
            chatListView = null;
        }
        if (chatTopLayout != null) {
            chatTopLayout.setBackgroundDrawable(null);
            chatTopLayout = null;
        }
        MemoryCache.getInstance().clearMemory();
        dismissPopupMenu();
        if (fullScreenBackground != null) {
            fullScreenBackground = null;
        }
        dateHintView.release();
        removeDestructCallback();
        clearDestructTasks();
        if (chatWidget != null) {
            if (chatWidget.isPluginLayoutInflated()) {
                chatWidget.getPluginLayout().setBackgroundDrawable(null);
            }
            chatWidget.release();
            chatWidget = null;
        }
        ChatMessageCache.getInstance().removeListener(this);
        ChatCacheManager.getInstance().release();
        RectCache.getInstance().clearItems();
        unregisterNaviAndUnlockReceivers();
        unregisterBotNameReceiver();
        unregisterCleanAtRecordReceiver();
        unregisterMultimediaReceiver();
        unregisterQrCodeReceiver();
        unregisterScrollToBottomReceiver();
        cancelBotTimers();
        releaseMessageSelectHelper();
    }

    private void releaseMessageSelectHelper() {
        if (messageSelectHelper != null) {
            messageSelectHelper.release();
            messageSelectHelper = null;
        }
    }

    /**
     * Finds the first message with the given cursor in the passed list and maps its key to the
     * adapter's position; -1 for an empty or null list or no match.
     */
    public int getIndexFromCursor(long cursor, List<ChatMessage> messages) {
        if (messages != null && !messages.isEmpty()) {
            for (int i = 0; i < messages.size(); i++) {
                ChatMessage message = messages.get(i);

                if (message.getReceiverId() == cursor) {
                    return getMessageListAdapter().findPositionByUuid(message.getMsgKey());
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Pausing stops audio and drops every destruct task together with its start time, so
     * countdowns start afresh on resume. The draft is saved, the screenshot observer removed, and
     * if the list sat near the bottom it scrolls there again on resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AudioPlaylist.getInstance().stop();
        clearDestructTasks();
        saveDraft();
        pageTag = "";
        getContentResolver().unregisterContentObserver(mediaObserver);
        if (chatListView != null && chatListView.isNearBottom()) {
            pendingScrollFlag = true;
        }
        if (chatWidget != null) {
            chatWidget.pauseAlbum();
        }
    }

    /**
     * Load-more is switched off before the list refresh is posted, so the pull gesture cannot ask
     * again while the result is applied.
     */
    protected void loadMoreMessages() {
        if (chatListView != null) {
            chatListView.setIsLoadMore(false);
            ThreadUtils.postToUi(new Runnable() {
                @Override
                public void run() {
                    refreshListAfterLoad();
                }
            });
        }
    }

    /**
     * Ends the pull-to-refresh indicator and puts back the scroll position saved before the older
     * page was inserted.
     */
    protected void refreshListAfterLoad() {
        if (chatListView != null) {
            chatListView.stopRefresh();
            chatListView.restorePosition();
        }
    }

    /**
     * Unregistering before registering keeps the screenshot observer from being registered twice.
     * Read messages get their countdowns back, and messages forwarded away while the screen was
     * hidden are removed by key; any exception in that removal is only logged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getContentResolver().unregisterContentObserver(mediaObserver);
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mediaObserver);
        scheduleDestructForRead();
        try {
            if (messageAdapter != null) {
                if (!ChatState.forwardIds.isEmpty()) {
                    for (String uuid : ChatState.forwardIds) {
                        int removeIndex = messageAdapter.findPositionByUuid(uuid);
                        if (removeIndex >= 0) {
                            messageAdapter.removeMessageAt(removeIndex);
                        }
                    }
                    ChatState.forwardIds.clear();
                }
                if (!firstResume) {
                    messageAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            LogUtils.log("REMOVE", "no such index");
        }
        firstResume = false;
        if (pendingScrollFlag && getChatListView() != null) {
            scrollToBottom();
            pendingScrollFlag = false;
        }
        if (chatWidget != null) {
            chatWidget.resumeAlbum();
        }
    }

    /**
     * Runs on the UI thread. A task firing while the list scrolls, or after onDestroy released the
     * adapter, is ignored; setScrolling(false) reposts it later.
     */
    @Override
    public void onRunningListener(final ChatMessage message) {
        ThreadUtils.postToUi(() -> {
            if (!isScrolling && messageAdapter != null && destructTaskMap != null) {
                destructTaskMap.remove(message.getMsgKey());
                destructLocally(message);
            }
        });
    }

    @Override
    public void onScreenshotTaken(Uri uri) {
        if (isMessageSelfDestructModeEnabled()) {
            sendScreenshotTakenMessage();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Touches the views did not consume go to the gesture detector.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Focus changes may show the destruct guide, and a pending input focus request is applied only
     * now that the window can take focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        showPopMenuIfNeeded();
        if (pendingFocusInput) {
            if (chatWidget != null) {
                chatWidget.focusInput();
            }
            pendingFocusInput = false;
        }
    }

    /**
     * ACTION_DOWN resets touchDownY to its sentinel so the detector records the new gesture's
     * start. Any ACTION_UP stops the audio players of both the main and the follow adapter. Every
     * event still reaches the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownY = -99999.0;
            }
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (messageAdapter.getAudioPlayer() != null) {
                    messageAdapter.getAudioPlayer().stop();
                }
                if (getFollowUserController() != null && getFollowUserController().getAdapter().getAudioPlayer() != null) {
                    getFollowUserController().getAdapter().getAudioPlayer().stop();
                }
            }
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Scrolls only when the list is already near the bottom and not being scrolled; the check is
     * repeated inside the posted task because scrolling may start in between.
     */
    @Override
    public void scrollToBottomForLink() {
        if (chatListView != null && messageAdapter != null && !isScrolling && chatListView.isNearBottom()) {
            ThreadUtils.postToUi(new Runnable() {
                @Override
                public void run() {
                    if (!isScrolling) {
                        tryScrollToBottom();
                    }
                }
            });
        }
    }

    /**
     * While scrolling, the date hint follows the first visible message; subclasses that return
     * false from shouldAutoScroll get the hint hidden instead.
     */
    @Override
    public void setScrollSpeed(double speed) {
        if (isScrolling) {
            if (shouldAutoScroll()) {
                dateHintView.showForMessage(getChatListFirstVisibleChatMessage());
            } else {
                dateHintView.hide();
            }
        }
    }

    protected boolean shouldAutoScroll() {
        return true;
    }

    /**
     * Starting a scroll drops all destruct tasks and start times; stopping it queues the read
     * messages again with fresh countdowns.
     */
    @Override
    public void setScrolling(boolean scrolling) {
        this.isScrolling = scrolling;
        if (scrolling) {
            clearDestructTasks();
        } else {
            scheduleDestructForRead();
        }
    }

    /**
     * Events come from the input widget; nothing happens after destroy or before the list exists,
     * and a sent ChatMessage scrolls the list to the bottom.
     */
    @Override
    public void update(Observable observable, Object arg) {
        if (arg != null && chatWidget != null && getChatListView() != null && !isActivityDestroyed()) {
            updateWidgetState(arg);
            onChatWidgetUpdate(observable, arg);
            if (arg instanceof ChatMessage) {
                scrollToBottom();
            }
        }
    }

    /**
     * For a revoke notice the notice is deactivated, the subclass updates its stored record, and
     * the stored revoke preference is removed; the list is refreshed whenever the key is found.
     */
    public void updateMessageFromUUID(String uuid, long cursor) {
        int index = messageAdapter.findPositionByUuid(uuid);
        if (index >= 0) {
            BaseChatRow baseRow = messageAdapter.getCell(index);
            if (baseRow.getMessage().getContentState() instanceof RevokeMessage) {
                ((RevokeMessage) baseRow.getMessage().getContentState()).setActive(false);
                updateRecordState(uuid, cursor);
                LanguagePrefs.removePreference(activityContext, LanguagePrefs.revokeMessageUuidKey);
            }
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * PluginOn scrolls to the bottom only when the list was already near it, so a user reading
     * older messages keeps their place; EmotionBarOn always scrolls and applies the skin colour to
     * the emotion panel.
     */
    private void updateWidgetState(Object arg) {
        if (arg instanceof ChatInputBottomWidget.WidgetEvent) {
            ChatInputBottomWidget.WidgetEvent event = (ChatInputBottomWidget.WidgetEvent) arg;

            switch (event) {
                case Off:
                    if (chatWidget.getPluginButton() != null && pluginOn) {
                        pluginOn = false;
                    }
                    break;
                case PluginOn:
                    if (getChatListView().isNearBottom()) {
                        scrollToBottom();
                    }
                    if (chatWidget.getPluginButton() != null) {
                        pluginOn = true;
                    }
                    break;
                case EmotionBarOn:
                    scrollToBottom();
                    if (chatWidget.isPluginLayoutInflated() && chatWidget.getEmotionLayout() != null) {
                        chatWidget.getEmotionLayout().setBackgroundColor(SkinManager.getInstance().getTheme().getEmotionPanelColor());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The stored task is handed to ChatCacheManager.execute, so the message's destruct step runs
     * now instead of at the end of its countdown.
     */
    protected void cancelDestructTask(ChatMessage diaryMessage) {
        if (destructTaskMap.containsKey(diaryMessage.getMsgKey())) {
            ChatCacheManager.getInstance().execute(destructTaskMap.get(diaryMessage.getMsgKey()));
        }
    }

    /**
     * Panels are hidden first and the guide appears after 500 ms; the preference decides whether
     * it is shown at all.
     */
    protected void showPluginMenu() {
        if (AppPreferences.isShowGuideChat(this)) {
            if (imagePopMenu == null) {
                imagePopMenu = new GuidePopup(this);
            }
            if (chatWidget != null) {
                chatWidget.hideAllPanels();
            }
            ThreadUtils.postToUiDelayed(new Runnable() {
                @Override
                public void run() {
                    if (imagePopMenu != null) {
                        imagePopMenu.show(rootLayout);
                    }
                }
            }, 500L);
        }
    }

    /** Sets the listeners of the base views built in initChatViews; subclasses add theirs. */
    protected void initListeners() {
    }

    protected void initBaseViews() {
        initListeners();
    }

    /** The bottom input bar and its panels need the window resized for the keyboard. */
    protected void initBaseWindow() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** Called once a loaded page has been put in the list; subclasses adjust their load mode. */
    protected void onMessageListRefreshed(List<ChatMessage> messages, boolean realTime) {
    }

    /**
     * Forwards to the record panel when one was built.
     */
    protected void cancelRecord() {
        if (recordPanel != null) {
            recordPanel.cancelRecord();
        }
    }

    // Steps of the screens that build their own content: read the intent, inflate the chat
    // layout, lay the message list into the input widget.
    protected void readIntentExtras() {
    }

    protected void inflateContentView() {
    }

    protected void initChatLayout() {
    }

    /**
     * Loaded pages re-register this screen as the adapter's data listener.
     */
    protected void onMessagesLoaded(List<ChatMessage> messages) {
        if (messageAdapter != null) {
            messageAdapter.setDataChangeListener((MessageListAdapter.DataChangeListener) this);
        }
    }

    protected void refreshAdapterListener() {
        if (messageAdapter != null) {
            messageAdapter.setDataChangeListener((MessageListAdapter.DataChangeListener) this);
        }
    }

    /**
     * Clearing popupMenuMessageUuid first keeps it from naming a message whose menu is gone.
     */
    protected void dismissPopupMenu() {
        if (messagePopMenu != null) {
            popupMenuMessageUuid = "";
            messagePopMenu.dismiss();
            messagePopMenu = null;
        }
    }

    protected boolean hasChatList() {
        return chatListView != null;
    }

    /**
     * Runs the task through ChatCacheManager.execute.
     */
    protected final void post(Runnable runnable) {
        ChatCacheManager.getInstance().execute(runnable);
    }

    /**
     * Runs the task through ChatCacheManager.executeAsync.
     */
    protected final void postAtFront(Runnable runnable) {
        ChatCacheManager.getInstance().executeAsync(runnable);
    }

    /**
     * Removes each self-destruct-disabled notice together with an enabled notice directly before
     * it in time order, since such a pair shows nothing. Iteration runs over a copy, so removing
     * from messages does not shift the index; for example the sorted list A, enabled, disabled, B
     * becomes A, B. The list passed in is sorted and changed in place and also returned.
     */
    protected List<ChatMessage> removeDestructPairs(List<ChatMessage> messages) {
        List<ChatMessage> destruct = new ArrayList<>();
        List<ChatMessage> pairs = new ArrayList<>();

        sortMessagesByTime(messages);
        for (int i = 0; i < messages.size(); i++) {
            pairs.add(messages.get(i));
        }
        for (int i = 0; i < pairs.size(); i++) {
            ChatMessage on = pairs.get(i);

            if (on != null && on.getStatusCode() == ContentType.SYSTEM) {
                switch (((SystemMessage) on.getContentState()).getType()) {
                    case SELF_DESTRUCT_MODE_DISABLED:
                        if (i > 0) {
                            ChatMessage off = pairs.get(i - 1);
                            if (off != null && off.getStatusCode() == ContentType.SYSTEM
                                    && ((SystemMessage) off.getContentState()).getType() == SystemMessageType.SELF_DESTRUCT_MODE_ENABLED) {
                                messages.remove(off);
                                messages.remove(on);
                                for (ChatMessage displayed : destruct) {
                                    if (displayed.getReceiverId() > off.getReceiverId() && displayed.getReceiverId() < on.getReceiverId()) {
                                        messages.remove(displayed);
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return messages;
    }

    protected final String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public ChatInputBottomWidget getChatWidget() {
        return chatWidget;
    }

    protected final long getCurrentUserId() {
        return ChatHistoryStore.getInstance().getUserId();
    }

    protected void hideRecordPanel() {
        if (recordPanel != null) {
            recordPanel.setVisibility(View.GONE);
        }
    }

    protected void showRecordPanel() {
        if (recordPanel != null) {
            recordPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the list once. Touches feed ChatTapListener but return false so the list still
     * scrolls. A long press opens the menu unless in check mode or the message is an audio chat, a
     * vibration, or a system message other than a join-group notice or a failed one; it also needs
     * a menu tag on the pressed view or a text message in an AutoLinkTextView. In check mode a tap
     * toggles the row's selection.
     */
    protected void initMessageList() {
        if (chatListView == null) {
            chatListView = (ChatListView) findViewById(R.id.lv_chatting_history);
            if (chatListView != null) {
                chatListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                chatListView.setIsLoadMore(true);
                final GestureDetectorCompat detector = new GestureDetectorCompat(getActivityContext(), new ChatTapListener());
                chatListView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        detector.onTouchEvent(motionEvent);
                        return false;
                    }
                });
                chatListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
                        if (!isCheckMode && chatListView != null && chatListView.getItemAtPosition(position) != null) {
                            ChatMessage diaryMessage = ((BaseChatRow) chatListView.getItemAtPosition(position)).getMessage();

                            if (diaryMessage == null) {
                                return false;
                            }
                            if (diaryMessage.getStatusCode() == ContentType.AUDIO_CHAT) {
                                return false;
                            }
                            if (diaryMessage.getStatusCode() == ContentType.SYSTEM
                                    && diaryMessage.getSystemMessageType() != SystemMessageType.JOIN_GROUP
                                    && diaryMessage.getSendStatus() != MessageStatus.FAILED) {
                                return false;
                            }
                            if (diaryMessage.getStatusCode() == ContentType.VIBRATION) {
                                return false;
                            }
                            // Only views marked with the menu tag, or text shown in an
                            // AutoLinkTextView, open the menu, so taps on other parts of a row
                            // fall through.
                            if (StringHelper.hasValue((String) itemView.getTag(ChatMenuBuilder.getPopupMenuViewId()))
                                    || diaryMessage.getStatusCode() == ContentType.TEXT && itemView instanceof AutoLinkTextView) {
                                showMsgRowPopupWindow(itemView, diaryMessage);
                                popupRowPosition = position;
                                return true;
                            }
                        }
                        return false;
                    }
                });
                chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        if (chatListView != null && chatListView.getItemAtPosition(position) != null && isCheckMode) {
                            CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.selectorCheckbox);

                            if (checkBox != null) {
                                ChatMessage diaryMessage = ((BaseChatRow) chatListView.getItemAtPosition(position)).getMessage();

                                if (diaryMessage.isSelected()) {
                                    diaryMessage.setSelected(false);
                                    checkBox.setChecked(false);
                                } else {
                                    diaryMessage.setSelected(true);
                                    checkBox.setChecked(true);
                                }
                                checkMessageSelected();
                            }
                        }
                    }
                });
                initMessageAdapter();
            }
        }
    }

    /**
     * Raised for a row by key; starts a reply to that message when the row is still in the list.
     */
    @EventXi
    public void showSendMessage(ShowMessageEvent event) {
        BaseChatRow chatRow = getMessageListAdapter().findRow(event.getUuid());
        if (chatRow != null && chatRow.getMessage() != null) {
            onClickPopupMenuItemReply(chatRow.getMessage());
        }
    }

    /**
     * 长按列表条目展示弹窗
     */
    public void showMsgRowPopupWindow(View vContent, ChatMessage diaryMessage) {
        // selectedMessage is set before the menu is built because buildMessageMenu reads it, and
        // the key is recorded only when a menu was actually built.
        if (vContent != null && diaryMessage != null) {
            selectedMessage = diaryMessage;
            showMessageMenu(vContent);
            if (messagePopMenu != null) {
                messagePopMenu.show();
                popupMenuMessageUuid = diaryMessage.getMsgKey();
            }
        }
    }

    /**
     * Returns a list position, header rows included, not an adapter index; -1 when no voice row
     * has the key.
     */
    public int getPositionBySoundMessage(String msgkey) {
        if (messageAdapter != null && msgkey != null) {
            for (int i = 0; i < chatListView.getCount(); i++) {
                Object object = chatListView.getItemAtPosition(i);
                if (object instanceof AudioMessageCell || object instanceof SendSoundRow) {
                    if (object instanceof AudioMessageCell) {
                        ChatMessage message = ((AudioMessageCell) object).getMessage();
                        if (message != null && message.getMsgKey().equals(msgkey)) {
                            return i;
                        }
                    } else {
                        ChatMessage message = ((SendSoundRow) object).getMessage();
                        if (message != null && message.getMsgKey().equals(msgkey)) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * The helper exists only after initMessageAdapter has run.
     */
    public void checkMessageSelected() {
        messageSelectHelper.updateCheckStatus();
    }

    /**
     * Created once; the subclass hooks supply room id and group type before the adapter is
     * attached, and the multi-select helper works on this adapter.
     */
    protected void initMessageAdapter() {
        if (messageAdapter == null) {
            messageAdapter = new ChatMessageAdapter(this, this);
            messageAdapter.setChatInputWidget(chatWidget);
            messageAdapter.setRoomId(getAdapterRoomId());
            messageAdapter.setGroupType(getGroupType());
            chatListView.setAdapter(messageAdapter);
            messageAdapter.setAudioVideoSender((MessageListAdapter.AudioVideoSender) this);
            messageSelectHelper = new MultiSelectController(this, messageAdapter);
        }
    }

    /**
     * Default for rooms that are not groups.
     */
    protected GroupType getGroupType() {
        return GroupType.UNKNOW;
    }

    protected long getAdapterRoomId() {
        return 0L;
    }

    /**
     * Ascending by getReceiverId(), so the oldest message comes first; equal values keep their
     * relative order since Collections.sort is stable.
     */
    protected void sortMessagesByTime(List<ChatMessage> messages) {
        Collections.sort(messages, new Comparator<ChatMessage>() {
            @Override
            public int compare(ChatMessage first, ChatMessage second) {
                long t1 = first.getReceiverId();
                long t2 = second.getReceiverId();

                return t1 == t2 ? 0 : ((t1 - t2) > 0L ? 1 : -1);
            }
        });
    }

    public void zan() {
        onDoubleTapChatList();
    }

    /**
     * The first message starts one location request and later ones wait on it; on a result every
     * pending message gets the coordinates, is sent and scheduled, and the queue is emptied. A
     * later message created more than 10 000 ms after the first pending one reports a failure:
     * created at 1 000 and 12 500 the gap is 11 500.
     */
    protected void queueLocationMessage(ChatMessage message) {
        if (pendingLocationMessages.isEmpty()) {
            pendingLocationMessages.add(message);
            LocationProviderManager.requestLocation(new Callback<GeoPoint>() {
                @Override
                public void onResult(GeoPoint result) {
                    if (!pendingLocationMessages.isEmpty() && chatListView != null) {
                        for (ChatMessage pending : pendingLocationMessages) {
                            pending.setLatLng(new LatLng(result.getLatitude(), result.getLongitude()));
                            sendChatMessage(pending);
                            ChatScheduler.schedule(pending);
                        }
                        messageAdapter.notifyDataSetChanged();
                        pendingLocationMessages.clear();
                    }
                }

                @Override
                public void onStart() {
                    onLocationFailed();
                }

                @Override
                public void onFinish() {
                    onLocationFailed();
                }
            });
        } else {
            pendingLocationMessages.add(message);
            if (Math.abs(message.getCreateTime() - pendingLocationMessages.get(0).getCreateTime()) > 10000L) {
                onLocationFailed();
            }
        }
    }

    /**
     * A short page, fewer than 60 messages, means the local store is used up outside search; the
     * first time the load switches to the network and runs again, for example 45 local messages
     * trigger one network load. In search mode only an empty page counts, and a network page with
     * nothing more turns load-more off.
     */
    protected void handleLoadResult(List<ChatMessage> messages, boolean moreAvailable) {
        if (messages.isEmpty() || messages.size() < 60 && !isSearchMode) {
            if (loadType == LoadType.LOAD_LOCAL_MESSAGE) {
                loadType = LoadType.LOAD_NETWORK_MESSAGE;
                loadMessages();
            } else if (chatListView != null && !moreAvailable) {
                chatListView.setIsLoadMore(false);
            }
        }
    }

    /**
     * Hides the keyboard, applies the current skin to divider and plugin panel, and loads the
     * draft into the input again.
     */
    protected void refreshTopBar() {
        if (chatWidget != null) {
            FocusUtils.hideSoftInput(getEditText());
            chatWidget.getDivider().setBackgroundDrawable(SkinManager.getInstance().getTheme().getDividerDrawable());
            if (chatWidget.isPluginLayoutInflated()) {
                chatWidget.getPluginLayout().setBackgroundDrawable(SkinManager.getInstance().getTheme().getPluginPanelDrawable());
            }
            refreshInputBar();
        }
    }

    protected final void showVibrationBusy() {
        ToastUtil.showToast(this, getString(R.string.another_vibration_is_sending));
    }

    protected void onMessageStateChanged(ChatMessage message, boolean isSending) {
    }

    protected void onMessageUpdated(ChatMessage message, boolean save) {
    }

    /**
     * The key is read on a worker and applied on the UI thread, and only when no image background
     * exists yet or the key changed, which avoids reloading the same image.
     */
    protected void loadChatBackground() {
        ChatCacheManager.getInstance().submit((BackgroundTask) () -> {
            String key = getRoomBackgroundKey();
            ThreadUtils.postToUi(() -> {
                if (fullScreenBackground == null) {
                    applyChatBackground(key);
                } else if (!StringUtils.equalsCaseSensitiveNullSafe(key, chatBackgroundKey)) {
                    applyChatBackground(key);
                }
            });
        });
    }

    /**
     * Stops at the first message with the key and redraws only when its status really changed.
     */
    protected void updateMessageStatus(String uuid, MessageStatus status) {
        boolean touched = false;
        MessageListAdapter adapter = getMessageListAdapter();

        for (int i = 0; i < adapter.getCount(); i++) {
            ChatMessage m = adapter.getCell(i).message;

            if (m.getMsgKey().equals(uuid)) {
                if (m.getSendStatus() != status) {
                    m.setStatus(status);
                    touched = true;
                }
                break;
            }
        }
        if (touched) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Zero or negative counts hide the badge; others are formatted by BadgeFormatter.
     */
    protected void setUnreadBadgeCount(long count) {
        if (chatNumberTextView != null) {
            if (count > 0L) {
                chatNumberTextView.setText(BadgeFormatter.formatBadgeCount(count));
                chatNumberTextView.setVisibility(View.VISIBLE);
            } else {
                chatNumberTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean useCustomBackLayout() {
        return true;
    }

    /**
     * Cancels every posted task and forgets all start times, so the next queue call starts each
     * countdown in full.
     */
    private void clearDestructTasks() {
        for (String key : destructTaskMap.keySet()) {
            ChatCacheManager.getInstance().cancel(destructTaskMap.get(key));
        }
        destructTaskMap.clear();
        destructStartTimeMap.clear();
    }

    /**
     * Shown on focus changes only when no guide is showing, the preference asks for it and the
     * room has a peer.
     */
    protected void showPopMenuIfNeeded() {
        if ((popMenu == null || !popMenu.isShowing()) && AppPreferences.isShowGuideDestruct(this) && !ValueUtils.isEmpty(getPeerUserId())) {
            if (popMenu == null) {
                popMenu = new DestructGuidePopup(this, rootLayout);
            }
            popMenu.show();
        }
    }

    /**
     * Messages without stored text fall back to the text their row shows.
     */
    private void copyMessageContent(ChatMessage message) {
        if (!StringUtils.isEmpty((CharSequence) message.getMessageText())) {
            copyToClipboard(message.getMessageText());
        } else {
            TextView textView = message.getTextView();

            if (textView != null) {
                copyToClipboard(textView.getText().toString());
            }
        }
    }

    /**
     * Removes one message whose countdown has ended, unless it is incoming voice, video, image,
     * GIF or file. An incoming audio file not yet played, or playing now, gets a new countdown
     * instead. The message is removed when it is a self-destruct system notice or a vibration, or
     * when its timer is positive and it is incoming with SERVER_RECEIVED or READ, outgoing with
     * READ, or an audio chat; otherwise only a log line is written.
     */
    private void destructLocally(ChatMessage message) {
        if (messageAdapter != null && (message.getMessageFrom() != ChatItemType.MESSAGE_FROM && message.getMessageFrom() != ChatItemType.MESSAGE_GROUP_FROM
                && message.getMessageFrom() != ChatItemType.MESSAGE_SECURED_FROM || message.getStatusCode() != ContentType.SOUND
                && message.getStatusCode() != ContentType.VIDEO && message.getStatusCode() != ContentType.IMAGE
                && message.getStatusCode() != ContentType.GIF && message.getStatusCode() != ContentType.FILE)) {
            if (message.getStatusCode() == ContentType.SYSTEM) {
                Logger.log(logTag + message.getMessageText());
            }
            if (message.getStatusCode() == ContentType.AUDIO_FILE && (message.getMessageFrom() == ChatItemType.MESSAGE_FROM
                    || message.getMessageFrom() == ChatItemType.MESSAGE_GROUP_FROM || message.getMessageFrom() == ChatItemType.MESSAGE_SECURED_FROM)) {
                if (!message.isAudioPlayed()) {
                    putRemoveDestructTaskIntoQueue(message);
                    return;
                }
                if (AudioManager.getInstance().isPlaying() && message.getMsgKey().equals(AudioController.getInstance().getCurrentSource())) {
                    putRemoveDestructTaskIntoQueue(message);
                    return;
                }
            }
            if (!isSelfDestructSystemMessage(message) && !isDestructFailed(message) && (message.getPosition() <= 0
                    || (message.getSendStatus() != MessageStatus.READ && message.getSendStatus() != MessageStatus.SERVER_RECEIVED
                    || message.getMessageFrom() != ChatItemType.MESSAGE_FROM && message.getMessageFrom() != ChatItemType.MESSAGE_GROUP_FROM
                    && message.getMessageFrom() != ChatItemType.MESSAGE_SECURED_FROM)
                    && (message.getSendStatus() != MessageStatus.READ
                    || message.getMessageFrom() != ChatItemType.MESSAGE_TO && message.getMessageFrom() != ChatItemType.MESSAGE_GROUP_TO
                    && message.getMessageFrom() != ChatItemType.MESSAGE_SECURED_TO)
                    && message.getMessageFrom() != ChatItemType.AUDIO_CHAT) && ContentType.VIBRATION != message.getStatusCode()) {
                Logger.log(logTag + "  destruct message failed : " + message.getMessageText());
            } else {
                if (message.getMsgKey() != null) {
                    CellReferences messageCell = PendingMessageQueue.messageCells.get(message.getMsgKey());

                    if (messageCell != null) {
                        UploadTask task = messageCell.getUploadTask();

                        if (task != null) {
                            PendingMessageQueue.sendingFlags.put(message.getMsgKey(), true);
                            task.cancel();
                        }
                    }
                }
                // The start time goes before the row so a message with the same key starts a fresh
                // countdown.
                destructStartTimeMap.remove(message.getMsgKey());
                messageAdapter.removeMessage(message);
                if (getFollowUserController() != null) {
                    getFollowUserController().removeMessage(message);
                }
                if (messageAdapter.isEmpty()) {
                    lastMessageUuid = null;
                }
                if (AudioController.getInstance().getPlayStartTime(message.getUrl(), message.getMsgKey()) > 0L
                        || AudioController.getInstance().getPlayStartTime(DownloadManager.getInstance().getFilePath(message.getUrl()), message.getMsgKey()) > 0L) {
                    AudioController.getInstance().finishRecording();
                }
                cleanupMessageCache(message);
            }
        }
    }

    /**
     * A system message with a positive timer that is not itself the notice of destruct mode
     * turning on or off.
     */
    private boolean isSelfDestructSystemMessage(ChatMessage message) {
        return message.getStatusCode() == ContentType.SYSTEM
            && SystemMessageType.SELF_DESTRUCT_MODE_ENABLED != message.getSystemMessageType()
            && SystemMessageType.SELF_DESTRUCT_MODE_DISABLED != message.getSystemMessageType() && message.getPosition() > 0;
    }

    private void postMessageDelete(ChatMessage message) {
        ChatCacheManager.getInstance().execute(new DeleteMessageRunnable(message));
    }

    private void hideKeyboard() {
        FocusUtils.hideSoftInput(getEditText());
    }

    /**
     * An empty room name falls back to the account service's value, so every background key is
     * non-empty.
     */
    private String getRoomBackgroundKey() {
        String key = getRoomName();

        return key.isEmpty() ? AccountFacade.getService().getValue() : key;
    }

    /**
     * Closes any open menu first so only one exists.
     */
    private void showMessageMenu(View vContent) {
        dismissPopupMenu();
        buildMessageMenu(vContent);
    }

    /**
     * Remaining countdown in seconds: with a 10-second timer started at second 1000, a call at
     * 1004 returns 6 and one at 1012 returns 1, never 0, so a late task still waits a second. A
     * key seen for the first time has its start recorded now and gets the full timer.
     */
    private long getRemainingDestructTime(String messageId) {
        long remains;

        if (destructStartTimeMap.containsKey(messageId)) {
            long startTime = destructStartTimeMap.get(messageId).longValue();
            long consumed = System.currentTimeMillis() / 1000L - startTime;
            remains = consumed >= destructTimeSeconds ? 1L : destructTimeSeconds - consumed;
        } else {
            remains = destructTimeSeconds;
            destructStartTimeMap.put(messageId, System.currentTimeMillis() / 1000L);
        }
        return remains;
    }

    /**
     * Clears the activities above the main tab and opens its chat tab, sliding this screen out to
     * the right.
     */
    private void returnToMainTab() {
        Intent mainTabIntent = new Intent(this, MainTabActivity.class);

        mainTabIntent.putExtra("IS_FROM_CHAT", true);
        mainTabIntent.putExtra("TO_MAIN_TAB_CHAT", true);
        mainTabIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainTabIntent);
        overridePendingTransition(R.anim.slide_in_left_50percent, R.anim.slide_out_right);
    }

    private void initTopBars() {
        initRightMenuBar();
        initCenterMenu();
        initUnreadBadge();
    }

    /**
     * Inflates the right menu and wires it. The audio button opens an audio chat, and the destruct
     * button opens the time dialog only when the snackbar is not showing, the room is not muted
     * for everyone or for this user, and in groups only when the user may set destruct. The
     * destruct button is disabled until the dialog closes so it cannot be opened twice.
     */
    protected void initRightMenuBar() {
        RelativeLayout rightMenuBar = getNavigationBar().getRightMenuBar();

        getLayoutInflater().inflate(R.layout.chat_room_top_bar_right_menu, rightMenuBar);
        destructIcon = (ImageView) rightMenuBar.findViewById(R.id.ivDestruct);
        destructLayout = (RelativeLayout) rightMenuBar.findViewById(R.id.rlDestruct);
        rightLayout = (RelativeLayout) rightMenuBar.findViewById(R.id.right_layout);
        cancelText = (TextView) rightMenuBar.findViewById(R.id.tvCancel);
        chatAudioIcon = (ImageView) rightMenuBar.findViewById(R.id.ivChatAudio);
        chatAudioLayout = (RelativeLayout) rightMenuBar.findViewById(R.id.rlChatAudio);
        rightMenuBar.setVisibility(View.VISIBLE);
        chatAudioLayout.setOnClickListener(view -> {
            if (BottomBarLayoutState.getInstance().isExpanded()) {
                showRecordCancelDialog();
            } else {
                openAudioChat();
            }
        });
        destructLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BottomBarLayoutState.getInstance().isExpanded()) {
                    showRecordCancelDialog();
                } else if (destructSwitchEnabled && !GroupPermissions.isAllMuted(getRoomId())
                        && !GroupPermissions.isSelfMuted(getRoomId())
                        && (getChatType() != ChatType.GROUP_CHAT || GroupPermissions.canSetDestruct(getRoomId()))) {
                    chatWidget.hideAllPanels();
                    cancelDestructPending = false;
                    destructLayout.setEnabled(false);
                    showDestructDialog();
                }
            }
        });
        cancelText.setOnClickListener(view -> setCancelCheckMode());
        initNavigationBar();
    }

    /**
     * The subclass is called only when something changes: from off, choosing on applies it; from
     * on at 10 s, choosing on at 10 s does nothing, on at 30 s or off applies it; off to off does
     * nothing. A limit of zero or less shows the 10-second choice.
     */
    protected void showDestructDialog() {
        DestructTimeDialog destructDialog = new DestructTimeDialog(this, isMessageSelfDestructModeEnabled());
        Window window = destructDialog.getWindow();

        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        destructDialog.setOnDismissListener(dialogInterface -> destructLayout.setEnabled(true));
        destructDialog.setTimeListener((enableMode, destructTime, sendSystemMessage) -> {
            boolean currentMode = isMessageSelfDestructModeEnabled();

            if ((enableMode || currentMode) && (!currentMode || !enableMode || destructTimeSeconds != destructTime)) {
                applyDestructTime(enableMode, destructTime);
            }
        });
        long limit = getDestructTimeLimit();

        destructDialog.setDestructTime(limit <= 0L ? DestructTimeDialog.DestructTime.TIME_10_SECONDS.getDuration() : limit);
        destructDialog.show();
    }

    /** A long-lasting snackbar with the text, shown over the chat. */
    protected Snackbar getLongSnackBar(String text) {
        return Snackbar.make(getRoot(), text, Snackbar.LENGTH_LONG);
    }

    /**
     * While the snackbar is on screen the destruct button does nothing. When it announced turning
     * on, its Close action marks a cancel, and the dismissal then turns destruct back off through
     * applyDestructTime(false, 0); each dismissal enables the button again.
     */
    protected void setDestructSnackBar(boolean on) {
        longSnackBar = getLongSnackBar(!on ? getString(R.string.close_message_destruction)
            : getString(R.string.open_message_destruction));
        if (!on) {
            destructWasOn = false;
        } else {
            destructWasOn = true;
            longSnackBar.setAction(R.string.close, view -> cancelDestructPending = true);
        }
        longSnackBar.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                if (cancelDestructPending && destructWasOn) {
                    applyDestructTime(false, 0L);
                }
                destructLayout.setEnabled(true);
                destructSwitchEnabled = true;
            }

            @Override
            public void onShown(Snackbar snackbar) {
                super.onShown(snackbar);
                destructSwitchEnabled = false;
            }
        });
        longSnackBar.show();
    }

    /**
     * The badge sits in the back button and starts with the cached unread count.
     */
    protected void initUnreadBadge() {
        NavigationBarButton back = getBackButton();

        if (back != null) {
            chatNumberTextView = back.getChatNumberTextView();
        }
        setUnreadBadgeCount((long) ChatCacheManager.getInstance().getUnreadCount());
    }

    /**
     * Builds the centre of the top bar. The secured key shows only in secured chats, the status
     * text everywhere but groups, and the notify icon unless the subclass shows an unread centre.
     * Group chats route clicks through portrait and focus view; other chats make the whole centre
     * clickable.
     */
    protected void initCenterMenu() {
        RelativeLayout centerViewRoot = getNavigationBar().getCenterViewRoot();

        getNavigationBar().getTitleContent().setVisibility(View.GONE);
        View root = getLayoutInflater().inflate(R.layout.chat_room_top_bar_center_menu, centerViewRoot);

        centerViewRoot.setVisibility(View.VISIBLE);
        portraitView = (CustomRoundImage) centerViewRoot.findViewById(R.id.ivPortrait);
        securedKeyIcon = (ImageView) centerViewRoot.findViewById(R.id.ivSecuredKey);
        chatTitleText = (TextView) centerViewRoot.findViewById(R.id.tvChatTitle);
        earpieceIcon = (ImageView) centerViewRoot.findViewById(R.id.ivAudioMsgEarpiece);
        typingText = (TypingLoadingText) centerViewRoot.findViewById(R.id.tvTyping);
        memberCountText = (TextView) centerViewRoot.findViewById(R.id.tv_member_count);
        chatStatusText = (TextView) centerViewRoot.findViewById(R.id.tvChatStatus);
        notifyIcon = (ImageView) centerViewRoot.findViewById(R.id.ivMessageNotify);
        focusView = centerViewRoot.findViewById(R.id.focus_view);
        certificationIcon = (ImageView) centerViewRoot.findViewById(R.id.iv_cer);
        RelativeLayout rlContain = (RelativeLayout) centerViewRoot.findViewById(R.id.rlContain);

        ViewMediaUtils.setVisible(getChatType() == ChatType.SECURED_PRIVATE_CHAT, new View[]{securedKeyIcon});
        ViewMediaUtils.setVisible(getChatType() != ChatType.GROUP_CHAT, new View[]{chatStatusText});
        ViewMediaUtils.setVisible(!isUnreadCenter(), new View[]{notifyIcon});
        View foucsView = root.findViewById(R.id.ll_foucs);

        foucsView.setVisibility(View.VISIBLE);
        // setBackground exists from Jelly Bean on; older versions use the old setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            foucsView.setBackground(ViewMediaUtils.getDrawable(R.drawable.top_center_ripple_bg));
        } else {
            foucsView.setBackgroundDrawable(ViewMediaUtils.getDrawable(R.drawable.top_center_ripple_bg));
        }
        foucsView.setOnClickListener(navigationClickListener);
        if (getChatType() == ChatType.GROUP_CHAT) {
            setCenterClickEnabled(true);
        } else {
            rlContain.setOnClickListener(navigationClickListener);
            root.setOnClickListener(navigationClickListener);
        }
    }

    private void setEarpieceIconVisible(boolean visible) {
        if (earpieceIcon != null) {
            ViewMediaUtils.setVisible(visible, new View[]{earpieceIcon});
        }
    }

    /**
     * Disabling removes both the listener and the ripple from portrait and focus view.
     */
    protected void setCenterClickEnabled(boolean enabled) {
        applyPortraitBackground(enabled ? navigationClickListener : null,
            enabled ? ViewMediaUtils.getDrawable(R.drawable.navigation_bar_ripple_bg) : null);
    }

    private void applyPortraitBackground(View.OnClickListener listener, Drawable drawable) {
        if (focusView != null && portraitView != null) {
            focusView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                portraitView.setBackground(drawable);
                focusView.setBackground(drawable);
            } else {
                portraitView.setBackgroundDrawable(drawable);
                focusView.setBackgroundDrawable(drawable);
            }
            focusView.setOnClickListener(listener);
            portraitView.setOnClickListener(listener);
        }
    }

    /**
     * Returns the portrait's x and y on screen.
     */
    public int[] getPortraitPos() {
        int[] location = new int[2];

        portraitView.getLocationOnScreen(location);
        return location;
    }

    /**
     * Default reaction to a tap on the title; subclasses may change it.
     */
    protected void onPortraitClick() {
        openDetailActivity();
    }

    public void openDetailActivity() {
        portraitPosition = getPortraitPos();
        openRoomDetail();
    }

    protected void stopCurrentPlayback() {
        ChatCacheManager.getInstance().stopAll();
    }

    /**
     * Long press is off so holding a finger does not fire it here; only the first down of each
     * gesture is recorded because touchDownY keeps its value until the next ACTION_DOWN.
     */
    private void initTouchGestures() {
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onDown(MotionEvent ev) {
                if (touchDownY == -99999.0) {
                    touchDownY = ev.getY();
                }
                return false;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Builds the long-press menu for selectedMessage; unknown types get none. Burn-after-reading
     * messages only get resend, audio output, revoke or delete, and more. Others add reply, copy
     * for text, forward, save, download and favourite under their own checks. Save goes to an
     * image or GIF with a local file, a video with its upload file, or a file or audio file on
     * disk, in each case only when no send is running.
     */
    private void buildMessageMenu(View relativeView) {
        ChatMenuBuilder builder = new ChatMenuBuilder();
        ChatMessage diaryMessage = selectedMessage;

        if (diaryMessage.getStatusCode() != ContentType.UNKNOWN) {
            boolean audioChatMessage = ContentType.AUDIO_CHAT == diaryMessage.getStatusCode();

            if (diaryMessage.isBurnAfterReading()) {
                if (diaryMessage.getSendStatus() == MessageStatus.FAILED && !isReadOnly() && !isSearchMode && !audioChatMessage) {
                    builder.add(MessageMenuItem.RESEND);
                }
                addAudioOutputOption(builder, diaryMessage);
                if (isRevokeAllowed(diaryMessage)) {
                    builder.add(MessageMenuItem.REVOKE);
                } else {
                    builder.add(MessageMenuItem.DELETE);
                }
                if (canShowMoreMenu(diaryMessage)) {
                    builder.add(MessageMenuItem.MORE);
                }
            } else {
                addAudioOutputOption(builder, diaryMessage);
                if (diaryMessage.getSendStatus() == MessageStatus.FAILED && !isReadOnly() && !isSearchMode && isResendAllowed(diaryMessage)
                        && !audioChatMessage) {
                    builder.add(MessageMenuItem.RESEND);
                }
                if (!isSpecialMessage(diaryMessage) && !isReadOnly() && diaryMessage.getSendStatus() != MessageStatus.FAILED && !isSearchMode
                        && canReply()) {
                    builder.add(MessageMenuItem.REPLY);
                }
                if (diaryMessage.getStatusCode() == ContentType.TEXT && !isReadOnly()) {
                    builder.add(MessageMenuItem.COPY);
                }
                if (shouldShowForwardMenuItem(diaryMessage)) {
                    builder.add(MessageMenuItem.FORWARD);
                }
                if (diaryMessage.getStatusCode() != ContentType.IMAGE && diaryMessage.getStatusCode() != ContentType.GIF
                        || !isFileExist(diaryMessage)
                        || diaryMessage.getSendStatus() == MessageStatus.SENDING
                        || diaryMessage.getSendStatus() == MessageStatus.SENDING_ATTACHMENT) {
                    if (diaryMessage.getStatusCode() == ContentType.VIDEO && FileUtils.exists(diaryMessage.getUploadPath())
                            && diaryMessage.getSendStatus() != MessageStatus.SENDING
                            && diaryMessage.getSendStatus() != MessageStatus.SENDING_ATTACHMENT) {
                        builder.add(MessageMenuItem.SAVE);
                    } else if ((diaryMessage.getStatusCode() == ContentType.FILE || diaryMessage.getStatusCode() == ContentType.AUDIO_FILE)
                            && FileUtils.fileExists(diaryMessage.getFileKey())
                            && diaryMessage.getSendStatus() != MessageStatus.SENDING
                            && diaryMessage.getSendStatus() != MessageStatus.SENDING_ATTACHMENT) {
                        builder.add(MessageMenuItem.SAVE);
                    }
                } else {
                    builder.add(MessageMenuItem.SAVE);
                }
                if (canDownloadMessage(diaryMessage)) {
                    builder.add(MessageMenuItem.DOWNLOAD);
                }
                if (isShowCollectionStickerMenu(diaryMessage, relativeView)) {
                    builder.add(MessageMenuItem.FAVOURITE);
                }
                // Revoke replaces delete, so each message shows exactly one of the two.
                if (isRevokeAllowed(diaryMessage) && !isMessageRevokeDisabled()) {
                    builder.add(MessageMenuItem.REVOKE);
                } else {
                    builder.add(MessageMenuItem.DELETE);
                }
                if (canShowMoreMenu(diaryMessage)) {
                    builder.add(MessageMenuItem.MORE);
                }
            }
            messagePopMenu = builder.buildMenu(this);
            messagePopMenu.setOnItemClickListener(this);
        }
    }

    /**
     * Hook that removes revoke from the menu in rooms that forbid it.
     */
    protected boolean isMessageRevokeDisabled() {
        return false;
    }

    /**
     * Offered for an incoming video, file or audio file that is not on disk yet and has no
     * download running.
     */
    private boolean canDownloadMessage(ChatMessage diaryMessage) {
        return diaryMessage.getStatusCode() == ContentType.VIDEO && !FileUtils.fileExists(diaryMessage.getUploadPath()) && !isSentOutgoing(diaryMessage)
                   && !DownloadManager.getInstance().isLoading(diaryMessage.getUploadPath())
             || diaryMessage.getStatusCode() == ContentType.FILE && !FileUtils.fileExists(diaryMessage.getFileKey()) && !isSentOutgoing(diaryMessage)
                   && !DownloadManager.getInstance().isLoading(diaryMessage.getFileKey())
             || diaryMessage.getStatusCode() == ContentType.AUDIO_FILE && !FileUtils.fileExists(diaryMessage.getFileKey()) && !isSentOutgoing(diaryMessage)
                   && !DownloadManager.getInstance().isLoading(diaryMessage.getFileKey());
    }

    private boolean isAudioChatMessage(ChatMessage diaryMessage) {
        return ContentType.AUDIO_CHAT == diaryMessage.getStatusCode();
    }

    /**
     * True for the three _TO item types, the ones revoke requires.
     */
    private boolean isSentOutgoing(ChatMessage diaryMessage) {
        return diaryMessage.getMessageFrom() == ChatItemType.MESSAGE_GROUP_TO || diaryMessage.getMessageFrom() == ChatItemType.MESSAGE_TO
                || diaryMessage.getMessageFrom() == ChatItemType.MESSAGE_SECURED_TO;
    }

    // Own sent messages can be revoked within two minutes.
    private boolean isRevokeAllowed(ChatMessage diaryMessage) {
        // Sent at server time 1 000 000, revoke is still offered at 1 100 000 (100 000 ms) but no
        // longer at 1 130 000; the menu is also off in search and read-only mode and for audio
        // chat, special and media-order messages.
        return !isSearchMode && !isReadOnly() && !isAudioChatMessage(diaryMessage) && isSentOutgoing(diaryMessage)
            && isMessageSent(diaryMessage.getSendStatus()) && !isSpecialMessage(diaryMessage) && !isMediaOrderMessage(diaryMessage)
            && NetUtils.getServerTime() - diaryMessage.getCreateTime() <= 120000L;
    }

    /**
     * Vibrations, red packets and transfer creations allow no reply, forward, revoke or
     * multi-select.
     */
    private boolean isSpecialMessage(ChatMessage diaryMessage) {
        return diaryMessage.getStatusCode() == ContentType.VIBRATION || diaryMessage.getStatusCode() == ContentType.RED_PACKET
               || diaryMessage.getStatusCode() == ContentType.TRANSFER_CREATE;
    }

    /**
     * Not in search or check mode, not a video still sending, not special, not a media order and
     * not failed.
     */
    private boolean canShowMoreMenu(ChatMessage message) {
        return !isSearchMode && !isCheckMode && (message.getStatusCode() != ContentType.VIDEO || message.getSendStatus() != MessageStatus.SENDING
               && message.getSendStatus() != MessageStatus.SENDING_ATTACHMENT) && !isSpecialMessage(message) && !isMediaOrderMessage(message)
               && message.getSendStatus() != MessageStatus.FAILED;
    }

    private boolean isMediaOrderMessage(ChatMessage diaryMessage) {
        return diaryMessage != null && ContentType.MEDIA_ORDER == diaryMessage.getStatusCode();
    }

    /**
     * Offers the opposite of the current output: earpiece while the speaker is on, speaker
     * otherwise.
     */
    private void addAudioOutputOption(ChatMenuBuilder builder, ChatMessage diaryMessage) {
        if (builder != null && diaryMessage != null && diaryMessage.getStatusCode() == ContentType.SOUND) {
            if (AudioTrackPrefs.isSpeakerOn()) {
                builder.add(MessageMenuItem.PLAY_BY_EARPIECE);
            } else {
                builder.add(MessageMenuItem.PLAY_BY_SPEAKER);
            }
        }
    }

    protected boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Shared by the message menu and the delete menu, both of which act on the row stored in
     * popupRowPosition.
     */
    @Override
    public void onPopListItemClick(int itemId, ListItem item, int data) {
        dismissPopupMenu();
        handlePopupMenuAction(popupRowPosition, itemId);
    }

    /**
     * Needs all of: not yet a favourite, shown in an image-like view, an image, GIF or sticker,
     * delivered or read, and collectable for its view.
     */
    public boolean isShowCollectionStickerMenu(ChatMessage message, View relativeView) {
        return message != null && isCollectableMessage(message) && isImageLikeView(relativeView) && isImageType(message.getStatusCode())
                && isMessageSent(message.getSendStatus()) && canCollectSticker(message, relativeView);
    }

    /**
     * Views other than RoundedImageView, UploadImageView and UploadGifView always count as
     * collectable. A video needs its file on disk, a _TO message needs a successful load, and any
     * other message must be a _FROM type shown in a loaded RoundedImageView without a load
     * failure.
     */
    private boolean canCollectSticker(ChatMessage message, View relativeView) {
        boolean collectable = true;
        boolean loadFailed;

        if (relativeView instanceof RoundedImageView) {
            loadFailed = ((RoundedImageView) relativeView).isLoadFailed();
        } else if (relativeView instanceof UploadImageView) {
            loadFailed = ((UploadImageView) relativeView).isLoadFailed();
        } else {
            if (!(relativeView instanceof UploadGifView)) {
                return collectable;
            }
            loadFailed = ((UploadGifView) relativeView).isLoadFailed();
        }
        if (message.getStatusCode() == ContentType.VIDEO) {
            collectable = FileUtils.fileExists(message.getUploadPath());
        } else if (message.getMessageFrom() != ChatItemType.MESSAGE_TO && message.getMessageFrom() != ChatItemType.MESSAGE_GROUP_TO
                && message.getMessageFrom() != ChatItemType.MESSAGE_SECURED_TO) {
            if (message.getMessageFrom() != ChatItemType.MESSAGE_FROM && message.getMessageFrom() != ChatItemType.MESSAGE_GROUP_FROM
                    && message.getMessageFrom() != ChatItemType.MESSAGE_SECURED_FROM
                    || !(relativeView instanceof RoundedImageView) || !((RoundedImageView) relativeView).isImageLoaded() || loadFailed) {
                collectable = false;
            }
        } else {
            collectable = !loadFailed;
        }
        return collectable;
    }

    /**
     * Delivered means SERVER_RECEIVED or READ.
     */
    private boolean isMessageSent(MessageStatus status) {
        return status == MessageStatus.SERVER_RECEIVED || status == MessageStatus.READ;
    }

    private boolean isImageLikeView(View relativeView) {
        return relativeView != null && (relativeView instanceof ImageView || relativeView instanceof UploadImageView
                                        || relativeView instanceof UploadGifView || relativeView instanceof GifMovieView);
    }

    private boolean isImageType(ContentType type) {
        return type == ContentType.IMAGE || type == ContentType.GIF || type == ContentType.STICKER;
    }

    /**
     * Compared by the resolved content URL.
     */
    private boolean isCollectableMessage(ChatMessage message) {
        return !FavoriteFacade.getInstance().contains(getMessageContentUrl(message));
    }

    /**
     * Looks in the cache first, then at the upload path itself.
     */
    public boolean isFileExist(ChatMessage diaryMessage) {
        File file = CacheManager.getInstance().getCacheFile(diaryMessage.getUploadPath());

        return file != null && file.exists() || FileUtils.fileExists(diaryMessage.getUploadPath());
    }

    /**
     * Picks the media URL and, where there is one, a thumbnail or caption and resolves them
     * together; message fields are used when no content object is attached. Other types resolve
     * two empty strings, and a null message gives an empty string.
     */
    private String getMessageContentUrl(ChatMessage message) {
        String finalUrl = "";
        String imageThumbUrl = "";

        if (message != null) {
            MessageContent content = message.getContentState();
            String fileUrl;

            switch (message.getStatusCode()) {
                case VIDEO:
                    fileUrl = content != null ? ((VideoContent) content).getVideoUrl() : message.getUrl();
                    imageThumbUrl = content != null ? ((VideoContent) content).getThumbnailUrl().or("") : "";
                    break;
                case GIF:
                    fileUrl = content != null ? ((GifContent) content).getGifUrl() : message.getUrl();
                    imageThumbUrl = content != null ? ((GifContent) content).getCaption() : "";
                    break;
                case IMAGE:
                    fileUrl = content != null ? ((ImageContent) content).getImageUrl() : message.getUrl();
                    imageThumbUrl = content != null ? ((ImageContent) content).getCaption() : "";
                    break;
                case STICKER:
                    fileUrl = ((StickerContent) content).getUrl();
                    break;
                default:
                    fileUrl = "";
                    break;
            }
            finalUrl = NetUtils.resolveUrl(fileUrl, imageThumbUrl);
        }
        return finalUrl;
    }

    /**
     * The row is read again at click time, so a list that changed meanwhile yields nothing. The
     * two delete ids are tested before the tag is mapped. Resend, mention and reply are refused
     * while bot input is blocked, and More selects the message unless it failed before entering
     * check mode.
     */
    private void handlePopupMenuAction(int rowPosition, int tag) {
        if (chatListView.getCount() > rowPosition && chatListView.getItemAtPosition(rowPosition) != null) {
            BaseChatRow row = (BaseChatRow) chatListView.getItemAtPosition(rowPosition);
            ChatMessage diaryMessage = row.getMessage();

            if (diaryMessage != null) {
                if (tag == DELETE_LOCAL) {
                    deleteMessage(rowPosition, diaryMessage);
                } else if (tag == DELETE_BY_SUPERVISOR) {
                    deleteMessageBySupervisor(rowPosition, diaryMessage);
                } else {
                    MessageMenuItem item = MessageMenuItem.from(tag);

                    if (item != null) {
                        switch (item) {
                            case RESEND:
                                if (!isBotInputBlocked()) {
                                    resendMessage(diaryMessage);
                                }
                                break;
                            case AT_SOMEONE:
                                if (!isBotInputBlocked()) {
                                    onClickPopupMenuItemAt(diaryMessage);
                                }
                                break;
                            case COPY:
                                onClickPopupMenuItemCopy(diaryMessage);
                                break;
                            case REPLY:
                                if (!isBotInputBlocked()) {
                                    onClickPopupMenuItemReply(diaryMessage);
                                }
                                break;
                            case DELETE:
                                onClickPopupMenuItemDelete(rowPosition, diaryMessage);
                                break;
                            case SAVE:
                                onClickPopupMenuItemSave(diaryMessage);
                                break;
                            case DOWNLOAD:
                                onClickPopupMenuItemDownload(rowPosition, diaryMessage);
                                break;
                            case FORWARD:
                                forwardMessage(diaryMessage);
                                break;
                            case REVOKE:
                                revokeMessage(diaryMessage);
                                break;
                            case MORE:
                                if (diaryMessage.getSendStatus() != MessageStatus.FAILED) {
                                    diaryMessage.setSelected(true);
                                }
                                enterCheckMode(diaryMessage);
                                break;
                            case FAVOURITE:
                                onClickPopupMenuItemAddToCustomSticker(diaryMessage);
                                break;
                            // The output switch is stored, the icon and a toast reflect it, and
                            // the voice message starts playing through the new output.
                            case PLAY_BY_SPEAKER:
                                setEarpieceIconVisible(false);
                                AudioTrackPrefs.setSpeakerOn(true);
                                ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(), R.string.toast_audio_msg_speaker_phone);
                                toggleAudioPlayback(row);
                                break;
                            case PLAY_BY_EARPIECE:
                                setEarpieceIconVisible(true);
                                AudioTrackPrefs.setSpeakerOn(false);
                                ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(), R.string.toast_audio_msg_headset);
                                toggleAudioPlayback(row);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts playback by simulating a tap on the audio view, only when it is not already playing
     * so the tap does not stop it.
     */
    private void toggleAudioPlayback(BaseChatRow row) {
        ChatMessageViewHolder holder = row.getHolder();

        if (holder != null && holder.audioView != null && holder.audioView.getCurrentState() != AudioState.IsPlaying) {
            holder.audioView.onClick(null);
        }
    }

    /**
     * Hook that blocks resend, mention and reply while bot input is in control.
     */
    protected boolean isBotInputBlocked() {
        return false;
    }

    /**
     * Broadcasts the sender's encoded remark and the getMsgTime() value as a user id to the input
     * controller, which adds the mention.
     */
    public void onClickPopupMenuItemAt(ChatMessage diaryMessage) {
        Intent intentRecord = new Intent();

        intentRecord.putExtra("GROUP_CHAT_INPUT_ADD_TEXT_KEY", UrlHelper.encode(diaryMessage.getRemark()));
        intentRecord.putExtra("GROUP_CHAT_INPUT_ADD_USERIDS_KEY", String.valueOf(diaryMessage.getMsgTime()));
        intentRecord.putExtra("USER_REGISTERED_NAME_KEY", diaryMessage.getRemark());
        intentRecord.setAction("ACTION_GROUP_CHAT_INPUT_ADD_TEXT");
        LocalBroadcaster.getInstance().send(intentRecord);
    }

    /**
     * Copies the text, then calls AppPreferences.setDefaultValue with an empty string.
     */
    public void onClickPopupMenuItemCopy(ChatMessage diaryMessage) {
        copyMessageContent(diaryMessage);
        AppPreferences.setDefaultValue("");
    }

    /**
     * A group owner outside discussion groups picks local or server-side delete from a list;
     * everyone else confirms a local delete in a fresh dialog and the input panels close.
     */
    public void onClickPopupMenuItemDelete(final int rowPosition, final ChatMessage diaryMessage) {
        boolean isDiscussGroup;
        if (getChatType() == ChatType.GROUP_CHAT) {
            long groupId = getRoomId();
            isDiscussGroup = GroupInfoFacade.getInstance().getGroupType(groupId) == GroupType.DISCUSS_GROUP;
        } else {
            isDiscussGroup = false;
        }
        if (!isDiscussGroup && checkGroupOwner()) {
            showDeletePop();
        } else {
            if (dialog != null) {
                dialog = null;
            }
            dialog = new CommonDialog(this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.setContent(getString(R.string.confirm_to_delete_message));
            dialog.setTitle(getString(R.string.dialog_title_msg_operation_delete_msg));
            dialog.setPositiveButton(getString(R.string.delete), new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonDialog commonDialog) {
                    deleteMessage(rowPosition, diaryMessage);
                }
            });
            dialog.setNegativeButton(getString(R.string.cancel), (CommonDialog.CancelListener) commonDialog -> commonDialog.dismiss());
            dialog.show();
            if (chatWidget != null) {
                chatWidget.hideAllPanels();
            }
        }
    }

    /**
     * Built once with this screen as listener; the items are cleared and added again on each show.
     */
    public void showDeletePop() {
        if (deletePopMenu == null) {
            deletePopMenu = new AlertListDialog(this);
            deletePopMenu.setOnItemClickListener(this);
        }
        deletePopMenu.clear();
        deletePopMenu.addItemWithValue(SettingItemType.NORMAL,
                                 getString(R.string.activity_groupchat_serverdelete_cancel),
                                 DELETE_LOCAL);
        deletePopMenu.addItemWithValue(SettingItemType.NORMAL,
                                 getString(R.string.activity_groupchat_serverdelete_ok),
                                 DELETE_BY_SUPERVISOR);
        deletePopMenu.show();
    }

    /**
     * Hook telling whether the user owns the group; false here.
     */
    public boolean checkGroupOwner() {
        return false;
    }

    /**
     * Hook for group network delete; false here.
     */
    public boolean showDeleteDialogWithGroupMsgNetworkDelete() {
        return false;
    }

    /**
     * Starts the download through the row class that shows the message; a video uses its URL, or
     * its upload path when the URL is empty. Nothing happens when the row has no view holder.
     */
    public void onClickPopupMenuItemDownload(int rowPosition, ChatMessage diaryMessage) {
        if (chatListView != null && chatListView.getItemAtPosition(rowPosition) != null
                && ((BaseChatRow) chatListView.getItemAtPosition(rowPosition)).getHolder() != null) {
            BaseChatRow chatRow = (BaseChatRow) chatListView.getItemAtPosition(rowPosition);
            ChatMessageViewHolder holder = chatRow.getHolder();

            if (diaryMessage.getStatusCode() == ContentType.FILE) {
                if (chatRow instanceof FileCell) {
                    ((FileCell) chatRow).startDownload(holder);
                } else if (chatRow instanceof FileRowCell) {
                    ((FileRowCell) chatRow).startDownload(holder);
                }
            } else if (diaryMessage.getStatusCode() == ContentType.AUDIO_FILE) {
                if (chatRow instanceof AudioRowCell) {
                    ((AudioRowCell) chatRow).startDownload(holder);
                } else if (chatRow instanceof AudioCell) {
                    ((AudioCell) chatRow).startDownload(holder);
                }
            } else if (diaryMessage.getStatusCode() == ContentType.VIDEO) {
                String filename = StringUtils.isEmpty((CharSequence) diaryMessage.getUrl())
                        ? diaryMessage.getUploadPath() : diaryMessage.getUrl();
                ViewMediaUtils.downloadVideo(getActivityContext(), filename, holder.imageView, holder.uploadMaskProgress, diaryMessage);
            }
        }
    }

    /**
     * The left-swipe share gesture is disabled while selecting; setCancelCheckMode and onDestroy
     * turn it back on.
     */
    private void enterCheckMode(ChatMessage message) {
        LeftScrollShareView.gestureEnabled = false;
        if (messageSelectHelper != null) {
            messageSelectHelper.showBottomBar(message);
            isCheckMode = true;
            refreshCheckMode();
            setCancelCheckModeViews();
            if (chatWidget != null) {
                chatWidget.hideAllPanels();
            }
        }
    }

    /**
     * Runs off the UI thread: the content is loaded from the store when the message has none, a
     * favourite entry is built for video, GIF, image or sticker, and the result toast is posted
     * back to the UI thread. A missing content object or URL counts as failure.
     */
    public void onClickPopupMenuItemAddToCustomSticker(final ChatMessage diaryMessage) {
        if (diaryMessage == null) {
            showStickerResultToast(false);
        } else {
            ChatCacheManager.getInstance().executeAsync(new Runnable() {
                @Override
                public void run() {
                    MessageContent messageContent = loadMessageContent(diaryMessage);
                    String sticker = getMessageContentUrl(diaryMessage);
                    BotMessage stickerMessage = null;

                    if (messageContent != null && !ValueUtils.isEmpty(sticker)) {
                        switch (diaryMessage.getStatusCode()) {
                            case VIDEO:
                                stickerMessage = new BotMessage(sticker, (VideoContent) messageContent,
                                        buildMediaInfoOptional(diaryMessage), NetUtils.getServerTime());
                                break;
                            case GIF:
                                stickerMessage = new BotMessage(sticker, (GifContent) messageContent,
                                        buildMediaInfoOptional(diaryMessage), NetUtils.getServerTime());
                                break;
                            case IMAGE:
                                stickerMessage = new BotMessage(sticker, (ImageContent) messageContent,
                                        buildMediaInfoOptional(diaryMessage), NetUtils.getServerTime());
                                break;
                            case STICKER:
                                stickerMessage = new BotMessage(sticker, (StickerContent) messageContent,
                                        buildMediaInfoOptional(diaryMessage), NetUtils.getServerTime());
                                break;
                            case UNKNOWN:
                                stickerMessage = new BotMessage(sticker, NetUtils.getServerTime());
                                break;
                            default:
                                break;
                        }
                        if (stickerMessage != null) {
                            FavoriteFacade.getInstance().add(stickerMessage);
                            showStickerResultToast(true);
                        } else {
                            showStickerResultToast(false);
                        }
                    } else {
                        showStickerResultToast(false);
                    }
                }
            });
        }
    }

    /**
     * Copies the sender card with its flag set to true; absent when the message has no sender.
     */
    private Optional<ShareCard> buildMediaInfoOptional(ChatMessage diaryMessage) {
        ShareCard mediaInfo = null;
        ShareCard other = diaryMessage.getSender();

        if (other != null) {
            mediaInfo = new ShareCard(other.getId(), other.getTitle(), other.getUrl(), other.getDescription(), true);
        }
        return mediaInfo == null ? Optional.<ShareCard>absent() : Optional.of(mediaInfo);
    }

    /**
     * Falls back to the store for the chat type when the message has no content object; null when
     * nothing is found.
     */
    private MessageContent loadMessageContent(ChatMessage diaryMessage) {
        MessageContent messageContent = diaryMessage.getContentState();

        if (messageContent == null) {
            switch (getChatType()) {
                case PRIVATE_CHAT: {
                    Optional<PrivateChatMessage> chatMessage = ChatMessageFacade.getInstance().findByKey(diaryMessage.getMsgKey());

                    if (chatMessage.isPresent()) {
                        messageContent = chatMessage.get().getContent();
                    }
                    break;
                }
                case GROUP_CHAT: {
                    Optional<GroupChatSession> groupChatMessage = ChatFacade.getInstance().findChatByName(diaryMessage.getServerTime(),
                                                                                   diaryMessage.getMsgKey());

                    if (groupChatMessage.isPresent()) {
                        messageContent = groupChatMessage.get().getContent();
                    }
                    break;
                }
                case SECURED_PRIVATE_CHAT: {
                    SecretChatSession secretChatMessage = SecuredChatFacade.getInstance()
                                                            .findMessage(diaryMessage.getMsgKey()).orNull();

                    if (secretChatMessage != null) {
                        messageContent = secretChatMessage.getContent();
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return messageContent;
    }

    /**
     * On success the custom-emotion update is broadcast so its listeners can reload; nothing is
     * shown once the screen has no context.
     */
    private void showStickerResultToast(final boolean success) {
        ThreadUtils.postToUi(new Runnable() {
            @Override
            public void run() {
                if (getActivityContext() != null) {
                    ToastUtil.showToast(getActivityContext(), getString(success ? R.string.add_custom_sticker_success : R.string.add_custom_sticker_failed));
                    if (success) {
                        Intent intent = new Intent();

                        intent.setAction("ACTION_UPDATE_CUSTOM_EMOTION");
                        intent.putExtra("UPDATE_CUSTOM_EMOTION", true);
                        LocalBroadcaster.getInstance().send(intent);
                    }
                }
            }
        });
    }

    /**
     * Swaps the right menu for the cancel text while selecting.
     */
    protected void setCancelCheckModeViews() {
        ViewMediaUtils.hide(new View[]{rightLayout});
        ViewMediaUtils.show(new View[]{cancelText});
    }

    private void refreshCheckMode() {
        chatWidget.setCheckMode(isCheckMode);
    }

    /**
     * Leaves check mode and restores the right menu and the share gesture; the helper must exist.
     */
    public void setCancelCheckMode() {
        LeftScrollShareView.gestureEnabled = true;
        messageSelectHelper.resetMode();
        isCheckMode = false;
        refreshCheckMode();
        ViewMediaUtils.hide(new View[]{cancelText});
        ViewMediaUtils.show(new View[]{rightLayout});
    }

    /**
     * No reply is started when the room forbids it, the message is an audio chat or destruct mode
     * is on. Failed and sending messages only get a toast, and in search mode nothing happens.
     */
    public void onClickPopupMenuItemReply(ChatMessage diaryMessage) {
        if (canReply() && (diaryMessage.getContentState() == null
                || diaryMessage.getContentState().getContentType() != ContentType.AUDIO_CHAT) && !isMessageSelfDestructModeEnabled()) {
            if (diaryMessage.getSendStatus() == MessageStatus.FAILED) {
                ToastUtil.showToastResource(this, R.string.failed_message_cant_reply);
            } else if (diaryMessage.getSendStatus() != MessageStatus.SENDING
                    && diaryMessage.getSendStatus() != MessageStatus.SENDING_ATTACHMENT) {
                if (!isSearchMode()) {
                    fillReplyInfo(diaryMessage);
                    if (chatWidget != null) {
                        chatWidget.showSoftInput();
                        chatWidget.focusInput();
                    }
                }
            } else {
                ToastUtil.showToastResource(this, R.string.sending_message_cant_reply);
            }
        }
    }

    protected boolean canReply() {
        return true;
    }

    private void resendMessage(ChatMessage diaryMessage) {
        dispatchSend(diaryMessage);
    }

    /**
     * Videos, GIFs and images are saved from their upload path, files and audio files from their
     * file key under their file name; an audio file prefers the name in getBadgeOptional().
     */
    public void onClickPopupMenuItemSave(ChatMessage diaryMessage) {
        if (diaryMessage.getStatusCode() == ContentType.VIDEO) {
            MediaSaver.saveVideo(this, diaryMessage.getUploadPath());
        } else if (diaryMessage.getStatusCode() == ContentType.GIF) {
            MediaSaver.saveGif(this, diaryMessage.getUploadPath());
        } else if (diaryMessage.getStatusCode() == ContentType.FILE) {
            String fileName = diaryMessage.getFileName();

            FileUtils.saveFile(diaryMessage.getFileKey(), diaryMessage.getFilePath(), fileName);
        } else if (diaryMessage.getStatusCode() == ContentType.AUDIO_FILE) {
            String audioFileName = diaryMessage.getBadgeOptional().or(diaryMessage.getFileName());

            FileUtils.saveAudioFile(diaryMessage.getFileKey(), diaryMessage.getFilePath(), audioFileName);
        } else {
            MediaSaver.saveImage(this, diaryMessage.getUploadPath());
        }
    }

    /**
     * Before Honeycomb only the text clipboard exists; later versions store a plain-text clip.
     */
    @SuppressLint("NewApi")
    private void copyToClipboard(String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
            ToastUtil.showToastResource(this, R.string.copy_success);
        } else {
            ((android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("message content", text));
            ToastUtil.showToastResource(this, R.string.copy_success);
        }
    }

    /**
     * The reply joins sender, mentioned and referred users into comma-separated lists: sender A
     * with id 7 and mentioned B with id 9 give names "A,B", encoded, and ids "7,9". The sender id
     * is the own user id for outgoing messages and getMsgTime() otherwise; the flag tells the
     * input not to add an @ sign.
     */
    private void fillReplyInfo(ChatMessage message) {
        hideKeyboard();
        chatWidget.setReplyInfo(message);
        String mentionName = UrlHelper.encode(message.getRemark());
        String mentionIds = String.valueOf(message.isOutgoing() ? ChatHistoryStore.getInstance().getUserId() : message.getMsgTime());

        if (message.getMentionedUsers() != null && message.getMentionedUsers().size() > 0) {
            for (ContactEntry entry : message.getMentionedUsers()) {
                mentionName = mentionName + "," + UrlHelper.encode(entry.getName());
                mentionIds = mentionIds + "," + entry.getId();
            }
        }
        if (message.getReferredUsers() != null && message.getReferredUsers().size() > 0) {
            for (ContactEntry entry : message.getReferredUsers()) {
                mentionName = mentionName + "," + UrlHelper.encode(entry.getName());
                mentionIds = mentionIds + "," + entry.getId();
            }
        }
        String uuid = message.getMsgKey();
        boolean isMentionOthers = message.getReferredUsers() != null && message.getReferredUsers().size() > 0
                        || message.getMentionedUsers() != null && message.getMentionedUsers().size() > 0;
        Intent replyIntent = new Intent();

        replyIntent.putExtra("GROUP_CHAT_REPLY_UUID", uuid);
        replyIntent.putExtra("GROUP_CHAT_INPUT_ADD_TEXT_KEY", mentionName);
        replyIntent.putExtra("GROUP_CHAT_INPUT_ADD_USERIDS_KEY", String.valueOf(mentionIds));
        replyIntent.putExtra("GROUP_CHAT_IS_ADD_AT_TO_INPUT_KEY", false);
        replyIntent.putExtra("GROUP_CHAT_MSG_REFER_OTHER_USERS", isMentionOthers);
        replyIntent.setAction("ACTION_GROUP_CHAT_INPUT_ADD_TEXT");
        LocalBroadcaster.getInstance().send(replyIntent);
    }

    /**
     * Removes the gathered messages from both lists; the gathering list itself is emptied only by
     * removeDestructCallback.
     */
    private void refreshAdapterAfterDestruct() {
        if (!pendingDestructMessages.isEmpty()) {
            messageAdapter.removeMessages(pendingDestructMessages);
            messageAdapter.refresh();
        }
        if (messageAdapter.isEmpty()) {
            lastMessageUuid = null;
        }
        if (getFollowUserController() != null) {
            getFollowUserController().getAdapter().removeMessages(pendingDestructMessages);
            getFollowUserController().refreshAdapter();
        }
    }

    /**
     * Gathers every message whose countdown may run and queues each one. Incoming voice messages
     * are skipped, and outgoing voice only with a positive priority. Incoming audio files not
     * played yet or playing now get their own countdown instead. Incoming video, image and GIF are
     * skipped; other messages are gathered when they are self-destruct notices, vibrations with a
     * timer, or timed messages that are delivered incoming or read outgoing. Gathered messages
     * have uploads cancelled and audio stopped.
     */
    public void addDestructMessage() {
        if (!isFinishing() && messageAdapter != null) {
            for (int i = 0; i < messageAdapter.getCount(); i++) {
                ChatMessage diaryMessage = messageAdapter.getCell(i).getMessage();

                if (diaryMessage.getStatusCode() != ContentType.SOUND || diaryMessage.getMessageFrom() != ChatItemType.MESSAGE_FROM
                        && diaryMessage.getMessageFrom() != ChatItemType.MESSAGE_GROUP_FROM
                        && diaryMessage.getMessageFrom() != ChatItemType.MESSAGE_SECURED_FROM && diaryMessage.getPriority() > 0) {
                    if (diaryMessage.getStatusCode() == ContentType.AUDIO_FILE) {
                        if (diaryMessage.getMessageFrom() != ChatItemType.MESSAGE_FROM
                                && diaryMessage.getMessageFrom() != ChatItemType.MESSAGE_GROUP_FROM
                                && diaryMessage.getMessageFrom() != ChatItemType.MESSAGE_SECURED_FROM) {
                            if (diaryMessage.getPriority() <= 0) {
                                continue;
                            }
                        } else {
                            if (!diaryMessage.isAudioPlayed()) {
                                putRemoveDestructTaskIntoQueue(diaryMessage);
                                continue;
                            }
                            String filePath = diaryMessage.getImageFile() != null && diaryMessage.getImageFile().exists()
                                    ? diaryMessage.getImageFile().getAbsolutePath()
                                    : ImageDownloader.getLocalPath(diaryMessage.getFileKey());
                            if (AudioController.getInstance().getPlayStartTime(filePath, diaryMessage.getMsgKey()) > 0L) {
                                putRemoveDestructTaskIntoQueue(diaryMessage);
                                continue;
                            }
                        }
                    }
                    if ((diaryMessage.getStatusCode() != ContentType.VIDEO || diaryMessage.getMessageFrom() != ChatItemType.MESSAGE_FROM
                            && diaryMessage.getMessageFrom() != ChatItemType.MESSAGE_GROUP_FROM
                            && diaryMessage.getMessageFrom() != ChatItemType.MESSAGE_SECURED_FROM && FileUtils.fileExists(diaryMessage.getUploadPath()))
                            && (diaryMessage.getStatusCode() != ContentType.IMAGE && diaryMessage.getStatusCode() != ContentType.GIF
                            || diaryMessage.getMessageFrom() != ChatItemType.MESSAGE_FROM
                            && diaryMessage.getMessageFrom() != ChatItemType.MESSAGE_GROUP_FROM
                            && diaryMessage.getMessageFrom() != ChatItemType.MESSAGE_SECURED_FROM)
                            && (isSelfDestructSystemMessage(diaryMessage) || diaryMessage.getPosition() > 0
                            && ((diaryMessage.getSendStatus() == MessageStatus.SERVER_RECEIVED || diaryMessage.getSendStatus() == MessageStatus.READ)
                            && (diaryMessage.getMessageFrom() == ChatItemType.MESSAGE_FROM || diaryMessage.getMessageFrom() == ChatItemType.MESSAGE_GROUP_FROM
                            || diaryMessage.getMessageFrom() == ChatItemType.MESSAGE_SECURED_FROM)
                            || diaryMessage.getSendStatus() == MessageStatus.READ
                            && (diaryMessage.getMessageFrom() == ChatItemType.MESSAGE_TO || diaryMessage.getMessageFrom() == ChatItemType.MESSAGE_GROUP_TO
                            || diaryMessage.getMessageFrom() == ChatItemType.MESSAGE_SECURED_TO))
                            || diaryMessage.getPosition() > 0 && ContentType.VIBRATION == diaryMessage.getStatusCode())) {
                        pendingDestructMessages.add(diaryMessage);
                    }
                }
            }
            for (ChatMessage message : pendingDestructMessages) {
                if (message != null) {
                    if (message.getMsgKey() != null) {
                        CellReferences messageCell = PendingMessageQueue.messageCells.get(message.getMsgKey());

                        if (messageCell != null) {
                            UploadTask task = messageCell.getUploadTask();

                            if (task != null) {
                                PendingMessageQueue.sendingFlags.put(message.getMsgKey(), true);
                                task.cancel();
                            }
                        }
                    }
                    if (AudioController.getInstance().getPlayStartTime(message.getUrl(), message.getMsgKey()) > 0L
                            || AudioController.getInstance().getPlayStartTime(DownloadManager.getInstance().getFilePath(message.getUrl()), message.getMsgKey()) > 0L) {
                        AudioController.getInstance().finishRecording();
                    }
                    putRemoveDestructTaskIntoQueue(message);
                }
            }
        }
    }

    /**
     * Hook for messages whose destruct failed; false here.
     */
    private boolean isDestructFailed(ChatMessage message) {
        return false;
    }

    /**
     * Removes the posted batch callback and empties the batch.
     */
    public void removeDestructCallback() {
        ThreadUtils.removeFromUi(destructCallback);
        pendingDestructMessages.clear();
    }

    /**
     * Marks the first removal request time in ChatTimeCache, then after 20 000 ms removes the
     * message from both lists on the UI thread, stopping its audio if playing and closing a video
     * that is open. Nothing happens if the screen is finishing by then. The store clean-up runs on
     * a worker afterwards.
     */
    public void removeMessageTask(final ChatMessage diaryMessage) {
        if (!ChatTimeCache.lastTimeByKey.containsKey(diaryMessage.getMsgKey())) {
            ChatTimeCache.lastTimeByKey.put(diaryMessage.getMsgKey(), System.currentTimeMillis());
        }
        ChatCacheManager.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    ThreadUtils.postToUi(() -> {
                        if (messageAdapter.getAudioPlayer() != null && diaryMessage.getMsgKey().equals(messageAdapter.getAudioPlayer().getCurrentSource())) {
                            messageAdapter.getAudioPlayer().stop();
                        }
                        if (getFollowUserController() != null) {
                            if (getFollowUserController().getAdapter().getAudioPlayer() != null
                                    && diaryMessage.getMsgKey().equals(getFollowUserController().getAdapter().getAudioPlayer().getCurrentSource())) {
                                getFollowUserController().getAdapter().getAudioPlayer().stop();
                            }
                            getFollowUserController().getAdapter().removeMessage(diaryMessage);
                        }
                        if (diaryMessage.getStatusCode() == ContentType.VIDEO) {
                            AppEventBus.getEventBus().post(new VideoCloseEvent(true));
                        }
                        messageAdapter.stopMediaPlayback();
                        messageAdapter.removeMessage(diaryMessage);
                        ChatTimeCache.lastTimeByKey.remove(diaryMessage.getMsgKey());
                        ChatCacheManager.getInstance().execute(() -> {
                            Logger.log(logTag
                                    + " \u5a92\u4f53\u6587\u4ef6\u5728\u6253\u5f00\u72b6\u6001\u4e0b\u88ab\u5173\u95ed ");
                            cleanupMessageCache(diaryMessage);
                        });
                    });
                }
            }
        }, 20000L);
    }

    /**
     * Deletes the stored message on a worker; for incoming media the local file key, or the upload
     * path of a video or image, is also passed to DownloadPreloader.preload.
     */
    private void cleanupMessageCache(ChatMessage diaryMessage) {
        postMessageDelete(diaryMessage);
        if (ChatItemType.MESSAGE_FROM == diaryMessage.getMessageFrom() || ChatItemType.MESSAGE_GROUP_FROM == diaryMessage.getMessageFrom()
                || ChatItemType.MESSAGE_SECURED_FROM == diaryMessage.getMessageFrom()) {
            if (diaryMessage.getStatusCode() != ContentType.FILE && diaryMessage.getStatusCode() != ContentType.AUDIO_FILE) {
                if ((diaryMessage.getStatusCode() == ContentType.VIDEO || diaryMessage.getStatusCode() == ContentType.IMAGE)
                        && !StringUtils.isEmpty((CharSequence) diaryMessage.getUploadPath())) {
                    DownloadPreloader.getInstance().preload(diaryMessage.getUploadPath());
                    Logger.log(logTag + "message type + " + diaryMessage.getStatusCode() + " deleteCache  " + diaryMessage.getFileKey());
                }
            } else {
                DownloadPreloader.getInstance().preload(diaryMessage.getFileKey());
                Logger.log(logTag + "message type + " + diaryMessage.getStatusCode() + " deleteCache  " + diaryMessage.getFileKey());
            }
        }
    }

    /**
     * Burn-after-reading audio leaves the main list after the delayed removal task but the follow
     * list at once.
     */
    public void removeAudio(String uuid) {
        int index = messageAdapter.findPositionByUuid(uuid);

        if (index >= 0) {
            ChatMessage diaryMessage = messageAdapter.getCell(index).getMessage();

            if (diaryMessage.isBurnAfterReading()) {
                removeMessageTask(diaryMessage);
            }
        }
        if (getFollowUserController() != null) {
            int followIndex = getFollowUserController().getAdapter().findPositionByUuid(uuid);
            if (followIndex >= 0 && getFollowUserController().getAdapter().getCell(followIndex).getMessage().isBurnAfterReading()) {
                getFollowUserController().getAdapter().removeMessageAt(followIndex);
            }
        }
    }

    /**
     * The old coordinates are dropped, the message waits for a new fix, and it moves to the end of
     * the list, stamped with the destruct time in destruct mode.
     */
    private void sendLocationMessage(ChatMessage diaryMessage) {
        diaryMessage.setStatus(MessageStatus.SENDING_ATTACHMENT);
        diaryMessage.setLatLng((LatLng) null);
        queueLocationMessage(diaryMessage);
        messageAdapter.removeMessage(diaryMessage);
        if (isMessageSelfDestructModeEnabled()) {
            diaryMessage.setDestructTime(destructTimeSeconds);
        }
        messageAdapter.onMessageAdded(diaryMessage);
    }

    /**
     * Marks the message as uploading, lets the subclass save that state and moves it to the end of
     * the list before AttachmentSender starts the upload.
     */
    private void sendAttachmentMessage(ChatMessage diaryMessage) {
        diaryMessage.setStatus(MessageStatus.SENDING_ATTACHMENT);
        diaryMessage.setStatusCode(3);
        diaryMessage.setUploadStatus(ChatMessage.UploadStatus.UPLOADING);
        onMessageUpdated(diaryMessage, true);
        messageAdapter.removeMessage(diaryMessage);
        if (isMessageSelfDestructModeEnabled()) {
            diaryMessage.setDestructTime(destructTimeSeconds);
        }
        messageAdapter.onMessageAdded(diaryMessage);
    }

    /**
     * The draft is built off the UI thread and quoted into the widget on it; a widget released
     * meanwhile is skipped.
     */
    private void refreshInputBar() {
        AppUtils.runInBackground(() -> {
            MentionContent entry = buildDraftContent();
            ThreadUtils.postToUi(() -> {
                if (chatWidget != null) {
                    chatWidget.quote(entry);
                }
            });
        });
    }

    /**
     * Reads text and reply on the UI thread, then compares off it with the stored draft: only a
     * changed draft is written, and a blank one clears it. The bot prompt is cut off before
     * comparing.
     */
    private void saveDraft() {
        if (chatWidget != null && getEditText() != null && getEditText().getText() != null) {
            String inputText = chatWidget.getInputText();
            final TextContent.QuoteInfo quoteInfo = chatWidget.getReplyInfo();
            final String draft = StringUtils.isEmpty((CharSequence) inputText.trim())
                    ? trimMentionSuffix(inputText.trim()) : trimMentionSuffix(inputText.trim());

            ChatCacheManager.getInstance().executeAsync(new Runnable() {
                @Override
                public void run() {
                    MentionContent entry = buildDraftContent();

                    if (entry != null) {
                        if (!TextUtils.equals(draft, entry.getText())) {
                            if (!FormatUtil.isBlank(draft)) {
                                saveDraft(draft, quoteInfo);
                            } else {
                                clearDraft();
                            }
                        }
                    } else if (!FormatUtil.isBlank(draft)) {
                        saveDraft(draft, quoteInfo);
                    } else {
                        clearDraft();
                    }
                }
            });
        }
    }

    /**
     * Everything from the prompt on is dropped: with prompt "xyz", the input "hixyz" becomes "hi".
     * No prompt leaves the text unchanged.
     */
    private String trimMentionSuffix(String current) {
        return !StringUtils.isEmpty((CharSequence) botPromptText) && current.contains(botPromptText)
                ? current.substring(0, current.indexOf(botPromptText)) : current;
    }

    /**
     * Walks from the newest row down and queues incoming private and group messages and read
     * outgoing ones; secured incoming messages are not picked here. putRemoveDestructTaskIntoQueue
     * then drops those without a timer.
     */
    private void scheduleDestructForRead() {
        if (messageAdapter != null) {
            for (int i = messageAdapter.getCount() - 1; i >= 0; i--) {
                ChatMessage diaryMessage = messageAdapter.getCell(i).getMessage();

                if (diaryMessage.getMessageFrom() == ChatItemType.MESSAGE_FROM || diaryMessage.getMessageFrom() == ChatItemType.MESSAGE_GROUP_FROM
                        || (diaryMessage.getMessageFrom() == ChatItemType.MESSAGE_GROUP_TO || diaryMessage.getMessageFrom() == ChatItemType.MESSAGE_TO
                        || diaryMessage.getMessageFrom() == ChatItemType.MESSAGE_SECURED_TO)
                        && diaryMessage.getSendStatus() == MessageStatus.READ) {
                    putRemoveDestructTaskIntoQueue(messageAdapter.getCell(i).getMessage());
                }
            }
        }
    }

    /**
     * Asks for a position past the last row, using the same offset of two that setSearchSelect
     * adds, with the header height as offset; a failure is only logged.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void tryScrollToBottom() {
        try {
            int position = messageAdapter.getCount() + 2;
            int headerViewHeight = chatListView.getHeaderViewHeight();

            chatListView.setSelectionFromTop(position, headerViewHeight);
        } catch (Exception e) {
            Logger.log("chat message list setSelectionFromTop error");
        }
    }

    /**
     * Not offered for audio chats, secured chats, undelivered messages, media orders or special
     * messages.
     */
    public boolean shouldShowForwardMenuItem(ChatMessage message) {
        return message.getStatusCode() != ContentType.AUDIO_CHAT && isMessageSent(message.getSendStatus())
               && message.getMessageFrom() != ChatItemType.MESSAGE_SECURED_FROM
               && message.getMessageFrom() != ChatItemType.MESSAGE_SECURED_TO && !isMediaOrderMessage(message) && !isSpecialMessage(message);
    }

    /**
     * Needs a living screen and an adapter. An empty key means the default background, which is
     * set on the layout while any image view is removed. Other keys load into a full-screen image
     * added behind the top layout, leaving the bottom button height uncovered. When the bitmap is
     * ready its darkness is stored so rows can adapt, and the list redraws.
     */
    @SuppressLint("ResourceType")
    protected void applyChatBackground(String backgroundKey) {
        if (!isFinishing() && messageAdapter != null) {
            chatBackgroundKey = backgroundKey;
            if (isNeedImageBackground()) {
                String key = backgroundKey;
                if (StringUtils.isEmpty((CharSequence) key)) {
                    key = "default_bg";
                }
                if (StringUtils.equalsIgnoreCaseNullSafe(key, "default_bg")) {
                    View backgroundView = findViewById(R.id.chatBackgroundLayout);
                    if (backgroundView != null) {
                        backgroundView.setBackgroundResource(R.drawable.ml_default_bg);
                    }
                    removeFullScreenBackground();
                    isDarkBackground = false;
                    messageAdapter.notifyDataSetChanged();
                } else {
                    if (fullScreenBackground == null) {
                        fullScreenBackground = new FullScreenImageView(this);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                        if (chatTopLayout != null) {
                            ((ViewGroup) chatTopLayout.getParent()).addView(fullScreenBackground, 0, params);
                            fullScreenBackground.setId(89);
                        }
                    }
                    int offset = (int) getResources().getDimension(R.dimen.activity_personalchat_button_height);
                    Rect unroundedCorners = new Rect(0, 0, 0, offset);

                    fullScreenBackground.loadImage(key, -1, unroundedCorners, new FullScreenImageView.BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            isDarkBackground = AppUtils.isDarkBitmap(bitmap);
                            ThreadUtils.postToUi(() -> messageAdapter.notifyDataSetChanged());
                        }
                    });
                    fullScreenBackground.setAnimation(AnimationUtils.loadAnimation(getActivityContext(), R.anim.anim_chat_bg_show_alpha));
                }
            }
        }
    }

    /**
     * Detaches the full-screen image from its parent and forgets it.
     */
    protected void removeFullScreenBackground() {
        if (fullScreenBackground != null) {
            ((ViewGroup) fullScreenBackground.getParent()).removeView(fullScreenBackground);
            fullScreenBackground = null;
        }
    }

    public boolean getIsDarkBackground() {
        return isDarkBackground;
    }

    /**
     * Hook for rooms without an image background; true here.
     */
    public boolean isNeedImageBackground() {
        return true;
    }

    /**
     * Resends a message according to its type. Media whose upload already succeeded and whose
     * media path is known goes out again as a plain message. Other media is uploaded again,
     * location waits for a fresh fix and vibrations use their own path. A plain resend marks the
     * message sending, moves it to the end, stamps the destruct time in destruct mode, sends it
     * and schedules it.
     */
    void dispatchSend(ChatMessage diaryMessage) {
        if (!isBotInputBlocked()) {
            switch (diaryMessage.getStatusCode()) {
                case VIDEO:
                case GIF:
                case IMAGE:
                case SOUND:
                case FILE:
                case AUDIO_FILE:
                    // An uploaded attachment only needs the message itself to be sent again.
                    if (diaryMessage.getUploadStatus() == ChatMessage.UploadStatus.SUCCESS
                            && MessageConverter.getMediaPath(diaryMessage) != null
                            && !ValueUtils.isEmpty(MessageConverter.getMediaPath(diaryMessage))) {
                        break;
                    }
                    sendAttachmentMessage(diaryMessage);
                    AttachmentSender.getInstance().send(diaryMessage);
                    return;
                case LOCATION:
                    sendLocationMessage(diaryMessage);
                    return;
                case VIBRATION:
                    resendVibration(diaryMessage);
                    return;
                default:
                    break;
            }
            diaryMessage.setStatus(MessageStatus.SENDING);
            messageAdapter.removeMessage(diaryMessage);
            if (isMessageSelfDestructModeEnabled()) {
                diaryMessage.setDestructTime(destructTimeSeconds);
            }
            messageAdapter.onMessageAdded(diaryMessage);
            sendChatMessage(diaryMessage);
            ChatScheduler.schedule(diaryMessage);
        }
    }

    /**
     * Refreshes when an image, video or GIF message reaches SERVER_RECEIVED.
     */
    protected void notifyAdapterIfNeeded(com.alsara.corefeatures.model.chat.message2.ChatMessage message, MessageStatus status, MessageListAdapter adapter) {
        checkNotifyAdapter(message, status, false, adapter);
    }

    /**
     * Refreshes for an image, video or GIF message whose upload failed.
     */
    protected void notifyAdapterIfNeeded(com.alsara.corefeatures.model.chat.message2.ChatMessage message, MessageListAdapter adapter) {
        checkNotifyAdapter(message, null, true, adapter);
    }

    /**
     * Only image, video and GIF rows are redrawn, since their previews change with the send
     * outcome.
     */
    private void checkNotifyAdapter(com.alsara.corefeatures.model.chat.message2.ChatMessage message, MessageStatus status, boolean uploadFailed, MessageListAdapter adapter) {
        if (message != null && adapter != null && (message.getContent().getContentType() == ContentType.IMAGE
                || message.getContent().getContentType() == ContentType.VIDEO || message.getContent().getContentType() == ContentType.GIF)
                && (status != null && status == MessageStatus.SERVER_RECEIVED || uploadFailed)) {
            adapter.refresh();
        }
    }

    /**
     * Fills only negative values, using one server time for both, so a new message sorts as the
     * newest.
     */
    protected void initMessageTimestamps(ChatMessage message) {
        if (message != null) {
            long now = NetUtils.getServerTime();

            if (message.getCreateTime() < 0L) {
                message.setCreateTime(now);
            }
            if (message.getReceiverId() < 0L) {
                message.setSeqNo(now);
            }
        }
    }

    /**
     * The message is removed from PendingMessageQueue first and then added again.
     */
    protected void cacheMessage(ChatMessage diaryMessage) {
        if (diaryMessage != null) {
            PendingMessageQueue.getInstance().removeMessage(diaryMessage);
            PendingMessageQueue.getInstance().addMessage(diaryMessage);
        }
    }

    /**
     * The adapter index is shifted by two to a list position and placed 50 pixels from the top;
     * the same selection is repeated after 200 ms in case layout moved it, and then the row is
     * highlighted.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setSearchSelect(final int index) {
        if (chatListView != null) {
            chatListView.stopScroll();
            chatListView.setSelectionFromTop(index + 2, 50);
            ThreadUtils.postToUiDelayed(new Runnable() {
                @Override
                public void run() {
                    if (chatListView != null) {
                        chatListView.setSelectionFromTop(index + 2, 50);
                        messageAdapter.updateShareState(index);
                    }
                }
            }, 200L);
        }
    }

    /**
     * Hook that closes an announcement on a tap in the list.
     */
    protected void hideAnnouncementContent() {
    }

    /**
     * Registered before super.onCreate and removed in onDestroy.
     */
    private void registerUnlockGestureReceiver() {
        unlockGestureReceiver = new UnlockGestureBroadcast();
        IntentFilter unlockGestureFilter = new IntentFilter("ACTION_UNLOCK_GESTURE_NOW");

        LocalBroadcaster.getInstance().register(unlockGestureReceiver, unlockGestureFilter);
    }

    private void registerNaviTabReceiver() {
        naviTabReceiver = new ReceiveBroadCast();
        IntentFilter naviTabFilter = new IntentFilter();

        naviTabFilter.addAction("NAVI_TAB_BAR_KEY");
        LocalBroadcaster.getInstance().register(naviTabReceiver, naviTabFilter);
    }

    private void registerBotNameReceiver() {
        botNameClickReceiver = new BotNameClickBroadcast();
        IntentFilter botNameFilter = new IntentFilter();

        botNameFilter.addAction("BOT_NAME_CLICK");
        LocalBroadcaster.getInstance().register(botNameClickReceiver, botNameFilter);
    }

    private void registerScrollToBottomReceiver() {
        scrollToBottomReceiver = new ScrollToBottomBroadcast();
        IntentFilter scrollToBottomFilter = new IntentFilter();

        scrollToBottomFilter.addAction("NEEDSCORLLTOBOTTOM");
        LocalBroadcaster.getInstance().register(scrollToBottomReceiver, scrollToBottomFilter);
    }

    private void unregisterScrollToBottomReceiver() {
        if (scrollToBottomReceiver != null) {
            LocalBroadcaster.getInstance().unregister(scrollToBottomReceiver);
            scrollToBottomReceiver = null;
        }
    }

    protected void unregisterBotNameReceiver() {
        if (botNameClickReceiver != null) {
            LocalBroadcaster.getInstance().unregister(botNameClickReceiver);
            botNameClickReceiver = null;
        }
    }

    private void unregisterCleanAtRecordReceiver() {
        if (cleanAtRecordReceiver != null) {
            LocalBroadcaster.getInstance().unregister(cleanAtRecordReceiver);
            cleanAtRecordReceiver = null;
        }
    }

    /**
     * Removes the download receiver when one was registered.
     */
    private void unregisterMultimediaReceiver() {
        if (multimediaReceiver != null) {
            LocalBroadcaster.getInstance().unregister(multimediaReceiver);
        }
    }

    /**
     * Removes the navigation bar receiver and the unlock receiver.
     */
    private void unregisterNaviAndUnlockReceivers() {
        LocalBroadcaster.getInstance().unregister(naviTabReceiver);
        if (unlockGestureReceiver != null) {
            LocalBroadcaster.getInstance().unregister(unlockGestureReceiver);
        }
    }

    private void unregisterQrCodeReceiver() {
        if (qrCodeReceiver != null) {
            LocalBroadcaster.getInstance().unregister(qrCodeReceiver);
            qrCodeReceiver = null;
        }
    }

    /**
     * Hides any bot image panel and returns the input to normal.
     */
    protected void switchToNormalInput() {
        hideBotInputView();
        chatWidget.setInputState(BottomInputState.normalInput);
    }

    public Rect getBottomBarPlusButtonPos() {
        return chatWidget.getPlusButtonPos();
    }

    /**
     * Resetting the session key makes the next bot image result start a new session.
     */
    protected void hideBotInputView() {
        if (botImageView != null) {
            botImageView.resetSessionKey();
            botImageView.setVisibility(View.GONE);
        }
    }

    /**
     * A missing width extra (-1) means nothing to apply; when the adapter accepted the size the
     * list redraws and, if any updated message is the last one, scrolls to the bottom.
     */
    private void handleGifDownload(String url, ArrayList<DownloadManager.MultimediaMessageInfo> multiInfoList, Intent sucIntent) {
        int width = sucIntent.getIntExtra("MULTIMEDIA_IMAGE_WIDTH", -1);
        int height = sucIntent.getIntExtra("MULTIMEDIA_IMAGE_HEIGHT", -1);

        if (width > 0 && getMessageListAdapter().applyGifSize(multiInfoList, url, width, height)) {
            getMessageListAdapter().notifyDataSetChanged();
            for (DownloadManager.MultimediaMessageInfo info : multiInfoList) {
                if (getMessageListAdapter().isLastMessage(info.getUuid())) {
                    chatWidget.scrollToBottom(true);
                    return;
                }
            }
        }
    }

    /**
     * Same flow as GIFs: sizes come from the intent and the adapter decides whether any row
     * changed.
     */
    private void handleImageDownload(String url, ArrayList<DownloadManager.MultimediaMessageInfo> multiInfoList, Intent sucIntent) {
        int width = sucIntent.getIntExtra("MULTIMEDIA_IMAGE_WIDTH", -1);
        int height = sucIntent.getIntExtra("MULTIMEDIA_IMAGE_HEIGHT", -1);

        if (width > 0 && getMessageListAdapter().applyImageSize(url, multiInfoList, width, height)) {
            getMessageListAdapter().notifyDataSetChanged();
            for (DownloadManager.MultimediaMessageInfo info : multiInfoList) {
                if (getMessageListAdapter().isLastMessage(info.getUuid())) {
                    chatWidget.scrollToBottom(true);
                    return;
                }
            }
        }
    }

    /**
     * Reads the downloaded video's metadata. When the adapter took it, a frame at 1 microsecond is
     * grabbed off the UI thread and cached under the URL with its extension replaced by .jpg. The
     * frame is announced with a system broadcast and the list redraws, scrolling down when an
     * updated message is the last one.
     */
    private void handleVideoDownload(final String url, final ArrayList<DownloadManager.MultimediaMessageInfo> multiInfoList) {
        final String path = CacheManager.getInstance().getCachePath(NetUtils.resolveUrl(url), true);
        Optional<MediaMetadataUtils.MediaInfo> videoInfo = MediaMetadataUtils.getMediaInfo(path);

        if (videoInfo.isPresent()) {
            for (MediaMetadataUtils.MediaInfo info : videoInfo.asSet()) {
                if (getMessageListAdapter().applyVideoMeta(multiInfoList, url, info)) {
                    ChatCacheManager.getInstance().executeAsync(new Runnable() {
                        @Override
                        public void run() {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                            retriever.setDataSource(path);
                            Bitmap frame = retriever.getFrameAtTime(1L);

                            if (frame != null) {
                                String fileUrlKey = url.replace(FormatUtil.getFileExtension(url), ".jpg");
                                ImageCache.getInstance().addBitmapToCache(fileUrlKey, frame);
                                Intent successIntent = new Intent();

                                successIntent.setAction("VIDEO_DOWNLOAD_TAG");
                                successIntent.putExtra("VIDEO_DOWNLOAD_FINISH_URL", fileUrlKey);
                                sendBroadcast(successIntent);
                            }
                            ThreadUtils.postToUi(new Runnable() {
                                @Override
                                public void run() {
                                    if (getMessageListAdapter() != null && !isFinishing()) {
                                        getMessageListAdapter().notifyDataSetChanged();
                                        for (DownloadManager.MultimediaMessageInfo messageInfo : multiInfoList) {
                                            if (getMessageListAdapter().isLastMessage(messageInfo.getUuid())) {
                                                chatWidget.scrollToBottom(true);
                                                return;
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * Maps each input mode to a widget state and hides any bot images. When a bot name has been
     * typed, a local bot gets its prompt treatment; otherwise the first bot token is sent to the
     * presenter with the current keyword.
     */
    @Override
    public void onInputMessageChanged(BaseInputBar.InputMode mode, String keyword, String content) {
        if (chatWidget != null) {
            if (mode == BaseInputBar.InputMode.empty) {
                chatWidget.setInputState(BottomInputState.empty);
                hideBotInputView();
            } else if (mode == BaseInputBar.InputMode.botInput) {
                chatWidget.setInputState(BottomInputState.botInput);
                hideBotInputView();
            } else if (mode == BaseInputBar.InputMode.normalInput) {
                chatWidget.setInputState(BottomInputState.normalInput);
                hideBotInputView();
            } else if (mode == BaseInputBar.InputMode.botInputFinish && keyword != null) {
                if (isLocalBotMessage()) {
                    updateBotPromptState(keyword, content);
                } else {
                    List<String> ids = getEditText().getBotTokens(true);
                    // 输入框里有bot名称和空格时才请求bot指令
                    if (ids.size() > 0 && chatWidget.getEdtMessageContent().getText().toString().contains(" ")) {
                        botKeyword = keyword;
                        botPresenter.sendText(ids.get(0));
                    }
                }
            }
        }
    }

    /**
     * True when the input holds a bot token followed by a space.
     */
    private boolean hasBotInputContent() {
        return getEditText().getBotTokens(true).size() > 0 && getEditText().getText().toString().contains(" ");
    }

    /**
     * Prompts that are not marked encrypted return the input to normal. Otherwise the bot is
     * remembered and input shows loading; after botLoadDelay the prompt is applied, and after
     * botTimeoutMs a query still loading in bot mode, with its cancel button hidden, ends in the
     * finish state.
     */
    private void handleBotInputPrompt(final MessageInfo info) {
        if (!info.isEncrypted()) {
            chatWidget.setInputState(BottomInputState.normalInput);
        } else {
            currentBotMessage = RequestDispatcher.getInstance().findContact(info.getBotId()).orNull();
            chatWidget.setInputState(BottomInputState.Loading);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatWidget != null) {
                                onBotInputReceived(info);
                            }
                        }
                    });
                }
            }, botLoadDelay);
            cancelBotTimers();
            Timer timerToLoadFail = new Timer();

            timerToLoadFail.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatWidget != null && isBotInputModel()
                                    && chatWidget.getCancelLoadingButton().getVisibility() != View.VISIBLE) {
                                hideBotInputView();
                                chatWidget.setInputState(BottomInputState.finish);
                            }
                        }
                    });
                }
            }, botTimeoutMs);
            botTimers.add(timerToLoadFail);
        }
    }

    /**
     * Cancels every timer recorded in botTimers.
     */
    private void cancelBotTimers() {
        for (int i = 0; i < botTimers.size(); i++) {
            botTimers.get(i).cancel();
        }
    }

    protected void updateBotPromptState(String content, final String keyword) {
        long botId;

        if (this instanceof GroupChatActivity) {
            botId = BotListHelper.getInstance().findBotId(keyword, getRoomId());
        } else {
            botId = BotListHelper.getInstance().findBotId(keyword, -1L);
        }
        final Optional<BotInfo> botInfo = RequestDispatcher.getInstance().findContact(botId);

        if (botInfo.isPresent() && botInfo.get().isStarred() && botId != -1L) {
            String prompt = botInfo.get().getMenuKey();

            if (content != null) {
                if (content.trim().equals("") && !StringUtils.isEmpty((CharSequence) prompt)) {
                    String currentText = getEditText().getText().toString();
                    int length = currentText.length();
                    String fullText = currentText + prompt;

                    getEditText().setContentPrompt(prompt);
                    getEditText().setBotFullContentPrompt(fullText);
                    getEditText().setTextColor(Color.GRAY);
                    getEditText().setText(fullText);
                    getEditText().setSelection(length);
                    botPromptText = prompt;
                } else if (content.compareTo(prompt) != 0) {
                    getEditText().setTextColor(Color.BLACK);
                    botPromptText = null;
                } else if (content.compareTo(prompt) == 0 && !StringUtils.isEmpty((CharSequence) prompt)) {
                    getEditText().setContentPrompt(prompt);
                    getEditText().setBotFullContentPrompt(getEditText().getText().toString());
                    getEditText().setTextColor(Color.GRAY);
                    if (getEditText().getText().toString().contains(prompt)) {
                        getEditText().setSelection(getEditText().getText().toString().indexOf(prompt));
                        botPromptText = prompt;
                    }
                }
            }
            // The query sent is the text before the prompt, or the whole text when there is no
            // prompt.
            final String finalContent = !StringUtils.isEmpty((CharSequence) prompt) && !StringUtils.isEmpty((CharSequence) content)
                    && content.contains(prompt) ? content.substring(0, content.indexOf(prompt)) : content;

            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatWidget != null && !StringUtils.isEmpty((CharSequence) keyword)) {
                                startBotRequest(finalContent, botInfo);
                            }
                        }
                    });
                }
            }, botLoadDelay);
            cancelBotTimers();
            Timer timerToLoadFail = new Timer();

            timerToLoadFail.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatWidget != null && !StringUtils.isEmpty((CharSequence) keyword)) {
                                if (!isBotInputModel()) {
                                    if (chatWidget.getEdtMessageContent().getText().toString().trim().length() > 0) {
                                        chatWidget.setInputState(BottomInputState.normalInput);
                                    } else {
                                        chatWidget.setInputState(BottomInputState.empty);
                                    }
                                } else if (chatWidget.getCancelLoadingButton().getVisibility() != View.VISIBLE) {
                                    hideBotInputView();
                                    chatWidget.setInputState(BottomInputState.finish);
                                }
                            }
                        }
                    });
                }
            }, botTimeoutMs);
            botTimers.add(timerToLoadFail);
        } else {
            chatWidget.setInputState(BottomInputState.normalInput);
        }
    }

    /**
     * Puts the input in the finish state.
     */
    protected void showFinishInput() {
        chatWidget.setInputState(BottomInputState.finish);
    }

    protected void clearInputText() {
        if (getEditText() != null) {
            getEditText().setText("");
        }
    }

    /**
     * An empty keyword or unknown bot sends nothing.
     */
    protected void startBotRequest(String keyword, Optional<BotInfo> botInfo) {
        botKeyword = keyword;
        if (botInfo.isPresent() && !botKeyword.isEmpty()) {
            currentBotMessage = botInfo.get();
            applyBotRequestState();
        }
    }

    protected void onBotInputReceived(MessageInfo info) {
        applyBotInput(info);
    }

    /**
     * Hook that reports a bot handled locally; false here.
     */
    protected boolean isLocalBotMessage() {
        return false;
    }

    /**
     * True for a local bot or for input that holds a bot token and a space.
     */
    public boolean isBotInputModel() {
        return isLocalBotMessage() || hasBotInputContent();
    }

    /**
     * Hook returning the prompt currently shown; null here, which makes applyBotResponse ignore
     * every reply.
     */
    protected String getCurrentBotPrompt() {
        return null;
    }

    /**
     * A new request key is made and stored with the keyword. Bots that need no location are
     * queried at once. Otherwise a stored decision that has not expired decides: allowed fetches a
     * location first, refused sends without one; a missing or expired decision asks the user. The
     * bot id is recorded so the reply can be matched.
     */
    private void applyBotInput(MessageInfo info) {
        chatWidget.setInputState(BottomInputState.botInput);
        boolean needLocation = info.needsLocation();
        boolean userLocation = info.needsUserLocation();

        // The bot's name goes with the query ("unk", as BotJson writes a bot's display name).
        botFilterOptional = Optional.of(info.getSender().contactId());
        locationOptional = buildLocationOptional(userLocation);
        botRequestKey = generateUuid();
        addBotRequestKey(botRequestKey, botKeyword);
        if (!needLocation) {
            chatWidget.setInputState(BottomInputState.Loading);
            Optional<GeoPoint> locationPoint = Optional.absent();

            botRequest = new ProfileRecord.ProfileUpdate(botKeyword, locationPoint, botFilterOptional, locationOptional);
            ChatManager.getInstance().sendMessage(info.getBotId(), botRequestKey, botRequest);
        } else {
            Optional<BotInfo> botInfo = RequestDispatcher.getInstance().findContact(info.getBotId());

            if (botInfo.isPresent()) {
                if (botInfo.get().getCover().isPresent()) {
                    if (botInfo.get().getCover().get().getExpireTime() > System.currentTimeMillis()) {
                        if (botInfo.get().getCover().get().isAllowed()) {
                            chatWidget.setInputState(BottomInputState.Loading);
                            requestLocationForBot(info);
                        } else {
                            chatWidget.setInputState(BottomInputState.Loading);
                            Optional<GeoPoint> locationPoint = Optional.absent();

                            botRequest = new ProfileRecord.ProfileUpdate(botKeyword, locationPoint, botFilterOptional, locationOptional);
                            ChatManager.getInstance().sendMessage(info.getBotId(), botRequestKey, botRequest);
                        }
                    } else {
                        showLocationPermissionDialog(info);
                    }
                } else {
                    showLocationPermissionDialog(info);
                }
            } else {
                showLocationPermissionDialog(info);
            }
        }
        botRequestChatId = info.getBotId();
    }

    /**
     * Confirming stores permission and sends with a location; cancelling sends without one and
     * stores a refusal, so the next query does not ask while that decision is valid.
     */
    private void showLocationPermissionDialog(final MessageInfo info) {
        CommonDialog locationDialog = new CommonDialog(this);

        locationDialog.setContent(getString(R.string.allow_use_location));
        locationDialog.setTitle(getString(R.string.allow_use_location_title));
        locationDialog.setPositiveButton(getString(R.string.dialog_title_locaton_bot), (CommonDialog.ConfirmListener) commonDialog -> {
            RequestDispatcher.getInstance().setFlag(info.getBotId(), true);
            chatWidget.setInputState(BottomInputState.Loading);
            requestLocationForBot(info);
        });
        locationDialog.setNegativeButton(getString(R.string.cancel), (CommonDialog.CancelListener) commonDialog -> {
            chatWidget.setInputState(BottomInputState.Loading);
            Optional<GeoPoint> locationPoint = Optional.absent();

            botRequest = new ProfileRecord.ProfileUpdate(botKeyword, locationPoint, botFilterOptional, locationOptional);
            ChatManager.getInstance().sendMessage(info.getBotId(), botRequestKey, botRequest);
            RequestDispatcher.getInstance().setFlag(info.getBotId(), false);
        });
        locationDialog.show();
    }

    /**
     * Sends only once a fix arrives; no query is sent from here without one.
     */
    private void requestLocationForBot(final MessageInfo info) {
        LocationProviderManager.requestLocation(new Callback<GeoPoint>() {
            @Override
            public void onResult(GeoPoint result) {
                Optional<GeoPoint> locationPoint = Optional.of(result);

                botRequest = new ProfileRecord.ProfileUpdate(botKeyword, locationPoint, botFilterOptional, locationOptional);
                ChatManager.getInstance().sendMessage(info.getBotId(), botRequestKey, botRequest);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Reads currentBotMessage when the fix arrives, so it queries whichever bot is current then.
     */
    private void requestLocationForBotRequest() {
        LocationProviderManager.requestLocation(new Callback<GeoPoint>() {
            @Override
            public void onResult(GeoPoint result) {
                Optional<GeoPoint> locationPoint = Optional.of(result);

                botRequest = new ProfileRecord.ProfileUpdate(botKeyword, locationPoint, botFilterOptional, locationOptional);
                ChatManager.getInstance().sendMessage(currentBotMessage.getId(), botRequestKey, botRequest);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Same flow as applyBotInput for the bot in currentBotMessage, whose isArchived() and
     * isImportant() decide whether a location and the user settings are needed, and whose display
     * name serves as filter.
     */
    private void applyBotRequestState() {
        if (currentBotMessage != null) {
            chatWidget.setInputState(BottomInputState.botInput);
            boolean needLocation = currentBotMessage.isArchived();
            boolean userLocation = currentBotMessage.isImportant();

            botFilterOptional = Optional.of(currentBotMessage.getDisplayName());
            locationOptional = buildLocationOptional(userLocation);
            botRequestKey = generateUuid();
            // 保存bot的请求号, 便于bot回复时对应
            addBotRequestKey(botRequestKey, botKeyword);
            if (!needLocation) {
                chatWidget.setInputState(BottomInputState.Loading);
                Optional<GeoPoint> locationPoint = Optional.absent();

                botRequest = new ProfileRecord.ProfileUpdate(botKeyword, locationPoint, botFilterOptional, locationOptional);
                ChatManager.getInstance().sendMessage(currentBotMessage.getId(), botRequestKey, botRequest);
            } else if (currentBotMessage.getCover().isPresent()) {
                if (currentBotMessage.getCover().get().getExpireTime() > System.currentTimeMillis()) {
                    chatWidget.setInputState(BottomInputState.Loading);
                    if (currentBotMessage.getCover().get().isAllowed()) {
                        requestLocationForBotRequest();
                    } else {
                        Optional<GeoPoint> locationPoint = Optional.absent();

                        botRequest = new ProfileRecord.ProfileUpdate(botKeyword, locationPoint, botFilterOptional, locationOptional);
                        ChatManager.getInstance().sendMessage(currentBotMessage.getId(), botRequestKey, botRequest);
                    }
                } else {
                    showLocationPermissionDialogForId(currentBotMessage.getId());
                }
            } else {
                showLocationPermissionDialogForId(currentBotMessage.getId());
            }
            botRequestChatId = currentBotMessage.getId();
        }
    }

    /**
     * Stores the user's choice for the given bot id; the query itself goes to currentBotMessage.
     */
    private void showLocationPermissionDialogForId(final long chatId) {
        CommonDialog locationDialog = new CommonDialog(this);

        locationDialog.setTitle(getString(R.string.allow_use_location_title));
        locationDialog.setContent(getString(R.string.allow_use_location));
        locationDialog.setPositiveButton(getString(R.string.dialog_title_locaton_bot), (CommonDialog.ConfirmListener) commonDialog -> {
            RequestDispatcher.getInstance().setFlag(chatId, true);
            chatWidget.setInputState(BottomInputState.Loading);
            requestLocationForBotRequest();
        });
        locationDialog.setNegativeButton(getString(R.string.cancel), (CommonDialog.CancelListener) commonDialog -> {
            chatWidget.setInputState(BottomInputState.Loading);
            Optional<GeoPoint> locationPoint = Optional.absent();

            botRequest = new ProfileRecord.ProfileUpdate(botKeyword, locationPoint, botFilterOptional, locationOptional);
            ChatManager.getInstance().sendMessage(currentBotMessage.getId(), botRequestKey, botRequest);
            RequestDispatcher.getInstance().setFlag(chatId, false);
        });
        locationDialog.show();
    }

    /**
     * Reuses the current key and query with the given offset and marks a page as loading.
     */
    private void sendBotPage(int offset) {
        if (currentBotMessage != null) {
            ChatManager.getInstance().sendMessage(currentBotMessage.getId(), botRequestKey, offset, botRequest);
            isBotLoading = true;
        }
    }

    /**
     * A reply is shown only for the current key and only while the shown prompt still fits: it
     * equals the bot's menu prompt with a blank keyword, or equals the keyword. Image-with-text
     * and replace replies go to applyBotItems, text to applyBotTextItems, and images to a bot
     * image panel built once and reused; an empty item list shows nothing.
     */
    private void applyBotResponse(ContentResult result) {
        String key = result.getMessage();

        if (botRequestKey.equals(key)) {
            isBotLoading = false;
            botLoadOffset = result.getCode();
            String keyword = botRequestKeys.get(key);
            String currentPrompt = getCurrentBotPrompt();
            Optional<BotInfo> botInfo = RequestDispatcher.getInstance().findContact(botRequestChatId);
            String botPrompt = botInfo.isPresent() ? botInfo.get().getMenuKey() : "";

            if (currentPrompt != null && (currentPrompt.equals(botPrompt) && keyword.trim().equals("") || currentPrompt.equals(keyword))) {
                ContentResult.ContentType contentType = result.getHeader();
                ImmutableList<ContentResult.ContentEntry> items = result.getEntries();

                if (items == null || items.size() != 0) {
                    switch (contentType) {
                        case IMAGE_WITH_TEXT:
                            applyBotItems(items, botLoadOffset);
                            break;
                        case TEXT:
                            applyBotTextItems(items, botLoadOffset);
                            break;
                        case IMAGE:
                            if (botImageView == null) {
                                botImageView = new BotImageView(this, null, chatListContainer, items, 0, getRoomId(), keyword);
                            } else {
                                botImageView.setImages(items, keyword);
                            }
                            botImageView.setVisibility(View.VISIBLE);
                            break;
                        case REPLACE_IMAGE_WITH_TEXT:
                            applyBotItems(items, botLoadOffset);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Key-value replies go to the subclass with the current offset.
     */
    private void applyBotNamedResponse(NamedResult result) {
        String key = result.getMessage();

        if (botRequestKey.equals(key)) {
            applyBotReplaceItems(result.getItems(), botLoadOffset);
        }
    }

    /**
     * Null means the room has no follow-user list; every caller checks.
     */
    public FollowMessageController getFollowUserController() {
        return null;
    }

    /**
     * When the screen is not resumed the flag makes onResume scroll again, because the list may
     * re-layout before it is visible.
     */
    public void scrollToBottom() {
        if (chatListView != null) {
            if (!"onResume".equals(getIsRunState())) {
                pendingScrollFlag = true;
            }
            chatListView.scrollToBottom();
            if (groupChatAnchor != null) {
                groupChatAnchor.hideBottomView();
            }
        }
    }

    /**
     * Uses the signed-in user's stored country code and number ("cc", "mid") when requested.
     */
    protected Optional<TimedCount> buildLocationOptional(boolean hasLocation) {
        return hasLocation ? Optional.<TimedCount>of(new TimedCountImpl(ChatHistoryStore.getInstance().getSettings().getCount(),
                ChatHistoryStore.getInstance().getSettings().getDuration())) : Optional.<TimedCount>absent();
    }

    public void onInlineBotItemClick(ContentResult.ContentEntry entry) {
        handleInlineBotItem(entry);
    }

    /**
     * Replaces the bot input by the chosen value and puts the caret at the end.
     */
    public void onInlineBotItemReplaceClick(NamedResult.KeyValue replaceItem) {
        chatWidget.clearBotInput();
        getEditText().append(replaceItem.getValue());
        getEditText().setSelection(getEditText().getText().toString().length());
    }

    /**
     * Asks for the next page only when the bot reported more and no page is loading.
     */
    public void loadMore() {
        if (botLoadOffset > 0 && !isBotLoading) {
            sendBotPage(botLoadOffset);
        }
    }

    /**
     * Only the latest key is kept, so replies to older queries find no keyword.
     */
    public void addBotRequestKey(String requestKey, String keyword) {
        botRequestKeys.clear();
        botRequestKeys.put(requestKey, keyword);
    }

    /**
     * A touch counts as a back gesture between a band below the status bar, status bar height plus
     * twice 48 dp, and the top of the bot image panel or, without one, the input widget. With a 60
     * px status bar and 144 px for 48 dp, y between 348 and a widget top at 1500 counts.
     */
    public boolean isMovementForBackPressed(MotionEvent event) {
        boolean movement = true;

        if (chatWidget != null && chatWidget.getVisibility() == View.VISIBLE) {
            float currentY = event.getRawY();

            if (botImageView != null && botImageView.getVisibility() == View.VISIBLE && botImageView.getChildCount() > 0) {
                int[] topY = new int[2];

                botImageView.getChildAt(0).getLocationOnScreen(topY);
                // A panel whose first child is at 10 pixels or less is treated as not on screen
                // and the widget decides.
                if (topY[1] > 10) {
                    if (currentY <= topY[1] && currentY >= SystemUtils.getStatusBarHeight() + ViewMediaUtils.dpToPx(48.0F) * 2) {
                        return movement;
                    }
                    return false;
                }
            }
            int[] position = new int[2];

            chatWidget.getLocationOnScreen(position);
            if (!(currentY <= position[1]) || !(currentY >= SystemUtils.getStatusBarHeight() + ViewMediaUtils.dpToPx(48.0F) * 2)) {
                movement = false;
            }
        } else {
            movement = false;
        }
        return movement;
    }

    /**
     * Near-bottom state of the list; the list must exist.
     */
    public boolean getIsScrollBarAtBottomInPause() {
        return chatListView.isNearBottom();
    }

    public ChatMessage getChatListFirstVisibleChatMessage() {
        return messageAdapter == null ? null : messageAdapter.getFirstVisibleMessage();
    }

    /**
     * Logs the activity stack when logging is on.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (Logger.isEnabled()) {
            ((ShanliaoApplication) ShanliaoApplication.getSharedContext()).getActivityLifecycleHelper().logActivityStack(logTag);
        }
    }

    /**
     * The record panel gets each key event first; only unhandled ones reach the activity.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return recordPanel != null && recordPanel.onKeyLongPress(keyCode, event) || super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return recordPanel != null && recordPanel.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return recordPanel != null && recordPanel.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    /**
     * Cancels a running recording when the event is enabled; posted to the UI thread because the
     * bus may deliver on another thread.
     */
    @Subscribe
    public void handle(Toggle event) {
        if (event != null && event.getEnabled() && recordPanel != null) {
            ThreadUtils.postToUi(() -> recordPanel.cancelRecord());
        }
    }

    /**
     * After a share the user can return to the sharing app, which finishes this screen, or stay,
     * which enables the floating game view and finishes the game screens.
     */
    private void showShareSuccessDialog() {
        if (shareSuccessPending) {
            final RoundOkCancelDialog shareDialog = new RoundOkCancelDialog(this);

            shareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            String appName = getIntent().getStringExtra("EXTRA_APP_NAME");

            shareDialog.setMessageText(getString(R.string.share_success));
            shareDialog.setPositiveButton(String.format(getResources().getString(R.string.back_to_app), String.valueOf(appName)),
                    (RoundOkCancelDialog.OnPositiveClickListener) v -> finish());
            shareDialog.setCancelButton(getString(R.string.state_metoo), (RoundOkCancelDialog.OnCancelClickListener) v -> {
                shareDialog.dismiss();
                metooClicked = true;
                GameFloatingViewManager.setEnabled(this, true);
                GameManager.getInstance().showFloatingGame(this);
                AppUtils.finishGameActivities(true, true);
            });
            shareDialog.show();
        }
    }

    /**
     * Request 8193 checks overlay permission whatever the result code. With RESULT_OK, 13 pays the
     * pending red packet with the entered password and answers the web callback with success or
     * failure, an exception also counting as failure; 257 opens a scanned code as a link; 600
     * opens password recovery.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 8193 && FloatWindowPermission.hasOverlayPermission(ShanliaoApplication.getSharedContext())) {
            GameManager.getInstance().onOverlayGranted(this);
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 13: {
                    String psw = data.getStringExtra("pay_psw");
                    CpRedPacketInfo info = RedPacketManager.getInstance().getPendingInfo();
                    final CallbackWrapper callback = RedPacketManager.getInstance().getCallback();

                    try {
                        RedPacketManager.getInstance().payWithPassword(info, psw, new ResultCallback2<Bounds>() {
                            @Override
                            public void onSuccess(int code, Bounds result) {
                                if (callback != null) {
                                    callback.invoke(CpResponseJson.successEmptyResponse());
                                }
                            }

                            @Override
                            public void onError(int code, String error) {
                                if (callback != null) {
                                    callback.invoke(CpResponseJson.failedResponse());
                                }
                            }
                        });
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.invoke(CpResponseJson.failedResponse());
                        }
                    }
                    break;
                }
                case 257: {
                    String code = data.getStringExtra("QRCODE_RESULT");
                    UrlRouter.getInstance().openLink(this, code, true);
                    break;
                }
                case 600:
                    gotoActivity(new Intent(this, ForgetPayPswActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the official icon or hides the certification icon.
     */
    protected void setOfficialIcon(boolean isShow) {
        if (isShow) {
            certificationIcon.setVisibility(View.VISIBLE);
            certificationIcon.setImageResource(R.drawable.message_icon_official_default_ch);
        } else {
            certificationIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A certified type without an icon, resource id 0, leaves the icon as it was.
     */
    public void setCertifitionInfo(CertificationInfo certificationInfo) {
        if (certificationInfo != null && certificationInfo.isCertified()) {
            int iconId = CertificationIcons.getIconRes(certificationInfo.getCertType());

            if (iconId != 0) {
                certificationIcon.setImageResource(iconId);
                certificationIcon.setVisibility(View.VISIBLE);
            }
        } else {
            certificationIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Fills an empty refer key from a valid quote's text.
     */
    public void fixDraftReplyUuid(MentionContent entry, TextContent.QuoteInfo data) {
        if (entry != null && data != null && data.isValid() && TextUtils.isEmpty(entry.getReferUuid())) {
            entry.setReferUuid(data.getText());
        }
    }

    /**
     * Copies the quoted message's text into an empty extra text so the reply keeps its reference.
     */
    public void fixSendMessageReplyUuid(com.alsara.corefeatures.model.chat.message2.ChatMessage message) {
        if (message != null && TextUtils.isEmpty(message.getExtraText()) && message.getContent() instanceof TextContent
                && ((TextContent) message.getContent()).hasQuote()) {
            message.setExtraText(((TextContent) message.getContent()).getQuote().getText());
        }
    }

    /**
     * Copies the quote text into an empty chat id for the same reason.
     */
    public void fixSendMessageReplyUuid(ChatMessage diaryMessage) {
        if (diaryMessage != null && TextUtils.isEmpty(diaryMessage.getChatId()) && diaryMessage.getContentState() instanceof TextContent
                && ((TextContent) diaryMessage.getContentState()).hasQuote()) {
            diaryMessage.setChatId(((TextContent) diaryMessage.getContentState()).getQuote().getText());
        }
    }

    /**
     * The header rows are added to the position; 100 ms later the anchor button is updated with
     * the last visible position and count. Errors are only logged.
     */
    public void setListSelection(int position) {
        try {
            chatListView.setSelection(chatListView.getHeaderViewsCount() + position);
            ThreadUtils.postToUiDelayed(() -> {
                int lastVisiblePosition = chatListView.getLastVisiblePosition();
                int listCount = chatListView.getCount();
                groupChatAnchor.update(lastVisiblePosition, listCount);
            }, 100L);
        } catch (Exception e) {
            Logger.log("chat message list setSelectionFromTop error");
        }
    }

    /**
     * Lets the widget redraw its input.
     */
    @Override
    protected void refreshInputWidget() {
        if (chatWidget != null) {
            chatWidget.refreshInput();
        }
    }

    /**
     * Closes a menu still open for a message that just destructed, so no action runs on a removed
     * row.
     */
    protected void stopDestructForKey(String messageKey) {
        if (messagePopMenu != null && messagePopMenu.isShowing() && selectedMessage != null
                && StringUtils.equalsCaseSensitiveNullSafe(selectedMessage.getMsgKey(), messageKey)) {
            dismissPopupMenu();
        }
    }

    /**
     * True while the destruct snackbar is on screen.
     */
    public boolean isShowDestructView() {
        return !destructSwitchEnabled;
    }

    /**
     * Safe to call from any thread because the send runs on the UI thread.
     */
    public void sendTextMessage(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (chatWidget != null) {
                    chatWidget.sendText(msg, true);
                }
            }
        });
    }

    /**
     * Runs on the UI thread like sendTextMessage.
     */
    public void sendMediaOrderMessage(final String order) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (chatWidget != null) {
                    chatWidget.sendMediaOrder(order);
                }
            }
        });
    }

    /**
     * Hook for room-specific extras; does nothing here.
     */
    protected void setupChatExtras() {
    }

    /**
     * Called again by handleLoadResult after the load type switched to the network.
     */
    protected abstract void loadMessages();

    /**
     * Runs off the UI thread from refreshInputBar and saveDraft; may return null when no draft
     * exists.
     */
    protected abstract MentionContent buildDraftContent();

    /**
     * Must not return null, since the background key check calls isEmpty on it.
     */
    protected abstract String getRoomName();

    /**
     * Runs early in onCreate; getRoomId must work once it returns.
     */
    protected abstract void initRoomInfo();

    /**
     * Called when a location fix fails or comes too late for queued messages.
     */
    protected abstract void onLocationFailed();

    /**
     * Runs on a worker when the input is blank.
     */
    protected abstract void clearDraft();

    /**
     * Builds the message for a finished recording from its file path and duration.
     */
    protected abstract ChatMessage buildTextMessage(String path, int duration);

    /**
     * Shows image-with-text or replace replies, from the given offset.
     */
    protected abstract void applyBotItems(ImmutableList<ContentResult.ContentEntry> items, int loadOffset);

    protected abstract void handleInlineBotItem(ContentResult.ContentEntry entry);

    protected abstract void startVoiceRecord(MessageType recordType);

    protected abstract void updateRecordState(String uuid, long cursor);

    /**
     * Runs on a worker with the trimmed text and the reply being written.
     */
    protected abstract void saveDraft(String text, TextContent.QuoteInfo replyInfo);

    /**
     * Called from the destruct dialog and with false and 0 when the snackbar's Close undoes
     * turning destruct on.
     */
    protected abstract void applyDestructTime(boolean enabled, long duration);

    /**
     * Zero or less makes the dialog start at 10 seconds.
     */
    protected abstract long getDestructTimeLimit();

    /**
     * Last step of building the right menu.
     */
    protected abstract void initNavigationBar();

    /**
     * True hides the notify icon in the title.
     */
    protected abstract boolean isUnreadCenter();

    protected abstract void openAudioChat();

    protected abstract void openRoomDetail();

    /**
     * Decides the audio room type, the title icons, the delete and call options and where stored
     * content is looked up.
     */
    protected abstract ChatType getChatType();

    protected abstract void applyBotTextItems(ImmutableList<ContentResult.ContentEntry> items, int loadOffset);

    protected abstract void stopVoiceRecord(MessageType recordType);

    protected abstract void applyBotReplaceItems(ImmutableList<NamedResult.KeyValue> items, int loadOffset);

    public abstract void cleanAtRecord();

    public abstract void clickHeaderPortrait(ChatMessage message, View view);

    protected abstract void forwardMessage(ChatMessage message);

    protected abstract void revokeMessage(ChatMessage message);

    /**
     * First step of every back press outside check and search mode.
     */
    protected abstract void closeChatInput();

    /** Deletes the room's history where the chat keeps one. */
    protected void clearChatHistory() {
    }

    /** Hides the audio-chat button where the chat offers no audio chat. */
    protected void hideAudioLayout() {
    }

    /** Brings the input widget back to its resting state where the chat changes it. */
    protected void refreshChatWidget() {
    }

    /** Saves the room's state where the chat keeps one. */
    protected void saveDraftForCurrent() {
    }

    /** Marks the room read while it is on screen, where the chat tracks that itself. */
    protected void clearUnreadIfVisible() {
    }

    /** A message of the list was selected. */
    protected void onMessageSelected(ChatMessage message) {
    }

    /**
     * Resends a vibration; the common send path is not used.
     */
    protected abstract void resendVibration(ChatMessage message);

    /**
     * Used for the audio state, mute checks, calls and bot lookup.
     */
    public abstract long getRoomId();

    /**
     * Called after the message is back in the list.
     */
    protected abstract void sendChatMessage(ChatMessage message);

    protected abstract void initEditCheck();

    /**
     * Runs before super.onCreate.
     */
    protected abstract void initPresenters();

    /**
     * Runs inside initChatViews after the list container is found and before the record panel is
     * added.
     */
    protected abstract void initMessageListLayout();

    /**
     * Receives every widget event after the common handling.
     */
    protected abstract void onChatWidgetUpdate(Observable observable, Object arg);

    /**
     * Reached through zan().
     */
    protected abstract void onDoubleTapChatList();

    public abstract void searchMessage();

    public abstract void sendImage(String url, boolean isOrigin, AppInfo info);

    public abstract void sendLocation(PickedLocation location);

    /**
     * Sent when a screenshot is taken in destruct mode.
     */
    public abstract void sendScreenshotTakenMessage();

    public abstract void setNormalMode();

    /**
     * Scrolls down and, when the screen is not resumed, also marks a scroll for onResume.
     */
    public class ScrollToBottomBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null) {
                if (!"onResume".equals(getIsRunState())) {
                    pendingScrollFlag = true;
                }
                scrollToBottom();
            }
        }
    }

    /**
     * Opens the bot's detail page with its id, nickname and head image.
     */
    public class BotNameClickBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null) {
                String nickname = intent.getStringExtra("BOT_NAME_CLICK_NICK_NAME");
                long botId = intent.getLongExtra("BOT_NAME_CLICK_ID", -1L);
                String headUrl = intent.getStringExtra("INTENT_KEY_USER_HEAD_URL");
                Intent botDetail = new Intent(ChatActivity.this, NewBotDetailActivity.class);

                botDetail.putExtra("INTENT_KEY_USERID", botId);
                botDetail.putExtra("INTENT_KEY_USER_NAME", nickname);
                botDetail.putExtra("INTENT_KEY_USER_HEAD_URL", headUrl);
                botDetail.putExtra("IS_BOT", true);
                startActivity(botDetail);
            }
        }
    }

    /**
     * Receives bot presenter results. A null prompt returns the input to normal; a result ends
     * loading, then goes to the named or content handler only when it carries the current key.
     */
    class BotResponseListener implements ChatDetailCallback {
        @Override
        public void onMessageAdded(MessageInfo info) {
            if (info == null) {
                chatWidget.setInputState(BottomInputState.normalInput);
            } else {
                handleBotInputPrompt(info);
            }
        }

        @Override
        public void onConversationUpdated(BaseError response) {
            if (response != null) {
                // Bot input finishes; without bot input the input field returns to empty.
                if (isBotInputModel()) {
                    showFinishInput();
                } else {
                    chatWidget.setInputState(BottomInputState.empty);
                }
                if (response instanceof NamedResult) {
                    NamedResult values = (NamedResult) response;

                    if (botRequestKey.equals(values.getMessage())) {
                        applyBotNamedResponse(values);
                    }
                } else if (response instanceof ContentResult) {
                    ContentResult result = (ContentResult) response;

                    if (botRequestKey.equals(result.getMessage())) {
                        applyBotResponse(result);
                    }
                }
            }
        }
    }

    /**
     * The type of the first item decides the handler for the whole list; an empty list is ignored.
     */
    private class MultimediaDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent sucIntent) {
            if (sucIntent.getAction().equals("MULTIMEDIA_DOWNLOAD_TAG")) {
                String fileUrl = sucIntent.getStringExtra("FILE_LOAD_URL");
                ArrayList<DownloadManager.MultimediaMessageInfo> multiInfoList = sucIntent.getParcelableArrayListExtra("FILE_LOAD_UUID");

                if (!multiInfoList.isEmpty()) {
                    ContentType type = ContentType.from(multiInfoList.get(0).getType());

                    switch (type) {
                        case VIDEO:
                            handleVideoDownload(fileUrl, multiInfoList);
                            break;
                        case GIF:
                            handleGifDownload(fileUrl, multiInfoList, sucIntent);
                            break;
                        case IMAGE:
                            handleImageDownload(fileUrl, multiInfoList, sucIntent);
                            break;
                        case FILE:
                            handleFileDownload(fileUrl, multiInfoList);
                            break;
                        case AUDIO_FILE:
                            handleAudioFileDownload(fileUrl, multiInfoList);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        /**
         * Uses the cached file's size; the list redraws only when the adapter reports an update.
         */
        private void handleFileDownload(String fileUrl, ArrayList<DownloadManager.MultimediaMessageInfo> items) {
            String path = CacheManager.getInstance().getCachePath(NetUtils.resolveUrl(fileUrl), true);
            File file = new File(path);

            if (file.exists() && !items.isEmpty()) {
                long size = file.length();

                if (getMessageListAdapter().updateFileIds(items, fileUrl, size)) {
                    getMessageListAdapter().notifyDataSetChanged();
                }
            }
        }

        private void handleAudioFileDownload(String fileUrl, ArrayList<DownloadManager.MultimediaMessageInfo> items) {
        }
    }

    /**
     * An immediate unlock stops all countdowns. A successful unlock that resets destruct time
     * restarts every start time at now, gathers the messages again and posts the batch removal
     * after destructTimeSeconds: 10 seconds becomes 10 000 ms.
     */
    public class UnlockGestureBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null) {
                boolean unlockNow = intent.getBooleanExtra("IS_UNLOCK_GESTURE_NOW", false);
                boolean resetDestructTime = intent.getBooleanExtra("IS_UNLOCK_GESTURE_SUCCESS_RESET_DESTRUCT_TIME", false);

                if (unlockNow) {
                    stopDestructTaskWhenUnlock();
                }
                if (resetDestructTime) {
                    for (String messageId : destructStartTimeMap.keySet()) {
                        destructStartTimeMap.put(messageId, System.currentTimeMillis() / 1000L);
                    }
                    removeDestructCallback();
                    addDestructMessage();
                    ThreadUtils.postToUiDelayed(destructCallback, destructTimeSeconds * 1000);
                }
            }
        }
    }

    /**
     * Returns the activity stored in chatActivity to normal input.
     */
    public class BotBroadCast extends BroadcastReceiver {
        ChatActivity chatActivity;

        @Override
        public void onReceive(Context context, Intent intent) {
            chatActivity.switchToNormalInput();
        }
    }

    /**
     * INVISIBLE keeps the bar's space in the layout, so the content does not jump when it is
     * hidden.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String naviValue = intent.getStringExtra("NAVI_TAB_BAR_VALUE");

            if (naviValue.equals("HIDE_NAVI_BAR_SHOW")) {
                navigationBarLayout.setVisibility(View.VISIBLE);
            } else if (naviValue.equals("HIDE_NAVI_BAR_HIDE")) {
                navigationBarLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A confirmed single tap hides the input panels and any announcement; every callback returns
     * false so the list still handles the touch.
     */
    private class ChatTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (chatWidget != null) {
                chatWidget.hideAllPanels();
                hideAnnouncementContent();
            }
            return false;
        }
    }
}
