/*
 * Action whose type is always VerifyAction.CHECK; the name is passed unchanged to ActionBase.
 */
package com.lanvevo.f.o.a.b.b.b.action;

import com.lanvevo.enums.verify.VerifyEnums.VerifyHolder.VerifyAction;

public final class CheckAction extends ActionBase {
    public CheckAction(String name) {
        super(name);
    }

    @Override
    public VerifyAction getActionType() {
        return VerifyAction.CHECK;
    }
}
