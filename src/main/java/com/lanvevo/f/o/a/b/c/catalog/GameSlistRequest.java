/*
 * Sends an AppIdListData serialized by AppIdListParams, and has NameFlagParser.loadFlags fill an
 * AppletNameListResponseData from the reply body.
 */
package com.lanvevo.f.o.a.b.c.catalog;

import com.lanvevo.gameinfo.response.AppletNameListResponseData;
import com.lanvevo.game.AppIdListData;
import com.lanvevo.f.o.a.b.d.detailparse.NameFlagParser;
import com.lanvevo.core.net.api.http.params.game.AppIdListParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.request.base.BaseRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("v2/game/slist")
public final class GameSlistRequest
    extends BaseRequest {

  /**
   * Read only while building the request; the response handling below is the same for every input.
   */
  private final AppIdListData params;

  public GameSlistRequest(MessageListener listener, AppIdListData params) {
    super(listener);
    this.params = params;
  }

  public Task createRequest() {
    // The string form of the built request is what sendWithData receives.
    return sendWithData(AppIdListParams.toRequest(params).toString());
  }

  @Override
  protected void createResponse() {
    // Must match the cast in parseBody, where NameFlagParser receives this same instance.
    response = new AppletNameListResponseData();
  }

  @Override protected void parseBody(String json) throws BankJsonException {
    NameFlagParser.loadFlags(json, (AppletNameListResponseData) response);
  }
}
