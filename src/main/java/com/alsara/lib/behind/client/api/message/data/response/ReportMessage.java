/*
 * Response message carrying version details: an upgrade state, version name, size and message
 * text, a download url, a publish time, a link type and a success flag, each held in a plain field
 * with a getter and a setter.
 */
package com.alsara.lib.behind.client.api.message.data.response;

import com.alsara.lib.behind.client.datamodel.enums.LinkType;
import com.alsara.lib.behind.client.datamodel.enums.UpgradeState;

public final class ReportMessage extends BaseMessage {

  /**
   * These defaults keep every reference field non-null until a setter is used: the state starts as
   * UNKNOWN, the strings as empty and the link type as INTERNAL.
   */
  private UpgradeState upgradeState = UpgradeState.UNKNOWN;
  private String versionMessage = "";
  private String versionName = "";
  private String downloadUrl = "";
  /**
   * -1 is the value reported while no publish time has been set.
   */
  private long publishTime = -1;
  private String versionSize = "";
  /**
   * This flag is separate from BaseMessage.isSuccess, which reads the numeric result, so setting
   * one leaves the other unchanged.
   */
  private boolean success = false;
  private LinkType linkType = LinkType.INTERNAL;

  public LinkType getLinkType() {
    return this.linkType;
  }

  public String getDownloadUrl() {
    return this.downloadUrl;
  }

  public String getVersionMessage() {
    return this.versionMessage;
  }

  public String getVersionName() {
    return this.versionName;
  }

  public String getVersionSize() {
    return this.versionSize;
  }

  public UpgradeState getUpgradeState() {
    return this.upgradeState;
  }

  public long getPublishTime() {
    return this.publishTime;
  }

  public boolean getSuccess() {
    return this.success;
  }

  public void setLinkType(LinkType pLinkType) {
    this.linkType = pLinkType;
  }

  public void setDownloadUrl(String pDownloadUrl) {
    this.downloadUrl = pDownloadUrl;
  }

  public void setSuccess(boolean pSuccess) {
    this.success = pSuccess;
  }

  public void setVersionMessage(String pVersionMessage) {
    this.versionMessage = pVersionMessage;
  }

  public void setVersionName(String pVersionName) {
    this.versionName = pVersionName;
  }

  /**
   * Sets the field that getVersionSize returns.
   */
  public void setVersionSize(String pVersionSize) {
    this.versionSize = pVersionSize;
  }

  public void setUpgradeState(UpgradeState pUpgradeState) {
    this.upgradeState = pUpgradeState;
  }

  public void setPublishTime(long pPublishTime) {
    this.publishTime = pPublishTime;
  }
}
