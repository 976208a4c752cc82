package com.dorlavo.im.p.vibrate;

import com.lanvevo.android.model.VibrateModel;
import com.dorlavo.im.p.alert.AlertMode;
import com.dorlavo.im.p.alert.AlertType;

/**
 * Vibration alert that carries the VibrateModel it applies to; its type is always VIBRATION.
 */
public class VibrationMode extends AlertMode {

    private VibrateModel conversation;

    public VibrationMode (VibrateModel conversation) {
        this.conversation = conversation;
    }

    public VibrateModel getConversation () {
        return conversation;
    }

    @Override
    public AlertType getAlertType () {
        // Fixed by the class, not read from the model.
        return AlertType.VIBRATION;
    }
}
