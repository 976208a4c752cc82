/*
 * Sends GameEntryData serialized by TypeParams, and parses the reply into a
 * GameAppletListResponseData. The entry type in params decides at parse time which AppApplyLoader
 * method runs: loadAppApplies for APPLET, loadAppDetails for PLUGIN.
 */
package com.lanvevo.f.o.a.b.c.catalog;

import com.lanvevo.gameinfo.response.GameAppletListResponseData;
import com.lanvevo.game.GameEntryData;
import com.lanvevo.f.o.a.b.d.detailparse.AppApplyLoader;
import com.lanvevo.core.net.api.http.params.game.TypeParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.datamodel.enums.ClientType;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.request.base.BaseRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("v2/game/gtaplst")
public final class GameTaplstRequest
    extends BaseRequest {

  /**
   * Read twice, once to build the request and once in parseBody, so getEntry() needs to return the
   * same type both times.
   */
  private final GameEntryData params;

  public GameTaplstRequest(MessageListener listener, GameEntryData params) {
    super(listener);
    this.params = params;
  }

  public Task createRequest() {
    return sendWithData(TypeParams.toRequest(params).toString());
  }

  @Override
  protected void createResponse() {
    response = new GameAppletListResponseData();
  }

  /**
   * A null entry also matches neither test, so no loader runs.
   */
  @Override protected void parseBody(String json) throws BankJsonException {
    // Only applet and plugin bodies are parsed; other types leave the response empty
    if (params.getEntry() == ClientType.APPLET) {
      AppApplyLoader.loadAppApplies(json, (GameAppletListResponseData) response);
    } else if (params.getEntry() == ClientType.PLUGIN) {
      AppApplyLoader.loadAppDetails(json, (GameAppletListResponseData) response);
    }
  }
}
