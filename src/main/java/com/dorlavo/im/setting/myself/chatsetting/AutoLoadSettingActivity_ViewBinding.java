/*
 * Connects each annotated view field of AutoLoadSettingActivity to the view with the matching id
 * under the given root, and clears those fields again on unbind. Every lookup is required and
 * type-checked, so a missing id or a view of another class fails at bind time with the field name
 * in the message.
 */
package com.dorlavo.im.setting.myself.chatsetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlavo.im.R;

public class AutoLoadSettingActivity_ViewBinding implements Unbinder {
  private AutoLoadSettingActivity target;

  /**
   * Reached through ButterKnife.bind in the activity's onCreate after setContentView, so the
   * layout views already exist under source.
   */
  public AutoLoadSettingActivity_ViewBinding(AutoLoadSettingActivity target, View source) {
    this.target = target;

    target.tvAutoLoadHint = Utils.findRequiredViewAsType(source, R.id.auto_download_setting_file_hint, "field 'tvAutoLoadHint'", TextView.class);
    target.sbAutoLoad = Utils.findRequiredViewAsType(source, R.id.sb_auto_load_file, "field 'sbAutoLoad'", Switch.class);
    target.tvAutoLoadMobileHint = Utils.findRequiredViewAsType(source, R.id.auto_download_file_mobile_hint, "field 'tvAutoLoadMobileHint'", TextView.class);
    target.sbAutoLoadMobile = Utils.findRequiredViewAsType(source, R.id.sb_auto_load_file_mobile_network, "field 'sbAutoLoadMobile'", Switch.class);
    target.llAutoLoadMobile = Utils.findRequiredViewAsType(source, R.id.ll_auto_load_mobile, "field 'llAutoLoadMobile'", LinearLayout.class);
    target.tvAutoLoadWifiHint = Utils.findRequiredViewAsType(source, R.id.auto_download_file_wifi_hint, "field 'tvAutoLoadWifiHint'", TextView.class);
    target.sbAutoLoadWifi = Utils.findRequiredViewAsType(source, R.id.sb_auto_load_file_wifi_network, "field 'sbAutoLoadWifi'", Switch.class);
    target.llAutoLoadWifo = Utils.findRequiredViewAsType(source, R.id.ll_auto_load_wifi, "field 'llAutoLoadWifo'", LinearLayout.class);
    target.tvResetSetting = Utils.findRequiredViewAsType(source, R.id.tv_reset_setting, "field 'tvResetSetting'", TextView.class);
    target.rlReset = Utils.findRequiredViewAsType(source, R.id.rl_reset, "field 'rlReset'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AutoLoadSettingActivity target = this.target;
    // Unbinding twice throws, since the target is cleared on the first call; the fields are nulled
    // so the activity no longer holds its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAutoLoadHint = null;
    target.sbAutoLoad = null;
    target.tvAutoLoadMobileHint = null;
    target.sbAutoLoadMobile = null;
    target.llAutoLoadMobile = null;
    target.tvAutoLoadWifiHint = null;
    target.sbAutoLoadWifi = null;
    target.llAutoLoadWifo = null;
    target.tvResetSetting = null;
    target.rlReset = null;
  }
}
