/*
 * Decides when queued outgoing chat messages are released for sending. Messages count as related
 * when getMessageFrom, getServerTime and getMsgTime all match, and an entry is identified by its
 * message key, compared case-insensitively. When a message is removed or reported again, its
 * related messages are walked in queue order. Each SENDING one is collected until the first
 * SENDING_ATTACHMENT, then dropped from the queue and passed to dispatchMessage. dispatchMessage
 * converts each message for its chat kind and posts a store call through ChatCacheManager.
 */
package com.dorlavo.im.chat.sending;

import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.content.FileContent;
import com.alsara.corefeatures.model.chat.content.GifContent;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.cells.CellReferences;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.MessageConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide singleton holding messages waiting for earlier related messages, plus a scratch
 * list of those ready to dispatch; public methods are synchronized on the
 * instance.
 */
public final class PendingMessageQueue {
    /**
     * Queued messages in insertion order. Only addMessage adds to this list, and it first removes
     * any entry with the same key, so each key appears at most once.
     */
    private final List<ChatMessage> messages = new ArrayList<ChatMessage>();
    /**
     * Scratch list filled by flushSending and removeAndFlush and emptied by flushPending. Because
     * every fill that leaves it non-empty is followed by a flush, it is empty between calls.
     */
    private final List<ChatMessage> sendingMessages = new ArrayList<ChatMessage>();

    public static HashMap<String, CellReferences> messageCells = new HashMap<String, CellReferences>();
    public static HashMap<String, Boolean> sendingFlags = new HashMap<String, Boolean>();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation ensures it is created only once.
     */
    private static class SingletonHolder {
        private static final PendingMessageQueue INSTANCE = new PendingMessageQueue();
    }

    public static PendingMessageQueue getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Matches queued messages whose getServerTime equals the given value and passes them all to
     * flushSending. That releases the SENDING ones ahead of the first SENDING_ATTACHMENT.
     */
    public synchronized void removeByConversationId(long conversationID) {
        List<ChatMessage> removeObjects = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage ccm = messages.get(i);
            if (ccm == null)
                continue;

            if (ccm.getServerTime() == conversationID) {
                removeObjects.add(ccm);
            }
        }

