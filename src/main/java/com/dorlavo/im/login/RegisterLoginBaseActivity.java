package com.dorlavo.im.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.UserSession;
import com.lanvevo.android.model.RegisterForm;
import com.lanvevo.android.model.RegisterInfo;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the login and registration screens. The form being filled (registerInfo) and the saved
 * login user (configInfo) are shared by all the steps; each step adds itself with addActivity, so
 * that startupMainActivity closes the whole flow once the user is in.
 */
public class RegisterLoginBaseActivity extends ShanLiaoActivityWithCreate {

    /** Phone, country code, code and password typed along the login or registration steps. */
    public static RegisterForm registerInfo = new RegisterForm();

    /** The login user kept in the preferences (AppPreferences.setRlUser). */
    public static RegisterInfo configInfo;

    /** Set when a step is left while its resend countdown must start again on return. */
    public static boolean isNeedRestartTimer = false;

    private static final List<Activity> flowActivities = new ArrayList<>();

    protected InputMethodManager inputMethodManager;
    protected LayoutInflater layoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        layoutInflater = LayoutInflater.from(this);
        if (configInfo == null) {
            configInfo = AppPreferences.getRlUser();
        }
    }

    @Override
    protected void onRightButtonClick() {
    }

    /** Objects attached to requests in flight, by the task that sends each. */
    private final Map<Task, Object> taskObjects = Collections.synchronizedMap(new HashMap<Task, Object>());

    /** Keeps object with the task, for the screen's listener to take back with the task's reply. */
    protected void addJavabehindTaskWithObject(Task task, Object object) {
        taskObjects.put(task, object);
    }

    /** Takes back the object attached to the task whose reply this is; null when none. */
    protected Object getJavaBehindTaskObject(BaseMessage reply) {
        return taskObjects.remove(reply.getTask());
    }

    /** Adds a step of the login flow, finished together with the others on login. */
    public static void addActivity(Activity activity) {
        synchronized (flowActivities) {
            if (!flowActivities.contains(activity)) {
                flowActivities.add(activity);
            }
        }
    }

    /** Finishes every step of the login flow still open. */
    public static void finishAllActivities() {
        synchronized (flowActivities) {
            for (Activity activity : flowActivities) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            flowActivities.clear();
        }
    }

    @Override
    protected void onDestroy() {
        synchronized (flowActivities) {
            flowActivities.remove(this);
        }
        super.onDestroy();
    }

    /**
     * The user is logged in: the session is saved, the main tabs open and the login flow closes.
     */
    public void startupMainActivity() {
        UserSession.saveSession(registerInfo.getNumber(), null);
        UserSession.setLoggedIn(true);
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finishAllActivities();
        finish();
    }
}
