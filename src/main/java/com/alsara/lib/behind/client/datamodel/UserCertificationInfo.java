package com.alsara.lib.behind.client.datamodel;

/**
 * The certification of a user.
 */
public class UserCertificationInfo extends CertificationInfo {
}
