package com.lanvevo.core.protocol.model.push.group.dto.state;

/**
 * A push about a group's state, handed to AbstractSessionHandler.onGroupStateChanged. The code
 * reads none of its content and nothing posts it.
 */
public final class GroupStateMessageItem {
}
