package com.alsara.lib.behind.client.datamodel;

/**
 * The certification of a group.
 */
public class GroupCertificationInfo extends CertificationInfo {
}
