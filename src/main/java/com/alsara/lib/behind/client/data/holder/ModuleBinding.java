/*
 * Abstract base fixing a MessageKind module and a TimedCount channel at construction; its final
 * getters stop subclasses from altering them, and the constructor takes channel before module.
 */
package com.alsara.lib.behind.client.data.holder;

import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.api.message.types.MessageKinds.MessageKind;

public abstract class ModuleBinding {

    private final MessageKind module;

    private final TimedCount channel;

    protected ModuleBinding(final TimedCount channel, final MessageKind module) {
        this.channel = channel;
        this.module = module;
    }

    public final MessageKind getModule() {
        return this.module;
    }

    public final TimedCount getChannel() {
        return this.channel;
    }

}
