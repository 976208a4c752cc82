/*
 * Builds and shows a list dialog whose rows come from a shared ListItem list rendered by
 * AlertListAdapter. The dialog sits at the screen centre, along the bottom, or next to an anchor
 * view. The constructor inflates the content, wraps it in a CustomDialog and wires up the list;
 * the add, set and clear methods then change the list and refresh the adapter. show() positions
 * the window, picks styling and animation, and displays it. A tap on any row except a TOP_TIPS row
 * reports the item's value to the OnItemClickListener and then dismisses the dialog, moving the
 * check mark first for checkable rows. In anchor mode, the placement results are kept in fields
 * that decide both whether the dialog shows and where its scale animation pivots.
 */
package com.dorlavo.im.widget.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.dialog.CustomDialog;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.ArrayList;
import java.util.List;

public class AlertListDialog {

  private Context context;
  private CustomDialog dialog;
  private boolean cancelable;

  /**
   * Pixel sizes are converted from dp once, when the class loads.
   */
  private static final int dialogWidth = ViewMediaUtils.dpToPx(300.0F);
  private static final int padding = ViewMediaUtils.dpToPx(6.0F);
  private static final int elevation = ViewMediaUtils.dpToPx(6.0F);

  private View anchorView;
  private View contentView;
  private ListView listView;
  private TextView titleView;
  private OnItemClickListener itemClickListener;
  private ActionListener showListener;
  private OnDismissListener dismissListener;
  /**
   * initViews hands this same list instance to the adapter, so it must never be reassigned; every
   * edit goes through this reference.
   */
  private List<ListItem> items = new ArrayList<>();
  /**
   * -1 turns off the fixed window width in show().
   */
  private int maxWidth = dialogWidth;
  private DialogPosition position = DialogPosition.CENTER;
  private AlertListAdapter adapter;
  private AnimatorListenerAdapter animatorListener;
  /**
   * animating is true from the start to the end of an animation; appearing records the latest
   * direction requested, and onAnimationEnd reads it.
   */
  private boolean animating = false;
  private boolean appearing = false;
  /**
   * 0 when the dialog grows right or down from the anchor's top-left, 1 when it is aligned to the
   * anchor's right or bottom edge; together they choose the animation pivot.
   */
  private int horizontalSide;
  private int verticalSide;
  private boolean suppressed;
  /**
   * -1 when neither side of the anchor had room, which makes show() return without showing;
   * otherwise 0, or the dialog width or height.
   */
  private int horizontalOffset;
  private int verticalOffset;

  public AlertListDialog(Context context) {
    this(context, null, null, true);
  }

  public AlertListDialog(Context context, boolean cancelable) {
    this(context, null, null, cancelable);
  }

  public AlertListDialog(Context context, View anchorView) {
    this(context, DialogPosition.ANCHOR, anchorView, true);
  }

  /**
   * The anchor is kept only for ANCHOR; a null position leaves the default CENTER in place and
   * ignores the anchor.
   */
  public AlertListDialog(Context context, DialogPosition position, View anchorView,
      boolean cancelable) {
    this.context = context;
    this.cancelable = cancelable;
    if (position != null) {
      this.position = position;
      if (this.position == DialogPosition.ANCHOR) {
        this.anchorView = anchorView;
      }
    }
    createDialog();
  }

  /**
   * Runs once from the constructor, so the dialog, title view, list and adapter all exist before
   * any public method can be called.
   */
  private void createDialog() {
    contentView = createContentView();
    dialog = new CustomDialog(context, contentView, getStyle(position));
    dialog.setCancelable(cancelable);
    dialog.setCanceledOnTouchOutside(cancelable);
    // listener
    dialog.setOnShowListener(dialog -> {
      if (showListener != null) {
        showListener.onAction();
      }
    });
    dialog.setOnDismissListener(dialog -> {
      if (dismissListener != null) {
        dismissListener.onDismiss();
      }
    });
    // adapter
    initViews(contentView);
  }

