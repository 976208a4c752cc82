/*
 * Immutable paging request for game lists that holds a device platform, a ClientType stored as
 * query, a ShortcutType stored as scope and a page number, all fixed in the constructor.
 */
package com.lanvevo.game;

import com.alsara.lib.behind.client.datamodel.enums.ClientType;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.datamodel.enums.ShortcutType;

/**
 * 分页数据的请求。
 */

public class GamePagingRequestData {
    private final DevicePlatform platform;
    private final ClientType query;
    private final ShortcutType scope;
    /**
     * The page is stored as passed with no lower bound checked, so zero or negative pages reach
     * the getter unchanged.
     */
    private final int page;

    /**
     * 分页。获取特定页的数据
     * */
    public GamePagingRequestData(DevicePlatform platform, ClientType query, ShortcutType scope, int page) {
        this.platform = platform;
        this.query = query;
        this.scope = scope;
        this.page = page;
    }

    public DevicePlatform getPlatform() {
        return platform;
    }

    public ClientType getQuery() {
        return query;
    }

    public ShortcutType getScope() {
        return scope;
    }

    public int getPage() {
        return page;
    }
}