        if (!removeObjects.isEmpty()) {
            flushSending(removeObjects);
        }

    }

    //从messages列表里删除指定的消息,
    //同时如果sendingMessages列表里有需要发送的消息的,
    //就把messages里的对应的消息删除
    public synchronized void removeMessage(ChatMessage msg) {
       //首先找到所有与指定消息相关联的消息

        List<ChatMessage> relatedMessages = findRelatedMessages(msg);

        //如果指定的消息在messages列表里,就把它删除掉
        if(relatedMessages.contains(msg)){
            // Taking msg out of the related list first means only the other related messages are
            // considered for release.
            relatedMessages.remove(msg);
            messages.remove(msg);
        }
        //如果关联消息列表不为空
        if (!relatedMessages.isEmpty()) {
            // Only flushes when related messages remain; with none there is nothing to dispatch.
            flushSending(relatedMessages);
        }
    }

    /**
     * Example: related [A SENDING, B SENDING, C SENDING_ATTACHMENT, D SENDING] releases A and B
     * only, while C and D stay queued. Messages with any other status are skipped without stopping
     * the walk.
     */
    private void flushSending(List<ChatMessage> relatedMessages){
        //把所有关联的状态为SENDING的消息放到sendingMessages列表里
        for (int i = 0; i < relatedMessages.size(); i++) {
            ChatMessage ccm = relatedMessages.get(i);
            if (ccm.getExtInfo() == MessageStatus.SENDING) {
                sendingMessages.add(ccm);
            } else if (ccm.getExtInfo() == MessageStatus.SENDING_ATTACHMENT) {
                //如果这些关联消息里有一条的状态是SENDING_ATTACHMENT的,就退出
                break;
            }
        }

        //如果sendingMessages列表里最后还有待发送的消息
        if (sendingMessages.size() != 0) {
            //把所有关联消息从messages列表里删除掉
            for (ChatMessage msg: sendingMessages) {
                // Released messages leave the queue before dispatch, so later lookups do not find
                // them again.
                messages.remove(msg);
            }
            //把所有sendingMessages列表中的消息发送出去
            flushPending();
        }
    }

    //如果消息已经在待处理的列表里, 那么就发送与它关联的消息
    //否则如果是正在发送状态的消息,那么就直接发送
    public synchronized void addOrDispatch(ChatMessage msg) {

        //首先找到所有与指定消息相关联的消息
        List<ChatMessage> relatedMessages = findRelatedMessages(msg);

        //如果消息存在, 那么就直接发送消息
        if (relatedMessages.contains(msg)) {
            // Here relatedMessages includes msg itself, so msg is released too if it is SENDING
            // and no SENDING_ATTACHMENT comes before it.
            flushSending(relatedMessages);
        } else {
            // When msg is not queued, findRelatedMessages has already dropped any queued entry
            // with the same key. Only a SENDING message is then sent directly, and other statuses
            // are ignored.
            if (msg.getExtInfo() == MessageStatus.SENDING) {
                dispatchMessage(msg);    //发送消息
            }
        }
    }

    //找到所有与指定消息相关联的消息
    private List<ChatMessage> findRelatedMessages(ChatMessage msg){
        // Returns an empty list whenever msg is null or not queued.
        List<ChatMessage> list = new ArrayList<>();
        if (msg != null) {
            //如果消息列表里含有指定消息, 找到所有与该消息相关联的消息,放入列表
            //相关联的消息定义为: getMessageFrom, getServerTime 和 getMsgTime 都相同的消息
            if (messages.contains(msg)) {
                for (int i = 0; i < messages.size(); i++) {
                    ChatMessage ccm = messages.get(i);
                    if (ccm == null)
                        continue;

                    // The result includes msg itself, in queue order.
                    if (msg.getMessageFrom() == ccm.getMessageFrom() && ccm.getServerTime() == msg.getServerTime() && ccm.getMsgTime() == msg.getMsgTime()) {
                        list.add(ccm);
                    }
                }
            } else {
                //如果消息列表不包含指定消息, 如果消息列表里有一个消息的标识和指定消息的标识相同, 那么就从消息列表里移除该消息
                for (int i = 0; i < messages.size(); i++) {
                    ChatMessage ccm = messages.get(i);
                    if (ccm == null)
                        continue;

                    // Side effect: for a message that is not queued, the first queued entry with
                    // the same key is removed, and the method still returns an empty list.
                    if (StringUtils.equalsIgnoreCaseNullSafe(msg.getMsgKey(), ccm.getMsgKey())) {
                        messages.remove(ccm);
                        break;
                    }
                }
            }
        }
        return list;
    }

    /**
    加入消息队列, 先移除标识相同的旧消息
     */
    public synchronized void addMessage(ChatMessage message){
        if (message == null){
            return;
        }
        // Replaces any older entry with the same key, so the new object is kept at the end of the
        // queue. Breaking right after the remove ends the for-each before its iterator would fail
        // on the changed list.
        for (ChatMessage item:messages){
            if (StringUtils.equalsIgnoreCaseNullSafe(item.getMsgKey(), message.getMsgKey())) {
                messages.remove(item);
                break;
            }
        }
        messages.add(message);
    }

    /**
     * Works like removeMessage, but matches msg by equality or else by key. It looks for related
     * messages even when msg was not queued. Null input or an empty queue does nothing.
     */
    public synchronized void removeAndFlush(ChatMessage msg) {
        if (msg == null || messages.isEmpty())
            return;

        if (messages.contains(msg)) {
            messages.remove(msg);
        } else {
            for (ChatMessage obj : messages) {
                if (StringUtils.equalsIgnoreCaseNullSafe(obj.getMsgKey(), msg.getMsgKey())) {
                    messages.remove(obj);
                    break;
                }
            }
        }

        List<ChatMessage> removeObjects = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage ccm = messages.get(i);
            if (ccm == null)
                continue;

            // Uses the same relation test as findRelatedMessages, but runs after msg is gone, so
            // msg itself is never released here.
            if (msg.getMessageFrom() == ccm.getMessageFrom() && ccm.getServerTime() == msg.getServerTime() && ccm.getMsgTime() == msg.getMsgTime()) {
                removeObjects.add(ccm);
            }
        }

        // Same release rule as flushSending: SENDING messages in queue order, up to the first
        // SENDING_ATTACHMENT.
        if (!removeObjects.isEmpty()) {
            for (int i = 0; i < removeObjects.size(); i++) {
                ChatMessage ccm = removeObjects.get(i);
                if (ccm.getExtInfo() == MessageStatus.SENDING) {
                    sendingMessages.add(ccm);
                } else if (ccm.getExtInfo() == MessageStatus.SENDING_ATTACHMENT) {
                    break;
                }
            }

            if (sendingMessages.size() != 0) {
                for (ChatMessage m : sendingMessages) {
                    messages.remove(m);
                }
                flushPending();
            }
        }
    }


    /**
     * Only image, GIF, video and file contents are checked, each by its own URL. The result is
     * false when that URL is empty or when FileUtils.isFileExistsChecked returns true for it. It
     * is true for any other content and for a null message.
     */
    private boolean hasValidContent(com.alsara.corefeatures.model.chat.message2.ChatMessage chmg){
        boolean validToSend = true;
        //图片，动画表情，视频，文件
        if (chmg != null && chmg.getContent() != null){
            MessageContent content = chmg.getContent();
            if (content instanceof ImageContent && content.getContentType() == MessageContent.ContentType.IMAGE){
                String url = ((ImageContent) content).getImageUrl();
                if (StringUtils.isEmpty(url) || FileUtils.isFileExistsChecked(url)){
                    validToSend= false;
                }
            } else if (content instanceof GifContent && content.getContentType() == MessageContent.ContentType.GIF){
                String url = ((GifContent) content).getDisplayUrl();
                if (StringUtils.isEmpty(url) || FileUtils.isFileExistsChecked(url)){
                    validToSend= false;
                }
            } else if (content instanceof VideoContent && content.getContentType() == MessageContent.ContentType.VIDEO){
                String url = ((VideoContent) content).getVideoUrl();
                if (StringUtils.isEmpty(url) || FileUtils.isFileExistsChecked(url)){
                    validToSend= false;
                }
            } else if (content instanceof FileContent && content.getContentType() == MessageContent.ContentType.FILE){
                String url = ((FileContent) content).getUrl();
                if (StringUtils.isEmpty(url) || FileUtils.isFileExistsChecked(url)){
                    validToSend= false;
                }
            }
        }
        return validToSend;
    }

    //发送消息
    private void dispatchMessage(ChatMessage msg) {
        // Each branch converts msg for its chat kind and wraps the facade call in a Runnable
        // passed to ChatCacheManager.postImmediately. Messages with any other getMessageFrom
        // value, or whose content fails hasValidContent, are not sent.
        if (msg.getMessageFrom() == ChatItemType.MESSAGE_TO) { //私聊消息
            final PrivateChatMessage chatmessage = MessageConverter.toOutgoingChatMessage(msg);
            if (hasValidContent(chatmessage)) {//判断是否有内容
                // Hidden messages go out with sequence 0; the secret-chat branch does the same,
                // while the group branch does not.
                if (msg.isHidden()) {
                    chatmessage.setSeq(0);
                }
                ChatCacheManager.getInstance().postImmediately(new Runnable() {
                    @Override
                    public void run() {
                        ChatMessageFacade.getInstance().storeMessage(chatmessage);
                    }
                });
            }
        } else if (msg.getMessageFrom() == ChatItemType.MESSAGE_GROUP_TO) { //群聊消息
            final GroupChatSession groupChatSession = MessageConverter.toProtoMessage(msg);
            if (hasValidContent(groupChatSession)) {
                ChatCacheManager.getInstance().postImmediately(new Runnable() {
                    @Override
                    public void run() {
                        ChatFacade.getInstance().addChatItem(groupChatSession);
                    }
                });
            }
        } else if (msg.getMessageFrom() == ChatItemType.MESSAGE_SECURED_TO) {//密聊消息
            final SecretChatSession secretChatSession = MessageConverter.toOutgoingSecretMessage(msg);
            if (hasValidContent(secretChatSession)) {
                if (msg.isHidden()) {
                    secretChatSession.setSeq(0);
                }
                ChatCacheManager.getInstance().postImmediately(new Runnable() {
                    @Override
                    public void run() {
                        SecuredChatFacade.getInstance().saveGroupInfo(secretChatSession);
                    }
                });
            }
        }
    }

    /**
     * Sends the messages in the order they were collected, then empties the scratch list so the
     * next flush starts empty.
     */
    private void flushPending() {
        for (ChatMessage ccm : sendingMessages) {
            dispatchMessage(ccm);
        }

        sendingMessages.clear();
    }
}
