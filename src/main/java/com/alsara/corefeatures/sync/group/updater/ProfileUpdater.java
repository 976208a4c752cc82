/*
 * Contract for applying settings to a GroupInfo and returning whether the profile changed.
 */
package com.alsara.corefeatures.sync.group.updater;

import com.alsara.corefeatures.model.group.GroupInfo;

public interface ProfileUpdater<G extends GroupInfo> {

    boolean update(G profile);
}
