/*
 * Holds a user's profile as a serializable message: contact and identity strings, a token, four
 * status flags and an update time. Callers fill it through setters. The getters cover the token,
 * update time, phone, nickname and the flags.
 */
package com.lanvevo.model.profile;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape, and
 * adding or changing fields alters it.
 */
public final class ProfileInfo extends BaseMessage implements Serializable {

    /**
     * String fields start as empty strings, so their getters return "" rather than null unless a
     * setter is given null.
     */
    private String nickname = "";
    private String avatarUrl = "";
    private String phone = "";
    private String email = "";
    private String address = "";
    private String realName = "";
    private String idCard = "";
    private String token = "";
    /**
     * The boolean flags start false until set.
     */
    private boolean enabled;
    private boolean frozen;
    private boolean vip;
    private boolean verified;
    /**
     * Starts at -1, so a reader sees -1 until setUpdateTime stores another value.
     */
    private long updateTime = -1L;

    public String getToken() {
        return this.token;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getNickname() {
        return this.nickname;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isFrozen() {
        return this.frozen;
    }

    public boolean isVip() {
        return this.vip;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
