/*
 * Immutable record of an UploadStatus kind, a list of string values, a name and a long size. The
 * list is stored as passed, not copied, so changes made through the caller's reference show in
 * getValues.
 */
package com.alsara.lib.behind.client.data.holder;

import com.alsara.lib.behind.client.datamodel.enums.UploadStatus;
import com.alsara.lib.behind.client.util.StringUtil;

import java.util.List;

public final class MultiValueItem {

    private final UploadStatus kind;

    private final List<String> values;

    private final String name;

    private final long size;

    public MultiValueItem(final List<String> values, final long size, final String name, final UploadStatus kind) {
        this.values = values;
        this.size = size;
        this.name = name;
        this.kind = kind;
    }

    public long getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public UploadStatus getKind() {
        return kind;
    }

    public List<String> getValues() {
        return values;
    }

    /**
     * True exactly when StringUtil.isEmpty reports the name as not empty.
     */
    public boolean hasName() {
        return !StringUtil.isEmpty((CharSequence) (this.getName()));
    }

}
