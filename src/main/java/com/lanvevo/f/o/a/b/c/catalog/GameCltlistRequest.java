/*
 * Sends GamePagingRequestData serialized by TypePageCtpPlatformParams. The same params field is
 * read again in parseBody, where its query value chooses which GameListParser loader fills the
 * shared GameAppletPluginListData.
 */
package com.lanvevo.f.o.a.b.c.catalog;

import com.lanvevo.gameinfo.response.GameAppletPluginListData;
import com.lanvevo.game.GamePagingRequestData;
import com.lanvevo.f.o.a.b.d.detailparse.GameListParser;
import com.lanvevo.core.net.api.http.params.game.TypePageCtpPlatformParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.datamodel.enums.ClientType;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.request.base.BaseRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("v2/game/cltlist")
public class GameCltlistRequest
    extends BaseRequest {

  /**
   * getQuery() must give the same value at send and at parse time, or the body would be read with
   * the wrong loader.
   */
  private final GamePagingRequestData params;

  public GameCltlistRequest(MessageListener listener, GamePagingRequestData params) {
    super(listener);
    this.params = params;
  }

  public Task createRequest() {
    return sendWithData(TypePageCtpPlatformParams.toRequest(params).toString());
  }

  @Override
  protected void createResponse() {
    response = new GameAppletPluginListData();
  }

  @Override protected void parseBody(String json) throws BankJsonException {
    // The body layout depends on the requested client type
    if (params.getQuery() == ClientType.GAME) {
      GameListParser.loadGameInfos(json, (GameAppletPluginListData) response);
    } else if (params.getQuery() == ClientType.APPLET) {
      GameListParser.loadApplyRecords(json, (GameAppletPluginListData) response);
    } else {
      // Reached for every value other than GAME and APPLET, including a null query, since both
      // comparisons are then false.
      GameListParser.loadAppOverviews(json, (GameAppletPluginListData) response);
    }
  }
}
