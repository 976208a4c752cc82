/*
 * Connects the JoinGroupWayActivity's view fields to views found under a source view, and sends
 * clicks on four of those views to the activity's onViewClicked. The constructor looks up each
 * view by id using ButterKnife's required-lookup helpers, which fail when a view is absent or has
 * the wrong type. The four clickable views are also kept in this object's own fields, so unbind
 * can still detach their listeners after it has nulled the activity's fields. unbind ends the
 * binding and may run only once.
 */
package com.dorlavo.im.group;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlavo.im.R;

public class JoinGroupWayActivity_ViewBinding implements Unbinder {

  /**
   * Set to null by unbind, which uses null to detect a second call.
   */
  private JoinGroupWayActivity target;

  /**
   * These four views get click listeners, so they are held here as well as in target's fields.
   * That lets unbind clear their listeners after target's fields are gone.
   */
  private View viewTvNotAllowAdd;
  private View viewRlAreaCodeRestrictionNotAllow;
  private View viewRlAreaCodeRestrictionAllow;
  private View viewTvAllowAdd;

  /**
   * Every lookup searches under source and fails at once if the id is missing or the view cannot
   * be cast. A layout without one of these ids therefore cannot be bound at all.
   */
  public JoinGroupWayActivity_ViewBinding(final JoinGroupWayActivity target,
      View source) {
    this.target = target;

    target.sbAllowAnyone = Utils.findRequiredViewAsType(source, R.id.sb_allow_anyone, "field 'sbAllowAnyone'",
        Switch.class);
    target.sbAreaCodeRestriction = Utils
        .findRequiredViewAsType(source, R.id.sb_area_code_restriction, "field 'sbAreaCodeRestriction'",
            Switch.class);
    target.ivAreaCodeRestrictionNotAllow = Utils
        .findRequiredViewAsType(source, R.id.iv_area_code_restriction_not_allow, "field 'ivAreaCodeRestrictionNotAllow'",
            ImageView.class);
    // Reused for each clickable view: it is found once, cast into target's field, saved in this
    // object, and then given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.rl_area_code_restriction_not_allow, "field 'rlAreaCodeRestrictionNotAllow' and method 'onViewClicked'");
    target.rlAreaCodeRestrictionNotAllow = Utils.castView(view, R.id.rl_area_code_restriction_not_allow, "field 'rlAreaCodeRestrictionNotAllow'", RelativeLayout.class);
    viewRlAreaCodeRestrictionNotAllow = view;
    // All four listeners call the same onViewClicked with the clicked view, so the activity must
    // branch on that view's id. The debouncing listener drops repeated clicks that arrive close
    // together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNotAllowAreaCode = Utils
        .findRequiredViewAsType(source, R.id.tv_not_allow_area_code, "field 'tvNotAllowAreaCode'", TextView.class);
    target.etNotAllowAreaCode = Utils
        .findRequiredViewAsType(source, R.id.et_not_allow_area_code, "field 'etNotAllowAreaCode'",
            EditText.class);
    target.tvNotAllowCountry = Utils
        .findRequiredViewAsType(source, R.id.tv_not_allow_country, "field 'tvNotAllowCountry'", TextView.class);
    // Add button for the not-allowed area-code list; it is wired the same way as the two
    // restriction rows.
    view = Utils.findRequiredView(source, R.id.tv_not_allow_add, "field 'tvNotAllowAdd' and method 'onViewClicked'");
    target.tvNotAllowAdd = Utils.castView(view, R.id.tv_not_allow_add, "field 'tvNotAllowAdd'", TextView.class);
    viewTvNotAllowAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llNotAllowList = Utils
        .findRequiredViewAsType(source, R.id.ll_not_allow_List, "field 'llNotAllowList'", LinearLayout.class);
    target.ivAreaCodeRestrictionAllow = Utils
        .findRequiredViewAsType(source, R.id.iv_area_code_restriction_allow, "field 'ivAreaCodeRestrictionAllow'",
            ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_area_code_restriction_allow, "field 'rlAreaCodeRestrictionAllow' and method 'onViewClicked'");
    target.rlAreaCodeRestrictionAllow = Utils.castView(view, R.id.rl_area_code_restriction_allow, "field 'rlAreaCodeRestrictionAllow'", RelativeLayout.class);
    viewRlAreaCodeRestrictionAllow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAllowAreaCode = Utils
        .findRequiredViewAsType(source, R.id.tv_allow_area_code, "field 'tvAllowAreaCode'", TextView.class);
    target.etAllowAreaCode = Utils
        .findRequiredViewAsType(source, R.id.et_allow_area_code, "field 'etAllowAreaCode'", EditText.class);
    target.tvAllowCountry = Utils
        .findRequiredViewAsType(source, R.id.tv_allow_country, "field 'tvAllowCountry'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_allow_add, "field 'tvAllowAdd' and method 'onViewClicked'");
    target.tvAllowAdd = Utils.castView(view, R.id.tv_allow_add, "field 'tvAllowAdd'", TextView.class);
    viewTvAllowAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llAllowList = Utils
        .findRequiredViewAsType(source, R.id.ll_allow_List, "field 'llAllowList'", LinearLayout.class);
    target.sbMemberInvitation = Utils
        .findRequiredViewAsType(source, R.id.sb_member_invitation, "field 'sbMemberInvitation'", Switch.class);
    // Unlike the two restriction rows, these two add rows are bound without click listeners.
    target.rlAddNotAllowAreaCode = Utils
        .findRequiredViewAsType(source, R.id.rl_add_not_allow_area_code, "field 'rlAddNotAllowAreaCode'", RelativeLayout.class);
    target.rlAddAllowAreaCode = Utils
        .findRequiredViewAsType(source, R.id.rl_add_allow_area_code, "field 'rlAddAllowAreaCode'", RelativeLayout.class);
  }

  /**
   * Throws IllegalStateException on a second call because target is nulled below. Nulling it first
   * means a repeat call is detected even if a later line fails.
   */
  @Override
  public void unbind() {
    JoinGroupWayActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.sbAllowAnyone = null;
    target.sbAreaCodeRestriction = null;
    target.ivAreaCodeRestrictionNotAllow = null;
    target.rlAreaCodeRestrictionNotAllow = null;
    target.tvNotAllowAreaCode = null;
    target.etNotAllowAreaCode = null;
    target.tvNotAllowCountry = null;
    target.tvNotAllowAdd = null;
    target.llNotAllowList = null;
    target.ivAreaCodeRestrictionAllow = null;
    target.rlAreaCodeRestrictionAllow = null;
    target.tvAllowAreaCode = null;
    target.etAllowAreaCode = null;
    target.tvAllowCountry = null;
    target.tvAllowAdd = null;
    target.llAllowList = null;
    target.sbMemberInvitation = null;
    target.rlAddNotAllowAreaCode = null;
    target.rlAddAllowAreaCode = null;

    // Each anonymous listener captures target. Removing the listeners stops these views from
    // keeping the activity reachable after it is unbound.
    viewRlAreaCodeRestrictionNotAllow.setOnClickListener(null);
    viewRlAreaCodeRestrictionNotAllow = null;
    viewTvNotAllowAdd.setOnClickListener(null);
    viewTvNotAllowAdd = null;
    viewRlAreaCodeRestrictionAllow.setOnClickListener(null);
    viewRlAreaCodeRestrictionAllow = null;
    viewTvAllowAdd.setOnClickListener(null);
    viewTvAllowAdd = null;
  }
}
