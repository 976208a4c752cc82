package com.dorlavo.im.service;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;

public class PhoneStateManager {
    public enum CallState {
        CALL_STATE_IDLE,
        CALL_STATE_RINGING,
        CALL_STATE_OFFHOOK,
    }

    private static PhoneStateManager instance;

    public static PhoneStateManager getInstance() {
        if (instance == null)
            instance = new PhoneStateManager();
        return instance;
    }

    private CallState callState = CallState.CALL_STATE_IDLE;

    private CallStateListener callStateListener;

    public class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: {
                    callState = CallState.CALL_STATE_IDLE;
                    break;
                }
                case TelephonyManager.CALL_STATE_RINGING: {
                    callState = CallState.CALL_STATE_RINGING;
                    pauseGlobalAudio();

                    break;
                }
                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    callState = CallState.CALL_STATE_OFFHOOK;
                    break;
                }
            }
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
        }
    }


    public void startListening(Context mContext) {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context
                .TELEPHONY_SERVICE);
        if (telephonyManager != null) { // 注销电话状态监听器
            if (callStateListener != null) {
                telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            } // 注册电话状态监听器
            callStateListener = new CallStateListener();
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public void stopListening(Context mContext) {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context
                .TELEPHONY_SERVICE);
        if (telephonyManager != null && callStateListener != null) { // 注销电话状态监听器
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    private void pauseGlobalAudio() {
        if (AudioTalkBallController.getInstance().getAudioMode()) {
            AudioTalkBallController.getInstance().onFloatClick();
        }
    }
}
