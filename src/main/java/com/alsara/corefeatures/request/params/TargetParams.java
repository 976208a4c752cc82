/*
 * Builds a request object whose tp field holds the recipients' DataKind values joined by commas.
 * With no recipients the object is returned empty.
 */
package com.alsara.corefeatures.request.params;

import com.google.common.base.Joiner;
import com.alsara.corefeatures.datatype.DataTypes.Kinds.DataKind;
import com.alsara.corefeatures.request.recipients.RecipientSet;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.HashSet;
import java.util.Set;

public final class  TargetParams {
    public static JsonObject buildTargetParams(RecipientSet targetSet) {
        ModelBuilder sb = new ModelBuilder();
        if (!targetSet.getRecipients().isEmpty()) {
            // The HashSet drops equal values, so each appears once. Its iteration order, not the
            // recipient order, decides the joined order: values 3 and 1 may come out as 3,1 or
            // 1,3.
            Set<Object> targetValues = new HashSet<>();
            for (DataKind target : targetSet.getRecipients()) {
                targetValues.add(target.getValue());
            }
            sb.put("tp", Joiner.on(",").join(targetValues));
        }
        return sb.getBundle();
    }
}
