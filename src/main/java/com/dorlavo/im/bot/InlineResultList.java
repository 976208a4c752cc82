/*
 * Shows a hidden ListView of inline bot results over a root view, with row text that subclasses
 * derive from each item through getText. The items list and the adapter's strings are filled in
 * the same order, so one tapped position indexes both. A tap empties and hides the list through
 * clear and only then hands the item to onResultClick. attachTo adds the view once, show attaches
 * and raises it, and prepare or setResults replace the content.
 */
package com.dorlavo.im.bot;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of inline bot results laid over the bottom of the chat; a tap hands the item to the
 * chat screen and closes the list.
 */
abstract class InlineResultList<T> {

    protected final Activity activity;
    private final List<T> items = new ArrayList<>();
    /**
     * Holds the display strings in the same order as items, so a list position names the same
     * result in both.
     */
    private final ArrayAdapter<String> adapter;
    private final ListView listView;

    InlineResultList(Activity activity) {
        this.activity = activity;
        this.adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        this.listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read before clear, because clear empties items and a lookup
                // afterwards would fail.
                T item = items.get(position);
                clear();
                onResultClick(item);
            }
        });
    }

    protected abstract String getText(T item);

    protected abstract void onResultClick(T item);

    /** Adds the list to the root once, at its bottom. */
    public void attachTo(ViewGroup root) {
        // Only a view without a parent is added, so calling show again does not add the list to
        // the root a second time.
        if (listView.getParent() == null) {
            if (root instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                root.addView(listView, params);
            } else {
                root.addView(listView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }
        }
    }

    public void show(ViewGroup root) {
        attachTo(root);
        showView();
    }

    public void showView() {
        listView.setVisibility(View.VISIBLE);
        listView.bringToFront();
    }

    /** Drops the results of an earlier query before new ones arrive. */
    public void prepare() {
        clearItems();
    }

    private void clearItems() {
        items.clear();
        adapter.clear();
    }

    /**
     * Replaces rather than appends: earlier items and strings are dropped first. Visibility is
     * left as it was, so an empty result list gives a visible but empty view.
     */
    public void setResults(List<T> results, int offset) {
        clearItems();
        items.addAll(results);
        for (T item : results) {
            adapter.add(getText(item));
        }
        adapter.notifyDataSetChanged();
    }

    public void clear() {
        clearItems();
        listView.setVisibility(View.GONE);
    }
}
