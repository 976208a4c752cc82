/*
 * Derives facts about the signed-in account from the profile model that a subclass provides. The
 * model's account id decides isSelf and isNotSelf, its owner name backs getAccountName, and
 * ModelConverter turns it into Details for getFieldsHelper.
 */
package com.alsara.corefeatures.base2;

import com.alsara.corefeatures.convert.ModelConverter;
import com.alsara.corefeatures.model.profile.ProfileModel;
import com.alsara.lib.behind.client.base.RecordBase;
import com.alsara.lib.behind.client.datamodel.ModelHolder;
import com.alsara.lib.behind.client.datamodel.entity.Details;

public abstract class CoreBase extends RecordBase {
    @Override
    protected ModelHolder getModel() {
        // Delegates to the typed profile model, so subclasses supply only getProfileModel.
        return getProfileModel();
    }

    public final Details getFieldsHelper() {
        return ModelConverter.fromModel(getProfileModel());
    }

    public final long getSelfCount() {
        // The store lookup uses the account id taken from the profile model, not getCurrentId.
        return getStore().getLongOrDefaultSecond(getProfileModel().getAccountId());
    }

    public String getAccountName() {
        return getProfileModel().getOwnerName();
    }

    public final boolean isSelf(long j) {
        return getProfileModel().getAccountId() == j;
    }

    public final boolean isNotSelf(long j) {
        return !isSelf(j);
    }

    protected abstract ProfileModel getProfileModel();

    protected abstract EntityCache getStore();
}
