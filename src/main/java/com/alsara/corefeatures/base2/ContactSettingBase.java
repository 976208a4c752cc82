/*
 * Declares the settings operations that ContactBase forwards to: contact removal and setting saves
 * are public, while profile saving stays protected for subclasses.
 */
package com.alsara.corefeatures.base2;

import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.lib.behind.client.base.ClockBase;

public abstract class ContactSettingBase extends ClockBase {
    protected abstract void saveProfile(AccountProfile account2);

    public abstract void removeContact(long j);

    public abstract void saveSetting(AccountRecord accountRecord);
}
