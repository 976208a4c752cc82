/*
 * Connects the X5 web view's file-upload requests to Android's image picker and camera. When a
 * page asks for a file, onShowFileChooser or an openFileChooser overload stores the page's
 * callback and calls the subclass's switchPhotoOrAlbum with this object as the
 * PhotoSwitchListener. Its onAlbum and onCamera build an intent and pass it to the subclass's
 * startActivity. The host must forward the result to onActivityResult, which delivers the chosen
 * or captured Uri to the stored callback. Load progress and page titles go to an optional
 * WebViewClientLoadListener.
 */
package com.jalvivo.mh.webapps.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jalvivo.mh.webapps.listener.PhotoSwitchListener;
import com.jalvivo.mh.webapps.listener.WebViewClientLoadListener;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.UUID;

public abstract class X5WebChromeClient extends WebChromeClient implements PhotoSwitchListener {
    public static final int CAMERA_REQUEST_CODE = 0x9002;
    public static final int CHOOSE_REQUEST_CODE = 0x9001;
    /**
     * Output location of the latest camera capture, set in takePhoto and read back in the
     * CAMERA_REQUEST_CODE branch of onActivityResult.
     */
    Uri uri;

    /**
     * Pending callback from the legacy single-Uri entry points; uploadFiles holds the array form
     * from onShowFileChooser, and either may be null when no request is pending.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;
    PhotoSwitchListener photoSwitchListener;
    WebViewClientLoadListener webViewClientLoadListener;
    private Context mContext;

    public X5WebChromeClient(Context context) {
        this.mContext = context;
        // switchPhotoOrAlbum always receives this object, so the choice lands in onAlbum or
        // onCamera below.
        photoSwitchListener = this;
    }


    public abstract void switchPhotoOrAlbum(PhotoSwitchListener photoSwitchListener);

    /**
     * 打开相册进程
     */
    private void openFileChooseProcess() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The picker is limited to images whatever accept type the page asked for.
        intent.setType("image/*");
        startActivity(intent, CHOOSE_REQUEST_CODE, this);
    }

    private void takePhoto() {
        // A random UUID name gives every capture its own file, for example "<uuid>.jpg" inside the
        // web_app folder on external storage.
        String path = UUID.randomUUID() + ".jpg";
        File directory = new File(Environment.getExternalStorageDirectory() + "/web_app");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File photoFile = new File(directory, path);
        uri = Uri.fromFile(photoFile);

        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //7.0 manifest需添加provider字段
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String packageName = mContext.getPackageName();
            // From Android N on, the file Uri is replaced with a FileProvider content Uri. For
            // package com.example the authority is com.example.websdk.fileprovider, which must
            // match a provider declared in the manifest.
            uri = FileProvider.getUriForFile(mContext, packageName + ".websdk.fileprovider", photoFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivity(intent, CAMERA_REQUEST_CODE, this);
    }

    public abstract void startActivity(Intent intent, int requestCode, PhotoSwitchListener photoSwitchListener);


    @Override
    public void cancel() {
        if (uploadFile != null) {
            uploadFile.onReceiveValue(null);
            uploadFile = null;
        }
        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(null);
            uploadFiles = null;
        }

    }

    /**
     * Only RESULT_OK and RESULT_CANCELED are handled; any other result code leaves the callbacks
     * pending. A null result intent from the picker gives null, and the array callback then
     * receives [null]. The camera branch sends the stored uri but does not clear the callbacks.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_REQUEST_CODE:
                    if (uploadFile != null) {
                        Uri result = i == null || resultCode != Activity.RESULT_OK ? null : i.getData();
                        uploadFile.onReceiveValue(result);
                        uploadFile = null;
                    }
                    if (uploadFiles != null) {
                        Uri result = i == null || resultCode != Activity.RESULT_OK ? null : i.getData();
                        uploadFiles.onReceiveValue(new Uri[]{result});
                        uploadFiles = null;
                    }
                    break;
                case CAMERA_REQUEST_CODE:
                    if (uploadFile != null) {
                        uploadFile.onReceiveValue(uri);
                    }
                    if (uploadFiles != null) {
                        uploadFiles.onReceiveValue(new Uri[]{uri});
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }

    @Override
    public void onAlbum() {
        openFileChooseProcess();
    }

    @Override
    public void onCamera() {
        takePhoto();
    }

    public void setWebViewClientLoadListener(WebViewClientLoadListener webViewClientLoadListener) {
        this.webViewClientLoadListener = webViewClientLoadListener;
    }


    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        if (webViewClientLoadListener != null) {
            // Progress runs to 100; the loading indicator is shown for every lower value and
            // hidden at 100.
            if (i == 100) {
                webViewClientLoadListener.show(false);
            } else {
                webViewClientLoadListener.show(true);
            }
        }

    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);
        if (webViewClientLoadListener != null) {
            webViewClientLoadListener.receiveTitle(s);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        uploadFiles = filePathCallback;
        switchPhotoOrAlbum(photoSwitchListener);
        // Returning true tells the web view that this client will answer filePathCallback itself.
        return true;
    }

    // Legacy single-file chooser entry points
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        uploadFile = valueCallback;
        switchPhotoOrAlbum(photoSwitchListener);
    }

    /**
     * The acceptType and capture arguments are ignored by this overload and the next one; both go
     * through the same image flow.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        uploadFile = valueCallback;
        switchPhotoOrAlbum(photoSwitchListener);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        uploadFile = valueCallback;
        switchPhotoOrAlbum(photoSwitchListener);
    }


}
