/*
 * Sends the user to this app's details page in an app store, and answers whether a given package
 * or store is installed. openAppMarket builds a market details intent for the app's own package.
 * It asks getMarketActivityInfo which store package and activity to aim that intent at for a
 * channel, and starts it only if some activity resolves it. Both store lookups map a channel onto
 * a fixed store package. Every installed check goes through isPackageInstalled, which reads the
 * full installed-package list on each call.
 */
package com.dorlavo.im.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * it is used for management of App Markets
 */
public class AppMarketHelper {
    /**
     * Collects every installed package name into a list and then searches it, so each call costs a
     * full package-manager query. A name that StringUtils.isEmpty rejects returns false without
     * querying.
     */
    public static boolean isPackageInstalled(Context context, String targetPkgName) {
        boolean isInstalled = false;
        if (!StringUtils.isEmpty(targetPkgName)) {
            List<PackageInfo> pkgInfoList = context.getPackageManager().getInstalledPackages(0);
            List<String> availables = new ArrayList<String>();
            // A null list from the package manager leaves availables empty, so the result is false
            // rather than an exception.
            if (pkgInfoList != null) {
                for (int i = 0; i < pkgInfoList.size(); i++) {
                    availables.add(pkgInfoList.get(i).packageName);
                }
            }
            isInstalled = availables.contains(targetPkgName);
        }
        return isInstalled;
    }

    /**
     * Does the same gathering step as isPackageInstalled and returns the whole list. The list is
     * new on each call and empty when the package manager gives null.
     */
    public static List<String> getInstalledPackageNames(Context context) {
        List<PackageInfo> pkgInfoList = context.getPackageManager().getInstalledPackages(0);
        List<String> availables = new ArrayList<String>();
        if (pkgInfoList != null) {
            for (int i = 0; i < pkgInfoList.size(); i++) {
                availables.add(pkgInfoList.get(i).packageName);
            }
        }
        return availables;
    }

