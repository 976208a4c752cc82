/*
 * Holds content shared into the app. When run, it either forwards that content into the app's
 * start-up flow or sends the user to the login page. Each setter stores one kind of content and
 * sets shareType, so only the last setter's type is forwarded, with its matching field. run goes
 * straight to login while a database upgrade is in progress. Otherwise the session token is read
 * on an io thread and the login state is checked on the main thread. Only then does shareContent
 * build the SharePayload and hand it to StartupGate.
 */
package com.dorlavo.im.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.common.collect.Lists;
import com.lanvevo.android.bootstrap.EncryptedKeyStore;
import com.lanvevo.android.cache.UserSession;
import com.lanvevo.android.util.DatabaseUpgradeManager;
import com.lanvevo.app.SessionState;
import com.dorlavo.im.launch2.SharePayload;
import com.dorlavo.im.launch2.StartupGate;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.share.ShareType;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.virtual.LoginActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareLauncher implements Runnable {

    private final Activity activity;

    /**
     * Stays NORMAL until a setter is called. In that case the activity intent's serializable
     * "key_message" extra is forwarded instead of content.
     */
    private ShareType shareType = ShareType.NORMAL;
    private Uri fileUri;
    private String text;
    private Uri imageUri;
    private ArrayList<Uri> imageUris;
    private ArrayList<Uri> fileUris;
    private Uri appUri;
    private Uri videoUri;
    private ArrayList<Uri> videoUris;

    public ShareLauncher(Activity activity) {
        this.activity = activity;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
        shareType = ShareType.FILE;
    }

    public void setText(String text) {
        this.text = text;
        shareType = ShareType.TEXT;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
        shareType = ShareType.IMAGE;
    }

    public void setImageUris(ArrayList<Uri> imageUris){
        this.imageUris = imageUris;
        shareType = ShareType.IMAGE_MUL;
    }

    public void setFileUris(List<Uri> screenUris) {
        // Copies the given list, so later changes to the caller's list do not reach the share. The
        // other list setters keep the caller's list itself.
        this.fileUris = Lists.newArrayList(screenUris);
        shareType = ShareType.MULTI_FILE;
    }

    public void setVideoUri(Uri videoUri){
        shareType = ShareType.VIDEO;
        this.videoUri = videoUri;
    }

    public void setVideoUris(ArrayList<Uri> videoUris){
        this.videoUris = videoUris;
        shareType = ShareType.MULTI_VIDEO;
    }

    public void setOpenAppUri(Uri appUri) {
        this.appUri = appUri;
        shareType = ShareType.OPEN_APP;
    }

    @Override
    public void run() {
        if (DatabaseUpgradeManager.getInstance().isUpgrading()) {
            openLoginPage();
        } else {
            checkLoginThenShare();
        }
    }

    private void checkLoginThenShare() {
        // The token is read on an io thread. The check runs on the main thread because both
        // outcomes start activities.
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            String token = SessionState.getInstance().getToken();
            subscriber.onNext(token);
            subscriber.onCompleted();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(token -> {
                    // Any of three conditions sends the user to login: no logged-in session, a
                    // blank token, or key encryption enabled with no key loaded.
                    if (!UserSession.isLoggedIn() || FormatUtil.isBlank(token) || EncryptedKeyStore.enabled && EncryptedKeyStore.getInstance().getKey() == null) {
                        //未登录 跳转至登录界面
                        openLoginPage();
                    } else {
                        shareContent();
                    }
                });
    }

    private void shareContent() {
        SharePayload payload = new SharePayload();
        switch (shareType){
            case FILE:
                payload.setFileUri(fileUri);
                break;
            case IMAGE:
                payload.setImageUri(imageUri);
                break;
            case IMAGE_MUL:
                payload.setImageUris(imageUris);
                break;
            case MULTI_FILE:
                payload.setFileUris(fileUris);
                break;
            case TEXT:
                payload.setText(text);
                break;
            case VIDEO:
                payload.setVideoUri(videoUri);
                break;
            case MULTI_VIDEO:
                payload.setVideoUris(videoUris);
                break;
            case OPEN_APP:
                payload.setLinkUri(appUri);
                break;
            default:
                // Reached for NORMAL and for any type without its own case.
                final Serializable keeper = activity.getIntent()
                        .getSerializableExtra("key_message");
                payload.setExtra(keeper);
                break;
        }
        StartupGate.getInstance().startFromSplash(activity, shareType, payload);
    }

    /**
     * 跳转登陆界面
     */
    private void openLoginPage() {
        LanguagePrefs.isVirtualLogin(activity);
        Intent intent = LoginActivity.newIntent(activity);
        activity.startActivity(intent);
        // Finishing removes this activity from the back stack, so pressing back on the login page
        // does not return here.
        activity.finish();
    }
}
