/*
 * Thrown when a frame header announces a payload over the size limit.
 */
package com.lanvevo.android.net.socket;

import java.io.IOException;

public class PayloadTooLargeException extends IOException {
    public PayloadTooLargeException(String detailMessage) {
        super(detailMessage);
    }
}
