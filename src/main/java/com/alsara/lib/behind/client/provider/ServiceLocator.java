/*
 * Acts as a global lookup for the client's pluggable services: startup code sets each
 * implementation through a setter, and later code fetches it from the single eagerly built
 * instance. Most fields start null and stay that way until their setter is called, so a getter
 * returns null if startup skipped it. The constructor pre-fills only the null text and the byte
 * encoder, and the id generator is made once and cannot be replaced. The service provider is not
 * kept here: getProvider and setProvider go through ProviderHolder's shared instance.
 */
package com.alsara.lib.behind.client.provider;

import com.alsara.lib.behind.client.service.IdGenerator;
import com.alsara.lib.behind.client.provider.codec.ByteEncoder;
import com.alsara.lib.behind.client.provider.codec.ByteEncoderFactory;
import com.alsara.lib.behind.client.provider.codec.ByteTransformer;
import com.alsara.lib.behind.client.provider.codec.ListProvider;
import com.alsara.lib.behind.client.provider.codec.RecordReader;
import com.alsara.lib.behind.client.provider.codec.TextCodec;
import com.alsara.lib.behind.client.request.Requester;
import com.alsara.lib.behind.client.bundle.json.JsonFactory;
import com.alsara.lib.behind.client.socket.Connection;
import com.alsara.lib.behind.client.socket.ConnectionFactory;
import com.alsara.lib.behind.client.socket.SocketListener;
import com.alsara.lib.behind.client.util.SchedulerProvider;

public final class ServiceLocator {
    private static final ServiceLocator INSTANCE;

    private StringMapper mapper;
    private TextTransformer textTransformer;

    private Requester requester;

    private JsonFactory jsonFactory;

    private ComponentRegistry registry;

    private ServiceProvider provider;
    private StringResolver resolver;

    private ConnectionFactory connectionFactory;

    private ListProvider listProvider;
    private TextCodec codec;
    /**
     * This field is final and created together with the locator, so every caller shares one
     * generator.
     */
    private final IdGenerator idGenerator = new IdGenerator();
    private SchedulerProvider schedulerProvider;
    private NullableText nullText;

    private ByteEncoder byteEncoder;
    private ByteTransformer byteTransformer;

    private RecordReader recordReader;

    static {
        // Built in the static initializer, so the instance exists as soon as the class loads and
        // getInstance needs no null check.
        INSTANCE = new ServiceLocator();
    }

    /**
     * Sets the only two defaults: the NullText singleton, so getNullText does not start out null,
     * and the encoder from ByteEncoderFactory. listProvider is set to null explicitly.
     */
    protected ServiceLocator() {
        nullText = NullText.getInstance();
        listProvider = null;
        byteEncoder = ByteEncoderFactory.getInstance();
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public Connection createConnection(SocketListener pListener) {
        // setConnectionFactory must have run first; with no factory set, this call throws a
        // NullPointerException. Otherwise the listener is passed straight to the factory, which
        // makes the connection.
        return connectionFactory.create(pListener);
    }

    public IdGenerator getIdGenerator() {
        return idGenerator;
    }

    public TextCodec getCodec() {
        return codec;
    }

    public StringMapper getMapper() {
        return mapper;
    }

    public ServiceProvider getProvider() {
        // Reads through ProviderHolder, so a provider set on the holder directly is also seen
        // here.
        return ProviderHolder.getInstance().getProvider();
    }

    public StringResolver getResolver() {
        return resolver;
    }

    public ByteEncoder getByteEncoder() {
        return byteEncoder;
    }

    public ByteTransformer getByteTransformer() {
        return byteTransformer;
    }

    public JsonFactory getJsonFactory() {
        return jsonFactory;
    }

    public ComponentRegistry getRegistry() {
        return registry;
    }

    public RecordReader getRecordReader() {
        return recordReader;
    }

    public TextTransformer getTextTransformer() {
        return textTransformer;
    }

    public ConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }

    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider;
    }

    /**
     * Returns the Requester field.
     */
    public Requester getRequester() {
        return requester;
    }

    public ListProvider getListProvider() {
        return listProvider;
    }

    public NullableText getNullText() {
        return nullText;
    }

    public void setCodec(TextCodec pCodec) {
        codec = pCodec;
    }

    public void setMapper(StringMapper pMapper) {
        mapper = pMapper;
    }

    public void setProvider(ServiceProvider pProvider) {
        // Writes to ProviderHolder, not to a field of this class, so getProvider here and on the
        // holder agree.
        ProviderHolder.getInstance().setProvider(pProvider);
    }

    public void setResolver(StringResolver pResolver) {
        resolver = pResolver;
    }

    public void setByteEncoder(ByteEncoder pByteEncoder) {
        byteEncoder = pByteEncoder;
    }

    public void setByteTransformer(ByteTransformer pByteTransformer) {
        byteTransformer = pByteTransformer;
    }

    public void setJsonFactory(JsonFactory pJsonFactory) {
        jsonFactory = pJsonFactory;
    }

    public void setRecordReader(RecordReader pRecordReader) {
        recordReader = pRecordReader;
    }

    public void setTextTransformer(TextTransformer pTextTransformer) {
        textTransformer = pTextTransformer;
    }

    public void setConnectionFactory(ConnectionFactory pConnectionFactory) {
        connectionFactory = pConnectionFactory;
    }

    public void setSchedulerProvider(SchedulerProvider pSchedulerProvider) {
        schedulerProvider = pSchedulerProvider;
    }

    /**
     * Stores into the requester field read by getRequester.
     */
    public void setRequester(Requester pRequester) {
        requester = pRequester;
    }

    public void setListProvider(ListProvider pListProvider) {
        listProvider = pListProvider;
    }

    /**
     * Passing null replaces the NullText default, and getNullText then returns null.
     */
    public void setNullText(NullableText pNullText) {
        nullText = pNullText;
    }

    public void setRegistry(ComponentRegistry pRegistry) {
        registry = pRegistry;
    }

}
