/*
 * Builds its request from EmptyParams alone, with no caller input, and has AppListParser.parseApps
 * fill a DiscoveryBannerResponseData from the reply body. It extends BaseLoggedInApi rather than
 * BaseRequest, and passes the built request object to setListener rather than a string.
 */
package com.lanvevo.f.o.a.b.c.discovery;

import com.lanvevo.discovery.response.DiscoveryBannerResponseData;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.d.listparse.AppListParser;
import com.lanvevo.core.net.api.http.params.discovery.EmptyParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("v2/discovery/ads")
public final class DiscoveryAdsRequest
    extends BaseLoggedInApi {

  public DiscoveryAdsRequest(MessageListener messageListener) {
    super(messageListener);
  }

  public Task createRequest() {
    return setListener(EmptyParams.toRequest());
  }

  @Override
  protected void createResponse() {
    // parseBody casts this field back, so the types must agree.
    response = new DiscoveryBannerResponseData();
  }

  @Override
  protected void parseBody(String body) throws BankJsonException {
    AppListParser.parseApps(body, (DiscoveryBannerResponseData) response);
  }
}
