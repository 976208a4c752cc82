/*
 * Sends GameSearchListRequestData through KeywordParams and reads the reply with
 * GameTestListLoader.loadGameAndTest into a GameSearchListResponseData. Unlike most requests here,
 * its module tag has no v2 prefix.
 */
package com.lanvevo.f.o.a.b.c.catalog;

import com.lanvevo.gameinfo.response.GameSearchListResponseData;
import com.lanvevo.game.GameSearchListRequestData;
import com.lanvevo.f.o.a.b.d.detailparse.GameTestListLoader;
import com.lanvevo.core.net.api.http.params.game.KeywordParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.request.base.BaseRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("search/game")
public class SearchGameRequest extends BaseRequest {

  private final GameSearchListRequestData params;

  public SearchGameRequest(MessageListener listener, GameSearchListRequestData params) {
    super(listener);
    this.params = params;
  }

  public Task createRequest() {
    // Serialized from params when createRequest runs, not in the constructor.
    return sendWithData(KeywordParams.toRequest(params).toString());
  }

  @Override
  protected void createResponse() {
    // parseBody casts this field to GameSearchListResponseData; keep the two in step.
    response = new GameSearchListResponseData();
  }

  @Override protected void parseBody(String json) throws BankJsonException {
    GameTestListLoader.loadGameAndTest(json, (GameSearchListResponseData) response);
  }
}
