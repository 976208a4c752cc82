/*
 * Named action reporting VerifyAction.CANCEL; the class is not final, so a subclass could override
 * getActionType.
 */
package com.lanvevo.f.o.a.b.b.b.action;

import com.lanvevo.enums.verify.VerifyEnums.VerifyHolder.VerifyAction;

public class CancelAction extends ActionBase {
    public CancelAction(String name) {
        super(name);
    }

    @Override
    public VerifyAction getActionType() {
        return VerifyAction.CANCEL;
    }
}
