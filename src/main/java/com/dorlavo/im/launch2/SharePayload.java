/*
 * Mutable holder for one share request. StartupGate reads only the field that matches the share
 * type, such as the text for TEXT or the image list for IMAGE_MUL. For SDK starts it holds nothing
 * but the incoming intent. Every field is null until its setter runs, and an unset field is sent
 * on as a null extra.
 */
package com.dorlavo.im.launch2;

import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分享具体payload
 */
public class SharePayload {
    private String text;
    private Uri fileUri;
    /**
     * Read only for OPEN_APP, where it is passed to MainTabActivity as GROUP_INVITE_LINK.
     */
    private Uri linkUri;
    private Uri videoUri;
    private Uri imageUri;
    private ArrayList<Uri> fileUris;
    private ArrayList<Uri> imageUris;
    private ArrayList<Uri> videoUris;
    /**
     * Sent under key_message only when the share type reaches the default branch, for example
     * NORMAL or a null type.
     */
    private Serializable extra;
    /**
     * Set only by handleSdkStart; resumeAfterUnlock later points this same intent at
     * LoadingLaunchActivity and starts it.
     */
    private Intent intent;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
    }

    public ArrayList<Uri> getImageUris() {
        return imageUris;
    }

    public void setImageUris(ArrayList<Uri> imageUris) {
        this.imageUris = imageUris;
    }

    public ArrayList<Uri> getFileUris() {
        return fileUris;
    }

    public void setFileUris(ArrayList<Uri> fileUris) {
        this.fileUris = fileUris;
    }

    public ArrayList<Uri> getVideoUris() {
        return videoUris;
    }

    public void setVideoUris(ArrayList<Uri> videoUris) {
        this.videoUris = videoUris;
    }

    public Uri getLinkUri() {
        return linkUri;
    }

    public void setLinkUri(Uri linkUri) {
        this.linkUri = linkUri;
    }

    public Serializable getExtra() {
        return extra;
    }

    public void setExtra(Serializable extra) {
        this.extra = extra;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
