/*
 * List view callbacks for loaded call entries, a map of read-receipt values with a time, and a
 * refresh.
 */
package com.lanvevo.chat.view.list;

import com.lanvevo.call.CallInfo;

import java.util.List;
import java.util.Map;

public interface SessionView {

    void onItemsLoaded(List<CallInfo> items);

    void onReadReceiptsUpdated(Map<Long, Long> map, long time);
    void onRefresh();
}
