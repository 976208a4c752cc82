/*
 * Static readings of storage space and available memory, each converted from bytes to whole
 * megabytes by integer division, so fractions are dropped.
 */
package com.lanvevo.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.lanvevo.android.cache.ContextUtils;

/**
 * 系统工具类
 *
 */
public class SystemStats {

    public static long getInternalTotalMb() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The cast makes the multiplication run in long; e.g. 4096-byte blocks times 1,000,000
        // blocks is 4,096,000,000, past the int range, which yields 3906 MB.
        return (stat.getBlockSize() * (long) stat.getBlockCount()) / 1024 / 1024;
    }

    public static long getInternalAvailableMb() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getBlockSize() * (long) stat.getAvailableBlocks() / 1024 / 1024;
    }

    public static int getAvailableMemoryMb() {
        ActivityManager am = (ActivityManager) ContextUtils.getSharedContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes; e.g. 1,610,612,736 bytes gives 1536 MB.
        return (int) (mi.availMem / 1024 / 1024);
    }

    public static long getExternalAvailableMb() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getBlockSize() * (long) stat.getAvailableBlocks() / 1024 / 1024;
    }

    public static long getExternalTotalMb() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getBlockSize() * (long) stat.getBlockCount() / 1024 / 1024;
    }

}
