/*
 * Extends NamedItem by passing it the channel and kind, and keeps the SignupScene source given at
 * construction, which getSource returns unchanged.
 */
package com.lanvevo.f.o.a.b.b.b.action;

import com.lanvevo.enums.verify.SignupEnums.SignupScene;
import com.alsara.lib.behind.client.data.holder.NamedItem;
import com.alsara.lib.behind.client.datamodel.TimedCount;

public final class SourceAction extends NamedItem {
    private final SignupScene source;

    public SourceAction(TimedCount channel, String kind, SignupScene source) {
        super(channel, kind);
        this.source = source;
    }

    public SignupScene getSource() {
        return source;
    }
}
