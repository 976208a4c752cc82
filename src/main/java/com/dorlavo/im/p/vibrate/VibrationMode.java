/*
 * Alert mode for vibration that wraps a vibrate model given at construction and always reports the
 * vibration alert type.
 */
package com.dorlavo.im.p.vibrate;

import com.lanvevo.android.model.VibrateModel;
import com.dorlavo.im.p.alert.AlertMode;
import com.dorlavo.im.p.alert.AlertType;

public class VibrationMode extends AlertMode {

    private VibrateModel vibrateModel;

    /**
     * The model is stored as given with no null check, so getVibrateModel can return null.
     */
    public VibrationMode (VibrateModel vibrateModel) {
        this.vibrateModel = vibrateModel;
    }

    public VibrateModel getVibrateModel () {
        return vibrateModel;
    }

    @Override
    public AlertType getAlertType () {
        return AlertType.VIBRATION;
    }
}
