/*
 * Static Android helpers for a chat client: URL and path string rewriting, duration and file-size
 * text, screen metrics, waking and unlocking the device, status-bar styling, and device-state
 * queries such as calls, music, network and foreground state. Screen size is read once and cached
 * in static fields. unlockScreen, reenableKeyguard and releaseWakeLock share one keyguard lock and
 * one wake lock, and lightUpScreen and releaseBrightRunnable share the bright lock. A release
 * nulls its lock field, so the next call that needs it creates a new lock.
 */
package com.dorlavo.im.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.NotifySettings;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.notification.NotificationHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.List;

@SuppressLint("DefaultLocale")
public final class SystemUtils {
    /**
     * Captured once when the class loads; public and mutable, so any caller can overwrite them.
     */
    public static String model = Build.MODEL;
    public static String product = Build.PRODUCT;
    /**
     * Zero means the dimension has not been read yet. Once set, it is never reset, so later
     * rotations or display changes are not seen.
     */
    private static int screenHeight = 0;
    private static int screenWidth = 0;
    /**
     * Held only between acquisition in lightUpScreen and release in releaseBrightRunnable; nulled
     * on release so a fresh lock is built next time.
     */
    private static PowerManager.WakeLock brightWakeLock;
    /**
     * Created lazily by unlockScreen and released by releaseWakeLock, either by the 30 s timer or
     * by a direct call.
     */
    private static PowerManager.WakeLock wakeLock;
    /**
     * Shared by unlockScreen and reenableKeyguard; whichever runs first creates it with the
     * tracker tag, falling back to ChatClient.
     */
    private static KeyguardManager.KeyguardLock keyguardLock;

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isHttpUrl(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }

        url = url.toLowerCase();
        return (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isFileUrl(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        return (url.toLowerCase().startsWith("file://"));
    }

    public static boolean isLocalFile(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }

        url = url.toLowerCase();
        return (url.startsWith("file://") || url.startsWith("/storage/") || url.contains("sdcard/"));
    }

    public static String addFileScheme(String url) {
        if (url == null || url.isEmpty() || url.toLowerCase().startsWith("file://")) {
            return url;
        }
        return joinUrl(url, "file://");
    }

    public static String toLocalPath(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }

        if (url.toLowerCase().startsWith("file://")) {
            url = "/" + url.substring("file://".length());
        }

