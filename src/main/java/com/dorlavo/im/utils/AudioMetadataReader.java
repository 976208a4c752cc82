/*
 * Reads the title, artist and duration of a local audio file through MediaMetadataRetriever and
 * packs them into an AttachmentInfo. Each text field is re-encoded with a charset chosen by
 * detectCharset and then decoded as GBK. readAudioInfo returns absent on any failure or for clips
 * shorter than one second, and it releases the retriever in every case.
 */
package com.dorlavo.im.utils;

import android.media.MediaMetadataRetriever;

import com.google.common.base.Optional;
import com.lanvevo.android.cache.ContextUtils;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.AttachmentInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public final class AudioMetadataReader {
    /**
     * Returns the first listed charset whose encode-then-decode round trip reproduces str
     * unchanged, or UTF-8 if none does. For example, a plain ASCII string survives GB2312, the
     * first entry, so GB2312 is returned.
     */
    public static String detectCharset(String str) {

        String encodes[] = {"GB2312", "ISO-8859-1", "UTF-8", "GBK", "BIG5"};

        for (String charset : encodes) {
            try {
                if (str.equals(new String(str.getBytes(charset), charset))) {
                    return charset;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "UTF-8";
    }

    public static Optional<AttachmentInfo> readAudioInfo(File file) {

        MediaMetadataRetriever mmRetriever = new MediaMetadataRetriever();
        Optional<AttachmentInfo> audioInfo = Optional.absent();
        try {
            mmRetriever.setDataSource(file.getAbsolutePath());

            String title = mmRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            // A missing title falls back to the file name, which then goes through the same
            // charset conversion.
            if (StringUtils.isEmpty((CharSequence) title)) {
                title = file.getName();
            }
            String encode = detectCharset(title);
            title = new String(title.getBytes(encode), Charset.forName("GBK"));

            String artist = mmRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            if (StringUtils.isEmpty((CharSequence) artist)) {
                // A missing artist is replaced by the localized unknown-artist string before
                // conversion.
                artist = ContextUtils.getSharedContext().getString(R.string.unknown_artist);
            }
            encode = detectCharset(artist);
            artist = new String(artist.getBytes(encode), Charset.forName("GBK"));


            // parseInt throws on a missing or non-numeric duration, and the catch below turns that
            // into absent.
            int duration = Integer.parseInt(mmRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // Integer division truncates: 999 ms gives 0 and the file is rejected, while 1500 ms
            // gives 1 second.
            int secondDuration = duration / 1000;

            if (secondDuration > 0) {
                audioInfo = Optional.of(new AttachmentInfo(title, artist, secondDuration));
            }
        } catch (Exception e) {
            audioInfo = Optional.absent();
            Logger.logError(e);
        } finally {
            try {
                // A failed release is only logged, so it never replaces the result already
                // computed.
                mmRetriever.release();
            } catch (Exception e) {
                Logger.logError(e);
            }
        }

        return audioInfo;
    }
}
