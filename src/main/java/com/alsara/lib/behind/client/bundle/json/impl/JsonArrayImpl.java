package com.alsara.lib.behind.client.bundle.json.impl;

import com.alsara.lib.behind.client.bundle.json.JsonArray;

/**
 * A bundle array made directly rather than through the registered JsonFactory.
 */
public class JsonArrayImpl extends JsonArray {
}
