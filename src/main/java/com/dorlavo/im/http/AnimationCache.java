/*
 * Downloads theme archives, unpacks each into its own folder under the red-packet cache directory
 * and records the extracted file paths with ThemeManager. download starts a network task whose
 * index is the theme id. On success the archive is unpacked on the ChatCacheManager thread and the
 * theme is saved. downloadPending and downloadAll skip themes ThemeManager already has, while
 * clearAll and clearByIds delete folders on disk only.
 */
package com.dorlavo.im.http;

import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.facade.ThemeManager;
import com.alsara.corefeatures.summary.ChatSummary;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.chat.file.ZipUtils;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.utils.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

public class AnimationCache {
    /**
     * Fixed entry names expected inside each extracted archive; saveTheme gets paths built from
     * them whether or not the archive contained them.
     */
    private final String topName = "top.png";
    private final String bottomName = "bottom.png";
    private final String thumbName = "thumb.png";
    private final String animatorName = "animator.svga";

    private static class SingletonHolder {
        private static final AnimationCache instance = new AnimationCache();
    }

    private AnimationCache() {
    }

    public static AnimationCache getInstance() {
        return SingletonHolder.instance;
    }

    private String getRootDir() {
        return CacheManager.getInstance().getRedPacketDir();
    }

    /**
     * The root path is concatenated directly, so it must end with a separator; a root of
     * /cache/rp/ and theme 7 gives /cache/rp/7/.
     */
    private String getDirectory(int themeId) {
        return getRootDir() + themeId + "/";
    }

    private String getTopPath(int themeId) {
        return getDirectory(themeId) + topName;
    }

    private String getBottomPath(int themeId) {
        return getDirectory(themeId) + bottomName;
    }

    private String getThumbPath(int themeId) {
        return getDirectory(themeId) + thumbName;
    }

    private String getAnimatorPath(int themeId) {
        return getDirectory(themeId) + animatorName;
    }

    public void download(ChatSummary cc) {
        // The summary's sender value is used as the download URL and its priority as the theme id.
        String url = cc.getSender();
        DownloadManager.getInstance().createTaskLoaderDefaults(url, null, null, cc.getPriority(), new ImageDownloader.DownloadListener() {
            @Override
            public void onProgress(String url, Object data, Object params, int index, long downloadSize, long totalSize) {

            }

            @Override
            public Object postExecute(String url, boolean success, String filePath, int index, byte[] imageData, Object data) {
                return null;
            }

            @Override
            public void onFinish(String url, boolean success, Object data, Object params, int index, String filePath, byte[] imageData, Object adjust, Exception exception, boolean isDuplicate) {
                Logger.log2("onFinish is " + Thread.currentThread().toString() + " thread");
                // Failed downloads and missing files return early, so saveTheme is never called
                // for them.
                if (!success) {
                    return;
                }
                final File file = new File(filePath);
                if(!file.exists()){
                    return;
                }
                // the task index carries the theme id
                ChatCacheManager.getInstance().postImmediately(()-> {
                    try {
                        String dir = getDirectory(index);
                        File directory = new File(dir);
                        // Clearing the folder first stops files from an older archive of the same
                        // theme mixing with the new ones.
                        if(directory.exists()){
                            FileHelper.deleteRecursively(directory);
                        }
                        directory.mkdirs();
                        ZipUtils.extractArchive(file, dir);
                        // Reached only after extraction succeeds; an IOException skips it and just
                        // prints the stack trace.
                        ThemeManager.getInstance().saveTheme(index, System.currentTimeMillis(), getTopPath(index), getBottomPath(index), getThumbPath(index), getAnimatorPath(index));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });
            }
        }, true, false);
    }

    public void downloadPending() {
        List<ChatSummary> list = ThemeManager.getInstance().getThemes();
        downloadAll(list);
    }

    public void downloadAll(List<ChatSummary> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ChatSummary cc = list.get(i);
            // Already-saved themes are skipped, so repeated calls fetch only missing ones; a null
            // or empty list does nothing.
            if (ThemeManager.getInstance().hasTheme(cc.getPriority())) {
                continue;
            }
            download(cc);
        }
    }

    public void clearAll() {
        String rootDir = getRootDir();
        // Removes every theme folder at once without calling ThemeManager, so saved theme records
        // are left as they were.
        CacheUtils.FileCopier.deleteRecursively(new File(rootDir));
    }

    public void clearByIds(Set<Integer> ids) {
        if(ids == null || ids.isEmpty()){
            return;
        }
        for (Integer v: ids) {
            String dir = getDirectory(v.intValue());
            CacheUtils.FileCopier.deleteRecursively(new File(dir));
        }
    }
}
