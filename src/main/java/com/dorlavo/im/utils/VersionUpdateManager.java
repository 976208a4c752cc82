/*
 * Coordinates app version checks, update prompts and APK downloads through one shared instance.
 * requestVersion asks the account service for the latest version, and parseVersionResponse turns
 * the report into a persisted VersionModel. The main-thread handler then passes the outcome to
 * weakly held VersionUpdateListener objects. handleUpdate and shouldShowUpdate read that persisted
 * model to choose between a dialog, a silent download or nothing. dispatchVersion starts the
 * download through ApkDownloadDialog, which reports back through the DownloadCallback methods.
 * Flags such as dialogShowing, skipUpdate and wifiAutoUpdate are shared across these calls, so
 * their results depend on which method ran last.
 */
package com.dorlavo.im.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.DownloadTask;
import com.lanvevo.android.model.UserInfo;
import com.lanvevo.android.model.VersionModel;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.connection.ConnectionManager;
import com.lanvevo.facade.AccountFacade;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.datamodel.enums.LinkType;
import com.alsara.lib.behind.client.datamodel.enums.UpgradeState;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.data.holder.VersionCheckParams;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.data.response.ReportMessage;
import com.alsara.lib.behind.client.cache.DefaultCache;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.channel.ChannelRefresher;
import com.dorlavo.im.autodownload.AutoDownloadManager;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.mainview.RedDotSettings;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.setting.myself.MoreSettingActivity;
import com.dorlavo.im.setting.myself.aboutme.ApkDownloadDialog;
import com.dorlavo.im.setting.myself.model.SettingFlag;
import com.dorlavo.im.widget.dialog.UpdateDialog;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression covers the anonymous Handler subclass declared below.
 */
