/*
 * Runs a non-blocking TCP client on java.nio. open posts a task to a LooperThread that starts a
 * connect to every given endpoint, keeps the first channel whose connect finishes, then loops on a
 * Selector while the state stays CONNECTING or CONNECTED. Outgoing bytes pass through
 * encodeOutgoing, wait in writeQueue and are written when the selector reports the channel
 * writable. Incoming bytes are read by the subclass's readData, which hands complete messages to
 * handleBuffer and on through decodeIncoming to the listener. The volatile state is shared between
 * caller threads and the loop: close and shutdown change it and wake the selector so the loop
 * ends, and every loop exit runs shutdown followed by notifyClosed.
 */
package com.lanvevo.android.net.socket;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;
import com.lanvevo.android.executor.LooperThread;
import com.lanvevo.android.util.PacketCodec;
import com.alsara.lib.behind.client.socket.Connection;
import com.alsara.lib.behind.client.net.ServerEndpoint;
import com.alsara.lib.behind.client.socket.SocketListener;
import com.alsara.lib.behind.client.socket.SocketLogger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.ThrowableUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractNioSocket implements Connection {
    /**
     * Counters shared by all instances; they are only read in the cleanAllChannels log line.
     */
    private static int closedChannelCount = 0;
    private static int removedChannelCount = 0;
    private static int addedChannelCount = 0;
    /**
     * send appends and flushWriteQueue drains from the head; a partly written buffer goes back to
     * the head, so byte order is kept.
     */
    private final BlockingDeque<ByteBuffer> writeQueue = new LinkedBlockingDeque<>();
    /**
     * Makes "add a buffer and set OP_WRITE" atomic against "see an empty queue and clear
     * OP_WRITE", so a buffer queued while the writer drains is not left without write interest.
     */
    private final Object writeLock = new Object();
    /**
     * Numbers each open task for its start and stop log lines.
     */
    private final AtomicInteger taskCounter = new AtomicInteger();
    /**
     * The channel that won the connect race; null until finishConnect succeeds.
     */
    private SocketChannel socketChannel;
    /**
     * Opened anew by each openConnections call and closed by the cleanup task that shutdown posts.
     */
    private Selector selector;
    /**
     * Runs the connect-and-select task from open and the cleanup task from shutdown.
     */
    private LooperThread logger = new LooperThread("ChatNioSocket");
    /**
     * Every channel configured for a connect attempt, kept so cleanAllChannels can close those the
     * race did not already close.
     */
    private volatile List<SocketChannel> connectChannels = new ArrayList<>();
    /**
     * Read by caller threads and the loop thread; leaving CONNECTING/CONNECTED is what ends both
     * loops.
     */
    private volatile State state = State.NOT_STARTED;
    private final SocketListener listener;

    public AbstractNioSocket(SocketListener listener) {
        // A null listener fails here with NullPointerException instead of at the first event.
        this.listener = Preconditions.checkNotNull(listener);
    }

    /**
     * A local close keeps CLOSED_LOCALLY, otherwise the state drops to NOT_STARTED so isActive
     * turns false. wakeup returns a select blocked in either loop so the loop re-checks the state;
     * channels and the selector are closed later by the task posted to the LooperThread.
     */
    protected void shutdown() {
        if (state != State.CLOSED_LOCALLY) {
            setState(State.NOT_STARTED);
        }
        if (selector != null) {
            try {
                selector.wakeup();
            } catch (Exception e) {
                SocketLogger.logInfo(ThrowableUtils.describe(e));
            }
        }
        logger.post(new Runnable() {
            @Override
            public void run() {
                try {
                    cleanAllChannels();

                    if (selector != null) {
                        selector.close();
                    }

                } catch (Throwable t) {
                    SocketLogger.logWarn(withRemoteAddress(ThrowableUtils.describe(t)));
                }
            }
        });
    }

    /**
     * CLOSED_LOCALLY is set before shutdown so shutdown keeps that state and notifyClosed skips
     * onDisconnected for this close.
     */
    @Override
    public void close() {
        SocketLogger.logInfo(withRemoteAddress("closing locally"));
        setState(State.CLOSED_LOCALLY);
        shutdown();
    }

    /**
     * Ignored while CONNECTING or CONNECTED; otherwise the whole connect and read session runs as
     * one posted task whose finally resets the state to NOT_STARTED.
     */
    @Override
    public void open(final ImmutableCollection<ServerEndpoint> endpoints) {
        if (!isDisconnected()) {
            SocketLogger.logInfo("The socket is already connecting or connected, ignore connect request");
            return;
        }
        final int taskId = taskCounter.incrementAndGet();
        logger.post(new Runnable() {
            @Override
            public void run() {
                SocketLogger.logInfo(withRemoteAddress(String.format(Locale.ENGLISH, "[task %d] starting task", taskId)));
                try {
                    // The state becomes CONNECTING before the listener call, so a throwing
                    // listener is only logged and the connect still proceeds.
                    triggerConnecting(AbstractNioSocket.this);
                } catch (Throwable t) {
                    SocketLogger.logWarn(withRemoteAddress(String.format(Locale.ENGLISH, "[task %d] connecting: %s", taskId, ThrowableUtils.describe(t))));
                }
                try {
                    runConnectLoop(endpoints);
                } catch (Throwable t) {
                    SocketLogger.logWarn(withRemoteAddress("handleSocketEvents Throwable: " + ThrowableUtils.describe(t)));
                } finally {
                    setState(State.NOT_STARTED);
                    SocketLogger.logInfo(withRemoteAddress(String.format(Locale.ENGLISH, "[task %d] stopping task", taskId)));
                }
            }
        });
    }

    /**
     * Drops null input and anything sent while no channel is connected; otherwise the encoded
     * bytes are queued for the loop thread, and encoding failures are logged, not thrown.
     */
    @Override
    public void send(byte[] bytes) {
        ByteBuffer data = null;
        if (bytes == null) {
            SocketLogger.logWarn(withRemoteAddress("Writing error, bytes is null"));
            return;
        } else if (socketChannel == null || !socketChannel.isConnected()) {
            SocketLogger.logInfo(withRemoteAddress("not connected, data discarded"));
            return;
        }
        try {
            byte[] processed = encodeOutgoing(bytes);
            SocketLogger.logInfo(withRemoteAddress("Processed byte length: " + processed.length));
            if (PacketCodec.isEmpty(bytes)) {
                SocketLogger.logWarn(withRemoteAddress("Error occurred while processing outgoing data, null or empty bytes after processing, message discarded"));
                return;
            }
            data = wrapBytes(processed);
            // Queueing and the interest change share writeLock with disableWriteInterest.
            synchronized (writeLock) {
                writeQueue.add(data);
                wakeWriter();
            }
        } catch (Exception e) {
            SocketLogger.logWarn(withRemoteAddress(ThrowableUtils.describe(e)));
        }
        SocketLogger.logInfo(withRemoteAddress("[O] " + new String(bytes)));
    }

    /**
     * Non-blocking mode is required before the channel can be registered with a Selector;
     * recording it in connectChannels lets cleanup close it even if it never connects.
     */
    protected void configureChannel(SocketChannel channel) throws IOException {
        channel.configureBlocking(false);
        channel.socket().setKeepAlive(true);
        channel.socket().setReuseAddress(true);
        channel.socket().setSoLinger(false, 0);
        channel.socket().setSoTimeout(0);
        channel.socket().setTcpNoDelay(true);
        connectChannels.add(channel);
        addedChannelCount++;
    }

    /**
     * Drops buffers left from the ended connection. onDisconnected fires only when the close was
     * not local, while onFailed sits in finally and so fires on every call, even if onDisconnected
     * throws.
     */
    protected void notifyClosed(Connection connection) {
        writeQueue.clear();
        try {
            if (state != State.CLOSED_LOCALLY) {
                SocketLogger.logInfo(withRemoteAddress("notifyClosed loudly"));
                listener.onDisconnected(connection);
            }
        } finally {
            listener.onFailed(connection);
        }
    }

    /**
     * A failed connect phase reaches the listener as onReset.
     */
    protected void notifyConnectFailed(Connection connection) {
        listener.onReset(connection);
    }

    /**
     * Reports an endpoint whose channel could not be opened, connected or registered.
     */
    protected void notifyError(String ip, int port) {
        listener.onCode(ip, port);
    }

    /**
     * Marks CONNECTED and drops any earlier queued buffers before telling the listener; subclasses
     * override this to set up per-connection state.
     */
    protected void triggerConnected(Connection connection) {
        SocketLogger.logInfo(withRemoteAddress("triggerConnected()"));
        setState(State.CONNECTED);
        writeQueue.clear();
        listener.onConnected(connection);
    }

    /**
     * Called at the start of every open task; the listener hears onStopped.
     */
    protected void triggerConnecting(Connection connection) {
        setState(State.CONNECTING);
        listener.onStopped(connection);
    }

    /**
     * Passes non-empty decoded bytes to onReceived and drops empty ones with a warning. The log
     * step has its own try with onReceived in finally, so a failing log does not lose the message.
     * If decoding or the listener throws, the raw bytes are logged as sign-extended hex, e.g. {1,
     * -1} gives "1|ffffffff|".
     */
    protected void notifyReceived(Connection connection, byte[] bytes) {
        try {
            byte[] decoded = decodeIncoming(bytes);
            if (PacketCodec.isEmpty(decoded)) {
                SocketLogger.logWarn(withRemoteAddress("Error occurred while receiving data, null or empty after processed."));
                return;
            }
            try {
                SocketLogger.logInfo(withRemoteAddress("[I] " + new String(decoded)));
            } catch (Exception e) {
                SocketLogger.logWarn(withRemoteAddress(ThrowableUtils.describe(e)));
            } finally {
                listener.onReceived(connection, decoded);
            }
        } catch (Exception e) {
            String ds = "";
            if (bytes != null) {
                for (byte b : bytes) {
                    ds += (Integer.toHexString(b) + "|");
                }
            }
            SocketLogger.logWarn(withRemoteAddress("The error for handle received bytes: " + ds));
            SocketLogger.logWarn(withRemoteAddress(ThrowableUtils.describe(e)));
        }
    }

    /**
     * Forwards only non-empty text; used to report the remote address when a frame is too large.
     */
    private void notifyReceivedText(Connection connection, String text) {
        if (!StringUtils.isEmpty(text)) {
            listener.onMessage(connection, text);
        }
    }

    /**
     * Identity hooks on the receive and send paths; subclasses chain overrides to undo or apply
     * their own transforms.
     */
    protected byte[] decodeIncoming(byte[] bytes) throws Exception {
        return bytes;
    }

    protected byte[] encodeOutgoing(byte[] bytes) throws Exception {
        return bytes;
    }

    /**
     * Passes the whole backing array rather than the range between position and limit, so the
     * buffer must be sized to exactly one message.
     */
    protected void handleBuffer(ByteBuffer bodyBuffer) {
        this.notifyReceived(this, bodyBuffer.array());
    }

    /**
     * A negative read count means end of stream: the socket is shut down and the SocketException
     * ends the select loop through runConnectLoop's catch.
     */
    protected void readInto(ByteBuffer dst) throws IOException {
        if (socketChannel.read(dst) < 0) {
            shutdown();
            throw new SocketException("The channel has reached end-of-stream");
        }
    }

    /**
     * Prefixes log text with the connected peer's address, or with a placeholder while no channel
     * is connected.
     */
    protected String withRemoteAddress(String message) {
        String remoteAddresss = remoteAddressString();
        if (StringUtils.isEmpty(remoteAddresss)) {
            return String.format("[unknown remote]-%s", message);
        }
        return String.format("[%s]-%s", remoteAddresss, message);
    }

    private String remoteAddressString() {
        String ret = null;
        if (socketChannel != null && socketChannel.socket() != null && socketChannel.socket().getRemoteSocketAddress() != null) {
            SocketAddress address = socketChannel.socket().getRemoteSocketAddress();
            if (address != null) {
                ret = address.toString();
            }
        }
        return ret;
    }

    /**
     * ORs the bit into the current interest set, keeping the other interests.
     */
    private void addInterest(SelectionKey key, int interest) {
        key.interestOps(key.interestOps() | interest);
    }

    /**
     * Writes buffers in order until the queue is empty or the socket takes only part of one.
     * Example: a 1000-byte buffer of which write accepts 600 goes back to the head with 400
     * remaining, and the loop waits for the next writable event. An IOException shuts the socket
     * down; any other failure is logged and the next buffer is tried.
     */
    private void flushWriteQueue() {
        for (; ; ) {
            ByteBuffer buf = writeQueue.poll();
            if (buf == null) {
                break;
            }
            SocketLogger.logInfo(withRemoteAddress("Sending bytes, length: " + buf.remaining()));
            try {
                int before = buf.remaining();
                int written = socketChannel.write(buf);
                if (written < before) {
                    writeQueue.addFirst(buf);
                    SocketLogger.logWarn(withRemoteAddress(String.format(Locale.ENGLISH, "written: %d, remaining: %d, remainingAfter: %d", written, before, buf.remaining())));
                    break;
                }
            } catch (IOException e) {
                shutdown();
                SocketLogger.logWarn(withRemoteAddress(ThrowableUtils.describe(e)));
                break;
            } catch (Throwable t) {
                SocketLogger.logWarn(withRemoteAddress(ThrowableUtils.describe(t)));
            }
        }
    }

    /**
     * Connect phase, then read/write phase. The connect phase shares a 15000 ms budget across
     * selects, and the budget only shrinks when keys are selected: a select returning after 4000
     * ms with a failed connect leaves 11000 ms. A select returning nothing while CONNECTING counts
     * as a timeout: every pending channel is closed and onReset is sent. The finally runs on every
     * exit, including both early returns.
     */
    private void runConnectLoop(ImmutableCollection<ServerEndpoint> servers) {
        try {
            if (!openConnections(servers)) return;

            long timeout = 15000;
            while (!selector.keys().isEmpty() && timeout > 0 && isActive()) {
                long start = System.currentTimeMillis();
                int selectCode = selector.select(timeout);
                if (selectCode > 0) {
                    final long elapsed = System.currentTimeMillis() - start;
                    timeout -= elapsed;
                    // True once a channel has connected, which ends the connect phase.
                    if (processConnectable(selector.selectedKeys())) break;
                } else if (state == State.CONNECTING) {
                    SocketLogger.logDebug(withRemoteAddress("connection timed out"));
                    for (SelectionKey key : selector.keys()) {
                        key.cancel();
                        closeConnectChannel(key.channel());
                    }
                    notifyConnectFailed(AbstractNioSocket.this);
                    break;
                }
            }

            // Only a channel that won the race enters the select loop.
            if (socketChannel != null && socketChannel.isConnected()) {
                runSelectLoop();
            }
            if (socketChannel != null && socketChannel.isOpen()) {
                return;
            }
            SocketLogger.logDebug(withRemoteAddress("channel closed"));
        } catch (PayloadTooLargeException pe) {
            SocketLogger.logWarn(withRemoteAddress("handleSocketEvents: " + ThrowableUtils.describe(pe)));
            notifyReceivedText(this, remoteAddressString());
        } catch (Throwable t) {
            SocketLogger.logWarn(withRemoteAddress("handleSocketEvents: " + ThrowableUtils.describe(t)));
            // A failure before any channel has connected also counts as a connect failure.
            if (state == State.CONNECTING) {
                notifyConnectFailed(AbstractNioSocket.this);
            }
        } finally {
            shutdown();
            notifyClosed(this);
        }
    }

    /**
     * Removes the channel from connectChannels by identity, then closes it; errors are logged
     * only.
     */
    private void closeConnectChannel(SelectableChannel channel) {
        try {
            if (channel != null) {
                for (SocketChannel ch : connectChannels) {
                    if (ch == channel) {
                        connectChannels.remove(ch);
                        removedChannelCount += 1;
                        break;
                    }
                }
                channel.close();
            }
        } catch (Exception e) {
            SocketLogger.logWarn(withRemoteAddress("clean connect channel: " + ThrowableUtils.describe(e)));
        }
    }

    /**
     * Blocks in select without a timeout; shutdown's wakeup makes the loop re-check the state and
     * end once it is inactive.
     */
    private void runSelectLoop() throws Exception {
        while (!Thread.interrupted() && socketChannel.isOpen() && isActive()) {
            int selectCode = selector.select();
            if (selectCode > 0) {
                processKeys(selector.selectedKeys());
            }
        }
    }

    /**
     * The exact complement of isActive.
     */
    private boolean isDisconnected() {
        return state != State.CONNECTING && state != State.CONNECTED;
    }

    private boolean isActive() {
        return state == State.CONNECTING || state == State.CONNECTED;
    }

    /**
     * Starts a non-blocking connect to every endpoint and registers each channel for OP_CONNECT on
     * a new selector. A failing endpoint is reported through notifyError and skipped; the result
     * is true if at least one channel was registered.
     */
    private boolean openConnections(ImmutableCollection<ServerEndpoint> servers) throws IOException {
        boolean ret = false;
        selector = Selector.open();
        for (ServerEndpoint endpoint : servers) {
            SocketLogger.logInfo(String.format(Locale.ENGLISH, "Connecting to %s:%d", endpoint.getHost(), endpoint.getPort()));
            try {
                SocketChannel channel = SocketChannel.open();
                configureChannel(channel);
                channel.connect(new InetSocketAddress(endpoint.getHost(), endpoint.getPort()));
                channel.register(selector, SelectionKey.OP_CONNECT);
                ret = true;
            } catch (Exception e) {
                SocketLogger.logWarn(ThrowableUtils.describe(e));
                notifyError(endpoint.getHost(), endpoint.getPort());
            }
        }
        return ret;
    }

    /**
     * Called with writeLock held: adds OP_WRITE to the connected channel's key and wakes a blocked
     * select so the new interest is used.
     */
    private void wakeWriter() {
        SelectionKey key = socketChannel.keyFor(selector);
        addInterest(key, SelectionKey.OP_WRITE);
        selector.wakeup();
    }

    /**
     * Closes the connected channel first, which also removes it from connectChannels, then closes
     * the rest of the list and empties it; a failure on one channel is logged and the others still
     * close.
     */
    private void cleanAllChannels() {
        if (socketChannel != null) {
            closeConnectChannel(socketChannel);
        }
        if (!connectChannels.isEmpty()) {
            for (SocketChannel ch : connectChannels) {
                try {
                    closedChannelCount += 1;
                    ch.close();
                } catch (IOException e) {
                    SocketLogger.logWarn(withRemoteAddress("clean all connect channel: " + ThrowableUtils.describe(e)));
                }
            }
            connectChannels.clear();
        }
        SocketLogger.logInfo("clean channel: closeTotalFromOpenSocketChannelList -> " + closedChannelCount + " | removeTotalFromOpenSocketChannelList -> " + removedChannelCount + " | addTotalFromOpenSocketChannelList -> " + addedChannelCount);
    }

    /**
     * On the first completed connect, cancels and closes every other pending channel, adopts this
     * one as socketChannel, swaps OP_CONNECT for OP_READ and reports the connection. If
     * finishConnect throws or returns false, this key is cancelled so it is not selected again,
     * and false lets the race go on.
     */
    private boolean finishConnect(SelectionKey key) throws Exception {
        boolean ret = false;
        SocketChannel channel = (SocketChannel) key.channel();
        try {
            if (channel.finishConnect()) {
                ret = true;
                for (SelectionKey other : selector.keys()) {
                    if (other != key) {
                        other.cancel();
                        closeConnectChannel(other.channel());
                    }
                }
                socketChannel = channel;
                removeInterest(key, SelectionKey.OP_CONNECT);
                addInterest(key, SelectionKey.OP_READ);
                triggerConnected(this);
            }
        } catch (Exception ex) {
            ret = false;
            SocketLogger.logWarn(withRemoteAddress("processConnect: " + ThrowableUtils.describe(ex)));
        }
        if (!ret) {
            key.cancel();
        }
        return ret;
    }

    /**
     * Each key is removed from the selected set by hand, since the selector does not clear it.
     * After a winner, the rest of this selection is cancelled and true is returned.
     */
    private boolean processConnectable(Set<SelectionKey> keys) throws Exception {
        for (Iterator<SelectionKey> iterator = keys.iterator(); iterator.hasNext(); ) {
            SelectionKey key = iterator.next();
            iterator.remove();
            if (key.isValid() && key.isConnectable() && finishConnect(key)) {
                while (iterator.hasNext()) {
                    key = iterator.next();
                    key.cancel();
                    iterator.remove();
                }
                return true;
            }
        }
        return false;
    }

    private void readChannel() throws IOException {
        readData();
    }

    /**
     * Pending writes are flushed before reading on the same key.
     */
    private void processKey(SelectionKey key) throws Exception {
        if (key.isValid()) {
            if (key.isWritable()) {
                onWritable(key);
            }
            if (key.isReadable()) {
                readChannel();
            }
        }
    }

    /**
     * Removing each key before processing keeps it from being handled again after the next select.
     */
    private void processKeys(Set<SelectionKey> keys) throws Exception {
        for (Iterator<SelectionKey> iterator = keys.iterator(); iterator.hasNext(); ) {
            SelectionKey key = iterator.next();
            iterator.remove();
            processKey(key);
        }
    }

    /**
     * Write interest is reconsidered even if flushing throws, so an empty queue stops further
     * writable events.
     */
    private void onWritable(SelectionKey key) {
        try {
            flushWriteQueue();
        } finally {
            disableWriteInterest(key);
        }
    }

    /**
     * XOR clears the bit when it is set in the current interest set.
     */
    private void removeInterest(SelectionKey key, int interest) {
        key.interestOps(key.interestOps() ^ interest);
    }

    /**
     * Keeps OP_WRITE while buffers remain, e.g. after a partial write, so the rest goes out on the
     * next writable event.
     */
    private void disableWriteInterest(SelectionKey key) {
        synchronized (writeLock) {
            if (writeQueue.isEmpty()) {
                removeInterest(key, SelectionKey.OP_WRITE);
            }
        }
    }

    /**
     * Every transition goes through here, so each one is logged.
     */
    private void setState(State state) {
        SocketLogger.logInfo("AbstractNioSocket (" + this + ") is changing state from " + this.state + " to " + state);
        this.state = state;
    }

    private ByteBuffer wrapBytes(byte[] bytes) {
        return ByteBuffer.wrap(bytes);
    }

    /**
     * More identity hooks, overridden by subclasses for framing and stream encryption; the
     * subclass chain decides when they run.
     */
    protected byte[] prepareOutgoing(byte[] bytes) throws Exception {
        return bytes;
    }

    protected byte[] prepareIncoming(byte[] bytes) throws Exception {
        return bytes;
    }

    /**
     * Called on each readable event to consume data from the channel.
     */
    protected abstract void readData() throws IOException;

    /**
     * CLOSED_LOCALLY marks a close requested through close(); shutdown leaves it in place and
     * notifyClosed skips onDisconnected for it.
     */
    private enum State {
        NOT_STARTED, CONNECTING, CONNECTED, CLOSED_LOCALLY
    }
}
