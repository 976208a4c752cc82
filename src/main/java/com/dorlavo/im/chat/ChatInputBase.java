/*
 * Holds one chat input's state: typed text, two item lists, the bottom bar and input widget, bound
 * to an activity. addItems fills the lists, and reset empties them and the text.
 */
package com.dorlavo.im.chat;

import android.app.Activity;

import com.dorlavo.im.chat.bottombar.BaseInputBar;
import com.dorlavo.im.chat.emoji.ChatInputBottomWidget;
import com.dorlavo.im.chat.mention.ChatItem;

import java.util.ArrayList;
import java.util.List;

public class ChatInputBase {

    /**
     * The getters return these live lists, so callers' changes affect them directly; both lists
     * are final and only ever cleared or appended.
     */
    protected final List<ChatItem> chatItems = new ArrayList<>();
    protected final List<ChatItem> extraItems = new ArrayList<>();
    protected BaseInputBar bottomBar;
    protected String text;
    protected ChatInputBottomWidget inputWidget;
    protected boolean enabled;
    protected Activity activity;

    public ChatInputBase(Activity activity) {
        this.activity = activity;
    }


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<ChatItem> getChatItems() {
        return chatItems;
    }

    public List<ChatItem> getExtraItems() {
        return extraItems;
    }


    public void setInputWidget(ChatInputBottomWidget inputWidget) {
        this.inputWidget = inputWidget;
    }

    public void setBottomBar(BaseInputBar bottomBar){
        this.bottomBar=bottomBar;
    }

    /**
     * Appends rather than replaces, so repeated calls without reset keep duplicates; a null
     * argument leaves its list untouched.
     */
    public void addItems(List<ChatItem> chatItems, List<ChatItem> extraItems) {
        if (chatItems != null) {
            this.chatItems.addAll(chatItems);
        }
        if (extraItems != null) {
            this.extraItems.addAll(extraItems);
        }
    }

    public void reset() {
        chatItems.clear();
        extraItems.clear();
        // Text becomes empty, not null; before any setText or reset it is null.
        text="";
    }




}
