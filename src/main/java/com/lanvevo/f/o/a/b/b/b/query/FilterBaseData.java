/*
 * Base set of optional filter criteria for list queries: an id list, member sections, keyword,
 * sort order, category and tag. Each is wrapped in a Guava Optional, so an absent value means that
 * criterion was not supplied. All values are set once in the constructor and only read afterward.
 * Subclasses pass absent for the criteria they do not use and may override getIds.
 */
package com.lanvevo.f.o.a.b.b.b.query;

import com.google.common.base.Optional;
import com.lanvevo.f.n.contact.ContactSection;

import java.util.List;

public class FilterBaseData {
    /**
     * These fields are protected so subclasses can read them directly; OptionalFilterRequestData's
     * getIds override returns this ids field.
     */
    protected final Optional<List<Long>> ids;
    protected final Optional<List<ContactSection>> members;
    protected final Optional<String> keyword;
    protected final Optional<String> sortOrder;
    protected final Optional<String> category;
    protected final Optional<String> tag;

    public FilterBaseData(Optional<List<Long>> ids,
                          Optional<List<ContactSection>> members,
                          Optional<String> keyword,
                          Optional<String> sortOrder,
                          Optional<String> category,
                          Optional<String> tag) {
        this.ids = ids;
        this.members = members;
        this.keyword = keyword;
        this.sortOrder = sortOrder;
        this.category = category;
        this.tag = tag;
    }

    public Optional<String> getSortOrder() {
        return sortOrder;
    }

    public Optional<String> getKeyword() {
        return keyword;
    }

    public Optional<List<ContactSection>> getMembers() {
        return members;
    }

    public Optional<List<Long>> getIds() {
        return ids;
    }

    public Optional<String> getCategory() {
        return category;
    }

    public Optional<String> getTag() {
        return tag;
    }
}
