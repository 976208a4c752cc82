/*
 * Reply message tied to the VirtualNumCheckRequest it answers, which is fixed at construction. Its
 * name, phone and email strings start as null and are filled by their setters after the object
 * exists. Each setter replaces the value outright, and each getter returns whatever was last set.
 */
package com.lanvevo.f.o.a.b.b.a.state;

import com.lanvevo.f.o.a.b.b.b.entity.VirtualNumCheckRequest;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Reply to a virtual number code request: the number, the verify value and the pay code.
 */
public final class ContactDetails extends BaseMessage {
    private final VirtualNumCheckRequest request;
    /**
     * Stays null until setName runs, and getName then returns it as given, with no check for empty
     * text.
     */
    private String name;
    private String phone;
    private String email;

    public ContactDetails(VirtualNumCheckRequest request) {
        this.request = request;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
