/*
 * Uploads one file to a server in byte-range chunks over OkHttp, with resume and retry.
 * uploadSecuredSound checks the file and derives a session ID from the file hash and path. It then
 * picks a chunk size and a resume offset, and resizeAndUpload calls reportFailure in a loop; each
 * call posts one chunk with an X-Content-Range header and moves offset forward from the server's
 * reply. The static progressCache and sessionIds maps are shared by all instances, so a later
 * upload of the same file and path within an hour resumes at the cached offset. After the last
 * chunk, the final response body is decrypted if enabled, parsed into a DataMessage, and the file
 * is copied into the cache.
 */
package com.lanvevo.android.upload;

import com.lanvevo.android.bootstrap.EncryptedKeyStore;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.NetworkUtils;
import com.lanvevo.android.cache.UploadManager;
import com.lanvevo.android.crypto.AesCipher;
import com.lanvevo.android.crypto.GzipCodec;
import com.lanvevo.android.util.HttpClientFactory;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.SessionState;
import com.lanvevo.f.a.upload.FileUploadService;
import com.lanvevo.f.connection.NetworkStateHandler;
import com.alsara.lib.behind.client.datamodel.enums.TaskType;
import com.alsara.lib.behind.client.datamodel.network.ConnectionType;
import com.alsara.lib.behind.client.provider.TokenHolder;
import com.alsara.lib.behind.client.api.message.types.NetworkKinds;
import com.alsara.lib.behind.client.api.message.data.response.DataMessage;
import com.alsara.lib.behind.client.util.EncodingUtils;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import okio.BufferedSink;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class ChunkUploader extends UploadTask {
    /**
     * Built lazily by executeUpload with 10-second connect, write and read timeouts, then reused
     * for every chunk of this upload.
     */
    private OkHttpClient client;

    /**
     * The chunk request in flight; cancel and restart abort it through this reference.
     */
    private Call call;

    /**
     * Bytes per chunk: 256 KiB by default, raised to 512 KiB by updateChunkSize for files over 1
     * MiB on Wi-Fi.
     */
    private long chunkSize = 262144L;

    /**
     * Set by restart before it aborts the call, so handleError keeps looping instead of ending
     * with an error; cleared at the start of each chunk.
     */
    private boolean stopped = false;

    /**
     * Body of the latest successful chunk response; when the loop ends, the last chunk's body
     * holds the server result that parseResponse reads.
     */
    private String responseBody = "";

    /**
     * Index of the first byte of the next chunk to send.
     */
    private long offset = 0;

    private long fileSize = 0;

    /** The full file length in bytes, set when a chunk body is written; the percent divisor. */
    private long elapsedMillis = 0;

    /**
     * True once a host switch through markExpired has been made; a second switch is never made, so
     * the next spent retry series or network error ends the upload.
     */
    private boolean retried = false;

    /**
     * Hash of the per-md5 UUID plus the file path; sent as X-Session-ID and used as the
     * progressCache key.
     */
    private String sessionId;

    /**
     * URL-encoded parameters, built once per upload and appended to every chunk URL.
     */
    private String query;

    private String fileMd5;

    /**
     * Maps a session ID to a ByteRange whose start holds the next offset and whose end holds the
     * save time in milliseconds, which is how the one-hour resume window is checked; static and
     * unsynchronized, so it is shared by all uploads.
     */
    private static final Map<String, UploadContract.ByteRange> progressCache = new HashMap<String, UploadContract.ByteRange>();

    /**
     * Maps a file md5 to a random UUID for the life of the process, so the same file keeps the
     * same session seed.
     */
    private static final Map<String, String> sessionIds = new HashMap<String, String>();

    @Override
    public void setListener(UploadContract.UploadListener listener) {
        // Wraps the caller's listener in ForwardingUploadListener before handing it to the base
        // class.
        super.setListener(new ForwardingUploadListener(listener));
    }

    @Override
    Object doUpload() {
        return uploadSecuredSound();
    }

    DataMessage uploadSecuredSound() {
        fileSize = getFileSize();
        // For video uploads, the video item's offset is set to the full file size.
        if (this.isVideoType()) {
            this.getVideo().setOffset(fileSize);
        }

        fileMd5 = this.computeHash();

        DataMessage body = null;
        // Needs a type, an upload path, a non-empty file and a hash; otherwise no request is sent,
        // error is set and null is returned.
        if (getType() != null && this.getUploadPath() != null && fileSize > 0 && fileMd5 != null) {
            this.sessionId = this.sessionIdFor(fileMd5);
            UploadContract.ByteRange progress = progressCache.get(this.sessionId);
            Logger.e("fileMd5 =" + fileMd5 + ", filename = " + this.getUploadPath() + ", sessionid = " + this.sessionId + ", progress = "
                    + (progress == null ? 0 : progress.start));
            this.query = this.encodeQuery(this.buildParams());
            offset = 0;
            // Resumes only if the cached entry is under one hour old (3600000 ms); a cached start
            // past the file size restarts at 0. Example: a 1,000,000-byte file cached at 524288
            // resumes there and reports 100*524288/1000000 = 52 percent.
            if (progress != null && System.currentTimeMillis() - progress.end < 3600000L) {
                offset = (progress.start <= fileSize ? progress.start : 0);
                this.reportProgress((int) (100 * progress.start / fileSize), (int) fileSize);
            }
            // attempts counts consecutive failed responses; reportFailure switches hosts once it
            // exceeds 2.
            attempts = 0;

            this.updateChunkSize(fileSize);
            FileUploadService.getDownloadHosts().markDownloadFailed(getCacheKey());
            body = this.resizeAndUpload();
        } else {
            error = new Exception("Error");
        }
        return body;
    }

    public DataMessage resizeAndUpload() {
        // Each call posts one chunk; true means send another (the next chunk or a retry), false
        // means the file is done or error is set.
        while (this.reportFailure()) {
            ;
        }
        // Parses whatever responseBody holds when the loop ends; if no chunk succeeded, it is
        // still the initial empty string.
        DataMessage dataMessage = this.parseResponse(responseBody);
        if (dataMessage != null) {
            dataMessage.setToken(this.getCacheSuffix());
        }
        this.saveResult(dataMessage);
        return dataMessage;
    }

    private boolean reportFailure() {
        boolean goahead = false;
        try {
            error = null;
            stopped = false;

            String cacheKey = getCacheKey();
            long endIndex = this.computeChunkEnd(offset, fileSize);
            // Saves the offset about to be sent, with the current time, before the request, so an
            // interrupted upload can resume at this chunk.
            progressCache.put(this.sessionId, new UploadContract.ByteRange(offset, System.currentTimeMillis()));
            String targetUrl = this.appendQuery(cacheKey);
            this.logMessage(cacheKey + " startIndex " + offset + " X-Content-Range bytes " + offset + "-" + endIndex + "/" + fileSize);
            RequestBody requestBody = this.createRequestBody(offset, endIndex);
            // The same chunk bounds feed both the body and the X-Content-Range header.
            final Request request = this.buildHeaders(offset, endIndex, sessionId, fileSize).url(targetUrl).post(requestBody).build();
            // Creates the client only on the first chunk.
            this.executeUpload();
            call = client.newCall(request);
            Response response = call.execute();
            resultCode = response.code();
            logMessage("responseStatus: " + resultCode);
            if (this.reportUploadResult(resultCode)) {
                attempts = 0;
                responseBody = response.body().string();
                // endIndex reaching the last byte means the whole file is sent: the cache entry is
                // nulled so no later upload resumes from it, and 100 percent is reported with the
                // file length.
                if (endIndex >= fileSize - 1) {
                    progressCache.put(this.sessionId, null);
                    this.reportProgress(100, elapsedMillis);
                } else {
                    // Otherwise the server may reply with the range it holds: 0-262143/1000000
                    // moves offset to 262144, and a reply that does not match continues right
                    // after this chunk.
                    RangeParser rangeParser = new RangeParser();
                    rangeParser.parseRange(responseBody);
                    if (rangeParser.end >= 0) {
                        offset = rangeParser.end + 1;
                        goahead = true;
                    } else {
                        offset = endIndex + 1;
                        goahead = true;
                    }
                }

            } else if (attempts > 2) {
                if (!retried) {
                    attempts = 0;
                    retried = true;
                    FileUploadService.getDownloadHosts().markExpired(TaskType.RESOURCE_UPLOAD);
                    goahead = true;
                } else {
                    String logMsg = "retry:" + resultCode + "\n" + readHeaders(response);
                    UploadManager.getInstance().storeLog(logMsg);
                    this.logMessage(logMsg);
                    error = new Exception("HTTP:" + resultCode);
                }
            } else {
                // A failed status within budget is logged, counted and retried after one second at
                // the same offset.
                String logMsg = "retry:" + resultCode + "\n" + readHeaders(response);
                UploadManager.getInstance().storeLog(logMsg);
                this.logMessage(logMsg);
                error = null;
                attempts++;
                goahead = true;
                Thread.sleep(1000);
                // Reset, if server failed.
                if (resultCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    offset = 0;
                }
            }
        } catch (Exception e) {
            // Any exception, including the one from a cancelled call, goes to handleError, whose
            // result decides whether to loop again.
            goahead = handleError(e);
        }
        return goahead;
    }

    private boolean reportUploadResult(int responseStatus) {
        // Only 200 and 201 count as success; any other status, including other 2xx codes, takes
        // the retry path.
        return responseStatus == HttpURLConnection.HTTP_OK || responseStatus == HttpURLConnection.HTTP_CREATED;
    }

    public void executeUpload() {
        if (client == null) {
            client = HttpClientFactory.getInstance().newClientBuilder()
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000, TimeUnit.MILLISECONDS)
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .build();
        }

    }

    public void saveResult(DataMessage dataMessage) {
        // On a null result, a UUID is stored for the md5 only if it has none, and the pair is
        // written to the uploadmd5 log.
        if (dataMessage == null && !sessionIds.containsKey(fileMd5)) {
            String sessionId = UUID.randomUUID().toString();
            CacheManager.getInstance().writeLog(fileMd5 + "\n" + "uuid:" + sessionId, "uploadmd5");
            sessionIds.put(fileMd5, sessionId);
        }

        if (null != dataMessage && !StringUtils.isEmpty(dataMessage.getData())) {
            // On success, the source file is copied to the cache path derived from the returned
            // URL and token; the cache flag is set only for file-type uploads.
            String cachePath = CacheManager.getInstance().getCachePath(NetUtils.resolveUrl(dataMessage.getData(), dataMessage.getToken()), UploadContract.UploadType.file == type);
            CacheUtils.FileCopier.copyFile(this.getPath(), cachePath);
            if (this.isVideoType()) {
                // For video, the thumbnail URL is the returned URL with .mp4 replaced by .jpg, and
                // the file named by the video item's md5 value is copied there.
                String videoImageCachePath = CacheManager.getInstance().getCachePath(
                        NetUtils.resolveUrl(dataMessage.getData().replace(".mp4", ".jpg"), dataMessage.getToken()), false);
                CacheUtils.FileCopier.copyFile(this.getVideo().getMd5(), videoImageCachePath);
            }
            // A non-file upload whose path ends in _up is deleted after success.
            if (!isFileType() && this.getUploadPath().endsWith("_up")) {
                CacheUtils.FileCopier.deleteFile(getUploadPath());
            }
        }
    }

    /**
     * Returns whether reportFailure's loop should continue, sleeping one second first while the
     * device is connected.
     */
    public boolean handleError(Exception e) {
        boolean goon = true;
        try {
            logMessage("error: " + CacheUtils.ExceptionUtils.stackTraceOf(e));
            networkType = NetworkStateHandler.getState();
            if (networkType != ConnectionType.NOT_CONNECTED) { // Network is OK, may be network error.
                Thread.sleep(1000);
            }
        } catch (Exception e2) {
            logMessage("sleepError: " + CacheUtils.ExceptionUtils.stackTraceOf(e2));
        }

        // When restart set stopped, the exception came from its own cancel, so goon stays true and
        // the same chunk is sent again; reportFailure clears stopped at its next start.
        if (!stopped) {
            // Only SSL, TLS, host or https exception names on a connected device count as network
            // errors. One starts a host switch and keeps looping unless a switch was already made;
            // then, as for any other exception, the loop ends with the error set.
            if (isNetworkError(e) && !retried) {
                FileUploadService.getDownloadHosts().markExpired(TaskType.RESOURCE_UPLOAD);
                retried = true;
            } else {
                goon = false;
                // Exceptions without a message are wrapped from toString, so error carries text
                // for the caller.
                if (e.getMessage() == null) {
                    error = new Exception(e.toString());
                } else {
                    error = e;
                }

            }
        }
        return goon;
    }

    /**
     * Files of 1 MiB or less keep the current chunkSize; larger ones get 512 KiB on Wi-Fi and 256
     * KiB on any other network type.
     */
    private void updateChunkSize(long size) {
        if (size > 1048576L) {
            NetworkKinds.NetworkType type = NetworkUtils.getInstance().getNetworkType();
            switch (type) {
            case WIFI:
                chunkSize = 524288L;
                break;

            default:
                chunkSize = 262144L;
                break;
            }
        }
    }

    @Override
    public void cancel() {
        // Unlike restart, this ends the upload: the in-flight call is aborted and its cache entry
        // dropped, the worker is interrupted, and the handler is messaged.
        cancelled = true;

        if (call != null) {
            try {
                call.cancel();
                progressCache.remove(sessionId);
            } catch (Exception e) {
                Logger.logError(e);
            }
        }

        if (worker != null) {
            worker.interrupt();
        }

        // Keeps an error already set; otherwise sets a cancellation message.
        if (error == null) {
            error = new Exception("上传取消");
        }

        CacheUtils.HandlerHelper.sendMessage(handler, null, 3);
    }

    @Override
    void restart() {
        // Marks the abort as intentional before cancelling, so the failed call is retried rather
        // than ending the upload.
        stopped = true;
        if (call != null) {
            try {
                call.cancel();
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    /**
     * @param start
     *            first byte of the chunk, included
     * @param end
     *            total file length
     * @return index of the last byte of the chunk, included
     */
    private long computeChunkEnd(long start, long end) {
        // Example with chunkSize 262144 and a 262145-byte file, starting at 0: the end would be
        // 262143, the second-last byte, so it moves to 262142 and the final chunk carries two
        // bytes instead of one; start < chunkEnd keeps the end from dropping below start.
        long chunkEnd = Math.min(chunkSize + start - 1, end - 1);
        if (chunkEnd == end - 2) {
            if (start < chunkEnd) {
                chunkEnd = end - 3;
            }
        }
        return chunkEnd;
    }

    public RequestBody createRequestBody(final long start, final long end) {
        // contentLength adds nothing here, so the declared length is end - start + 1.
        final long contentLength = this.contentLength(end - start + 1);
        final MediaType mediaType = MediaType.parse("application/octet-stream");
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return contentLength;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try {
                    // Reopens the file on each write, so a retried chunk is read from disk again.
                    File file = new File(getUploadPath());
                    elapsedMillis = file.length();
                    FileInputStream fileInputStream = new FileInputStream(file);
                    byte[] data = new byte[2048];
                    // skip may skip fewer bytes than asked; currentCount starts from what was
                    // actually skipped, as the file position.
                    long currentCount = fileInputStream.skip(start);

                    do {
                        int len = fileInputStream.read(data);
                        if (len <= 0) {
                            break;
                        }

                        // Trims the last read so the chunk stops at end, inclusive. Example: start
                        // 0, end 262142: after 127 full 2048-byte reads currentCount is 260096,
                        // the next read is cut to 2047 bytes, and currentCount 262143 ends the
                        // loop.
                        if (len + currentCount > end + 1) {
                            len = (int) ((end) - currentCount + 1);
                        }

                        if (len <= 0) {
                            break;
                        }
                        sink.write(data, 0, len);
                        currentCount += len;

                        // Percent is taken against the whole file length, so a resumed upload
                        // continues from its earlier percent.
                        int progress = (int) (100 * currentCount / elapsedMillis);
                        ChunkUploader.this.reportProgress(progress, (int) currentCount);
                    } while (currentCount <= end);
                    fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Request.Builder buildHeaders(long start, long end, String sessionId, long fileSize) {

        Request.Builder builder = new Request.Builder()

                .addHeader("phoneModel", android.os.Build.MODEL)

                .addHeader("systemVersion", android.os.Build.VERSION.RELEASE)

                .addHeader("Charset", "UTF_8")

                .addHeader("Content-Disposition", "attachment; name=\"payload\"; filename=\"" + fileType() + "\"")

                .addHeader("Content-Type", "application/octet-stream")

                .addHeader("X-Session-ID", sessionId);

        // A 1-byte file is sent without X-Content-Range.
        if (fileSize > 1) {
            builder.addHeader("X-Content-Range", "bytes " + start + "-" + end + "/" + fileSize);
        }

        return builder;
    }

    private boolean isNetworkError(Exception e) {
        // Matches on the lower-cased simple class name, so SSLHandshakeException and
        // UnknownHostException both qualify.
        final String exceptionName = e.getClass().getSimpleName().toLowerCase();
        boolean isNetworkError = CacheUtils.ActivityTracker.isNetworkConnected(ContextUtils.getSharedContext())
                && (exceptionName.contains("ssl")
                || exceptionName.contains("host") || exceptionName.contains("tls") || exceptionName.contains("https"));
        return isNetworkError;
    }

    /**
     * Returns null for a null response; otherwise one "name : value" line per header, each also
     * printed to standard output.
     */
    private String readHeaders(Response response) {
        if (null == response) {
            return null;
        }
        StringBuilder buffer = new StringBuilder();
        Headers r = response.headers();
        for (int i = 0; i < r.size(); i++) {
            System.out.println(r.name(i) + ": " + r.value(i));
            buffer.append(r.name(i)).append(" : ").append(r.value(i)).append("\n");
        }
        return buffer.toString();
    }

    private DataMessage parseResponse(String responseBody) {
        DataMessage dataMessage = null;
        // When encryption is on, the body is decoded to bytes, AES-decrypted with the stored key
        // and gunzipped; any failure sets error and returns null.
        if (EncryptedKeyStore.enabled) {
            try {
                AesCipher cipher = new AesCipher(AesCipher.toSecretKey(EncryptedKeyStore.getInstance().getKey()));
                byte[] encryptedText = EncodingUtils.toBytes(responseBody);
                byte[] encodeData = cipher.decrypt(encryptedText, 0, encryptedText.length);
                String textData = new GzipCodec().decompress(encodeData);
                responseBody = textData;
            } catch (Exception e) {
                error = new Exception("decrypt error");
                return dataMessage;
            }
        }

        logMessage("response data: " + responseBody);
        if (responseBody != null) {
            Map<String, Object> responseData = null;
            try {
                if (responseBody != null) {
                    responseData = CacheUtils.JsonUtil.parse(responseBody);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
            // 解析错误
            if (responseData == null) {
                error = new Exception("parse error:" + responseBody);
            } else {
                // The server signals success with r equal to 0; data must then be a map whose url,
                // bpp and icon become the message's data, name and extra.
                final Object ret = responseData.get("r");
                int status = CacheUtils.ExceptionUtils.parseInt((String) ret);
                if (status == 0) {

                    Object data = responseData.get("data");
                    if (data instanceof Map) {
                        dataMessage = new DataMessage();
                        String url = (String) ((Map) data).get("url");
                        String name = (String) ((Map) data).get("bpp");
                        String icon = (String) ((Map) data).get("icon");
                        dataMessage.setResult(0);
                        dataMessage.setData(url);
                        dataMessage.setName(name);
                        dataMessage.setExtra(icon);
                    } else {
                        error = new Exception("解析错误");
                    }
                } else {
                    error = new Exception("上传文件失败:" + status);
                }
            }
        } else {
            error = new Exception("网络超时");
        }
        return dataMessage;
    }

    private Map<String, String> buildParams() {

        // uid (only for a positive user ID), the uuid token and time go in plain; the other fields
        // are JSON-encoded, AES-encrypted with the stored key and Base64-encoded into data. An
        // exception leaves only what was put so far.
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> dataFields = new HashMap<String, String>();
        try {
            if (ChatHistoryStore.getInstance().getUserId() > 0) {
                params.put("uid", String.valueOf(ChatHistoryStore.getInstance().getUserId()));
            }
            params.put("uuid", TokenHolder.getInstance().getToken());

            if (!StringUtils.isEmpty(SessionState.getInstance().getToken())) {
                dataFields.put("tk", SessionState.getInstance().getToken());
            }
            if (this.isSkipCompress()) {
                dataFields.put("origin", "1");
            }
            if (this.isFileType()) {
                dataFields.put("fn", this.fileName);
            }
            dataFields.put("ver", CacheUtils.ActivityTracker.getAppVersion(ContextUtils.getSharedContext()));
            // This put replaces the fn set for file types just above, so fn carries the upload
            // path's file name.
            dataFields.put("fn", CacheUtils.FileCopier.getFileName(this.getUploadPath()));
            // chatphoto and gif ask for geometric_scaling; every other type asks for
            // default_and_scale.
            switch (this.getType()) {
            case chatphoto:
            case gif:
                dataFields.put("pttp", "geometric_scaling");
                break;
            default:
                dataFields.put("pttp", "default_and_scale");
                break;
            }

            String str = CacheUtils.JsonUtil.toJson(dataFields);
            AesCipher cipher = new AesCipher(AesCipher.toSecretKey(EncryptedKeyStore.getInstance().getKey()));
            byte[] encryptedText = cipher.encryptString(str);
            String value = EncryptedKeyStore.getInstance().toBase64(encryptedText);
            params.put("data", value);
            params.put("time", String.valueOf(System.currentTimeMillis()));
        } catch (Exception e) {
            Logger.log("The error is set params for upload file.");
        }
        return params;
    }

    private long contentLength(long payloadLength) {
        // Nothing is written to this stream, so its size is 0 and the result equals payloadLength.
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(byteStream);
        try {
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            error = e;
            Logger.logError(e);
        }
        return byteStream.size() + payloadLength;
    }

    private String appendQuery(String url) {
        String targetUrl = url;
        // Leaves the URL unchanged when either the query or the URL is empty.
        if (!StringUtils.isEmpty(query) && !StringUtils.isEmpty(url)) {
            targetUrl += "?" + query;
        }
        return targetUrl;
    }

    /**
     * Joins key=value pairs with &, URL-encoding values as UTF-8; order follows HashMap iteration,
     * an empty map gives an empty string, and a null value is encoded as the text null.
     */
    private String encodeQuery(Map<String, String> paramMap) {
        String params = "";
        Set<String> keySet = paramMap.keySet();
        int count = 0;
        for (String key : keySet) {
            if (count == 0) {
                try {
                    params = key + "=" + URLEncoder.encode(String.valueOf(paramMap.get(key)), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    params += "&" + key + "=" + URLEncoder.encode(String.valueOf(paramMap.get(key)), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            count++;
        }
        if (params.length() == 0) {
            params = "";
        }
        return params;
    }

    /**
     * Sent as the filename in Content-Disposition; types not listed give null.
     */
    private String fileType() {
        String fileType = null;
        switch (getType()) {
        case photo:
        case chatphoto:
        case gif:
        case photocenter:
            fileType = "photo";
            break;
        case sound:
            fileType = "sound";
            break;
        case file:
            fileType = "normal";
            break;
        case video:
            fileType = "video";
            break;
        case securedsound:
            fileType = "normal";
            break;
        case log:
            fileType = "log";
            break;
        default:
            break;
        }
        return fileType;
    }

    /**
     * The same md5 reuses its stored UUID, which is then hashed with the path. The same content at
     * two paths gets two session IDs, while the same file at the same path keeps one across
     * uploads in this process; a null md5 gives null.
     */
    private String sessionIdFor(String fileMd5) {
        String sessionId = null;
        if (fileMd5 != null) {
            if (sessionIds.get(fileMd5) != null) {
                sessionId = sessionIds.get(fileMd5);
                sessionId = CacheUtils.HashHelper.hash(sessionId + this.getPath());
            } else {
                sessionId = UUID.randomUUID().toString();
                sessionIds.put(fileMd5, sessionId);
                sessionId = CacheUtils.HashHelper.hash(sessionId + this.getPath());
            }
        }
        return sessionId;
    }

    /**
     * Reads the end of a "start-end/total" range, so 0-262143/1000000 gives 262143; null or
     * non-matching text gives -1.
     */
    static class RangeParser {
        long end;

        void parseRange(String rangeString) {
            if (rangeString == null) {
                end = -1;
            } else if (Pattern.compile("[0-9]*-[0-9]*/[0-9]*").matcher(rangeString).matches()) {
                int start = rangeString.indexOf("-");
                int startEnd = rangeString.indexOf("/");
                if (start >= 0 && startEnd >= 0) {
                    start++;
                    end = CacheUtils.ExceptionUtils.parseLong(rangeString.substring(start, startEnd));
                } else {
                    end = -1;
                }
            } else {
                end = -1;
            }
        }

    }
}
