/*
 * Copies an image, GIF or video into the directory from FileUtils.getCachePath(), adding a file
 * extension when needed. It then shows a toast with that directory and asks MediaScannerConnection
 * to index the copy. Images and GIFs are copied straight from disk when a local file exists.
 * Otherwise they are fetched through GlideImageLoader as a File and copied in the asynchronous
 * onResourceReady callback. Videos use either the local file or the path DownloadManager assigns
 * to the string, and are never fetched here. A null mediaFile does nothing in every method.
 */
package com.dorlavo.im.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanvevo.android.cache.CacheUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.redpacketui.utils.UiUtils;
import com.dorlavo.im.utils.Glide.GlideImageLoader;

import java.io.File;

public class MediaSaver {
    public static void saveImage(final Context context, final String mediaFile) {
        if (mediaFile != null) {
            String realFile;
            String imageFilePath;
            // A file URL is turned into a local path before the existence check. The copy also
            // uses that local path.
            if (SystemUtils.isFileUrl(mediaFile)) {
                realFile = SystemUtils.toLocalPath(mediaFile);
            } else {
                realFile = mediaFile;
            }

            // The local branch needs an existing file that is not an http URL. Anything else is
            // handed to Glide by its original string, provided external storage reports "mounted".
            if (FileUtils.isFileExistsChecked(realFile) && !SystemUtils.isHttpUrl(realFile)) {
                File kkkFile = new File(realFile);
                // Only a name with no dot gets ".jpg": "a1b2" becomes "a1b2.jpg", while "pic.png"
                // is kept as is.
                if (!kkkFile.getName().contains(".")) {
                    imageFilePath = kkkFile.getName() + ".jpg";
                } else {
                    imageFilePath = kkkFile.getName();
                }

                String newFilePath = FileUtils.getCachePath();
                String toFile = newFilePath + File.separatorChar + imageFilePath;
                CacheUtils.FileCopier.copy(realFile, toFile);
                String toastString = context.getString(R.string.toast_image_save_dir_format);
                // This toast uses the context from UiUtils rather than the one passed in, and the
                // format string receives the directory, not the file name.
                Toast.makeText(UiUtils.getContext(), String.format(toastString, newFilePath), Toast.LENGTH_LONG).show();
                // Scanning the copied path adds it to the media store so gallery apps can list it.
                MediaScannerConnection.scanFile(context, new String[]{toFile}, null, null);
            } else if ("mounted".equals(Environment.getExternalStorageState())) {
                // Only onResourceReady is overridden, so the copy, toast and scan happen only
                // after Glide delivers a file; saveImage returns before that.
                GlideImageLoader.create(context).loadTarget(mediaFile, new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        if (resource.exists()) {
                            String kkkFilePath = FileUtils.getCachePath();
                            String kkkFile;
                            // Unlike the local branch, this tests for ".jpg" itself, so a resource
                            // named "x.0" becomes "x.0.jpg".
                            if (!resource.getName().contains(".jpg")) {
                                kkkFile = resource.getName() + ".jpg";
                            } else {
                                kkkFile = resource.getName();
                            }

                            String cacheFilePath = kkkFilePath + File.separatorChar + kkkFile;
                            CacheUtils.FileCopier.copy(resource.getPath(), cacheFilePath);
                            String toastString = context.getString(R.string.toast_image_save_dir_format);
                            Toast.makeText(UiUtils.getContext(), String.format(toastString, kkkFilePath), Toast.LENGTH_LONG).show();
                            MediaScannerConnection.scanFile(context, new String[]{cacheFilePath}, null, null);
                        }

                    }
                });
            } else {
                // Reached when no local file applies and external storage is not mounted.
                ToastUtil.showToastResource(context, R.string.toast_sdcard_error);
            }
        }

    }

    public static void saveGif(final Context context, String mediaFile) {
        if (mediaFile != null) {
            String realFile;
            String imageFilePath;
            if (SystemUtils.isFileUrl(mediaFile)) {
                realFile = SystemUtils.toLocalPath(mediaFile);
            } else {
                realFile = mediaFile;
            }

            if (FileUtils.isFileExistsChecked(realFile) && !SystemUtils.isHttpUrl(realFile)) {
                File kkkFile = new File(realFile);
                if (!kkkFile.getName().contains(".")) {
                    imageFilePath = kkkFile.getName() + ".gif";
                } else {
                    imageFilePath = kkkFile.getName();
                }

                // Copies and returns early. Only if the file is gone by this point does the method
                // go on to load the path with a file scheme through Glide.
                if (kkkFile.exists()) {
                    String newFilePath = FileUtils.getCachePath();
                    String toFile = newFilePath + File.separatorChar + imageFilePath;
                    CacheUtils.FileCopier.copy(realFile, toFile);
                    String toastString = context.getString(R.string.toast_image_save_dir_format);
                    ToastUtil.showToast(context, String.format(toastString, newFilePath));
                    MediaScannerConnection.scanFile(context, new String[]{toFile}, null, null);
                    // The return keeps the Glide path below from saving the same GIF a second
                    // time.
                    return;
                }

                mediaFile = SystemUtils.addFileScheme(mediaFile);
            }

            // Every path that did not return above reaches this check, including http URLs and
            // missing files.
            if ("mounted".equals(Environment.getExternalStorageState())) {
                GlideImageLoader.create(context).loadTarget(mediaFile, new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        if (resource.exists()) {
                            String kkkFilePath = FileUtils.getCachePath();
                            String kkkFile;
                            // "anim" becomes "anim.gif", and a name that already contains ".gif"
                            // anywhere is kept.
                            if (!resource.getName().contains(".gif")) {
                                kkkFile = resource.getName() + ".gif";
                            } else {
                                kkkFile = resource.getName();
                            }

                            String cacheFilePath = kkkFilePath + File.separatorChar + kkkFile;
                            CacheUtils.FileCopier.copy(resource.getPath(), cacheFilePath);
                            String toastString = context.getString(R.string.toast_image_save_dir_format);
                            ToastUtil.showToast(context, String.format(toastString, kkkFilePath));
                            MediaScannerConnection.scanFile(context, new String[]{cacheFilePath}, null, null);
                        }

                    }
                });
            } else {
                ToastUtil.showToastResource(context, R.string.toast_sdcard_error);
            }
        }

    }

    public static void saveVideo(Context context, String mediaFile) {
        if (mediaFile != null) {
            String filePath;
            if (SystemUtils.isFileUrl(mediaFile)) {
                filePath = SystemUtils.toLocalPath(mediaFile);
            } else {
                filePath = mediaFile;
            }

            File file;
            if (FileUtils.isFileExistsChecked(filePath)) {
                file = new File(filePath);
            } else {
                // When the given path is absent, the file is looked up at DownloadManager's path
                // for the original mediaFile string, which may not exist yet either.
                filePath = DownloadManager.getInstance().getFilePath(mediaFile);
                file = new File(filePath);
            }

            String videoFilePath;
            // "clip" becomes "clip.mp4".
            if (!file.getName().contains(".")) {
                videoFilePath = file.getName() + ".mp4";
            } else {
                videoFilePath = file.getName();
            }

            if (file.exists()) {
                String newFilePath = FileUtils.getCachePath();
                String toFile = newFilePath + File.separatorChar + videoFilePath;
                CacheUtils.FileCopier.copy(filePath, toFile);
                String toastString = context.getString(R.string.toast_video_save_dir_format);
                ToastUtil.showToast(context, String.format(toastString, newFilePath));
                MediaScannerConnection.scanFile(context, new String[]{toFile}, null, null);
            } else {
                // With no file on disk, nothing is copied and only the toast_downloading message
                // is shown.
                ToastUtil.showToastResource(context, R.string.toast_downloading);
            }
        }

    }
}
