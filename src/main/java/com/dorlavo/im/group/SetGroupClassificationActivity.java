/*
 * Lets the user pick one group classification from a list that is reloaded from GroupInfoFacade
 * each time the screen resumes. The pick is held in choseId and choseName, and the adapter shows a
 * check icon on the row whose id matches. The right button returns the id and label with RESULT_OK
 * and finishes, or shows a toast when nothing has been picked. A loading dialog covers each
 * request.
 */
package com.dorlavo.im.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.f.o.a.b.b.a.holder.ItemListState;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SetGroupClassificationActivity extends ShanLiaoActivityWithCreate {

    public static final String GROUP_CLASSIFICATION_CHOSE_ID = "GROUP_CLASSIFICATION_CHOSE_ID";
    public static final String GROUP_CLASSIFICATION_CHOSE_NAME = "GROUP_CLASSIFICATION_CHOSE_NAME";

    private ListView listView;
    private ClassificationAdapter adapter;
    /**
     * -1 means nothing is picked. The value is not reset on reload, so a pick survives onResume
     * and stays checked if its id is still in the new list.
     */
    private int choseId = -1;
    private String choseName = null;
    /**
     * Backing list for the adapter. It is replaced only on the UI thread, together with the
     * adapter refresh.
     */
    private List<ItemListState.Item> classifications = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_group_classification);
        listView = (ListView) findViewById(R.id.lv_classification);
        listView.setDivider(null);

        adapter = new ClassificationAdapter();
        listView.setAdapter(adapter);
        getRightButton().setVisibility(View.VISIBLE);
        setRightButtonType(R.drawable.icon_next_light_default);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.set_group_classification);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadClassifications();
    }

    /**
     * Reads the outer activity's list and selection directly, so it holds no data of its own.
     */
    class ClassificationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return classifications.size();
        }

        @Override
        public Object getItem(int position) {
            return classifications.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the row id; item ids are read from the items themselves.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClassificationViewHolder holder;
            // Recycled rows reuse the holder saved in their tag, so findViewById runs once per
            // inflated row.
            if (convertView == null) {
                holder = new ClassificationViewHolder();
                convertView = LayoutInflater.from(getActivityContext())
                        .inflate(R.layout.item_group_classification, parent, false);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_classification_name);
                holder.choseIcon = (ImageView) convertView.findViewById(R.id.iv_classification_chose);
                convertView.setTag(holder);
            } else {
                holder = (ClassificationViewHolder) convertView.getTag();
            }

            final ItemListState.Item item = classifications.get(position);
            holder.choseIcon.setVisibility(choseId == item.getId() ?  View.VISIBLE : View.GONE);
            holder.nameText.setText(item.getLabel());
            // Set on every bind because a recycled row may now show a different item. A tap
            // records the item and redraws all rows, so only the new pick shows the icon.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choseId = item.getId();
                    choseName = item.getLabel();
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

    }

    static final class ClassificationViewHolder {
        ImageView choseIcon;
        TextView nameText;
    }

    private void loadClassifications() {
        LoadingDialog.show(getActivityContext(), false);
        // A success response is cast to ItemListState. Any other result leaves the list as it was.
        GroupInfoFacade.getInstance().requestGroupClassifications(new MessageListener() {
            @Override
            public void onMessage(BaseMessage what) {
                // On a failed response the loading dialog is dismissed and the list keeps
                // its old contents.
                LoadingDialog.dismiss();
                if (what.isSuccess()) {
                    ItemListState msg = (ItemListState)what;
                    ImmutableList<ItemListState.Item> items = msg.getItems();
                    // The list is changed and the adapter refreshed together on the UI thread.
                    ThreadUtils.postToUiThread(() -> {
                        classifications.clear();
                        classifications.addAll(items);
                        adapter.notifyDataSetChanged();
                    });
                }
            }
        });

    }

    @Override
    protected void onRightButtonClick() {
        // Guards the -1 sentinel, so a result is only sent once a row has been tapped.
        if (choseId == -1) {
            ToastUtil.showToast(getActivityContext(), getString(R.string.no_selected));
        } else {
            Intent intent = new Intent();
            // Callers read the result with these public keys.
            intent.putExtra(GROUP_CLASSIFICATION_CHOSE_ID, choseId);
            intent.putExtra(GROUP_CLASSIFICATION_CHOSE_NAME, choseName);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
