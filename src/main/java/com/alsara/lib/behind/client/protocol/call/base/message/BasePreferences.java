package com.alsara.lib.behind.client.protocol.call.base.message;

/**
 * Base of the preference sets a call's response carries.
 */
public abstract class BasePreferences {
}
