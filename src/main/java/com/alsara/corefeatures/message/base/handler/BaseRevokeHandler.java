/*
 * Empty abstract base that inherits only the current-user id lookup from UserScopedBase.
 */
package com.alsara.corefeatures.message.base.handler;

import com.alsara.corefeatures.message.base.UserScopedBase;

public abstract class BaseRevokeHandler extends UserScopedBase {
}
