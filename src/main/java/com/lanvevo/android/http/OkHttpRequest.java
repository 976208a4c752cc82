/*
 * Sends one multipart POST to a fixed URL through the shared OkHttp client and reports the outcome
 * to a LoadCallback of SessionToken. execute builds and enqueues a new call with this object as
 * its Callback. onResponse parses the body and, when required, decrypts it; onFailure and failures
 * in execute only store the exception. Every outcome ends in finish, which reports a JSON error
 * first, then any other exception with a code from errorCode, and otherwise the parsed result.
 * Each response also posts a usage record to DelegateHolder, and cancel stops the pending call.
 */
package com.lanvevo.android.http;

import android.os.Build;
import android.util.Log;

import com.lanvevo.android.bootstrap.EncryptedKeyStore;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.NetworkUtils;
import com.lanvevo.android.crypto.AesCipher;
import com.lanvevo.android.crypto.GzipCodec;
import com.lanvevo.android.util.DataUtils;
import com.lanvevo.android.util.DelegateHolder;
import com.lanvevo.android.util.HttpClientFactory;
import com.alsara.lib.behind.client.datamodel.DefaultStringPair;
import com.alsara.lib.behind.client.datamodel.RawPayload;
import com.alsara.lib.behind.client.datamodel.SessionToken;
import com.alsara.lib.behind.client.data.holder.StringPair;
import com.alsara.lib.behind.client.datamodel.UsageRecord;
import com.alsara.lib.behind.client.datamodel.enums.RequestCategory;
import com.alsara.lib.behind.client.api.message.types.NetworkKinds;
import com.alsara.lib.behind.client.report.DataSyncManager;
import com.alsara.lib.behind.client.util.EncodingUtils;
import com.alsara.lib.behind.client.util.LoadCallback;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.Task;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.Request;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

/**
 * OkHttp网络连接管理
 */
public class OkHttpRequest implements Task, Callback {
    private final String url;
    private final LoadCallback<SessionToken> callback;

    private Call call;

    /**
     * Outcome fields filled by whichever path runs and read by finish; a set jsonException takes
     * precedence over a set exception.
     */
    private SessionToken result;
    private Exception exception;
    private JSONException jsonException;

    /**
     * Stays -1 until a response arrives. parseResponse then sets it to the HTTP status, which
     * shouldRetry checks for 502, 503 and 504.
     */
    private int responseCode = -1;
    /**
     * Set right after enqueue; parseResponse subtracts it to get the elapsed time for the usage
     * record.
     */
    private long startTime = 0;

    public OkHttpRequest(LoadCallback<SessionToken> callback, String url) {
        super();
        this.url = url;
        this.callback = callback;
    }

