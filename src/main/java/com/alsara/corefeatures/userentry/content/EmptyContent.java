/*
 * Gives a placeholder ContentView on top of NullRecord. Each getter shown returns a fixed empty
 * value: "" for strings, absent for Optionals, an empty ImmutableMap, the NullTimedCount instance,
 * AccountType.UNKNOWN or false. Each setter does nothing, so values written through the interface
 * are never kept. Most members are final. getDetail2, setDetail2, setAliases, getAlias and
 * getAliases are not, so subclasses may override those five.
 */
package com.alsara.corefeatures.userentry.content;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.alsara.corefeatures.model.profile.IdValuePair;
import com.alsara.corefeatures.model.settings.AccountSettings;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.lib.behind.client.datamodel.NullTimedCount;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.datamodel.c.NullRecord;

import java.util.Map;

public abstract class EmptyContent<S extends AccountSettings> extends NullRecord<S> implements ContentView<S> {
	@Override
	public final String getSubtitle() {
		return "";
	}

	@Override
	public final Optional<String> getTitle2() {
		return Optional.<String> absent();
	}

	@Override
	public final Optional<String> getLabel(long id) {
		return Optional.<String> absent();
	}

	@Override
	public final Map<Long, String> getLabels() {
		// Returns an immutable empty map, so a caller that tries to add to it gets
		// UnsupportedOperationException, unlike ContentEntity's live HashMap.
		return ImmutableMap.<Long, String> of();
	}

	@Override
	public final Optional<IdValuePair> getCover() {
		return Optional.<IdValuePair> absent();
	}

	@Override
	public final TimedCount getSource() {
		// Returns a shared null-object instance instead of null, so getSource never yields null
		// here.
		return NullTimedCount.getInstance();
	}

	@Override
	public final String getCaption() {
		return "";
	}

	@Override
	public final Optional<String> getTag() {
		return Optional.<String> absent();
	}

	@Override
	public final Optional<Long> getCreatedAt() {
		return Optional.absent();
	}

	@Override
	public final Optional<Long> getUpdatedAt() {
		return Optional.absent();
	}

	@Override
	public final String getSummary2() {
		return "";
	}

	@Override
	public final AccountType getType() {
		// Reports the same AccountType.UNKNOWN that UnknownUser.getUserType returns.
		return AccountType.UNKNOWN;
	}

	@Override
	public final Optional<String> getNote() {
		return Optional.<String>absent();
	}

	@Override
	public final boolean isPublished() {
		return false;
	}

	/**
	 * Does nothing, which matches getLabels always being empty.
	 */
	@Override
	public final void removeLabel(final long id) {
		// EMPTY IMPLEMENTED
	}

	@Override
	public final void setSubtitle(final String subtitle) {
		// EMPTY IMPLEMENTED
	}

	@Override
	public final void setTitle2(final String name) {
		// EMPTY IMPLEMENTED
	}

	/**
	 * The raw Map parameter erases to the same signature as ContentView's setLabels, so this still
	 * overrides it; the same holds for the raw Optional setters below.
	 */
	@Override
	public final void setLabels(final Map labels) {
		// EMPTY IMPLEMENTED
	}

	@Override
	public final void setPublished(final boolean visible) {
		// EMPTY IMPLEMENTED
	}

	@Override
	public final void setCover(final IdValuePair cover) {
		// EMPTY IMPLEMENTED
	}

	@Override
	public final void setCaption(final String alias) {
		// EMPTY IMPLEMENTED
	}

	@Override
	public final void setTag(final Optional tag) {
		// EMPTY IMPLEMENTED
	}

	@Override
	public final void setCreatedAt(final Optional createdAt) {
		// EMPTY IMPLEMENTED
	}

	@Override
	public final void setUpdatedAt(final Optional updatedAt) {
		// EMPTY IMPLEMENTED
	}

	@Override
	public final void setSummary2(final String summary2) {
		// EMPTY IMPLEMENTED
	}

	@Override
	public final void setNote(final Optional note) {
		// EMPTY IMPLEMENTED
	}

	@Override
	public String getDetail2() {
		return "";
	}

	/**
	 * Discards the value like the final setters do, but is not final, so a subclass may store it.
	 */
	@Override
	public void setDetail2(String detail2) {

	}

	@Override
	public void setAliases(Map<Long, String> aliases) {

	}

	@Override
	public Optional<String> getAlias(long id) {
		return Optional.<String> absent();
	}

	@Override
	public Map<Long, String> getAliases() {
		return ImmutableMap.<Long, String> of();
	}
}
