package com.dorlavo.im.player.media;

import android.view.View;

import com.dorlavo.im.chat.ChatMessage;

import java.lang.ref.WeakReference;

/**
 * What the video player is to play, handed over through static fields before it starts: the
 * path, whether it is a local file, and the chat message with its views for the download.
 */
public final class PlayParams {

    private static String path;
    private static boolean local;
    private static WeakReference<View> anchorView = new WeakReference<>(null);
    private static WeakReference<View> loadingView = new WeakReference<>(null);
    private static ChatMessage chatMessage;

    private PlayParams() {
    }

    public static String getPath() {
        return path;
    }

    public static void setPath(String path) {
        PlayParams.path = path;
    }

    public static boolean isLocal() {
        return local;
    }

    public static void setLocal(boolean local) {
        PlayParams.local = local;
    }

    public static View getAnchorView() {
        return anchorView.get();
    }

    public static void setAnchorView(View view) {
        anchorView = new WeakReference<>(view);
    }

    public static View getLoadingView() {
        return loadingView.get();
    }

    public static void setLoadingView(View view) {
        loadingView = new WeakReference<>(view);
    }

    public static ChatMessage getChatMessage() {
        return chatMessage;
    }

    public static void setChatMessage(ChatMessage message) {
        chatMessage = message;
    }
}
