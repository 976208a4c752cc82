/*
 * Collects the fields of a sign-up flow: phone number, password, country code, captcha, account
 * flags and device details. reset clears the user-entered values between attempts. copyTo hands
 * the number, country code, captcha and two flags on to a RegisterInfo.
 */
package com.lanvevo.android.model;

import com.alsara.lib.behind.client.util.StringUtils;

public class RegisterForm {

    /**
     * String fields start as empty strings, not null.
     */
    private String number = "";
    private String password = "";
    private String countryCode = "";
    private String registerCode = "";
    private boolean hadPassword;
    private boolean registered;
    private String captcha = "";
    private String another_captcha = "";
    private String username = "";
    private String deviceId = "";
    private String systemVersion = "";
    private String deviceModel = "";
    private boolean activated;
    private boolean register;
    private boolean enabled;

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return this.number;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return this.password;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Falls back to 86 whenever StringUtils.isEmpty reports the stored code empty. For example,
     * right after reset this getter returns 86.
     */
    public String getCountryCode() {
        return StringUtils.isEmpty((CharSequence) this.countryCode) ? "86" : this.countryCode;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getCaptcha() {
        return this.captcha;
    }

    public boolean isHadPassword() {
        return hadPassword;
    }

    public void setHadPassword(boolean hadPassword) {
        this.hadPassword = hadPassword;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The account state a code-check reply reports: whether the number is registered. */
    public void setAccountState(boolean registered) {
        this.registered = registered;
    }

    /**
     * Leaves the device id, system version, device model and the activated, register and enabled
     * flags untouched, so device details survive a reset.
     */
    public void reset() {
        this.number = "";
        this.password = "";
        this.countryCode = "";
        this.registerCode = "";
        this.captcha = "";
        this.another_captcha = "";
        this.username = "";
        this.hadPassword = false;
        this.registered = false;
    }

    /**
     * Copies the raw country code field rather than the getter's fallback, so an empty code stays
     * empty in the target. The password and device details are not copied, and a null target is
     * ignored.
     */
    public void copyTo(RegisterInfo registerInfo) {
        if (registerInfo == null) {
            return;
        }
        registerInfo.setNumber(this.number);
        registerInfo.setCountryCode(this.countryCode);
        registerInfo.setHadPassword(this.hadPassword);
        registerInfo.setRegistered(this.isRegistered());
        registerInfo.setCaptcha(this.captcha);
    }

}
