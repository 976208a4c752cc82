/*
 * Pairs an optional ToggleState with an optional EntryCollection so both travel as one result, and
 * each part may be absent on its own.
 */
package com.lanvevo.f.o.a.c.c.a.batches;

import com.google.common.base.Optional;
import com.lanvevo.app.ToggleState;

public class ProfileBatch {
    private final Optional<ToggleState> profile;
    private final Optional<EntryCollection> batch;

    /**
     * The getters return the fields unchanged, so a null passed here reaches callers as null
     * rather than as absent.
     */
    public ProfileBatch(Optional<ToggleState> profile, Optional<EntryCollection> batch) {
        this.profile = profile;
        this.batch = batch;
    }

    public Optional<ToggleState> getProfile() {
        return profile;
    }

    public Optional<EntryCollection> getBatch() {
        return batch;
    }


}
