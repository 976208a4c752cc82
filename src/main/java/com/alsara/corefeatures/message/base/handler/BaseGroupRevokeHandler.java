/*
 * Empty abstract subtype of BaseRevokeHandler that adds no members.
 */
package com.alsara.corefeatures.message.base.handler;

public abstract class BaseGroupRevokeHandler extends BaseRevokeHandler {

}
