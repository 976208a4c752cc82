package com.dorlavo.im.chat.mention;

import com.dorlavo.im.utils.FormatUtil;

import java.util.HashMap;

/**
 * One mentioned user ("@name") of a message. It is kept as the map that MentionContent writes
 * into its AT_LIST / REFER_LIST json and reads back: USER_ID as a string, TXT and NIKE_NAME
 * URL-encoded.
 */
public class ChatItem extends HashMap<String, Object> {

    public ChatItem(long id, String mention, String name) {
        put("USER_ID", String.valueOf(id));
        put("TXT", FormatUtil.urlEncode(mention == null ? "" : mention));
        put("NIKE_NAME", FormatUtil.urlEncode(name == null ? "" : name));
    }

    public long getId() {
        return Long.parseLong((String) get("USER_ID"));
    }

    public String getMention() {
        return FormatUtil.urlDecode((String) get("TXT"));
    }

    public String getName() {
        return FormatUtil.urlDecode((String) get("NIKE_NAME"));
    }
}
