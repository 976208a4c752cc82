/*
 * Connects the nine view fields of MetooPayBillActivity to views inside a given root view, and
 * disconnects them again. The constructor looks up each view by its resource id and stops at once
 * if a view is missing or has the wrong type. Calling unbind clears the activity's fields, and it
 * may be called only once because a second call throws.
 */
package com.dorlavo.im.setting.wallet.bill;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlavo.im.R;
import com.dorlavo.im.widget.image.CustomRoundImage;

public class MetooPayBillActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only from construction until unbind and is null after that, which is how a
   * repeated unbind is detected.
   */
  private MetooPayBillActivity target;

  public MetooPayBillActivity_ViewBinding(MetooPayBillActivity target, View source) {
    this.target = target;

    // Each lookup passes the field name so that a failure names the field. For example, a layout
    // without ll_root_container makes construction fail here with a message naming mRootContainer.
    target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.ll_root_container, "field 'mRootContainer'", LinearLayout.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", CustomRoundImage.class);
    target.mTvInvalidTimePay = Utils.findRequiredViewAsType(source, R.id.tv_invalid_time_pay, "field 'mTvInvalidTimePay'", TextView.class);
    target.mTvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'mTvAmount'", TextView.class);
    target.mTvOrderType = Utils.findRequiredViewAsType(source, R.id.tv_order_type, "field 'mTvOrderType'", TextView.class);
    target.mTvVirtualNumber = Utils.findRequiredViewAsType(source, R.id.tv_virtual_number, "field 'mTvVirtualNumber'", TextView.class);
    target.mTvPayStatus = Utils.findRequiredViewAsType(source, R.id.tv_pay_status, "field 'mTvPayStatus'", TextView.class);
    target.mTvTransNumber = Utils.findRequiredViewAsType(source, R.id.tv_trans_number, "field 'mTvTransNumber'", TextView.class);
    target.mBtnPay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'mBtnPay'", Button.class);
  }

  @Override
  public void unbind() {
    MetooPayBillActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the null check above stops any later call.
    this.target = null;

    // Nulling these fields drops the activity's references to the views, so the views can be
    // released together with the old layout.
    target.mRootContainer = null;
    target.mIvIcon = null;
    target.mTvInvalidTimePay = null;
    target.mTvAmount = null;
    target.mTvOrderType = null;
    target.mTvVirtualNumber = null;
    target.mTvPayStatus = null;
    target.mTvTransNumber = null;
    target.mBtnPay = null;
  }
}
