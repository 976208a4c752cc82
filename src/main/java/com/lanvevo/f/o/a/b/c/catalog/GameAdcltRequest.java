/*
 * Sends GameIdRequestData serialized by AppIdCtpPlatformParams, and passes the reply body to
 * StubParser.loadEmpty, which fills an EmptyPacketData.
 */
package com.lanvevo.f.o.a.b.c.catalog;

import com.lanvevo.gameinfo.response.EmptyPacketData;
import com.lanvevo.game.GameIdRequestData;
import com.lanvevo.f.o.a.b.d.detailparse.StubParser;
import com.lanvevo.core.net.api.http.params.game.AppIdCtpPlatformParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.request.base.BaseRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("v2/game/adclt")
public class GameAdcltRequest
    extends BaseRequest {

  private final GameIdRequestData params;

  public GameAdcltRequest(MessageListener listener, GameIdRequestData params) {
    super(listener);
    this.params = params;
  }

  /**
   * The request is built from params when this runs, so the params object's state at that moment
   * is what gets sent.
   */
  public Task createRequest() {
    return sendWithData(AppIdCtpPlatformParams.toRequest(params).toString());
  }

  @Override
  protected void createResponse() {
    // parseBody casts response back to EmptyPacketData, so the two types must match.
    response = new EmptyPacketData();
  }

  @Override protected void parseBody(String json) throws BankJsonException {
    StubParser.loadEmpty(json, (EmptyPacketData) response);
  }
}
