package com.lanvevo.android.http;

import android.os.Build;
import android.util.Log;

import com.lanvevo.android.bootstrap.EncryptedKeyStore;
import com.lanvevo.android.cache.AppUtils;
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
import com.alsara.lib.behind.client.datamodel.StringPair;
import com.alsara.lib.behind.client.datamodel.UsageRecord;
import com.alsara.lib.behind.client.datamodel.enums.RequestCategory;
import com.alsara.lib.behind.client.api.message.types.NetworkKinds;
import com.alsara.lib.behind.client.report.DataSyncManager;
import com.alsara.lib.behind.client.util.EncodingUtils;
import com.alsara.lib.behind.client.util.LoadCallback;
import com.alsara.lib.behind.client.util.Logger2;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.Task;

import d.ab;
import d.e_2;
import d.f;
import d.v;
import d.z;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

/**
 * OkHttp网络连接管理
 */
public class OkHttpRequest implements Task, f {
    private final String url;
    private final LoadCallback<SessionToken> callback;

    private e_2 call;

    private SessionToken result;
    private Exception exception;
    private JSONException jsonException;

    private int responseCode = -1;
    private long startTime = 0;

    public OkHttpRequest(LoadCallback<SessionToken> callback, String url) {
        super();
        this.url = url;
        this.callback = callback;
    }

    public void execute(StringPair... datas) {
        try {
            Logger2.log2("[okhttp " + this.hashCode() + " request]-<" + buildLogMessage(this.url, datas));

            //new call for each request
            call = HttpClientFactory.getInstance().getClient().a(buildRequest(true, datas));
            call.a(this);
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
    public void a(e_2 e2, IOException e) {
        Log.e(getClass().getSimpleName(), "Exception = " + e.toString());
        this.exception = e;
        finish();
    }

    @Override
    public void a(e_2 e2, ab response) throws IOException {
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

    private void finish() {
        if (this.jsonException != null) {
            this.callback.onError(-1, "type_" + this.jsonException.getClass().getSimpleName() + ", message_" + this.jsonException.getMessage());
            Logger2.log2("[okhttp " + this.hashCode() + " jsonException]->" + this.url + ":" + this.jsonException.getMessage());
        } else if (this.exception != null) {
            int code = errorCode();
            this.callback.onError(code, "type_" + this.exception.getClass().getSimpleName() + ", message_" + this.exception.getMessage());
            Logger2.log2("[okhttp " + this.hashCode() + " exception]->" + this.url + ":" + this.exception.getMessage());
        } else {
            this.callback.onResult(this.result);
        }
    }

    private int errorCode() {
        return shouldRetry() ? -999 : (isCanceled() ? -888 : -1);
    }

    private boolean isCanceled() {
        boolean canceled = false;
        if (this.exception != null) {
            String error = this.exception.getMessage();
            if (this.exception instanceof IOException && StringUtils.equalsIgnoreCaseNullSafe(error, "Canceled")) {
                canceled = true;
            } else if (this.exception instanceof SocketException && error.contains("Socket") && error.contains("closed")) {
                canceled = true;
            }
        }
        return canceled;
    }

    private SessionToken parseResponse(ab response) throws Exception {
        // get status
        final int status = response.c();
        setResponseCode(status);
        final long elapsed = System.currentTimeMillis() - startTime;

        // record usage
        DelegateHolder.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    String urlString = response.a().a().f();
                    String hostAddress = NetworkUtils.getInstance().resolveHostAddress(urlString);
                    NetworkKinds.NetworkType type = NetworkUtils.getInstance().getNetworkType();

                    DataSyncManager.cacheRecord(UsageRecord.createRecord(elapsed, status, RequestCategory.GENERAL, 0L, urlString, hostAddress, type, NetworkUtils.getInstance().getDnsServers2(), System.currentTimeMillis()));

                } catch (Exception e) {
                    System.out.println(AppUtils.Common.getStackTrace(e));
                }
            }
        });

        if (!isBadRequest(status) && !response.d()) {
            Logger2.log2("[okhttp " + this.hashCode() + " response]-> status: " + status + " " + response.h().e());
            throw new UnknownHostException();
        }

        byte[] buffer = DataUtils.readResponseBody(response);
        if (buffer == null) {
            throw new UnknownHostException();
        }

        Logger2.log2("[okhttp " + this.hashCode() + " response]->size:" + buffer.length);
        String body = decodeBody(buffer, this.callback, status);

        if (AppUtils.Common.isEmpty(body)) {
            CacheManager.getInstance().logFatalError("AES Error:\nUrl:" + this.url + "\nResponse:" + new String(buffer) + "\nAES Response decode NULL");
        }

        Logger2.log2("[okhttp " + this.hashCode() + " response]-> status: " + status + " " + this.url + ":" + body);
        return new SessionToken(body);
    }

    private String decodeBody(byte[] body, LoadCallback<SessionToken> callback, int status) throws Exception {
        String ret = new String(body, "UTF-8");
        if (!isBadRequest(status) && EncryptedKeyStore.enabled && callback.isCancelled()) {
            Logger2.log2("[okhttp " + this.hashCode() + " response]-> status: " + responseCode + " decode before : " + ret);
            AesCipher cipher = new AesCipher(AesCipher.toSecretKey(EncryptedKeyStore.getInstance().getKey()));

            byte[] data = EncodingUtils.toBytes(ret);
            byte[] decryptData = cipher.decrypt(data, 0, data.length);
            ret = new GzipCodec().decompress(decryptData);
        }
        return ret;
    }

    private z buildRequest(boolean gzip, StringPair... data) throws Exception {
        z zRequest = null;
        try {
            v.a_2 echo = new v.a_2().a(v.e_4);
            for (StringPair pair : data) {
                if (pair != null && pair instanceof DefaultStringPair && !StringUtils.isEmpty(pair.getFirst()) && !StringUtils.isEmpty(pair.getSecond())) {
                    echo.a(pair.getFirst(), pair.getSecond());
                }
            }
            v body = echo.a();
            zRequest = buildHeaders(gzip)
                    .a(this.url)
                    .a(body)
                    .a();
        } catch (Exception e) {
            Logger2.logError(e);
        }
        return zRequest;
    }

    private z.a_2 buildHeaders(boolean gzip) {
        z.a_2 builder = new z.a_2();
        builder.b("phoneModel", Build.MODEL).b("systemVersion", Build.VERSION.RELEASE);
        if (gzip) {
            builder.b("Accept-Encoding", "gzip");
        }
        return builder;
    }

    private void setResponseCode(int code) {
        this.responseCode = code;
    }

    private boolean isBadRequest(int status) {
        return 400 == status;
    }

    private boolean shouldRetry() {
        if (!AppUtils.Network.isAvailable(ContextUtils.getSharedContext())) {
            return false;
        }
        boolean networkProblem = (this.exception != null ? this.exception instanceof SocketTimeoutException || this.exception instanceof UnknownHostException : false);
        boolean serverProblem = this.responseCode == 502 || this.responseCode == 503 || this.responseCode == 504;
        return networkProblem || serverProblem;
    }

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
    public void run2() {
        if (call != null && !call.c()) {
            call.b();
        }
    }
}
