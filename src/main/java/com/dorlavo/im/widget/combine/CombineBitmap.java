/*
 * Builds one combined avatar bitmap. The builder collects size, gap, colours, items and a
 * listener; build() reports the start, sorts a copy of the items by position, asks the layout for
 * the tile side, loads each tile at that side and lets the layout draw them into a size by size
 * square. The result goes to the listener and is returned, both on the thread that called build().
 */
package com.dorlavo.im.widget.combine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dorlavo.im.widget.combine.item.AvatarItem;
import com.dorlavo.im.widget.combine.layout.GridAvatarLayout;
import com.dorlavo.im.widget.combine.listener.OnCombineListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Combines several avatars into one square bitmap. build() loads the tiles and combines them on
 * the calling thread (URL tiles block), so it is called off the main thread.
 */
public class CombineBitmap {

    public static Builder init(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private GridAvatarLayout layoutManager = new GridAvatarLayout();
        /**
         * Side of the combined bitmap in pixels; the gap defaults to 0.
         */
        private int size = 100;
        private int gap;
        private int gapColor = Color.WHITE;
        private List<AvatarItem> items = new ArrayList<>();
        private OnCombineListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setLayoutManager(GridAvatarLayout layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setGap(int gap) {
            this.gap = gap;
            return this;
        }

        public Builder setGapColor(int gapColor) {
            this.gapColor = gapColor;
            return this;
        }

        public Builder setItems(List<AvatarItem> items) {
            this.items = items;
            return this;
        }

        public Builder setOnCombineListener(OnCombineListener listener) {
            this.listener = listener;
            return this;
        }

        public Bitmap build() {
            if (listener != null) {
                listener.onStart();
            }
            // Sorting a copy leaves the caller's list untouched; Collections.sort is stable, so
            // items with equal positions keep their order.
            List<AvatarItem> sorted = new ArrayList<>(items);
            Collections.sort(sorted, new Comparator<AvatarItem>() {
                @Override
                public int compare(AvatarItem a, AvatarItem b) {
                    return Integer.compare(a.getPosition(), b.getPosition());
                }
            });
            // For example 3 items, size 100 and gap 4 give 2 columns and a tile of (100 - 4 * 3) /
            // 2 = 44.
            int tileSize = layoutManager.getTileSize(sorted.size(), size, gap);
            Bitmap[] tiles = new Bitmap[sorted.size()];
            for (int i = 0; i < tiles.length; i++) {
                // A tile that fails to load is null; the grid layout then leaves its place in the
                // gap colour.
                tiles[i] = sorted.get(i).loadBitmap(context, tileSize);
            }
            Bitmap result = layoutManager.combine(tiles, size, gap, gapColor);
            if (listener != null) {
                // Called on the building thread, so a listener that touches views has to switch
                // threads itself.
                listener.onComplete(result);
            }
            return result;
        }
    }
}
