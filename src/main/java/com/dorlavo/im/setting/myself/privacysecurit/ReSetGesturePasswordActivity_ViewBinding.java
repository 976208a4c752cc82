/*
 * Looks up the three TextViews of ReSetGesturePasswordActivity in a source view and assigns them
 * to its fields. Clicks on the resend text go through a DebouncingOnClickListener to
 * onViewClicked. unbind clears those fields and the click listener, and a second call throws
 * IllegalStateException.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlavo.im.R;

public class ReSetGesturePasswordActivity_ViewBinding implements Unbinder {

  private ReSetGesturePasswordActivity target;

  /**
   * Kept so unbind can remove the click listener set in the constructor.
   */
  private View resendEmailView;

  public ReSetGesturePasswordActivity_ViewBinding(final ReSetGesturePasswordActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvFirstStep = Utils.findRequiredViewAsType(source, R.id.tvFirstStep, "field 'tvFirstStep'", TextView.class);
    // findRequiredView throws if the id is missing, and the description string naming the field
    // and method goes into the error message.
    view = Utils.findRequiredView(source, R.id.tvResendEmail, "field 'tvResendEmail' and method 'onViewClicked'");
    target.tvResendEmail = Utils.castView(view, R.id.tvResendEmail, "field 'tvResendEmail'", TextView.class);
    resendEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCancelBind = Utils.findRequiredViewAsType(source, R.id.tvCancelBind, "field 'tvCancelBind'", TextView.class);
  }

  @Override
  public void unbind() {
    ReSetGesturePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFirstStep = null;
    target.tvResendEmail = null;
    target.tvCancelBind = null;

    resendEmailView.setOnClickListener(null);
    resendEmailView = null;
  }
}
