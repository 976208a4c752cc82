package com.alsara.corefeatures.convert;

import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.lib.behind.client.datamodel.ModelHolder;
import com.alsara.lib.behind.client.datamodel.entity.Details;
import com.alsara.lib.behind.client.datamodel.entity.DetailedItem;

public final class ModelConverter {
    /**
     * Copies the timestamp, name and raw value into a new DetailedItem.
     */
    public static<T extends ModelHolder> Details fromModel(T m) {
        return new DetailedItem(m.getTimestamp(), m.getName(), m.getRawValue());
    }
    
    /**
     * Overload for AccountInfo that fills the same three DetailedItem slots with the id, shown
     * name (getName, as for any other account) and raw portrait.
     */
    public static Details fromModel(AccountInfo m) {
        return new DetailedItem(m.getId(), m.getName(), m.getRawPortrait());
    }
}
