/*
 * Uploads stored or single client error records to the yxrpt/err path as an encrypted msg array.
 * Each record is formatted, parsed into a bundle and added to the array; a record that fails is
 * logged and left out of both the array and the errors list. fillResponse puts the errors list
 * into the ItemListMessage, and beforeDispatch broadcasts that message before the dispatcher sees
 * it.
 */
package com.alsara.lib.behind.client.service.http.request.report;

import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.base.RecordStore;
import com.alsara.lib.behind.client.datamodel.ClientInfo;
import com.alsara.lib.behind.client.datamodel.SessionToken;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.json.mapper.ErrorInfoFormatter;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.ItemListMessage;
import com.alsara.lib.behind.client.request.base.UidRequest;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NoOpTasks;
import com.alsara.lib.behind.client.util.Task;

import java.util.ArrayList;
import java.util.List;

@ModuleTag("yxrpt/err")
public final class ErrorReportRequest extends UidRequest
{
    /**
     * Records actually placed in a payload; the list accumulates across calls on one instance.
     */
    private final List<ClientInfo> errors = new ArrayList<ClientInfo>();

    public ErrorReportRequest(MessageListener dispatcher)
    {
        super(dispatcher);
    }

    /**
     * Loads count records from start; a null or empty range sends nothing and returns the no-op
     * task. If every record fails formatting, an empty msg array is still sent.
     */
    public Task reportErrors(final int start, final int count)
    {
        List<ClientInfo> items;
        Task task;
        items = RecordStore.loadRange(start, count);

        if (items == null || items.isEmpty())
        {
            task = NoOpTasks.getNoOpTask();
        }
        else
        {
            JsonArray itemList = ModelFactory.newArray();

            for (ClientInfo item : items)
            {
                try
                {
                    itemList.add(ModelFactory.parseBundle(ErrorInfoFormatter.format(item)));
                    errors.add(item);
                }
                catch (Exception e)
                {
                    Logger.logError(e);
                }
            }

            final JsonObject payload = ModelFactory.newBundle();
            payload.put("msg", itemList);

            task = sendEncrypted(payload);
        }

        return task;
    }

    /**
     * A null record returns the no-op task; a record that fails formatting still sends a payload
     * with an empty msg array.
     */
    public Task reportError(ClientInfo errorInfo)
    {
        Task task;

        if (errorInfo != null)
        {
            JsonArray itemList = ModelFactory.newArray();
            try
            {
                itemList.add(ModelFactory.parseBundle(ErrorInfoFormatter.format(errorInfo)));
                errors.add(errorInfo);
            }
            catch (Exception e)
            {
                Logger.logError(e);
            }

            final JsonObject payload = ModelFactory.newBundle();
            payload.put("msg", itemList);

            task = sendEncrypted(payload);
        }
        else
        {
            task = NoOpTasks.getNoOpTask();
        }

        return task;

    }

    @Override
    protected void createResponse()
    {
        response = new ItemListMessage();
    }

    /**
     * Logs only the exception message, as a warning, for any body, in place of the base class's
     * HTML check.
     */
    @Override
    protected void handleError(SessionToken response, Exception exception)
    {
        Logger.logWarning(exception.getMessage());
    }

    @Override
    protected void fillResponse()
    {
        ((ItemListMessage)this.response).setItems(errors);
    }

    @Override
    protected void beforeDispatch()
    {
        getEventBroadcaster().dispatch((ItemListMessage)response);
    }
}
