/*
 * Creates a transfer whose reply carries only a status. dispatchResult maps the stored
 * TransCreateParams, field by field, into a JSON body, runs it through executeUnchecked and
 * returns the Task. ModelFactory.parseBundle parses the reply, and the result is copied into the
 * EmptyStatusData that createResponse placed in the inherited response field. Failures are caught
 * locally, so parseBody never actually throws BankJsonException.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.core.open.platform.http.model.request.wallet.TransCreateParams;
import com.lanvevo.wallet.response.EmptyStatusData;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.EncodingUtils;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "wallet/api/client/v1/trans/create")
public class CreateTransRequest extends BaseLoggedInApi {
    private final TransCreateParams params;

    public CreateTransRequest(MessageListener listener, TransCreateParams params) {
        super(listener);
        this.params = params;
    }

    @Override
    protected void createResponse() {
        this.response = new EmptyStatusData();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        applyResponse(body, (EmptyStatusData) this.response);
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
    }

    public Task dispatchResult() {
        return executeUnchecked(buildCreateParams(this.params));
    }

    /**
     * Produces ten snake_case keys. Only the remark goes through EncodingUtils.toText; every other
     * value, the password included, is put as its getter returns it.
     */
    private JsonObject buildCreateParams(TransCreateParams origin) {
        return new ModelBuilder().put("from_account_id", origin.getFromAccountId()).put("from_device_id", origin.getFromDeviceId()).put("from_device_info", origin.getFromDeviceInfo()).put("from_nick_name", origin.getFromNickName()).put("from_time", origin.getFromTime()).put("amount", origin.getAmount()).put("to_user_id", origin.getToUserId()).put("to_nick_name", origin.getToNickName()).put("password", origin.getPassword()).put("remark", EncodingUtils.toText(origin.getRemark())).getBundle();
    }

    /**
     * Catches every Exception, from parsing or from filling, and only prints its stack trace. The
     * model stays in whatever state fillFrom left it, and no error reaches the caller.
     */
    private void applyResponse(String body, EmptyStatusData model) {
        try {
            model.fillFrom(ModelFactory.parseBundle(body));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
