/*
 * Tracks a request's progress from not sent, through in flight, to finished.
 */
package com.alsara.corefeatures.model.message;

public enum RequestState {

    NOT_REQUESTED,
    REQUEST_SENT_NOT_FINISHED,
    FINISHED
}
