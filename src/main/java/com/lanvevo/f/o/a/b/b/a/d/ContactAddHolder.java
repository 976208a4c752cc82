package com.lanvevo.f.o.a.b.b.a.d;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * 联系人添加单一
 */
public final class ContactAddHolder extends BaseMessage {
}
