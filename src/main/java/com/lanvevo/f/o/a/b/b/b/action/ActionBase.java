/*
 * Abstract base for named actions: subclasses pass a name to the constructor and supply their
 * VerifyAction type.
 */
package com.lanvevo.f.o.a.b.b.b.action;

import com.lanvevo.enums.verify.VerifyEnums.VerifyHolder.VerifyAction;

public abstract class ActionBase {
    private final String name;

    public ActionBase(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract VerifyAction getActionType();
}
