package com.dorlavo.im.chat.takemedia.util;

import android.graphics.Bitmap;

import com.dorlavo.im.mainview.ShanliaoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where the camera screen keeps what it captures: videos in the app's "video" folder, photos as
 * JPEG files in a folder of the caller's choice, both under the app's external files.
 */
public final class MediaPathHelper {

    private MediaPathHelper() {
    }

    public static String getSaveVideoPath() {
        File dir = getDir("video");
        return dir.getAbsolutePath();
    }

    /**
     * Saves the bitmap as "picture_&lt;time&gt;.jpg" in the named folder and returns its path, or an
     * empty string when it cannot be written.
     */
    public static String saveBitmap(String dirName, Bitmap bitmap) {
        File file = new File(getDir(dirName), "picture_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // Already written or failed above.
                }
            }
        }
    }

    private static File getDir(String name) {
        File base = ShanliaoApplication.getSharedContext().getExternalFilesDir(null);
        if (base == null) {
            base = ShanliaoApplication.getSharedContext().getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
