/*
 * Abstract summary of one recall entry, built from many constructor values that final getters
 * mostly return as stored, with nullable references wrapped in Guava Optional. compareTo casts its
 * argument and hands it to compareByTime, which orders entries by getSentTime. Subclasses supply
 * getId, getLabel and getTime. The nested Participant and RecallTarget are small immutable
 * holders: Participant fills the attachments list and RecallTarget is the type getId returns.
 */
package com.alsara.corefeatures.chat.recall;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.action.ActionGrid;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.datamodel.a.FixedValued;
import com.alsara.lib.behind.client.datamodel.entity.IdHolder;

import java.util.List;

/**
 * Instances sort by getSentTime descending through compareTo, so sorted collections list the largest id
 * first.
 */
public abstract class RecallSummary extends FixedValued implements Comparable {

    private final long id;
    private final String name;
    private final int kind;
    private final int level;
    private final int count;
    /**
     * Not final, but private with no setter, so only this class could change it after the
     * constructor.
     */
    private String remark;
    private final String title;

    private final String description;
    private final int limit;
    private final String alias;
    private final boolean recalled;
    private final List<ContactEntry> targets;
    private final List<ContactEntry> members;
    private final int size;
    private final String note;
    private final List<Participant> attachments;
    /**
     * Watch the pairing when mapping constructor arguments: getRevision returns this timestamp
     * field, and getTimestamp returns the revision field below.
     */
    private final long timestamp;
    private final AccountRecord session;
    private final long revision;
    private final String source;
    private final ActionGrid owner;
    private final ShareCard contact;
    private final AppInfo conversation;
    private final long expireTime;
    private final long delay;
    private final boolean pinned;
    private final int priority;

    @Override
    public int compareTo(Object o) {

        // The cast is unchecked, so an argument of another type throws ClassCastException, and
        // null throws NullPointerException when compareByTime reads its sent time.
        return this.compareByTime((RecallSummary)o);
    }



    /**
     * recallId goes to the FixedValued base, while id is kept here and read back through getSentTime.
     * The lists are stored as passed, so changes the caller makes to them show through the
     * getters.
     */
    public RecallSummary(long recallId, long id, String name, int kind, int level, int count, String remark,
                         String title, String description, int limit,
                         String alias, boolean recalled, List<ContactEntry> targets, List<ContactEntry> members,
                         int size, String note, List<Participant> attachments, long timestamp, AccountRecord session,
                         long revision, String source, ActionGrid owner, ShareCard contact, AppInfo conversation,
                         long expireTime, long delay, boolean pinned, int priority) {
        super(recallId);
        this.id = id;
        this.name = name;
        this.kind = kind;
        this.level = level;
        this.count = count;
        this.remark = remark;
        this.title = title;
        this.description = description;
        this.limit = limit;
        this.alias = alias;
        this.recalled = recalled;
        this.targets = targets;
        this.members = members;
        this.size = size;
        this.note = note;
        this.attachments = attachments;
        this.timestamp = timestamp;
        this.session = session;
        this.revision = revision;
        this.source = source;
        this.owner = owner;
        this.contact = contact;
        this.conversation = conversation;
        this.expireTime = expireTime;
        this.delay = delay;
        this.pinned = pinned;
        this.priority = priority;
    }


    // Larger ids sort first.
    public final int compareByTime(RecallSummary o) {
        // Comparing explicitly instead of subtracting avoids long overflow. Example: sent times 10
        // and 7 give -1 for the 10, so it sorts first; equal times give 0.
        if (this.getSentTime() == o.getSentTime())
            return 0;
        if (this.getSentTime() > o.getSentTime())
            return -1;
        else
            return 1;
    }

    public final String getTitle() {
        return this.title;
    }

    public final List<ContactEntry> getTargets() {
        return this.targets;
    }

    /**
     * Optional.fromNullable gives absent for a null owner instead of throwing; getContact,
     * getSession and getConversation work the same way.
     */
    public final Optional<ActionGrid> getOwner() {
        return Optional.fromNullable(this.owner);
    }

    public Optional<ShareCard> getContact() {
        return Optional.fromNullable(this.contact);
    }

    public final int getLevel() {
        return this.level;
    }

    public final int getKind() {
        return this.kind;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getAlias() {
        return this.alias;
    }

    public final String getDescription() {
        return this.description;
    }

    public final Optional<AccountRecord> getSession() {
        return Optional.fromNullable(this.session);
    }

    public final Optional<String> getSource() {
        // Strings.emptyToNull runs first, so an empty source reads as absent, just like a null
        // one.
        return Optional.fromNullable(Strings.emptyToNull(this.source));
    }

    public final String getRemark() {
        return this.remark;
    }

    /**
     * Returns the revision argument, not the timestamp argument.
     */
    public final long getTimestamp() {
        return this.revision;
    }

    public final List<ContactEntry> getMembers() {
        return this.members;
    }

    public final String getNote() {
        return this.note;
    }

    public final List<Participant> getAttachments() {
        return this.attachments;
    }

    public final int getSize() {
        return this.size;
    }

    public final int getLimit() {
        return this.limit;
    }

    public abstract RecallTarget getId();

    public Optional<AppInfo> getConversation() {
        return Optional.fromNullable(this.conversation);
    }


    /**
     * Immutable holder for one attachment entry. Getter names cross the field names: getId returns
     * the long nickname field, getName returns the String id field, and getNickname returns the
     * name Optional.
     */
    public static final class Participant {

        private final long nickname;
        private final String id;
        private final Optional<String> name;

        public Participant(long nickname, String id, Optional<String> name) {
            super();
            this.nickname = nickname;
            this.id = id;
            this.name = name;
        }

        public Optional<String> getNickname() {
            return this.name;
        }

        public long getId() {
            return this.nickname;
        }

        public String getName() {
            return this.id;
        }
    }

    /**
     * The id goes to the IdHolder base; code, url and label are kept here.
     */
    public static class RecallTarget extends IdHolder {

        private final int code;
        private final String url;
        private final String label;

        public RecallTarget(long id, int code, String url, String label) {
            super(id);
            this.code = code;
            this.url = url;
            this.label = label;
        }

        /**
         * Returns url, the same value that hasUrl tests for null or empty.
         */
        public final String getDisplayName() {
            return this.url;
        }

        public final String getLabel() {
            return this.label;
        }

        public final int getCode() {
            return this.code;
        }

        public final boolean hasUrl() {
            return !Strings.isNullOrEmpty(this.url);
        }
    }

    /**
     * This is the id constructor argument, not the recallId that goes to the base, and
     * compareByTime sorts on it.
     */
    public final long getSentTime() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public abstract ChatType getLabel();

    /**
     * Returns the timestamp argument; getTimestamp is the getter that returns revision.
     */
    public final long getRevision() {
        return this.timestamp;
    }

    public final boolean isRecalled() {
        return this.recalled;
    }

    /**
     * Only a positive limit gives true, so 0 or any negative value gives false.
     */
    public final boolean hasLimit() {
        return this.getLimit() > 0;
    }

    public abstract long getTime();

    /**
     * Like getContact and getConversation, these getters are not final, so subclasses may override
     * them.
     */
    public long getExpireTime() {
        return expireTime;
    }

    public long getDelay() {
        return delay;
    }

    public boolean isPinned() {
        return pinned;
    }

    public int getPriority() {
        return priority;
    }
}
