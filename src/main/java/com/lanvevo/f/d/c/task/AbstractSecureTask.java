/*
 * Base for the secured-chat tasks: it passes its arguments to BaseTask and gives subclasses the
 * MessageManager singleton to query.
 */
package com.lanvevo.f.d.c.task;

import com.lanvevo.chat.cache.MessageManager;

abstract class AbstractSecureTask extends BaseTask {
    AbstractSecureTask(long targetId, long groupId, int type) {
        super(targetId, groupId, type);
    }

    final MessageManager getSecureApi(){
        return MessageManager.getInstance();
    }
}
