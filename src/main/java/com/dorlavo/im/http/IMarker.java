/*
 * Empty marker interface that declares no methods or constants.
 */
package com.dorlavo.im.http;

public interface IMarker {
}
