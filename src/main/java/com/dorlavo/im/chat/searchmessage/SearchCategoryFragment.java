/*
 * Shows a three-column grid of search categories for a chat room: image, video, file, link and
 * date, plus a member entry for group chats that are not channels. loadArguments must run before
 * setupCategories, because the group type it looks up decides whether the member entry is added.
 * Category clicks reach whatever listener was set before the view was built.
 */
package com.dorlavo.im.chat.searchmessage;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvevo.facade.GroupInfoFacade;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.message.ChatType;
import com.dorlavo.im.R;
import com.dorlavo.im.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchCategoryFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SearchCategoryAdapter adapter;
    /**
     * Handed to the adapter only when setupCategories runs. A listener set after initViews is
     * stored here but does not reach the adapter that already exists.
     */
    private SearchCategoryAdapter.OnCategoryItemClickListener listener;
    private ChatType roomType = ChatType.PRIVATE_CHAT;
    private long roomId;
    private GroupType roomGroupType = GroupType.NORMAL_GROUP;

    public static SearchCategoryFragment newInstance(ChatType roomType, long roomId) {
        SearchCategoryFragment instance = new SearchCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ROOM_TYPE", roomType.getValue());
        bundle.putLong("INTENT_KEY_ROOM_ID", roomId);
        instance.setArguments(bundle);
        return instance;
    }

    private void loadArguments() {
        if (getArguments() != null) {
            // The defaults are 1 for the room type and -1 for the room id. The group type is
            // looked up only for group chats with a positive id; otherwise it stays NORMAL_GROUP.
            // A group chat with id -1 therefore still gets the member entry.
            roomType = ChatType.from(getArguments().getInt("ROOM_TYPE", 1));
            roomId = getArguments().getLong("INTENT_KEY_ROOM_ID", -1);
            if (roomType == ChatType.GROUP_CHAT && roomId > 0) {
                roomGroupType = GroupInfoFacade.getInstance().getTypeOf(roomId);
            }
        }
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        loadArguments();
        recyclerView = contentView.findViewById(R.id.recycler);
        setupCategories();
    }

    public void setListener(SearchCategoryAdapter.OnCategoryItemClickListener listener) {
        this.listener = listener;
    }

    private void setupCategories() {
        List<SearchCategory> list = new ArrayList<>();
        list.add(new SearchCategory(getString(R.string.image), SearchMessageType.PICTURE, R.drawable.icon_search_picture_big));
        list.add(new SearchCategory(getString(R.string.video), SearchMessageType.VIDEO, R.drawable.icon_search_video_big));
        list.add(new SearchCategory(getString(R.string.file), SearchMessageType.FILE, R.drawable.icon_search_files_big));
        list.add(new SearchCategory(getString(R.string.link), SearchMessageType.LINK, R.drawable.icon_search_link_big));
        list.add(new SearchCategory(getString(R.string.date), SearchMessageType.DATE, R.drawable.icon_search_date_big));
        // Channels have no member search
        if (roomType == ChatType.GROUP_CHAT && roomGroupType != GroupType.CHANNEL_GROUP) {
            list.add(new SearchCategory(getString(R.string.transfer_group_group_member), SearchMessageType.GROUP_MEMBER, R.drawable.icon_search_group_multi_user_big));
        }
        adapter = new SearchCategoryAdapter(R.layout.layout_item_search_category, list);
        adapter.setListener(listener);
        // With three columns, six categories fill two full rows, and five leave the last cell of
        // the second row empty.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_category;
    }
}
