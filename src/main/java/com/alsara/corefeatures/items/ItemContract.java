/*
 * Identifiable items that also expose a long sort key and an account-type kind.
 */
package com.alsara.corefeatures.items;

import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.lib.behind.client.datamodel.entity.Identifiable;

public interface ItemContract extends Identifiable {

    long getSortKey();

    AccountType getKind();
}
