/*
 * Mutable set of profile fields tied to a group id that the constructor hands to FixedTimed.
 * Callers create it with the id and then set only the fields they want to change, so a null getter
 * result marks a field left unset. Each setter stores the reference as given, so passing null puts
 * a field back to unset.
 */
package com.lanvevo.f.o.a.b.b.b.query;

import com.alsara.lib.behind.client.datamodel.a.FixedTimed;

/**
 * Profile fields with the group id passed to FixedTimed; each field stays null until its setter runs.
 */
public final class EditableProfileData extends FixedTimed {
    private String name;
    private String avatar;
    private String description;
    private String channelUrl;
    private Boolean verified;

    public EditableProfileData(long groupId) {
        super(groupId);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public Boolean getVerified() {
        return verified;
    }
}
