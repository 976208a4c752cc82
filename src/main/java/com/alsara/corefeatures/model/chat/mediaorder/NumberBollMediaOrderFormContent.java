/*
 * Number-ball form content: a list of rows, each row a list of NumberBollItem entries with text,
 * text color, background color and size. getFormType reports NUMBER_BOLL, and the toString methods
 * nest, so a form prints its rows and each row prints its items.
 */
package com.alsara.corefeatures.model.chat.mediaorder;

import java.util.List;

public final class NumberBollMediaOrderFormContent extends MediaOrderFormContent {
    /**
     * Stored by reference from the constructor; getRows returns that same list.
     */
    private final List<OneLineBollsItem> rows;

    @Override
    public MediaOrderFormType getFormType() {
        return MediaOrderFormType.NUMBER_BOLL;
    }

    public NumberBollMediaOrderFormContent(List<OneLineBollsItem> rows) {
        this.rows = rows;
    }

    public List<OneLineBollsItem> getRows() {
        return rows;
    }

    @Override
    public String toString() {
        return "NumberBollMediaOrderFormContent{" +
                "oneLineBollsItemList=" + rows +
                '}';
    }

    /**
     * One row of balls; the item list is kept and returned as passed in, so its order and whether
     * it is empty are up to the caller.
     */
    public static class OneLineBollsItem {
        private final List<NumberBollItem> numberBollItems;

        public OneLineBollsItem(List<NumberBollItem> numberBollItems) {
            this.numberBollItems = numberBollItems;
        }

        public List<NumberBollItem> getNumberBollItemList() {
            return numberBollItems;
        }

        @Override
        public String toString() {
            return "OneLineBollsItem{" +
                    "numberBollItemList=" + numberBollItems +
                    '}';
        }
    }

    /**
     * Display attributes for one ball; colors are plain strings and size is an int, stored without
     * parsing or range checks.
     */
    public static class NumberBollItem {
        private final String text;
        private final String textColor;
        private final String bgColor;
        private final int size;

        public NumberBollItem(String text, String textColor, String bgColor, int size) {
            this.text = text;
            this.textColor = textColor;
            this.bgColor = bgColor;
            this.size = size;
        }

        public String getText() {
            return text;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getBgColor() {
            return bgColor;
        }

        public int getSize() {
            return size;
        }

        @Override
        public String toString() {
            return "NumberBollItem{" +
                    "text='" + text + '\'' +
                    ", textColor='" + textColor + '\'' +
                    ", bgColor='" + bgColor + '\'' +
                    ", size=" + size +
                    '}';
        }
    }
}
