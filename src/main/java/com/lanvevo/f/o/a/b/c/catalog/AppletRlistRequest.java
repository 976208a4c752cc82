/*
 * Sends the stored GameRecommendListRequestData as a string built by PlatformPageGnParams, and has
 * ApplyRecordParser.loadApplies read the reply body into an AppletRecommendListResponseData.
 * createResponse must supply the object that parseBody later casts and fills.
 */
package com.lanvevo.f.o.a.b.c.catalog;

import com.lanvevo.gameinfo.response.AppletRecommendListResponseData;
import com.lanvevo.game.GameRecommendListRequestData;
import com.lanvevo.f.o.a.b.d.detailparse.ApplyRecordParser;
import com.lanvevo.core.net.api.http.params.game.PlatformPageGnParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.request.base.BaseRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("v2/applet/rlist")
public final class AppletRlistRequest
    extends BaseRequest {

  private final GameRecommendListRequestData params;

  public AppletRlistRequest(MessageListener listener, GameRecommendListRequestData params) {
    super(listener);
    this.params = params;
  }

  public Task createRequest() {
    return sendWithData(PlatformPageGnParams.toRequest(params).toString());
  }

  @Override
  protected void createResponse() {
    // Must stay the same type as the cast in parseBody, or parsing fails with ClassCastException.
    response = new AppletRecommendListResponseData();
  }

  @Override protected void parseBody(String json) throws BankJsonException {
    ApplyRecordParser.loadApplies(json, (AppletRecommendListResponseData) response);
  }
}
