package com.dorlavo.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ImageCachePrefs {
    /**
     * Deletes the entry stored under key from the "image" preferences file. apply() writes
     * asynchronously.
     */
    public static void removeImagePreference(Context context, String key) {
        SharedPreferences userPrefs = context.getSharedPreferences("image", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPrefs.edit();
        editor.remove(key);
        editor.apply();
    }
}
