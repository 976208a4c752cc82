/*
 * Carries what is being shared into the group-picking screens: a forwarded message (uuid plus user
 * and group ids), a contact card message, or game content. Each constructor sets one payload and
 * its matching type, leaving the other fields null or zero. GroupContactAdapter reads getType to
 * decide which payload goes into the intent.
 */
package com.dorlavo.im.chat;

import android.net.Uri;


public class ShareData {

    // 分享类型，0:无 1：分享消息 2：分享名片内容 3：分享游戏

    public enum ShareType {
        /**
         * No constructor here assigns none.
         */
        none, message, card, game
    }

    private ChatMessage cardMessage;
    private ShareType type;

    private String uuid;

    private long userId;

    private long groupId;

    private ShareContent game;

    // 转发消息
    public ShareData(String uuid, long userId, long groupId) {
        this.uuid = uuid;
        this.userId = userId;
        this.groupId = groupId;
        this.type = ShareType.message;
    }

    // 分享名片
    public ShareData(ChatMessage message) {
        this.cardMessage = message;
        this.type = ShareType.card;
    }

    /**
     * Returns null unless the object was built with the game constructor.
     */
    public ShareContent getGame() {
        return game;
    }

    public ShareData(ShareContent game) {
        this.game = game;
        this.type = ShareType.game;
    }

    public ShareType getType() {
        return type;
    }

    public ChatMessage getCardMessage() {
        return cardMessage;
    }

    public String getUuid() {
        return uuid;
    }

    public long getUserId() {
        return userId;
    }

    public long getGroupId() {
        return groupId;
    }

    /**
     * Holds a game share's image, text, title, inner-game flag and source, all set once in the
     * constructor with no setters.
     */
    public static class ShareContent {
        private Uri image;
        private String text;
        private String title;
        private boolean shareInnerGame;
        private com.dorlavo.im.share.ShareType shareSource;
        
        public ShareContent(Uri image, String text, String title,boolean shareInnerGame,com.dorlavo.im.share.ShareType shareSource) {
            super();
            this.image = image;
            this.text = text;
            this.title = title;
            this.shareInnerGame = shareInnerGame;
            this.shareSource = shareSource;
        }

        public Uri getImage() {
            return image;
        }

        public String getText() {
            return text;
        }

        public String getTitle() {
            return title;
        }

        public boolean isShareInnerGame() {
            return shareInnerGame;
        }
    }
}
