/*
 * Sends GameInfoByIdRequestData through AppParams. It parses the reply into a
 * GameAppletPluginListData with one of three GameListParser loaders, chosen by the requested
 * client type. The branching matches the client-list request, but the type comes from
 * getClientType() rather than getQuery().
 */
package com.lanvevo.f.o.a.b.c.catalog;

import com.lanvevo.gameinfo.response.GameAppletPluginListData;
import com.lanvevo.game.GameInfoByIdRequestData;
import com.lanvevo.f.o.a.b.d.detailparse.GameListParser;
import com.lanvevo.core.net.api.http.params.game.AppParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.datamodel.enums.ClientType;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.request.base.BaseRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("v2/game/gameinfo")
public class GameInfoRequest
    extends BaseRequest {

  private final GameInfoByIdRequestData params;

  public GameInfoRequest(MessageListener listener, GameInfoByIdRequestData params) {
    super(listener);
    // params.getClientType() is read again in parseBody to pick the body format, so it must hold the
    // type that was requested.
    this.params = params;
  }

  public Task createRequest() {
    // Built from params at send time; the same params object is consulted again when the body
    // arrives.
    return sendWithData(AppParams.toRequest(params).toString());
  }

  @Override
  protected void createResponse() {
    response = new GameAppletPluginListData();
  }

  @Override protected void parseBody(String json) throws BankJsonException {
    // The body layout depends on the requested client type
    if (params.getClientType() == ClientType.GAME) {
      GameListParser.loadGameInfos(json, (GameAppletPluginListData) response);
    } else if (params.getClientType() == ClientType.APPLET) {
      GameListParser.loadApplyRecords(json, (GameAppletPluginListData) response);
    } else {
      // Any other client type, and also a null one, takes this overview loader because both
      // equality tests fail.
      GameListParser.loadAppOverviews(json, (GameAppletPluginListData) response);
    }
  }
}
