/*
 * Sends one HTTP request for a subclass and turns the reply into a BaseMessage that is handed to a
 * listener. The URL is the base URL, then the ModuleTag path, then a query string built from
 * queryParams, and the parameters come from buildParams and the send methods. Replies come back
 * through a LoadCallback into handleResponse, which rebuilds the response through the
 * createResponse, parseBody, fillResponse and onResponseReady hooks; dispatchResult then delivers
 * it. Errors go to retryOrFail, which resends to the primary or fallback URL based on per-URL
 * attempt counts. These steps share per-instance state: the pending Task, the parameters to
 * resend, the last URL tried and the attempt counts.
 */
package com.alsara.lib.behind.client.request.base;

import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.datamodel.DefaultStringPair;
import com.alsara.lib.behind.client.datamodel.SessionToken;
import com.alsara.lib.behind.client.data.holder.StringPair;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.datamodel.network.ResourceUrlProvider;
import com.alsara.lib.behind.client.event.dispatch.ClientEventBroadcaster;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.json.mapper.JsonMapper;
import com.alsara.lib.behind.client.provider.ServiceLocator;
import com.alsara.lib.behind.client.provider.TokenHolder;
import com.alsara.lib.behind.client.api.message.IntListener;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.LoadCallback;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NoOpTask;
import com.alsara.lib.behind.client.util.ReflectUtils;
import com.alsara.lib.behind.client.util.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRequest
{
    /**
     * Shared by every request instance; it receives results 3 and 2031 in place of the per-request
     * dispatcher (see dispatchResult).
     */
    public static IntListener listener = null;

    /**
     * Counts attempts per base URL for this instance. It goes up on every send, retries included,
     * and is never cleared, so it caps retries over the instance's whole lifetime.
     */
    private final HashMap<String, Integer> failureCounts = new HashMap<String, Integer>();

    private final MessageListener dispatcher;

    /**
     * Optional query parameters that buildQuery appends to every URL this instance sends to; null
     * or empty gives no query string.
     */
    protected HashMap<String, String> queryParams;

    protected BaseMessage response;

    /**
     * Parameters of the latest send, kept so retryOrFail can resend the same set, including the
     * original cpt timestamp.
     */
    private StringPair[] extraParams;

    /**
     * Task of the latest request; it starts as the no-op task, so a failure response built before
     * any send still carries a Task.
     */
    private Task pendingCall = NoOpTask.getInstance();

    /**
     * Base URL of the latest attempt; clearStaleKey compares it with the fallback URL when a reply
     * arrives.
     */
    private String lastUrl;

    public static void setListener(IntListener listener)
    {
        BaseRequest.listener = listener;
    }

    protected BaseRequest(MessageListener dispatcher)
    {
        this.dispatcher = dispatcher;
    }

    /**
     * Hook that subclasses override to create their own message type; failWithCode and
     * processResponse call it before setting the task and result.
     */
    protected void createResponse()
    {
        this.response = new BaseMessage();
    }

    /**
     * Builds six standard parameters in a fixed order: the payload as data, the app version, the
     * current time in milliseconds as cpt, the Android platform value, the language code, and the
     * token from TokenHolder. The list is mutable so callers such as UidRequest can append more
     * before sending.
     */
    protected final List<StringPair> buildParams(String data)
    {
        final List<StringPair> params = new ArrayList<StringPair>();
        params.add(new DefaultStringPair("data", data));
        params.add(new DefaultStringPair("ver", ServiceLookup.getLocalSettings().getVersion()));
        params.add(new DefaultStringPair("cpt", String.valueOf(System.currentTimeMillis())));
        params.add(new DefaultStringPair("platform", String.valueOf(DevicePlatform.ANDROID.getValue())));
        params.add(new DefaultStringPair("lang", ServiceLookup.getLocalSettings().getLanguage().getCode()));
        params.add(new DefaultStringPair("uuid", TokenHolder.getInstance().getToken()));
        return params;
    }

    protected final MessageListener getDispatcher()
    {
        return dispatcher;
    }

    protected ClientEventBroadcaster getEventBroadcaster()
    {
        return ServiceLookup.getEventBroadcaster();
    }

    protected BaseMessage getResponse()
    {
        return response;
    }

    /**
     * Reads the ModuleTag on the runtime subclass, so ErrorReportRequest yields yxrpt/err; a class
     * without the tag gives an empty path, and requests go to the bare base URL.
     */
    protected final String getPath()
    {
        final Class requestClass = getClass();

        if (ReflectUtils.hasAnnotation(requestClass, ModuleTag.class))
        {
            final ModuleTag moduleTag = ReflectUtils.getAnnotation(requestClass, ModuleTag.class);

            if (moduleTag != null)
            {
                return moduleTag.value();
            }
        }

        return "";
    }

    /**
     * If the trimmed, lowercased body matches an html page with a body element, only the exception
     * message is logged, as info. Any other body, including a null one, logs the full exception as
     * an error.
     */
    protected void handleError(SessionToken response, Exception exception)
    {
        final String responseStr = response.getValue();

        if (responseStr != null && responseStr.trim().toLowerCase().matches("[\\s\\S]*<html[^>]*>[\\s\\S]*<body[^>]*>[\\s\\S]*</body>[\\s\\S]*</html>[\\s\\S]*"))
        {
            Logger.logInfo(exception.getMessage());
        }
        else
        {
            Logger.logError(exception);
        }
    }

    protected void parseBody(String content)
            throws BankJsonException
    {

    }

    protected void onResponseReady(BaseMessage response)
    {

    }

    protected void fillResponse()
    {
        // set basic properties for response object
    }

    /**
     * Subclasses may override this; the value reaches the loader through the callback's
     * isEncrypted.
     */
    protected boolean isResponseEncrypted()
    {
        return true;
    }

    protected final Task sendRequest(StringPair... params)
    {
        // The first attempt goes to whatever URL the provider reports through
        // getServiceOrDefaultUrl; retries choose between the primary and fallback URLs directly.
        return sendRequestTo(getNetwork().getServiceOrDefaultUrl(), params);
    }

    protected final Task sendRequestTo(String baseUrl, StringPair... params)
    {
        try
        {
            // The parameters are stored and the attempt is counted before the request starts, so
            // an error callback that fires at once already sees the updated count.
            this.extraParams = params;
            recordAttempt(baseUrl);

            // Full URL is baseUrl + path + query: for example, base B with path yxrpt/err and
            // queryParams holding a=1 gives Byxrpt/err?a=1.
            pendingCall = ServiceLocator.getInstance().getRequester().request(baseUrl + getPath() + buildQuery(), new LoadCallback()
            {
                // Set once onUpdate has handled a reply, so a later onResult for the same request
                // does not process it again.
                private volatile boolean completed;

                @Override
                public void onResult(Object result)
                {
                    handleIfPending((SessionToken)result);
                }

                @Override
                public void onUpdate(Object progress)
                {
                    complete((SessionToken)progress);
                }

                @Override
                public boolean isEncrypted()
                {
                    return isResponseEncrypted();
                }

                public void complete(SessionToken data)
                {
                    handleResponse(data);
                    completed = true;
                }

                @Override
                public void onError(int code, String message)
                {
                    // The loader's error code decides whether a retry is possible.
                    retryOrFail(code);
                }

                public void handleIfPending(SessionToken data)
                {
                    if (!completed)
                    {
                        handleResponse(data);
                    }
                }
            }, params);
        }
        catch (Exception ignored)
        {
            // An exception while starting the request is treated like a loader error with code
            // -11, so it can also lead to a retry.
            retryOrFail(-11);
        }

        return pendingCall;
    }

    /**
     * Joins queryParams as ?k=v&k2=v2 in HashMap iteration order; keys and values are appended as
     * given, with no URL encoding.
     */
    private String buildQuery()
    {
        StringBuilder builder = new StringBuilder();

        if (queryParams != null && queryParams.entrySet().size() > 0)
        {
            for (Map.Entry<String, String> entry : queryParams.entrySet())
            {
                if (builder.length() == 0)
                {
                    builder.append("?");
                }
                else
                {
                    builder.append("&");
                }

                builder.append(String.format("%s=%s", entry.getKey(), entry.getValue()));
            }
        }

        return builder.toString();
    }

    protected final Task sendEmpty()
    {
        return sendWithData("");
    }

    /**
     * Wraps the data in the standard parameters and sends it to the default URL; sendEmpty passes
     * an empty data value.
     */
    protected final Task sendWithData(String data)
    {
        final List<StringPair> params = buildParams(data);
        return sendRequest(params.toArray(new StringPair[params.size()]));
    }

    protected void beforeDispatch()
    {

    }

    protected final boolean isTokenValid()
    {
        return ServiceLookup.getLocalSettings().hasValidToken();
    }

    /**
     * Results 3 and 2031 go only to the static listener, and beforeDispatch and the dispatcher are
     * skipped. Any other result runs beforeDispatch on the current thread, then posts the response
     * to the dispatcher through TaskDispatcher and prints any exception the dispatcher throws.
     */
    private void dispatchResult()
    {
        if(getResponse().getResult() == 3){
            notifyListener(3);
        } else if(getResponse().getResult() == 2031){
            notifyListener(2031);
        } else {
            beforeDispatch();
            if (getDispatcher() != null)
            {
                TaskDispatcher.runOrPost(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            getDispatcher().onMessage(getResponse());
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    private String getPrimaryUrl()
    {
        return getNetwork().getServiceUrl();
    }

    private ResourceUrlProvider getNetwork()
    {
        return ServiceLocator.getInstance().getRegistry().getResourceUrlProvider();
    }

    private String getFallbackUrl()
    {
        return getNetwork().getDefaultServiceUrl();
    }

    /**
     * Builds a response holding only the task and the error code, then lets fillResponse add
     * subclass data, so listeners get the same message type on failure as on success.
     */
    private void failWithCode(int code)
    {
        createResponse();
        response.setTask(pendingCall);
        response.setResult(code);

        fillResponse();
    }

    /**
     * Worked case with the first send to the primary URL: that attempt makes its count 1, so a
     * retryable error resends to the primary (count 2). A second error finds the primary used up
     * and the fallback unused, so it sends to the fallback (count 1). A third error finds both
     * used up, marks the primary failed and dispatches a failure with the error code. A
     * non-retryable code fails at once.
     */
    private void retryOrFail(int resultCode)
    {
        boolean retryPrimary = canRetryPrimary();

        if (!ResourceUrlProvider.isRetryableStatus(resultCode) || (!retryPrimary && !canRetryFallback()))
        {
            getNetwork().markDownloadFailed(getPrimaryUrl());

            failWithCode(resultCode);
            dispatchResult();
        }
        else
        {
            if (retryPrimary)
            {
                pendingCall = sendRequestTo(getPrimaryUrl(), extraParams);
            }
            else
            {
                pendingCall = sendRequestTo(getFallbackUrl(), extraParams);
            }
        }
    }

    /**
     * Runs for every reply that reaches a callback, including a reply from a retry.
     */
    private void handleResponse(SessionToken response)
    {
        // Records the outcome for the URL just used before parsing, whether or not parsing later
        // succeeds.
        clearStaleKey();

        try
        {
            processResponse(response);
            onResponseReady(this.response);

            // Result 7 is reported to the event broadcaster as an authentication failure after the
            // subclass has seen the response.
            if (7 == this.response.getResult())
            {
                ServiceLookup.getEventBroadcaster().handleAuthFailure();
            }
        }
        catch (Exception exception)
        {
            // Any exception from parsing or the hooks, including one from onResponseReady,
            // replaces the response with result -12.
            handleError(response, exception);
            failWithCode(-12);
        }

        // Reached on success and on parse failure alike.
        dispatchResult();
    }

    private void processBody(String content) throws BankJsonException
    {
        // Generic fields are mapped into the response first; then the subclass parses anything
        // extra from the same text.
        JsonMapper.populate(content, response);

        parseBody(content);
    }

    /**
     * Starts from a new object from createResponse on each reply and parses the trimmed body.
     */
    private void processResponse(SessionToken response) throws BankJsonException
    {
        createResponse();
        this.response.setTask(pendingCall);

        final String responseStr = response.getValue().trim();
        processBody(responseStr);

        fillResponse();
    }

    /**
     * Counts an attempt per base URL; the first call for a URL stores 1.
     */
    private void recordAttempt(String url)
    {
        lastUrl = url;

        Integer count = failureCounts.get(url);

        if (count == null)
        {
            failureCounts.put(url, 1);
        }
        else
        {
            failureCounts.put(url, count + 1);
        }
    }

    /**
     * The primary URL allows two attempts in total: a count of null or 1 still permits a retry.
     */
    private boolean canRetryPrimary()
    {
        final Integer count = failureCounts.get(getPrimaryUrl());

        return count == null || count < 2;
    }

    /**
     * The fallback URL allows one attempt: only an unused fallback permits a retry.
     */
    private boolean canRetryFallback()
    {
        final Integer count = failureCounts.get(getFallbackUrl());

        return count == null || count < 1;
    }

    /**
     * After a reply, this marks whichever base URL was used: markUploadFailed on the fallback if
     * the last attempt went there, otherwise markDownloadFailed on the primary.
     */
    private void clearStaleKey()
    {
        if (getFallbackUrl().equals(lastUrl))
        {
            getNetwork().markUploadFailed(getFallbackUrl());
        }
        else
        {
            getNetwork().markDownloadFailed(getPrimaryUrl());
        }
    }
    /**
     * Posts through TaskDispatcher and reads the static listener when the task runs. Only results
     * 2031 and 3 are forwarded, and listener exceptions are printed rather than thrown.
     */
    protected void notifyListener(final int result){
        TaskDispatcher.runOrPost(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (listener != null && (result == 2031 ||result == 3)) {
                        listener.onValue(result);
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

}
