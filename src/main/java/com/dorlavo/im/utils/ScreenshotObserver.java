/*
 * Detects screenshots by reacting to content changes. On each change it reads the newest image row
 * from MediaStore and fires OnScreenshotListener on the UI thread when that row looks like a
 * screenshot. A row counts when three things hold: its path, display name, bucket or title
 * contains one of two keywords; its size is unknown or matches the screen in either orientation;
 * and it was taken less than five seconds ago. lastDateAdded keeps the last row's DATE_TAKEN so
 * the same image is not reported twice. Errors are swallowed and produce no callback.
 */
package com.dorlavo.im.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;

import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.mainview.ShanliaoApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class ScreenshotObserver extends ContentObserver {
    private long lastDateAdded;
    private String[] projection = null;
    /**
     * Invoked on the UI thread through ThreadUtils.
     */
    private final ScreenshotObserver.OnScreenshotListener listener;

    public ScreenshotObserver(ScreenshotObserver.OnScreenshotListener listener) {
        // No Handler is given, so onChange is not posted to any particular thread; the listener
        // call is moved to the UI thread below.
        super(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // WIDTH and HEIGHT are added only from API 16, and checkNewScreenshot reads indices 5
            // and 6 under the same version test.
            this.projection = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT};
        } else {
            this.projection = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.TITLE};
        }

        this.listener = listener;
    }

    /**
     * Returns (0, 0) if every lookup fails, in which case only images of unknown size pass the
     * size test.
     */
    private static Point getScreenSize() {
        Point screenSize = new Point();

        try {
            WindowManager windowManager = (WindowManager) ShanliaoApplication.getSharedContext().getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.getDefaultDisplay().getRealSize(screenSize);
            } else {
                try {
                    // Before API 17, getRawWidth and getRawHeight are tried by reflection, falling
                    // back to getWidth and getHeight.
                    Method realSizeMethod = Display.class.getMethod("getRawWidth");
                    Method realHeightMethod = Display.class.getMethod("getRawHeight");
                    screenSize.set(((Integer) realSizeMethod.invoke(windowManager.getDefaultDisplay())).intValue(), ((Integer) realHeightMethod.invoke(windowManager.getDefaultDisplay())).intValue());
                } catch (Exception e) {
                    screenSize.set(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());
                }
            }
        } catch (Exception e) {
        }

        return screenSize;
    }

    @Override
    public void onChange(boolean selfChange, final Uri uri) {
        super.onChange(selfChange);
        if (uri.getPath().contains(uri.getPath())) {
            this.checkNewScreenshot(uri);
        }

    }

    private void checkNewScreenshot(final Uri uri) {
        try {
            Point screenSize = getScreenSize();
            // The sort string also carries "LIMIT 1", so at most the newest image by date_added is
            // returned.
            Cursor cursor = ShanliaoApplication.getSharedContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, (String) null, (String[]) null, "date_added DESC LIMIT 1");
            ArrayList<Long> screenshots = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String screenshot = cursor.getString(0);
                    // Display name, bucket name and title are searched for screenshot keywords
                    // along with the path.
                    String displayName = cursor.getString(1);
                    String bucketName = cursor.getString(2);
                    // Index 3 is DATE_TAKEN. The same value as the last check means this image was
                    // already handled, and the cursor is closed before returning.
                    if (this.lastDateAdded == cursor.getLong(3)) {
                        cursor.close();
                        return;
                    }

                    this.lastDateAdded = cursor.getLong(3);
                    String title = cursor.getString(4);
                    int x = 0;
                    int y = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        x = cursor.getInt(5);
                        y = cursor.getInt(6);
                    }

                    // Fields are lowercased before matching, and null fields are skipped.
                    if (screenshot != null && screenshot.toLowerCase().contains("screenshot") || displayName != null && displayName.toLowerCase().contains("screenshot") || bucketName != null && bucketName.toLowerCase().contains("screenshot") || title != null && title.toLowerCase().contains("screenshot") || screenshot != null && screenshot.toLowerCase().contains("截屏") || displayName != null && displayName.toLowerCase().contains("截屏") || bucketName != null && bucketName.toLowerCase().contains("截屏") || title != null && title.toLowerCase().contains("截屏")) {
                        try {
                            // Missing or zero dimensions are read from the file header only;
                            // inJustDecodeBounds loads no pixels.
                            if (x == 0 || y == 0) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(screenshot, options);
                                x = options.outWidth;
                                y = options.outHeight;
                            }

                            // Example: on a 1080x2340 screen, an image of 2340x1080 matches
                            // through the swapped test. It must also have been taken less than
                            // 5000 ms before now.
                            if ((x <= 0 || y <= 0 || x == screenSize.x && y == screenSize.y || y == screenSize.x && x == screenSize.y) && System.currentTimeMillis() - this.lastDateAdded < 5000L) {
                                screenshots.add(this.lastDateAdded);
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                cursor.close();
            }

            if (!screenshots.isEmpty()) {
                // The listener receives the changed URI passed to onChange, not the image row's
                // path.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScreenshotTaken(uri);
                    }
                });
            }
        } catch (Exception e) {
        }

    }

    public interface OnScreenshotListener {
        void onScreenshotTaken(Uri uri);
    }
}
