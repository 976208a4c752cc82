/*
 * Lists the long-press actions for a chat message, each pairing a numeric id with a drawable and a
 * string resource. ChatMenuBuilder reads all three to build the dialog, and the id it passes to
 * the dialog is turned back into a constant through from. The text is looked up from the
 * application's shared context when it is asked for, so it follows the resources in effect at that
 * moment.
 */
package com.dorlavo.im.chat.longpress;

import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;

/**
 * 定義訊息長按選單中的所有功能，
 * 並提供依 id 查詢與取得資源文字與圖示的方法。
 */
public enum MessageMenuItem {
    
    /**
     * 重試傳送
     */
    RESEND(0, R.drawable.ml_msg_long_click_resend, R.string.resend),
    
    /**
     * 提及成員
     */
    AT_SOMEONE(1, R.drawable.ml_msg_long_click_at_someone, R.string.at_someone),
    
    /**
     * 複製
     */
    COPY(2, R.drawable.ml_msg_long_click_copy, R.string.copy),
    
    /**
     * 回覆
     */
    REPLY(3, R.drawable.ml_msg_long_click_reply, R.string.reply),
    
    /**
     * 刪除
     */
    DELETE(4, R.drawable.ml_msg_long_click_delete, R.string.delete),
    
    /**
     * 儲存
     */
    SAVE(5, R.drawable.ml_msg_long_click_save, R.string.save),
    
    /**
     * 下載
     */
    DOWNLOAD(6, R.drawable.ml_msg_long_click_download, R.string.download),
    
    /**
     * 轉發
     */
    FORWARD(7, R.drawable.ml_msg_long_click_forward, R.string.forward),
    
    /**
     * 撤回
     */
    REVOKE(8, R.drawable.ml_msg_long_click_revoke, R.string.revoke),
    
    /**
     * 更多
     */
    MORE(9, R.drawable.ml_msg_long_click_more, R.string.more),
    
    /**
     * 收藏表情
     */
    FAVOURITE(10, R.drawable.ml_msg_long_click_favourite, R.string.add_custom_sticker),
    
    /**
     * 擴音模式播放
     */
    PLAY_BY_SPEAKER(11, R.drawable.ml_msg_long_click_play_by_speaker, R.string.menu_speaker_phone),
    
    /**
     * 聽筒模式播放
     */
    PLAY_BY_EARPIECE(12, R.drawable.ml_msg_long_click_play_by_earphone, R.string.menu_headset),
    
    ;
    
    /** 選單項目 ID */
    private final int id;
    private final int iconRes;
    private final int textRes;
    
    MessageMenuItem(int id, int iconRes, int textRes) {
        this.id = id;
        this.iconRes = iconRes;
        this.textRes = textRes;
    }
    
    /**
     * 依 id 取得對應的菜單項目
     */
    public static MessageMenuItem from(int id) {
        // This is a linear scan over values(), and the ids here run uniquely from 0 to 12, so the
        // first match is the only one. An id with no constant, such as 13 or -1, yields null, so
        // callers must check the result before using it.
        for(MessageMenuItem item : values()) {
            if(item.getId() == id) {
                return item;
            }
        }
        return null;
    }
    
    public int getId() {
        return id;
    }
    
    public String getText() {
        // The string is resolved on each call instead of being stored, so it reflects the current
        // resources rather than those at class load.
        return ShanliaoApplication.getSharedContext().getString(textRes);
    }
    
    public int getIconRes() {
        return iconRes;
    }
}
