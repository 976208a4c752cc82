/*
 * Extends ModuleBinding by passing it the channel and kind, and adds an AccountScene source, a
 * required flag, a label and a selected flag. Every field except selected is final and set once in
 * the constructor. The four-argument constructor delegates with an empty label, so getLabel
 * returns "" rather than null.
 */
package com.lanvevo.f.o.a.b.b.b.action;

import com.lanvevo.enums.verify.AccountSceneEnums.AccountScene;
import com.alsara.lib.behind.client.api.message.types.MessageKinds.MessageKind;
import com.alsara.lib.behind.client.data.holder.ModuleBinding;
import com.alsara.lib.behind.client.datamodel.TimedCount;

public final class ActionState extends ModuleBinding {
    private final AccountScene source;
    /**
     * Starts false by Java default and is the only value here that can change after construction.
     */
    private boolean selected;
    private final boolean required;
    private final String label;

    public ActionState(TimedCount channel, AccountScene source, MessageKind kind, boolean required) {
        this(channel, source, kind, required, "");
    }

    public ActionState(TimedCount channel, AccountScene source, MessageKind kind, boolean required, String label) {
        super(channel, kind);
        this.source = source;
        this.required = required;
        this.label = label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public AccountScene getSource() {
        return source;
    }

    public boolean isRequired() {
        return required;
    }

    public String getLabel() {
        return label;
    }
}
