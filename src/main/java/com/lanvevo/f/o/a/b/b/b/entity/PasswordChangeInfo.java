package com.lanvevo.f.o.a.b.b.b.entity;

/**
 * The current password and the one to replace it with.
 */
public final class PasswordChangeInfo {
    private final String oldPassword;
    private final String newPassword;

    public PasswordChangeInfo(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }
}