  /**
   * The text is set even when the title is hidden, so an empty title also clears the old text.
   */
  public void setTitle(String title) {
    if (StringUtils.isEmpty(title)) {
      titleView.setVisibility(View.GONE);
    } else {
      titleView.setVisibility(View.VISIBLE);
    }
    titleView.setText(title);
  }

  private void initViews(View contentView) {
    titleView = contentView.findViewById(R.id.tvTitle);
    adapter = new AlertListAdapter(context, items);
    listView = contentView.findViewById(R.id.listView);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener((parent, view, position1, id) -> {
      int delayHide = 0;
      ListItem item = (ListItem) adapter.getItem(position1);
      // TOP_TIPS rows do nothing when tapped: the listener is not notified and the dialog stays
      // open.
      if (item.getType() != SettingItemType.TOP_TIPS) {
        if (item.getType() == SettingItemType.HAVE_CHECK_ICON) {
          // The check moves from the currently checked row to the tapped one before the listener
          // runs, so the listener already sees the new state in the items.
          updateChecked(getCheckedValue(), item.getValue());
          adapter.notifyDataSetChanged();
          // The 50 ms delay gives the refreshed check mark a moment to draw before the dialog
          // closes; other rows are dismissed on the next posted run.
          delayHide = 50;
        }
        if (itemClickListener != null) {
          itemClickListener.onPopListItemClick(item.getValue(), item, position1);
        }
        ThreadUtils.postDelayed(() -> {
          dismiss();
        }, delayHide);
      }
    });
  }

  /**
   * Returns the value of the first checked HAVE_CHECK_ICON row, or -10 when no such row is
   * checked.
   */
  private int getCheckedValue() {
    for (int i = 0; i < items.size(); i++) {
      ListItem item = items.get(i);
      if (item.getType() == SettingItemType.HAVE_CHECK_ICON && item.isChecked()) {
        return item.getValue();
      }
    }
    return -10;
  }

  /**
   * Only HAVE_CHECK_ICON rows change. A row matching both values ends up checked because the set
   * to true runs second; for example, tapping the already checked row with value 2 gives lastValue
   * 2 and newCheckedValue 2, and it stays checked.
   */
  private void updateChecked(int lastValue, int newCheckedValue) {
    for (ListItem item : items) {
      if (item.getType() == SettingItemType.HAVE_CHECK_ICON) {
        int value = item.getValue();
        if (value == lastValue) {
          item.setChecked(false);
        }
        if (value == newCheckedValue) {
          item.setChecked(true);
        }
      }
    }
  }

  private View createContentView() {
    return LayoutInflater.from(context).inflate(R.layout.alert_list_dialog, null);
  }

  /**
   * BOTTOM uses the rectangular-background style; every other position uses the rounded one.
   */
  private int getStyle(DialogPosition position) {
    if (position != null && position == DialogPosition.BOTTOM) {
      return R.style.MDStyleDialogRoundBg_RectangleBg;
    }
    return R.style.MDStyleDialogRoundBg;
  }

