/*
 * Runs one HTTP request per start call on a new thread named "webapp-request", so every listener
 * callback runs on that thread. execute opens the connection, sets the method and headers, and
 * streams an optional body while reporting progress. It then hands the code and header fields to
 * onReceiveResponse: false ends in onFail with CANCELLED, and true reads the whole body into
 * onComplete. An IOException ends in onFail with IO_ERROR, and the connection is disconnected in
 * every case. url and listener are used without null checks, so set them before start.
 */
package com.jalvivo.mh.webapps.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTTP request of the web app framework, run on its own thread. The listener sees the upload's
 * progress, then the response's head; when it answers false the body is not read and the request
 * fails with CANCELLED. Otherwise it gets the response's code and body.
 */
public class Request {

    /** The listener declined the response. */
    public static final int CANCELLED = 101;
    /** The request could not be made. */
    public static final int IO_ERROR = 100;

    public interface RequestListener {

        /**
         * totalBytes is body.contentLength as the caller gave it, not a measured length.
         */
        void onProgress(long sentBytes, long totalBytes);

        boolean onReceiveResponse(Response response);

        /**
         * body is an empty array when the connection offers no stream to read.
         */
        void onComplete(int responseCode, byte[] body);

        void onFail(int errorCode, String errorMessage);
    }

    /** The body sent with the request. */
    public static class Body {

        public String contentType;
        public InputStream inputStream;
        public long contentLength;
    }

    /** The head of the response. */
    public static class Response {

        public int code;
        public Map<String, List<String>> headers;
    }

    private URL url;
    private String method = "GET";
    /**
     * LinkedHashMap sends headers in insertion order; setting a name again replaces its value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Body body;
    private RequestListener listener;

    public void setUrl(URL url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setRequestHeaders(String name, String value) {
        headers.put(name, value);
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public void setRequestListener(RequestListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        }, "webapp-request").start();
    }

    private void execute() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                // Set after the custom headers, so the body's type overrides any Content-Type
                // given through setRequestHeaders.
                connection.setRequestProperty("Content-Type", body.contentType);
                sendBody(connection.getOutputStream());
            }
            Response response = new Response();
            response.code = connection.getResponseCode();
            response.headers = connection.getHeaderFields();
            if (!listener.onReceiveResponse(response)) {
                listener.onFail(CANCELLED, "cancelled");
                return;
            }
            // HttpURLConnection throws from getInputStream for codes of 400 and up, so the error
            // stream is read instead; it can be null, which gives an empty body.
            InputStream in = response.code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            listener.onComplete(response.code, in == null ? new byte[0] : readAll(in));
        } catch (IOException e) {
            listener.onFail(IO_ERROR, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void sendBody(OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long sent = 0;
        int n;
        // Closing the connection's output stream ends the upload before the response is read;
        // body.inputStream itself is not closed here.
        try (OutputStream o = out) {
            while ((n = body.inputStream.read(buffer)) != -1) {
                o.write(buffer, 0, n);
                sent += n;
                // Called after each chunk of at most 8192 bytes; with reads that fill the buffer,
                // a 20000-byte body reports 8192, 16384, then 20000.
                listener.onProgress(sent, body.contentLength);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // The response stream is closed once it has been read to the end.
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = i.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
