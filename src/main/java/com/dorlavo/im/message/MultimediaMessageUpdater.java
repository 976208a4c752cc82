/*
 * Patches stored media messages once new dimensions, lengths or durations are known, for a batch
 * of messages described by DownloadManager.MultimediaMessageInfo entries. Each public method posts
 * one Runnable to ChatCacheManager, and the lookups and writes all happen inside it. Private
 * messages are found by uuid through ChatMessageFacade, and group sessions by msgId and uuid
 * through ChatFacade. The matching content object is rebuilt with the new values, set back on the
 * item and saved through the same facade it came from.
 */
package com.dorlavo.im.message;

import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.alsara.corefeatures.model.base.text.RichText;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.content.AudioFileContent;
import com.alsara.corefeatures.model.chat.content.GifContent;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.http.DownloadManager;

import java.util.ArrayList;

public class MultimediaMessageUpdater {
    /**
     * The same length, duration, width and height are written to every message in the list. Only
     * this method tolerates a null list. Every message found must hold VideoContent, since both
     * rewrite helpers cast to it.
     */
    public static void updateMediaAttributes(final ArrayList<DownloadManager.MultimediaMessageInfo> messages, final int length, final long duration, final int width, final int height) {
        // The parameters are final so the anonymous Runnable can capture them.
        ChatCacheManager.getInstance().postImmediately(new Runnable() {
            @Override
            public void run() {
                if (messages != null) {
                    for (DownloadManager.MultimediaMessageInfo message : messages) {
                        // Chat types other than PRIVATE_CHAT and GROUP_CHAT have no case, so such
                        // entries are passed over without any lookup.
                        ChatType chatType = ChatType.from(message.getType());
                        switch (chatType) {
                            case PRIVATE_CHAT:
                                rewritePrivateMessageAttributes(findPrivateChat(message), length, duration, width, height);
                                break;
                            case GROUP_CHAT:
                                rewriteGroupMessageAttributes(findGroupChat(message), length, duration, width, height);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Unlike the private path, this always overwrites the values, even when dimensions are already
     * present. The caller passes the duration into the duration parameter.
     */
    private static void rewriteGroupMessageAttributes(GroupChatSession session, int length, long duration, int width, int height) {
        // A session the lookup did not find arrives here as null and is skipped without saving.
        if (session != null) {
            // The content is rebuilt rather than edited. The flag and viewed state are copied from
            // the old content alongside the fields listed below.
            final VideoContent videoContent = (VideoContent) session.getContent();
            // Length, duration (the duration parameter) and dimensions are replaced. The URL, thumbnail,
            // size, local path and caption carry over unchanged.
            session.setContent(new VideoContent(videoContent.isFlagged(), length, videoContent.getVideoUrl(), videoContent.getThumbnailUrl().orNull(), duration, videoContent.getSize().orNull(), videoContent.isViewed(), videoContent.getLocalPath().orNull(), new Size(width, height), videoContent.getCaption()));
            // The rebuilt session is handed back to ChatFacade.updateChatItem to be stored.
            getGroupManager().updateChatItem(session);
        }
    }

    private static void rewritePrivateMessageAttributes(PrivateChatMessage message, int length, long duration, int width, int height) {
        if (message != null) {
            final VideoContent videoContent = (VideoContent) message.getContent();
            // Messages whose dimensions are already known stay untouched
            if (!videoContent.getTransferState().isPresent()) {
                message.setContent(new VideoContent(videoContent.isFlagged(), length, videoContent.getVideoUrl(), videoContent.getThumbnailUrl().orNull(), duration, videoContent.getSize().orNull(), videoContent.isViewed(), videoContent.getLocalPath().orNull(), new Size(width, height), videoContent.getCaption()));
                // Private messages are saved through ChatMessageFacade, not ChatFacade.
                getChatManager().updateChatEntry(message);
            }
        }
    }

    /**
     * Private messages are keyed by uuid alone. An absent result becomes null, which every rewrite
     * helper skips.
     */
    private static PrivateChatMessage findPrivateChat(DownloadManager.MultimediaMessageInfo message) {
        return getChatManager().findByKey(message.getUuid()).orNull();
    }

    /**
     * Group sessions need both the msgId and the uuid of the info entry to be found.
     */
    private static GroupChatSession findGroupChat(DownloadManager.MultimediaMessageInfo message) {
        return getGroupManager().findChatByName(message.getMsgId(), message.getUuid()).orNull();
    }

    /**
     * Rewrites ImageContent messages through rewriteImageMessage and rewriteImageGroupMessage. The
     * list must not be null, since it is iterated without a check.
     */
    public static void updateImageSize(final ArrayList<DownloadManager.MultimediaMessageInfo> messages, final int width, final int height) {
        ChatCacheManager.getInstance().postImmediately(new Runnable() {
            @Override
            public void run() {
                // Each found message gets the same width and height. A found message whose content
                // is not ImageContent would fail the cast in the helper.
                for (DownloadManager.MultimediaMessageInfo message : messages) {
                    ChatType chatType = ChatType.from(message.getType());
                    switch (chatType) {
                        case PRIVATE_CHAT:
                            rewriteImageMessage(findPrivateChat(message), width, height);
                            break;
                        case GROUP_CHAT:
                            rewriteImageGroupMessage(findGroupChat(message), width, height);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Rewrites GifContent messages through rewriteGifMessage and rewriteGifGroupMessage. The
     * list must not be null.
     */
    public static void updateGifSize(final ArrayList<DownloadManager.MultimediaMessageInfo> messages, final int width, final int height) {
        ChatCacheManager.getInstance().postImmediately(new Runnable() {
            @Override
            public void run() {
                // Mirrors updateImageSize, but the helpers cast to GifContent, so each found
                // message must hold a GIF.
                for (DownloadManager.MultimediaMessageInfo message : messages) {
                    ChatType chatType = ChatType.from(message.getType());
                    switch (chatType) {
                        case PRIVATE_CHAT:
                            rewriteGifMessage(findPrivateChat(message), width, height);
                            break;
                        case GROUP_CHAT:
                            rewriteGifGroupMessage(findGroupChat(message), width, height);
                            break;
                    }
                }
            }
        });
    }

    private static void rewriteGifMessage(PrivateChatMessage message, int width, int height) {
        if (message != null) {
            // For example, a call with width 320 and height 240 saves the message with new
            // Size(320, 240), while every other field is copied from the old content.
            final GifContent gifContent = (GifContent) message.getContent();
            // The URLs, name, rich text and caption are kept; only the dimensions are replaced.
            message.setContent(new GifContent(gifContent.isFlagged(), gifContent.getGifUrl(), gifContent.getDisplayName().orNull(), gifContent.getUrl().orNull(), gifContent.getInfo().orNull(), new Size(width, height), gifContent.getCaption()));
            getChatManager().updateChatEntry(message);
        }
    }

    /**
     * Same rebuild as rewriteGifMessage, but the session is saved through ChatFacade.
     */
    private static void rewriteGifGroupMessage(GroupChatSession session, int width, int height) {
        if (session != null) {
            final GifContent gifContent = (GifContent) session.getContent();
            session.setContent(new GifContent(gifContent.isFlagged(), gifContent.getGifUrl(), gifContent.getDisplayName().orNull(), gifContent.getUrl().orNull(), gifContent.getInfo().orNull(), new Size(width, height), gifContent.getCaption()));
            getGroupManager().updateChatItem(session);
        }
    }

    private static void rewriteImageMessage(PrivateChatMessage message, int width, int height) {
        if (message != null) {
            final ImageContent imageContent = (ImageContent) message.getContent();
            // The original flag, file size and rich text survive the rewrite. Only the dimensions
            // change.
            message.setContent(new ImageContent(imageContent.isFlagged(), imageContent.getImageUrl(), imageContent.getDisplayName().orNull(), imageContent.isOriginal(), imageContent.getSize().orNull(), imageContent.getUrl().orNull(), imageContent.getInfo().orNull(), new Size(width, height), imageContent.getCaption()));
            getChatManager().updateChatEntry(message);
        }
    }

    /**
     * Group counterpart of rewriteImageMessage, with the same fields copied and only the
     * dimensions replaced.
     */
    private static void rewriteImageGroupMessage(GroupChatSession session, int width, int height) {
        if (session != null) {
            final ImageContent imageContent = (ImageContent) session.getContent();
            session.setContent(new ImageContent(imageContent.isFlagged(), imageContent.getImageUrl(), imageContent.getDisplayName().orNull(), imageContent.isOriginal(), imageContent.getSize().orNull(), imageContent.getUrl().orNull(), imageContent.getInfo().orNull(), new Size(width, height), imageContent.getCaption()));
            getGroupManager().updateChatItem(session);
        }
    }

    /**
     * Sets a new duration on audio file messages. The list must not be null.
     */
    public static void updateDuration(final ArrayList<DownloadManager.MultimediaMessageInfo> messages, final long duration) {
        ChatCacheManager.getInstance().postImmediately(new Runnable() {
            @Override
            public void run() {
                // Each found message must hold AudioFileContent, which both duration helpers cast
                // to.
                for (DownloadManager.MultimediaMessageInfo message : messages) {
                    ChatType chatType = ChatType.from(message.getType());
                    switch (chatType) {
                        case PRIVATE_CHAT:
                            rewritePrivateDuration(findPrivateChat(message), duration);
                            break;
                        case GROUP_CHAT:
                            rewriteGroupDuration(findGroupChat(message), duration);
                            break;
                    }
                }
            }
        });
    }

    private static void rewriteGroupDuration(GroupChatSession session, long duration) {
        if (session != null) {
            // Of the file contents only the audio file carries a duration: it is replaced in place.
            final AudioFileContent audioContent = (AudioFileContent) session.getContent();
            // The value returned by setPlaybackDuration is what gets set on the session, so the
            // result is stored whether or not the call alters audioContent itself. The long
            // duration is narrowed to int: 90000 stays 90000, but values beyond the int range do
            // not keep their value.
            session.setContent(audioContent.setPlaybackDuration((int) duration));
            getGroupManager().updateChatItem(session);
        }
    }

    private static void rewritePrivateDuration(PrivateChatMessage message, long duration) {
        if (message != null) {
            final AudioFileContent audioContent = (AudioFileContent) message.getContent();
            // Same narrowing and storing as the group path, saved through ChatMessageFacade.
            message.setContent(audioContent.setPlaybackDuration((int) duration));
            getChatManager().updateChatEntry(message);
        }
    }

    /**
     * Returns the ChatFacade singleton, which serves every group-session lookup and save in this
     * class.
     */
    private static ChatFacade getGroupManager() {
        return ChatFacade.getInstance();
    }

    /**
     * Returns the ChatMessageFacade singleton, which serves every private-message lookup and save
     * in this class.
     */
    private static ChatMessageFacade getChatManager() {
        return ChatMessageFacade.getInstance();
    }
}
