/*
 * Calls trans/reagain for one transaction number. dispatchResult builds a body holding just
 * trans_no and passes it to setListener. parseBody reads the reply into a plain BaseMessage
 * through parseResponse.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

/** wallet/api/client/v1/trans/reagain */
@ModuleTag("wallet/api/client/v1/trans/reagain")
public class ReagainTransRequest extends BaseLoggedInApi
{
    /**
     * Set once in the constructor and read only when dispatchResult builds the body.
     */
    private String trans_no;

    public ReagainTransRequest(MessageListener listener, String trans_no)
    {
        super(listener);
        this.trans_no = trans_no;
    }

    @Override
    protected void createResponse()
    {
        response = new BaseMessage();
    }

    @Override
    protected void parseBody(String bodyJson) throws BankJsonException
    {
        // Fills the generic BaseMessage fields from the reply rather than using a dedicated
        // parser.
        parseResponse(bodyJson, response);
    }

    @Override
    protected void onResponseReady(BaseMessage response)
    {
    }

    public Task dispatchResult()
    {
        // For example, a trans_no of "T1" gives the body {"trans_no":"T1"}.
        return setListener(buildBody(trans_no));
    }

    /**
     * Static, so the same body can be built without creating a request instance.
     */
    public static JsonObject buildBody(String transNo)
    {
        return new ModelBuilder().put("trans_no", transNo).getBundle();
    }

    /**
     * Any parse failure is caught and printed here, so parseBody never throws and the response
     * keeps its unparsed defaults.
     */
    private void parseResponse(String bodyJson, BaseMessage response){
        try{
            // The parsed bundle is read into the same response object that createResponse made.
            response.fromJson(ModelFactory.parseBundle(bodyJson));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
