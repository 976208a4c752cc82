/*
 * Nested holders for the UploadType enum, whose getValue codes UPLOAD_LOG as 1 and
 * UPLOAD_CACHE_DATA as 2.
 */
package com.alsara.lib.behind.client.api.message.types;

public final class UploadKinds {

  public final static class UploadGroup {

    public enum UploadType {
      UPLOAD_LOG(1),
      UPLOAD_CACHE_DATA(2);
      private final int value;

      UploadType(int value) {
        this.value = value;
      }

      public int getValue() {
        return value;
      }
    }
  }
}
