/*
 * Requests data for one level. buildBody puts the level from the LevelHolder into a JSON object
 * under the key "level", and dispatchResult registers that object with setListener. parseBody lets
 * TrafficParser fill the TrafficStats made by createResponse, which, unlike the response in most
 * sibling requests, is not built from the parameters.
 */
package com.lanvevo.f.o.a.b.c.redpacket;

import com.lanvevo.feature.online.api.business.bean.response.stats.TrafficStats;
import com.lanvevo.f.o.a.b.b.b.entity.LevelHolder;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.core.network.service.rest.json.redpacket.TrafficParser;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("wallet/api/client/v1/redpktlv/getbylv")
public final class RedPacketLevelRequest extends BaseLoggedInApi {

    /**
     * Read only when buildBody runs, so the body holds whatever getLevel returns at that moment,
     * not at construction.
     */
    private LevelHolder levelParams;

    public RedPacketLevelRequest(MessageListener client, LevelHolder levelParams) {
        super(client);
        this.levelParams = levelParams;
    }

    @Override
    protected void createResponse() {
        response = new TrafficStats();
    }

    @Override
    protected void parseBody(String data) throws BankJsonException {
        TrafficParser.parse(data, (TrafficStats) response);
    }

    public Task dispatchResult() {
        return setListener(buildBody());
    }

    /**
     * Public, so the body can also be built without dispatching; each call starts a new
     * ModelBuilder and returns a new JsonObject.
     */
    public JsonObject buildBody() {
        return new ModelBuilder()
                .put("level", levelParams.getLevel()).getBundle();
    }
}
