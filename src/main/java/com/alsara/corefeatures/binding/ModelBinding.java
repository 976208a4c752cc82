/*
 * Empty abstract base typed by a GroupInfo model and a GroupChatData type.
 */
package com.alsara.corefeatures.binding;

import com.alsara.corefeatures.server.data.common.model.GroupChatData;
import com.alsara.corefeatures.model.group.GroupInfo;

public abstract class ModelBinding<G extends GroupInfo, S1 extends GroupChatData> {
}
