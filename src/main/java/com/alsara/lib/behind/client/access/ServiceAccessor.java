package com.alsara.lib.behind.client.access;

import com.alsara.lib.behind.client.bundle.json.JsonFactory;
import com.alsara.lib.behind.client.socket.ConnectionFactory;
import com.alsara.lib.behind.client.provider.NullableText;
import com.alsara.lib.behind.client.provider.ProviderHolder;
import com.alsara.lib.behind.client.provider.ServiceLocator;
import com.alsara.lib.behind.client.provider.ServiceProvider;
import com.alsara.lib.behind.client.provider.StringMapper;
import com.alsara.lib.behind.client.provider.StringResolver;
import com.alsara.lib.behind.client.provider.TextTransformer;
import com.alsara.lib.behind.client.provider.codec.ByteEncoder;
import com.alsara.lib.behind.client.provider.codec.ByteTransformer;
import com.alsara.lib.behind.client.provider.codec.ListProvider;
import com.alsara.lib.behind.client.provider.codec.RecordReader;
import com.alsara.lib.behind.client.provider.codec.TextCodec;
import com.alsara.lib.behind.client.request.Requester;
import com.alsara.lib.behind.client.util.SchedulerProvider;

/**
 * 此抽象類別提供依賴元件配置的功能，透過繼承此抽象類別、向 ServiceLocator 註冊或檢視服務元件。
 */
public abstract class ServiceAccessor {

    /**
     * Constructor。<br>
     */
    protected ServiceAccessor() {
        // Subclasses reach the shared ServiceLocator singleton through this base, so all instances
        // see the same registrations.
        super();
    }

    /**
     * 取得已註冊的 SchedulerProvider 服務元件。<br>
     *
     * @return SchedulerProvider instance
     */
    public final SchedulerProvider getProfile() {
        // Returns whatever was last passed to dispatch(SchedulerProvider), possibly null if
        // nothing was registered.
        return getService().getSchedulerProvider();
    }

    /**
     * 取得已註冊的 NullableText 服務元件。<br>
     *
     * @return NullableText instance
     */
    public final NullableText getNullText() {
        return getService().getNullText();
    }

    /**
     * 檢視對應的服務元件、是否已註冊。<br>
     *
     * @return true, if registered
     */
    public final boolean hasCodec() {
        // Each has* check only tests the current slot for null; a later dispatch with null makes
        // it false again.
        return getService().getCodec() != null;
    }

    /**
     * 檢視 ProviderHolder 是否已持有服務元件。<br>
     *
     * @return true, if a provider is held
     */
    public final boolean hasProvider() {
        // Reads ProviderHolder, not ServiceLocator, so it is independent of the
        // dispatch(ServiceProvider) registration.
        return ProviderHolder.getInstance().hasProvider();
    }

    /**
     * 檢視對應的服務元件、是否已註冊。<br>
     *
     * @return true, if registered
     */
    public final boolean hasByteTransformer() {
        return getService().getByteTransformer() != null;
    }

    /**
     * 檢視對應的服務元件、是否已註冊。<br>
     *
     * @return true, if registered
     */
    public final boolean hasJsonFactory() {
        return getService().getJsonFactory() != null;
    }

    /**
     * 檢視對應的服務元件、是否已註冊。<br>
     *
     * @return true, if registered
     */
    public final boolean hasMapper() {
        return getService().getMapper() != null;
    }

    /**
     * 檢視對應的服務元件、是否已註冊。<br>
     *
     * @return true, if registered
     */
    public final boolean hasConnectionFactory() {
        return getService().getConnectionFactory() != null;
    }

    /**
     * 檢視 SchedulerProvider 服務元件、是否已註冊。<br>
     *
     * @return true, if registered
     */
    public final boolean hasSchedulerProvider() {
        return getService().getSchedulerProvider() != null;
    }

