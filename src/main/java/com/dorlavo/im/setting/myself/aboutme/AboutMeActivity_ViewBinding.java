/*
 * Connects AboutMeActivity's view fields to a layout. The constructor looks up each id in the
 * source view and writes the cast view into the matching field, and unbind sets those fields back
 * to null. Bind once, then unbind once: a second unbind throws.
 */
package com.dorlavo.im.setting.myself.aboutme;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlavo.im.R;

public class AboutMeActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind. Once it is null, the bindings count as cleared.
     */
    private AboutMeActivity target;

    public AboutMeActivity_ViewBinding(AboutMeActivity target, View source) {
        this.target = target;

        // Each lookup requires the view to exist with the given type. The quoted field text names
        // the field in the error Butter Knife raises when it does not.
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
        target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tvAppName'", TextView.class);
        target.tvCurrentEnv = Utils.findRequiredViewAsType(source, R.id.tv_current_env, "field 'tvCurrentEnv'", TextView.class);
        target.tvHelp = Utils.findRequiredViewAsType(source, R.id.tvHelp, "field 'tvHelp'", TextView.class);
        target.sbDebug = Utils.findRequiredViewAsType(source, R.id.sb_debug, "field 'sbDebug'", Switch.class);
        target.sbCopyDatabase = Utils.findRequiredViewAsType(source, R.id.sb_copy_database, "field 'sbCopyDatabase'", Switch.class);
        target.llDebug = Utils.findRequiredViewAsType(source, R.id.ll_debug, "field 'llDebug'", LinearLayout.class);
        target.tvCopyright = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'tvCopyright'", TextView.class);
        target.tvLicense = Utils.findRequiredViewAsType(source, R.id.tv_license, "field 'tvLicense'", TextView.class);
        target.tvLicense2 = Utils.findRequiredViewAsType(source, R.id.tv_license2, "field 'tvLicense2'", TextView.class);
        target.tvLicense3 = Utils.findRequiredViewAsType(source, R.id.tv_license3, "field 'tvLicense3'", TextView.class);
        target.tvLicense4 = Utils.findRequiredViewAsType(source, R.id.tv_license4, "field 'tvLicense4'", TextView.class);
        target.tvLicense5 = Utils.findRequiredViewAsType(source, R.id.tv_license5, "field 'tvLicense5'", TextView.class);
        target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", TextView.class);
        target.tvCurrentChannel = Utils.findRequiredViewAsType(source, R.id.tv_current_channel, "field 'tvCurrentChannel'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutMeActivity target = this.target;
        // A second unbind fails here, because the first one set target to null before touching the
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting each field to null drops the activity's references to the bound views, so any
        // use of them after unbind finds null.
        target.ivLogo = null;
        target.tvAppName = null;
        target.tvCurrentEnv = null;
        target.tvHelp = null;
        target.sbDebug = null;
        target.sbCopyDatabase = null;
        target.llDebug = null;
        target.tvCopyright = null;
        target.tvLicense = null;
        target.tvLicense2 = null;
        target.tvLicense3 = null;
        target.tvLicense4 = null;
        target.tvLicense5 = null;
        target.tvAppVersion = null;
        target.tvCurrentChannel = null;
    }
}
