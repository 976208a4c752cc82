/*
 * Runs one OkHttp request built from the GlideUrl and its headers, then wraps the body stream so
 * each read reports the running byte count to the handler. cancel() may come before or during
 * fetchStream. A flag set first cancels the call as soon as it exists, and once set it silences
 * further progress. cleanup() closes the body after use.
 */
package com.dorlavo.im.utils.Glide.progress;

import android.os.Handler;

import com.bumptech.glide.load.model.GlideUrl;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a GlideUrl with OkHttp; when a handler is given it gets what=1 messages with the bytes
 * read (arg1) of the total (arg2), and what=0 when the download fails or is cancelled.
 */
public class ProgressStreamFetcher {

    private final GlideUrl url;
    private final OkHttpClient client;
    private final Handler handler;
    private volatile Call call;
    private ResponseBody body;
    private volatile boolean cancelled;

    public ProgressStreamFetcher(GlideUrl url, OkHttpClient client) {
        this(url, client, null);
    }

    public ProgressStreamFetcher(GlideUrl url, OkHttpClient client, Handler handler) {
        this.url = url;
        this.client = client;
        this.handler = handler;
    }

    public InputStream fetchStream() throws IOException {
        Request.Builder builder = new Request.Builder().url(url.toStringUrl());
        for (java.util.Map.Entry<String, String> header : url.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        call = client.newCall(builder.build());
        // A cancel that came before the call existed is applied here, so execute() then fails.
        if (cancelled) {
            call.cancel();
        }
        Response response;
        try {
            response = call.execute();
        } catch (IOException e) {
            send(0, 0, 0);
            throw e;
        }
        body = response.body();
        if (!response.isSuccessful() || body == null) {
            send(0, 0, 0);
            throw new IOException("Request failed with code: " + response.code());
        }
        // contentLength() is -1 when the size is unknown, which makes total negative.
        final int total = (int) body.contentLength();
        return new FilterInputStream(body.byteStream()) {
            private int read;

            @Override
            public int read() throws IOException {
                int b = super.read();
                // A single-byte read counts as 1, and end of stream counts as -1.
                progress(b < 0 ? -1 : 1);
                return b;
            }

            @Override
            public int read(byte[] buffer, int offset, int count) throws IOException {
                int n = super.read(buffer, offset, count);
                progress(n);
                return n;
            }

            private void progress(int n) {
                if (n > 0) {
                    read += n;
                }
                // With a known total such as 2000, a 500-byte chunk sends (1, 500, 2000). With an
                // unknown total, arg2 is 0 while reading and equals read at end of stream, marking
                // completion. End of stream with a known total sends nothing.
                if (n > 0 || (n < 0 && total < 0)) {
                    send(1, read, total < 0 ? (n < 0 ? read : 0) : total);
                }
            }
        };
    }

    private void send(int what, int arg1, int arg2) {
        // After cancel() no further messages go out, apart from the one cancel() sends itself.
        if (handler != null && !cancelled) {
            handler.obtainMessage(what, arg1, arg2).sendToTarget();
        }
    }

    public void cleanup() {
        if (body != null) {
            body.close();
        }
    }

    public void cancel() {
        cancelled = true;
        if (handler != null) {
            handler.obtainMessage(0).sendToTarget();
        }
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }
}
