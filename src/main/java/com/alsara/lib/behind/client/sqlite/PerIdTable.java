/*
 * Base for tables that are split into one physical table per non-negative id. ensureTable creates
 * an id's table once and records the id in knownIds, so later calls skip createTable. dropTable
 * and reset remove the id, so the next ensureTable creates the table again. Subclasses supply the
 * suffix and the create step.
 */
package com.alsara.lib.behind.client.sqlite;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

abstract class PerIdTable extends SqlTable {
    /**
     * Ids whose table has been created since the last clearKnown; it is a concurrent set so the
     * unlocked contains check in ensureTable can read it while another thread writes.
     */
    private final Set<Long> knownIds = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());
    private final Object lock = new Object();

    PerIdTable(SqlDatabase db, String name) {
        super(db, name);
    }

    protected abstract String getSuffix();

    protected abstract void createTable(long id);

    public final void reset(long id) {
        synchronized (lock) {
            dropTable(id);
        }
        // Dropping and then ensuring leaves the id with a freshly created, empty table.
        ensureTable(id);
    }

    /**
     * Only forgets the cache and drops no tables, so the next ensureTable calls createTable again
     * even for ids whose tables may still exist.
     */
    public final void clearKnown() {
        knownIds.clear();
    }

    public final void ensureTable(long id) {
        // Negative ids such as -1 are ignored. The second contains check, made under the lock,
        // stops two threads from both creating the same table.
        if (isValidId(id) && !knownIds.contains(id)) {
            synchronized (lock) {
                if (!knownIds.contains(id)) {
                    createTable(id);
                    knownIds.add(id);
                }
            }
        }
    }

    public final synchronized void dropTable(long id) {
        // The id is removed before the drop, so a later ensureTable treats it as unknown and
        // creates the table again.
        knownIds.remove(id);
        execute("DROP TABLE IF EXISTS `" + tableName(id) + "`");
    }

    // One physical table per id: <name>_<suffix>_<id>
    protected final String tableName(long id) {
        return getName() + "_" + getSuffix() + "_" + id;
    }

    private boolean isValidId(long id) {
        return 0 <= id;
    }
}
