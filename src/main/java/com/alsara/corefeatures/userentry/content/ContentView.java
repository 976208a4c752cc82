package com.alsara.corefeatures.userentry.content;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.profile.IdValuePair;
import com.alsara.corefeatures.model.settings.AccountSettings;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.datamodel.c.Record;

import java.util.Map;

/**
 * Implemented by ContentEntity, which holds the values, and by EmptyContent, whose getters return
 * empty values and whose setters do nothing.
 */
public interface ContentView<S extends AccountSettings> extends Record<S> {
    /**
	 * Get the sub title of this user.
	 */
    String getSubtitle();

    void setTitle2(String title2);

    String getDetail2();

    void setDetail2(String detailInner2);

    Optional<String> getTitle2();

    /**
     * Returns absent when the id has no entry in the label map.
     */
    Optional<String> getLabel(long labelId);

    /**
	 * Get the labels of this user.
	 */
    Map<Long, String> getLabels();

    Optional<IdValuePair> getCover();

    TimedCount getSource();

    void setSubtitle(String subtitle);

    /**
	 * Get the caption.
	 */
    String getCaption();

    /**
	 * Get the tag of a user.
	 */
    Optional<String> getTag();

    void setLabels(Map<Long, String> labels);

    void setPublished(boolean published);

    void setCover(IdValuePair cover);

    void setCaption(String caption);

    void setTag(Optional<String> tag);

    void removeLabel(long labelId);

    /**
	 * Get created time of the user.
	 */
    Optional<Long> getCreatedAt();

    /**
	 * Get updated time of the user.
	 */
    Optional<Long> getUpdatedAt();

    /**
	 * Get the account type of this user.
	 */
    AccountType getType();

    /**
	 * Set the created time of the user.
	 */
    void setCreatedAt(Optional<Long> createdAt);

    /**
	 * Set the update time of the user.
	 */
    void setUpdatedAt(Optional<Long> updatedAt);

    String getSummary2();

    void setSummary2(String summary2);

    Optional<String> getNote();

    void setNote(Optional<String> note);

    boolean isPublished();

    void setAliases(Map<Long, String> aliases);

    /**
     * Returns absent when the id has no alias.
     */
    Optional<String> getAlias(long id);

    Map<Long, String> getAliases();
}
