package com.alsara.lib.behind.client.error;

/**
 * The checked Exception type.
 */
public final class ClientException extends Exception {

}
