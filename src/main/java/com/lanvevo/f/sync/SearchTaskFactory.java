package com.lanvevo.f.sync;

import com.lanvevo.f.o.a.b.b.b.action.AuthorizeAction;
import com.lanvevo.f.o.a.b.b.b.action.CancelAction;
import com.lanvevo.f.o.a.b.b.b.action.CheckAction;
import com.lanvevo.f.o.a.b.c.tasks.AuthQueryTask;
import com.google.common.base.Optional;
import com.alsara.lib.behind.client.base.ActionBase;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.api.message.data.response.AddressMessage;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.data.response.ConfigMessage;
import com.alsara.lib.behind.client.api.message.data.response.NamedMessage;
import com.alsara.lib.behind.client.api.message.data.response.ReportMessage;
import com.alsara.lib.behind.client.api.message.data.response.ServerMessage;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.data.holder.IndexedEntry;
import com.alsara.lib.behind.client.data.holder.NullSafeText;
import com.alsara.lib.behind.client.data.holder.NullSafeTextHolder;
import com.alsara.lib.behind.client.data.holder.SearchCriteria;
import com.alsara.lib.behind.client.data.holder.StringPair;
import com.alsara.lib.behind.client.data.holder.VersionCheckParams;
import com.alsara.lib.behind.client.request.base.UidRequest;
import com.alsara.lib.behind.client.response.CodeListParser;
import com.alsara.lib.behind.client.response.IsoCountryParser;
import com.alsara.lib.behind.client.response.StringParser;
import com.alsara.lib.behind.client.response.VersionInfoParser;
import com.alsara.lib.behind.client.util.Task;

/**
 * Each method wraps a different action around the same query task and key.
 */
public final class SearchTaskFactory extends ActionBase {

    private SearchTaskFactory() {
    }

    private static class InstanceHolder {
        private static final SearchTaskFactory INSTANCE = new SearchTaskFactory();
    }

    public static SearchTaskFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Task createSearchTask(final String searchKey, final MessageListener processor) {
        return new AuthQueryTask<>(processor, new CheckAction(searchKey)).dispatchResult();
    }

    public Task createLookupTask(final String searchKey, final MessageListener processor) {
        return new AuthQueryTask<>(processor, new AuthorizeAction(searchKey)).dispatchResult();
    }

    public Task createQueryTask(final String lookupKey, final MessageListener processor) {
        return new AuthQueryTask<>(processor, new CancelAction(lookupKey)).dispatchResult();
    }

    /**
     * The message of the last failed reply to a request made here (MessageAccessor.getErrorMessage);
     * null when none is held.
     */
    private volatile String errorMessage;

    @Override
    public void clearErrorMessage() {
        errorMessage = null;
    }

    @Override
    public Optional<String> getErrorMessage() {
        return Optional.fromNullable(errorMessage);
    }

    /** Version check (VersionUpdateManager): device id, platform and channel id; ReportMessage reply. */
    @Override
    public Task request(final MessageListener listener, final VersionCheckParams params) {
        return new PlainRequest(recording(listener), new ModelBuilder()
                .put("name", params.getName())
                .put("kind", params.getKind().getValue())
                .put("value", params.getValue())
                .getBundle()) {
            @Override
            protected void createResponse() {
                response = new ReportMessage();
            }

            @Override
            protected void parseBody(String body) throws BankJsonException {
                VersionInfoParser.parse(body, (ReportMessage) response);
            }
        }.send();
    }

    /** Channel name/introduction check; result 201 means a sensitive word. */
    @Override
    public Task request(final MessageListener listener, final NullSafeTextHolder text) {
        return new UserRequest(recording(listener), new ModelBuilder().put("text", text.getText()).getBundle()).send();
    }

    /** Channel link check; result 201 sensitive, 1027 already used. */
    @Override
    public Task request(final MessageListener listener, final NullSafeText text) {
        return new UserRequest(recording(listener), new ModelBuilder().put("text", text.getText()).getBundle()).send();
    }

