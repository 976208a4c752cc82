/*
 * Holds a message's text together with its at-list, refer list, refer id and quoted reply, and
 * converts it to and from a JSON string. toJson writes five fixed keys, url-encodes the text and
 * refer id, and stores the reply as an encoded string. parse reverses this, and when the input is
 * not JSON it treats the whole input as plain text. parseUsers reads list entries from maps with
 * USER_ID, TXT and NIKE_NAME string values.
 */
package com.dorlavo.im.chat.mention;

import com.lanvevo.android.cache.CacheUtils;
import com.alsara.corefeatures.chat.audio.message.RichMessageCodec;
import com.alsara.corefeatures.model.chat.content.TextContent.QuoteInfo;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.utils.FormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MentionContent {
    private String text;
    private String referUuid;
    private QuoteInfo replyInfo;
    /**
     * Both lists start empty, but parse can set them to null, so readers must allow for either.
     */
    protected List<ChatItem> atList = new ArrayList<>();
    protected List<ChatItem> referList = new ArrayList<>();

    public void setAtList(List<ChatItem> atList) {
        this.atList = atList;
    }

    public void setReferList(List<ChatItem> referList) {
        this.referList = referList;
    }

    public List<ChatItem> getAtList() {
        return atList;

    }

    public List<ChatItem> getReferList() {
        return referList;
    }

    public String getText() {
        return text;
    }

    public QuoteInfo getReplyInfo() {
        return replyInfo;
    }

    public void setReplyInfo(QuoteInfo replyInfo) {
        this.replyInfo = replyInfo;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getReferUuid() {
        // Null and empty both come back as an empty string, so this getter never returns null.
        if (StringUtils.isEmpty(referUuid)) {
            return "";
        }
        return referUuid;
    }

    public void setReferUuid(String referUuid) {
        this.referUuid = referUuid;
    }

    public String toJson() {
        Map<String, Object> rootMap = new HashMap<>();
        // A null or empty list is written as an empty string, not an array. parse's instanceof
        // List check then turns it back into null.
        rootMap.put("AT_LIST", atList == null || atList.size() == 0 ? "" : atList);
        rootMap.put("REFER_LIST", referList == null || referList.size() == 0 ? "" : referList);
        rootMap.put("TXT", text == null ? "" : FormatUtil.urlEncode(text));
        rootMap.put("REFER_UUID", referUuid == null ? "" : FormatUtil.urlEncode(referUuid));
        // The reply is stored as a JSON string nested inside the root object, and parse reads it
        // back through ModelFactory.parseBundle.
        rootMap.put("REPLY_INFO", RichMessageCodec.encodeReplyInfo(replyInfo).toString());
        String jsonValue = "";
        try {
            // On a JSONException the stack trace is printed and an empty string is returned.
            jsonValue = CacheUtils.JsonUtil.toJson(rootMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonValue;
    }

    @SuppressWarnings(value = "unchecked")
    public static MentionContent parse(String jsonValue) {
        // Null input gives null; any other input yields a MentionContent.
        if (jsonValue == null) {
            return null;
        }
        Map<Object, Object> rootMap = null;
        try {
            rootMap = CacheUtils.JsonUtil.fromJson(jsonValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MentionContent content = new MentionContent();
        // Input that fails to parse becomes the whole text, with empty lists, an empty refer id
        // and no reply.
        if (rootMap == null) {
            content.setText(jsonValue);
            return content;
        }

        // Fields are filled in order. Any exception, such as a missing TXT or REPLY_INFO key
        // making toString run on null, is printed, and the content is returned with only the
        // fields set before it.
        try {
            if (rootMap.get("AT_LIST") instanceof List) {
                List<Map<String, Object>> list = (List<Map<String, Object>>) rootMap.get("AT_LIST");
                content.setAtList(parseUsers(list));
            } else {
                content.setAtList((List<ChatItem>) null);
            }
            if (rootMap.get("REFER_LIST") instanceof List) {
                List<Map<String, Object>> list = (List<Map<String, Object>>) rootMap.get("REFER_LIST");
                content.setReferList(parseUsers(list));
            } else {
                content.setReferList((List<ChatItem>) null);
            }

            // TXT is url-decoded to undo the encoding in toJson.
            content.setText(FormatUtil.urlDecode(rootMap.get("TXT").toString()));
            Object referUuid = rootMap.get("REFER_UUID");
            if (referUuid != null) {
                content.setReferUuid(FormatUtil.urlDecode(referUuid.toString()));
            }
            String replyInfoJsonStr = rootMap.get("REPLY_INFO").toString();
            if (replyInfoJsonStr != null) {
                content.setReplyInfo(RichMessageCodec.decodeReplyInfo(ModelFactory.parseBundle(replyInfoJsonStr)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    private static List<ChatItem> parseUsers(List<Map<String, Object>> list) {
        List<ChatItem> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> userMap = list.get(i);
            // USER_ID must be a decimal string. A non-string value or a bad number throws, and
            // parse catches it, leaving that list and the later fields at their earlier values.
            ChatItem user = new ChatItem(Long.parseLong((String) userMap.get("USER_ID")),
                    FormatUtil.urlDecode((String) userMap.get("TXT")),
                    FormatUtil.urlDecode((String) userMap.get("NIKE_NAME")));
            result.add(user);
        }
        return result;
    }
}
