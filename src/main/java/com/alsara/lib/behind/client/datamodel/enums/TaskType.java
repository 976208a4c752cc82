/*
 * Lists task kinds with no explicit codes; only ordinal and name identify them.
 */
package com.alsara.lib.behind.client.datamodel.enums;

public enum TaskType {

    UNKNOWN,
    SERVICE,
    RESOURCE_UPLOAD,
    RESOURCE_DOWNLOAD
}
