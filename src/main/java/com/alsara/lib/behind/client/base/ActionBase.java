package com.alsara.lib.behind.client.base;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.data.holder.IndexedEntry;
import com.alsara.lib.behind.client.data.holder.NullSafeText;
import com.alsara.lib.behind.client.data.holder.NullSafeTextHolder;
import com.alsara.lib.behind.client.data.holder.SearchCriteria;
import com.alsara.lib.behind.client.data.holder.StringPair;
import com.alsara.lib.behind.client.data.holder.VersionCheckParams;
import com.alsara.lib.behind.client.util.Task;

/**
 * The registered component that sends the client's requests (ComponentRegistry.getActionBase);
 * MessageAccessor reaches it through ConfigLookup.getActionBase.
 */
public abstract class ActionBase {

    /** Drops the message of the last failed reply. */
    public abstract void clearErrorMessage();

    /** The message of the last failed reply; absent when none is held. */
    public abstract Optional<String> getErrorMessage();

    public abstract Task request(MessageListener listener, VersionCheckParams params);

    public abstract Task request(MessageListener listener, NullSafeTextHolder text);

    public abstract Task request(MessageListener listener, NullSafeText text);

    public abstract Task request(MessageListener listener, StringPair tab);

    public abstract Task request(MessageListener listener, String name);

    public abstract Task request(IndexedEntry entry);

    public abstract Task requestIpCountry(MessageListener listener);

    public abstract Task requestCountryCodes(MessageListener listener);

    public abstract Task requestPage(MessageListener listener, int index);

    public abstract Task registerPushToken(SearchCriteria criteria);
}
