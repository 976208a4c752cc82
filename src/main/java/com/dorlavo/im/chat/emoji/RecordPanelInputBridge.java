/*
 * Adapts a bottom input widget to the record panel's guide listener type, keeping the widget
 * passed in.
 */
package com.dorlavo.im.chat.emoji;

import com.dorlavo.im.chat.bottombar.NewRecordPanel;

final class RecordPanelInputBridge implements NewRecordPanel.GuideListener {
    private final ChatInputBottomWidgetOld bottomWidget;

    RecordPanelInputBridge(ChatInputBottomWidgetOld bottomWidget) {
        this.bottomWidget = bottomWidget;
    }
}
