/*
 * Immutable list entry for a group, holding an id, name, type, remark and time. Natural ordering
 * sorts entries newest first by time. Name and remark are exposed as Optionals, with "" treated as
 * absent.
 */
package com.alsara.corefeatures.model.group;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.lib.behind.client.util.NetUtils;

public abstract class GroupItem implements Comparable {
    private final long id;
    private final String name;
    private final int type;
    private final String remark;
    private final long time;

    @Override
    public int compareTo(Object o) {
        return compareByTime((GroupItem) o);
    }

    public GroupItem(long id, String name, int type, String remark, long time) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.remark = remark;
        this.time = time;
    }

    public int compareByTime(GroupItem rhs) {
        // Arguments are swapped to give descending order. Example: this.time 100 and rhs time 200
        // gives Long.compare(200, 100) = 1, so this item sorts after the newer one.
        return Long.compare(rhs.getTime(), time);
    }

    public Optional<String> getPlainRemark() {
        // transform applies NetUtils.resolveUrl only when a non-empty remark is present; otherwise
        // the result stays absent.
        return getRemark().transform(new Function<String, String>() {
            public String apply(String originRemark) {
                return NetUtils.resolveUrl(originRemark);
            }
        });
    }

    public Optional<String> getRemark() {
        return Optional.fromNullable(Strings.emptyToNull(remark));
    }

    public long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public Optional<String> getName() {
        return Optional.fromNullable(Strings.emptyToNull(name));
    }

}
