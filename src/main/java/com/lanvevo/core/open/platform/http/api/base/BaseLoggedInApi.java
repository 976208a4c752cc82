/*
 * Sends requests for a logged-in user. The checked path logs the call, then checks the login
 * record and the token. It reports result -2 or -3 to the dispatcher when a check fails. When both
 * pass, it puts the token into the JSON body as "tk", encodes the body with processBody, adds a
 * plain "uid" parameter and sends. executeUnchecked skips both checks and the token and just
 * encodes and sends. buildQuery runs the checked path with an empty bundle. Subclasses call these
 * and supply createResponse and parseBody for the reply.
 */
package com.lanvevo.core.open.platform.http.api.base;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.SessionState;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.context.ConfigLookup;
import com.alsara.lib.behind.client.datamodel.DefaultStringPair;
import com.alsara.lib.behind.client.data.holder.StringPair;
import com.alsara.lib.behind.client.provider.ServiceLocator;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NoOpTask;
import com.alsara.lib.behind.client.util.Task;

import java.util.List;

public abstract class BaseLoggedInApi extends BaseEventApi {
    public BaseLoggedInApi(MessageListener callback) {
        super(callback);
    }

    public BaseLoggedInApi() {
        this(NoOpListener.getInstance());
    }


    public Task setListener(JsonObject body) {
        Logger.log(String.format("[HTTP REQUEST] %s %s",
                getPath(), body.toString()));

        // Stays the returned task on both failure branches, so callers get a no-op task instead of
        // null.
        Task task = NoOpTask.getInstance();
        // A missing record base counts as not logged in, because the null check short-circuits
        // before isLoggedIn is called.
        Boolean loggedIn = ConfigLookup.getRecordBase() != null && ConfigLookup.getRecordBase().isLoggedIn();
        if (!loggedIn) {
            failWithCode(-2);
        } else if (!isTokenValid()) {
            failWithCode(-3);
        } else {
            // The token goes into the body before encoding, so it travels inside the encoded
            // payload, not as a separate parameter.
            body.put("tk", SessionState.getInstance().getToken());
            List<StringPair> params = buildParams(processBody(body.toString()));
            // Added after buildParams, so the user id is a separate plain parameter next to the
            // encoded body.
            params.add(new DefaultStringPair("uid", String.valueOf(ChatHistoryStore.getInstance().getUserId())));
            task = sendRequest(params.toArray(new StringPair[params.size()]));
        }

        return task;
    }

    public Task executeUnchecked(JsonObject body) {
        Logger.log(String.format("[HTTP REQUEST] %s %s",
                getPath(), body.toString()));

        List<StringPair> params = buildParams(processBody(body.toString()));
        return sendRequest(params.toArray(new StringPair[params.size()]));
    }

    /**
     * Turns the body into bytes, then into a string with the codec; subclasses can add steps in
     * between.
     */
    protected String processBody(String body) {
        return ServiceLocator.getInstance().getCodec().encodeToString(ServiceLocator.getInstance().getByteEncoder().toBytes(body));
    }

    protected Task buildQuery() {
        return setListener(ModelFactory.newBundle());
    }

    /**
     * Reports a failure without sending anything. It creates the response, sets the code and hands
     * it straight to the dispatcher's onMessage.
     */
    private void failWithCode(int code) {
        createResponse();
        response.setResult(code);
        getDispatcher().onMessage(response);
    }
}
