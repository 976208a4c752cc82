/*
 * Holds a primary and a secondary list of label, value and hint triples as a mutable response
 * message. Each list is replaced whole through its setter. Both lists start null because neither
 * has an initialiser. LabeledValue is a plain triple filled by its constructor; its fields are not
 * final, but none of its methods changes them.
 */
package com.lanvevo.f.o.a.b.b.a.state;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class TaggedLists extends BaseMessage {

    private ImmutableList<LabeledValue> items;
    private ImmutableList<LabeledValue> secondaryItems;

    public void setItems(ImmutableList<LabeledValue> items) {
        this.items = items;
    }

    public ImmutableList<LabeledValue> getSecondaryItems() {
        return this.secondaryItems;
    }

    public void setSecondaryItems(ImmutableList<LabeledValue> secondaryItems) {
        this.secondaryItems = secondaryItems;
    }

    /**
     * Static nested class, so instances can be built without a TaggedLists instance.
     */
    public static class LabeledValue {

        private String label;
        private String value;
        private String hint;

        public String getHint() {
            return hint;
        }

        public String getValue() {
            return value;
        }

        public LabeledValue(String label, String value, String hint) {
            this.label = label;
            this.value = value;
            this.hint = hint;
        }

        public String getLabel() {
            return label;
        }

    }

}
