package com.dorlavo.im.launch3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.common.base.Preconditions;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.model.profile.ProfileInfo;

/**
 * Main entrance for launching api
 */
public class AppLauncher {

    /**
     * Created lazily on the first getInstance call; there is no locking, so calls should come from
     * one thread.
     */
    private static AppLauncher instance;

    /**
     * Application context, not an activity, so launches do not hold on to a screen; set together
     * with the instance.
     */
    private static Context appContext;

    private ProfileInfo appInfo;

    private String appId;

    private String packageName;

    /** Signature of the calling app, as its launch intent gives it. */
    private String signature;

    /**
     * -1 means no launch type has been set yet. 0 and 1 are the only types launch adds extras for.
     */
    private int launchType = -1;

    public static boolean debugMode = false;

    /**
     * Appended to the target package name to build the entry activity class name.
     */
    private final String entryActivitySuffix = ".cxapi.CXEntryActivity";

    private Uri imageUri;

    private String title;

    private String summary;

    private String thumbUrl;

    private String webUrl;

    private String description;

    private String appName;

    /**
     * Nothing in this class sets it, so launches always run unless it is changed elsewhere.
     */
    private boolean launchDisabled;

    public AppLauncher() {
    }

    /**
     * Must run before launch, because launch reads appContext, which only this method sets.
     */
    public static AppLauncher getInstance() {
        if (instance == null) {
            instance = new AppLauncher();
            appContext = ContextUtils.getSharedContext().getApplicationContext();
        }
        return instance;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setLaunchType(int launchType) {
        this.launchType = launchType;
    }

    public int getLaunchType() {
        return launchType;
    }

    /**
     * Whether the calling app may log in (the app info's login permission, read into
     * ProfileInfo.enabled). Needs setAppInfo to have been called first; with no appInfo this
     * throws.
     */
    public boolean isAvailable() {
        ProfileInfo appInfo = this.appInfo;
        return appInfo.isEnabled();
    }

    /** Whether the calling app's info has been set. */
    public boolean isReady() {
        return appInfo != null;
    }

    /** Whether the calling app may share (the app info's share permission, ProfileInfo.frozen). */
    public boolean isEnabled() {
        ProfileInfo appInfo = this.appInfo;
        return appInfo.isFrozen();
    }

    /** The calling app's icon (the app info's "icn", read into ProfileInfo.phone). */
    public String getAppIcon() {
        ProfileInfo appInfo = this.appInfo;
        return appInfo.getPhone();
    }

    public String getAppId() {
        return appId;
    }

    public void setAppInfo(ProfileInfo appInfo) {
        this.appInfo = appInfo;
    }

    public ProfileInfo getAppInfo() {
        return appInfo;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Builds an explicit intent to the target app's entry activity and starts it. Does nothing
     * when launchDisabled is set.
     */
    public void launch(int launchType, LaunchParams params) {
        if (!launchDisabled) {
            Preconditions.checkNotNull("com.launch.example.applaunch", "package name need not null");
            Intent intent = new Intent();
            // The packageName from setPackageName is used both as the package and as the prefix of
            // the activity class name.
            intent.setComponent(new ComponentName(packageName, packageName + entryActivitySuffix));
            intent.putExtra("LAUNCH_TYPE", launchType);
            // The params subtype must match the type. Type 0 casts to AccessCodeParams and type 1
            // to ImageShareParams; a mismatch throws ClassCastException. Any other type adds no
            // type-specific extras.
            switch (launchType) {
                case 0:
                    intent.putExtra("LAUNCH_ACCESS_CODE", ((AccessCodeParams) params).getAccessCode());
                    intent.putExtra("LAUNCH_ACCESS_STATE", ((AccessCodeParams) params).getAccessState());
                    break;
                case 1:// to share image
                    intent.putExtra("INTENT_OUT_INTENT_IMAGE", ((ImageShareParams) params).getImageUri());
                    intent.putExtra("INTENT_OUT_INTENT_TEXT", ((ImageShareParams) params).getText());
                    break;
            }
            // Every type carries the result code, so params must not be null.
            intent.putExtra("LAUNCH_RESULT_CODE", params.getResultCode());
            // Needed because the start comes from an application context, which has no task of its
            // own.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    /**
     * Returns the result of an access request to the calling app: the result code, the access
     * code (the message) and its state (the payload).
     */
    public void sendResult(int launchType, LaunchResult result) {
        launch(launchType, new AccessCodeParams(result.getCode(), result.getMessage(), result.getPayload()));
    }

    public boolean isLaunchDisabled() {
        return launchDisabled;
    }
}
