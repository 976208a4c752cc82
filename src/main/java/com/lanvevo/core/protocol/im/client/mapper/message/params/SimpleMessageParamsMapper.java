/*
 * Builds a two-key request JsonObject: the id under "msuid" and the parent id under "msrid"
 * through putLongIfPresent.
 */
package com.lanvevo.core.protocol.im.client.mapper.message.params;

import com.lanvevo.f.o.a.c.c.b.event.chat.ParentEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * 简单的消息创建模型
 * */
public final class SimpleMessageParamsMapper {

    /**
     * An instance method, unlike the static mappers, so callers need an instance.
     */
    public JsonObject toParams(ParentEvent parentEvent) {
        return new ModelBuilder()
                .put("msuid", parentEvent.getId())
                .putLongIfPresent("msrid", parentEvent.getParentId())
                .getBundle();
    }

}
