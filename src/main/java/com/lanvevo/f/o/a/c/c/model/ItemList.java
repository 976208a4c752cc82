/*
 * Wraps a list of JsonObject items that is stored and returned as the same reference, so both
 * sides share any changes.
 */
package com.lanvevo.f.o.a.c.c.model;

import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.List;

public class ItemList {

	private final List<JsonObject> items;

	public ItemList(List<JsonObject> items) {
		this.items = items;
	}

	public List<JsonObject> getItems() {
		return items;
	}

}
