/*
 * Provides static file helpers for a chat client: picking icons and message types from a file
 * extension, formatting and parsing byte sizes, checking and deleting local or cached files,
 * reading image formats from header bytes, opening a file in another app, turning content URIs
 * into paths, and saving chat files to the public Pictures or Downloads folders. Many helpers
 * first turn a remote or relative path into a local one with NetUtils.resolveUrl and
 * CacheManager.getCachePath, and only then touch disk. Save flows pick a folder with getSaveDirFor
 * and a free name with a unique-name helper. They then copy from a local file or from the
 * DownloadManager cache when one exists, and otherwise start a download. Public folder paths are
 * worked out on first use and kept in static fields. Default stickers are extracted on a
 * background task that unzips a bundled asset and then calls saveStickerRecords to move the
 * thumbnails into the cache.
 */
package com.dorlavo.im.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.google.common.base.Strings;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheDatabase;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.model.CacheModel;
import com.lanvevo.facade.FavoriteFacade;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.sticker.StickerInfo;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.mainview.ShanliaoApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FileUtils
{
    /**
     * Maps a lowercase file extension to a drawable id. It is filled once in the static block
     * below and only read afterwards. Lookups are case-sensitive, so "JPG" misses the "jpg" key.
     */
    private static Map<String, Integer> fileIconMap;

    /**
     * Both "jpg" and "jpeg" map to the same icon. getFileTypeByName also reads this table and uses
     * the mp3 icon id to pick the audio message type.
     */
    static
    {
        fileIconMap = new HashMap<>();
        fileIconMap.put("aac", R.drawable.chat_icon_file_aac_done);
        fileIconMap.put("ai", R.drawable.chat_icon_file_ai_done);
        fileIconMap.put("avi", R.drawable.chat_icon_file_avi_done);
        fileIconMap.put("doc", R.drawable.chat_icon_file_doc_done);
        fileIconMap.put("flac", R.drawable.chat_icon_file_flac_done);
        fileIconMap.put("gif", R.drawable.chat_icon_file_gif_done);
        fileIconMap.put("html", R.drawable.chat_icon_file_html_done);
        fileIconMap.put("jpg", R.drawable.chat_icon_file_jpg_done);
        fileIconMap.put("jpeg", R.drawable.chat_icon_file_jpg_done);
        fileIconMap.put("js", R.drawable.chat_icon_file_js_done);
        fileIconMap.put("mov", R.drawable.chat_icon_file_mov_done);
        fileIconMap.put("mp3", R.drawable.chat_icon_file_mp3_done);
        fileIconMap.put("mp4", R.drawable.chat_icon_file_mp4_done);
        fileIconMap.put("pdf", R.drawable.chat_icon_file_pdf_done);
        fileIconMap.put("png", R.drawable.chat_icon_file_png_done);
        fileIconMap.put("psd", R.drawable.chat_icon_file_psd_done);
        fileIconMap.put("tiff", R.drawable.chat_icon_file_tiff_done);
        fileIconMap.put("xcl", R.drawable.chat_icon_file_xcl_done);
        fileIconMap.put("zip", R.drawable.chat_icon_file_zip_done);

    }

    /**
     * Takes the text after the last dot as the extension and looks it up. For example,
     * "report.pdf" gives the pdf icon, while "photo.JPG" gives the generic icon because the lookup
     * keeps the original case. A null or empty name goes straight to the generic icon.
     */
    public static int getIconResByFileName(String name)
    {
        if (!Strings.isNullOrEmpty(name))
        {
            String extension = getFileExtension(name);
            return getIconResByExtension(extension);
        }
        else
        {
            return R.drawable.chat_icon_file_others_done;
        }
    }

    public static int getIconResByExtension(String extension)
    {
        // Checking containsKey first keeps the later get(...).intValue() from unboxing a null for
        // an unknown extension.
        if (!Strings.isNullOrEmpty(extension) && fileIconMap.containsKey(extension))
        {
            return fileIconMap.get(extension).intValue();
        }
        else
        {
            return R.drawable.chat_icon_file_others_done;
        }
    }

    /**
     * The name must be non-null, because getFileExtension splits it without checking.
     */
    public static MessageContent.ContentType getFileTypeByName(String name)
    {
        String extension = getFileExtension(name);
        if (!Strings.isNullOrEmpty(extension) && fileIconMap.containsKey(extension))
        {
            int resId = fileIconMap.get(extension).intValue();
            // Audio is recognised by comparing drawable ids, so only "mp3" becomes AUDIO_FILE.
            // Every other extension, known or not, becomes FILE.
            return resId == R.drawable.chat_icon_file_mp3_done ? MessageContent.ContentType.AUDIO_FILE : MessageContent.ContentType.FILE;
        }
        else
        {
            return MessageContent.ContentType.FILE;
        }
    }

    /**
     * Returns at once. The work runs later as a ChatCacheManager task, and failures there are
     * printed, never thrown to the caller.
     */
    public static void extractDefaultStickers(final List<StickerInfo> stickers) throws IOException
    {
        // The temporary zip sits directly under the cache root. It is deleted once its contents
        // have been unzipped.
        final String zipPath = CacheManager.getInstance().getRootDirPath() + "default_sticker.zip";

        ChatCacheManager.getInstance().runTask(new Cancelable()
        {
            @Override
            public void execute()
            {
                InputStream is = null;
                OutputStream os = null;
                try
                {
                    os = new FileOutputStream(zipPath);
                    is = ShanliaoApplication.getSharedContext().getAssets().open("default_sticker.zip");
                    // Copies the bundled asset to disk in 1 KB chunks. The loop stops when read
                    // returns 0 or -1.
                    byte buffer[] = new byte[1024];
                    int length = is.read(buffer);
                    while (length > 0)
                    {
                        os.write(buffer, 0, length);
                        length = is.read(buffer);
                    }
                    // The returned map is what saveStickerRecords looks up, using keys built as
                    // "dir/name" from each StickerInfo.
                    Map<String, String> mapPath = CacheUtils.FileCopier.unzip(zipPath, CacheManager.getInstance().getZipDir());

                    CacheUtils.FileCopier.deleteFile(zipPath);
                    // These steps run only after a successful unzip. Any exception before them
                    // skips the preference flag, so it stays unset.
                    FavoriteFacade.getInstance().deleteFavorite(24L);
                    FileUtils.saveStickerRecords(stickers, mapPath);
                    // Set last, so the flag is true only when every earlier step finished without
                    // an exception.
                    AppPreferences.setCustomBoolean("INTENT_KEY_DEFAULT_EMOTION_EXTRACT", true);
                }
                catch (Exception e)
                {
                    System.out.println("focus no exist zip in app");
                    e.printStackTrace();
                }
                finally
                {
                    try
                    {
                        // Both streams are closed whatever happened above. The output stream is
                        // flushed before it is closed.
                        if (is != null)
                            is.close();
                        if (os != null)
                        {
                            os.flush();
                            os.close();
                        }
                    }
                    catch (IOException closeException)
                    {
                        closeException.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * For each sticker, moves two extracted thumbnails (pack and sticker) from the paths in the
     * unzip map to their CacheManager cache paths, then marks each cache record permanent. If a
     * key is missing from the map, null source paths are handed to the copier.
     */
    public static void saveStickerRecords(List<StickerInfo> stickers, Map<String, String> paths)
    {
        for (StickerInfo s : stickers)
        {
            // Lookup keys join dir and name with "/". The destination name is the local prefix
            // plus the file name, so the same file gets a different path in the cache.
            String packThumbkey = s.getPackThumbDir() + "/" + s.getPackThumbName();
            String packThumbpath = s.getLocalPathPrefix() + s.getPackThumbName();
            String stickerThumbKey = s.getStickerThumbDir() + "/" + s.getStickerThumbName();
            String stickerThumbPath = s.getLocalPathPrefix() + s.getStickerThumbName();
            String srcPath1 = paths.get(packThumbkey);
            String srcPath2 = paths.get(stickerThumbKey);
            String destPath1 = CacheManager.getInstance().getCachePath(packThumbpath, false);
            String destPath2 = CacheManager.getInstance().getCachePath(stickerThumbPath, false);

            // Copy first, then delete the extracted source, which turns the copy into a move.
            CacheUtils.FileCopier.copyFile(srcPath1, destPath1);
            CacheUtils.FileCopier.copyFile(srcPath2, destPath2);
            CacheUtils.FileCopier.deleteFile(srcPath1);
            CacheUtils.FileCopier.deleteFile(srcPath2);

            // Reuses an existing cache record for the destination path when there is one.
            // Otherwise it creates a record stamped with the current time. Both branches set
            // permanent and save.
            CacheModel model = com.lanvevo.android.cache.CacheDatabase.getInstance().getByPath(destPath1);
            if (model == null)
            {
                model = new CacheModel();
                model.setPath(destPath1);
                model.setLastUpdateTime(System.currentTimeMillis());
                model.setPermanent(true);
                model.save();
            }
            else
            {
                model.setPermanent(true);
                model.save();
            }
            // Same create-or-update step for the sticker thumbnail.
            model = com.lanvevo.android.cache.CacheDatabase.getInstance().getByPath(destPath2);
            if (model == null)
            {
                model = new CacheModel();
                model.setPath(destPath2);
                model.setLastUpdateTime(System.currentTimeMillis());
                model.setPermanent(true);
                model.save();
            }
            else
            {
                model.setPermanent(true);
                model.save();
            }
        }
    }


    /**
     * Deletes the cached file for a path and every sibling whose name starts with that file's
     * name. If the cache file is "abc", then "abc", "abc.tmp" and "abcd" in the same folder are
     * all removed.
     */
    public static void deleteFilesByPrefix(String path)
    {
        if (!Strings.isNullOrEmpty(path))
        {
            String url = NetUtils.resolveUrl(path);
            path = CacheManager.getInstance().getCachePath(url, false);
            File file = new File(path);

            File parent = file.getParentFile();
            // Any failure is swallowed, including a null parent or a null listFiles result, so the
            // call simply does nothing.
            try
            {
                if (parent.isDirectory())
                {
                    File[] files = parent.listFiles();
                    for (File f : files)
                    {
                        if (f.getName().startsWith(file.getName()))
                            f.delete();
                    }
                }
            }
            catch (Exception e)
            {

            }
        }
    }

    /**
     * Picks the largest unit below 1024 and prints one decimal place. For example, 500 gives "500
     * B", 1536 gives "1.5 KB", and 5,242,880 gives "5.0 MB". Zero and -1 are both shown as "0 KB".
     */
    public static String formatFileSize(long fileSize)
    {
        if ((fileSize == 0) || (fileSize == -1))
        {
            return "0 KB";
        }
        else if (fileSize < 1024)
        {
            return String.format("%d B", fileSize);
        }
        else if (fileSize < 1024 * 1024)
        {
            return String.format("%.1f KB", (float) fileSize / 1024);
        }
        else if (fileSize < 1024 * 1024 * 1024)
        {
            return String.format("%.1f MB", (float) fileSize / 1024 / 1024);
        }
        else
        {
            return String.format("%.1f GB", (float) fileSize / 1024 / 1024 / 1024);
        }
    }

    /**
     * Never uses B or KB. 512 bytes prints as "0.0 MB", and sizes of 1 GiB and up switch to GB.
     */
    public static String formatFileSizeMb(long fileSize)
    {
        if ((fileSize == 0) || (fileSize == -1))
        {
            return "0 MB";
        }
        else if (fileSize < 1024 * 1024 * 1024)
        {
            return String.format("%.1f MB", (float) fileSize / 1024 / 1024);
        }
        else
        {
            return String.format("%.1f GB", (float) fileSize / 1024 / 1024 / 1024);
        }
    }

    /**
     * Reads sizes written with a trailing slash. "1.5MB/" drops three characters to "1.5", which
     * gives 1.5 × 1,048,576 = 1,572,864. A string with no unit prefix, such as "512B/", drops two
     * characters and gives 512. Only NumberFormatException is caught, so a malformed number
     * returns 0.
     */
    public static long parseFileSize(String fileSizeStr)
    {
        long fileSize = 0;
        try
        {
            if (fileSizeStr.endsWith("GB/"))
                fileSize = (long) (Float.parseFloat(fileSizeStr.substring(0, fileSizeStr.length() - 3)) * 1024 * 1024 * 1024);
            else if (fileSizeStr.endsWith("MB/"))
                fileSize = (long) (Float.parseFloat(fileSizeStr.substring(0, fileSizeStr.length() - 3)) * 1024 * 1024);
            else if (fileSizeStr.endsWith("KB/"))
                fileSize = (long) (Float.parseFloat(fileSizeStr.substring(0, fileSizeStr.length() - 3)) * 1024);
            else
                fileSize = (long) Float.parseFloat(fileSizeStr.substring(0, fileSizeStr.length() - 2));
        }
        catch (NumberFormatException e)
        {

        }
        return fileSize;
    }

    /**
     * Splits on literal dots and returns the last piece. "a.tar.gz" gives "gz", "noext" gives "",
     * and ".hidden" gives "hidden". "name." gives "", because split drops trailing empty strings.
     * The name must not be null.
     */
    public static String getFileExtension(String filename)
    {
        String[] arr = filename.split("\\.");
        if (arr.length > 1)
            return arr[arr.length - 1];
        else
            return "";
    }

    /**
     * An empty string means "not computed yet". getCachePath fills it on first call from
     * getPicturesDir.
     */
    private static String cachePathCache = "";

    public static String getCachePath()
    {
        if (Strings.isNullOrEmpty(cachePathCache))
            cachePathCache = getPicturesDir().getAbsolutePath();
        return cachePathCache;
    }

    private static File picturesDirCache = null;

    /**
     * Builds a "chatapp" subfolder under the public Pictures folder. It is computed once and
     * returned as the same File object afterwards.
     */
    public static File getPicturesDir()
    {
        if (picturesDirCache == null)
        {
            String tempDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .getAbsolutePath();
            tempDir += File.separatorChar + "chatapp";
            // ensureParentDir creates the parent of the path given, here the Pictures folder
            // itself.
            FileUtils.ensureParentDir(tempDir);
            picturesDirCache = new File(tempDir);
        }
        return picturesDirCache;
    }

    private static String downloadPathCache = "";

    public static String getDownloadPath()
    {
        if (Strings.isNullOrEmpty(downloadPathCache))
            downloadPathCache = getDownloadDir().getAbsolutePath();
        return downloadPathCache;
    }

    private static File downloadDirCache = null;

    /**
     * Caches the public Downloads folder on first use. getDownloadPath wraps it and caches its
     * absolute path as a string.
     */
    public static File getDownloadDir()
    {
        if (downloadDirCache == null)
            downloadDirCache = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return downloadDirCache;
    }

    /**
     * Creates only the missing parent folders of the given file path, never the last part of the
     * path. A null path, or a path with no parent, does nothing.
     */
    public static void ensureParentDir(String cachefile)
    {
        if (cachefile != null)
        {
            File target = new File(cachefile);
            File parent = target.getParentFile();
            if (parent != null && !parent.exists())
                parent.mkdirs();
        }
    }

    public static boolean exists(String path)
    {
        return isFileExistsChecked(path);
    }

    /**
     * Empty or null paths are rejected here, so fileExists only ever sees a non-empty path.
     */
    public static boolean isFileExistsChecked(String path)
    {
        if (StringUtils.isEmpty((CharSequence) path))
            return false;
        else
            return FileUtils.fileExists(path);
    }

    /**
     * Any exception from the File check counts as "does not exist".
     */
    public static boolean fileExists(String path)
    {
        boolean result = false;
        try
        {
            File file = new File(path);
            result = file.exists();
        }
        catch (Exception e)
        {
        }

        return result;
    }

    /**
     * Succeeds when the path exists as given. Otherwise it retries with the path
     * CacheManager.getCachePath returns when called with true. isFileAvailable below does the same
     * with false.
     */
    public static boolean isFileAvailableInCache(String path)
    {
        boolean result;
        if (StringUtils.isEmpty((CharSequence) path))
            result = false;
        else
        {
            result = true;
            if (!isFileExistsChecked(path))
            {
                path = CacheManager.getInstance().getCachePath(path, true);
                result = isFileExistsChecked(path);
            }
        }

        return result;
    }

    public static boolean isFileAvailable(String path)
    {
        boolean result;
        if (!StringUtils.isEmpty((CharSequence) path))
        {
            result = isFileExistsChecked(path);
            if (result == false)
            {
                path = CacheManager.getInstance().getCachePath(path, false);
                result = isFileExistsChecked(path);
            }
        }
        else
            result = false;
        return result;
    }

    /**
     * Paths containing "storage/" are taken as local files and deleted as they are. Any other path
     * is resolved to its cache path, and a sibling with ".tmp" added is deleted too.
     */
    public static boolean deleteFileWithTemp(String path)
    {
        boolean result = false;
        if (!Strings.isNullOrEmpty(path))
        {
            String tempFile = null;
            if (!path.contains("storage/"))
            {
                path = NetUtils.resolveUrl(path);
                path = CacheManager.getInstance().getCachePath(path, true);
                tempFile = path.concat(".tmp");
            }

            result = deleteSingleFile(path);
            if (!Strings.isNullOrEmpty(tempFile))
                result = result & deleteSingleFile(tempFile);
        }

        return result;
    }

    private static boolean deleteSingleFile(String filePath)
    {
        boolean result = false;
        if (!Strings.isNullOrEmpty(filePath))
        {
            try
            {
                File file = new File(filePath);
                // A file that is already absent counts as deleted, so deleting twice still returns
                // true.
                if (!file.exists() || file.delete())
                    result = true;
            }
            catch (Exception e)
            {
                Logger.logError(e);
            }
        }

        return result;
    }

    /**
     * These extension checks ignore case and accept null, unlike the icon table lookup.
     */
    public static boolean isMp3File(String extension)
    {
        return StringUtils.equalsIgnoreCaseNullSafe(extension, "mp3");
    }

    public static boolean isImageFile(String extension)
    {
        return StringUtils.equalsIgnoreCaseNullSafe(extension, "jpg")
                || StringUtils.equalsIgnoreCaseNullSafe(extension, "jpeg")
                || StringUtils.equalsIgnoreCaseNullSafe(extension, "png");
    }

    public static boolean isVideoFile(String extension)
    {
        return StringUtils.equalsIgnoreCaseNullSafe(extension, "mp4");
    }

    /**
     * Uses the same "storage/" rule as deleteFileWithTemp to choose between the given path and its
     * cache path. It then sends a view intent for the file.
     */
    public static void openFile(Context context, String localPath)
    {
        boolean canOpen = false;
        if (!localPath.contains("storage/"))
        {
            localPath = NetUtils.resolveUrl(localPath);
            localPath = CacheManager.getInstance().getCachePath(localPath, true);
        }
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Marks the chat activity in the tracker before leaving the app for the viewer.
            CacheUtils.ActivityTracker.markActivity(context, PersonalChatActivity.class.getSimpleName(), PersonalChatActivity.class.getSimpleName(), true);

            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                uri = FileProvider.getUriForFile(context, "com.chatapp.im.provider", new File(localPath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            else
                uri = Uri.fromFile(new File(localPath));

            String type = null;
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String extension = getFileExtension(localPath);
            // Looks up the MIME type from the lowercased extension, so "Report.PDF" is looked up
            // as "pdf". An empty or unmapped extension falls back to text/plain and is launched
            // without a retry.
            if (!Strings.isNullOrEmpty(extension))
            {
                type = mime.getMimeTypeFromExtension(extension.toLowerCase());
                if (type != null)
                {
                    intent.setDataAndType(uri, type);
                    canOpen = true;
                }
                else
                    intent.setDataAndType(uri, "text/plain");
            }
            else
                intent.setDataAndType(uri, "text/plain");

            // A known type that no app can handle is retried once as text/plain. If that second
            // launch fails too, the outer catch shows the can't-open toast.
            if (canOpen)
            {
                try
                {
                    context.startActivity(intent);
                }
                catch (Exception ex)
                {
                    intent.setDataAndType(uri, "text/plain");
                    context.startActivity(intent);
                }
            }
            else
            {
                context.startActivity(intent);
            }
        }
        catch (Exception e)
        {
            ToastUtil.showToast(context, context.getResources().getString(R.string.can_not_open_file));
        }
    }

    // Identifies the image format from the file's leading magic bytes
    public static String getFileHeaderType(FileInputStream is)
    {
        // A single read may return fewer than 4 bytes. An IOException leaves the buffer as zeros,
        // and the code still goes on to classify it.
        byte[] b = new byte[4];

        try
        {
            is.read(b, 0, b.length);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Hex is upper-cased so it matches the upper-case signatures below. Matching uses
        // contains, not startsWith, across all 8 hex digits.
        String type = bytesToHex(b).toUpperCase();

        if (type.contains("FFD8FF"))
        {
            type = "jpg";
        }
        else if (type.contains("89504E47"))
        {
            type = "png";
        }
        else if (type.contains("47494638"))
        {
            type = "gif";
        }
        else if (type.contains("49492A00"))
        {
            type = "tif";
        }
        else if (type.contains("424D"))
        {
            type = "bmp";
        }

        // When no signature matches, the method returns the upper-case hex string itself, not a
        // format name.
        return type;
    }

    /**
     * Takes a ".gif" suffix (any case) as proof. Otherwise it locates the file and compares its
     * header type with "gif". A missing file gives false.
     */
    public static boolean isGifFile(String path)
    {
        boolean result = false;
        if (!Strings.isNullOrEmpty(path))
        {
            if (path.toLowerCase().endsWith(".gif"))
            {
                result = true;
            }
            else
            {
                //check header
                File file = com.dorlavo.im.utils.CacheManager.getInstance().getDiskCacheFile(path);
                // Looks in this package's CacheManager disk cache first. Only when it has nothing
                // does it treat the string as a plain file path.
                if (file == null)
                {
                    file = new File(path);
                    if (!file.exists())
                        file = null;
                }
                if (file != null)
                {
                    try
                    {
                        FileInputStream is = new FileInputStream(file);
                        // Both branches perform the same comparison. Objects.equals also handles a
                        // null header type.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                            result = Objects.equals(getFileHeaderType(is), "gif");
                        else
                            result = getFileHeaderType(is).equals("gif");
                        is.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Masks each byte to 0–255 and pads it to two lowercase hex digits, so {0x0A, (byte) 0xFF}
     * gives "0aff". A null or empty array returns null, not "".
     */
    public static String bytesToHex(byte[] src)
    {
        StringBuilder stringBuilder = new StringBuilder();
        if (src != null && src.length > 0)
        {
            for (int i = 0; i < src.length; i++)
            {
                int v = src[i] & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2)
                {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
            }
            return stringBuilder.toString();
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns "" for an empty path or a file that cannot be opened, or else whatever
     * getFileHeaderType gives.
     */
    public static String getFileHeaderTypeByPath(String path)
    {
        String type = "";
        if (!Strings.isNullOrEmpty(path))
        {
            try
            {
                FileInputStream is = new FileInputStream(path);
                type = getFileHeaderType(is);
                is.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return type;
    }

    /**
     * Drops any folder part and checks names in the folder getSaveDirFor picks for this extension.
     * If "photo.jpg" is taken, it tries "photo(1).jpg", then "photo(2).jpg", and so on. A name
     * with no dot becomes "notes(1)". After the first try, the extension passed in replaces the
     * name's own extension.
     */
    private static String getUniqueFileName(String extension, String oriName)
    {
        oriName = new File(oriName).getName();
        String dirPath = getSaveDirFor(extension);
        String saveName = oriName;
        String filePath = dirPath + File.separatorChar + saveName;
        File fileCheck = new File(filePath);

        int index = 1;

        while (fileCheck.exists())
        {
            if (oriName.contains("."))
            {
                int pointIndex = oriName.lastIndexOf(".");
                saveName = oriName.substring(0, pointIndex) + "(" + index + ")." + extension;
            }
            else
            {
                saveName = oriName + "(" + index + ")";
            }

            index++;
            filePath = getSaveDirFor(extension) + File.separatorChar + saveName;
            fileCheck = new File(filePath);
        }

        return saveName;
    }

    /**
     * A string that is neither a file URL nor an HTTP URL is first tried as a local path. If that
     * file exists, it is copied to the save folder, the user gets a toast, the media scanner is
     * told about the copy, and the method returns.
     */
    public static void saveFileToGallery(String fileUrl, String extension, String name)
    {
        if (!Strings.isNullOrEmpty(fileUrl))
        {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            {
                if (!SystemUtils.isFileUrl(fileUrl) && !SystemUtils.isHttpUrl(fileUrl))
                {
                    File myFile = new File(fileUrl);
                    String saveName = getUniqueFileName(extension, name);
                    if (myFile.exists())
                    {
                        String dirPath = getSaveDirFor(extension);
                        String filePath = dirPath + File.separatorChar + saveName;
                        CacheUtils.FileCopier.copyFile(fileUrl, filePath);

                        String toast = ShanliaoApplication.getSharedContext().getString(R.string.toast_file_save_dir_format);
                        ToastUtil.showToast(ShanliaoApplication.getSharedContext(),
                                String.format(toast, filePath));

                        MediaScannerConnection.scanFile(ShanliaoApplication.getSharedContext(),
                                new String[]{filePath}, null, null);

                        return;
                    }
                    else
                    {
                        // The local path is missing, so it gets a file scheme and goes through the
                        // DownloadManager path below like any URL.
                        fileUrl = SystemUtils.addFileScheme(fileUrl);
                    }
                }

                // Uses the DownloadManager cache copy when there is one. Otherwise it starts a
                // download whose listener only shows a toast when it finishes. The "downloading"
                // toast appears at once.
                String path = DownloadManager.getInstance().getFilePath(fileUrl);
                File fileCache = new File(path);
                // The free name is chosen before the cache check. It is only used when copying
                // from the cache; the download branch reports destinationAbsFileName instead.
                String saveName = getUniqueFileName(extension, name);
                if (fileCache.exists())
                {
                    String dirPath = getSaveDirFor(extension);
                    String filePath = dirPath + File.separatorChar + saveName;
                    CacheUtils.FileCopier.copyFile(path, filePath);

                    String toast = ShanliaoApplication.getSharedContext().getString(R.string.toast_file_save_dir_format);
                    ToastUtil.showToast(ShanliaoApplication.getSharedContext(),
                            String.format(toast, filePath));

                    MediaScannerConnection.scanFile(ShanliaoApplication.getSharedContext(),
                            new String[]{filePath}, null, null);
                }
                else
                {
                    DownloadManager.getInstance().createLoaderWithDefaults(fileUrl, null, null, 0, new ImageDownloader.DownloadListener()
                    {
                        @Override
                        public void onProgress(String url, Object file, Object progressObject, int pos, long fileSize, long downloadSize)
                        {

                        }

                        @Override
                        public void onFinish(String url, boolean succeed, Object file, Object progressObject, int pos, String destinationAbsFileName, byte[] data, Object postExecuteReturnValue, Exception exception, boolean fromNetwork)
                        {
                            if (succeed)
                            {
                                String toast = ShanliaoApplication.getSharedContext().getString(R.string.toast_file_save_dir_format);
                                ToastUtil.showToast(ShanliaoApplication.getSharedContext(),
                                        String.format(toast, destinationAbsFileName));
                            }
                            else
                            {
                                ToastUtil.showToast(ShanliaoApplication.getSharedContext(), ShanliaoApplication.getSharedContext().getString(R.string.toast_file_download_filed));
                            }
                        }

                        @Override
                        public Object postExecute(String url, boolean succeed, String destinationAbsFileName, int pos, byte[] data, Object progressObject)
                        {
                            return null;
                        }
                    }, true);
                    ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(), R.string.toast_downloading);
                }
            }
            else
            {
                // Saving needs external storage to be mounted. Otherwise only an error toast is
                // shown.
                ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(), R.string.toast_sdcard_error);
            }
        }
    }

    /**
     * Always returns a name ending in the given extension, checked against the Downloads folder.
     * "report.pdf" with "pdf" becomes "report.pdf", then "report(1).pdf" if that name is taken.
     * "report" with "pdf" becomes "report.pdf".
     */
    private static String getUniqueNameInDownload(String extension, String name)
    {
        name = new File(name).getName();
        if (name.endsWith("." + extension))
        {
            name = name.substring(0, name.lastIndexOf("." + extension));
        }
        String saveName = name + "." + extension;
        String dirPath = getDownloadPath();
        String filePath = dirPath + File.separatorChar + saveName;
        File fileCheck = new File(filePath);

        int index = 1;

        while (fileCheck.exists())
        {
            saveName = name + "(" + index + ")." + extension;
            index++;
            filePath = getDownloadPath() + File.separatorChar + saveName;
            fileCheck = new File(filePath);
        }

        return saveName;
    }

    /**
     * Saves a chat file under its name: the local copy when it is there, else the file at its url.
     */
    public static void saveFile(String fileUrl, String localPath, String name)
    {
        // The extension comes from the display name, so "clip.mp4" is saved to the Pictures
        // subfolder and "notes.txt" to Downloads.
        saveFileToGallery(exists(localPath) ? localPath : fileUrl, getFileExtension(name), name);
    }

    public static void saveAudioFile(String fileUrl, String localPath, String name)
    {
        saveFile(fileUrl, localPath, name);
    }

    /**
     * Works like the second half of saveFileToGallery, but always targets Downloads and skips the
     * mounted-storage check. It copies from the DownloadManager cache when it can, and otherwise
     * downloads with toast-only callbacks.
     */
    public static void downloadAndSaveFile(String fileUrl, String extension, String name)
    {
        String path = DownloadManager.getInstance().getFilePath(fileUrl);
        File fileCache = new File(path);
        String saveName = getUniqueNameInDownload(extension, name);
        if (fileCache.exists())
        {
            String dirPath = getDownloadPath();
            String filePath = dirPath + File.separatorChar + saveName;
            CacheUtils.FileCopier.copyFile(path, filePath);

            String toast = ShanliaoApplication.getSharedContext().getString(R.string.toast_file_save_dir_format);
            ToastUtil.showToast(ShanliaoApplication.getSharedContext(),
                    String.format(toast, filePath));

            MediaScannerConnection.scanFile(ShanliaoApplication.getSharedContext(),
                    new String[]{filePath}, null, null);
        }
        else
        {
            DownloadManager.getInstance().createLoaderWithDefaults(fileUrl, null, null, 0, new ImageDownloader.DownloadListener()
            {
                @Override
                public void onProgress(String url, Object file, Object progressObject, int pos, long fileSize, long downloadSize)
                {

                }

                @Override
                public void onFinish(String url, boolean succeed, Object file, Object progressObject, int pos, String destinationAbsFileName, byte[] data, Object postExecuteReturnValue, Exception exception, boolean fromNetwork)
                {
                    if (succeed)
                    {
                        String toast = ShanliaoApplication.getSharedContext().getString(R.string.toast_file_save_dir_format);
                        ToastUtil.showToast(ShanliaoApplication.getSharedContext(),
                                String.format(toast, destinationAbsFileName));
                    }
                    else
                    {
                        ToastUtil.showToast(ShanliaoApplication.getSharedContext(), ShanliaoApplication.getSharedContext().getString(R.string.toast_file_download_filed));
                    }
                }

                @Override
                public Object postExecute(String url, boolean succeed, String destinationAbsFileName, int pos, byte[] data, Object progressObject)
                {
                    return null;
                }
            }, true);
            ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(), R.string.toast_downloading);
        }
    }

    /**
     * Only mp4, jpg, jpeg and png, in any case, go to the Pictures subfolder. Everything else goes
     * to Downloads, gif included.
     */
    private static String getSaveDirFor(String extension)
    {
        String dirPath;
        if (FileUtils.isVideoFile(extension) || FileUtils.isImageFile(extension))
        {
            dirPath = FileUtils.getCachePath();
        }
        else
        {
            dirPath = FileUtils.getDownloadPath();
        }
        return dirPath;
    }

    /**
     * Returns null for any URI it cannot map, and for any exception along the way, which is
     * logged.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPathFromUri(Uri uri)
    {
        String result = null;
        try
        {
            final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
            if (isKitKat && DocumentsContract.isDocumentUri(ShanliaoApplication.getSharedContext(), uri))
            {
                // ExternalStorageProvider
                if (isExternalStorageUri(uri))
                {
                    // A document id such as "primary:DCIM/a.jpg" becomes the external storage root
                    // plus "/DCIM/a.jpg". Ids for other volumes are left unmapped and give null.
                    final String docId = DocumentsContract.getDocumentId(uri);
                    final String[] split = docId.split(":");
                    final String type = split[0];

                    if ("primary".equalsIgnoreCase(type))
                    {
                        result = Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                }
                else if (isDownloadsUri(uri))
                {
                    // The downloads document id is parsed as a number. A non-numeric id throws,
                    // and the outer catch turns that into null.
                    final String id = DocumentsContract.getDocumentId(uri);
                    final Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));

                    result = queryDataColumn(ShanliaoApplication.getSharedContext(), contentUri, null, null);
                }
                else if (isMediaUri(uri))
                {
                    // An id such as "image:42" picks the images table and queries _id = 42. The
                    // part before the colon chooses between images, video and audio.
                    final String docId = DocumentsContract.getDocumentId(uri);
                    final String[] split = docId.split(":");
                    final String type = split[0];

                    Uri contentUri = null;
                    switch (type)
                    {
                        case "image":
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            break;
                        case "video":
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            break;
                        case "audio":
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            break;
                    }

                    final String selection = "_id=?";
                    final String[] selectionArgs = new String[]{split[1]};

                    result = queryDataColumn(ShanliaoApplication.getSharedContext(), contentUri, selection, selectionArgs);
                }
            }
            else if ("content".equalsIgnoreCase(uri.getScheme()))
            {
                result = queryDataColumn(ShanliaoApplication.getSharedContext(), uri, null, null);
            }
            else if ("file".equalsIgnoreCase(uri.getScheme()))
            {
                result = uri.getPath();
            }
        }
        catch (Exception e)
        {
            Logger.logError(e);
        }

        return result;
    }

    /**
     * These checks compare the URI authority with the fixed authorities of the system document
     * providers.
     */
    public static boolean isExternalStorageUri(Uri uri)
    {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsUri(Uri uri)
    {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaUri(Uri uri)
    {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Asks only for the "_data" column and returns it from the first row. It returns null when
     * there is no cursor, no rows or an error. The finally block closes the cursor even after the
     * early return.
     */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs)
    {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try
        {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst())
            {
                final int columnIndex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(columnIndex);
            }
        }
        catch (Exception e)
        {
            Logger.log(e.getMessage());
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }

        return null;
    }

    /**
     * Returns the path as a File when it exists as given, otherwise CacheManager's cache file for
     * it. It returns null when isFileAvailable finds neither.
     */
    public static File getFileOrCache(String imageUrl)
    {
        if (isFileAvailable(imageUrl))
        {
            if (isFileExistsChecked(imageUrl))
                return new File(imageUrl);
            else
                return CacheManager.getInstance().getCacheFile(imageUrl);
        }
        else
            return null;
    }

    private static Context getAppContext()
    {
        return ShanliaoApplication.getSharedContext();
    }
}
