/*
 * Callbacks through which the version manager reports download service connections, check results
 * with the persisted version model, request errors, unbinding after a cancelled download and the
 * end of each request.
 */
package com.dorlavo.im.utils;

import android.content.ServiceConnection;

import com.lanvevo.android.model.VersionModel;
import com.alsara.lib.behind.client.api.message.data.response.ReportMessage;

public abstract interface VersionUpdateListener
{
  public abstract void onStartDownload(ServiceConnection paramServiceConnection);

  public abstract void onNewVersionReady(VersionModel paramVersionModel);

  public abstract void onMustNewVersion(VersionModel paramVersionModel);

  public abstract void onNoNewVersion(VersionModel paramVersionModel);

  public abstract void onResponseError(ReportMessage paramReportMessage);

  public abstract void onCancelBindService();

  public abstract void onFinish();
}
