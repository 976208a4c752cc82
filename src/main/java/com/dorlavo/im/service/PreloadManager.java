package com.dorlavo.im.service;

import com.lanvevo.android.cache.DownloadTask;
import com.lanvevo.android.executor.LooperThread;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.session.SecretChatSession;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.SoundContent;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.Glide.GlideImageLoader;

public class PreloadManager {

    private LooperThread sendQueue = new LooperThread("preloadQueue");
    private static class InstanceHolder {
        public static PreloadManager INSTANCE = new PreloadManager();
    }

    public static PreloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void preloadFile(String resourceUrl, final int type, final long downloadLength) {
        if (StringUtils.isEmpty((CharSequence) resourceUrl)) {
            return;
        }
        final String url = resourceUrl;
        sendQueue.post(new Runnable() {
            @Override
            public void run() {
                DownloadManager.getInstance().createLoader(url, (Object) null, (Object) null, type, new ImageDownloader.DownloadListener() {
                    @Override
                    public Object postExecute(String url, boolean isSuccess, String filePath, int type, byte[] bytes, Object tag) {
                        return null;
                    }

                    @Override
                    public void onProgress(String url, Object tag, Object extra, int progress, long currentSize, long totalSize) {

                    }

                    @Override
                    public void onFinish(String url, boolean isSuccess, Object tag, Object extra, int progress, String filePath, byte[] bytes, Object postdata, Exception e, boolean isCanceled) {

                    }
                }, true, downloadLength);
            }
        });
    }

    public void preloadFile(String resourceUrl, final long downloadLength) {
        preloadFile(resourceUrl, 592, downloadLength);
    }

    public void preloadImage(final String link) {
        TaskDispatcher.runOrPost(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils.isWifi()) {
                    GlideImageLoader.create(ShanliaoApplication.getSharedContext()).preload(link);
                }
            }
        });
    }

    /**
     * Preloads the sound content of a message, using its session or group time as the download length argument.
     */
    public void preloadMessage(ChatMessage session) {
        if (session == null || session.getContent() == null) {
            return;
        }
        long sessionId = DownloadTask.unknownLength;
        if (session instanceof SecretChatSession) {
            SecretChatSession secretChatSession = (SecretChatSession) session;
            sessionId = secretChatSession.getSessionId();
        }
        long lastTime = sessionId;
        if (session instanceof GroupChatSession) {
            lastTime = ((GroupChatSession) session).getGroupChatId();
        }
        MessageContent messageContent = session.getContent();
        if (messageContent instanceof SoundContent) {
            preloadMedia((SoundContent) messageContent, lastTime);
        }
    }

    private void preloadMedia(SoundContent mediaContent, long sessionId) {
        preloadFile(NetUtils.resolveUrl(mediaContent.getPath(), mediaContent.getCaption()), sessionId);
    }

}
