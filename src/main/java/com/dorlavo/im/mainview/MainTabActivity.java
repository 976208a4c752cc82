/*
 * Hosts the app's main screen: four tabs for conversations, contacts, explore and settings, each
 * backed by its own activity, with badges kept in step with unread and pending counts. onCreate
 * registers network, broadcast, event-bus, loading-state and version-update listeners, starts
 * background loading of contacts and account settings, and then handles the launch intent.
 * onDestroy removes those registrations. Launch and later intents feed push handling and may set a
 * pending vibrate flag, which refreshPendingActions acts on 500 ms after resume or window focus.
 * Work moves between ChatCacheManager's task queue, background threads and the UI thread through
 * ThreadUtils, so UI changes go through runOnUiThread, runOnMainThread or an ActivityRunnable.
 */
package com.dorlavo.im.mainview;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.model.UserInfo;
import com.lanvevo.android.model.VersionModel;
import com.lanvevo.android.model.VibrateModel;
import com.lanvevo.android.util.ActivityRunnable;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.connection.ConnectionManager;
import com.lanvevo.chat.dispatch.LoadingListener;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.event.dispatch.LoadingStateManager;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.facade.MessageFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.facade.SendFacade;
import com.lanvevo.facade.ThemeManager;
import com.lanvevo.core.open.platform.http.model.request.wallet.Nickname;
import com.lanvevo.core.open.platform.http.model.request.wallet.Timestamp;
import com.lanvevo.f.o.a.b.b.b.entity.LabelHolder;
import com.lanvevo.wallet.response.NamedValueData;
import com.lanvevo.wallet.response.TransactionDetailData;
import com.lanvevo.f.o.a.c.c.a.updates.CursorPage;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.ContactSummary;
import com.lanvevo.app.SessionState;
import com.alsara.corefeatures.messages.ChatEvent;
import com.alsara.lib.behind.client.datamodel.DataModelConfig;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.api.message.data.response.ReportMessage;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.Logger;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.channel.ChannelRefresher;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.chat.file.AttachmentSender;
import com.dorlavo.im.chat.sound.ShakeManager;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.chatcache.SessionCallbacks;
import com.dorlavo.im.contact.ContactsActivity;
import com.dorlavo.im.crash.CrashHandler;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.dialog.RoundCancelNoTitleDialog;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.http.AnimationCache;
import com.dorlavo.im.http.MemoryCache;
import com.dorlavo.im.launch3.LaunchParams;
import com.dorlavo.im.login.RequestThrottle;
import com.dorlavo.im.mainview.swipeback.BaseActivity;
import com.dorlavo.im.mainview.swipeback.SwipeBackController;
import com.dorlavo.im.message.ChatConversationListActivity;
import com.dorlavo.im.message.ConversationInfo;
import com.dorlavo.im.messagepush.PushManager;
import com.dorlavo.im.messagepush.PushMessage;
import com.dorlavo.im.messagepush.PushMessageHandler;
import com.dorlavo.im.messagepush.hwpush.MetooHwPushMessageReceiver;
import com.dorlavo.im.messagepush.xgpush.XGMessageReceiver;
import com.dorlavo.im.notification.NotificationHelper;
import com.dorlavo.im.redpacketui.netstatus.NetStateListener;
import com.dorlavo.im.redpacketui.netstatus.NetUtils;
import com.dorlavo.im.redpacketui.netstatus.NetStateReceiver;
import com.dorlavo.im.scanlaunch.ScanLauncher;
import com.dorlavo.im.service.PhoneStateManager;
import com.dorlavo.im.service.keeplive.KeepAliveManager;
import com.dorlavo.im.setting.myself.ExploreActivity;
import com.dorlavo.im.setting.myself.MyInfomationActivity;
import com.dorlavo.im.setting.myself.MySettingActivity;
import com.dorlavo.im.setting.myself.aboutme.Md5Util;
import com.dorlavo.im.setting.myself.model.SettingFlag;
import com.dorlavo.im.setting.myself.help.WebLoadActivity;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.myself.link.UrlRouter;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.splash.SplashHelper;
import com.dorlavo.im.launch2.StatusProxy;
import com.dorlavo.im.p.toggle.Toggle;
import com.dorlavo.im.p.vibrate.VibrationMode;
import com.dorlavo.im.utils.ActivityNavigator;
import com.dorlavo.im.utils.AppCacheHelper;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.AudioController;
import com.dorlavo.im.utils.BadgeFormatter;
import com.dorlavo.im.utils.ChatState;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.HelpUrls;
import com.dorlavo.im.utils.PermissionHelper;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.VersionUpdateListener;
import com.dorlavo.im.utils.VersionUpdateManager;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.utils.screen.ScreenStateRegistry;
import com.dorlavo.im.widget.ActivityNumberTextView;
import com.dorlavo.im.widget.ShanliaoPointRelativeLayout;
import com.dorlavo.im.widget.TabActivity;
import com.dorlavo.im.widget.TabHost;
import com.dorlavo.im.widget.dialog.LoadingUserDataDialog;
import com.dorlavo.im.widget.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives loading-state changes through loadingChange, unread totals through the UnreadListener
 * callbacks, and update results through the VersionUpdateListener callbacks. It is added to
 * LoadingStateManager in onCreate, to ChatCacheManager on each onResume, and to
 * VersionUpdateManager only when the network is up in onCreate or when it reconnects later.
 */
public class MainTabActivity extends TabActivity implements LoadingListener, SessionCallbacks.UnreadListener, VersionUpdateListener {
    private static final String TAG = MainTabActivity.class.getSimpleName();
    /**
     * Set when onCreate runs offline, so the network listener checks for updates once the device
     * reconnects. The version callbacks clear it. It is static, so the value outlives a single
     * instance of this activity within the process.
     */
    private static boolean needPermissionRecheck = false;
    /**
     * Starts true and is cleared when a LaunchParams event arrives on the app event bus.
     */
    public static boolean isNotification = true;
    /**
     * Tab tags indexed by the TAB_ constants below, so the order must match them; for example,
     * sTabs[TAB_GAME] is "liao_game".
     */
    public static final String[] sTabs = {"liao_message", "liao_contact", "liao_game", "liao_setting"};
    public static final int TAB_CHAT = 0;
    public static final int TAB_CONTACT = 1;
    public static final int TAB_GAME = 2;
    public static final int TAB_SETTING = 3;

    /**
     * Raw JSON string from the INTENT_KEY_STRING extra. It is parsed into a VibrateModel in
     * handleLaunchIntent and again in handlePendingPush.
     */
    private String pushRoomId;
    private String defaultText = "";
    /**
     * Set by handleLaunchIntent when the vibrate model is not already saved. refreshPendingActions
     * resets it before calling handlePendingPush, so each intent triggers handling at most once.
     */
    private boolean hasPendingVibrate = false;
    /**
     * When set, the next pending vibrate model is marked to return to the game. It is cleared once
     * applied.
     */
    private boolean interruptedWhenGaming = false;
    /**
     * Last total unread count received. updateNewFriendCount replays it, so the badge can be
     * redrawn on resume without waiting for a new callback.
     */
    private long unreadCount;
    private TabHost tabHost;
    private TabHost.TabItem chatTabItem, gameTabItem, settingTabItem, contactTabItem;

