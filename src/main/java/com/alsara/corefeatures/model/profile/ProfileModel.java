/*
 * Exposes a profile held by ModelHolder through synchronized accessors, so calls to these methods
 * on one instance never interleave. Each method except findNameById first calls ensureLoaded and
 * then touches one field of model, often under a different name than the accessor's. Most setters
 * then call publishModel; setOptionalTitle and setRemark write without it, and the conditional
 * setters skip it when they ignore their input.
 */
package com.alsara.corefeatures.model.profile;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountSettings;
import com.alsara.corefeatures.userentry.content.ContentView;
import com.alsara.lib.behind.client.datamodel.ModelHolder;
import com.alsara.lib.behind.client.datamodel.TimedCount;

import java.util.Map;

public abstract class ProfileModel<D extends ContentView<S>, S extends AccountSettings> extends ModelHolder<D, S> {

	public final synchronized String getNameById(final long _key) {
		ensureLoaded();
		// Returns null, not an empty Optional, when no alias exists for the key.
		return model.getAlias(_key).orNull();
	}
	
	public final synchronized String getTitle() {
        ensureLoaded();

		return model.getSubtitle();
	}

	public final synchronized Optional<String> getOptionalTitle() {
		ensureLoaded();
		return model.getTitle2();
	}

	public final synchronized Optional<Long> getCreateTime() {
		ensureLoaded();
		return model.getCreatedAt();
	}
	
	public final synchronized Optional<Long> getUpdateTime() {
		ensureLoaded();
		return model.getUpdatedAt();
	}
	
	public final synchronized String getOwnerName() {
        ensureLoaded();

		return model.getSummary2();
	}
	
	public final synchronized AccountProfile.AccountType getStatus() {
        ensureLoaded();

		return model.getType();
	}

	public final synchronized String getDescription() {
		ensureLoaded();

		return model.getDetail2();
	}

	public final synchronized Map<Long, String> getNameMap() {
		ensureLoaded();
		
		return model.getAliases();
	}
	
	public final synchronized String getNameOrDefault(final long uid) {
		ensureLoaded();
		// Falls back to the model's own name when uid has no label; e.g. an unknown uid returns
		// getName().
		return model.getLabel(uid).or(model.getName());
	}
	
	public final synchronized Optional<String> findNameById(final long uid) {
		// Skips ensureLoaded, so it reads whatever model holds at call time.
		return model.getLabel(uid);
	}
	
	public final synchronized Optional<IdValuePair> getPrimaryEntry() {
		ensureLoaded();
		return model.getCover();
	}
	
	public final synchronized TimedCount getSettings() {
        ensureLoaded();

		return model.getSource();
	}
	
	public final synchronized Optional<String> getIconUrl() {
		ensureLoaded();

		return model.getNote();
	}
	
	public final synchronized String getCode() {
        ensureLoaded();

		return model.getCaption();
	}
	
	public final synchronized boolean isEnabled() {
		ensureLoaded();
		
		return model.isPublished();
	}
	
	public final synchronized void setNameMap(final Map<Long, String> map) {
        ensureLoaded();

		model.setLabels(map);
		publishModel();
	}
	
	public final synchronized Optional<String> getAvatarUrl() {
        ensureLoaded();

		return model.getTag();
	}
	
	public final synchronized void setAvatarUrl(final String url) {
        ensureLoaded();

		// Writes the caption field, which getCode returns; getAvatarUrl reads the tag field
		// instead.
		model.setCaption(url);
		publishModel();
	}
	
	public final synchronized void setTitleIfPresent(final String title) {
		ensureLoaded();
		// Null or empty titles are dropped with no write and no publish; a non-empty one lands in
		// the tag field that getAvatarUrl returns.
		if(!Strings.isNullOrEmpty(title)) {
			model.setTag(Optional.of(title));
			publishModel();
		}
	}
	
	public final synchronized void setPrimaryEntry(final IdValuePair pair) {
        ensureLoaded();

		model.setCover(pair);
		publishModel();
	}
	
	public final synchronized void setOptionalTitle(final Optional<String> optionTitle) {
		ensureLoaded();
		// Unlike most setters, no publishModel call follows.
		model.setNote(optionTitle);
	}

	public final synchronized void setTitle(final String title) {
		ensureLoaded();

		// Writes summary2, the field getOwnerName returns, not the one getTitle reads.
		model.setSummary2(title);
		publishModel();
	}

	public final synchronized void setRemark(final String remark) {
		ensureLoaded();

		model.setTitle2(remark);
	}

	public final synchronized void setNickname(final String _nickname) {
        ensureLoaded();

		// Writes subtitle, the field getTitle returns.
		model.setSubtitle(_nickname);
        publishModel();
	}
	
	public final synchronized void setCreateTimeIfPositive(final long t) {
		ensureLoaded();
		
		// Only positive times are kept; 0 or a negative value leaves createdAt as it was and skips
		// publishModel.
		if(0<t) {
			model.setCreatedAt(Optional.of(t));
			publishModel();
		}
	}
	
	public final synchronized void setUpdateTimeIfPositive(final long t) {
		ensureLoaded();
		
		// Same rule as setCreateTimeIfPositive, applied to updatedAt.
		if(0<t) {
			model.setUpdatedAt(Optional.of(t));
			publishModel();
		}
	}
	
	/**
	 * Removes the label keyed by t and publishes.
	 */
	public final synchronized void removeLabel(final long t) {
		ensureLoaded();
		
		model.removeLabel(t);
		publishModel();
	}
}
