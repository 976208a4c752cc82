/*
 * Empty abstract base type; it declares no fields, methods or constructors of its own.
 */
package com.alsara.lib.behind.client.q.f.base;

public abstract class BaseMessage {
}
