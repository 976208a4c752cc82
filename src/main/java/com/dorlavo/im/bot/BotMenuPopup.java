/*
 * Keeps three parallel lists (caller index, avatar, name) that addItem and clearItems change
 * together, so one position addresses the same bot in each. The adapter reads those lists
 * directly, but the list view only redraws after notifyItemsChanged. A tap hides the popup, then
 * reports the bot's caller index with a MediaInfo carrying its avatar as path.
 */
package com.dorlavo.im.bot;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.bottombar.MediaInfo;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.lanvevo.android.util.AvatarUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the chat's bots that pops up over the input bar; picking one hands its index to the
 * listener (the input bar then writes "@bot " into the text).
 */
public class BotMenuPopup {

    public interface OnBotItemClickListener {
        void onItemClick(int itemIndex, MediaInfo item, int mediaType);
    }

    private final Context context;
    /**
     * Caller-chosen indexes, reported on tap and used as item ids, so they need not match list
     * positions.
     */
    private final List<Integer> indexes = new ArrayList<>();
    private final List<String> avatars = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private final BotAdapter adapter = new BotAdapter();
    private final PopupWindow popupWindow;
    private OnBotItemClickListener listener;

    public BotMenuPopup(Context context) {
        this.context = context;
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Dismissed first, so the listener runs with the popup already closed.
            hide();
            if (listener != null) {
                MediaInfo item = new MediaInfo();
                item.setPath(avatars.get(position));
                // Media type is always 0 here; e.g. the third row added with caller index 7
                // reports 7, not 2.
                listener.onItemClick(indexes.get(position), item, 0);
            }
        });
        // Focusable popup, so it takes input while open; with a background set and outside touches
        // allowed, a tap outside dismisses it.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnBotItemClickListener(OnBotItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Empties all three lists together; call notifyItemsChanged afterwards to refresh the shown
     * rows.
     */
    public void clearItems() {
        indexes.clear();
        avatars.clear();
        names.clear();
    }

    public void addItem(int index, String avatar, String name) {
        indexes.add(index);
        avatars.add(avatar);
        names.add(name);
    }

    public void notifyItemsChanged() {
        adapter.notifyDataSetChanged();
    }

    /** Shows the list at the bottom of the chat window. */
    public void show() {
        // Skipped unless the context is an Activity that is not finishing, since the popup needs
        // that activity's window to anchor on.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            View root = ((Activity) context).getWindow().getDecorView();
            popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        }
    }

    public void hide() {
        popupWindow.dismiss();
    }

    public boolean isShown() {
        return popupWindow.isShowing();
    }

    private class BotAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public String getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return indexes.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The four unused parts of the row layout are hidden only when a row is inflated;
            // recycled rows keep them hidden, so rebinding only sets the portrait and title.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_my_robot, null);
                convertView.findViewById(R.id.cbChoose).setVisibility(View.GONE);
                convertView.findViewById(R.id.ivMyCreate).setVisibility(View.GONE);
                convertView.findViewById(R.id.tvDesc).setVisibility(View.GONE);
                convertView.findViewById(R.id.catalog).setVisibility(View.GONE);
            }
            CustomRoundImage portrait = convertView.findViewById(R.id.ivPortrait);
            portrait.loadUrlWithName(AvatarUrls.buildUrl(avatars.get(position)), names.get(position));
            ((TextView) convertView.findViewById(R.id.tvTitle)).setText(names.get(position));
            return convertView;
        }
    }
}