    public static void openAppMarket(Context context, ChannelType channel) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // The details URI always carries this app's own package name, whatever channel is passed.
        intent.setData(Uri.parse("market://details?id=" + getOwnPackageName(context)));
        String[] marketActivityInfo = getMarketActivityInfo(context, channel);
        // getMarketActivityInfo always returns a two-slot array, filled only when the channel's
        // store is installed.
        if (marketActivityInfo != null) {
            // A store with a known activity gets an explicit component. One with only a package,
            // such as the com.android.vending or com.sogou.androidtool entries, is limited to that
            // package. If the store isn't installed both slots are null, and setPackage(null)
            // leaves the intent open to any market handler.
            if (marketActivityInfo[1] != null) {
                intent.setClassName(marketActivityInfo[0], marketActivityInfo[1]);
            } else {
                intent.setPackage(marketActivityInfo[0]);
            }
        }
        // Checking resolution first avoids ActivityNotFoundException when nothing on the device
        // handles market URIs; in that case the method does nothing.
        if (canResolveIntent(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * Takes a channel code string rather than a ChannelType; a code whose store has no package
     * mapping yields null and so reports false.
     */
    public static boolean isMarketInstalled(Context context, String channel) {
        return isPackageInstalled(context, getMarketPackageName(channel));
    }

    /**
     * Maps a channel code to its store package through ChannelType.from, and a channel with no
     * case here leaves the result null. METOO and MEIZU both map to com.meizu.mstore.
     */
    private static String getMarketPackageName(String channelCode) {
        ChannelType channel = ChannelType.from(channelCode);
        String result = null;
        switch (channel) {
            case CHANNEL_360:
                result = "com.qihoo.appstore";
                break;
            case WANDOUJIA:
                result = "com.wandoujia.phoenix2";
                break;
            case GOOGLE_PLAY:
                result = "com.android.vending";
                break;
            case TENCENT:
                result = "com.tencent.android.qqdownloader";
                break;
            case XIAOMI:
                result = "com.xiaomi.market";
                break;
            case HUAWEI:
                result = "com.huawei.appmarket";
                break;
            case SOGOU:
                result = "com.sogou.androidtool";
                break;
            case VIVO:
                result = "com.bbk.appstore";
                break;
            case ZTE:
                result = "zte.com.market";
                break;
            case MEIZU:
                result = "com.meizu.mstore";
                break;
            case OPPO:
                result = "com.oppo.market";
                break;
            case METOO:
                result = "com.meizu.mstore";
                break;
        }
        return result;
    }

    /**
     * Returns {package, activity}. Slot 0 is set only after isPackageInstalled confirms the store,
     * and slot 1 stays null for stores with no fixed activity. Channels without a case here, METOO
     * among them, return both slots null.
     */
    private static String[] getMarketActivityInfo(Context context, ChannelType channel) {
        String[] result = new String[2];
        switch (channel) {
            case CHANNEL_360:
                if (isPackageInstalled(context, "com.qihoo.appstore")) {
                    result[0] = "com.qihoo.appstore";
                    result[1] = "com.qihoo.appstore.distribute.SearchDistributionActivity";
                }
                break;
            case WANDOUJIA:
                if (isPackageInstalled(context, "com.wandoujia.phoenix2")) {
                    result[0] = "com.wandoujia.phoenix2";
                    result[1] = "com.pp.assistant.activity.PPMainActivity";
                }
                break;
            case GOOGLE_PLAY:
                if (isPackageInstalled(context, "com.android.vending")) {
                    result[0] = "com.android.vending";
                }
                break;
            case TENCENT:
                if (isPackageInstalled(context, "com.tencent.android.qqdownloader")) {
                    result[0] = "com.tencent.android.qqdownloader";
                    result[1] = "com.tencent.pangu.link.LinkProxyActivity";
                }
                break;
            case XIAOMI:
                if (isPackageInstalled(context, "com.xiaomi.market")) {
                    result[0] = "com.xiaomi.market";
                    result[1] = "com.xiaomi.market.ui.AppDetailActivity";
                }
                break;
            case HUAWEI:
                if (isPackageInstalled(context, "com.huawei.appmarket")) {
                    result[0] = "com.huawei.appmarket";
                    result[1] = "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity";
                }
                break;
            case SOGOU:
                if (isPackageInstalled(context, "com.sogou.androidtool")) {
                    result[0] = "com.sogou.androidtool";
                }
                break;
            case VIVO:
                if (isPackageInstalled(context, "com.bbk.appstore")) {
                    result[0] = "com.bbk.appstore";
                    result[1] = "com.bbk.appstore.ui.AppStoreTabActivity";
                }
                break;
            case ZTE:
                if (isPackageInstalled(context, "zte.com.market")) {
                    result[0] = "zte.com.market";
                    result[1] = "zte.com.market.view.zte.drain.ZtDrainTrafficActivity";
                }
                break;
            case MEIZU:
                if (isPackageInstalled(context, "com.meizu.mstore")) {
                    result[0] = "com.meizu.mstore";
                    result[1] = "com.meizu.flyme.appcenter.activitys.AppMainActivity";
                }
                break;
            case OPPO:
                if (isPackageInstalled(context, "com.oppo.market")) {
                    result[0] = "com.oppo.market";
                    result[1] = "a.a.a.aoz";
                }
                break;
        }
        return result;
    }

    /**
     * Reads the package name back through getPackageInfo. If that lookup throws
     * NameNotFoundException, the exception is swallowed and null is returned.
     */
    public static String getOwnPackageName(Context context) {
        String packageName = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            packageName = info.packageName;
        } catch (PackageManager.NameNotFoundException ex) {
        }
        return packageName;
    }

    @SuppressLint("WrongConstant")
    public static boolean canResolveIntent(Context context, Intent intent) {
        // GET_ACTIVITIES is passed as the query flags, and only whether the returned list is
        // non-empty matters.
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(
                intent, PackageManager.GET_ACTIVITIES);
        if (resolveInfo.size() > 0) {
            return true;
        }
        return false;
    }
}