        return url;
    }

    public static String joinUrl(String url, String append) {
        if (!StringUtils.isEmpty((CharSequence) url)) {
            int i = url.indexOf("://");
            if (i <= 0) {
                Character c1 = append.charAt(append.length() - 1);
                Character c2 = url.charAt(0);
                if ('/' == c1 && '/' == c2) {
                    url = String.format("%s%s", append, url.substring(1));
                } else if ('/' != c1 && '/' != c2) {
                    url = String.format("%s/%s", append, url);
                } else {
                    url = append.concat(url);
                }
            }
        } else {
            url = "";
        }
        return url;
    }

    public static String getVersionName(Context context) {
        return "1.0.13";
    }

    public static int getVersionCode(Context context) {
        return 6620;
    }

    /**
     * getDimension returns a float already scaled to pixels; the cast truncates, so 10.7 becomes
     * 10.
     */
    public static int getDimensionPx(Context ctx, int raw) {
        return (int) ctx.getResources().getDimension(raw);
    }

    /**
     * Reads the default display width of the application context on first use only; the same
     * cached value is returned afterwards.
     */
    public static int getScreenWidth() {
        if (screenWidth == 0) {
            WindowManager wm = (WindowManager) ShanliaoApplication.getSharedContext().getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight == 0) {
            WindowManager wm = (WindowManager) ShanliaoApplication.getSharedContext().getSystemService(Context.WINDOW_SERVICE);
            screenHeight = wm.getDefaultDisplay().getHeight();
        }
        return screenHeight;
    }

    public static DisplayMetrics getDisplayMetrics(Context ctx) {
        return ctx.getResources().getDisplayMetrics();
    }

    /**
     * Breaks the whole seconds into years, months, days, hours, minutes and seconds, with a month
     * counted as 30 days and a year as 12 months. Zero units are omitted, and each unit is
     * inserted at the front so the largest comes first. Example: 3725000 ms is 3725 s, which gives
     * 5 s, then 62 min (2 kept), then 1 h, so the text is 1h2m5s with the localized unit strings.
     * Under 1000 ms the result is "".
     */
    public static String formatDuration(long milliSeconds) {
        long mSends = milliSeconds / 1000;
        StringBuilder stringBuilder = new StringBuilder("");
        if (mSends > 0) {
            //second
            if (mSends % 60 != 0) {
                stringBuilder.insert(0, mSends % 60 + ShanliaoApplication.getSharedContext().getString(R.string.second));
            }
                //minute
            mSends = mSends / 60;
            if (mSends % 60 != 0) {
                stringBuilder.insert(0, mSends % 60 + ShanliaoApplication.getSharedContext().getString(R.string.minute));
            }
                //hour
            mSends   = mSends / 60;
            if(mSends  % 24 != 0) {
                stringBuilder.insert(0, mSends % 24 + ShanliaoApplication.getSharedContext().getString(R.string.hour));
            }
            //day
            mSends  = mSends / 24;
            if(mSends  % 30 != 0) {
                stringBuilder.insert(0, mSends % 30 + ShanliaoApplication.getSharedContext().getString(R.string.day));
            }
            //month
            mSends  = mSends / 30;
            if(mSends  % 12 != 0) {
                stringBuilder.insert(0, mSends % 12 + ShanliaoApplication.getSharedContext().getString(R.string.month));
            }
            //year
            mSends  = mSends / 12;
            if(mSends  != 0) {
                stringBuilder.insert(0, mSends + ShanliaoApplication.getSharedContext().getString(R.string.year));
            }

        }

        return stringBuilder.toString();
    }

    /**
     * Inserts -origin before the file extension: a/b.jpg becomes a/b-origin.jpg, and a/b (no
     * extension) becomes a/b-origin. removeOriginSuffix reverses the extension case.
     */
    public static String addOriginSuffix(String url) {
        return addSuffix(url, "-origin");
    }

    public static String removeOriginSuffix(String url) {
        return removeSuffix(url, "-origin");
    }

    /**
     * Returns null for empty input. When the last dot lies after the last slash, or the url ends
     * with the suffix, it searches backwards from just before the dot and cuts the suffix out. For
     * example, a/b-origin.jpg gives a/b plus .jpg. If the suffix is not found, the url comes back
     * unchanged.
     */
    private static String removeSuffix(String url, String suffix) {
        String orginUrl = null;
        if (StringUtils.isEmpty((CharSequence) url)) {
            return orginUrl;
        }

        int index1 = url.lastIndexOf(".");
        int index2 = url.lastIndexOf("/");
        if ((index1 >= 0 && (index2 <= 0 || index2 <= index1)) || url.endsWith(suffix)) {
            int index3 = url.lastIndexOf(suffix, index1 - 1);
            orginUrl = index3 >= 0 ? url.substring(0, index3) + url.substring(index1) : url;
        } else {
            orginUrl = url;
        }

        return orginUrl;
    }

    /**
     * The extension test requires a dot after the last slash. A slash at index 0 or absent counts
     * as no directory, so a dot in a folder name such as a.d/b is not treated as an extension.
     */
    private static String addSuffix(String url, String suffix) {
        if (StringUtils.isEmpty((CharSequence) url)) {
            return null;
        }

        String orginUrl = null;
        int index1 = url.lastIndexOf(".");
        int index2 = url.lastIndexOf("/");
        if (index1 >= 0 && (index2 <= 0 || index2 <= index1)) {
            orginUrl = url.substring(0, index1) + suffix + url.substring(index1);
        } else {
            orginUrl = url + suffix;
        }

        return orginUrl;
    }

    /**
     * Steps: pick the tracker tag or the ChatClient fallback, ensure the shared keyguard lock
     * exists, disable the keyguard if input is restricted, then acquire a full wake lock. The wake
     * lock also wakes the screen, keeps it on briefly after release, and is released again after
     * 30000 ms.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void unlockScreen(final Context context) {
        String tag = CacheUtils.ActivityTracker.getTrackerTag(context);
        if (tag == null) {
            tag = "ChatClient";
        }

        KeyguardManager km = (KeyguardManager) context.getSystemService(Activity.KEYGUARD_SERVICE);
        if (keyguardLock == null) {
            keyguardLock = km.newKeyguardLock(tag);
        }

        if (km.inKeyguardRestrictedInputMode()) {
            // Re-enables the shared lock before disabling it, so the disable is applied freshly on
            // each unlock.
            Runnable disableKeyguardTask = new Runnable() {
                @Override
                public void run() {
                    reenableKeyguard(context);
                    keyguardLock.disableKeyguard();
                }
            };

            // In the foreground the keyguard is disabled only when it reports locked; in the
            // background it is disabled whenever restricted input mode is on.
            if (CacheUtils.ActivityTracker.isInForeground()) {
                if (km.isKeyguardLocked()) {
                    disableKeyguardTask.run();
                }
            } else {
                disableKeyguardTask.run();
            }
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (wakeLock == null) {
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, tag);
        }

        // The timer is posted only when the lock is newly acquired, so repeated calls within 30 s
        // do not extend the wake period.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();

            // wake lock auto release after 30s from now
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    releaseWakeLock();
                }
            }, 30000);
        }
    }

    /**
     * Nulling the field after release makes the next unlockScreen create a new wake lock instead
     * of reusing a released one.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * The context is only null-checked; NotificationHelper cancels everything regardless of which
     * context is passed.
     */
    public static void cancelNotifications(Context context) {
        if (context != null) {
            NotificationHelper.getInstance().cancelAll();
        }
    }

    private static boolean isWhitespace(char ch) {
        return ch == '\n' || ch == ' ' || ch == '\u00A0';
    }

    public static String trimWhitespace(String str) {
        String trimmed = str;
        if (str == null) {
            trimmed = null;
        } else {
            trimmed = trimmed.trim();
            if (!trimmed.isEmpty()) {
                int left = 0;
                int right = trimmed.length() - 1;
                boolean isTrimmed = false;
                while (left < right) {
                    int oldLeft = left;
                    int oldRight = right;
                    char leftChar = trimmed.charAt(left);
                    char rightChar = trimmed.charAt(right);
                    if (isWhitespace(leftChar)) {
                        left++;
                        isTrimmed = true;
                    }
                    if (isWhitespace(rightChar)) {
                        right--;
                        isTrimmed = true;
                    }
                    if (oldLeft == left && oldRight == right) {
                        break;
                    }
                }
                // substring is taken only when something was stripped, so an already trimmed
                // string is returned as is.
                if (isTrimmed) {
                    trimmed = trimmed.substring(left, right + 1);
                }
            }
        }
        return trimmed;
    }

    /**
     * Acts only when the screen is off or the keyguard is locked. isInteractive is used from
     * KitKat Watch on, and isScreenOn before that. The release task is handed to ChatCacheManager
     * before the bright lock is acquired, and posted again with a 10000 delay. Its run is a no-op
     * when no lock is held.
     */
    public static void lightUpScreen(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (powerManager != null && keyguardManager != null) {
            boolean screenOn;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                screenOn = powerManager.isInteractive();
            } else {
                screenOn = powerManager.isScreenOn();
            }
            boolean keyguardLocked = keyguardManager.isKeyguardLocked();

            if (!screenOn || keyguardLocked == true) {
                ChatCacheManager c = ChatCacheManager.getInstance();
                c.postIdle(releaseBrightRunnable);

                // screen is off or locked, light up screen
                if (brightWakeLock == null) {
                    brightWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
                }

                if (!brightWakeLock.isHeld()) {
                    brightWakeLock.acquire();
                }

                c.postWithDelay(releaseBrightRunnable, 10000);
            }
        }
    }

    /**
     * Shared by every lightUpScreen call; it checks isHeld before releasing, so running it more
     * than once does no harm.
     */
    private static Runnable releaseBrightRunnable = new Runnable() {

        @Override
        public void run() {
            if (brightWakeLock != null && brightWakeLock.isHeld()) {
                brightWakeLock.release();
                brightWakeLock = null;
            }
        }

    };

    /**
     * True only when a running process has exactly this name and reports IMPORTANCE_FOREGROUND; a
     * null process list gives false.
     */
    public static boolean isProcessForeground(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName)) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Check call state
     *
     * @return true if in call, false otherwise
     */
    public static boolean isInCall(Context context) {
        // Uses reflection to call the hidden getITelephony on the TelephonyManager and then isIdle
        // on the returned object; in call means not idle. Any of the listed reflection failures is
        // reported as not in call.
        Object iTelephony = null;

        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            Class<?> androidClass = Class.forName(tManager.getClass().getName());
            Method method = androidClass.getDeclaredMethod("getITelephony");
            method.setAccessible(true);
            iTelephony = method.invoke(tManager);

            // Check call state
            androidClass = Class.forName(iTelephony.getClass().getName());
            method = androidClass.getDeclaredMethod("isIdle");
            method.setAccessible(true);
            return !((Boolean) method.invoke(iTelephony)).booleanValue();
        } catch (ClassNotFoundException e) {
            return false;
        } catch (NoSuchMethodException e) {
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        } catch (IllegalAccessException e) {
            return false;
        } catch (InvocationTargetException e) {
            return false;
        }
    }

    /**
     * Null or empty input is replaced by AppUtils.getAlternativeMessage(); any other string is
     * returned as given.
     */
    public static String orDefault(String str) {
        String strVal = str;
        if (str == null || str.isEmpty()) {
            strVal = AppUtils.getAlternativeMessage();
        }
        return strVal;
    }

    /**
     * Every unit uses base 1024 and one decimal place. For example, 50 gives 50.0B, 2048 gives
     * 2.0K, and 5242880 gives 5.0M.
     */
    public static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("0.0");
        String fileBySize = "0B";
        if (fileS == 0) {
            fileBySize = "0B";
        } else if (fileS < 103) {// 如果小于0.1KB转化成B
            fileBySize = df.format((double) fileS) + "B";
        } else if (fileS < 104858) {// 如果小于0.1MB转化成KB
            fileBySize = df.format(fileS / 1024.0) + "K";
        } else if (fileS < 107374183) {// 如果小于0.1GB转化成MB
            fileBySize = df.format(fileS / 1048576.0) + "M";
        } else {// 其他转化成GB
            fileBySize = df.format(fileS / 1073741824.0) + "G";
        }
        return fileBySize;
    }

    /**
     * Broadcasts the unread total and a visibility flag under the miniwidget_update action; the
     * extra keys must match whatever receiver reads them, including the spelling VISIABLE.
     */
    public static void sendUnreadBroadcast(Context context, long unreadCount, boolean isVisible) {
        Intent intent = new Intent();
        intent.putExtra("TOTAL_MESSAGE_COUNT", unreadCount);
        intent.putExtra("IS_MESSAGECOUNT_VISIABLE", isVisible);
        intent.setAction("com.dorlavo.im.widget.miniwidget_update");
        context.sendBroadcast(intent);
    }

    /**
     * Empties the app's databases and shared_prefs folders under /data/data, and the cache root
     * reported by CacheManager. Only direct children are deleted.
     */
    public static void clearAppData(Context ctx) {
        File dataPath = new File("/data/data/" + ctx.getPackageName() + "/databases");
        clearDirectory(dataPath);

        dataPath = new File("/data/data/" + ctx.getPackageName() + "/shared_prefs");
        clearDirectory(dataPath);

        dataPath = new File(CacheManager.getInstance().getRootDirPath());
        clearDirectory(dataPath);
    }

    /**
     * File.delete cannot remove a non-empty directory, so subfolders that still hold files remain
     * after the loop.
     */
    private static void clearDirectory(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                file.delete();
            }
        }
    }

    /**
     * 设置全屏样式
     */
    public static void setFullScreen(Activity activity) {
        // requestWindowFeature has to run before the activity's content is set, so call this
        // before setContentView.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Same full-screen setup as setFullScreen. From Lollipop on it also lets content extend under
     * the status and navigation bars and makes the navigation bar transparent. Any failure is
     * logged and the window is left as it was.
     */
    public static void hideSystemUi(Activity activity) {
        try {
            Window window = activity.getWindow();
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                );
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }

    }


    /**
     * On Lollipop and later the status bar colour is set directly, to color_ff1d232a for every
     * activity. On KitKat the bars become translucent, the first content child fits system
     * windows, and a view of status-bar height with that colour is added to the content container.
     */
    public static void setStatusBarTint(Activity activity) {
        Window window = activity.getWindow();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (activity instanceof ShanLiaoActivity) {
                    window.setStatusBarColor(activity.getResources().getColor(R.color.color_ff1d232a));
                } else {
                    window.setStatusBarColor(activity.getResources().getColor(R.color.color_ff1d232a));
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
                View contentView = decorView.getChildAt(0);
                if (contentView != null) {
                    contentView.setFitsSystemWindows(true);
                }

                View statusBarView = new View(activity);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.getStatusBarHeight());
                statusBarView.setLayoutParams(lp);
                statusBarView.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_ff1d232a));
                decorView.addView(statusBarView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same approach as setStatusBarTint but with a caller-supplied colour resource. On KitKat each
     * call adds another bar view to the content container.
     */
    public static void setStatusBarColor(Activity activity, int colorId) {
        Window window = activity.getWindow();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorId));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
                View contentView = decorView.getChildAt(0);
                if (contentView != null) {
                    contentView.setFitsSystemWindows(true);
                }

                View statusBarView = new View(activity);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.getStatusBarHeight());
                statusBarView.setLayoutParams(lp);
                statusBarView.setBackgroundColor(ContextCompat.getColor(activity, colorId));
                decorView.addView(statusBarView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs getprop for the MIUI version property and keeps the first output line. If reading
     * fails, the initial unknown stays, and an empty result is mapped to unknown as well.
     */
    public static String getMiuiVersion() {
        String version = "unknown";
        BufferedReader reader = null;

        try {
            Process process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            version = reader.readLine();
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        if (StringUtils.isEmpty((CharSequence) version)) {
            version = "unknown";
        }
        return version;
    }

    public static boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected();
    }

    /**
     * True means only that an SMS composer activity was started with the address and body
     * prefilled, not that a message was sent. If starting it throws, a toast is shown and false is
     * returned.
     */
    public static boolean sendSms(Context context, String address, String message) {
        boolean isOk = false;
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + address));
        intent.putExtra("address", address);
        intent.putExtra("sms_body", message);
        try {
            context.startActivity(intent);
            isOk = true;
        } catch (Exception e) {
            ToastUtil.showToast(context, "please check if not support to send sms");
            isOk = false;
        }
        return isOk;
    }

    /**
     * Sends a key-down and then a key-up media pause event as ordered broadcasts, as a media
     * button press would, and only while music is active.
     */
    public static void pauseMusic(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (manager.isMusicActive()) {
            //pause playing music
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE);
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
            context.sendOrderedBroadcast(intent, null);

            keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE);
            intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
            context.sendOrderedBroadcast(intent, null);

        }
    }

    /**
     * Negative ids are never the current user. The own id from ChatHistoryStore matches, and so
     * does any id from 0 to 99.
     */
    public static boolean isCurrentUser(long userId) {
        if (userId < 0) {
            return false;
        }
        if (ChatHistoryStore.getInstance().getSelfId() == userId || userId < 100L) {
            return true;
        }
        return false;
    }

    /**
     * On Wi-Fi this is always true. Otherwise the result depends on the private-chat sound
     * auto-load setting for private chat types and on the group-chat one for all other types.
     */
    public static boolean shouldAutoLoadSound(ChatType chatType) {
        if (NetworkUtils.isWifi()){
            return true;
        }
        if (chatType == ChatType.PRIVATE_CHAT || chatType == ChatType.SECURED_PRIVATE_CHAT) {
            return ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isPrivateChatAutoLoadSound();
        }
        return ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isGroupChatAutoLoadSound();
    }

    /**
     * Uses the same tag fallback and lazy creation as unlockScreen, so it works even if called
     * before unlockScreen has run.
     */
    private static void reenableKeyguard(Context context) {
        String tag = CacheUtils.ActivityTracker.getTrackerTag(context);
        if (tag == null) {
            tag = "ChatClient";
        }

        KeyguardManager km = (KeyguardManager) context.getSystemService(Activity.KEYGUARD_SERVICE);
        if (keyguardLock == null) {
            keyguardLock = km.newKeyguardLock(tag);
        }

        keyguardLock.reenableKeyguard();
    }

    /**
     * A third of the screen height left after the status bar and two 48dp bars.
     */
    public static int getGridItemWidth() {
        // Worked example: with a screen height of 1920, a status bar of 72 and dpToPx(48) giving
        // 144, the result is (1920 - 72 - 288) / 3 = 520. Integer division drops any remainder.
        return (getScreenHeight()
                - SystemUtils.getStatusBarHeight()
                - (ViewMediaUtils.dpToPx(48.0F) * 2)) / 3;
    }

    public static int getBarHeight() {
        return ViewMediaUtils.dpToPx(50.0F);
    }

    /**
     * @Description 获取系统状态栏高度
     */

    public static int getStatusBarHeight() {
        int result = 0;
        Resources resources = ShanliaoApplication.getApplication().getResources();

        // Looks up the framework dimension named status_bar_height; getIdentifier returns 0 when
        // it is absent, so the result then stays 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");


        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
