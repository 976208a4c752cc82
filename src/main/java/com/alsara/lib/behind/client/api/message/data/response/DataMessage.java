/*
 * Response message with name, token, data and extra strings, of which only data takes part in
 * JSON. fromJson reads it under "data" after the base fields, and toJson appends it only when it
 * is not null.
 */
package com.alsara.lib.behind.client.api.message.data.response;

import com.alsara.lib.behind.client.bundle.BundleHelper;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class DataMessage extends BaseMessage {

  private String name;
  private String token;
  private String data;
  private String extra;

  public DataMessage(){

  }

  @Override
  public void fromJson(JsonObject bundle) throws Exception {
    super.fromJson(bundle);

    // With a null bundle the data lookup is skipped, so the field keeps its previous value.
    if (bundle != null) {
      this.data = ModelReader.getStringOrNull(bundle, "data");
    }
  }

  public String getName() {
    return this.name;
  }

  public String getData() {
    return this.data;
  }

  public void setName(String pName) {
    this.name = pName;
  }

  public void setExtra(String pExtra) {
    this.extra = pExtra;
  }

  public void setData(String pData) {
    this.data = pData;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  @Override
  public JsonObject toJson() throws Exception {
    JsonObject bundle;

    bundle = super.toJson();
    if (this.data != null) {
      BundleHelper.put("data", this.data, bundle);
    }
    return bundle;
  }
}
