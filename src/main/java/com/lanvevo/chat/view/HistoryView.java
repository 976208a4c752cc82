package com.lanvevo.chat.view;

import java.util.LinkedHashMap;
import java.util.List;

import com.alsara.corefeatures.model.chat.message.TextMessage;

/**
 * Receives a failed load's result code and history grouped by id, with an error flag and anchor hint.
 */
public interface HistoryView {

    void onLoadFailed(int result);

    void onHistoryLoaded(LinkedHashMap<Long, List<TextMessage>> history, boolean error, boolean anchorNeeded);
}
