/*
 * Sends GameDetailData through PlatformKeywordParams and fills a PluginListHolderData with
 * AppInfoListParser.loadAppInfosAlt, the parser variant this request uses instead of the plugin
 * list request's loadAppInfos.
 */
package com.lanvevo.f.o.a.b.c.catalog;

import com.lanvevo.gameinfo.response.PluginListHolderData;
import com.lanvevo.game.GameDetailData;
import com.lanvevo.f.o.a.b.d.detailparse.AppInfoListParser;
import com.lanvevo.core.net.api.http.params.game.PlatformKeywordParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.request.base.BaseRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("v2/search/plugin")
public class SearchPluginRequest
    extends BaseRequest {

  /**
   * Consulted only while building the request string.
   */
  private final GameDetailData params;

  public SearchPluginRequest(MessageListener listener, GameDetailData params) {
    super(listener);
    this.params = params;
  }

  public Task createRequest() {
    // The Task that sendWithData returns is handed back to the caller unchanged.
    return sendWithData(PlatformKeywordParams.toRequest(params).toString());
  }

  @Override
  protected void createResponse() {
    // Must stay a PluginListHolderData, the type cast in parseBody and passed to loadAppInfosAlt.
    response = new PluginListHolderData();
  }

  @Override protected void parseBody(String json) throws BankJsonException {
    AppInfoListParser.loadAppInfosAlt(json, (PluginListHolderData) response);
  }
}
