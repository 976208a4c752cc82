/*
 * Connects the activity's annotated fields and its click handler to an inflated view tree. The
 * constructor looks up each required view by id, casts it, stores it on the target, and gives each
 * of the five rows a debouncing listener that forwards to onViewClicked. unbind undoes this: it
 * clears the target's fields, removes the row listeners and drops its own references, and a second
 * call throws IllegalStateException.
 */
package com.dorlavo.im.group;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlavo.im.R;

public class GroupEditInformationActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, so it also records whether the bindings are still live.
   */
  private GroupEditInformationActivity target;

  /**
   * The row views are kept here because unbind clears the target's fields but still has to remove
   * these listeners.
   */
  private View viewGroupName;

  private View viewGroupClassification;

  private View viewGroupLabel;

  private View viewGroupAvatar;

  private View viewGroupIntroduction;

  public GroupEditInformationActivity_ViewBinding(final GroupEditInformationActivity target,
                                                  View source) {
    this.target = target;

    View view;
    // Throws when the id is missing or the view has another type; the quoted description names the
    // field in that error.
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_group_name, "field 'rlGroupName' and method 'onViewClicked'");
    target.rlGroupName = Utils.castView(view, R.id.rl_group_name, "field 'rlGroupName'", RelativeLayout.class);
    viewGroupName = view;
    // The debouncing listener drops a repeat click that comes before the previous one is released,
    // so a double tap does not open two editors.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvGroupClassification = Utils.findRequiredViewAsType(source, R.id.tv_group_classification, "field 'tvGroupClassification'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_group_classification, "field 'rlGroupClassification' and method 'onViewClicked'");
    target.rlGroupClassification = Utils.castView(view, R.id.rl_group_classification, "field 'rlGroupClassification'", RelativeLayout.class);
    viewGroupClassification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvGroupLabel = Utils.findRequiredViewAsType(source, R.id.tv_group_label, "field 'tvGroupLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_group_label, "field 'rlGroupLabel' and method 'onViewClicked'");
    target.rlGroupLabel = Utils.castView(view, R.id.rl_group_label, "field 'rlGroupLabel'", RelativeLayout.class);
    viewGroupLabel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvGroupAvatar = Utils.findRequiredViewAsType(source, R.id.tv_group_avatar, "field 'tvGroupAvatar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_group_avatar, "field 'rlGroupAvatar' and method 'onViewClicked'");
    target.rlGroupAvatar = Utils.castView(view, R.id.rl_group_avatar, "field 'rlGroupAvatar'", RelativeLayout.class);
    viewGroupAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvGroupIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_group_introduction, "field 'tvGroupIntroduction'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_group_introduction, "field 'rlGroupIntroduction' and method 'onViewClicked'");
    target.rlGroupIntroduction = Utils.castView(view, R.id.rl_group_introduction, "field 'rlGroupIntroduction'", RelativeLayout.class);
    viewGroupIntroduction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is read into a local and nulled before any other clearing, so a repeated call
    // fails at the check instead of clearing the fields twice.
    GroupEditInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGroupName = null;
    target.rlGroupName = null;
    target.tvGroupClassification = null;
    target.rlGroupClassification = null;
    target.tvGroupLabel = null;
    target.rlGroupLabel = null;
    target.tvGroupAvatar = null;
    target.rlGroupAvatar = null;
    target.tvGroupIntroduction = null;
    target.rlGroupIntroduction = null;

    // Removing each listener breaks the link from the view back to the activity that the anonymous
    // listener holds through target.
    viewGroupName.setOnClickListener(null);
    viewGroupName = null;
    viewGroupClassification.setOnClickListener(null);
    viewGroupClassification = null;
    viewGroupLabel.setOnClickListener(null);
    viewGroupLabel = null;
    viewGroupAvatar.setOnClickListener(null);
    viewGroupAvatar = null;
    viewGroupIntroduction.setOnClickListener(null);
    viewGroupIntroduction = null;
  }
}
