package com.alsara.corefeatures.message.base;

import com.alsara.lib.behind.client.base.ClockBase;

/**
 * Base for message sync components; it adds nothing to ClockBase.
 */
public abstract class MessageSyncBase extends ClockBase {
}
