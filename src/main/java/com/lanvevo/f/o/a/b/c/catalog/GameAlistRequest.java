/*
 * Serializes GameBannerListRequestData with PlatformParams and sends it, then has
 * UrlListParser.loadUrls fill a GameBannerListResponseData from the reply body.
 */
package com.lanvevo.f.o.a.b.c.catalog;

import com.lanvevo.gameinfo.response.GameBannerListResponseData;
import com.lanvevo.game.GameBannerListRequestData;
import com.lanvevo.f.o.a.b.d.detailparse.UrlListParser;
import com.lanvevo.core.net.api.http.params.game.PlatformParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.request.base.BaseRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("v2/game/alist")
public final class GameAlistRequest
    extends BaseRequest {

  /**
   * Kept by reference and read only when createRequest runs, so the request reflects its state at
   * send time, not at construction.
   */
  private final GameBannerListRequestData params;

  public GameAlistRequest(MessageListener listener, GameBannerListRequestData params) {
    super(listener);
    this.params = params;
  }

  public Task createRequest() {
    return sendWithData(PlatformParams.toRequest(params).toString());
  }

  @Override
  protected void createResponse() {
    response = new GameBannerListResponseData();
  }

  /**
   * Relies on createResponse having stored a GameBannerListResponseData; a different type would
   * fail this cast.
   */
  @Override protected void parseBody(String json) throws BankJsonException {
    UrlListParser.loadUrls(json, (GameBannerListResponseData) response);
  }
}
