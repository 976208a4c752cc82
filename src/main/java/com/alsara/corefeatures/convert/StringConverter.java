/*
 * Turns named items into a list of their names, and recall summaries into a map from target id to
 * target display name.
 */
package com.alsara.corefeatures.convert;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.alsara.corefeatures.chat.recall.RecallSummary;
import com.alsara.corefeatures.chat.recall.RecallSummary.RecallTarget;
import com.alsara.corefeatures.model.base.Named;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StringConverter {
    public static List<String> toStringList(List<? extends Named> items) {
        // Lists.transform returns a lazy view that calls getName on each read, so later changes to
        // the items list show up in the result.
        return Lists.transform(items, new Function<Named, String>() {
            @Override
            public String apply(Named input) {
                return input.getName();
            }
        });
    }
    public static Map<Long, String> toNameMap(List<? extends RecallSummary> summaries) {
        Map<Long, String> map = new HashMap<>();
        // Sorts the caller's list in place by ascending recall id, so the list must be mutable;
        // when two summaries share a target id, the later put wins, so recall ids 5 and 9 for
        // target 3 leave the name from recall 9.
        sortByTime(summaries);
        for(RecallSummary summary : summaries) {
            RecallTarget target = summary.getId();
            // Maps the target's id to the target's display name.
            map.put(target.getId(), target.getDisplayName());
        }
        return map;
    }
    
    private static void sortByTime(List<? extends RecallSummary> summaries) {
        Collections.sort(summaries, new Comparator<RecallSummary>() {
            @Override
            public int compare(RecallSummary summary1, RecallSummary summary2) {
                // Long.compare avoids the overflow that subtracting two longs could hit.
                return Long.compare(summary1.getRecallId(), summary2.getRecallId());
            }
        });
    }
}