  /**
   * Notifies the adapter so the list refreshes at once.
   */
  public void clear() {
    // Removes from the end so no element shifts; the adapter is notified only when something was
    // removed.
    if (items != null && items.size() > 0) {
      for (int i = items.size() - 1; i >= 0; i--) {
        items.remove(i);
      }
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * The value stays at the ListItem default of 0 and extra stays at -1, so the text uses the
   * default colour.
   */
  public void addItem(SettingItemType type, String item) {
    ListItem listItem = new ListItem(type, item);
    items.add(listItem);
    adapter.notifyDataSetChanged();
  }

  public void addItemWithValue(SettingItemType type, String item, int value) {
    ListItem listItem = new ListItem(type, item, value);
    items.add(listItem);
    adapter.notifyDataSetChanged();
  }

  public void addItemWithExtra(SettingItemType type, String item, int value, int extra) {
    ListItem listItem = new ListItem(type, item, value);
    listItem.setExtra(extra);
    items.add(listItem);
    adapter.notifyDataSetChanged();
  }

  /**
   * The icon is shown only when the type is HAVE_ICON; with HAVE_CHECK_ICON a radio button shows
   * instead.
   */
  public void addItemWithIconRes(SettingItemType type, int iconRes, String item, int value) {
    ListItem listItem = new ListItem(type, iconRes, item, value);
    items.add(listItem);
    adapter.notifyDataSetChanged();
  }

  public void addCheckableItem(SettingItemType type, String item, boolean checked, int value) {
    ListItem listItem = new ListItem(type, item, checked, value);
    items.add(listItem);
    adapter.notifyDataSetChanged();
  }

  public void addItemWithSubtitle(SettingItemType type, String item,
      String subtitle, int value) {
    ListItem listItem = new ListItem(type, item, subtitle, value);
    items.add(listItem);
    adapter.notifyDataSetChanged();
  }

  /**
   * index must be an existing position, since List.set throws otherwise; the row is fully
   * replaced, so it comes back unchecked with extra -1.
   */
  public void setItem(int index, SettingItemType type, String item, String subtitle, int value) {
    ListItem listItem = new ListItem(type, item, subtitle, value);
    items.set(index, listItem);
    adapter.notifyDataSetChanged();
  }

  public void dismiss() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  public boolean isShowing() {
    return (dialog != null && dialog.isShowing());
  }

  /**
   * The steps run in order: applyPosition must come first because in anchor mode it fills the
   * offset fields that the later return check reads.
   */
  public final void show() {
    if (dialog != null) {
      Window window = dialog.getWindow();
      WindowManager.LayoutParams params = window.getAttributes();
      // position
      applyPosition(params);
      params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
      // background
      if (position == DialogPosition.ANCHOR) {
        params.dimAmount = 0f;
        listView.setBackgroundDrawable(ViewMediaUtils.loadDrawable(R.drawable.bg_round_white));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          listView.setElevation(elevation);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        layoutParams.bottomMargin = padding;
        layoutParams.leftMargin = padding;
        layoutParams.rightMargin = padding;
        listView.setLayoutParams(layoutParams);
      } else {
        params.dimAmount = 0.35f;
      }
      // dialog width
      if (getMaxWidth() != -1) {
        window.setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setMinimumWidth(getDialogWidth());
      } else if (isBottom()) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
      }
      // animation
      if (isBottom()) {
        window.setWindowAnimations(R.style.dialog_show_to_bottom);
      } else if (isCenter()) {
        window.setWindowAnimations(R.style.dialog_show_to_center);
      } else {
        // no anchor, no room next to it, or suppressed
        if (anchorView == null || ViewMediaUtils.getScreenRect(anchorView) == null
            || horizontalOffset < 0 || verticalOffset < 0 || suppressed) {
          return;
        }
        // Registers the scale-out for when the dialog is hidden and posts the scale-in, which
        // therefore runs only after dialog.show() below has returned.
        dialog.setOnHiddenListener(dismissAction);
        contentView.post(showAction);
      }
      // The attributes are written back only after position, flags and dim are all set on params.
      window.setAttributes(params);
      // show
      try {
        dialog.show();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * MATCH_PARENT for BOTTOM, otherwise maxWidth; animate also uses this value as the right-edge
   * pivot.
   */
  private int getDialogWidth() {
    return isBottom() ? ViewGroup.LayoutParams.MATCH_PARENT : getMaxWidth();
  }

  private boolean isCenter() {
    return position == DialogPosition.CENTER;
  }

  private boolean isBottom() {
    return position == DialogPosition.BOTTOM;
  }

  private int getMaxWidth() {
    return maxWidth;
  }

  public void setMaxWidth(int maxWidth) {
    this.maxWidth = maxWidth;
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    itemClickListener = listener;
  }

  public void setOnDismissListener(OnDismissListener listener) {
    dismissListener = listener;
  }

  public void setOnShowListener(ActionListener listener) {
    showListener = listener;
  }

  // Scales the content out when the dialog is hidden, and in once it has been laid out.
  private CustomDialog.OnHiddenListener dismissAction = () -> animate(false);
  private Runnable showAction = () -> animate(true);

  /**
   * Anchor mode with a null anchor or a null screen rect falls back to the centre, but show() then
   * declines to display. Otherwise the window is placed by LEFT|TOP gravity at the x and y
   * computed from the anchor's screen rect.
   */
  private void applyPosition(WindowManager.LayoutParams params) {
    if (isCenter()) {
      applyGravity(params, Gravity.CENTER, 0, 0);
    } else if (isBottom()) {
      applyGravity(params, Gravity.BOTTOM, 0, 0);
    } else {
      if (anchorView == null) {
        applyGravity(params, Gravity.CENTER, 0, 0);
      } else {
        // rect
        Rect rect = ViewMediaUtils.getScreenRect(anchorView);
        if (rect == null) {
          applyGravity(params, Gravity.CENTER, 0, 0);
        } else {
          int screenWidth = SystemUtils.getScreenWidth();
          int screenHeight = SystemUtils.getScreenHeight();
          int topBarHeight = SystemUtils.getStatusBarHeight();
          // The height is estimated from the item count rather than measured.
          int contentHeight = getContentHeight();
          applyGravity(params, Gravity.LEFT | Gravity.TOP,
              computeHorizontal(rect, screenWidth),
              computeVertical(rect, screenHeight, contentHeight, topBarHeight));
        }
      }
    }
  }

  private void applyGravity(WindowManager.LayoutParams params, int gravity, int x, int y) {
    params.gravity = gravity;
    params.x = x;
    params.y = y;
  }

  /**
   * For example, at density 3 three items give 132 px per row, so 396 px plus 2 × 45 px = 486 px;
   * an empty list counts as a single 132 px row.
   */
  private int getContentHeight() {
    return items.size() == 0 ? ViewMediaUtils.dpToPx(44.0F)
        : ViewMediaUtils.dpToPx(44.0F) * items.size() + ViewMediaUtils.dpToPx(15.0F) * 2;
  }

  /**
   * Tries to extend right from the anchor's left edge, then left from its right edge, shifting by
   * padding so the inset list lines up with the anchor. With screenWidth 1080, maxWidth 900 and
   * padding 18, an anchor left of 100 gives 982 < 1080, so dialogLeft is 82 and side is 0. For an
   * anchor spanning 500 to 700, neither side fits, outOfLeft 302 beats outOfRight -182, dialogLeft
   * becomes 500 - 302 - 18 = 180, and the offset is -1.
   */
  private int computeHorizontal(Rect anchorRect, int screenWidth) {
    int dialogLeft;
    if (anchorRect.left + getMaxWidth() - padding < screenWidth) {
      horizontalOffset = 0;
      horizontalSide = 0;
      dialogLeft = anchorRect.left - padding;
    } else if (anchorRect.right - getMaxWidth() + padding > 0) {
      horizontalOffset = getMaxWidth();
      horizontalSide = 1;
      dialogLeft = anchorRect.right - getMaxWidth() + padding;
    } else {
      int outOfLeft = anchorRect.left + getMaxWidth() - (screenWidth) - padding;
      int outOfRight = anchorRect.right - getMaxWidth() + padding;
      if (outOfLeft > outOfRight) {
        dialogLeft = anchorRect.left - Math.abs(outOfLeft) - padding;
        if (dialogLeft < 0) {
          dialogLeft = 0;
        }
      } else {
        dialogLeft = 0;
      }
      horizontalOffset = -1;
      horizontalSide = 0;
    }
    return dialogLeft;
  }

  /**
   * Same scheme vertically: below the anchor's top first, else above, ending at its bottom, with y
   * reduced by the status bar height. With screenHeight 1920, contentHeight 486, padding 18 and a
   * bar of 72, an anchor top of 300 gives dialogTop 246 and side 0. An anchor spanning 1600 to
   * 1700 fails the first test (2104), so dialogTop is 1700 - 486 - 72 - 18 = 1124 and side is 1.
   */
  private int computeVertical(Rect anchorRect, int screenHeight, int contentHeight,
      int topBarHeight) {
    int dialogTop;
    if (anchorRect.top + contentHeight + padding < screenHeight) {
      verticalOffset = 0;
      verticalSide = 0;
      dialogTop = anchorRect.top - topBarHeight + padding;
    } else if (anchorRect.bottom - contentHeight - topBarHeight - padding > 0) {
      verticalOffset = contentHeight;
      verticalSide = 1;
      dialogTop = anchorRect.bottom - contentHeight - topBarHeight - padding;
    } else {
      int outOfTop = anchorRect.top + contentHeight - screenHeight;
      int outOfBottom = anchorRect.bottom - contentHeight - topBarHeight;
      if (outOfTop > outOfBottom) {
        dialogTop = anchorRect.top - topBarHeight - Math.abs(outOfTop);
        if (dialogTop < 0) {
          dialogTop = 0;
        }
      } else {
        dialogTop = 0;
      }
      verticalOffset = -1;
      verticalSide = 0;
    }
    return dialogTop;
  }

  /**
   * Plays a 200 ms alpha and scale from 0 to 1, or from 1 to 0, around a pivot. While an animation
   * runs, a new request only updates appearing, so a hide requested during the scale-in makes that
   * animation's end handler dismiss the dialog.
   */
  private void animate(boolean appearing) {
    this.appearing = appearing;
    if (!animating) {
      createAnimatorListener();
      ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(contentView, "alpha",
          appearing ? 0.0f : 1.0f, appearing ? 1.0f : 0.0f);
      ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(contentView, "scaleX",
          appearing ? 0.0f : 1.0f, appearing ? 1.0f : 0.0f);
      ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(contentView, "scaleY",
          appearing ? 0.0f : 1.0f, appearing ? 1.0f : 0.0f);
      // pivot
      float pivotX = 0.5f;
      float pivotY = 0.5f;
      // The pivot sits at the dialog corner touching the anchor: side 1 moves it to the right edge
      // (the dialog width) or to the bottom (the estimated content height).
      if (horizontalSide <= 0 && verticalSide <= 0) {
        pivotX = 0f;
        pivotY = 0f;
      }
      if (horizontalSide <= 0 && verticalSide > 0) {
        pivotX = 0f;
        pivotY = getContentHeight();
      }
      if (horizontalSide > 0 && verticalSide <= 0) {
        pivotX = getDialogWidth();
        pivotY = 0f;
      }
      if (horizontalSide > 0 && verticalSide > 0) {
        pivotX = getDialogWidth();
        pivotY = getContentHeight();
      }
      contentView.setPivotX(pivotX);
      contentView.setPivotY(pivotY);
      // start
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.playTogether(animatorScaleX, animatorScaleY, animatorAlpha);
      animatorSet.setDuration(200);
      animatorSet.addListener(animatorListener);
      animatorSet.start();
    }
  }

  /**
   * Created once and reused, so every AnimatorSet shares the same flag handling.
   */
  private void createAnimatorListener() {
    if (animatorListener == null) {
      animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
          animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          animating = false;
          // After a scale-out the dialog is closed with dismissNow and alpha is restored to 1;
          // scale stays at 0 until the next scale-in starts from 0 again.
          if (!appearing) {
            dialog.dismissNow();
            contentView.setAlpha(1.0f);
          }
        }
      };
    }
  }
}
