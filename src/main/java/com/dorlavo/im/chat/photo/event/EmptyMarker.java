/*
 * An empty public class with no fields, constructors or methods of its own.
 */
package com.dorlavo.im.chat.photo.event;

public class EmptyMarker {
}
