/*
 * Uses the same GameRecommendListRequestData and PlatformPageGnParams serialization as the applet
 * recommend list request. It parses the reply with GameAppListLoader into a
 * GameRecommendListResponseData instead.
 */
package com.lanvevo.f.o.a.b.c.catalog;

import com.lanvevo.gameinfo.response.GameRecommendListResponseData;
import com.lanvevo.game.GameRecommendListRequestData;
import com.lanvevo.f.o.a.b.d.detailparse.GameAppListLoader;
import com.lanvevo.core.net.api.http.params.game.PlatformPageGnParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.request.base.BaseRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("v2/game/glist")
public final class GameGlistRequest
    extends BaseRequest {

  private final GameRecommendListRequestData params;

  public GameGlistRequest(MessageListener listener, GameRecommendListRequestData params) {
    super(listener);
    this.params = params;
  }

  public Task createRequest() {
    // Serialization happens here, when the request is created, using the params object's state at
    // that moment.
    return sendWithData(PlatformPageGnParams.toRequest(params).toString());
  }

  @Override
  protected void createResponse() {
    response = new GameRecommendListResponseData();
  }

  @Override protected void parseBody(String json) throws BankJsonException {
    // The body is handed over as one string; any BankJsonException from the loader propagates out
    // of parseBody.
    GameAppListLoader.loadGameApps(json, (GameRecommendListResponseData) response);
  }
}
