/*
 * Holds an optional name, avatar and bio as Guava Optionals, all fixed at construction.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

import com.google.common.base.Optional;

public final class OptionalProfile {
    private final Optional<String> name;
    private final Optional<String> avatar;
    private final Optional<String> bio;

    /**
     * The arguments are stored as passed: a null is kept, so that getter returns null rather than
     * absent.
     */
    public OptionalProfile(Optional<String> name, Optional<String> avatar, Optional<String> bio) {
        this.name = name;
        this.avatar = avatar;
        this.bio = bio;
    }

    public Optional<String> getAvatar() {
        return avatar;
    }

    public Optional<String> getBio() {
        return bio;
    }

    public Optional<String> getName() {
        return name;
    }
}
