/*
 * Shows a list of applets, each row with an icon and name, from its own copy of the list that
 * setItems passes in. In selection mode a tap toggles the row's app id in selectedKeys and hands
 * that same list to the listener; otherwise a tap asks the listener to open the applet. A long
 * press outside selection mode and outside the RECOMMEND category opens a menu whose choices go to
 * the add, remove or remove-from-recent callbacks. selectionMode and category are read each time a
 * row is bound or touched, and their setters do not refresh the list, so rows already on screen
 * keep their old look until they are bound again.
 */
package com.dorlavo.im.setting.myself;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevo.f.n.applet.AppletInfo;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.contact.search.item.SearchContactViewHolder;
import com.dorlavo.im.utils.AppCacheHelper;
import com.dorlavo.im.widget.AppletsCateItem;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.SettingItemType;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class AppletAdapter extends BaseAdapter {

    /**
     * setItems clears and refills this list, so later changes to the caller's list do not reach
     * the adapter.
     */
    private List<AppletInfo> items = new ArrayList<>();
    /**
     * Holds app ids, not positions, so a selection survives reordering. It has no duplicates
     * because the click handler checks contains before it adds.
     */
    private List<String> selectedKeys = new ArrayList<>();
    private boolean selectionMode = false;
    private AppletsCateItem.Category category;
    private AppletAdapterListener listener;
    private final Context context;

    public void setListener(AppletAdapterListener listener) {
        this.listener = listener;
    }

    public interface AppletAdapterListener {
        void addToMyApplet(AppletInfo appletInfo);

        void removeFromMyapplet(AppletInfo appletInfo);

        void removeFromRecent(AppletInfo appletInfo);

        void openApplet(AppletInfo appletInfo);

        void onSelectChange(List<String> keys);
    }

    public AppletAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live internal list, not a copy, so a caller that changes it also changes which
     * rows show as checked.
     */
    public List<String> getSelectedKeys() {
        return selectedKeys;
    }

    public void setCategory(AppletsCateItem.Category category) {
        this.category = category;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * A null argument leaves the adapter empty and still refreshes the list.
     */
    public void setItems(List<AppletInfo> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setItems calls.
        return position;
    }

    @Override
    public View getView(int position, View mView, ViewGroup viewGroup) {
        // The contact-search holder type is reused here; only its avatar, name and icon fields are
        // filled.
        SearchContactViewHolder holder;
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.item_applet_list, null, false);
            holder = new SearchContactViewHolder();
            holder.avatarView = (CustomRoundImage) mView.findViewById(R.id.ivPortrait);
            holder.nameView = (TextView) mView.findViewById(R.id.tvName);
            holder.iconView = (ImageView) mView.findViewById(R.id.ivChose);
            mView.setTag(holder);
        } else {
            holder = (SearchContactViewHolder) mView.getTag();
        }

        // An empty list leaves the row unbound and returns it without listeners.
        if (!items.isEmpty()) {
            AppletInfo appletInfo = items.get(position);
            holder.avatarView.loadUrlWithName(NetUtils.resolveUrl(appletInfo.getIcon()), appletInfo.getGameName());
            holder.nameView.setText(appletInfo.getGameName());

            if (selectionMode) {
                holder.iconView.setVisibility(View.VISIBLE);
                // The check mark is drawn from the app id, the same key the click handler toggles.
                if (selectedKeys.contains(appletInfo.getAppId())) {
                    holder.iconView.setImageResource(R.drawable.icon_choose_yes);
                } else {
                    holder.iconView.setImageResource(R.drawable.icon_choose_no);
                }
            } else {
                holder.iconView.setVisibility(View.GONE);
            }

            // The lambdas below need an effectively final reference, and holder is assigned in two
            // branches.
            SearchContactViewHolder finalHolder = holder;
            // Listeners are set again on every bind, so a recycled row always acts on the applet
            // it shows now.
            mView.setOnClickListener(v -> {
                if (selectionMode) {
                    // Toggles in place and changes only this row's icon, without
                    // notifyDataSetChanged. For example, tapping an unselected row with id "a"
                    // adds "a", shows the yes icon and passes ["a"] to onSelectChange.
                    if (selectedKeys.contains(appletInfo.getAppId())) {
                        finalHolder.iconView.setImageResource(R.drawable.icon_choose_no);
                        selectedKeys.remove(appletInfo.getAppId());
                    } else {
                        finalHolder.iconView.setImageResource(R.drawable.icon_choose_yes);
                        selectedKeys.add(appletInfo.getAppId());
                    }
                    if (listener != null) {
                        listener.onSelectChange(selectedKeys);
                    }
                } else {
                    if (listener != null) {
                        listener.openApplet(appletInfo);
                    }
                }
            });

            mView.setOnLongClickListener(v -> {
                // Returning false leaves the long press unconsumed. In selection mode and for
                // recommended applets it does nothing here.
                if (!selectionMode && category != AppletsCateItem.Category.RECOMMEND) {
                    showItemMenu(appletInfo);
                    return true;
                }
                return false;
            });

        }

        return mView;
    }

    /**
     * Clears ids only; visible check marks and the listener are not updated until rows are
     * rebound.
     */
    public void clearSelected() {
        selectedKeys.clear();
    }

    /**
     * 展示指定的一条小程序的菜单项
     */
    private void showItemMenu(AppletInfo appletInfo) {
        // Repeats the RECOMMEND check so the menu never opens for that category, even when called
        // from elsewhere.
        if (category != AppletsCateItem.Category.RECOMMEND) {
            AlertListDialog alertListDialog = new AlertListDialog(context, true);
            // For recently used applets, the first entry depends on whether AppCacheHelper has the
            // app id collected, and a delete entry follows. Every other category gets only the
            // remove entry.
            if (category == AppletsCateItem.Category.RECENTLY) {
                boolean hasCollected = AppCacheHelper.findCollectedApp(appletInfo.getAppId()) != null;
                if (!hasCollected) {
                    alertListDialog.addItemWithValue(SettingItemType.NORMAL, context.getString(R.string.add_to_my_applets), 1);
                } else {
                    alertListDialog.addItemWithValue(SettingItemType.NORMAL, context.getString(R.string.remove_from_my_applets), 0);
                }
                alertListDialog.addItemWithValue(SettingItemType.NORMAL, context.getString(R.string.delete), 2);
            } else {
                alertListDialog.addItemWithValue(SettingItemType.NORMAL, context.getString(R.string.remove_from_my_applets), 0);
            }
            alertListDialog.show();
            // Dispatches on firstLevelIndex: 1 adds, 0 removes from my applets, 2 removes from
            // recent. Any other value does nothing, and each call is skipped when no listener is
            // set.
            alertListDialog.setOnItemClickListener((firstLevelIndex, secondLevelIndex, secondLevelContent) -> {
                switch (firstLevelIndex) {
                    case 1:
                        if (listener != null) {
                            listener.addToMyApplet(appletInfo);
                        }
                        break;
                    case 0:
                        if (listener != null) {
                            listener.removeFromMyapplet(appletInfo);
                        }
                        break;
                    case 2:
                        if (listener != null) {
                            listener.removeFromRecent(appletInfo);
                        }
                        break;
                }
            });
        }
    }

}