    /**
     * Key exchange before login: the public key and its key id go out, the server key comes back as
     * the NamedMessage name.
     */
    @Override
    public Task request(final MessageListener listener, final StringPair tab) {
        return new PlainRequest(recording(listener), new ModelBuilder()
                .put("first", tab.getFirst())
                .put("second", tab.getSecond())
                .getBundle()) {
            @Override
            protected void createResponse() {
                response = new NamedMessage(tab);
            }

            @Override
            protected void parseBody(String body) throws BankJsonException {
                StringParser.parse(body, (NamedMessage) response);
            }
        }.send();
    }

    @Override
    public Task request(final MessageListener listener, final String name) {
        return new UserRequest(recording(listener), new ModelBuilder().put("name", name).getBundle()).send();
    }

    /** Reports the unread count with the process state (foreground/background); nobody listens. */
    @Override
    public Task request(final IndexedEntry entry) {
        return new UserRequest(recording(NoOpListener.getInstance()), new ModelBuilder()
                .put("index", entry.getIndex())
                .put("source", entry.getSource().getValue())
                .getBundle()).send();
    }

    /** The country of the client's IP address, before login; AddressMessage reply ("isocc" as port). */
    @Override
    public Task requestIpCountry(final MessageListener listener) {
        return new PlainRequest(recording(listener), null) {
            @Override
            protected void createResponse() {
                response = new AddressMessage();
            }

            @Override
            protected void parseBody(String body) throws BankJsonException {
                IsoCountryParser.parse(body, (AddressMessage) response);
            }
        }.send();
    }

    /** The country code list, before login; ServerMessage reply. */
    @Override
    public Task requestCountryCodes(final MessageListener listener) {
        return new PlainRequest(recording(listener), null) {
            @Override
            protected void createResponse() {
                response = new ServerMessage();
            }

            @Override
            protected void parseBody(String body) throws BankJsonException {
                CodeListParser.parse(body, (ServerMessage) response);
            }
        }.send();
    }

    @Override
    public Task requestPage(final MessageListener listener, final int index) {
        return new UserRequest(recording(listener), new ModelBuilder().put("index", index).getBundle()).send();
    }

    /** Registers the push token (sent as "query") with its push channel (filter) and priority; nobody listens. */
    @Override
    public Task registerPushToken(final SearchCriteria criteria) {
        final ModelBuilder builder = new ModelBuilder()
                .put("query", criteria.getToken())
                .putIfPresent("priority", criteria.getPriority());
        if (criteria.getChannel().isPresent()) {
            builder.put("filter", criteria.getChannel().get().getValue());
        }
        return new UserRequest(recording(NoOpListener.getInstance()), builder.getBundle()) {
            @Override
            protected void createResponse() {
                response = new ConfigMessage(criteria);
            }
        }.send();
    }

    /** Keeps the message of a failed reply for getErrorMessage, then hands the reply on. */
    private MessageListener recording(final MessageListener listener) {
        return new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                if (!message.isSuccess()) {
                    errorMessage = message.getMessage();
                }
                if (listener != null) {
                    listener.onMessage(message);
                }
            }
        };
    }

    /**
     * A request sent by the logged-in user, encrypted with the token. The code names no tag for
     * this request.
     */
    private static class UserRequest extends UidRequest {
        private final JsonObject body;

        UserRequest(final MessageListener listener, final JsonObject body) {
            super(listener);
            this.body = body;
        }

        Task send() {
            return sendEncrypted(body);
        }
    }

    /**
     * A request that needs no login (version check, country lookups, key exchange), sent as plain
     * data; a null body sends an empty one. The code names no tag for this request.
     */
    private static class PlainRequest extends UidRequest {
        private final JsonObject body;

        PlainRequest(final MessageListener listener, final JsonObject body) {
            super(listener);
            this.body = body;
        }

        Task send() {
            return body == null ? sendEmpty() : sendWithData(body.toString());
        }
    }
}
