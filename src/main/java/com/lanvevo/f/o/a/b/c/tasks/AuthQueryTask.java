/*
 * Sends a request built from any ActionBase model through HashIdParams and parses the reply into a
 * LastReadHolder with EffectParser. It adds no onResponseReady or handleEvent step, and callers
 * start it through dispatchResult.
 */
package com.lanvevo.f.o.a.b.c.tasks;

import com.lanvevo.f.o.a.b.b.b.action.ActionBase;
import com.lanvevo.client.service.api.remote.call.response.chat.LastReadHolder;
import com.lanvevo.params.status.HashIdParams;
import com.lanvevo.f.o.a.b.d.conversation.EffectParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxauthlg/authwqrc")
public class AuthQueryTask<T extends ActionBase> extends BaseLoggedInApi {

    /**
     * Any ActionBase subtype works here, since HashIdParams is the only code that reads it.
     */
    private final T model;

    public AuthQueryTask(MessageListener listener, T model) {
        super(listener);

        this.model = model;
    }

    @Override
    protected void createResponse() {
        response = new LastReadHolder();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        EffectParser.applyEffects(body, (LastReadHolder) response);
    }

    /**
     * Builds and returns the request Task from the model's parameters; it does not deliver a
     * result.
     */
    public Task dispatchResult() {
        return setListener(HashIdParams.toHashIdParams(model));
    }

}
