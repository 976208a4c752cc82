/*
 * Turns a user status response into a request model: the integer status code is mapped to a
 * DisconnectReason, and a banned user gets a TimedRequest carrying the ban's start and end times
 * while any other reason gets a plain BaseRequest. Both paths read the same reason text and "devn"
 * device name fields. Extending ModelBase lets its static getters be called unqualified.
 */
package com.alsara.lib.behind.client.parse;

import com.alsara.lib.behind.client.bundle.ModelBase;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.enums.DisconnectReason;
import com.alsara.lib.behind.client.q.f.model.BaseRequest;
import com.alsara.lib.behind.client.q.f.model.TimedRequest;

public final class UserStatusParser extends ModelBase {

  public static BaseRequest parse(JsonObject bundle) {
    int status = getInt(bundle, "");
    DisconnectReason status2 = DisconnectReason.from(status);
    if (DisconnectReason.CURRENT_USER_BE_BANNED == status2) {
      return parseBanned(bundle);
    }
    return parseWithStatus(bundle, status2);
  }

  private static BaseRequest parseWithStatus(JsonObject bundle,
      DisconnectReason status) {
    String reason = readName(bundle);
    String deviceName = readDeviceName(bundle);
    return new BaseRequest(status, reason, deviceName);
  }

  private static BaseRequest parseBanned(JsonObject bundle) {
    String reason = readName(bundle);
    String deviceName = readDeviceName(bundle);
    // Start is read before end, and both reach TimedRequest in that order after the reason and
    // device name.
    long startTime = getLong(bundle, "");
    long endTime = getLong(bundle, "");
    return new TimedRequest(DisconnectReason.CURRENT_USER_BE_BANNED, reason,
        deviceName, startTime, endTime);
  }

  private static String readDeviceName(JsonObject bundle) {
    return getString(bundle, "devn");
  }

  private static String readName(JsonObject bundle) {
    return getString(bundle, "");
  }

}
