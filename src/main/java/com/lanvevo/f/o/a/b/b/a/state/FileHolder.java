/*
 * Response message wrapping one PasswordChangeInfo supplied at construction and kept in a final
 * field.
 */
package com.lanvevo.f.o.a.b.b.a.state;

import com.lanvevo.f.o.a.b.b.b.entity.PasswordChangeInfo;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class FileHolder extends BaseMessage {

    private final PasswordChangeInfo file;

    public FileHolder(PasswordChangeInfo file) {
        this.file = file;
    }

}