    private LayoutInflater inflater;
    private NetStateListener netStateListener;
    private LoadingUserDataDialog loadingDialog;
    private View chatTabView, contactTabView, gameTabView, settingTabView;
    private CommonDialog selfStartDialog;
    private XGMessageReceiver xgMessageReceiver;
    private MessageDialog safetyWarningDialog;
    /**
     * Guard checkAccountStatus. After the bind check replies, accountLoaded is true and later
     * calls return at once.
     */
    boolean accountVerified, accountLoaded;
    /**
     * safetyWarningShown stops the warning from being shown a second time. needSafetyWarning
     * records that the warning was held back while the loading dialog was up.
     */
    private boolean safetyWarningShown = false, needSafetyWarning = false;
    /**
     * Created lazily on the first touch dispatch. Until then isSwipeBackActive reports false, and
     * onAppletsSwitch skips the lock.
     */
    private SwipeBackController swipeBackHelper;
    /**
     * Count of items of type 1 read on the cache worker in updateNewMessageCountOnUIThread. It is
     * passed to RedDotSettings when the settings tab is clicked.
     */
    private int friendRequestCount;
    /**
     * Starts true, so callbacks that arrive before the first onResume treat the screen as in front
     * and may use this activity to show dialogs.
     */
    private boolean isResumed = true;
    /**
     * Held from onStartDownload until onCancelBindService or onDestroy unbinds it.
     */
    private ServiceConnection serviceConnection;
    private boolean serviceBound = false;

    /**
     * TabHost calls these with active set for the selected tab. The active title is 13dip with no
     * top margin; an inactive title is 10dip and pushed down by 10dp.
     */
    private TabHost.OnTabStyleListener tabListener = new TabHost.OnTabStyleListener() {

        @Override
        public void applyTextStyle(View v, boolean active) {
            // Views that are not TextViews keep their size.
            if (v != null && v instanceof TextView) {
                if (active) {
                    ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                } else {
                    ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
                }
            }
        }

        @Override
        public void applyTopMargin(View v, boolean active) {
            // v must be a non-null view whose layout params are LinearLayout params, because they
            // are cast directly.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
            if (active) {
                params.topMargin = 0;
            } else {
                params.topMargin = AppUtils.dpToPx(MainTabActivity.this, 10f);
            }

            // Setting the params again makes the changed margin take effect in the next layout
            // pass.
            v.setLayoutParams(params);
        }

    };

    /**
     * Releases the tab host before the activity finishes. onDestroy also calls release when
     * tabHost is set.
     */
    @Override
    public void finish() {
        if (tabHost != null) {
            tabHost.release();
        }
        super.finish();
    }

    /**
     * Child views always receive the event first. The swipe-back controller is created here on
     * first use, once the tab content view exists.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean left = false;
        if (swipeBackHelper == null) {
            swipeBackHelper = new SwipeBackController(getWindow(), getTabHost().getTabContentView(), this);
        }
        // Only when forceRefresh is set does the swipe-back controller also see the event,
        // together with the current tab index. If it handles the event, the event reports as
        // consumed even when no child used it.
        if (DataModelConfig.forceRefresh) {
            left = super.dispatchTouchEvent(event);
            if (swipeBackHelper.handleTouchEvent(event, getTabHost().getCurrentTab())) {
                left = true;
            }
        } else {
            left = super.dispatchTouchEvent(event);
        }

        return left;

    }

    /**
     * With logging enabled, each start writes the application's activity stack to the log under
     * this class's tag.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (Logger.isEnabled()) {
            ShanliaoApplication app = (ShanliaoApplication) ShanliaoApplication.getSharedContext();
            app.getActivityLifecycleHelper().logActivityStack(TAG);
        }

    }

    /**
     * Chooses the device-adapted or the standard theme. It runs before super.onCreate and
     * setContentView, because a theme set after the content view is inflated does not apply to it.
     */
    private void applyTheme() {
        if (BaseActivity.isNeedAdapterDevice()) {
            setTheme(R.style.AppAdapterThemMD);
        } else {
            setTheme(R.style.AppThemMD);
        }
    }

