/*
 * Shows eight privacy switches that control how others may find or add the user, sends each toggle
 * to the server, and keeps the screen in step with the reply. onCreate binds the views and sets
 * each switch from the locally cached notify settings. Only then does it attach this activity as
 * the shared listener, so filling in the initial states sends no requests. A toggle is routed by
 * view id to a handler that locks that switch, posts the request through ChatCacheManager and
 * handles the reply on the main thread. The first switch is a master: the seven others are enabled
 * only while it is on, and a successful change of it forces them all to its new state.
 */
package com.dorlavo.im.setting.myself.privacysecurit.contactverify;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.NotifySettings;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.ResponseErrors;

public class SetContactVerifyActivity extends ShanLiaoActivityWithBack implements CompoundButton.OnCheckedChangeListener {

    /**
     * Master switch; its checked state decides whether the seven switches below it are enabled
     * (see setSwitchesEnabled).
     */
    private Switch methodForFriendingSwitch;
    private Switch userIdSwitch;
    private Switch userNameSwitch;
    private Switch contactCardSwitch;
    private Switch qrCodeSwitch;
    private Switch groupChatSwitch;
    private Switch strangerChatSwitch;
    private Switch mobileAddressSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_contact_verify);
        bindSwitches();
        showSwitchStates();
        // The order matters: views must be bound before their state is set, and listeners come
        // last so that the setChecked calls in showSwitchStates do not fire onCheckedChanged and
        // send eight requests.
        registerListeners();
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.contacts_verify);
    }

    /**
     * Every id here must exist in activity_set_contact_verify, since findViewById returns null for
     * an unknown id and later calls on that field would throw.
     */
    private void bindSwitches(){
        methodForFriendingSwitch = (Switch) findViewById(R.id.switch_method_for_friending);
        userIdSwitch = (Switch) findViewById(R.id.switch_user_id);
        userNameSwitch = (Switch) findViewById(R.id.switch_user_name);
        contactCardSwitch = (Switch) findViewById(R.id.switch_contact_card);
        qrCodeSwitch = (Switch) findViewById(R.id.switch_qr_code);
        groupChatSwitch = (Switch) findViewById(R.id.switch_group_chat);
        strangerChatSwitch = (Switch) findViewById(R.id.switch_stranger_chat);
        mobileAddressSwitch = (Switch) findViewById(R.id.switch_mobile_address);
    }

    private void showSwitchStates(){
        // Each switch's starting state comes from a differently named getter of the cached
        // NotifySettings, e.g. the master from isSoundEnabled2 and the mobile address switch from
        // isTopEnabled. The failure paths below read the same getters to restore a switch, so each
        // pairing must stay the same in both places.
        boolean methodForFriendingEnabled = ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isSoundEnabled2();
        boolean userIdEnabled = ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isVibrateEnabled();
        boolean userNameEnabled = ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isPreviewEnabled();
        boolean contactCardEnabled = ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isBadgeEnabled();
        boolean qrCodeEnabled = ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isBannerEnabled();
        boolean groupChatEnabled = ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isLightEnabled();
        boolean strangerChatEnabled = ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isDetailShown();
        boolean mobileAddressEnabled = ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isTopEnabled();

        methodForFriendingSwitch.setChecked(methodForFriendingEnabled);
        userIdSwitch.setChecked(userIdEnabled);
        userNameSwitch.setChecked(userNameEnabled);
        contactCardSwitch.setChecked(contactCardEnabled);
        qrCodeSwitch.setChecked(qrCodeEnabled);
        groupChatSwitch.setChecked(groupChatEnabled);
        strangerChatSwitch.setChecked(strangerChatEnabled);
        mobileAddressSwitch.setChecked(mobileAddressEnabled);

        // Dependent switches are greyed out while the master is off, matching what
        // onMethodForFriendingChanged does after a successful change.
        setSwitchesEnabled(methodForFriendingEnabled);
    }

    /**
     * The activity itself is the one listener for all eight switches; onCheckedChanged tells them
     * apart by view id.
     */
    private void registerListeners(){
        methodForFriendingSwitch.setOnCheckedChangeListener(this);
        userIdSwitch.setOnCheckedChangeListener(this);
        userNameSwitch.setOnCheckedChangeListener(this);
        contactCardSwitch.setOnCheckedChangeListener(this);
        qrCodeSwitch.setOnCheckedChangeListener(this);
        groupChatSwitch.setOnCheckedChangeListener(this);
        strangerChatSwitch.setOnCheckedChangeListener(this);
        mobileAddressSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Detaching listeners lets code change checked states without triggering requests;
     * revertAllSwitches uses it and reattaches them afterwards.
     */
    private void unregisterListeners(){
        methodForFriendingSwitch.setOnCheckedChangeListener(null);
        userIdSwitch.setOnCheckedChangeListener(null);
        userNameSwitch.setOnCheckedChangeListener(null);
        contactCardSwitch.setOnCheckedChangeListener(null);
        qrCodeSwitch.setOnCheckedChangeListener(null);
        groupChatSwitch.setOnCheckedChangeListener(null);
        strangerChatSwitch.setOnCheckedChangeListener(null);
        mobileAddressSwitch.setOnCheckedChangeListener(null);
    }

    /**
     * Fires for user taps and also for any setChecked call made while listeners are attached, so
     * code that changes a switch must detach first. An id with no case is ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()){
            case R.id.switch_method_for_friending:
                onMethodForFriendingChanged(b);
                break;
            case R.id.switch_user_id:
                onUserIdChanged(b);
                break;
            case R.id.switch_user_name:
                onUserNameChanged(b);
                break;
            case R.id.switch_group_chat:
                onGroupChatChanged(b);
                break;
            case R.id.switch_contact_card:
                onContactCardChanged(b);
                break;
            case R.id.switch_qr_code:
                onQrCodeChanged(b);
                break;
            case R.id.switch_stranger_chat:
                onStrangerChatChanged(b);
                break;
            case R.id.switch_mobile_address:
                onMobileAddressChanged(b);
                break;
        }
    }

    /**
     * Sends the master setting. The switch is made unclickable until a reply arrives, so a second
     * tap cannot start a parallel request; the other seven handlers follow the same pattern.
     */
    private void onMethodForFriendingChanged(final boolean aBool){
        methodForFriendingSwitch.setClickable(false);
        // postImmediately receives a task that issues the request with aBool as the value sent;
        // the BaseMessage lambda receives the server's reply.
        ChatCacheManager.getInstance().postImmediately(() ->
                RequestDispatcher.getInstance().setFriendingMethod((BaseMessage baseMessage) -> ThreadUtils.runOnMainThread(() -> {
                    // If the activity is finishing or gone by the time the reply arrives, all view
                    // work is skipped and the switch is left as it is.
                    if(!isFinishingOrDestroyed()){
                        methodForFriendingSwitch.setClickable(true);
                        if (baseMessage.isSuccess()) {
                            // On success, e.g. turning the master off, the seven switches are
                            // disabled and all unchecked, with no request sent for any of them.
                            setSwitchesEnabled(aBool);
                            revertAllSwitches(aBool);
                        } else {
                            // On failure the switch is set back to the cached value with its
                            // listener detached; otherwise setChecked would call
                            // onMethodForFriendingChanged again and resend the request.
                            methodForFriendingSwitch.setOnCheckedChangeListener(null);
                            methodForFriendingSwitch.setChecked(((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isSoundEnabled2());
                            methodForFriendingSwitch.setOnCheckedChangeListener(this);
                            // The toast text is derived from the failed reply by ResponseErrors.
                            showToast(ResponseErrors.getErrorMessage(this, baseMessage));
                        }
                    }
                }), aBool));
    }

    /**
     * Same lock, request and reply flow as the master handler. Success needs no view change
     * because the switch already shows the new value; failure restores it from isVibrateEnabled.
     */
    private void onUserIdChanged(final boolean aBool){
        userIdSwitch.setClickable(false);
        ChatCacheManager.getInstance().postImmediately(() ->
                RequestDispatcher.getInstance().setUserIdEnabled((BaseMessage baseMessage) -> ThreadUtils.runOnMainThread(() -> {
                    if(!isFinishingOrDestroyed()){
                        userIdSwitch.setClickable(true);
                        if (!baseMessage.isSuccess()) {
                            userIdSwitch.setOnCheckedChangeListener(null);
                            userIdSwitch.setChecked(((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isVibrateEnabled());
                            userIdSwitch.setOnCheckedChangeListener(this);
                            showToast(ResponseErrors.getErrorMessage(this, baseMessage));
                        }
                    }
                }), aBool));
    }

    /**
     * Works like onUserIdChanged, but sends setUserNameEnabled and restores the switch from
     * isPreviewEnabled on failure.
     */
    private void onUserNameChanged(final boolean aBool){
        userNameSwitch.setClickable(false);
        ChatCacheManager.getInstance().postImmediately(() ->
                RequestDispatcher.getInstance().setUserNameEnabled((BaseMessage baseMessage) -> ThreadUtils.runOnMainThread(() -> {
                    if(!isFinishingOrDestroyed()){
                        userNameSwitch.setClickable(true);
                        if (!baseMessage.isSuccess()) {
                            userNameSwitch.setOnCheckedChangeListener(null);
                            userNameSwitch.setChecked(((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isPreviewEnabled());
                            userNameSwitch.setOnCheckedChangeListener(this);
                            showToast(ResponseErrors.getErrorMessage(this, baseMessage));
                        }
                    }
                }), aBool));
    }

    /**
     * Works like onUserIdChanged, but sends setContactCardEnabled and restores the switch from
     * isBadgeEnabled on failure.
     */
    private void onContactCardChanged(final boolean aBool){
        contactCardSwitch.setClickable(false);
        ChatCacheManager.getInstance().postImmediately(() ->
                RequestDispatcher.getInstance().setContactCardEnabled((BaseMessage baseMessage) -> ThreadUtils.runOnMainThread(() -> {
                    if(!isFinishingOrDestroyed()){
                        contactCardSwitch.setClickable(true);
                        if (!baseMessage.isSuccess()) {
                            contactCardSwitch.setOnCheckedChangeListener(null);
                            contactCardSwitch.setChecked(((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isBadgeEnabled());
                            contactCardSwitch.setOnCheckedChangeListener(this);
                            showToast(ResponseErrors.getErrorMessage(this, baseMessage));
                        }
                    }
                }), aBool));
    }

    /**
     * Works like onUserIdChanged, but sends setQrCodeEnabled and restores the switch from
     * isBannerEnabled on failure.
     */
    private void onQrCodeChanged(final boolean aBool){
        qrCodeSwitch.setClickable(false);
        ChatCacheManager.getInstance().postImmediately(() ->
                RequestDispatcher.getInstance().setQrCodeEnabled((BaseMessage baseMessage) -> ThreadUtils.runOnMainThread(() -> {
                    if(!isFinishingOrDestroyed()){
                        qrCodeSwitch.setClickable(true);
                        if (!baseMessage.isSuccess()) {
                            qrCodeSwitch.setOnCheckedChangeListener(null);
                            qrCodeSwitch.setChecked(((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isBannerEnabled());
                            qrCodeSwitch.setOnCheckedChangeListener(this);
                            showToast(ResponseErrors.getErrorMessage(this, baseMessage));
                        }
                    }
                }), aBool));
    }

    /**
     * Works like onUserIdChanged, but sends setGroupChatEnabled and restores the switch from
     * isLightEnabled on failure.
     */
    private void onGroupChatChanged(final boolean aBool){
        groupChatSwitch.setClickable(false);
        ChatCacheManager.getInstance().postImmediately(() ->
                RequestDispatcher.getInstance().setGroupChatEnabled((BaseMessage baseMessage) -> ThreadUtils.runOnMainThread(() -> {
                    if(!isFinishingOrDestroyed()){
                        groupChatSwitch.setClickable(true);
                        if (!baseMessage.isSuccess()) {
                            groupChatSwitch.setOnCheckedChangeListener(null);
                            groupChatSwitch.setChecked(((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isLightEnabled());
                            groupChatSwitch.setOnCheckedChangeListener(this);
                            showToast(ResponseErrors.getErrorMessage(this, baseMessage));
                        }
                    }
                }), aBool));
    }

    /**
     * Works like onUserIdChanged, but sends setStrangerChatEnabled and restores the switch from
     * isDetailShown on failure.
     */
    private void onStrangerChatChanged(final boolean aBool){
        strangerChatSwitch.setClickable(false);
        ChatCacheManager.getInstance().postImmediately(() ->
                RequestDispatcher.getInstance().setStrangerChatEnabled((BaseMessage baseMessage) -> ThreadUtils.runOnMainThread(() -> {
                    if(!isFinishingOrDestroyed()){
                        strangerChatSwitch.setClickable(true);
                        if (!baseMessage.isSuccess()) {
                            strangerChatSwitch.setOnCheckedChangeListener(null);
                            strangerChatSwitch.setChecked(((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isDetailShown());
                            strangerChatSwitch.setOnCheckedChangeListener(this);
                            showToast(ResponseErrors.getErrorMessage(this, baseMessage));
                        }
                    }
                }), aBool));
    }

    /**
     * Works like onUserIdChanged, but sends setMobileAddressEnabled and restores the switch from
     * isTopEnabled on failure.
     */
    private void onMobileAddressChanged(final boolean aBool){
        mobileAddressSwitch.setClickable(false);
        ChatCacheManager.getInstance().postImmediately(() ->
                RequestDispatcher.getInstance().setMobileAddressEnabled((BaseMessage baseMessage) -> ThreadUtils.runOnMainThread(() -> {
                    if(!isFinishingOrDestroyed()){
                        mobileAddressSwitch.setClickable(true);
                        if (!baseMessage.isSuccess()) {
                            mobileAddressSwitch.setOnCheckedChangeListener(null);
                            mobileAddressSwitch.setChecked(((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isTopEnabled());
                            mobileAddressSwitch.setOnCheckedChangeListener(this);
                            showToast(ResponseErrors.getErrorMessage(this, baseMessage));
                        }
                    }
                }), aBool));
    }

    /**
     * Enables or disables the seven dependent switches but never the master, so the master stays
     * usable to turn them back on.
     */
    private void setSwitchesEnabled(boolean aBool) {
        userIdSwitch.setEnabled(aBool);
        userNameSwitch.setEnabled(aBool);
        contactCardSwitch.setEnabled(aBool);
        qrCodeSwitch.setEnabled(aBool);
        groupChatSwitch.setEnabled(aBool);
        strangerChatSwitch.setEnabled(aBool);
        mobileAddressSwitch.setEnabled(aBool);
    }

    /**
     * Sets every dependent switch to the master's new value. All eight listeners are detached
     * first so these seven setChecked calls send no requests, and they are reattached at the end.
     */
    private void revertAllSwitches(boolean methodForFriendingEnabled) {
        unregisterListeners();
        userIdSwitch.setChecked(methodForFriendingEnabled);
        userNameSwitch.setChecked(methodForFriendingEnabled);
        contactCardSwitch.setChecked(methodForFriendingEnabled);
        qrCodeSwitch.setChecked(methodForFriendingEnabled);
        groupChatSwitch.setChecked(methodForFriendingEnabled);
        strangerChatSwitch.setChecked(methodForFriendingEnabled);
        mobileAddressSwitch.setChecked(methodForFriendingEnabled);
        registerListeners();
    }

}
