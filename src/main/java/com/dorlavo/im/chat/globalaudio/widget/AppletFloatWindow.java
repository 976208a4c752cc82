/*
 * Builds full-screen overlay window parameters when constructed, and opens an applet once a server
 * lookup accepts it. The constructor fills windowManager and layoutParams right away. openApplet
 * records the applet, its id and the start time, then queries the plugin list for that one id. On
 * a usable reply it adds the applet to the recent list, saves it as a CachedGame, refreshes the
 * recent-usage shortcut and launches the web app activity. If the reply has no items, or its first
 * item reports visible, it shows a toast and removes the id from the recent and collected lists
 * instead.
 */
package com.dorlavo.im.chat.globalaudio.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorlavo.im.utils.SystemUtils;
import com.lanvevo.core.data.game.cache.CachedGame;
import com.lanvevo.core.data.game.cache.GameExtraInfo;
import com.lanvevo.facade.AppletFacade;
import com.lanvevo.f.n.applet.AppletInfo;
import com.lanvevo.gameinfo.response.AppletNameListResponseData;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.datamodel.enums.ShortcutType;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.game.GameState;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppCacheHelper;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.webapp.MetooWebAppActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AppletFloatWindow {

  private static final String TAG = AppletFloatWindow.class.getSimpleName();

  private WindowManager windowManager;
  private WindowManager.LayoutParams layoutParams;
  private Context context;
  private GameState status = GameState.IDLE;
  private AppletInfo applet;
  private String appId;
  private int statusBarHeight;
  private long startTime;

  public AppletFloatWindow(Context context) {
    this.context = context;
    initLayoutParams();
  }

  /**
   * This is the only place windowManager and layoutParams are assigned. The window is as tall as
   * the real display height plus the status bar height, and it is shifted up by that height. For
   * example, with 2340 real pixels and an 80-pixel bar, the height is 2420 and y is -80.
   */
  private void initLayoutParams() {
    statusBarHeight = SystemUtils.getStatusBarHeight();
    DisplayMetrics metrics = new DisplayMetrics();
    windowManager =
        (WindowManager)
            ShanliaoApplication.getApplication().getSystemService(Context.WINDOW_SERVICE);
    windowManager.getDefaultDisplay().getRealMetrics(metrics);
    layoutParams = new WindowManager.LayoutParams();
    // On API 25 and lower, the params object is read by reflection from the Toast's mTN field and
    // then its mParams field, and the lines below overwrite that object's gravity, format, flags,
    // size and position. If any reflective step throws, the fresh LayoutParams is kept and given
    // type TYPE_TOAST.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
      // 借用 Toast 内部的窗口参数
      Toast toast =
          Toast.makeText(context, context.getResources().getString(R.string.not_network), Toast.LENGTH_LONG);
      Field field;
      try {
        field = toast.getClass().getDeclaredField("mTN");
        field.setAccessible(true);
        Object obj = field.get(toast);
        field = obj.getClass().getDeclaredField("mParams");
        field.setAccessible(true);
        layoutParams = (WindowManager.LayoutParams) field.get(obj);
      } catch (Exception e) {
        e.printStackTrace();
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
      }
    } else {
      layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }
    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
    layoutParams.format = PixelFormat.RGBA_8888;
    // Touches outside the window's content pass through, and the window takes no key focus. The
    // no-limits flag lets the window extend past the screen edge, which the negative y relies on.
    layoutParams.flags =
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            | WindowManager.LayoutParams.FLAG_FULLSCREEN;
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.height = metrics.heightPixels + statusBarHeight;
    layoutParams.x = 0;
    layoutParams.y = 0 - statusBarHeight;
  }

  /**
   * Adds the applet to the recent list, on the cache thread and ahead of queued tasks.
   */
  private void addRecentApplet(final AppletInfo applet) {
    ChatCacheManager.getInstance().postAtFront(new Runnable() {
      @Override
      public void run() {
        AppCacheHelper.addRecentApp(applet);
      }
    });
  }

  /**
   * The fields are set before the query is sent, so they hold this applet even if the lookup
   * fails. A null or unsuccessful reply is dropped without any feedback to the user.
   */
  public void openApplet(final AppletInfo applet, final String appId) {
    this.startTime = System.currentTimeMillis();
    this.applet = applet;
    this.appId = appId;
    List<String> ids = new ArrayList<>();
    ids.add(applet.getAppId());
    AppCacheHelper.queryPluginsByIds(messages -> {
      if (messages == null || !messages.isSuccess()) {
        return;
      }
      AppletNameListResponseData data = (AppletNameListResponseData) messages;
      // Only item 0 is checked, matching the single id queried. A null list, an empty list, or
      // visible returning true leads to the applet-not-exists toast and removal of the id on the
      // cache thread.
      if (data.getAppletItemList() == null
          || data.getAppletItemList().isEmpty()
          || data.getAppletItemList().get(0).getVisible()) {
        ToastUtil.showToastResource(context, R.string.applet_not_exists);
        ChatCacheManager.getInstance().runTask(new Cancelable() {
          @Override
          public void execute() {
            AppCacheHelper.removeRecentAppById(applet.getAppId());
            AppCacheHelper.removeCollectedAppById(applet.getAppId());
          }
        });
        return;
      }

      // The recent-list insert is posted ahead of the cache thread's queued tasks. The save,
      // shortcut and launch that follow run at once without waiting for it.
      addRecentApplet(applet);
      CachedGame cachedGame = new CachedGame(applet.getAppIdWithPrefix(),
          applet.getAppUrl(), "", applet.getVersion(),
          System.currentTimeMillis(), false, -1L, applet.getAuthStatus(),
          applet.getIcon(), new GameExtraInfo(false));
      AppletFacade.getInstance().saveApplet(cachedGame);
      // 刷新最近使用排序
      AppletFacade.getInstance().addShortcut(NoOpListener.getInstance(),
          DevicePlatform.ANDROID, ShortcutType.RECENT_USAGE, applet.getAppId());
      // The launch uses the applet's own id, not the appId argument.
      context.startActivity(MetooWebAppActivity.newIntent(context, applet.getAppId(),
          applet.getGameName(), applet.getKey(), false));
    }, ids);
  }
}