    /**
     * Failures while building or enqueueing the call are reported through finish at once, on the
     * caller's thread. Otherwise the outcome arrives later through onResponse or onFailure on an
     * OkHttp thread.
     */
    public void execute(StringPair... datas) {
        try {
            Logger.log2("[okhttp " + this.hashCode() + " request]-<" + buildLogMessage(this.url, datas));

            //new call for each request
            call = HttpClientFactory.getInstance().getClient().newCall(buildRequest(true, datas));
            call.enqueue(this);
            startTime = System.currentTimeMillis();
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "JSONException = " + e.toString());
            jsonException = e;
            finish();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Exception = " + e.toString());
            exception = e;
            finish();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e(getClass().getSimpleName(), "Exception = " + e.toString());
        this.exception = e;
        finish();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            this.result = parseResponse(response);
            this.callback.onUpdate(this.result);
        } catch (JSONException e) {
            this.jsonException = e;
        } catch (Exception e) {
            this.exception = e;
        }
        finish();
    }

    /**
     * Calls exactly one of onError or onResult. Error messages take the form type_<exception
     * class>, message_<exception message>. A JSONException always uses code -1, whatever the
     * network state.
     */
    private void finish() {
        if (this.jsonException != null) {
            this.callback.onError(-1, "type_" + this.jsonException.getClass().getSimpleName() + ", message_" + this.jsonException.getMessage());
            Logger.log2("[okhttp " + this.hashCode() + " jsonException]->" + this.url + ":" + this.jsonException.getMessage());
        } else if (this.exception != null) {
            int code = errorCode();
            this.callback.onError(code, "type_" + this.exception.getClass().getSimpleName() + ", message_" + this.exception.getMessage());
            Logger.log2("[okhttp " + this.hashCode() + " exception]->" + this.url + ":" + this.exception.getMessage());
        } else {
            this.callback.onResult(this.result);
        }
    }

    /**
     * Returns -999 when shouldRetry holds, else -888 when isCanceled holds, else -1. For example,
     * a 503 response is turned into an UnknownHostException by parseResponse and, with the network
     * up, yields -999.
     */
    private int errorCode() {
        return shouldRetry() ? -999 : (isCanceled() ? -888 : -1);
    }

    private boolean isCanceled() {
        boolean canceled = false;
        if (this.exception != null) {
            String error = this.exception.getMessage();
            // Matches an IOException whose message is "Canceled" in any letter case, which is how
            // a canceled OkHttp call fails. Also matches a SocketException whose message holds
            // both "Socket" and "closed".
            if (this.exception instanceof IOException && StringUtils.equalsIgnoreCaseNullSafe(error, "Canceled")) {
                canceled = true;
            } else if (this.exception instanceof SocketException && error.contains("Socket") && error.contains("closed")) {
                canceled = true;
            }
        }
        return canceled;
    }

    /**
     * Status 400 counts as a readable answer. Any other status outside 200..299 has its body
     * logged and becomes an UnknownHostException, which shouldRetry treats as a network problem. A
     * null body buffer is handled the same way.
     */
    private SessionToken parseResponse(Response response) throws Exception {
        // get status
        final int status = response.code();
        setResponseCode(status);
        final long elapsed = System.currentTimeMillis() - startTime;

        // record usage
        DelegateHolder.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    String urlString = response.request().url().host();
                    String hostAddress = NetworkUtils.getInstance().resolveHostAddress(urlString);
                    NetworkKinds.NetworkType type = NetworkUtils.getInstance().getNetworkType();

                    DataSyncManager.cacheRecord(UsageRecord.createRecord(elapsed, status, RequestCategory.GENERAL, 0L, urlString, hostAddress, type, NetworkUtils.getInstance().getDnsServers(), System.currentTimeMillis()));

                } catch (Exception e) {
                    System.out.println(CacheUtils.ExceptionUtils.getStackTrace(e));
                }
            }
        });

        if (!isBadRequest(status) && !response.isSuccessful()) {
            Logger.log2("[okhttp " + this.hashCode() + " response]-> status: " + status + " " + response.body().string());
            throw new UnknownHostException();
        }

        byte[] buffer = DataUtils.readResponseBody(response);
        if (buffer == null) {
            throw new UnknownHostException();
        }

        Logger.log2("[okhttp " + this.hashCode() + " response]->size:" + buffer.length);
        String body = decodeBody(buffer, this.callback, status);

        // An empty decoded body is only logged as a fatal AES error; a SessionToken is still built
        // from it.
        if (CacheUtils.ExceptionUtils.isEmpty(body)) {
            CacheManager.getInstance().logFatalError("AES Error:\nUrl:" + this.url + "\nResponse:" + new String(buffer) + "\nAES Response decode NULL");
        }

        Logger.log2("[okhttp " + this.hashCode() + " response]-> status: " + status + " " + this.url + ":" + body);
        return new SessionToken(body);
    }

    /**
     * Decrypts only when the status is not 400, the key store is enabled and the callback asks for
     * encryption; otherwise the body is returned as UTF-8 text. The encrypted path turns the text
     * into bytes with EncodingUtils.toBytes, decrypts them with AES/ECB and the stored key, and
     * gunzips the result to text.
     */
    private String decodeBody(byte[] body, LoadCallback<SessionToken> callback, int status) throws Exception {
        String ret = new String(body, "UTF-8");
        if (!isBadRequest(status) && EncryptedKeyStore.enabled && callback.isEncrypted()) {
            Logger.log2("[okhttp " + this.hashCode() + " response]-> status: " + responseCode + " decode before : " + ret);
            AesCipher cipher = new AesCipher(AesCipher.toSecretKey(EncryptedKeyStore.getInstance().getKey()));

            byte[] data = EncodingUtils.toBytes(ret);
            byte[] decryptData = cipher.decrypt(data, 0, data.length);
            ret = new GzipCodec().decompress(decryptData);
        }
        return ret;
    }

    /**
     * Only DefaultStringPair entries with a non-empty name and value become form fields; null
     * entries and other pair types are dropped. Any build failure is logged and yields null
     * instead of throwing.
     */
    private Request buildRequest(boolean gzip, StringPair... data) throws Exception {
        Request zRequest = null;
        try {
            MultipartBody.Builder echo = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (StringPair pair : data) {
                if (pair != null && pair instanceof DefaultStringPair && !StringUtils.isEmpty(pair.getFirst()) && !StringUtils.isEmpty(pair.getSecond())) {
                    echo.addFormDataPart(pair.getFirst(), pair.getSecond());
                }
            }
            MultipartBody body = echo.build();
            zRequest = buildHeaders(gzip)
                    .url(this.url)
                    .post(body)
                    .build();
        } catch (Exception e) {
            Logger.logError(e);
        }
        return zRequest;
    }

    private Request.Builder buildHeaders(boolean gzip) {
        Request.Builder builder = new Request.Builder();
        builder.addHeader("phoneModel", Build.MODEL).addHeader("systemVersion", Build.VERSION.RELEASE);
        // Setting Accept-Encoding by hand turns off OkHttp's transparent gzip handling, so the
        // body may reach DataUtils.readResponseBody still gzip-compressed.
        if (gzip) {
            builder.addHeader("Accept-Encoding", "gzip");
        }
        return builder;
    }

    private void setResponseCode(int code) {
        this.responseCode = code;
    }

    /**
     * Only exactly 400 counts; other 4xx statuses go down the error path.
     */
    private boolean isBadRequest(int status) {
        return 400 == status;
    }

    /**
     * No retry is offered when the device reports no network. Otherwise a SocketTimeoutException,
     * an UnknownHostException (including those thrown by parseResponse) or a 502, 503 or 504
     * status makes the request retryable.
     */
    private boolean shouldRetry() {
        if (!CacheUtils.ActivityTracker.isNetworkAvailable(ContextUtils.getSharedContext())) {
            return false;
        }
        boolean networkProblem = (this.exception != null ? this.exception instanceof SocketTimeoutException || this.exception instanceof UnknownHostException : false);
        boolean serverProblem = this.responseCode == 502 || this.responseCode == 503 || this.responseCode == 504;
        return networkProblem || serverProblem;
    }

    /**
     * Builds the URL followed by ", name:value" for each pair with a non-empty name and a non-null
     * value. For a RawPayload, the payload length and file name are logged in place of its
     * content. Example: URL u with pair (a,b) and a RawPayload named f with a 10-byte payload and
     * second "x.jpg" gives "u, a:b, f:10, filename:x.jpg".
     */
    private static String buildLogMessage(String url, StringPair... pairs) {
        StringBuilder logMsg = new StringBuilder();
        logMsg.append(url);

        for (StringPair pair : pairs) {
            if (pair != null && !StringUtils.isEmpty(pair.getFirst()) && pair.getSecond() != null) {
                if (pair instanceof RawPayload) {
                    RawPayload payload = (RawPayload) pair;
                    logMsg.append(", ").append(payload.getFirst()).append(":").append(payload.getPayload().length);
                    logMsg.append(", filename:").append(payload.getSecond());
                } else {
                    logMsg.append(", ").append(pair.getFirst()).append(":").append(pair.getSecond());
                }
            }
        }
        return logMsg.toString();
    }

    @Override
    public void cancel() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }
}