    /**
     * Steps run in a set order: theme before super.onCreate, layout before the tab views are
     * built, and tabs built before the first tab is selected and the launch intent is handled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so connectivity changes during setup already reach the
        // listener.
        registerNetStateListener();
        ChatState.mainTabCreated = true;
        ShanliaoApplication.addActivity(this);
        // The screen other parts reach through ActivityNavigator (map sizes, download broadcasts).
        ActivityNavigator.getInstance().setActivity(this);
        // Replaces the process-wide default uncaught-exception handler with one that holds this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        applyTheme();
        super.onCreate(savedInstanceState);
        // Sends the authorization request and ignores the reply. The authorization-change
        // broadcast sends it again.
        refreshAuthorization();
        // Online: listen for version callbacks and, unless shouldShowUpdate(true, true) returns
        // true, run a non-forced update flow at once. Offline: set needPermissionRecheck so the
        // network listener does this after reconnecting.
        if (NetworkUtils.isNetworkConnected()) {
            VersionUpdateManager.getInstance().addListener(this);
            if (
                    !VersionUpdateManager.getInstance()
                            .shouldShowUpdate(true, true)
            ) {
                VersionUpdateManager.getInstance().handleUpdate(this, null, false, false);
            }
        } else {
            needPermissionRecheck = true;
        }
        // Registration enables the @Subscribe methods onEvent(LaunchParams) and
        // handle(SettingFlag). onDestroy unregisters the activity.
        AppEventBus.getEventBus().register(this);
        AppEventBus.getEventBus().post(new Toggle(true));
        registerAuthChangeReceiver();
        registerKillAppReceiver();
        setContentView(R.layout.activity_main);
        // Adds this activity for loadingChange callbacks. onDestroy removes it.
        LoadingStateManager.getInstance().addListener(this);

        // The window background is cleared. applyTabStyles later sets the tab bar background from
        // the skin theme.
        getWindow().setBackgroundDrawable(null);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tabHost = getTabHost();
        // The two outer tabs take horizontal padding from the skin theme: the chat tab on the left
        // here, and the settings tab on the right below.
        chatTabView = createTabView(TAB_CHAT);
        TextView chatTabTitle = (TextView) chatTabView.findViewById(R.id.tv_tab);
        int chatPaddingLeft = SkinManager.getInstance().getTheme().getChatTabPaddingLeft();
        chatTabView.setPadding(chatPaddingLeft, chatTabView.getPaddingTop(), chatTabView.getPaddingRight(), chatTabView.getPaddingBottom());
        
        chatTabView.setId(R.id.main_tab_chat);
        // Each tab item joins a tag from sTabs, the tab view, the title that tabListener resizes,
        // and the activity intent the tab hosts.
        chatTabItem = tabHost.newTabItem(sTabs[TAB_CHAT]).setView(chatTabView, chatTabTitle, tabListener)
                .setIntent(new Intent(this, ChatConversationListActivity.class));

        contactTabView = createTabView(TAB_CONTACT);
        TextView contactTabTitle = (TextView) contactTabView.findViewById(R.id.tv_tab);
        contactTabView.setId(R.id.main_tab_contact);
        contactTabItem = tabHost.newTabItem(sTabs[TAB_CONTACT]).setView(contactTabView, contactTabTitle, tabListener)
                .setIntent(new Intent(this, ContactsActivity.class));
        
        gameTabView = createTabView(TAB_GAME);
        TextView exploreTabTitle = (TextView) gameTabView.findViewById(R.id.tv_tab);
        gameTabView.setId(R.id.main_tab_game);
        gameTabItem = tabHost.newTabItem(sTabs[TAB_GAME]).setView(gameTabView, exploreTabTitle, tabListener)
                .setIntent(new Intent(this, ExploreActivity.class));
        
        settingTabView = createTabView(TAB_SETTING);
        
        // The value from getSearchTabPaddingRight is used as the right padding of the settings
        // tab.
        int settingPaddingRight = SkinManager.getInstance().getTheme().getSearchTabPaddingRight();
        settingTabView.setPadding(settingTabView.getPaddingLeft(), settingTabView.getPaddingTop(), settingPaddingRight, settingTabView.getPaddingBottom());
        
        settingTabView.setId(R.id.main_tab_setting);

        TextView settingTabTitle = (TextView) settingTabView.findViewById(R.id.tv_tab);
        settingTabItem = tabHost.newTabItem(sTabs[TAB_SETTING]).setView(settingTabView, settingTabTitle, tabListener)
                .setIntent(new Intent(this, MySettingActivity.class));

        // Red dot on the settings tab. It is hidden when that tab is clicked and after each
        // unread-badge refresh that runs while resumed.
        redPoint =  settingTabView.findViewById(R.id.redPoint);
        
        // Double tap on the chat tab switches to it if it is not current and no swipe-back is in
        // progress, then scrolls the conversation list to the next unread item.
        tabHost.setOnDoubleTapListener(chatTabItem, new TabHost.OnDoubleTapListener() {

            @Override

            public void onDoubleTap() {

                Logger.log2(TAG + " onDoubleTapConfirm =============== ");

                if (tabHost.getCurrentTab() != TAB_CHAT && !isSwipeBackActive()) {

                    tabHost.setCurrentTab(TAB_CHAT);
                }
                // The cast relies on the current tab being the chat tab.
                ChatConversationListActivity cwf = ((ChatConversationListActivity) getCurrentActivity());
                if (cwf != null) {
                    cwf.scrollToUnReadItem();
                }

            }

        });

        tabHost.registerTab(contactTabItem);
        tabHost.registerTab(gameTabItem);
        tabHost.registerTab(settingTabItem);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A tap switches tab only when the tab is not already current and no swipe is active, then
        // asks ChannelRefresher to refresh if one is due.
        contactTabView.setOnClickListener((view) -> {
            if (MainTabActivity.this.tabHost.getCurrentTab() != TAB_CONTACT && !isSwipeBackActive()) {
                MainTabActivity.this.tabHost.setCurrentTab(TAB_CONTACT);
                ChannelRefresher.getInstance().refreshIfDue();
            }
        });
        chatTabView.setOnClickListener((view) -> {
            if (MainTabActivity.this.tabHost.getCurrentTab() != TAB_CHAT && !isSwipeBackActive()) {
                MainTabActivity.this.tabHost.setCurrentTab(TAB_CHAT);
                ChannelRefresher.getInstance().refreshIfDue();
            }
        });
        gameTabView.setOnClickListener((view) -> {
            if (MainTabActivity.this.tabHost.getCurrentTab() != TAB_GAME  && !isSwipeBackActive()) {
                MainTabActivity.this.tabHost.setCurrentTab(TAB_GAME);
                ChannelRefresher.getInstance().refreshIfDue();
            }
        });
        // Unlike the other tabs, a tap on settings acts even when the tab is already current. It
        // also clears the update and self-start red dots and passes the pending friend-request
        // count to RedDotSettings.
        settingTabView.setOnClickListener((view) -> {
            if (!isSwipeBackActive()) {
                MainTabActivity.this.tabHost.setCurrentTab(TAB_SETTING);
                ChannelRefresher.getInstance().refreshIfDue();
                MainTabActivity.this.redPoint.setVisibility(View.GONE);
                RedDotSettings.getInstance().setUpdateRedDotShown(false);
                RedDotSettings.getInstance().updateSelfStartRedPoint(false);
                RedDotSettings.getInstance().setRedDotCount(friendRequestCount);
            }
        });

        // Tabs are initialised and laid out before the chat tab is selected as the default.
        tabHost.initTabs();
        tabHost.layoutTabs();
        tabHost.setCurrentTab(TAB_CHAT);
        Logger.log2("[socket] isFirstTimeUse: " + AppPreferences.isFirstUseApp(this)
                + " , isNeedContactUpdate: " + AppPreferences.isContactUpdate(this, ChatHistoryStore.getInstance().getUserId()));

        checkContactsStopAsync();

        checkContactsAsync();

        loadContactsData();
        // Runs on the ChatCacheManager queue. When the account service has pending work, loadOnly
        // is false, so loadPhoneContacts(true) saves the list even if it is empty. Otherwise only
        // a non-empty list is saved. The cache warm-up follows in the same task.
        ChatCacheManager.getInstance().runTask((Cancelable) () -> {
            boolean loadOnly = !AccountFacade.getService().hasPending();
            loadPhoneContacts(!loadOnly);
            warmUpCaches();
        });
        // The first intent is handled here; later intents arrive through onNewIntent.
        handleLaunchIntent(getIntent());
        RequestThrottle.getInstance().clearTimestamps();
        // The splash is shown only when the current user id's hash is not already known to
        // Md5Util.
        boolean hashExist = Md5Util.containsHash(String.valueOf(ChatHistoryStore.getInstance().getUserId()));
        if (!hashExist) {
            SplashHelper.getInstance().showIfNeeded();
        }
        applyTabStyles();
        // Finishes every activity recorded in ChatState.activityStack and then empties that stack.
        exit();
        KeepAliveManager.getInstance().ensureAccountAsync();
        syncAccountInfo();

        registerMessageListeners();
        registerConnectionListeners();
        // On first use, the account bind status is checked; otherwise the clipboard is checked for
        // a group invite link.
        if (!AppPreferences.isFirstUseApp(this)) {
            checkClipboardInvite();
        } else {
            checkAccountStatus();
        }

        updateContactBadge();
        PermissionHelper.getInstance().requestStoragePermission(this);
        // The callback set here does nothing with the flag it receives.
        AccountFacade.getService().setCallback((flag) -> {

        });
        updateTaskDescription();
    }

    /**
     * Returns 0 until onCreate has assigned tabHost.
     */
    public int getContentHeight() {
        return tabHost != null ? tabHost.getHeight() : 0;
    }

