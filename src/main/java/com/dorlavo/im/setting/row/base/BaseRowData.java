package com.dorlavo.im.setting.row.base;

import com.dorlavo.im.setting.row.LabelView;

/**
 * Data of one setting row: the id of the row view it fills and what the row leads to.
 */
public abstract class BaseRowData {
    private final int rowId;
    private final LabelView label;

    protected BaseRowData(int rowId, LabelView label) {
        this.rowId = rowId;
        this.label = label;
    }

    public int getRowId() {
        return rowId;
    }

    public LabelView getLabel() {
        return label;
    }
}