    /**
     * 檢視對應的服務元件、是否已註冊。<br>
     *
     * @return true, if registered
     */
    public final boolean hasRequester() {
        return getService().getRequester() != null;
    }

    /**
     * 檢視對應的服務元件、是否已註冊。<br>
     *
     * @return true, if registered
     */
    public final boolean hasListProvider() {
        return getService().getListProvider() != null;
    }

    /**
     * 檢視 NullableText 服務元件是否不為空值。<br>
     *
     * @return true, if not null
     */
    public final boolean hasNullText() {
        // Throws NullPointerException if no NullableText was registered, since the result of
        // getNullText is dereferenced without a check.
        return !getService().getNullText().isNull();
    }

    /**
     * 註冊 TextCodec 服務元件。<br>
     *
     * @param service
     *            the service
     */
    public final void dispatch(final TextCodec service) {
        // Every dispatch overload overwrites the previous registration in the singleton; the last
        // call wins for all accessors.
        getService().setCodec(service);
    }

    /**
     * 註冊 StringMapper 服務元件。<br>
     *
     * @param service
     *            the service
     */
    public final void dispatch(final StringMapper service) {
        getService().setMapper(service);
    }

    /**
     * 註冊 ServiceProvider 服務元件。<br>
     *
     * @param service
     *            the service
     */
    public final void dispatch(final ServiceProvider service) {
        getService().setProvider(service);
    }

    /**
     * 註冊 StringResolver 服務元件。<br>
     *
     * @param service
     *            the service
     */
    public final void dispatch(final StringResolver service) {
        getService().setResolver(service);
    }

    /**
     * 註冊 ByteEncoder 服務元件。<br>
     *
     * @param service
     *            the service
     */
    public final void dispatch(final ByteEncoder service) {
        getService().setByteEncoder(service);
    }

    /**
     * 註冊 ByteTransformer 服務元件。<br>
     *
     * @param service
     *            the new byte transformer
     */
    public final void dispatch(final ByteTransformer service) {
        getService().setByteTransformer(service);
    }

    /**
     * 註冊 JsonFactory 服務元件。<br>
     *
     * @param service
     *            the service
     */
    public final void dispatch(final JsonFactory service) {
        // A JsonFactory is stored with setJsonFactory, so hasJsonFactory reflects it.
        getService().setJsonFactory(service);
    }

    /**
     * 註冊 RecordReader 服務元件。<br>
     *
     * @param service
     *            the service
     */
    public final void dispatch(final RecordReader service) {
        getService().setRecordReader(service);
    }

    /**
     * 註冊 TextTransformer 服務元件。<br>
     *
     * @param service
     *            the service
     */
    public final void dispatch(final TextTransformer service) {
        getService().setTextTransformer(service);
    }

    /**
     * 註冊 ConnectionFactory 服務元件。<br>
     *
     * @param service the service
     */
    public final void dispatch(final ConnectionFactory service) {
        getService().setConnectionFactory(service);
    }


    /**
     * 註冊 NullableText 服務元件。<br>
     *
     * @param service the service
     */
    public final void dispatch(final NullableText service) {
        getService().setNullText(service);
    }

    /**
     * Dispatch.
     *
     * @param service the service
     */
    public final void dispatch(final Requester service) {
        getService().setRequester(service);
    }

    /**
     * Dispatch.
     *
     * @param service the service
     */
    public final void dispatch(final ListProvider service) {
        getService().setListProvider(service);
    }

    /**
     * Dispatch.
     *
     * @param service the service
     */
    public final void dispatch(final SchedulerProvider service) {
        // Shares the slot read by getProfile and hasSchedulerProvider.
        getService().setSchedulerProvider(service);
    }

    /**
     * 取得服務元件 Singleton 實體。
     *
     * @return instance
     */
    private ServiceLocator getService() {
        // Fetched on each call, never cached, so registrations made after construction are still
        // seen.
        return ServiceLocator.getInstance();
    }

}
