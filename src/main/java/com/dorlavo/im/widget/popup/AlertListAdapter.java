/*
 * Backs the dialog's ListView by turning each ListItem into one of four row layouts, chosen by its
 * SettingItemType. getView inflates the layout for a row's type once, caches its subviews in a
 * ViewHolder stored as the view's tag, and reads that holder back when the view is recycled.
 * bindItem then pushes the item's text, colour, icon, check state or subtitle through the holder's
 * setters, which tolerate missing views. The list is held by reference, so a caller that changes
 * it must call notifyDataSetChanged before rows refresh.
 */
package com.dorlavo.im.widget.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.List;

public class AlertListAdapter extends BaseAdapter {

  private LayoutInflater inflater;
  private List<ListItem> items;

  /**
   * Text colour used whenever an item's colour is -1, which is the ListItem default.
   */
  private static int defaultTextColor = 0xFF4C4C4C;

  /**
   * Caches one row's subviews; fields the row's layout lacks stay null, so each setter checks its
   * view first and does nothing when it is missing.
   */
  private static class ViewHolder {
    TextView content;
    RadioButton check;
    ImageView icon;
    TextView description;
    View marginTop;
    View marginBottom;

    /**
     * The colour is written on every bind, so a recycled row never keeps the previous item's
     * custom colour; -1 selects the default.
     */
    public void setContent(String text, int color) {
      if (content != null) {
        if (color != -1) {
          content.setTextColor(color);
        } else {
          content.setTextColor(defaultTextColor);
        }
        // Empty text, as judged by StringUtils.isEmpty, clears the view instead of leaving a
        // recycled row's old text in place.
        if (StringUtils.isEmpty(text)) {
          content.setText("");
        } else {
          content.setText(text);
        }
      }
    }

    public void setDescription(String text) {
      if (description != null) {
        if (StringUtils.isEmpty(text)) {
          description.setText("");
        } else {
          description.setText(text);
        }
      }
    }

    /**
     * When show is false the icon becomes GONE and iconRes is not read at all.
     */
    public void setIcon(int iconRes, boolean show) {
      if (icon != null) {
        if (!show) {
          icon.setVisibility(View.GONE);
        } else {
          icon.setVisibility(View.VISIBLE);
          icon.setImageResource(iconRes);
        }
      }
    }

    /**
     * Same show and hide pattern as setIcon; the checked state is applied only while the button is
     * visible.
     */
    public void setChecked(boolean checked, boolean show) {
      if (check != null) {
        if (!show) {
          check.setVisibility(View.GONE);
        } else {
          check.setVisibility(View.VISIBLE);
          check.setChecked(checked);
        }
      }
    }
  }

  public AlertListAdapter(Context context, List<ListItem> items) {
    this.items = items;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public Object getItem(int position) {
    return items == null ? null : items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getViewTypeCount() {
    // ListView keeps a separate recycling pool per view type, so every value getItemViewType
    // returns must lie between 0 and this count minus one.
    return SettingItemType.values().length;
  }

  @Override
  public int getItemViewType(int position) {
    return items == null ? 0 : items.get(position).getType().getValue();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ListItem item = (ListItem) getItem(position);
    int type = getItemViewType(position);
    ViewHolder holder;
    // A recycled convertView always comes from the same view type, so its tagged holder already
    // has the fields this type's binding uses.
    if (convertView == null) {
      holder = new ViewHolder();
      switch (SettingItemType.from(type)) {
        case NORMAL:
          convertView = inflater.inflate(R.layout.item_alert_list_normal, null);
          holder.content = convertView.findViewById(R.id.tvContent);
          holder.marginTop = convertView.findViewById(R.id.marginTopView);
          holder.marginBottom = convertView.findViewById(R.id.marginBottomView);
          convertView.setTag(holder);
          break;
        case HAVE_ICON:
        // Both icon types share one layout holding an icon and a radio button; bindItem decides
        // which of the two is visible.
        case HAVE_CHECK_ICON:
          convertView = inflater.inflate(R.layout.item_alert_list_have_icon, null);
          holder.icon = convertView.findViewById(R.id.ivIcon);
          holder.content = convertView.findViewById(R.id.tvContent);
          holder.marginTop = convertView.findViewById(R.id.marginTopView);
          holder.marginBottom = convertView.findViewById(R.id.marginBottomView);
          holder.check = convertView.findViewById(R.id.rbCheck);
          convertView.setTag(holder);
          break;
        case TOP_TIPS:
          convertView = inflater.inflate(R.layout.item_alert_list_top_tips, null);
          holder.content = convertView.findViewById(R.id.tvContent);
          holder.marginTop = convertView.findViewById(R.id.marginTopView);
          holder.marginBottom = convertView.findViewById(R.id.marginBottomView);
          convertView.setTag(holder);
          break;
        case DOUBLE:
          convertView = inflater.inflate(R.layout.item_alert_list_double, null);
          holder.content = convertView.findViewById(R.id.tvContent);
          holder.description = convertView.findViewById(R.id.tvDescription);
          holder.marginTop = convertView.findViewById(R.id.marginTopView);
          holder.marginBottom = convertView.findViewById(R.id.marginBottomView);
          convertView.setTag(holder);
          break;
      }
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    // Binding runs for fresh and recycled views alike, so every field a type shows is rewritten
    // each time.
    bindItem(item, type, holder);
    hideMargins(position, holder);
    return convertView;
  }

  /**
   * Each bound row has both of its spacer views hidden, whatever its position.
   */
  private void hideMargins(int position, ViewHolder holder) {
    ViewMediaUtils.setViewsVisible(false, holder.marginTop, holder.marginBottom);
  }

  private void bindItem(ListItem item, int type, ViewHolder holder) {
    // A null item is skipped, and the view is returned as it was inflated or recycled.
    if (item != null) {
      SettingItemType settingItemType = SettingItemType.from(type);
      switch (settingItemType) {
        case NORMAL:
          holder.setContent(item.getText(), item.getExtra());
          break;
        case HAVE_ICON:
        case HAVE_CHECK_ICON:
          // For HAVE_ICON the radio button is hidden and the icon shown; for HAVE_CHECK_ICON it is
          // the reverse, so the shared layout shows exactly one of the two.
          holder.setChecked(item.isChecked(), settingItemType == SettingItemType.HAVE_CHECK_ICON);
          holder.setIcon(item.getIconRes(), settingItemType == SettingItemType.HAVE_ICON);
          holder.setContent(item.getText(), item.getExtra());
          break;
        case TOP_TIPS:
          holder.setContent(item.getText(), item.getExtra());
          break;
        case DOUBLE:
          holder.setContent(item.getText(), item.getExtra());
          holder.setDescription(item.getSubtitle());
          break;
      }
    }
  }
}
