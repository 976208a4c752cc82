/*
 * Abstract HolderBase that fixes the table name to "metoo" for its subclasses, such as
 * SecuredPrivateChatCache.
 */
package com.lanvevo.cache.secured;

import com.alsara.lib.behind.client.holder.HolderBase;

public abstract class MetooBaseCache extends HolderBase {

    @Override
    protected String getTableName() {
        return "metoo";
    }
}
