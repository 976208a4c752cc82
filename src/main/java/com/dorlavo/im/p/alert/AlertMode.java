/*
 * Base type for alert modes; each subclass reports which alert type it represents.
 */
package com.dorlavo.im.p.alert;

public abstract class AlertMode {

    public abstract AlertType getAlertType();
}
