/*
 * Sends a GameClickPacketData serialized through TypeIdPlatformParams, and passes the reply body
 * to ReservedParser to fill an EmptyMarkerData. Nothing else is read from the reply here.
 */
package com.lanvevo.f.o.a.b.c.catalog;

import com.lanvevo.gameinfo.response.EmptyMarkerData;
import com.lanvevo.game.GameClickPacketData;
import com.lanvevo.f.o.a.b.d.detailparse.ReservedParser;
import com.lanvevo.core.net.api.http.params.game.TypeIdPlatformParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.request.base.BaseRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("v2/game/addclick")
public final class GameAddclickRequest
    extends BaseRequest {

  private final GameClickPacketData params;

  public GameAddclickRequest(
      MessageListener listener, GameClickPacketData params) {
    super(listener);
    this.params = params;
  }

  public Task createRequest() {
    // The built request's toString() is the payload given to sendWithData, whose Task is returned
    // unchanged.
    return sendWithData(TypeIdPlatformParams.toRequest(params).toString());
  }

  @Override
  protected void createResponse() {
    // The type here and the cast in parseBody have to be changed together.
    response = new EmptyMarkerData();
  }

  @Override protected void parseBody(String json) throws BankJsonException {
    ReservedParser.loadReserved(json, (EmptyMarkerData) response);
  }
}
