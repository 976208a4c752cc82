package com.dorlavo.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ImageCachePrefs {
    /**
     * Deletes the stored entry for one message from the "image" preferences file. apply() writes
     * asynchronously.
     */
    public static void removeImagePreference(Context context, String messageId) {
        SharedPreferences userPrefs = context.getSharedPreferences("image", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPrefs.edit();
        editor.remove(messageId);
        editor.apply();
    }
}
