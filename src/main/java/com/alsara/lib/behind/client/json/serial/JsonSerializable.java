package com.alsara.lib.behind.client.json.serial;

import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * A model that reads itself from a bundle and writes itself to one.
 */
public interface JsonSerializable {

    void fromJson(JsonObject data) throws Exception;

    JsonObject toJson() throws Exception;
}
