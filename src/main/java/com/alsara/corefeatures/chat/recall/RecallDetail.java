/*
 * Read-only view of one recall: its time, send status, serial, owner, type, message id and text,
 * plus self and success flags. RecallDetailValue carries real values, and NullRecallDetail answers
 * isNull true with fixed defaults.
 */
package com.alsara.corefeatures.chat.recall;

import com.alsara.corefeatures.status.SendResults.SendResult;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.datamodel.NullAware;

public interface RecallDetail extends NullAware {

    long getRecallTime();

    SendResult getStatus();

    long getSerial();

    ChatType getOwner();

    int getType();

    long getMessageId();

    String getText();

    boolean isSelf();

    boolean isSucceeded();
}