    /**
     * On API 21 and later, sets the label, icon and theme colour shown for this task in the
     * recents screen. Any exception is printed and the default description stays.
     */
    private void updateTaskDescription() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                String label = getString(R.string.app_name);
                int color = getResources().getColor(R.color.common_main_theme);
                // The cast throws if the launcher drawable is not a BitmapDrawable; the catch
                // below absorbs that.
                BitmapDrawable drawable = (BitmapDrawable) getDrawable(R.drawable.metoo_launcher);
                if (drawable.getBitmap() != null) {
                    ActivityManager.TaskDescription description = new ActivityManager.TaskDescription(label, drawable.getBitmap(), color);
                    setTaskDescription(description);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    private boolean isSwipeBackActive() {
        return swipeBackHelper != null && swipeBackHelper.isSwiping();
    }

    /**
     * Reads only the first clip item. Any non-empty text clears the clipboard, whether or not it
     * is an invite, so the same text is not routed on a later check.
     */
    private void checkClipboardInvite() {
        String url = "";
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null) {
                // A clip with no text, such as a URI-only clip, leaves the clipboard as it is.
                ClipData.Item item = clip.getItemAt(0);
                if (item.getText() != null && item.getText().length() > 0) {
                    url = item.getText().toString();
                    clipboard.setText(null);

                    if (url != null && !"".equals(url) && url.contains(getString(R.string.copy_group_inviteurl_prefix))) {
                        UrlRouter.getInstance().routeLink(MainTabActivity.this, url.substring(url.lastIndexOf("http"), url.length()), true, false);
                    }

                }
            }
        }
    }

    /**
     * Shows the contacts-tab badge from RequestDispatcher's unread total. It is called from
     * onCreate and, on the UI thread, whenever the session handler receives updates.
     */
    private void updateContactBadge() {
        if (contactTabView != null) {
            ActivityNumberTextView tvNewMessageNumber = (ActivityNumberTextView) contactTabView.findViewById(R.id.tvNewMessageNumber);
            int unreadTotal = RequestDispatcher.getInstance().getUnreadTotal();
            // Zero or a negative total hides the badge.
            if (unreadTotal > 0) {
                tvNewMessageNumber.setText(BadgeFormatter.formatMenuBadgeCount(unreadTotal));
                tvNewMessageNumber.setVisibility(View.VISIBLE);
            } else {
                tvNewMessageNumber.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests account data for the current user id. On success, the returned code is stored as
     * "account_id" before fetchAccountSettings runs, because that method reads the id back from
     * preferences.
     */
    private void syncAccountInfo() {
        MessageFacade.getInstance().sendMessage(result -> {
            if (result.isSuccess()) {
                LanguagePrefs.putPreference(this, "account_id", ((NamedValueData) result).getCode());
                fetchAccountSettings();
            }
        }, new Timestamp(ChatHistoryStore.getInstance().getUserId()));
    }

    /**
     * Requests the theme from ThemeManager; the reply goes to a no-op listener.
     */
    private void registerMessageListeners() {
        ThemeManager.getInstance().queryTheme(NoOpListener.getInstance());
    }

    /**
     * Asks the chat-cache SessionState to load its model; the reply goes to a no-op listener.
     */
    private void registerConnectionListeners() {
        com.lanvevo.chat.cache2.SessionState.getInstance().loadModel(NoOpListener.getInstance());
    }

    /**
     * Loads the chat-cache model for the account status that fetchAccountSettings received.
     */
    private void sendAccountLevel(int level) {
        com.lanvevo.chat.cache2.SessionState.getInstance().loadModelById(level, NoOpListener.getInstance());
    }

    /**
     * Fetches password, identity and status settings for the stored account id and caches them in
     * preferences.
     */
    private void fetchAccountSettings() {
        // If syncAccountInfo has not stored an id yet, the default "1" is used.
        String accountId = (String) LanguagePrefs.getPreference(this, "account_id", "1");

        // The reply is handled on a background thread. A failed result stores nothing and does not
        // load the model.
        MessageFacade.getInstance().sendMessage((result) -> {
            ThreadUtils.runOnBackground(() -> {
                if (result.isSuccess()) {
                    TransactionDetailData data = (TransactionDetailData) result;
                    boolean hasVerified = data.isFinished();
                    int accountStatus = data.getStatus();
                    LanguagePrefs.putPreference(this, "has_password", data.getExtra());
                    LanguagePrefs.putPreference(this, "has_verify_identity", Boolean.valueOf(hasVerified));
                    LanguagePrefs.putPreference(this, "account_level", Integer.valueOf(accountStatus));
                    sendAccountLevel(accountStatus);
                }
            });
        }, new Nickname(accountId, SessionState.getInstance().getToken()));
        // Issued right after the request is sent, without waiting for the settings reply.
        MessageFacade.getInstance().deleteConversation(NoOpListener.getInstance(), accountId);
    }

    /**
     * Finishes this activity when the local ACTION_KILL_APP_MAINTAB broadcast arrives.
     */
    private BroadcastReceiver killAppReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Besides the kill receiver, phone-state listening starts here. onDestroy stops both.
     */
    private void registerKillAppReceiver() {
        IntentFilter killAppIntentFilter = new IntentFilter("ACTION_KILL_APP_MAINTAB");
        killAppIntentFilter.setPriority(0);
        killAppIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcaster.getInstance().register(killAppReceiver, killAppIntentFilter);
        PhoneStateManager phoneStateManager = PhoneStateManager.getInstance();
        phoneStateManager.startListening(this);
    }

    @Override
    public void onFinish() {
    }

    /**
     * Forced update: the connection is paused, then the update flow runs on the UI thread unless
     * the activity is finishing. When paused, it runs only if a recheck is pending, and then with
     * the application context instead of the activity.
     */
    @Override
    public void onMustNewVersion(VersionModel newModel) {
        ThreadUtils.runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            // The connection stays paused even when neither branch below shows anything.
            ConnectionManager.getInstance().pauseConnection();
            if (isResumed) {
                VersionUpdateManager.getInstance().handleUpdate(MainTabActivity.this, null, true, true);
                if (needPermissionRecheck) {
                    needPermissionRecheck = false;
                }
            } else if (needPermissionRecheck) {
                VersionUpdateManager.getInstance().
                        handleUpdate(ShanliaoApplication.getSharedContext(), null, true, true);
                needPermissionRecheck = false;
            }
        });
    }

    /**
     * Same branching as onMustNewVersion, but the connection is resumed and the update is not
     * forced.
     */
    @Override
    public void onNewVersionReady(VersionModel newModel) {
        ThreadUtils.runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            ConnectionManager.getInstance().resumeConnection();
            if (isResumed) {
                VersionUpdateManager.getInstance().handleUpdate(MainTabActivity.this, null, false, false);
                if (needPermissionRecheck) {
                    needPermissionRecheck = false;
                }
            } else if (needPermissionRecheck) {
                VersionUpdateManager.getInstance().
                        handleUpdate(ShanliaoApplication.getSharedContext(), null, false, false);
                needPermissionRecheck = false;
            }
        });
    }

    /**
     * Runs on the calling thread. It resumes the connection, resets the stored download id to -1,
     * and deletes the APK file for the reported version name.
     */
    @Override
    public void onNoNewVersion(VersionModel newModel) {
        ConnectionManager.getInstance().resumeConnection();
        AppPreferences.putCustomLong(
                "SHARED_PREFERENCE_KEY_DOWNLOAD_ID",
                -1L
        );
        AppUtils.deleteApkFile(this, newModel.getNewVersionName());
        if (needPermissionRecheck) {
            needPermissionRecheck = false;
        }
    }

    @Override
    public void onResponseError(ReportMessage obj) {
    }

    @Override
    public void onStartDownload(ServiceConnection connection) {
        serviceConnection = connection;
        serviceBound = true;
    }

    /**
     * Unbinds only after onStartDownload has recorded a connection. The finally block resets both
     * fields even when unbinding throws.
     */
    @Override
    public void onCancelBindService() {
        if (serviceBound) {
            try {
                if (serviceConnection != null) {
                    unbindService(serviceConnection);
                    Logger.log2(TAG + " onCancelBindService success");
                }
            } catch (Exception e) {
                Logger.log2(TAG + " onCancelBindService failed");
                e.printStackTrace();

            } finally {
                // Cleared here so onDestroy does not unbind the same connection again.
                serviceConnection = null;
                serviceBound = false;
            }
        }
    }

    /**
     * Any LaunchParams event clears isNotification; the event contents are ignored.
     */
    @Subscribe
    public void onEvent(LaunchParams msg) {
        isNotification = false;
    }

    /**
     * The self-start red-dot flag is updated first, because showSelfStartDialog at the end of this
     * method reads it.
     */
    @Override
    public void onResume() {
        isResumed = true;
        // The red dot is set when keep-alive is not enabled.
        RedDotSettings.getInstance().updateSelfStartRedPoint(!KeepAliveManager.getInstance().isKeepAliveEnabled());

        ChatActivity.clearChatWindow(true);
        ScreenStateRegistry.getInstance().register(this);

        AttachmentSender.getInstance().retryImageUploads();
        NotificationHelper.getInstance().resetBadge();
        // The version check runs only online and only while no update dialog is active, so checks
        // on repeated resumes do not stack dialogs.
        if (NetworkUtils.isNetworkConnected()) {
            if (VersionUpdateManager.getInstance().isDialogIdle()) {
                VersionUpdateManager.getInstance().checkVersion(true);
            }
        }
        super.onResume();
        // The unread listener is added on each resume. updateNewFriendCount then redraws the last
        // known count and asks for a fresh one.
        ChatCacheManager.getInstance().addListener(MainTabActivity.this);
        updateNewFriendCount();
        refreshPendingActions();

        showSelfStartDialog();
    }

    /**
     * The dialog is built once and reused, and is shown only while the self-start red dot is
     * flagged and the dialog is not already visible.
     */
    private void showSelfStartDialog() {
        if (RedDotSettings.getInstance().isSelfStartRedPointShown()) {
            if (null == selfStartDialog) {
                selfStartDialog = new CommonDialog(this);
                selfStartDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                selfStartDialog.setTitle(getString(R.string.self_start_tips_dialog_title));
                selfStartDialog.setMessage(getString(R.string.self_start_close_tips));
                selfStartDialog.setPositiveButton(getString(R.string.self_start_tips_dialog_sure), (dialog) -> {
                    // The help URL ends with the lower-cased device manufacturer; a maker reported
                    // as "Acme" gives the base URL plus "acme".
                    WebLoadActivity.launch(this, getString(R.string.self_start_setting_web_title), HelpUrls.helpAnchorBaseUrl + Build.MANUFACTURER.toLowerCase());
                });
                selfStartDialog.setNegativeButton(getString(R.string.cancel), (dialog) -> {
                    dialog.dismiss();
                });
            }
            if (null != selfStartDialog && !selfStartDialog.isShowing()) {
                selfStartDialog.show();
            }
        }
    }

    /**
     * Shown at most once per activity instance. While LoadingStateManager reports loading, only
     * needSafetyWarning is set, and hideLoadingDialog calls this method again after the loading
     * dialog closes.
     */
    private void showSafetyWarning() {
        if (safetyWarningShown) {
            return;
        }
        // The dialog is built once. Its confirm button opens the personal-information screen, and
        // cancel dismisses it.
        if (safetyWarningDialog == null) {
            safetyWarningDialog = new MessageDialog(this);
            safetyWarningDialog.setTitle(getString(R.string.safety_warning));
            safetyWarningDialog.setMessage1(getString(R.string.safety_warning_message_1));
            safetyWarningDialog.setMessage2(getString(R.string.safety_warning_message_2));
            safetyWarningDialog.setMessage3(getString(R.string.safety_warning_message_3));
            safetyWarningDialog.findTrueButton().setText(R.string.go_to_set);
            safetyWarningDialog.findNegativeButton().setText(R.string.cancel);
            safetyWarningDialog.setNegativeListener((view) -> {
                safetyWarningDialog.dismissDialog();
            });
            safetyWarningDialog.setTrueListener((view) -> {
                startActivity(MyInfomationActivity.getIntent(this));
            });

            safetyWarningDialog.setNegativeListener((view) -> {
                safetyWarningDialog.dismissDialog();
            });

        }

        // Showing the warning is deferred while loading is in progress.
        if (LoadingStateManager.getInstance().isLoading()) {
            needSafetyWarning = true;
        } else if (safetyWarningDialog != null && !safetyWarningDialog.isShowing()) {
            safetyWarningDialog.show();
            safetyWarningShown = true;
        }

    }

    /**
     * Checks once whether the account has a binding of type "mobile". The check is queued on
     * ChatCacheManager and its reply is handled on a background thread.
     */
    private void checkAccountStatus() {
        if (accountVerified || accountLoaded) {
            return;
        }
        // The reply sets accountLoaded, so later calls return early. A failed result leaves
        // accountVerified false and shows the safety warning 600 ms later.
        ChatCacheManager.getInstance().postImmediately(() -> {
            LabelHolder holder = new LabelHolder("mobile");
            RequestDispatcher.getInstance().checkBind((data) -> {
                ThreadUtils.runOnBackground(() -> {
                    accountLoaded = true;
                    LoadingDialog.dismiss();
                    if (!data.isSuccess()) {
                        accountVerified = false;
                        // The 600 ms delay comes after LoadingDialog.dismiss above.
                        ThreadUtils.runDelayed(() -> {
                            showSafetyWarning();
                        }, 600L);
                    } else {
                        accountVerified = true;
                    }
                });

            }, holder);
        });

    }

    /**
     * Sums the three unread counts for the chat badge; for example, 2 group + 3 private + 1
     * stranger gives 6.
     */
    @Override
    public void onUpdateUnreadCount(int secureGroupChatUnreadCount, int secureUserChatUnreadCount, int strangerUnreadCount) {
        Logger.log("MainTabActivity unreadGroupChatMessageCount:" + secureGroupChatUnreadCount + ", unreadPrivateChatMessageCount" +
                secureUserChatUnreadCount + ", unreadSecuredPrivateChatMessageCount" + strangerUnreadCount);
        updateNewMessageCountOnUIThread(secureGroupChatUnreadCount + secureUserChatUnreadCount + strangerUnreadCount);
    }

    @Override
    public void onUpdateUnreadGroupData(List<ConversationInfo> conversationCaches) {

    }

    @Override
    public void onUpdateStrangerListData(List<ConversationInfo> list) {

    }

    /**
     * Gaining focus, for example after a dialog closes, gives a pending vibrate a second chance to
     * run.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            refreshPendingActions();
        }
    }

    /**
     * Results other than RESULT_OK return early, without reaching super.onActivityResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Request 257 carries a QRCODE_RESULT string, which UrlRouter opens.
            case 257:
                String code = data.getStringExtra("QRCODE_RESULT");
                groupInviteHandler = UrlRouter.getInstance();
                groupInviteHandler.openLink(this, code, true);
                break;
            // Request 6473 only switches to the chat tab.
            case 6473:
                setCurrentTab(TAB_CHAT);
                break;
        }
        // Only OK results reach the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Undoes the registrations made in onCreate and handleLaunchIntent, and unbinds a download
     * service that is still bound.
     */
    @Override
    protected void onDestroy() {
        if (tabHost != null)
            tabHost.release();
        LoadingStateManager.getInstance().removeListener(this);
        AppEventBus.getEventBus().unregister(this);
        unregisterAuthChangeReceiver();
        ShakeManager.getInstance().dismissOnMainTabs();
        LocalBroadcaster.getInstance().unregister(killAppReceiver);
        VersionUpdateManager.getInstance().removeListener(this);
        // The activity and the separate network listener were each registered in
        // registerNetStateListener, so both are unregistered.
        NetStateReceiver.unregister(this);
        PhoneStateManager phoneStateManager = PhoneStateManager.getInstance();
        phoneStateManager.stopListening(this);
        if (netStateListener != null) {
            NetStateReceiver.unregister(netStateListener);
        }
        if (xgMessageReceiver != null) {
            unregisterReceiver(xgMessageReceiver);
        }

        // A failed unbind is printed and teardown continues.
        if (serviceBound && serviceConnection != null) {
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * setIntent is not called, so getIntent still returns the original launch intent; the new
     * intent is handled directly.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        handleLaunchIntent(intent);
    }

    /**
     * Clearing isResumed makes later unread updates skip the badge drawing and sends version
     * dialogs to the application context.
     */
    @Override
    protected void onPause() {
        isResumed = false;
        AudioController.getInstance().finishRecording();
        ScreenStateRegistry.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * An exception while finishing is printed, and the stack is still cleared afterwards.
     */
    public void exit() {
        try {
            // Activities that are null or already finishing are skipped.
            for (Activity activity : ChatState.activityStack) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The clear runs even after an exception, so no stale entries remain.
        ChatState.activityStack.clear();
    }

    /**
     * Starts the activity with the slide-in-right and slide-out-left transition.
     */
    public void gotoActivityDefaultAnimation(Intent intent) {
        startActivity(intent);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Same as gotoActivityDefaultAnimation, but expects a result and uses the shorter slide
     * animations.
     */
    public void gotoActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        this.overridePendingTransition(R.anim.slide_in_right_short, R.anim.slide_out_left_50percent);
    }

    /**
     * On the ChatCacheManager queue, fills MemoryCache with all contact groups and the recent
     * items from DataFacade.
     */
    public void loadContactsData() {
        ChatCacheManager.getInstance().runTask(new Cancelable() {
            @Override
            public void execute() {
                MemoryCache.getInstance().setContactGroups(DataFacade.getInstance().getAllContacts());
                MemoryCache.getInstance().setContacts(DataFacade.getInstance().getRecentItems());
            }
        });
    }

    public void setCurrentTab(int index) {
        tabHost.setCurrentTab(index);
    }

    /**
     * Redraws the stored count first, then asks ChatCacheManager to recompute it; the new value
     * arrives through onUpdateUnreadCount.
     */
    public void updateNewFriendCount() {
        updateNewMessageCountOnUIThread(unreadCount);
        ChatCacheManager.getInstance().refreshUnreadCount();
    }

    /**
     * Only a non-null, enabled SettingFlag triggers a refresh.
     */
    @Subscribe
    public void handle(SettingFlag msg) {
        if (msg != null && msg.isEnabled()) {
            updateNewFriendCount();
        }
    }

    /**
     * Queued at the front of ChatCacheManager. It stores the count and reads the friend-request
     * count on that worker, and draws the badge on the main thread only while the screen is
     * resumed. A paused screen keeps its old badge until onResume replays unreadCount.
     */
    public void updateNewMessageCountOnUIThread(final long count) {
        ChatCacheManager.getInstance().postAtFront(new Runnable() {

            @Override
            public void run() {
                unreadCount = count;
                // Items of type 1 are counted for the settings-tab red dot.
                friendRequestCount = ChatMessageFacade.getInstance().getCountByType(1L);
                // While paused, the values are still stored but nothing is drawn.
                if (isResumed) {
                    ThreadUtils.runOnMainThread(new ActivityRunnable(MainTabActivity.this) {
                        @Override
                        public void run() {
                            ActivityNumberTextView tvNewMessageNumber = (ActivityNumberTextView) chatTabView.findViewById(R.id.tvNewMessageNumber);
                            if (tvNewMessageNumber != null) {
                                // A positive count shows the formatted badge and broadcasts the
                                // count. Zero hides the badge, cancels notifications and
                                // broadcasts 0 with the flag false.
                                if (count > 0) {
                                    tvNewMessageNumber.setText(BadgeFormatter.formatListBadgeCount(count));
                                    tvNewMessageNumber.setVisibility(View.VISIBLE);
                                    SystemUtils.sendUnreadBroadcast(ContextUtils.getSharedContext(), count, true);
                                } else {
                                    tvNewMessageNumber.setVisibility(View.GONE);
                                    SystemUtils.cancelNotifications(ContextUtils.getSharedContext());
                                    SystemUtils.sendUnreadBroadcast(ContextUtils.getSharedContext(), 0L, false);
                                }
                                tvNewMessageNumber.invalidate();
                            }
                            // The settings red dot is hidden whatever the count.
                            redPoint.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs 500 ms after it is called, through an ActivityRunnable tied to this activity.
     */
    protected void refreshPendingActions() {
        ThreadUtils.runDelayed(new ActivityRunnable(MainTabActivity.this) {

            @Override
            public void run() {
                // The flag is cleared before handling, so a resume and a focus change close
                // together run handlePendingPush only once.
                if (hasPendingVibrate) {
                    hasPendingVibrate = false;
                    handlePendingPush();
                }
            }
        }, 500L);
    }

    /**
     * Inflates a tab view with the tab widget as parent for layout params but without attaching
     * it. The title comes from the tab index; an index outside the four constants leaves the title
     * text null.
     */
    private View createTabView(int tabIndex) {
        View view = inflater.inflate(R.layout.mainactivity_tab, tabHost.getTabWidget(), false);
        TextView textTab = (TextView) view.findViewById(R.id.tv_tab);
        String tabName = null;
        // The four cases follow the TAB_ constants, so changing their values changes which title
        // each tab gets.
        switch (tabIndex) {
            case TAB_CHAT:
                tabName = getString(R.string.tab_chat);
                break;
            case TAB_CONTACT:
                tabName = getString(R.string.tab_contacts);
                break;
            case TAB_GAME:
                tabName = getString(R.string.tab_game);
                break;
            case TAB_SETTING:
                tabName = getString(R.string.my);
                break;
        }
        textTab.setText(tabName);
        return view;
    }

    /**
     * Assigned only in onActivityResult for request 257.
     */
    private UrlRouter groupInviteHandler;

    /**
     * An invite link in GROUP_INVITE_LINK takes precedence. Otherwise the vendor push message, a
     * cached room token and an FCM message are each checked and handled independently.
     */
    private void handlePushIntent(Intent intent) {
        Uri uri = (Uri) intent.getParcelableExtra("GROUP_INVITE_LINK");
        if (uri != null) {
            UrlRouter.getInstance().handleUri(this, uri);
        } else {
            // The push extras are read from the intent parameter, so on onNewIntent they come
            // from the newly delivered intent.
            MiPushMessage miPushMessage = (MiPushMessage) intent.getSerializableExtra("key_message");
            if (miPushMessage != null) {
                new PushMessageHandler(this).handleMiPushMessage(miPushMessage);
            }
            // The cached token opens a room once and is then cleared, so the room is not reopened
            // by the next intent.
            String gameInvite = LanguagePrefs.getCachedToken();
            if (gameInvite != null) {
                MetooHwPushMessageReceiver.openRoom(this, gameInvite);
                LanguagePrefs.setCachedToken(null);
            }
            // The FCM message is handled by a new PushMessageHandler, just like the push message
            // above.
            PushMessage message = (PushMessage) intent.getSerializableExtra("fcm_message");
            if (message != null) {
                Logger.log2("roomId" + message.getReferId());
                new PushMessageHandler(this).handlePushMessage(message);
            }
        }
    }

    private View redPoint;

    /**
     * Called for the launch intent and for each new intent. A null intent is ignored.
     */
    private void handleLaunchIntent(Intent intent) {
        if (intent != null) {
            PushManager pm = PushManager.getInstance();
            // For push channel type 4, any previously registered receiver is unregistered before a
            // new one is registered, so repeated intents do not leave several receivers.
            if (pm.getChannelType() == 4) {
                if (xgMessageReceiver != null) {
                    unregisterReceiver(xgMessageReceiver);
                }
                xgMessageReceiver = new XGMessageReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.dorlavo.im.activity.UPDATE_LISTVIEW");
                registerReceiver(xgMessageReceiver, filter);
            }
            // Push registration runs on every non-null intent.
            pm.registerPush();
            boolean isChatNotificationClicked = intent.getBooleanExtra("TO_MAIN_TAB_CHAT", false);
            if (isChatNotificationClicked) {
                setCurrentTab(TAB_CHAT);
            }

            // A kill request broadcasts ACTION_KILL_APP_CHANG_NETWORK locally and then, 200 ms
            // later, kills the process and exits the VM.
            boolean isKillApp = intent.getBooleanExtra("IS_KILL_APP", false);
            if (isKillApp) {
                Intent intent1 = new Intent();
                intent1.setAction("ACTION_KILL_APP_CHANG_NETWORK");
                intent1.putExtra("IS_KILL_APP", true);
                LocalBroadcaster.getInstance().sendBroadcast(intent1);
                // The rest of this method, including push handling, still runs before the delayed
                // kill fires.
                ThreadUtils.runDelayed(new Runnable() {

                    @Override
                    public void run() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }, 200L);
            }
            // A vibrate request stores the raw JSON. It is marked pending only when the parsed
            // model is not already saved in the cache, so a notification that was already handled
            // does not shake again.
            boolean needVibrate = intent.getBooleanExtra("INTENT_KEY_VIBRATE", false);
            if (needVibrate) {
                pushRoomId = intent.getStringExtra("INTENT_KEY_STRING");
                VibrateModel model = VibrateModel.fromJsonString(pushRoomId);
                if (!AppPreferences.isCacheItemSaved(model)) {
                    hasPendingVibrate = true;
                }
            }
            // The flag is only set here; it is cleared when handlePendingPush applies it.
            boolean needBack = intent.getBooleanExtra("INTENT_INTERRUPTED_WHEN_GAMING", false);
            if (needBack) {
                interruptedWhenGaming = true;
            }
            // Push extras are handled last, after tab selection and flags.
            handlePushIntent(intent);
        }
    }

    /**
     * Selects the PERMANENT log mode under the condition below.
     */
    private void checkContactsAsync() {
        ChatCacheManager.getInstance().postAtFront(new Runnable() {

            @Override
            public void run() {
                boolean hashExist = Md5Util.containsHash("" + ChatHistoryStore.getInstance().getUserId());
                // && binds tighter than ||, so this reads (logging not needed and user id
                // negative) or hash known or account update needed. For example, a user id of -1
                // with logging not needed gives PERMANENT.
                if (!AppPreferences.isLogNeeded() && ChatHistoryStore.getInstance().getUserId() < 0L
                        || hashExist || needsAccountUpdate()) {
                    ChatCacheManager.getInstance().sendMessageWithCallback(AppPreferences.LogMode.PERMANENT, 0L);
                }
            }
        });
    }

    /**
     * The complement of the check in checkContactsAsync for non-negative ids: STOP only for a
     * known user (id 0 or more) whose hash is unknown and who needs no account update; otherwise
     * PERMANENT.
     */
    private void checkContactsStopAsync() {
        ChatCacheManager.getInstance().postAtFront(new Runnable() {

            @Override
            public void run() {
                boolean hashExist = Md5Util.containsHash("" + ChatHistoryStore.getInstance().getUserId());
                // For such a user, checkContactsAsync's condition is false, so only STOP is sent.
                if (ChatHistoryStore.getInstance().getUserId() >= 0L && !hashExist && !needsAccountUpdate()) {
                    ChatCacheManager.getInstance().sendMessageWithCallback(AppPreferences.LogMode.STOP, 0L);
                } else {
                    ChatCacheManager.getInstance().sendMessageWithCallback(AppPreferences.LogMode.PERMANENT, 0L);
                }
            }
        });
    }

    /**
     * True only when the stored version-check result belongs to the current user id and marks that
     * user as a test user; a missing result gives false.
     */
    private boolean needsAccountUpdate() {
        UserInfo data = AppPreferences.getCheckVersionResult();
        return data != null && data.getUserKey() == ChatHistoryStore.getInstance().getUserId() && data.isTestUserFlag();
    }

    /**
     * Handles three request codes by the first result only. After any non-empty result, the
     * clipboard invite check runs unless this is the first login.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults
    ) {

        // An empty result array, as when the request is interrupted, is passed to the superclass
        // without further handling.
        if (grantResults.length <= 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        switch (requestCode) {
            // Request 1: when granted, contacts are loaded and saved even if empty. When denied,
            // an empty list is saved and the update flag cleared only if an update was flagged,
            // and the contact permission is marked as not given. Both paths send the permission
            // broadcast.
            case 1:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadPhoneContacts(true);
                } else {
                    // The flag is kept per user id.
                    if (AppPreferences.isContactUpdate(this, ChatHistoryStore.getInstance().getUserId())) {
                        saveContacts(new ArrayList<ContactSummary>());
                        AppPreferences.setContactUpdate(this, false, ChatHistoryStore.getInstance().getUserId());
                    }
                    AppPreferences.setContactEmpowered(this, false, ChatHistoryStore.getInstance().getUserId());
                }
                sendContactPermissionBroadcast();
                break;
            // Request 2: only a denial is handled, with a dialog whose button opens the app
            // settings. A tap outside does not dismiss it.
            case 2:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    RoundCancelNoTitleDialog dialog = new RoundCancelNoTitleDialog(this);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dialog.setMessageText(getString(R.string.store_permission_hint));
                    dialog.setCancelButton(getString(R.string.go_to_set), (clicked) -> {
                        openPermissionSettings();
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                break;

            // Request 4: if granted and the top activity is MySettingActivity with a camera
            // request of its own, the result is forwarded to it; otherwise the scanner starts. A
            // denial shows the camera-denied dialog.
            case 4:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ViewMediaUtils.getTopActivity() instanceof MySettingActivity) {
                        MySettingActivity activity = (MySettingActivity) ViewMediaUtils.getTopActivity();
                        if (activity.handleCameraRequest()) {
                            activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
                        } else {
                            launchScanner();
                        }
                    } else {
                        launchScanner();
                    }
                } else {
                    PermissionHelper.getInstance().showCameraDeniedDialog(this);
                }
                break;
            default:
                break;
        }

        // Runs for every request code except when the result array is empty.
        if (!LanguagePrefs.isFirstLogin()) {
            checkClipboardInvite();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void openPermissionSettings() {
        PermissionHelper.getInstance().openAppSettings(MainTabActivity.this);
    }

    private void launchScanner() {
        ScanLauncher.startScan(MainTabActivity.this);
    }

    /**
     * Sets the tab icon and positions the activity point: left margin 13dp + 8dp = 21dp converted
     * to pixels, top margin 1dp, with the point colour taken from the skin theme.
     */
    private void styleTab(View tabView, StateListDrawable titleDrawable, int tabTextColorNorml, int tabTextColorSelected) {
        ImageView rlTabTitle = (ImageView) tabView.findViewById(R.id.rlTabTitle);
        rlTabTitle.setImageDrawable(titleDrawable);
        ShanliaoPointRelativeLayout rlPointRelativeLayout = (ShanliaoPointRelativeLayout) tabView.findViewById(R.id.rlPointRelativeLayout);

        int rlTabTitleWidth = ViewMediaUtils.dpToPx(13f);
        // The point offset is measured from the icon's 13dp width.
        rlPointRelativeLayout.setPointMargins(rlTabTitleWidth + ViewMediaUtils.dpToPx(8f), ViewMediaUtils.dpToPx(1f), 0, 0);
        rlPointRelativeLayout.setActivityPointColor(SkinManager.getInstance().getTheme().getActivityPointColor());
    }

    /**
     * Applies the skin theme's tab bar background and the icon of each of the four tabs.
     */
    private void applyTabStyles() {
        findViewById(R.id.tabsContentBackground).setBackgroundDrawable(SkinManager.getInstance().getTheme().getTabsBackground());
        int tabTextColorNorml = SkinManager.getInstance().getTheme().getTabTextColorNormal();
        int tabTextColorSelected = SkinManager.getInstance().getTheme().getTabTextColorSelected();

        StateListDrawable chatTitleDrawable = SkinManager.getInstance().getTheme().getChatTabIcon();
        styleTab(chatTabView, chatTitleDrawable, tabTextColorNorml, tabTextColorSelected);

        StateListDrawable contactTitleDrawable = SkinManager.getInstance().getTheme().getContactTabIcon();
        styleTab(contactTabView, contactTitleDrawable, tabTextColorNorml, tabTextColorSelected);

        StateListDrawable gameTitleDrawable = SkinManager.getInstance().getTheme().getExploreTabIcon();
        styleTab(gameTabView, gameTitleDrawable, tabTextColorNorml, tabTextColorSelected);
        
        StateListDrawable settingTitleDrawable = SkinManager.getInstance().getTheme().getMineTabIcon();
        styleTab(settingTabView, settingTitleDrawable, tabTextColorNorml, tabTextColorSelected);
    }

    /**
     * Parses pushRoomId again, because only the raw string is kept between handleLaunchIntent and
     * this call.
     */
    private void handlePendingPush() {
        VibrateModel model = VibrateModel.fromJsonString(pushRoomId);
        // The return-to-game mark applies to this model only; the flag is cleared.
        if (interruptedWhenGaming) {
            interruptedWhenGaming = false;
            model.setNeedBackToGame(true);
        }
        VibrationMode action = new VibrationMode(model);
        // The shake is shown only when StatusProxy.deferAction returns true for this action.
        if (StatusProxy.getInstance().deferAction(action)) {

            ShakeManager.getInstance().showShake(this, model);
        }
    }

    /**
     * Local broadcast sent after each contact-permission result, whether granted or denied.
     */
    private void sendContactPermissionBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.dorlavo.im.contact.permisson");
        LocalBroadcaster.getInstance().broadcast(intent);
    }

    /**
     * Loads phone contacts on the ChatCacheManager queue. Any exception is logged and nothing is
     * saved.
     */
    private void loadPhoneContacts(boolean callFromSwitch) {
        ChatCacheManager.getInstance().runTask((Cancelable) () -> {
            try {
                List<ContactSummary> items = ContactUtils.loadPhoneContacts();
                // With callFromSwitch true, an empty list is also saved; with false, only a
                // non-empty list is saved.
                if (callFromSwitch || !items.isEmpty()) {
                    saveContacts(items);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        });
    }

    private void saveContacts(List<ContactSummary> items) {
        DataFacade.getInstance().saveItems(items);
    }

    /**
     * Registers both the activity and a separate listener with NetStateReceiver; onDestroy
     * unregisters both.
     */
    private void registerNetStateListener() {
        NetStateReceiver.register(this);
        netStateListener = new NetStateListener() {
            @Override
            public void onNetConnected(NetUtils.NetStateInfo netStateInfo) {
                super.onNetConnected(netStateInfo);
                if (loadingDialog != null) {
                    loadingDialog.setNetworkValid(true);
                }
                // Reconnecting with a recheck pending registers for version callbacks and, unless
                // shouldShowUpdate(false, false) returns true, checks for updates with the
                // activity when resumed, otherwise with the application context. The flag is
                // cleared by the version callbacks, not here.
                if (needPermissionRecheck) {
                    VersionUpdateManager.getInstance().addListener(MainTabActivity.this);
                    if (
                            !VersionUpdateManager.getInstance()
                                    .shouldShowUpdate(false, false)
                    ) {
                        if (isResumed) {
                            VersionUpdateManager.getInstance().checkUpdateWithFlags(
                                    MainTabActivity.this,
                                    false, true,
                                    false
                                    , false
                            );
                        } else {
                            VersionUpdateManager.getInstance().checkUpdateWithFlags(
                                    ShanliaoApplication.getSharedContext(),
                                    false, true, false, false
                            );
                        }
                    }
                }
                // Channels are refreshed on every reconnect.
                ChannelRefresher.getInstance().refreshChannels();
            }

            @Override
            public void onNetDisconnected() {
                super.onNetDisconnected();
                // On disconnect the loading dialog, if one exists, is told the network is not
                // valid.
                if (loadingDialog != null) {
                    loadingDialog.setNetworkValid(false);
                }
            }


        };

        NetStateReceiver.register(netStateListener);
    }

    /**
     * Supplies the session handler that receives updates, connect and chat events for this screen.
     */
    @Override
    protected ChatPacketHandler createPacketHandler() {
        return new MainTabCommandHandler();
    }

    /**
     * Reacts to session events: updates refresh the contacts badge, connecting downloads pending
     * animations on the cache queue, and an applet-switch chat event hides or shows the tab
     * content.
     */
    private class MainTabCommandHandler extends AbstractSessionHandler {

        /**
         * Each page of updates triggers a badge refresh, whatever the page contains.
         */
        @Override
        public void onUpdatesReceived(CursorPage command) {
            // The badge is a view: it is set on the main thread.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateContactBadge();
                }
            });
        }

        /**
         * The download runs as a ChatCacheManager task; the log line records which thread it ran
         * on.
         */
        @Override
        public void onConnect() {
            ChatCacheManager.getInstance().runTask(new Cancelable() {
                @Override
                public void execute() {
                    Logger.log2("executeCommandOnThread is " + Thread.currentThread().toString() + " thread");
                    AnimationCache.getInstance().downloadPending();

                }
            });
        }

        /**
         * Only SWITCH_APPLET events are handled; other types are ignored.
         */
        @Override
        public void onChatEvent(ChatEvent event) {
            if (event.getType() == ChatEvent.EventType.SWITCH_APPLET) {
                // The payload must be a Boolean; a null payload would fail on unboxing.
                onAppletsSwitch((Boolean) event.getPayload());
            }
        }
    }

    /**
     * Drives the loading dialog from LoadingStateManager on the UI thread.
     */
    @Override
    public void loadingChange(LoadingState state) {
        // When enableDebug is set, all state changes are ignored.
        if (!DataModelConfig.enableDebug)
            ThreadUtils.runOnUiThread(() -> {
                switch (state) {
                    case LOADING_USER_AND_GROUP:
                    case SAVE_USER_AND_GROUP:
                    case LOADING_CHAT_PANEL:
                    case SAVE_CHAT_PANEL:
                    case RELOADING_CHAT_PANEL:
                        showLoadingDialog();
                        break;
                    case LOADING_USER_AND_GROUP_FAILD:
                    case LOADING_CHAT_PANEL_FAILD:
                        showLoadingDialog();
                        break;
                    // Only SUCCESS hides the dialog. Loading and failure states show it, and any
                    // other state only updates its status.
                    case SUCCESS:
                        hideLoadingDialog();
                        break;
                }

                // The status is passed on whenever a dialog exists, including after a hide has
                // been scheduled.
                if (loadingDialog != null) {
                    loadingDialog.setStatus(state);
                }
            });
    }

    /**
     * The dialog is created once and cannot be cancelled by the user. A safety warning already on
     * screen is dismissed first and needSafetyWarning is set.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingUserDataDialog(this);
            loadingDialog.setCancelable(false);
        }
        // A safety warning is not left on top of the loading dialog.
        if (safetyWarningShown && safetyWarningDialog != null) {
            safetyWarningDialog.dismissDialog();
            needSafetyWarning = true;
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.startDotsAnimation();
        }
    }

    /**
     * Dismisses the dialog 600 ms later, if it is still showing, and then calls showSafetyWarning
     * if one was held back.
     */
    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                // The showing check is repeated inside the delay, because a new loading state may
                // have changed the dialog in the meantime.
                ThreadUtils.runDelayed(() -> {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismissDialog();
                        if (needSafetyWarning) {
                            showSafetyWarning();
                        }
                    }

                }, 600L);
            }
        }
    }

    /**
     * true locks swipe-back and hides the tab content; false unlocks it and shows the content
     * again.
     */
    public void onAppletsSwitch(boolean hidden) {
        if (swipeBackHelper != null) {
            swipeBackHelper.locked = hidden;
        }
        View content = getTabsContent();
        if (content != null) {
            if (hidden) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resends the authorization request whenever APP_GRANT_AUTHORIZATION_CHANGE is received.
     */
    private BroadcastReceiver authChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "APP_GRANT_AUTHORIZATION_CHANGE".equals(intent.getAction())) {
                refreshAuthorization();
            }
        }
    };

    /**
     * Registered with the system through registerReceiver rather than LocalBroadcaster; onDestroy
     * unregisters it.
     */
    private void registerAuthChangeReceiver() {
        registerReceiver(authChangeReceiver, new IntentFilter("APP_GRANT_AUTHORIZATION_CHANGE"));
    }

    private void unregisterAuthChangeReceiver() {
        unregisterReceiver(authChangeReceiver);
    }

    /**
     * Sends a request whose reply goes to a no-op listener.
     */
    private void refreshAuthorization() {
        SendFacade.getInstance().send(NoOpListener.getInstance());
    }

    /**
     * Syncs collected apps, plugins and applets in that order. It runs inside the onCreate
     * background task after the phone contacts are loaded.
     */
    private void warmUpCaches() {
        AppCacheHelper.syncCollectedApps();
        AppCacheHelper.syncCollectedPlugins();
        AppCacheHelper.syncCollectedApplets();
    }

}
