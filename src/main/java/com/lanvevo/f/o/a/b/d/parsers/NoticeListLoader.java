/*
 * Turns the data array of a JSON response into EntryListState entries, one per element in array
 * order, and stores them on the target as an ImmutableList copy. The list is fully built before
 * setEntries, so a BankJsonException during the loop leaves the target's entries unchanged.
 */
package com.lanvevo.f.o.a.b.d.parsers;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.o.a.b.b.a.holder.EntryListState;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class NoticeListLoader extends JsonHelper {
    public static void loadNoticeList(String value, EntryListState list) throws BankJsonException {
        fillNoticeList(getDataArray(parse(value)), list);
    }

    private static void fillNoticeList(JsonArray d, EntryListState list) throws BankJsonException {
        List<EntryListState.Entry> entries = new ArrayList();

        for(int i = 0; i < d.length(); ++i) {
            JsonObject mo = d.getObject(i);
            entries.add(parseNotice(mo));
        }

        list.setEntries(ImmutableList.copyOf(entries));
    }

    /**
     * Reads all thirteen values into locals first and passes them positionally to the Entry
     * constructor. Any change to a field must keep this argument order in step with the
     * constructor. The numeric type and just_admin values fall back to 0.
     */
    private static EntryListState.Entry parseNotice(JsonObject mo) {
        long noticeId = getLong(mo, "notice_id");
        long agentId = getLong(mo, "");
        long mobileId = getLong(mo, "create_user_id");
        String noticeTitle = getString(mo, "");
        String noticeContent = getString(mo, "content");
        long updateTime = getLong(mo, "");
        long sendTime = getLong(mo, "send_time");
        boolean isTop = getBoolean(mo, "is_top");
        int type = getIntOr(mo, "", 0);
        boolean shock = getBoolean(mo, "is_shock");
        String shockContent = getString(mo, "shock_content");
        int justAdmin = getIntOr(mo, "just_admin", 0);
        boolean sendType = getBoolean(mo, "send_type");
        return new EntryListState.Entry(noticeId, agentId, mobileId, noticeTitle, noticeContent, updateTime, sendTime, isTop, type, shock, shockContent, justAdmin, sendType);
    }
}
