/*
 * Base upload job. run prepares the file to send according to the type (recompressing photos,
 * copying GIFs, queuing video, encoding secured sound), then calls the subclass's doUpload. It
 * then moves the sent file into the cache under a key built from the server reply and posts the
 * outcome to a main-looper Handler that calls the UploadListener. Subclasses supply doUpload and
 * restart and can use getUploadPath, getFileSize, computeHash and reportProgress; onResult
 * restarts the upload when the network type changes while listeningNetwork is set.
 */
package com.lanvevo.android.upload;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CacheUtils.ActivityTracker;
import com.lanvevo.android.cache.CacheUtils.BitmapHelper;
import com.lanvevo.android.cache.CacheUtils.ExceptionUtils;
import com.lanvevo.android.cache.CacheUtils.FileCopier;
import com.lanvevo.android.cache.CacheUtils.HandlerHelper;
import com.lanvevo.android.cache.CacheUtils.HashHelper;
import com.lanvevo.android.crypto.sound.SecuredSoundEncoder;
import com.lanvevo.android.util.ActivityUtils;
import com.lanvevo.android.util.DelegateHolder;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.video.VideoUploader;
import com.lanvevo.f.connection.NetworkStateHandler;
import com.lanvevo.f.a.upload.FileUploadService;
import com.alsara.lib.behind.client.datamodel.UsageRecord;
import com.alsara.lib.behind.client.datamodel.network.ConnectionType;
import com.alsara.lib.behind.client.datamodel.enums.RequestCategory;
import com.alsara.lib.behind.client.api.message.types.NetworkKinds;
import com.alsara.lib.behind.client.api.message.data.response.DataMessage;
import com.alsara.lib.behind.client.report.DataSyncManager;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public abstract class UploadTask implements UploadContract, DelegateHolder.DataCallback {

    /**
     * Passed to the secured sound encoder and read by ForwardingUploadListener for the resend
     * check event.
     */
    protected long messageId;
    private Object tag;
    protected UploadType type;
    private UploadListener listener;

    private String path;

    /**
     * Path of the prepared file that is actually sent; while it is empty, getUploadPath falls back
     * to path.
     */
    private String uploadPath;

    protected String fileName;

    /**
     * Passed with isCacheable to the download host list to build getCacheKey.
     */
    private String cacheSuffix;


    private String sourceKey;
    private UploadInfo video;

    /**
     * Thread executing run, set as its first step.
     */
    protected Thread worker;

    /**
     * Stays null while the upload is fine; any non-null value makes the handler report failure and
     * stops progress callbacks.
     */
    protected Exception error;
    protected long offset;
    /**
     * Reset to 0 by executeUpload before each doUpload call.
     */
    protected int attempts = 0;
    /**
     * Stays -1 unless a subclass sets it; it is the code reported to usage records and to the host
     * list.
     */
    protected int resultCode = -1;
    /**
     * 网络状态 进入uploadtask的时候，就进行网络状态的更新
     */
    protected ConnectionType networkType = null;

    protected boolean videoReady = false;
    protected boolean cancelled;

    /**
     * True only from the network registration in run until executeUpload returns; onResult ignores
     * changes outside that window.
     */
    private boolean listeningNetwork = false;
    private boolean skipCompress;  //默认否
    /**
     * Zero until run reaches the upload; reportUploadResult records nothing while it is zero.
     */
    private long startTime = 0;  //上传开始时间

    /**
     * Bound to the main looper, so listener callbacks run on the main thread whatever thread runs
     * the upload. what 1 carries the result from postResult, 2 a progress map from reportProgress,
     * and 3 is treated as a cancellation.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After cancel, results and progress are dropped; only what 3 still reaches the
            // listener, with a cancellation error set below.
            if (cancelled && msg.what != 3) {
                return;
            }

            UploadListener l = listener;
            switch (msg.what) {
                case 1:
                case 3://回调
                    if (msg.what == 3) {
                        error = new Exception("上传取消");
                    }

                    DataMessage result = (DataMessage) msg.obj;
                    if (l != null) {
                        if (error == null) {
                            l.onFinished(UploadTask.this, true, result, null);
                        } else {
                            // An exception without a message is replaced, so listeners always
                            // receive an error with a non-null message.
                            if (error != null && error.getMessage() == null) {
                                error = new Exception("网络超时");
                            }
                            //发送失败埋点
                            reportFailure();

                            logMessage("handler error: " + error.getMessage() + "\n"
                                    + ExceptionUtils.stackTraceToString(error));
                            l.onFinished(UploadTask.this, false, result, error);
                        }
                    }
                    break;
                case 2://进度改变
                    // Keys match those written by reportProgress; both values arrive as strings
                    // and are parsed back to ints.
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    int percent = Integer.parseInt(map.get("key_Progress"));
                    int uploadSize = Integer.parseInt(map.get("key_UploadSize"));

                    if (l != null && error == null) {
                        l.onProgress(UploadTask.this, percent, uploadSize);
                    }
                    break;
                default:
                    break;
            }


        }
    };

    public UploadTask() {
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public void setVideo(UploadInfo video) {
        this.video = video;
    }

    public UploadInfo getVideo() {
        return this.video;
    }

    public void setFileName(String fileName){
        this.fileName = fileName;
    }

    public Object getTag() {
        return tag;
    }

    public UploadType getType() {
        return type;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setType(UploadType type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getCacheKey(){
        // Passes isCacheable() and cacheSuffix to the download host list; the returned URL is used
        // to key host response codes and usage records.
        return FileUploadService.getDownloadHosts().getUrlForResource(isCacheable(), cacheSuffix);
    }

    public boolean isCacheable(){
        // False only for photocenter and log; ForwardingUploadListener uses this to decide whether
        // a failed upload triggers a resend check.
        return UploadType.photocenter != type
                && UploadType.log != type;
    }

    public void run() {
        worker = Thread.currentThread();

        if (isPhotoType()) { //图片上传，对于图片进行压缩
            if (getPath() != null) {
                // With compression skipped, the file is copied unchanged unless it is larger than
                // the limit checked in resizeAndUpload.
                if (isSkipCompress()) {
                    resizeAndUpload();
                } else {
                    if(ActivityTracker.isForeground()) {
                        // In the foreground the photo is decoded and sampled to the screen size
                        // before compression; both branches correct the EXIF rotation before
                        // compressAndSave.
                        int screenWidth = ActivityUtils.getScreenWidth();
                        int screenHeight = ActivityUtils.getScreenHeight();
                        Bitmap bmp = BitmapHelper.decodeSampled(getPath(), screenWidth, screenHeight);
                        bmp = applyExifRotation(bmp, getPath());
                        compressAndSave(bmp);
                    } else {
                        //no need to resize
                        compressAndSave(applyExifRotation(BitmapHelper.decodeFile(getPath()), getPath()));
                    }
                }
            }
        } else if (isGifType()) {  //Gif不需要进行压缩，直接创建文件进行上传
            uploadPath = CacheManager.getInstance().createThumbPath() + "_up";
            FileCopier.copy(getPath(), uploadPath);

        } else if (isVideoType() && video.shouldCompress()) { //视频上传
            // Only a video with UploadInfo set and needing compression is queued; if the queue
            // refuses it, uploadPath stays unset and the original path is sent.
            videoReady = VideoUploader.getInstance().enqueue(video);
            if (videoReady) {
                uploadPath = video.getName();
            }
        } else if (getType() == UploadType.securedsound) {
            uploadSecuredSound();
        }

        // The current type becomes the baseline that onResult compares against; listeningNetwork
        // is set before this task is handed to DelegateHolder.loadData, so a network change during
        // the upload can call restart.
        networkType = NetworkStateHandler.getState();
        listeningNetwork = true;
        DelegateHolder.getInstance().loadData(this);

        startTime = System.currentTimeMillis();

        //上传成功时为返回的DataMessage
        Object obj = executeUpload();

        // Records timing and resultCode for every attempt that reached the upload, whether it
        // succeeded or not.
        reportUploadResult(resultCode);

        //check if DataMessage is valid, and move file to cacheDir.
        listeningNetwork = false;
        if (obj != null && obj instanceof DataMessage) {
            DataMessage dm = (DataMessage) obj;
            if (dm.getData() != null) {
                DataMessage m = dm;

                String src = getUploadPath();
                // For secured sound, the original recording is moved into the cache, not the
                // encoded upload file.
                if (getType() == UploadType.securedsound) {
                    src = getPath();
                }

                // The cache key is built from the reply's data and token, so the moved file sits
                // under the URL the server returned.
                String cacheKey = NetUtils.resolveUrl(m.getData(), m.getToken());
                final String moved = CacheManager.getInstance().getCachePath(cacheKey, type == UploadType.file);
                CacheManager.getInstance().moveFile(src, moved);

                if (isPhotoType()) {
                    // The moved copy is decoded and rotated again, and that same bitmap is saved
                    // under four thumbnail names derived with insertSuffix.
                    Bitmap bmp = BitmapHelper.decodeFile(moved);
                    bmp = applyExifRotation(bmp, moved);

                    //save thumb
                    String scale160 = scale160Name(cacheKey);
                    String center160 = center160Name(cacheKey);

                    String scale90 = scale90Name(cacheKey);
                    String center90 = center90Name(cacheKey);

                    BitmapHelper.saveBitmap(bmp, CacheManager.getInstance().getCachePath(center160, false));
                    BitmapHelper.saveBitmap(bmp, CacheManager.getInstance().getCachePath(scale160, false));
                    BitmapHelper.saveBitmap(bmp, CacheManager.getInstance().getCachePath(center90, false));
                    BitmapHelper.saveBitmap(bmp, CacheManager.getInstance().getCachePath(scale90, false));

                }
            }
        }

        // Makes sure the handler sees a non-null error whenever no result came back, including a
        // cancelled or offline task.
        if (obj == null && error == null) { //上传失败
            error = new Exception("Error not define");
        }
        // Posts what 1 to the main-thread handler, which reports success only when error is still
        // null.
        postResult(obj);
    }

    private void uploadSecuredSound() {
        if (getType() == UploadType.securedsound) {
            SecuredSoundEncoder encoder = new SecuredSoundEncoder();
            // uploadPath becomes the path returned by the encoder for the original file and
            // messageId.
            uploadPath = encoder.encode(getPath(), messageId);
        }
    }

    private void resizeAndUpload() {
        // Always writes a fresh thumb path with an _up suffix, so the source file itself is never
        // sent or moved.
        uploadPath = CacheManager.getInstance().createThumbPath() + "_up";

        File file = new File(getPath());
        // Example: a 41943040-byte file gives scaled = 2.0 for decodeScaled, and the rotated
        // bitmap is re-encoded at quality 100; files at or under 20971520 bytes are copied
        // unchanged.
        if (file.length() > 20971520L) {
            float scaled = file.length() / 20971520f;

            //获取正向后的图片
            Bitmap bmp = applyExifRotation(BitmapHelper.decodeScaled(getPath(), scaled), getPath());
            FileCopier.write(uploadPath, BitmapHelper.compressToBytes(bmp, 100));
        } else {
            FileCopier.copy(getPath(), uploadPath);
        }
    }

    /**
     * 1  不大于1280
     * 2  大于200k, 质量,生成文件
     * 3  不大于200k, 生成压缩文件
     * 4  不大于200k, 上传原文件
     */
    private void compressAndSave(Bitmap bmp) {
        if (bmp == null) {
            return;
        }

        File file = new File(getPath());
        byte[] bytes = null;

        // If scaling to at most 1280 by 1280 made a new bitmap, it is encoded at quality 100 and
        // written out; that encoded size, or else the original file size, decides whether a second
        // pass is needed.
        Bitmap scaled = scaleTo1280(bmp);

        if (scaled != bmp) {
            bytes = BitmapHelper.compressToBytes(scaled, 100);
            if (bytes != null) {
                uploadPath = CacheManager.getInstance().createThumbPath() + "_up";
                FileCopier.write(uploadPath, bytes);
            }
        }

        long len = bytes != null ? bytes.length : file.length();
        int quality = computeQuality(scaled, len);
        // A non-null result means the size was above 200 KB and replaces uploadPath with yet
        // another new file; otherwise uploadPath keeps the first write, or stays unset so the
        // original is sent.
        bytes = compressIfLarge(scaled, len, quality);

        if (bytes != null) {
            uploadPath = CacheManager.getInstance().createThumbPath() + "_up";
            FileCopier.write(uploadPath, bytes);
        }
    }

    /**
     * 当大于200k时计算压缩的样率
     */
    private int computeQuality(Bitmap bmp, long fileSize) {
        // Quality drops with the share of the file above 200 KB. Example: 409600 bytes gives delta
        // 204800 and rate 0.5, so quality is 75; at or below 204800 bytes quality stays 100.
        int quality = 100;
        if (fileSize <= 0) {
            // A size that is not positive is replaced by the bitmap's encoded length at quality
            // 100.
            fileSize = BitmapHelper.compressToBytes(bmp, 100).length;
        }

        long delta = fileSize - 200 * 1024;

        if (delta > 0) {
            double rate = (double) (delta) / fileSize;

            if (rate < 0.1) {
                quality = 95;
            } else if (rate < 0.2) {
                quality = 90;
            } else if (rate < 0.3) {
                quality = 88;
            } else if (rate < 0.4) {
                quality = 85;
            } else if (rate < 0.5) {
                quality = 80;
            } else if (rate < 0.6) {
                quality = 75;
            } else {
                quality = 72;
            }
        }

        return quality;
    }

    /**
     * 使不大于1280, 伸缩等比
     */
    private Bitmap scaleTo1280(Bitmap bmp) {
        // compressAndSave compares the returned reference with the input to tell whether a
        // rescaled copy was made.
        bmp = BitmapHelper.scaleBitmap(bmp, 1280, 1280);
        if (bmp == null) {
            return null;
        }
        return bmp;
    }

    /**
     * 当大于200K时生成压缩文件
     */
    private byte[] compressIfLarge(Bitmap bmp, long bytes, int quality) {
        if (bytes > 200 * 1024) {
            return BitmapHelper.compressToBytes(bmp, quality);
        }
        return null;
    }

    /**
     * 执行upload
     */
    private Object executeUpload() {
        Object obj = null;
        //检查网络是否连接
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected();
        // With no connection an error is set and doUpload is never called; a cancelled task
        // returns null here with no error.
        if (!isNetworkConnected) {
            error = new Exception("网络未连接");
        } else if (!cancelled) {
            attempts = 0;
            obj = doUpload();
        }
        return obj;
    }

    abstract void restart();

    abstract Object doUpload();

    /**
     * 上传过程中网络类型变化时重新开始上传
     */
    @Override
    public void onResult(ConnectionType networkType) {

        // Ignored when there is no baseline type, the new type is null, disconnected or unchanged,
        // or no upload is running; otherwise the baseline is updated before restart, so a repeated
        // report of the same type does nothing.
        if (this.networkType == null || networkType == null
                || networkType == ConnectionType.NOT_CONNECTED
                || networkType == this.networkType
                || !listeningNetwork) {

        } else {
            this.networkType = networkType;
            restart();
        }
    }

    /**
     * 发送result
     */
    private void postResult(Object result) {
        HandlerHelper.sendMessage(handler, result, 1);
    }

    /**
     * Returns the input unchanged when it is null, when the EXIF data cannot be read, or when the
     * orientation is not a 90, 180 or 270 rotation; a rotation builds a new filtered bitmap.
     */
    public static Bitmap applyExifRotation(Bitmap bm, String path) {
        Bitmap bitmap = bm;
        if (bm == null) {
            return null;
        }
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif == null) {
            return bitmap;
        }

        int rotation = 0;
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        if (orientation != -1) {
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        }

        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        }
        return bitmap;
    }

    protected void logMessage(String m) {
        if (m == null) return;
        // The hashCode tags each line, so logs from tasks running at the same time can be told
        // apart.
        m = "[http " + hashCode() + " upload]-> " + m;
        Logger.log2(m);
    }

    void reportProgress(int progress, long size) {
        // Values are packed as strings into a map and posted as what 2 to the main-thread handler.
        Map<String, String> map = new HashMap<String, String>();
        map.put("key_Progress", String.valueOf(progress));
        map.put("key_UploadSize", String.valueOf(size));

        HandlerHelper.sendMessage(handler, map, 2);
    }

    String getUploadPath() {
        // An empty or null uploadPath means no prepared copy exists, so the original path is used.
        return StringUtils.isEmpty(uploadPath) ? getPath() : uploadPath;
    }

    long getFileSize() {
        // Stays -1 when the length cannot be read.
        long fileSize = -1;
        try {
            File file = new File(getUploadPath());
            fileSize = file.length();
        } catch (Exception e) {
            Logger.logError(e);
        }

        return fileSize;
    }

    String computeHash() {
        String hash = null;
        try {
            File file = new File(getUploadPath());
            // Video tasks hash the UploadInfo token, not the file bytes; any exception is logged
            // and null is returned.
            if (isVideoType()) {
                hash = HashHelper.md5(video.getToken());
            } else {
                hash = HashHelper.md5(new FileInputStream(file));
            }
        } catch (Exception e) {
            Logger.logError(e);
        }

        return hash;
    }

    public boolean isSkipCompress() {
        return skipCompress;
    }

    public boolean isFileType() {
        return getType() == UploadType.file;
    }
    public void setSkipCompress(boolean skipCompress) {
        this.skipCompress = skipCompress;
    }

    String scale160Name(String cacheKey) {
        StringBuilder sb = new StringBuilder(insertSuffix(cacheKey, "_scale_160_160"));
        return sb.toString();
    }

    String center160Name(String cacheKey) {
        StringBuilder sb = new StringBuilder(insertSuffix(cacheKey, "_center_160_160"));
        return sb.toString();
    }

    String scale90Name(String cacheKey) {
        StringBuilder sb = new StringBuilder(insertSuffix(cacheKey, "_scale_90_90"));
        return sb.toString();
    }

    String center90Name(String cacheKey) {
        StringBuilder sb = new StringBuilder(insertSuffix(cacheKey, "_center_90_90"));
        return sb.toString();
    }

    private String insertSuffix(String cacheKey, String suffix) {
        if (cacheKey == null) {
            return null;
        }

        String result = null;

        int index = cacheKey.lastIndexOf(".");
        int index_ = cacheKey.lastIndexOf("/");
        if (index >= 0 && (index_ <= 0 || index_ <= index)) {
            StringBuffer buffer = new StringBuffer();

            buffer.append(cacheKey.substring(0, index));
            buffer.append(suffix);
            buffer.append(cacheKey.substring(index));
            result = buffer.toString();
        } else {
            result = cacheKey + suffix;
        }

        return result;
    }

    public boolean isPhotoType() {
        return getType() == UploadType.chatphoto || getType() == UploadType.photo
                || getType() == UploadType.photocenter;
    }

    public boolean isGifType(){
        return getType() == UploadType.gif;
    }
    public boolean isVideoType() {
        // A video type without UploadInfo counts as not video, so run and computeHash never read a
        // null video.
        return getType() == UploadType.video && video != null;
    }

    private void reportFailure(){
        // Connection timeouts and unknown hosts are reported with code -999 and other failures
        // with resultCode, both to the host list and to usage records.
        if (error instanceof ConnectTimeoutException
                || error instanceof UnknownHostException){
            FileUploadService.getDownloadHosts().onResponseCode(getCacheKey(), -999);

            reportUploadResult(-999);
        } else {
            FileUploadService.getDownloadHosts().onResponseCode(getCacheKey(), resultCode);

            reportUploadResult(resultCode);
        }
    }

    private void reportUploadResult(final int resultCode) {
        // Nothing is recorded for failures that happen before the upload starts.
        if (startTime == 0) return;

        // Elapsed time is measured now; the host lookup, IP resolution and file size are taken
        // later inside the posted runnable.
        final long elapsed = System.currentTimeMillis() - startTime;
        DelegateHolder.getInstance().post(new Runnable() {
            @Override
            public void run() {
                String host = com.lanvevo.android.cache.NetworkUtils.getInstance().extractHost(getCacheKey());
                String ip = com.lanvevo.android.cache.NetworkUtils.getInstance().resolveHostAddress(host);
                NetworkKinds.NetworkType type = com.lanvevo.android.cache.NetworkUtils.getInstance().getNetworkType();

                //缓存数据
                DataSyncManager.cacheRecord(UsageRecord.createRecord(
                        elapsed,
                        resultCode,
                        RequestCategory.UPLOAD,
                        getFileSize(), host, ip, type,
                        com.lanvevo.android.cache.NetworkUtils.getInstance().getDnsServers(),
                        System.currentTimeMillis()
                        ));
            }
        });
    }

    public void setCacheSuffix(String cacheSuffix){
        this.cacheSuffix = cacheSuffix;
    }

    public String getCacheSuffix(){
        return this.cacheSuffix;
    }
}
