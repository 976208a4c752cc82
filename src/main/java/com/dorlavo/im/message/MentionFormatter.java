/*
 * Turns mention names in a message text into contact nicknames. formatMentions splits the text on
 * "@", lets the first matching entry of the first list claim each segment, then offers unclaimed
 * segments to the second list, and rejoins them with "@". replaceName rewrites one segment.
 */
package com.dorlavo.im.message;

import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MentionFormatter {
    public static String formatMentions(String content, List<ContactEntry> mentions, List<ContactEntry> moreNames) {
        int idx;
        StringBuilder sb = new StringBuilder();
        List<Integer> flagList = new ArrayList<>();
        if (!StringUtils.isEmpty(content)) {
            String sep = "@";
            String[] items = content.split(sep);
            if (mentions != null && mentions.size() > 0) {
                for (idx = 0; idx < items.length; idx++) {
                    loop1: for (ContactEntry e : mentions) {
                        if (("@" + items[idx]).contains(e.getName())) {
                            flagList.add(idx);
                            items[idx] = replaceName(items[idx], e);
                            // Only the first matching entry rewrites a segment, so list order
                            // decides between overlapping names.
                            break loop1;
                        }
                    }
                }
            }
            // segments already replaced from the first list are skipped here
            if (moreNames != null && moreNames.size() > 0) {
                for (idx = 0; idx < items.length; idx++) {
                    loop2: for (ContactEntry e : moreNames) {
                        if (("@" + items[idx]).contains(e.getName())) {
                            if (!flagList.contains(idx)) {
                                flagList.add(idx);
                                items[idx] = replaceName(items[idx], e);
                                break loop2;
                            }
                        }
                    }
                }
            }
            for (idx = 0; idx < items.length; idx++) {
                sb.append(items[idx]);
                if (idx != items.length - 1) {
                    sb.append("@");
                }
            }
            // split drops trailing empty strings, so content made only of "@" characters yields no
            // segments, and the text comes back unchanged.
            if (items.length == 0) {
                sb.append(content);
            }
        }
        return sb.toString();
    }

    private static String replaceName(String item, ContactEntry e) {
        String name = e.getName();
        if (name.startsWith("@") && !item.contains(name)) {
            return e.getNickname() + item.substring(name.length() - 1);
        }
        return item.replace(name, e.getNickname());
    }
}
