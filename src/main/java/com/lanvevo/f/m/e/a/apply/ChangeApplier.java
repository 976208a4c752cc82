/*
 * Contract for copying one source object's fields onto a ChatProfile, returning true when anything
 * changed.
 */
package com.lanvevo.f.m.e.a.apply;

import com.lanvevo.chat.notify.bot.ChatProfile;

public interface ChangeApplier {
    boolean apply(ChatProfile profile);
}
