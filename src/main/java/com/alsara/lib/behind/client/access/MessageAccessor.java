package com.alsara.lib.behind.client.access;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.base.ActionBase;
import com.alsara.lib.behind.client.context.ConfigLookup;
import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.datamodel.ClientInfo;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.data.holder.IndexedEntry;
import com.alsara.lib.behind.client.data.holder.NullSafeText;
import com.alsara.lib.behind.client.data.holder.NullSafeTextHolder;
import com.alsara.lib.behind.client.data.holder.SearchCriteria;
import com.alsara.lib.behind.client.data.holder.SignatureInfo;
import com.alsara.lib.behind.client.data.holder.StringPair;
import com.alsara.lib.behind.client.data.holder.VersionCheckParams;
import com.alsara.lib.behind.client.request.command.ApkCheckCommand;
import com.alsara.lib.behind.client.service.http.request.report.ErrorReportRequest;
import com.alsara.lib.behind.client.util.Task;

/**
 * The Class MessageAccessor.
 */
public abstract class MessageAccessor {

    /**
     * 透過 ActionBase 清除上次失敗回覆的錯誤訊息。
     */
    public final void clearErrorMessage() {
        // All ActionBase calls here resolve the instance through ConfigLookup at call time, so a
        // replaced registry is picked up.
        getService().clearErrorMessage();
    }

    /**
     * 取得 ActionBase 快取的字串值。
     *
     * @return Optional String
     */
    public final Optional<String> getErrorMessage() {
        // The Optional comes straight from ActionBase; absent means nothing is cached.
        return getService().getErrorMessage();
    }

    /**
     * Sends the request through the ActionBase.
     *
     * @param handler the handler
     * @param params the version check parameters
     * @return the task
     */
    public final Task request(final MessageListener handler, final VersionCheckParams params) {
        return getService().request(handler, params);
    }

    /**
     * Sends the request through the ActionBase.
     *
     * @param listener the listener
     * @param text the text to check
     * @return a Task instance
     */
    public final Task request(final MessageListener listener, final NullSafeTextHolder text) {
        return getService().request(listener, text);
    }

    /**
     * Sends the request through the ActionBase.
     *
     * @param listener the listener
     * @param text the text to check
     * @return a Task instance
     */
    public final Task request(final MessageListener listener, final NullSafeText text) {
        return getService().request(listener, text);
    }

    /**
     * Sends the request through the ActionBase.
     *
     * @param listener the listener
     * @param tab the tab name
     * @return a Task instance
     */
    public final Task request(final MessageListener listener, final StringPair tab) {
        return getService().request(listener, tab);
    }

    /**
     * Asks for the country of the client's IP address through the ActionBase.
     *
     * @param listener the listener
     * @return a Task instance
     */
    public final Task requestIpCountry(final MessageListener listener) {
        return getService().requestIpCountry(listener);
    }

    /**
     * Asks for the country code list through the ActionBase.
     *
     * @param listener the listener
     * @return a Task instance
     */
    public final Task requestCountryCodes(final MessageListener listener) {
        return getService().requestCountryCodes(listener);
    }

    /**
     * Sends the request with the given name through the ActionBase.
     *
     * @param listener the listener
     * @param name the name
     * @return a Task instance
     */
    public final Task requestByName(final MessageListener listener, final String name) {
        // Plain String overload of ActionBase.request; the different method name avoids ambiguity
        // with the other request overloads on a null argument.
        return getService().request(listener, name);
    }

    /**
     * 以 NoOpListener 與索引 0 呼叫 requestPage。
     *
     * @return a Task instance
     */
    public final Task requestDefault() {
        // Fixed index 0 with a listener that ignores results, for callers that need no callback.
        return requestPage(NoOpListener.getInstance(), 0);
    }

    /**
     * Requests the page at the given index.<br>
     * <br>
     *
     * @param handler the handler
     * @param index the index
     * @return a Task instance
     */
    public final Task requestPage(final MessageListener handler, final int index) {
        return getService().requestPage(handler, index);
    }

    /**
     * Sends the request for the entry through the ActionBase.<br>
     * <br>
     *
     * @param entry the entry
     * @return a Task instance
     */
    public final Task request(final IndexedEntry entry) {
        return getService().request(entry);
    }

    /**
     * Reports the given range.
     *
     * @param offset the offset
     * @param limit the limit
     * @param handler the handler
     * @return a Task instance
     */
    public final Task reportErrors(final int offset, final int limit, final MessageListener handler) {
        // Unlike the other methods, this builds a new ErrorReportRequest per call instead of going
        // through ActionBase.
        return new ErrorReportRequest(handler).reportErrors(offset, limit);
    }

    /**
     * Reports the given client info.
     *
     * @param user the user info
     * @param handler the handler
     * @return a Task instance
     */
    public final Task reportError(final ClientInfo user, final MessageListener handler) {
        return new ErrorReportRequest(handler).reportError(user);
    }

    /**
     * Builds the query for the criteria.
     *
     * @param handler the handler
     * @param criteria the criteria
     * @return a Task instance
     */
    public final Task requestLocal(final MessageListener handler, final SignatureInfo criteria) {
        // A new ApkCheckCommand is built per call; the criteria are passed through unchecked.
        return new ApkCheckCommand(handler, criteria).buildQuery();
    }

    /**
     * Sends the query for the criteria through the ActionBase.
     *
     * @param criteria the criteria
     * @return a Task instance
     */
    public final Task request(final SearchCriteria criteria) {
        // Single-argument overloads differ only by parameter type, so a null literal argument
        // needs a cast to choose one.
        return getService().registerPushToken(criteria);
    }

    /**
     * 取得目前使用者的 ID。 
     *
     * @return current user id
     */
    protected final long getCurrentUserId() {
        return ServiceLookup.getAccountHolder().getUserId();
    }

    /**
     * Gets the implementation.
     *
     * @return the implementation
     */
    private ActionBase getService() {
        // Looked up on every call; there is no local cache of the ActionBase.
        return ConfigLookup.getActionBase();
    }

}
