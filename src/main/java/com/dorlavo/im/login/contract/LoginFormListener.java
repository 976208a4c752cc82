/*
 * Full set of callbacks that LoginFormController drives, adding a register action to LoginView.
 */
package com.dorlavo.im.login.contract;

public interface LoginFormListener extends LoginView{
    void onRegisterClick();
}
