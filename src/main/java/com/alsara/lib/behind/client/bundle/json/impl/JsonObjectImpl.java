package com.alsara.lib.behind.client.bundle.json.impl;

import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * A bundle made directly rather than through the registered JsonFactory.
 */
public class JsonObjectImpl extends JsonObject {
}
