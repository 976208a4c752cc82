/*
 * Adds the user id to requests sent through BaseRequest; for sendEncrypted it first checks login
 * and then the token. The JSON payload is turned into text, encoded by encodePayload, wrapped in
 * the standard parameters from buildParams and given a uid parameter before sendRequest sends it.
 * If a check fails, nothing is sent: the dispatcher is answered at once with a bare response
 * carrying -2 or -3.
 */
package com.alsara.lib.behind.client.request.base;

import com.alsara.lib.behind.client.context.ConfigLookup;
import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.datamodel.DefaultStringPair;
import com.alsara.lib.behind.client.data.holder.StringPair;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.provider.ServiceLocator;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NoOpTask;
import com.alsara.lib.behind.client.util.Task;

import java.util.List;

public abstract class UidRequest extends BaseRequest
{
    protected UidRequest(MessageListener dispatcher)
    {
        super(dispatcher);
    }

    /**
     * Subclasses without their own dispatcher get the no-op listener, so getDispatcher returns a
     * listener that rejectWithCode can call.
     */
    protected UidRequest()
    {
        this(NoOpListener.getInstance());
    }

    /**
     * Converts the text to bytes with the registered byte encoder, then to a string with the
     * registered codec.
     */
    protected String encodePayload(String content)
    {
        return ServiceLocator.getInstance().getCodec().encodeToString(ServiceLocator.getInstance().getByteEncoder().toBytes(content));
    }

    protected long getUserId()
    {
        return ServiceLookup.getAccountHolder().getUserId();
    }

    protected final Task sendEncrypted(JsonObject content)
    {
        Logger.log("[http] " + getPath() + " " + content.toString());

        Task task = NoOpTask.getInstance();

        // Login is checked before the token, so a logged-out user gets -2 even if the token is
        // also invalid.
        if (!ConfigLookup.getRecordBase().isLoggedIn())
        {
            Logger.logWarning("Trying to send an encrypted http request while user not logged in!");
            rejectWithCode(-2);
        }
        else if (!isTokenValid())
        {
            Logger.logWarning("Trying to send an encrypted http request while token not valid!");
            rejectWithCode(-3);
        }
        else
        {
            // add the token
            content.put("tk", ServiceLookup.getLocalSettings().getToken());

            // The tk field is written into the caller's content object before encoding, so that
            // object still carries it afterwards; uid is appended as a seventh plain parameter.
            final List<StringPair> params = buildParams(encodePayload(content.toString()));
            params.add(new DefaultStringPair("uid", String.valueOf(getUserId())));
            task = sendRequest(params.toArray(new StringPair[params.size()]));
        }

        return task;
    }

    /**
     * Sends the same payload and uid as sendEncrypted, but with no login or token check and no tk
     * field.
     */
    protected final Task sendWithUid(JsonObject content)
    {
        final List<StringPair> params = buildParams(encodePayload(content.toString()));
        params.add(new DefaultStringPair("uid", String.valueOf(getUserId())));
        return sendRequest(params.toArray(new StringPair[params.size()]));
    }

    /**
     * Calls the dispatcher directly on the current thread, skipping dispatchResult, beforeDispatch
     * and the static listener; the response has no task set.
     */
    private void rejectWithCode(int code)
    {
        createResponse();
        response.setResult(code);

        getDispatcher().onMessage(response);
    }
}
