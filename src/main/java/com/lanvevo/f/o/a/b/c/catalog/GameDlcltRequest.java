/*
 * Sends GameAppIdsRequestData serialized by AppIdsCtpPlatformParams, and passes the reply body to
 * PlaceholderParser.loadPlaceholder, which fills an EmptyResponseData. No step depends on the
 * params after sending.
 */
package com.lanvevo.f.o.a.b.c.catalog;

import com.lanvevo.gameinfo.response.EmptyResponseData;
import com.lanvevo.game.GameAppIdsRequestData;
import com.lanvevo.f.o.a.b.d.detailparse.PlaceholderParser;
import com.lanvevo.core.net.api.http.params.game.AppIdsCtpPlatformParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.request.base.BaseRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("v2/game/dlclt")
public class GameDlcltRequest
    extends BaseRequest {

  private final GameAppIdsRequestData params;

  public GameDlcltRequest(MessageListener listener, GameAppIdsRequestData params) {
    super(listener);
    this.params = params;
  }

  public Task createRequest() {
    // The Task returned by sendWithData is passed straight back to the caller.
    return sendWithData(AppIdsCtpPlatformParams.toRequest(params).toString());
  }

  @Override
  protected void createResponse() {
    // Paired with the cast in parseBody; changing one without the other raises ClassCastException
    // at parse time.
    response = new EmptyResponseData();
  }

  @Override protected void parseBody(String json) throws BankJsonException {
    PlaceholderParser.loadPlaceholder(json, (EmptyResponseData) response);
  }
}
