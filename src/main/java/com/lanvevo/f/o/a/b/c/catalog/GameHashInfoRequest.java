/*
 * Sends GameIdByQrCodePacketData serialized by HashPlatformParams, and reads the reply with
 * AppIdParser.loadAppId into a GameIdByQrCodeData.
 */
package com.lanvevo.f.o.a.b.c.catalog;

import com.lanvevo.gameinfo.response.GameIdByQrCodeData;
import com.lanvevo.game.GameIdByQrCodePacketData;
import com.lanvevo.f.o.a.b.d.detailparse.AppIdParser;
import com.lanvevo.core.net.api.http.params.game.HashPlatformParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.request.base.BaseRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("v2/game/getinfobyhash")
public final class GameHashInfoRequest
    extends BaseRequest {

  /**
   * Used only by createRequest; parsing does not depend on it.
   */
  private final GameIdByQrCodePacketData params;

  public GameHashInfoRequest(
      MessageListener listener, GameIdByQrCodePacketData params) {
    super(listener);
    this.params = params;
  }

  public Task createRequest() {
    return sendWithData(HashPlatformParams.toRequest(params).toString());
  }

  @Override
  protected void createResponse() {
    // parseBody writes into whatever object response holds at parse time, so this must be the
    // instance it expects.
    response = new GameIdByQrCodeData();
  }

  @Override protected void parseBody(String json) throws BankJsonException {
    AppIdParser.loadAppId(json, (GameIdByQrCodeData) response);
  }
}
