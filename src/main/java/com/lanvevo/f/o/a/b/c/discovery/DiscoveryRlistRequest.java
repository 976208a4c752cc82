/*
 * Builds a request from DiscoveryRecommendListRequestData with TypePageParams and passes the
 * request object to setListener, returning the Task it gives back. The reply body is parsed by
 * AppGroupParser.parseGroups into a DiscoveryRecommendListResponseData, which createResponse must
 * have placed in response first.
 */
package com.lanvevo.f.o.a.b.c.discovery;

import com.lanvevo.discovery.DiscoveryRecommendListRequestData;
import com.lanvevo.discovery.response.DiscoveryRecommendListResponseData;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.d.listparse.AppGroupParser;
import com.lanvevo.core.net.api.http.params.discovery.TypePageParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("v2/discovery/rlist")
public final class DiscoveryRlistRequest
    extends BaseLoggedInApi {

  /**
   * Read only in createRequest; parsing does not depend on it.
   */
  private final DiscoveryRecommendListRequestData params;

  public DiscoveryRlistRequest(
      MessageListener messageListener, DiscoveryRecommendListRequestData params) {
    super(messageListener);
    this.params = params;
  }

  public Task createRequest() {
    return setListener(TypePageParams.toRequest(params));
  }

  @Override
  protected void createResponse() {
    response = new DiscoveryRecommendListResponseData();
  }

  @Override
  protected void parseBody(String body) throws BankJsonException {
    // A type other than DiscoveryRecommendListResponseData in response would make this cast throw
    // ClassCastException.
    AppGroupParser.parseGroups(body, (DiscoveryRecommendListResponseData) response);
  }
}
