package com.lanvevo.f.o.a.b.b.a.state;

import com.lanvevo.f.o.a.b.b.b.entity.LabelHolder;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Response message pairing a fixed LabelHolder source with an email and phone that may be set
 * later.
 */
public final class ProfileInfo extends BaseMessage {

    private final LabelHolder source;
    /**
     * Email and phone start null and stay null until their setters are called.
     */
    private String email;
    private String phone;

    public ProfileInfo(LabelHolder source) {
        this.source = source;
    }

    public LabelHolder getSource() {
        return source;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
