package com.alsara.corefeatures.message.base;

import com.alsara.corefeatures.logic.im.core.component.ComponentBase;

/**
 * Base for message sync components; it adds nothing to ComponentBase.
 */
public abstract class MessageSyncBase extends ComponentBase {
}
