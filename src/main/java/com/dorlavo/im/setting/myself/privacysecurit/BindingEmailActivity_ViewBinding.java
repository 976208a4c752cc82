/*
 * Binds BindingEmailActivity's three TextView fields from a root view. Clicks on the bind-email
 * and setting-password views go to its onViewClicked through debouncing listeners. unbind clears
 * the fields and listeners and can run only once, because target becomes null.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlavo.im.R;

public class BindingEmailActivity_ViewBinding implements Unbinder {
    private BindingEmailActivity target;

    private View bindEmailView;
    private View settingPasswordView;

    public BindingEmailActivity_ViewBinding(final BindingEmailActivity target, View source) {
        this.target = target;

        // ButterKnife's required lookups throw if a view ID is missing from the layout.
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.tv_Bind_email, "field 'tvBindEmail' and method 'onViewClicked'");
        target.tvBindEmail = Utils.castView(view, R.id.tv_Bind_email, "field 'tvBindEmail'", TextView.class);
        // The clickable views are kept so unbind can remove their listeners.
        bindEmailView = view;
        // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_setting_password, "field 'tvSettingPassword' and method 'onViewClicked'");
        target.tvSettingPassword = Utils.castView(view, R.id.tv_setting_password, "field 'tvSettingPassword'",
                TextView.class);
        settingPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        BindingEmailActivity target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvContent = null;
        target.tvBindEmail = null;
        target.tvSettingPassword = null;

        // Listeners are removed before the references are dropped, so the views stop calling into
        // the activity.
        bindEmailView.setOnClickListener(null);
        bindEmailView = null;
        settingPasswordView.setOnClickListener(null);
        settingPasswordView = null;
    }
}
