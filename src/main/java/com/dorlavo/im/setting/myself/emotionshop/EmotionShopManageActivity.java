/*
 * Lists the emotion packs stored through FavoriteFacade and lets the user open, reorder and delete
 * them. The list loads on the ChatCacheManager worker and is handed to an EmotionAdapter on the
 * main thread. That adapter wraps the emotions list itself, so emotions.remove and
 * adapter.remove/insert change the same data. Edit mode, switched by the base class's navigation
 * buttons, turns on multiple choice, dragging and check marks. Drops and multi-deletes set
 * changed; saveOrder runs after a multi-delete and on back, sending the remaining ids in list
 * order to FavoriteFacade.deleteFavorites. A single delete goes to removeFavorite at once.
 */
package com.dorlavo.im.setting.myself.emotionshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.bot.entry.UserProfile;
import com.lanvevo.facade.FavoriteFacade;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.components.recycling.RecyclingImageView;
import com.dorlavo.im.widget.dialog.SendConfirmDialog;
import com.dorlavo.im.widget.dragsortlistview.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class EmotionShopManageActivity extends EmotionShopManageActivityWithEdit {

    private DragSortListView listView = null;
    private EmotionAdapter adapter;
    /**
     * Backing list shared with the adapter; null until loading ends.
     */
    private List<UserProfile> emotions;
    /**
     * Set by drops and multi-deletes; saveOrder acts only when it is true, then clears it.
     */
    private boolean changed = false;
    private TextView headInfoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emotionshop_manage);
        initBackButton();
        initListeners();
    }

    @Override
    public void onBackPressed() {
        // Pending changes are saved before the base class sets RESULT_CANCELED and closes the
        // screen.
        saveOrder();
        super.onBackPressed();
    }

    @Override
    protected void setEditMode(boolean editMode) {
        if (!editMode) {
            // Leaving edit mode first calls cancelDrag() on the list, before the choice mode is switched
            // off.
            getListView().cancelDrag();
        }
        getListView().setChoiceMode(editMode ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        getListView().setDragEnabled(editMode);
        // The adapter redraws rows to show or hide drag handles and check marks.
        adapter.setEditMode(editMode);
        headInfoText.setText(editMode ? R.string.activity_emotionshop_edit_info : R.string.activity_emotionshop_manage_info);
        // The base call swaps the right button between Edit and Delete.
        super.setEditMode(editMode);
    }

    @Override
    protected boolean canDelete() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.emotion_manager);
    }

    @Override
    protected void onStartInit() {
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    protected void onDeleteClick() {
        // Keep only checked positions before confirming the deletion
        SparseBooleanArray checkedPos = listView.getCheckedItemPositions();
        // Walks backwards so deleting an entry does not shift indices still to visit; e.g.
        // {2:true, 5:false} becomes {2:true}.
        for (int i = checkedPos.size() - 1; i >= 0; --i) {
            final int pos = checkedPos.keyAt(i);
            if (!checkedPos.valueAt(i)) {
                checkedPos.delete(pos);
            }
        }
        showDeleteDialog(checkedPos);
    }


    private void initBackButton() {
        changed = false;

        final DragSortListView list = getListView();
        // Starts outside edit mode: no choice mode, no dragging, and drops go to dropListener.
        list.setChoiceMode(ListView.CHOICE_MODE_NONE);
        list.setDragEnabled(false);
        list.setDropListener(dropListener);
        // The adapter is built and attached on the main thread only after loading, so it is null
        // until then.
        ChatCacheManager.getInstance().runTask(new Cancelable() {
            @Override
            public void execute() {
                emotions = loadEmotions();

                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // The ArrayAdapter keeps this same list, which deleteEmotions and
                        // saveOrder later read.
                        adapter = new EmotionAdapter(EmotionShopManageActivity.this,
                                R.layout.item_listview_emotionshop_checkable, R.id.ivIcon,
                                R.id.text, emotions);
                        list.setAdapter(adapter);
                    }
                });
            }
        });
        headInfoText = (TextView) findViewById(R.id.tvHeadInfo);
        if (headInfoText != null) {
            headInfoText.setText(R.string.activity_emotionshop_manage_info);
        }
    }

    private void initListeners() {
        DragSortListView listView = getListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isEditMode()) {
                    Intent intent = new Intent(EmotionShopManageActivity.this,

                            EmotionShopDetailActivity.class);
                    // Uses the key that EmotionShopDetailActivity reads, with the pack's
                    // UserProfile id.
                    intent.putExtra("INTENT_KEY_LONG", adapter.getItem(position).getId());
                    gotoActivity(intent);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long press offers deletion only outside edit mode
                if (!isEditMode()) {
                    // A one-entry array reuses the same dialog path as the delete button.
                    SparseBooleanArray checkedPos = new SparseBooleanArray(1);
                    checkedPos.put(position, true);
                    showDeleteDialog(checkedPos);
                    return true;
                }
                // In edit mode the long press is not consumed.
                return false;
            }
        });

    }

    private void showDeleteDialog(final SparseBooleanArray checkedPos) {
        // An empty selection shows no dialog.
        final int count = checkedPos.size();
        if (count > 0) {
            SendConfirmDialog dialog = new SendConfirmDialog(this);
            dialog.getMessageView().setGravity(Gravity.START);
            dialog.setTitle(getString(R.string.dialog_title_emotion_delete));

            final int pos = checkedPos.keyAt(0);
            final UserProfile emotion = adapter.getItem(pos);
            // The text's NAME placeholder becomes the pack's name for one pack and the generic
            // selected-emotion text for several; the emotion at the first key is only used in the
            // first case.
            String name = checkedPos.size() == 1 ? getResources().getText(R.string.activity_emotionshop_delete_info).toString().replace("NAME", emotion.getBotName()) : getResources().getText(R.string.activity_emotionshop_delete_info).toString().replace("NAME", getString(R.string.emotionshop_selectedemotion));

            dialog.setMessage(name);

            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // count and checkedPos are captured when the dialog is built.
                    deleteEmotions(count, checkedPos);
                }
            });
            dialog.show();

        }
    }

    protected void deleteEmotions(int count, SparseBooleanArray checkedPos) {

        // A single delete removes the favorite directly and leaves changed untouched.
        if (count == 1) {
            final int pos = checkedPos.keyAt(0);
            final long id = adapter.getItem(pos).getId();
            emotions.remove(pos);
            listView.removeCheckState(pos);
            deleteEmotion(id);
        } else {
            changed = true;
            // Keys are ascending, so going from the last removes higher positions first; with 1
            // and 4 checked, 4 goes before 1 and index 1 still names the right row.
            for (int i = count - 1; i >= 0; --i) {
                final int pos = checkedPos.keyAt(i);
                if (checkedPos.valueAt(i)) {
                    emotions.remove(pos);
                    listView.removeCheckState(pos);
                }
            }
            // The remaining ids then go out through saveOrder.
            saveOrder();
        }
        // Both paths changed the shared list, so the adapter is told once here.
        adapter.notifyDataSetChanged();
    }

    private void saveOrder() {

        if (changed) {
            // Ids follow the current on-screen order, since drops reorder the shared list.
            List<Long> idList = new ArrayList<Long>();
            for (UserProfile p : emotions) {
                idList.add(p.getId());
            }

            FavoriteFacade.getInstance().deleteFavorites(idList);
            changed = false;
        }
    }

    protected void deleteEmotion(long id) {
        FavoriteFacade.getInstance().removeFavorite(id);
    }

    // ------------------------------------数据部分------------------------------------------

    private List<UserProfile> loadEmotions() {
        return FavoriteFacade.getInstance().listKeywords();
    }

    public DragSortListView getListView() {

        // Found lazily and cached; onDeleteClick and deleteEmotions read the field directly, and
        // initBackButton fills it first by calling this.
        if (listView == null) {
            listView = (DragSortListView) findViewById(android.R.id.list);
        }
        return listView;
    }

    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Moves the item and its check flag together; moving from 0 to 2 puts the first item
            // third, keeping its checked state.
            if (from != to) {
                DragSortListView list = getListView();
                UserProfile item = adapter.getItem(from);
                adapter.remove(item);
                adapter.insert(item, to);
                list.moveCheckState(from, to);
                changed = true;
            }
        }
    };

    /**
     * Rows show name and icon; in edit mode they add a drag handle and a check mark drawable.
     */
    public class EmotionAdapter extends ArrayAdapter<UserProfile> {

        private boolean editMode = false;

        public EmotionAdapter(Context context, int itemLayoutId, int iconId, int textId, List<UserProfile> list) {
            super(context, itemLayoutId, textId, list);

            // Ids are stored after super; a 0 textId or iconId skips looking up that view.
            initIds(context, itemLayoutId, iconId, textId);
        }

        private void initIds(Context context, int itemLayoutId, int iconId, int textId) {
            this.itemLayoutId = itemLayoutId;
            this.iconId = iconId;
            this.textId = textId;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private LayoutInflater inflater;
        private int itemLayoutId;
        private int textId, iconId;

        public void setEditMode(boolean edit) {
            this.editMode = edit;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the profile ids rather than positions.
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createView(position, convertView, parent, itemLayoutId);
        }

        private View createView(int position, View convertView, ViewGroup parent, int resource) {
            View view = convertView;
            // Inflates only when no row is recycled.
            if (view == null) {
                view = inflater.inflate(resource, parent, false);
            }

            TextView textView = null;
            if (textId != 0) {
                textView = (TextView) view.findViewById(textId);
            }

            RecyclingImageView imageView = null;
            if (iconId != 0) {
                imageView = (RecyclingImageView) view.findViewById(iconId);
            }

            final UserProfile user = getItem(position);

            if (textView != null) {
                textView.setText(user.getBotName());
            }
            if (imageView != null) {
                imageView.loadImageRes(user.getResolvedIcon(), R.drawable.mask_round_150);
            }

            view.findViewById(R.id.ivDragIcon).setVisibility(editMode ? View.VISIBLE : View.GONE);
            // The text view is cast, so the row layout's text id must be a CheckedTextView;
            // outside edit mode the check mark is set to null, which removes it.
            CheckedTextView checkbox = (CheckedTextView) textView;
            if (checkbox != null) {
                Drawable drawable = null;
                drawable = editMode ? getContext().getResources().getDrawable(R.drawable.selector_checkbox, null) : drawable;
                checkbox.setCheckMarkDrawable(drawable);
            }

            return view;
        }
    }
}
