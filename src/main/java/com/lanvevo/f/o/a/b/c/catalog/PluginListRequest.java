/*
 * Sends GameInfoData serialized by PlatformPageParams, and has AppInfoListParser.loadAppInfos fill
 * a PluginHolderData from the reply body.
 */
package com.lanvevo.f.o.a.b.c.catalog;

import com.lanvevo.gameinfo.response.PluginHolderData;
import com.lanvevo.game.GameInfoData;
import com.lanvevo.f.o.a.b.d.detailparse.AppInfoListParser;
import com.lanvevo.core.net.api.http.params.game.PlatformPageParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.request.base.BaseRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("v2/plugin/list")
public class PluginListRequest
    extends BaseRequest {

  private final GameInfoData params;

  public PluginListRequest(MessageListener listener, GameInfoData params) {
    super(listener);
    this.params = params;
  }

  public Task createRequest() {
    // toString() turns the built request into the payload string; the Task from sendWithData is
    // returned as is.
    return sendWithData(PlatformPageParams.toRequest(params).toString());
  }

  @Override
  protected void createResponse() {
    // The search plugin request uses the same parser class but calls loadAppInfosAlt with a
    // PluginListHolderData, so these two types are not interchangeable.
    response = new PluginHolderData();
  }

  @Override protected void parseBody(String json) throws BankJsonException {
    AppInfoListParser.loadAppInfos(json, (PluginHolderData) response);
  }
}
