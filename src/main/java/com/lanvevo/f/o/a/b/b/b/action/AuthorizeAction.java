/*
 * Action whose type is always VerifyAction.AUTHORIZE; the name is passed unchanged to ActionBase.
 */
package com.lanvevo.f.o.a.b.b.b.action;

import com.lanvevo.enums.verify.VerifyEnums.VerifyHolder.VerifyAction;

public final class AuthorizeAction extends ActionBase {
    public AuthorizeAction(String name) {
        super(name);
    }

    @Override
    public VerifyAction getActionType() {
        return VerifyAction.AUTHORIZE;
    }
}
