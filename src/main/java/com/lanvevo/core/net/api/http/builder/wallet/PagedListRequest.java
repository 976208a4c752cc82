/*
 * Builds a paged-list body from the account id, the last id seen and the page size, plus the
 * session token as "tk".
 */
package com.lanvevo.core.net.api.http.builder.wallet;

import com.lanvevo.core.open.platform.http.model.request.wallet.PagedListParams;
import com.lanvevo.app.SessionState;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class PagedListRequest {

    public static JsonObject build(PagedListParams params) {
        // Paging is keyed by "last_id" and "page_size"; no page number is sent.
        JsonObject jsonObject = new ModelBuilder()
                .put("account_id", params.getAccountId())
                .put("last_id", params.getLastId())
                .put("page_size", params.getPageSize())
                .put("tk", SessionState.getInstance().getToken())
                .getBundle();
        return jsonObject;
    }
}
