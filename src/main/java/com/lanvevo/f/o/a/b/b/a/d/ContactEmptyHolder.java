package com.lanvevo.f.o.a.b.b.a.d;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * 联系人空单
 */
public final class ContactEmptyHolder extends BaseMessage {
}