@SuppressLint("HandlerLeak")
public class VersionUpdateManager
implements DownloadTask.DownloadTaskListener,ApkDownloadDialog.DownloadCallback
{
  private static final String TAG = VersionUpdateManager.class.getSimpleName();
  /**
   * Created on first use by getInstance.
   */
  private static VersionUpdateManager instance = null;
  /**
   * Static, so all instances share it. addListener replaces the whole list, while removeListener
   * edits it in place. Dead weak references are dropped only when addListener rebuilds the list.
   */
  private static List<WeakReference<VersionUpdateListener>> listeners = new ArrayList();
  private Context context;
  /**
   * Set to true by onDownloadFinished, and otherwise changed only through setCancelled.
   */
  private boolean cancelled;
  /**
   * Set in each dialog's onShow and cleared by markVersionRead, onDownloadCanceled or
   * onDownloadFinished. While it is true, handleUpdate returns early and shouldShowUpdate skips
   * its MUST_UPGRADE request.
   */
  private boolean dialogShowing = false;
  private ApkDownloadDialog downloader;
  private boolean hasNewVersion;
  private long lastCheckTime = 0L;
  /**
   * Time in milliseconds of the last successful log-list download. It is loaded from the
   * versioncontrol_logupload preference and written back only by saveLogUploadTime.
   */
  private long lastLogUploadTime = -1L;
  private boolean silentCheck = false;
  private boolean skipUpdate = false;
  /**
   * Refreshed from AutoDownloadManager only in shouldShowUpdate. handleUpdate and
   * isOptionalUpdatePending read whatever value that call last left, which is false before it
   * first runs.
   */
  private boolean wifiAutoUpdate = false;

  // Delivers version check results to the registered listeners on the main thread.
  private Handler handler = new Handler(Looper.getMainLooper())
  {
    @Override
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      // The model is read from preferences when the message is handled. Result callbacks therefore
      // see what parseVersionResponse persisted just before the code was sent.
      VersionModel model = AppPreferences.getCheckNewVersion();
      switch (msg.what)
      {
        default:
          return;
        // Codes: 1280 is an error with the ReportMessage in obj, 256 is COULD_UPGRADE, 512 is
        // MUST_UPGRADE, 768 is NO_UPGRADE and 1024 means the request finished. Any other code is
        // ignored.
        case 1280:
            for (WeakReference<VersionUpdateListener> l : VersionUpdateManager.listeners) {
              if (CacheUtils.ReferenceUtil.isAlive((WeakReference) l))
                l.get().onResponseError((ReportMessage) msg.obj);
            }
            return;
          case 256:
              for (WeakReference<VersionUpdateListener> l : VersionUpdateManager.listeners) {
                if (CacheUtils.ReferenceUtil.isAlive((WeakReference) l))
                  l.get().onNewVersionReady(model);
              }
              return;
            case 512:
                for (WeakReference<VersionUpdateListener> l : VersionUpdateManager.listeners) {
                  if (CacheUtils.ReferenceUtil.isAlive((WeakReference) l))
                    l.get().onMustNewVersion(model);
                }
                return;
              case 768:
                  for (WeakReference<VersionUpdateListener> l : VersionUpdateManager.listeners) {
                    if (CacheUtils.ReferenceUtil.isAlive((WeakReference) l))
                      l.get().onNoNewVersion(model);
                  }
                  return;
                case 1024:
                    for (WeakReference<VersionUpdateListener> l : VersionUpdateManager.listeners) {
                      if (CacheUtils.ReferenceUtil.isAlive((WeakReference) l))
                        l.get().onFinish();
                    }
                  }
                }
            };

  public VersionUpdateManager() {
        this.cancelled = false;
        this.lastLogUploadTime = CacheUtils.ExceptionUtils.toLong(AppPreferences.getCustomString("versioncontrol_logupload"));
    }


  /**
   * Synchronized, so concurrent first calls still create a single shared instance.
   */
  public static synchronized VersionUpdateManager getInstance()
  {
    if (instance == null)
      instance = new VersionUpdateManager();
    return instance;
  }

  @Override
  public void onServiceStarted(ServiceConnection conn, String clazzName) {
    for (WeakReference<VersionUpdateListener> l : listeners) {
      if ((CacheUtils.ReferenceUtil.isAlive(l)) && (clazzName.equals(l.get().getClass().getSimpleName())))
        l.get().onStartDownload(conn);
    }
  }

  @Override
  public void onDownloadCanceled() {
    this.dialogShowing = false;

      for (WeakReference<VersionUpdateListener> l:listeners)
        if (CacheUtils.ReferenceUtil.isAlive(l))
            l.get().onCancelBindService();

  }

  @Override
  public void onDownloadFinished() {
    this.dialogShowing = false;

      this.cancelled=true;

  }

  public boolean getCancelled()
  {
    return this.cancelled;
  }

  public void setCancelled(boolean cancelled)
  {
    this.cancelled = cancelled;
  }

  @Override
  protected void finalize()
    throws Throwable
  {
    super.finalize();
  }

  /**
   * Builds a new list and drops dead references along the way. If the listener is already
   * registered, the method returns before swapping in the new list, so no duplicate is added. A
   * new listener goes to the end.
   */
  public void addListener(VersionUpdateListener listener)
  {
    List<WeakReference<VersionUpdateListener>> newList = new ArrayList<>();
    for (WeakReference<VersionUpdateListener> weakRefListener : listeners) {
      if (!CacheUtils.ReferenceUtil.isAlive(weakRefListener)) {
        continue;
      } else if (weakRefListener.get() == listener) {
        return;
      }
      newList.add(weakRefListener);
    }

    newList.add(new WeakReference<VersionUpdateListener>(listener));
    listeners = newList;
  }

  /**
   * Removes only the first live reference that holds this exact instance. An unregistered listener
   * leaves the list unchanged.
   */
  public void removeListener(VersionUpdateListener listener)
  {
      if (listeners==null)
          return;

      List<WeakReference<VersionUpdateListener>> l = listeners;
      int pos=-1;
      for (int i = 0; i < l.size(); i++) {
       WeakReference<VersionUpdateListener> weakRefListener = l.get(i);
       if (CacheUtils.ReferenceUtil.isAlive(weakRefListener)) {
        if (listener == weakRefListener.get()) {
            pos=i;
          break;
        }
      }
       }

        if (pos>=0)    l.remove(pos);
  }

  public void saveLogUploadTime()
  {
    AppPreferences.setCustomString("versioncontrol_logupload", String.valueOf(this.lastLogUploadTime));
  }

  /**
   * Prefers a model parsed from the DefaultCache report, which also persists it, and falls back to
   * the stored one. shouldCheckVersion controls whether a new request may be sent.
   */
  public boolean shouldShowUpdate(boolean force, boolean shouldCheckVersion)
  {
    boolean ret = false;
    VersionModel defaultModel = null;
    if (DefaultCache.getInstance().isDefaultSet()) {
        defaultModel = parseVersionResponse(DefaultCache.getInstance().getDefault());
      }

    this.wifiAutoUpdate = AutoDownloadManager.getInstance().isAutoUpdate();
    // Reset on every call. Only the non-MUST_UPGRADE branch below sets it again.
    this.skipUpdate = false;

      VersionModel vv = defaultModel;

        if (vv==null) vv= AppPreferences.getCheckNewVersion();

        if ((vv!=null)&&(!StringUtils.isEmpty(vv.getNewVersionName()))) {
          // With force set, the result is true for any stored version except MUST_UPGRADE.
          if (force){    ret=UpgradeState.MUST_UPGRADE != vv.getUpgradeType() ;}
          else if (vv.getUpgradeType() == UpgradeState.MUST_UPGRADE){
            if (!this.dialogShowing) {
                    String lastCheckTime = AppPreferences.getCustomString("CHECK_VERSION_LAST_TIME");
                    if (StringUtils.isEmpty(lastCheckTime)) {
                        if (shouldCheckVersion)     checkVersion(false);
                    } else {
                      if (shouldCheckVersion) checkVersion(false);
                      if (UpgradeState.NO_UPGRADE == vv.getUpgradeType()) {
                        saveNeedUpdate(false);
                        AppPreferences.putCustomLong("SHARED_PREFERENCE_KEY_DOWNLOAD_ID", -1L);
                        AppUtils.deleteApkFile(this.context, vv.getNewVersionName());
                        ret = true;
                      }
                      else if (UpgradeState.COULD_UPGRADE == vv.getUpgradeType());
                      else if (UpgradeState.MUST_UPGRADE == vv.getUpgradeType())    {}
                    }
                }
          }
          else
          {
            // skipUpdate becomes true when doNotShowAgain is false.
            if (!vv.isDoNotShowAgain()){ this.skipUpdate = true; }

            // With auto-update on, the APK is dispatched silently and the method returns true.
            // Otherwise it returns true only when skipUpdate stayed false, e.g. doNotShowAgain
            // true with auto-update off gives true.
            if (this.wifiAutoUpdate)     {
              dispatchVersion(vv, true);
              ret=true;
          }
            else{  ret= this.skipUpdate?false:true;}
          }
       }
    else{
        // With no stored version name, a request is sent when allowed and the result is false.
        if (shouldCheckVersion)     checkVersion(false);
    }

      return ret;
  }

  public void checkUpdate(Context parContext)
  {
    checkUpdateInfo(parContext, null);
  }

  public void checkUpdateInfo(Context parContext, VersionModel vm)
  {
    handleUpdate(parContext, vm, false, false);
  }

  /**
   * The update flag limits the call to MUST_UPGRADE models, and silentCheck forces skipUpdate on.
   * parContext is stored for the dialogs and downloads that follow.
   */
  public void handleUpdate(Context parContext, VersionModel vm, boolean update, boolean silentCheck)
  {
  if (parContext == null) {
        return;
      }

    this.context = parContext;
    this.silentCheck = silentCheck;
    this.skipUpdate = false;

    if (vm==null) vm = AppPreferences.getCheckNewVersion();
    // With update set, any type other than MUST_UPGRADE ends the call here.
    if ((vm==null)||(update&&(UpgradeState.MUST_UPGRADE != vm.getUpgradeType()))) {
        return;
      }

    if (vm.getUpgradeType() != UpgradeState.MUST_UPGRADE)
    {
        if (update) {
          return;
        }

        if ((!vm.isDoNotShowAgain()) || (silentCheck)) {
          this.skipUpdate = true;
        }

        // A non-MUST_UPGRADE model continues only when skipUpdate was set or auto-update is on.
        // For example, doNotShowAgain true on a non-silent check with auto-update off returns
        // here.
        if ((!this.skipUpdate) && (!this.wifiAutoUpdate)) {
          return;
        }
    }
    // Only one prompt or download dialog is allowed at a time.
    if ((this.dialogShowing) || (isDownloading())) {
        return;
      }

    // If an APK download is already running, a required upgrade pauses the connection and reopens
    // the blocking download. Other types are dispatched again without a dialog.
    if (isApkDownloadRunning(ShanliaoApplication.getSharedContext()))
    {
      if (vm.getUpgradeType() == UpgradeState.MUST_UPGRADE) {
        ConnectionManager.getInstance().pauseConnection();
        handleVersion(vm);
      } else {
        dispatchVersion(vm, (this.skipUpdate) || (!this.wifiAutoUpdate) ? false : true);

        return;
      }
      return;
    }

    if (vm.getUpgradeType() != null)
    {
      // Holds the installed version name. If it is empty or equals the offered version, the call
      // ends without persisting.
      String lastVersionCode = CacheUtils.ActivityTracker.getAppVersionName(parContext);
      String apkVersionName = vm.getNewVersionName();
      switch (vm.getUpgradeType())
      {
      case COULD_UPGRADE:
        if ((CacheUtils.ExceptionUtils.isEmpty(lastVersionCode)) || (lastVersionCode.equals(apkVersionName)))
          return;

        vm.persist();

        // Silent checks, or auto-update being off, get the cancellable dialog. Otherwise the
        // download starts silently.
        if ((this.silentCheck) || (!this.wifiAutoUpdate))
          showForceUpdateDialog(vm.getNewVersionMessage(), vm);
        else
          dispatchVersion(vm, true);
        break;
      case MUST_UPGRADE:
        if ((CacheUtils.ExceptionUtils.isEmpty(lastVersionCode)) || (lastVersionCode.equals(apkVersionName)))
          return;

        vm.persist();

        // MUST_UPGRADE uses the non-cancellable dialog, whose button leads to handleVersion.
        showOptionalUpdateDialog(vm.getNewVersionMessage(), vm);
        break;
      case NO_UPGRADE:
        // With no upgrade available, the stored download id is reset to -1 and any downloaded APK
        // for that version is deleted, so later isApkDownloadRunning checks fail.
        saveNeedUpdate(false);
        AppPreferences.putCustomLong("SHARED_PREFERENCE_KEY_DOWNLOAD_ID", -1L);
        AppUtils.deleteApkFile(this.context, vm.getNewVersionName());
        RedDotSettings.getInstance().setUpdateRedDotShown(false);
      }
    }
  }

  private String formatUpdateInfo(String versionName, String versionSize, String publishDate)
  {
    // Fills the localized format with name, size and publish date in that order. The publish date
    // stays unset when the report had a publish time of -1.
    return String.format(ContextUtils.getSharedContext().getString(R.string.dialog_newversion_info_format), new Object[] { versionName, versionSize, publishDate });
  }

  /**
   * Cancellable dialog used for COULD_UPGRADE. Every dismissal calls markVersionRead, which clears
   * dialogShowing and sets doNotShowAgain.
   */
  private void showForceUpdateDialog(String message, Object versionObject)
  {
    final VersionModel vm = (VersionModel)versionObject;
    String version = vm.getNewVersionName();
    String versionSize = vm.getNewVersionSize();
    String publishDate = vm.getPublishDate();
    String versionString = formatUpdateInfo(version, versionSize, publishDate);
    UpdateDialog dialog = new UpdateDialog(this.context);
    // Only the settings screen gets the cancel icon.
    if (this.context instanceof MoreSettingActivity) {
      dialog.showCancelIcon();
    }
    dialog.setContent(R.string.alertdialog_update_okcancel_tvTitle, true, versionString, dialog.getMessageView(), message == null ? "" : message);
    dialog.setPositiveListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)    {
        // Downloads in the background only when the check was not silent and auto-update is on.
        VersionUpdateManager.this.dispatchVersion(vm, (!VersionUpdateManager.this.silentCheck) && (VersionUpdateManager.this.wifiAutoUpdate));
      }
    });
    dialog.setCancelListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
      }
    });
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
    {
      @Override
      public void onDismiss(DialogInterface dialog)
      {
        VersionUpdateManager.this.markVersionRead(vm);
      }
    });
    dialog.setOnShowListener(new DialogInterface.OnShowListener()
    {
      @Override
      public void onShow(DialogInterface dialog)
      {
        VersionUpdateManager.this.dialogShowing = true;
      }
    });
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
  }

  /**
   * Non-cancellable dialog used for MUST_UPGRADE. Its dismissal does not clear dialogShowing; the
   * download callbacks do that.
   */
  private void showOptionalUpdateDialog(String message, Object versionObject)
  {
    final VersionModel vm = (VersionModel)versionObject;
    String version = vm.getNewVersionName();
    String versionSize = vm.getNewVersionSize();
    String publishDate = vm.getPublishDate();
    String versionString = formatUpdateInfo(version, versionSize, publishDate);
    UpdateDialog dialog = new UpdateDialog(this.context);
    dialog.setContent(R.string.alertdialog_update_okcancel_tvTitle, false, versionString, dialog.getMessageView(), message == null ? "" : message);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setPositiveListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        VersionUpdateManager.this.handleVersion(vm);
      }
    });
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
    {
      @Override
      public void onDismiss(DialogInterface dialog)
      {
      }
    });
    dialog.setOnShowListener(new DialogInterface.OnShowListener()
    {
      @Override
      public void onShow(DialogInterface dialog)
      {
        VersionUpdateManager.this.dialogShowing = true;
      }
    });
    dialog.show();
  }

  public void checkVersion(boolean isNotifyError)    {
    requestVersion(isNotifyError);
  }

  /**
   * Returns the installed version name, which requestVersion passes as the first
   * VersionCheckParams argument.
   */
  private String getDeviceId() {
    return CacheUtils.ActivityTracker.getAppVersionName(ContextUtils.getSharedContext());
  }

  /**
   * True when a persisted model exists, auto-update is on and the upgrade is not MUST_UPGRADE.
   */
  public boolean isOptionalUpdatePending() {
    VersionModel vm = AppPreferences.getCheckNewVersion();
    return (vm != null) && (this.wifiAutoUpdate) && (vm.getUpgradeType() != UpgradeState.MUST_UPGRADE);
  }

  /**
   * Records lastCheckTime, then sends the version name, the ANDROID platform and the channel_id
   * manifest value to the account service. The reply arrives in the listener below.
   */
  private void requestVersion(final boolean isNotifyError) {
    this.lastCheckTime = System.currentTimeMillis();
    VersionCheckParams td = new VersionCheckParams(getDeviceId(), DevicePlatform.ANDROID);
    String channelId = AppUtils.getMetaDataString(ShanliaoApplication.getSharedContext(), "channel_id");
    td.setValue(channelId);
    AccountFacade.getService().request(new MessageListener()
    {
      @Override
      public void onMessage(BaseMessage message) {
        // The finish code is queued first, so listeners get onFinish before the 256, 512 or 768
        // callbacks queued later.
        VersionUpdateManager.this.handler.sendEmptyMessage(1024);
        if (!message.isSuccess()) {
          // A failed response reaches listeners as onResponseError only when isNotifyError is set.
          if (isNotifyError)
          CacheUtils.HandlerHelper.sendMessage(VersionUpdateManager.this.handler, message, 1280);
          return;
        }
        ReportMessage rm=null;
        // Successful messages of any other type are ignored.
        if (!(message instanceof ReportMessage))     return;
        rm = (ReportMessage)message;
        UpgradeState versionType = rm.getUpgradeState();
        // A response with no upgrade state returns before the model is parsed, before preferences
        // are written and before any event is sent.
        if (versionType == null)   return;

      // The model is persisted before the codes are sent, because handleMessage reads it back from
      // preferences.
      VersionUpdateManager.this.parseVersionResponse(rm);

        switch (versionType)
        {
        default:
          break;
        case COULD_UPGRADE:
          VersionUpdateManager.this.handler.sendEmptyMessage(256);
          VersionUpdateManager.this.hasNewVersion = true;
          break;
        case MUST_UPGRADE:
          VersionUpdateManager.this.handler.sendEmptyMessage(512);
          VersionUpdateManager.this.hasNewVersion = true;
          break;
        case NO_UPGRADE:
          VersionUpdateManager.this.handler.sendEmptyMessage(768);
          VersionUpdateManager.this.hasNewVersion = false;
        }

      // The stored flag and the red dot follow the response. An upgrade state outside the three
      // handled ones leaves hasNewVersion at its previous value.
      VersionUpdateManager.this.saveNeedUpdate(VersionUpdateManager.this.hasNewVersion);
    RedDotSettings.getInstance().setUpdateRedDotShown(VersionUpdateManager.this.hasNewVersion);

    // Stores the current user id with the report's success flag, then refreshes app state and
    // posts a SettingFlag event.
    AppPreferences.setCheckVersionResult(new UserInfo(ChatHistoryStore.getInstance().getUserId(), rm.getSuccess()));
     AppStateUtils.refresh(ContextUtils.getSharedContext());
     AppEventBus.getEventBus().post(new SettingFlag(true));
      }
    }
    , td);
  }

  private void saveNeedUpdate(boolean isNeedUpdate)
  {
    AppPreferences.setCustomBoolean("IS_NEED_UPDATE", isNeedUpdate);
  }

  /**
   * On SDK levels above 27 the result comes from ChatState.apkDownloading. On lower levels it is true
   * only when a download id is stored (not -1) and the DownloadManager status for that id is 2.
   */
  private boolean isApkDownloadRunning(Context context)
  {
    boolean running = false;
    if(Build.VERSION.SDK_INT>Build.VERSION_CODES.O_MR1) {
          running = ChatState.apkDownloading.get();
      } else {

      DownloadManager dm = (DownloadManager)context.getSystemService("download");
      long id = AppPreferences.getCustomLong("SHARED_PREFERENCE_KEY_DOWNLOAD_ID");
      if ((id != -1L) && (AppUtils.getDownloadStatus(dm, id) == 2)) {
        running = true;
      }
    }
    return running;
  }

  /**
   * Foreground dispatch, so download dialogs use the stored context rather than the application
   * context.
   */
  public void handleVersion(Object vm) {
    dispatchVersion(vm, false);
  }

  /**
   * An OUTER_LINK model opens the app market for this build's channel when that market is
   * installed, and skips the download. Otherwise the URL comes from the model, and a null URL ends
   * the call. NO_UPGRADE does nothing.
   */
  public void dispatchVersion(Object versionObject, boolean silent) {
    VersionModel vm = (VersionModel)versionObject;
    String url = "";
    if (vm.getApkDownloadType() == LinkType.OUTER_LINK) {
      String channelId = AppUtils.getMetaDataString(ShanliaoApplication.getSharedContext(), "channel_id");
      if (AppMarketHelper.isMarketInstalled(this.context, channelId)) {
        AppMarketHelper.openAppMarket(this.context, ChannelType.from(channelId));
        return;
      }
    }if (StringUtils.isEmpty("")) {
      url = vm.getNewVersionUrl();
    }

    if (vm.getNewVersionUrl() == null) {
      return;
    }
    switch (vm.getUpgradeType()) {
    case COULD_UPGRADE:
      // Marked shown and persisted before the download starts.
      vm.setShown(true);
      vm.persist();

      // Silent downloads are built on the application context and call resumeDownload. Others use
      // the stored context and call startUpdate.
      this.downloader = new ApkDownloadDialog(silent ? ShanliaoApplication.getSharedContext() : this.context, url, vm.getNewVersionName(), this);
        if (silent) {
        this.downloader.resumeDownload();
      }else  {
              this.downloader.startUpdate();
      }

      break;
    case MUST_UPGRADE:
      this.downloader = new ApkDownloadDialog(this.context, url, vm.getNewVersionName(), this);
      // MUST_UPGRADE always uses the stored context and the blocking download dialog.
      this.downloader.showBlockingDownload();
    }
  }

  /**
   * True only while the current ApkDownloadDialog reports its dialog as showing.
   */
  public boolean isDownloading() {
    return (this.downloader != null) && (this.downloader.isDialogShowing());
  }

  public void cancelDownload() {
    if (this.downloader != null)
      this.downloader.dismissDialog();
  }

  /**
   * MUST_UPGRADE models never get doNotShowAgain, so they can be prompted again.
   * parseVersionResponse carries this flag over while the version name stays the same.
   */
  public void markVersionRead(Object vm)
  {
    this.dialogShowing = false;
    VersionModel versionModel = (VersionModel)vm;
    versionModel.setShown(true);
    if (versionModel.getUpgradeType() != UpgradeState.MUST_UPGRADE) {
      versionModel.setDoNotShowAgain(true);
    }

    versionModel.persist();
  }

  /**
   * readCache and decode both return null, so these DownloadTask hooks neither cache nor decode
   * anything.
   */
  @Override
  public byte[] readCache(DownloadTask request) {
    return  null;
  }

  @Override
  public Object decode(DownloadTask request, boolean result, byte[] bytes) {
    return null;
  }

  @Override
  public void onProgress(DownloadTask request, long current, long total)
  {
  }

  /**
   * On success, the bytes are read as UTF-8 and stored as the log-upload user id list, and
   * lastLogUploadTime is stamped. saveLogUploadTime must run for that time to survive a restart. A
   * failed download changes nothing.
   */
  @Override
  public void onComplete(DownloadTask request, boolean succ, byte[] bytes, Object result, Exception error, boolean cached)
  {
    if (succ){
      try {
          this.lastLogUploadTime = System.currentTimeMillis();
          String vm1 = new String(bytes, 0, bytes.length, "utf-8");
          AppPreferences.setLogUploadUserIdList(vm1);
        } catch (Exception e) {
          e.printStackTrace();
        }
    }
  }

  /**
   * Uses the cached default report when one is set. isAutoUpdate becomes handleUpdate's update
   * flag and isSilentCheck its silentCheck. A set default with a null message does nothing.
   */
  public void checkUpdateWithFlags(Context context, boolean isBackgroundCheck, boolean isManual, boolean isAutoUpdate, boolean isSilentCheck) {
    if (DefaultCache.getInstance().isDefaultSet()) {
      ReportMessage message = DefaultCache.getInstance().getDefault();
      if (message != null) {
        VersionModel vm = parseVersionResponse(message);
        if (vm != null) {
          handleUpdate(context, vm, isAutoUpdate, isSilentCheck);
        } else {
      handleUpdate(context, null, isAutoUpdate, isSilentCheck);
        }
      }
    } else {
      // Without a cached report, a manual check refreshes channels and a foreground check shows a
      // network error toast.
      if (isManual) {
       ChannelRefresher.getInstance().refreshChannels();
      }

      if (!isBackgroundCheck)
        ToastUtil.showToastResource(context, R.string.response_error_network);
    }
  }

  /**
   * True when no update dialog is marked as showing.
   */
  public boolean isDialogIdle() {
    return !this.dialogShowing;
  }

  /**
   * Builds the model from the report and persists it. It also stamps CHECK_VERSION_LAST_TIME on
   * every call.
   */
  public VersionModel parseVersionResponse(ReportMessage info)
  {
    if (null==info) return  null;

      VersionModel vm = null;
        String versionName = info.getVersionName();
        String versionMessage = info.getVersionMessage();
        String versionUrl = info.getDownloadUrl();
        UpgradeState versionState = info.getUpgradeState();
        LinkType linkType = info.getLinkType();
        vm = new VersionModel();

      VersionModel oldVersion = AppPreferences.getCheckNewVersion();
      if ((oldVersion != null) && (!StringUtils.isEmpty(oldVersion.getNewVersionName())))
      {
        // doNotShowAgain carries over only for the same version name and a non-MUST_UPGRADE state.
        // For example, a stored 2.1 that was dismissed keeps the flag when the report offers 2.1
        // as COULD_UPGRADE. A report of 2.2, or of MUST_UPGRADE, starts from the new model's
        // default.
        if ((oldVersion.getNewVersionName().equals(versionName)) && (versionState != UpgradeState.MUST_UPGRADE))
        vm.setDoNotShowAgain(oldVersion.isDoNotShowAgain());
      }

      vm.setNewVersionName(versionName);
      vm.setNewVersionMessage(versionMessage);
      vm.setUpgradeType(versionState);
      // String concatenation stores the size as text.
      vm.setNewVersionSize(info.getVersionSize()+"");
      vm.setApkDownloadType(linkType);
      // A publish time of -1 leaves the publish date unset. Any other value is formatted as a local
      // yyyy-MM-dd date.
      if (info.getPublishTime() != -1L) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        vm.setPublishDate(formatter.format(Long.valueOf(info.getPublishTime())));
      }
      AppPreferences.setCustomString("CHECK_VERSION_LAST_TIME", String.valueOf(System.currentTimeMillis()));
      vm.setNewVersionUrl(versionUrl);
      vm.persist();

    return vm;
  }
}
