/*
 * Holds a user's content fields as a mutable record on AbstractRecord and implements ContentView
 * through plain getters and setters. The short constructor sets only id, source and type. Its
 * other fields keep their initial values: "" for most strings, null for title2 and cover, absent
 * Optionals and empty HashMaps. The long constructor passes part of its arguments to the
 * superclass and stores the rest here. Getters that return Optional map null or empty state to
 * absent. The label and alias maps are stored and returned by reference, not copied.
 */
package com.alsara.corefeatures.userentry.content;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.profile.IdValuePair;
import com.alsara.corefeatures.model.settings.AccountSettings;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.datamodel.c.AbstractRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * The description of a user.
 * 
 * @see AbstractRecord
 */
public abstract class ContentEntity<S extends AccountSettings> extends AbstractRecord<S> implements ContentView<S> {

	/**
	 * Starts null, unlike the other strings, which start as ""; getTitle2 treats null and ""
	 * alike.
	 */
	private String title2;
	private IdValuePair cover;
	private String summary2 = "";
	private String caption = "";
	private String subtitle = "";
	private String detail2 = "";
	private Optional<Long> createdAt = Optional.absent();
	private Optional<String> tag = Optional.<String> absent();
	private Optional<Long> updatedAt = Optional.absent();
	private Optional<String> note = Optional.<String> absent();
	/**
	 * Empty HashMaps serve the short constructor; the long one and the setters replace them with
	 * whatever map the caller passes.
	 */
	private Map<Long, String> labels = new HashMap<>();
	private Map<Long, String> aliases = new HashMap<>();
	private TimedCount source;
	private final AccountType type;
	private boolean published;

	/**
	 * Only the id reaches the superclass here; name, summary and the other superclass values are
	 * left to AbstractRecord's single-id constructor.
	 */
	protected ContentEntity(long id, TimedCount source, AccountType type) {
		super(id);
		this.source = source;
		this.type = type;
	}

	/**
	 * The arguments go to the superclass in a different order; name, summary, settings, detail and
	 * title2 are passed on, and title2 and the rest are kept here.
	 */
	protected ContentEntity(long id, TimedCount source, AccountType type, String name, Map<Long, String> labels, String summary, boolean published, String summary2,
			String caption, String subtitle, String detail2, S settings, String detail, String title2, Map<Long, String> aliases) {
		super(id, name, summary, settings, detail, title2);
		this.source = source;
		this.type = type;
		// The caller's maps are kept as given, so later changes to them by the caller also change
		// this entity's labels and aliases.
		this.labels = labels;
		this.aliases = aliases;
		this.published = published;
		this.summary2 = summary2;
		this.caption = caption;
		this.subtitle = subtitle;
		this.detail2 = detail2;
		this.title2 = title2;
	}

	@Override
	public String getDetail2() {
		return detail2;
	}

	@Override
	public void setDetail2(String detail2) {
		this.detail2 = detail2;
	}

	@Override
	public final String getSubtitle() {
		return subtitle;
	}

	@Override
	public final Optional<String> getTitle2() {
		// For example, title2 "" or null gives absent, and "Main" gives Optional.of("Main").
		return Optional.fromNullable(Strings.emptyToNull(title2));
	}

	@Override
	public final Optional<String> getLabel(long id) {
		Optional<String> label = Optional.absent();
		// containsKey is checked first so a missing id gives absent; with labels {5="a"},
		// getLabel(5) is Optional.of("a") and getLabel(6) is absent.
		return this.labels.containsKey(id) ? Optional.of(this.labels.get(id)) : label;
	}

	@Override
	public final Map<Long, String> getLabels() {
		// Returns the live map, so changes through it, removeLabel and getLabel all act on the
		// same storage.
		return this.labels;
	}

	@Override
	public final Optional<IdValuePair> getCover() {
		return Optional.fromNullable(cover);
	}

	@Override
	public TimedCount getSource() {
		return source;
	}

	@Override
	public final String getCaption() {
		return caption;
	}

	@Override
	public final Optional<String> getTag() {
		// Returns exactly what setTag stored, so a null argument there comes back as null here
		// rather than absent.
		return tag;
	}

	@Override
	public final Optional<Long> getCreatedAt() {
		return createdAt;
	}

	@Override
	public final Optional<Long> getUpdatedAt() {
		return updatedAt;
	}

	@Override
	public final String getSummary2() {
		return summary2;
	}

	@Override
	public final AccountType getType() {
		return type;
	}

	@Override
	public final Optional<String> getNote() {
		return note;
	}

	@Override
	public final boolean isPublished() {
		return published;
	}

	@Override
	public final void removeLabel(long id) {
		// Acts on whichever map is current; an id that is not present leaves the map unchanged.
		this.labels.remove(id);
	}

	@Override
	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	@Override
	public final void setTitle2(String title2) {
		this.title2 = title2;
	}

	@Override
	public final void setLabels(Map<Long, String> labels) {
		this.labels = labels;
	}

	@Override
	public final void setPublished(boolean published) {
		this.published = published;
	}

	@Override
	public final void setCover(IdValuePair cover) {
		this.cover = cover;
	}

	@Override
	public final void setCaption(String caption) {
		this.caption = caption;
	}

	@Override
	public final void setTag(Optional<String> tag) {
		this.tag = tag;
	}

	@Override
	public final void setCreatedAt(Optional<Long> createdAt) {
		this.createdAt = createdAt;
	}

	@Override
	public final void setUpdatedAt(Optional<Long> updatedAt) {
		this.updatedAt = updatedAt;
	}

	@Override
	public final void setSummary2(String summary2) {
		this.summary2 = summary2;
	}

	@Override
	public final void setNote(Optional<String> note) {
		this.note = note;
	}

	@Override
	public void setAliases(Map<Long, String> aliases) {
		this.aliases = aliases;
	}

	@Override
	public Optional<String> getAlias(long id) {
		// The null check lets a null aliases map, possible after setAliases(null), still return
		// absent instead of failing.
		return aliases != null && aliases.containsKey(id) ? Optional.<String> of(aliases.get(id)) : Optional.<String> absent();
	}

	@Override
	public Map<Long, String> getAliases() {
		return aliases;
	}

}
